/*
 * Converts between big-endian byte arrays and int or long values, and between single bytes and
 * their unsigned int values.
 */
package com.torronix.aomacommunity.framework.utility;

public class NumberUtils {
    /**
     * 字节数组转整型（字节顺序为大端序）
     *
     * @param data
     * @return
     */
    public static int toInt(byte[] data) {
        // Accepts 1 to 3 bytes only; null, empty or 4-or-more-byte input returns 0. Each byte
        // shifts the total left by 8 bits, so {0x01, 0x02} gives 0x0102, which is 258.
        int result = 0;
        if ((null != data) && (data.length > 0) && (data.length < 4)) {
            for (int i = 0; i < data.length; i++) {
                result = (result << 8) | (int) (data[i] & 0xff);
            }
        }
        return result;
    }

    /**
     * 字节数组转长整型（字节顺序为大端序）
     *
     * @param data
     * @return
     */
    public static long toLong(byte[] data) {
        // Accepts 1 to 7 bytes only; any other length returns 0, so an 8-byte array is not
        // converted.
        long result = 0;
        if ((null != data) && (data.length > 0) && (data.length < 8)) {
            for (int i = 0; i < data.length; i++) {
                result = (result << 8) | (int) (data[i] & 0xff);
            }
        }
        return result;
    }

    /**
     * 整型转字节数组（字节顺序为大端序）
     *
     * @param data
     * @param len
     * @return
     */
    public static byte[] toBytes(int data, int len) {
        // Returns null unless len is 1 to 3. Byte i takes the bits starting at (len - i - 1) * 8,
        // so 258 with len 2 gives {0x01, 0x02}. Higher bytes are dropped, so 0x010203 with len 2
        // gives {0x02, 0x03}.
        byte[] result = null;
        if ((len > 0) && (len < 4)) {
            result = new byte[len];
            for (int i = 0; i < len; i++) {
                result[i] = (byte) ((data >> ((len - i - 1) * 8)) & 0xff);
            }
        }
        return result;
    }

    /**
     * 长整型转字节数组（字节顺序为大端序）
     *
     * @param data
     * @param len
     * @return
     */
    public static byte[] toBytes(long data, int len) {
        // Uses the same layout for long with len 1 to 7; other lengths return null.
        byte[] result = null;
        if ((len > 0) && (len < 8)) {
            result = new byte[len];
            for (int i = 0; i < len; i++) {
                result[i] = (byte) ((data >> ((len - i - 1) * 8)) & 0xff);
            }
        }
        return result;
    }

    /**
     * 整型转字节
     *
     * @param data
     * @return
     */
    public static byte toByte(int data) {
        return (byte) (data & 0xff);
    }

    /**
     * 字节转整型
     *
     * @param data
     * @return
     */
    public static int toInt(byte data) {
        // Masking reads the byte as unsigned, so (byte) 0xFF gives 255 rather than -1.
        return ((int) data) & 0xff;
    }
}
