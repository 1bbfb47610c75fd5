/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or null if no MD5 provider
 * exists. getBytes uses the platform default charset, so non-ASCII input depends on it.
 */
package com.ralvalor.anchortooldemo.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static String md5(String s) {
        byte[] btInput = null;
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(s.getBytes());
            btInput = mdInst.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String strOut = null;
        if (btInput != null) {
            int j = btInput.length;
			// 用字节表示就是 16 个字节
			char str[] = new char[j * 2]; // 每个字节用 16 进制表示的话，使用两个字符，所以表示成 16 进制需要 32 个字符
			int k = 0; // 表示转换结果中对应的字符位置
			for (int i = 0; i < j; i++) { // 从第一个字节开始，对 MD5 的每一个字节转换成 16 进制字符的转换
				byte value = btInput[i]; // 取第 i 个字节
				// The byte is sign-extended before the shift, so the mask is needed; for example,
				// -85 (0xAB) gives 0x0FFFFFFA & 0xf = 0xA, which is 'a', then 'b'.
				str[k++] = HEX_DIGITS[value >>> 4 & 0xf]; // 取字节中高 4 位的数字转换,
														// >>> 为逻辑右移，将符号位一起右移
				str[k++] = HEX_DIGITS[value & 0xf]; // 取字节中低 4 位的数字转换
			}
			strOut = new String(str); // 换后的结果转换为字符串
		}
		return strOut;
	}
}
