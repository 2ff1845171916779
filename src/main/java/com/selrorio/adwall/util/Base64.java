/*
 * Encodes bytes to standard Base64 text and decodes it back. encode works on three-byte groups,
 * pads the tail with '=' and adds a space after every fifteen groups. decodeInto skips whitespace
 * before each four-character group and stops at the first padding character, so encode's spaced
 * output decodes again. decode collects the bytes in memory.
 */
package com.selrorio.adwall.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Base64 {
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * '=' maps to 0 so a padded group can still be combined; any character outside the alphabet
	 * throws.
	 */
	private static int charToValue(char c) {
		if ((c >= 'A') && (c <= 'Z'))
			return c - 'A';
		if ((c >= 'a') && (c <= 'z'))
			return 26 + (c - 'a');
		if ((c >= '0') && (c <= '9'))
			return 52 + (c - '0');
		switch (c) {
		default:
			throw new RuntimeException("unexpected code: " + c);
		case '+':
			return 62;
		case '/':
			return 63;
		case '=':
		}
		return 0;

	}

	public static String encode(byte[] data) {
		int length = data.length;
		StringBuffer buffer = new StringBuffer(
				3 * data.length / 2);
		// end is the last index where a full triple starts; for 5 bytes it is 2, so one group is
		// encoded and k stops at 3, leaving two bytes for the tail.
		int end = length - 3;
		int k = 0;
		int m = 0;
		while (k <= end) {
			// Masking with 0xFF undoes sign extension, so the byte -1 contributes 255 rather than
			// a negative int.
			int triple = (0xFF & data[k]) << 16
					| (0xFF & data[k + 1]) << 8 | 0xFF
					& data[k + 2];
			buffer.append(ALPHABET[(0x3F & triple >> 18)]);
			buffer.append(ALPHABET[(0x3F & triple >> 12)]);
			buffer.append(ALPHABET[(0x3F & triple >> 6)]);
			buffer.append(ALPHABET[(triple & 0x3F)]);
			k += 3;
			// A space separates every 15 encoded groups
			if (m >= 14) {
				buffer.append(" ");
				m = 0;
			} else {
				m++;
			}
		}

		// Two leftover bytes give three characters and one '='; for example 0x4D, 0x61 encode as
		// "TWE=".
		if (k == length - 2) {
			int triple = (0xFF & data[k]) << 16
					| (0xFF & data[k + 1]) << 8;
			buffer.append(ALPHABET[(0x3F & triple >> 18)]);
			buffer.append(ALPHABET[(0x3F & triple >> 12)]);
			buffer.append(ALPHABET[(0x3F & triple >> 6)]);
			buffer.append("=");

		} else if (k == length - 1) {
			// One leftover byte gives two characters and "=="; for example 0x4D encodes as "TQ==".
			int triple = (0xFF & data[k]) << 16;
			buffer.append(ALPHABET[(0x3F & triple >> 18)]);
			buffer.append(ALPHABET[(0x3F & triple >> 12)]);
			buffer.append("==");
		}
		return buffer.toString();
	}

	private static void decodeInto(String s, OutputStream out)
			throws IOException {
		int i = 0;
		int length = s.length();
		while (true) {
			// Skip whitespace between groups
			while (i < length && s.charAt(i) <= ' ') {
				i++;
			}
			// Decoding ends cleanly only here; a final group shorter than four characters makes
			// charAt throw.
			if (i == length) {
				return;
			}
			int group = (charToValue(s.charAt(i)) << 18)
					+ (charToValue(s.charAt(i + 1)) << 12)
					+ (charToValue(s.charAt(i + 2)) << 6)
					+ charToValue(s.charAt(i + 3));
			// '=' in the third place means the group held one byte and in the fourth place two;
			// decoding stops there and ignores any later text.
			out.write(0xFF & group >> 16);
			if (s.charAt(i + 2) == '=') {
				return;
			}
			out.write(0xFF & group >> 8);
			if (s.charAt(i + 3) == '=') {
				return;
			}
			out.write(group & 0xFF);
			i += 4;
		}
	}

	public static byte[] decode(String s) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			decodeInto(s, stream);
		} catch (IOException e) {
			// Writes to a ByteArrayOutputStream do not throw IOException, so this only satisfies
			// decodeInto's signature.
			throw new RuntimeException();
		}
		byte[] bytes = stream.toByteArray();
		try {
			stream.close();
		} catch (IOException e) {
			System.err.println("Error while decoding BASE64: " +
					e.toString());
		}
		return bytes;
	}
}
