/*
 * Encrypts bytes with 3DES and writes them as uppercase hex, then reverses both steps when
 * reading. It also tests strings for blankness and formats timestamps.
 */
package com.calvafen.babydiary.util;

import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 字符串工具: 空串判断, 日记加密 (3DES, ECB: 同一明文总得到同一密文, 数据库可按密文查询), 十六进制转换和日期格式化
 */
public class StringUtils {

	private static final String ALGORITHM = "DESede";

	/**
	 * 3DES 密钥, 24 字节
	 */
	public static final byte[] keyBytes = "BabyDiary-DESede-Key-024".getBytes();

	public static boolean isNullOrBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static byte[] encryptMode(byte[] key, byte[] src) {
		return cipher(Cipher.ENCRYPT_MODE, key, src);
	}

	public static byte[] decryptMode(byte[] key, byte[] src) {
		return cipher(Cipher.DECRYPT_MODE, key, src);
	}

	/**
	 * Builds a new Cipher on every call, so calls share no state. Any security error, including a
	 * wrong key or bad padding on decrypt, is rethrown unchecked. The output is the input rounded
	 * up to the next 8-byte block, with a whole block added when the input is already a multiple
	 * of 8: 0 bytes give 8 and 8 bytes give 16.
	 */
	private static byte[] cipher(int mode, byte[] key, byte[] src) {
		try {
			Cipher c = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
			c.init(mode, new SecretKeySpec(key, ALGORITHM));
			return c.doFinal(src);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String byte2Hex(byte[] b) {
		StringBuilder hs = new StringBuilder();
		for (byte x : b) {
			// Masking with 0xFF stops negative bytes from sign-extending, and %02X pads to two
			// digits, so 0x0A becomes "0A" and each byte gives exactly two characters.
			hs.append(String.format("%02X", x & 0xFF));
		}
		return hs.toString();
	}

	public static byte[] hex2Byte(String hex) {
		// An odd-length string drops its last character, and a non-hex pair throws
		// NumberFormatException; values above 7F wrap in the byte cast, so "FF" becomes -1.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/**
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public static String dateFormat(Date date) {
		// A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; it
		// uses the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
