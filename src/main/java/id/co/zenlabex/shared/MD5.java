package id.co.zenlabex.shared;

import org.apache.commons.codec.digest.DigestUtils;

/** MD5 hashes of text, as lower-case hex (the stored form of the ePayment users' passwords). */
public class MD5 {
	private static final MD5 INSTANCE = new MD5();

	public static MD5 getInstance() {
		return INSTANCE;
	}

	/** The MD5 hash of the text's UTF-8 bytes in hex. */
	public String hashData(String data) {
		// Always 32 hex characters, whatever the length of the text.
		return DigestUtils.md5Hex(data);
	}
}
