package id.co.zenlabex.config;

/** Base64 of the console's log pages; the decoding itself is Util's. */
public class Base64 {

	/**
	 * Delegates to Util.base64Decode; what happens on null or malformed input is decided there.
	 */
	public static byte[] decode(String encoded) {
		return Util.base64Decode(encoded);
	}
}
