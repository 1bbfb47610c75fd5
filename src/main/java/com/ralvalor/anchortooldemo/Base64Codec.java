/*
 * Converts between bytes and standard Base64 text, with '+' and '/' as the last two digits and '='
 * as padding. encode writes four characters for each three input bytes. decode rebuilds the bytes
 * from six-bit groups looked up in a table that the static block fills, and it skips any character
 * the table does not map.
 */
package com.ralvalor.anchortooldemo;

public class Base64Codec {

	/**
	 * Index 64, the '=', is reached only when encode pads a short final group.
	 */
	private static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
			.toCharArray();
	/**
	 * Maps a char code below 256 to its six-bit value, or to -1 for characters that decode skips,
	 * such as '=' and whitespace.
	 */
	private static byte[] DECODE_TABLE = new byte[256];
	static {
		for (int i = 0; i < DECODE_TABLE.length; i++)
			DECODE_TABLE[i] = -1;
		for (int i = 'A'; i <= 'Z'; i++)
			DECODE_TABLE[i] = (byte) (i - 'A');
		for (int i = 'a'; i <= 'z'; i++)
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		for (int i = '0'; i <= '9'; i++)
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;
	}

	public static byte[] decode(char[] data) {
		int len = data.length;

		// Only valid digits are counted, so "QUI=" gives len 3, and outLen is 0 + 2 bytes.
		for (int i = 0; i < data.length; i++)
			if (data[i] > 0xff || DECODE_TABLE[data[i]] < 0)
				len--;

		int outLen = len / 4 * 3;

		if (len % 4 == 3)
			outLen += 2;
		if (len % 4 == 2)
			outLen += 1;

		byte[] out = new byte[outLen];
		int pos = 0;
		int flipflop = 0;
		int mask = 0;

		for (int i = 0; i < data.length; i++) {
			int c = data[i] > 0xff ? -1 : DECODE_TABLE[data[i]];

			if (c >= 0) {
				flipflop += 6;
				mask <<= 6;
				mask |= c;

				// Once eight or more bits are buffered, the top eight are written out and the
				// leftover bits stay in mask.
				if (flipflop >= 8) {
					flipflop -= 8;
					out[pos++] = (byte) ((mask >> flipflop) & 0xff);
				}
			}

		}

		if (pos != out.length) {
			throw new Error("Miscalculated data length (wrote " + pos
					+ " instead of " + out.length + ")");
		}

		return out;
	}

	public static char[] encode(byte[] in) {
		int x;
		// Each group of three bytes, including a partial last one, becomes four characters, so 4
		// bytes give ((4+2)/3)*4 = 8 chars.
		char[] out = new char[((in.length + 2) / 3) * 4];
		for (int i = 0, index = 0; i < in.length; i += 3, index += 4) {
			boolean quad = false;
			boolean trip = false;

			x = (0xFF & (int) in[i]);
			x <<= 8;
			if ((i + 1) < in.length) {
				x |= (0xFF & (int) in[i + 1]);
				trip = true;
			}

			x <<= 8;
			if ((i + 2) < in.length) {
				x |= (0xFF & (int) in[i + 2]);
				quad = true;
			}
			// trip and quad record whether the second and third bytes exist; a missing byte puts
			// '=' in its slot, so one trailing byte ends in "==".
			out[index + 3] = ALPHABET[(quad ? (x & 0x3F) : 64)];
			x >>= 6;
			out[index + 2] = ALPHABET[(trip ? (x & 0x3F) : 64)];
			x >>= 6; 
			out[index + 1] = ALPHABET[(x & 0x3F)];
			x >>= 6; 
			out[index + 0] = ALPHABET[(x & 0x3F)];
		}
		return out;
	}
}
