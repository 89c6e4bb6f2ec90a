/*
 * Static Base64 encoding and decoding, passed straight through to the IBM XML crypto library's
 * Base64 utility.
 */
package id.co.zenlabex.config;

import org.apache.log4j.Logger;

abstract public class UtilIBM {
	static Logger log = Logger.getLogger(UtilIBM.class);

	/**
	 * Encodes length bytes starting at offset.
	 */
	public static String base64Encode(byte[] bytes, int offset, int length) {
		return com.ibm.xml.crypto.util.Base64.encode(bytes, offset, length);
	}
	public static byte[] base64Decode(String encoded) {
		return com.ibm.xml.crypto.util.Base64.decode(encoded);
	}
}
