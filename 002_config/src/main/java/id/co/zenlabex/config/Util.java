package id.co.zenlabex.config;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Util {
	/** The AES key of the library's encrypted values: MD5 of the setting zenlabex.crypt.key. */
	public static SecretKey cryptKey = new SecretKeySpec(md5(System.getProperty("zenlabex.crypt.key", "zenlabex")),
			"AES");

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/** The password encrypted with cryptKey under an IV made from the user name, in Base64. */
	public static String encryptPassword(String username, String password) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, cryptKey, new IvParameterSpec(md5(username == null ? "" : username)));
			return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	private static byte[] md5(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
}
