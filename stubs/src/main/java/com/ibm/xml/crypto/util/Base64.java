/*
 * Stand-in for IBM's XML crypto Base64 utility (com.ibm.xml.crypto.util.Base64), which can't be
 * had here: hands on to java.util.Base64.
 */
package com.ibm.xml.crypto.util;

public class Base64 {

	public static String encode(byte[] bytes, int offset, int length) {
		return java.util.Base64.getEncoder().encodeToString(java.util.Arrays.copyOfRange(bytes, offset, offset + length));
	}

	public static byte[] decode(String encoded) {
		return java.util.Base64.getMimeDecoder().decode(encoded);
	}
}
