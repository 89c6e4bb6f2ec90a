/*
 * Stand-in for the outside helper library com.velvivio.helper: decrypts the settings that are
 * stored encrypted (AES, key = MD5 of "velvivio", Base64 text), e.g. AppSetting default.password.
 */
package com.velvivio.helper;

import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptHelper {

	/** The plain text of a Base64 AES cipher text. */
	public String decrypt(String data) throws Exception {
		byte[] key = MessageDigest.getInstance("MD5").digest("velvivio".getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(data)), "UTF-8");
	}
}
