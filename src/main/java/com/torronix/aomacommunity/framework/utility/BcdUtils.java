package com.torronix.aomacommunity.framework.utility;

public class BcdUtils {
	
	/**
	 * 10进制数字转BCD数字，范围0-99
	 * 
	 * @param input 10进制数字
	 * @return 返回BCD压缩码
	 */
	public static byte toBcd(int input) {
		int bcd = 0;
		
		// Only the last two decimal digits are kept: 47 becomes 0x47, and 123 becomes 0x23.
		bcd += (input / 10 % 10) << 4; // High Bits
		bcd += (input % 10); // Low Bits
		
		return NumberUtils.toByte(bcd);
	}

	/**
	 * BCD数字转10进制数字，范围0-99
	 * 
	 * @param input BCD压缩码
	 * @return 返回10进制数
	 */
	public static int toInt(byte input) {
		int data = NumberUtils.toInt(input);
		int output = 0;
		
		// Nibbles above 9 are not rejected: 0x47 gives 4*10+7=47, and 0x3A gives 40.
		output += (data / 16 % 16) * 10; // High Bits
		output += (data % 16); // Low Bits
		
		return output;
	}
}
