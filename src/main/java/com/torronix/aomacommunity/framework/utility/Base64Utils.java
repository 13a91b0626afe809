package com.torronix.aomacommunity.framework.utility;

import android.util.Base64;

public class Base64Utils {
	/**
	 * Base64 编码字符串
	 * 
	 * @param str 字符串
	 * @return 返回String
	 */
	public static String encodeStringToString(String str) {
		// getBytes() uses the platform default charset, and DEFAULT wraps lines and ends with a
		// newline.
		String base64 = new String(Base64.encode(str.getBytes(), Base64.DEFAULT));
		// Logs both the plain text and the encoded value.
		LogUtils.info(Base64Utils.class, "encodeStringToString:" + str + " >>> " + base64);
		return base64;
	}

	/**
	 * Base64 解码
	 * 
	 * @param encoded 编码的字符串
	 * @return 返回String
	 */
	public static String decodeStringToString(String encoded) {
		// Malformed Base64 input throws IllegalArgumentException.
		String str = new String(Base64.decode(encoded.getBytes(), Base64.DEFAULT));
		LogUtils.info(Base64Utils.class, "decodeStringToString:" + encoded + " >>> " + str);
		return str;
	}

	/**
	 * Base64 编码字节数组
	 * 
	 * @param bytes 字节数组
	 * @return 返回String
	 */
	public static String encodeBytesToString(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/**
	 * Base64 解码
	 * 
	 * @param encoded 编码的字符串
	 * @return 返回字节数组
	 */
	public static byte[] decodeStringToBytes(String encoded) {
		return Base64.decode(encoded, Base64.DEFAULT);
	}
}
