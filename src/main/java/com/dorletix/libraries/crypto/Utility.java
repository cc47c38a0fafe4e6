package com.dorletix.libraries.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utility {

	/**
	 * Bytes of a hex string, two digits a byte; throws NumberFormatException on a non-hex digit.
	 */
	public static byte[] toByte(String hexString) {
		// An odd length drops the last digit: "abc" gives one byte, 0xab.
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
		return result;
	}

	/**
	 * SHA-1 digest of the text's bytes, as lowercase hex.
	 */
	public static String sha1(String text) {
		try {
			// getBytes without a charset uses the platform default, so non-ASCII text hashes as
			// that encoding gives it.
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes());
			StringBuilder hex = new StringBuilder();
			// %02x keeps the leading zero and prints negative bytes as two digits: 0x0a gives "0a"
			// and -1 gives "ff".
			for (byte b : digest)
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
