/*
 * Holds a string value together with a mask spec; toString renders a masked form, while getValue
 * returns the plain value. The spec is separated by semicolons. The first field picks the mode: 0
 * fills, a positive number keeps that many leading characters, and a negative one keeps that many
 * trailing characters. When the first field is 0, the second and third fields set a fixed output
 * length and fill text. encrypt and decrypt turn the mask and value into Base64 AES/CBC text and
 * back, using Util.cryptKey and a class-wide IV, so both sides must share that key.
 */
package id.co.zenlabex.config;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class MaskedString {
	private String str;
	private int maski;
	private String maskstr;
	private String[] mask;
	private boolean hide;
	private Logger log = Logger.getLogger(getClass());

	/**
	 * IV used by every encrypt and decrypt call. The static block below XORs each byte with 0x1B
	 * once at class load, so both directions use the same transformed array.
	 */
	private static byte[] iv ={ 0, 1, 2, 3, 4, 5, 6, 7,
			8, 9, 10, 11, 12, 13, 14, 15};
	static {
		int il = iv.length;
		for (int i=0; i < il; ++i) {
			iv[i] = (byte) (iv[i] ^ 0x1B);
		}
	}

	public MaskedString(String str, String mask, boolean hide) {
		this.str = str;
		this.maskstr = mask;
		this.mask = mask.split(";");
		this.hide = hide;
		// An empty spec splits to one empty field and leaves maski at 0. A non-numeric first field
		// throws NumberFormatException out of the constructor.
		if (this.mask.length > 1 || this.mask[0].length() > 0)
			maski = Integer.parseInt(this.mask[0]);
		else
			maski = 0;
	}

	public MaskedString(String str, String mask) {
		this.str = str;
		this.maskstr = mask;
		this.mask = mask.split(";");
		this.hide = false;
		if (this.mask.length > 1 || this.mask[0].length() > 0)
			maski = Integer.parseInt(this.mask[0]);
		else
			maski = 0;
	}

	public static MaskedString decrypt(String value, boolean hide) {
		try {
			Cipher dcipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// Initialize the same cipher for decryption
			dcipher.init(Cipher.DECRYPT_MODE, Util.cryptKey, new IvParameterSpec(iv));
			String dval = Util.getString(dcipher.doFinal(Util.base64Decode(value)));
			// The plaintext is "mask|value". Splitting at the first bar lets the value contain
			// bars, but the mask cannot.
			int ix = dval.indexOf('|');
			if (ix < 0)
				throw new Exception("Invalid masked string ["+value+"].");
			return new MaskedString(dval.substring(ix+1), dval.substring(0, ix), hide);
		} catch (Exception ex) {
			// Any failure, such as a bad key, bad padding or a missing bar, surfaces as a
			// RuntimeException whose message ends with the input text.
			throw new RuntimeException(ex.getMessage()+" ["+value+"]", ex);
		}
	}

	public static MaskedString decrypt(String value) {
		return decrypt(value, false);
	}

	public String encrypt() {
		try {
			Cipher ecipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			ecipher.init(Cipher.ENCRYPT_MODE, Util.cryptKey, new IvParameterSpec(iv));
			return Util.base64Encode(
					ecipher.doFinal((maskstr+"|"+str).getBytes())
					);
		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		}
	}

	public String getValue() { return str; }
	/**
	 * Unwraps a MaskedString to its plain value, passes strings and null through, and uses
	 * toString for anything else.
	 */
	public static String getValue(Object val) {
		if (val instanceof String)
			return (String)val;
		else if (val instanceof MaskedString)
			return ((MaskedString)val).getValue();
		else if (val == null)
			return null;
		else
			return val.toString();
	}
	public boolean isHidden() { return hide; }

	/**
	 * A hidden instance renders as empty. Any exception during masking is logged and yields the
	 * fixed six-star text.
	 */
	public String toString() {
		try {
			if (this.hide)
				return "";
			if (maski == 0) {
				if (mask.length > 1) {
					// Example: spec "0;10" builds "**********" and cuts it to 10, whatever the
					// value's length. Spec "0;3;ab" gives "aba".
					int len = Integer.parseInt(mask[1]);
					StringBuffer sb = new StringBuffer();
					while (sb.length() < len) {
						sb.append(mask.length > 2 ? mask[2] : "*****");
					}
					return sb.toString().substring(0, len);
				} else {
					StringBuffer sb = new StringBuffer();
					while (sb.length() < str.length()) {
						sb.append("*****");
					}
					return sb.toString().substring(0, str.length());
				}
			} else if (maski > 0) {
				StringBuffer sb = new StringBuffer();
				// Example: spec "4" on "1234567890" keeps "1234" and pads with stars to
				// "1234******". A value shorter than maski is shown whole.
				sb.append(str.substring(0, Math.min(maski, str.length())));
				while (sb.length() < str.length()) {
					sb.append("*****");
				}
				return sb.toString().substring(0, str.length());
			} else if (maski < 0) {
				StringBuffer sb = new StringBuffer();
				// Example: spec "-4" on "1234567890" keeps "7890", prepends stars, then takes the
				// last 10 characters, giving "******7890".
				sb.append(str.substring(Math.max(0, str.length() + maski), str.length()));
				while (sb.length() < str.length()) {
					sb.insert(0, "*****");
				}
				return sb.toString().substring(sb.length() - str.length(), sb.length());
			} else {
				return "******";
			}
		} catch (Exception ex) {
			log.warn(ex.getMessage(), ex);
			return "******";
		}
	}
	/**
	 * Prints the three sample specs to standard out for a visual check.
	 */
	public static void main(String[] args) {
		try {
			BasicConfigurator.configure();

			System.out.println(">>> [" + new MaskedString("1234567890", "0;10")+"]");
			System.out.println(">>> [" + new MaskedString("1234567890", "4")+"]");
			System.out.println(">>> [" + new MaskedString("1234567890", "-4")+"]");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
