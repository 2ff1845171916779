/*
 * Converts bytes to and from text in the standard 64-symbol alphabet. encode turns each 3-byte
 * group into four symbols, pads the tail with '=' and adds a space after every 15 groups. decode
 * skips whitespace, maps each symbol back through decodeSymbol and collects the bytes in an
 * in-memory stream. The two directions share only the alphabet order, which decodeSymbol rebuilds
 * arithmetically.
 */
package com.baidu.mobads.appoffers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class Base64 {

	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * Inverts ALPHABET by character range: 'a' gives 0+25+1=26 and '0' gives 0+25+25+2=52. '='
	 * yields 0 so a padded group still sums, and any other character throws.
	 */
	private static int decodeSymbol(char symbol) {
		int value;
		if ('A' <= symbol && symbol <= 'Z') {
			value = symbol - 'A';
		} else if ('a' <= symbol && symbol <= 'z') {
			value = symbol - 'a' + ('Z' - 'A') + 1;
		} else if ('0' <= symbol && symbol <= '9') {
			value = symbol - '0' + ('Z' - 'A') + ('z' - 'a') + 2;
		} else {
			switch (symbol) {
			case '+':
				value = 62;
				break;
			case '/':
				value = 63;
				break;
			case '=':
				value = 0;
				break;
			default:
				throw new RuntimeException("unexpected code: " + symbol);
			}
		}
		return value;
	}

	public static String encode(byte[] data) {
		int off = 0;
		int length = data.length;
		int rest = 0;

		StringBuffer sb = new StringBuffer(data.length * 3 / 2);

		int byte0, byte1, byte2;

		// a space is inserted after every BLOCK_SIZE groups of four characters
		int BLOCK_SIZE = 15;
		int curBlock = 0;
		// Each full group's 24 bits split into four 6-bit indexes: bytes 0x4D 0x61 0x6E give 19,
		// 22, 5 and 46, which is "TWFu".
		while (off + 2 < length) {
			byte0 = data[off++] & 0xff;
			byte1 = data[off++] & 0xff;
			byte2 = data[off++] & 0xff;

			sb.append(ALPHABET[(byte0 >> 2) & 0x3f]);
			sb.append(ALPHABET[(byte0 << 4) & 0x30 | (byte1 >> 4) & 0xf]);
			sb.append(ALPHABET[(byte1 << 2) & 0x3c | (byte2 >> 6) & 0x3]);
			sb.append(ALPHABET[byte2 & 0x3f]);
			curBlock++;
			if (curBlock >= BLOCK_SIZE) {
				curBlock = 0;
				sb.append(" ");
			}
		}
		// Two leftover bytes give three symbols and one '=', one leftover byte gives two symbols
		// and "==", and zero leftover adds nothing.
		if (off + 2 == length) {
			byte0 = data[off++] & 0xff;
			byte1 = data[off++] & 0xff;

			sb.append(ALPHABET[(byte0 >> 2) & 0x3f]);
			sb.append(ALPHABET[(byte0 << 4) & 0x30 | (byte1 >> 4) & 0xf]);
			sb.append(ALPHABET[(byte1 << 2) & 0x3c | (rest >> 6) & 0x3]);
			sb.append("=");

		} else if (off + 1 == length) {
			byte0 = data[off++] & 0xff;

			sb.append(ALPHABET[(byte0 >> 2) & 0x3f]);
			sb.append(ALPHABET[(byte0 << 4) & 0x30 | (rest >> 4) & 0xf]);
			sb.append("==");

		}
		return sb.toString();
	}

	private static void decodeToStream(String value, OutputStream os)
			throws IOException {
		int length = value.length();
		int off = 0;
		while (true) {

			// Characters at or below space are skipped before every group, which covers the spaces
			// encode inserts.
			while ((off < length) && (value.charAt(off) <= ' ')) {
				off++;
			}

			if (off == length) {
				break;
			}

			int byte0 = (decodeSymbol(value.charAt(off))) << 18;
			int byte1 = (decodeSymbol(value.charAt(off + 1))) << 12;
			int byte2 = (decodeSymbol(value.charAt(off + 2))) << 6;
			int byte3 = (decodeSymbol(value.charAt(off + 3)));

			int res = byte0 + byte1 + byte2 + byte3;

			// The 24-bit sum yields up to three bytes. '=' in the third or fourth position stops
			// after one or two bytes and ends decoding.
			os.write((res >> 16) & 0xff);
			if (value.charAt(off + 2) == '=') {
				break;
			}
			os.write((res >> 8) & 0xff);
			if (value.charAt(off + 3) == '=') {
				break;
			}
			os.write(res & 0xff);
			off += 4;
		}
	}

	public static byte[] decode(String value) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			decodeToStream(value, bos);
		} catch (IOException ee) {
			// ByteArrayOutputStream reports errors as IOException, and here it is rethrown
			// unchecked so decode declares nothing.
			throw new RuntimeException();
		}
		byte[] res = bos.toByteArray();
		try {
			bos.close();
		} catch (IOException e) {
			System.err.println("Error while decoding BASE64: " + e.toString());
		}
		return res;
	}
}
