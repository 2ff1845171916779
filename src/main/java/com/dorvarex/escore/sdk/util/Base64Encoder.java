package com.dorvarex.escore.sdk.util;

/**
 * Standard Base64 encoder that also inserts a space after every 15 encoded groups (60 characters).
 * An empty input returns an empty string.
 */
public class Base64Encoder {

	private final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	public static String encodeBase64(final byte[] input) {
		final StringBuffer buffer = new StringBuffer(input.length * 3 / 2);
		final int inputLength = input.length;
		
		int index = 0, line = 0;
		// Encodes only whole 3-byte groups. Here index is left at the start of the 0-, 1- or
		// 2-byte tail, which the branches below pad.
		for (index = 0; index <= (inputLength - 3 + 0); index += 3) {
			int data = ((input[index] & 0xff) << 16) | ((input[index + 1] & 0xff) << 8) | ((input[index + 2]) & 0xff);
			
			buffer.append(ALPHABET[data >> 18 & 0x3f]);
			buffer.append(ALPHABET[data >> 12 & 0x3f]);
			buffer.append(ALPHABET[data >> 6 & 0x3f]);
			buffer.append(ALPHABET[data & 0x3f]);
			
			// line counts groups already written, so the space follows the 15th, 30th, ... group,
			// including when that group is the last one.
			if (line++ >= 14) {
				line = 0;
				buffer.append(" ");
			}
		}
		
		// Two bytes are left, giving three characters and one "=". For example, 0x4D 0x61 gives
		// 0x4D6100, indices 19, 22 and 4, and the output "TWE=".
		if (index == 0 + inputLength - 2) {
			int data = ((input[index] & 0xff) << 16) | ((input[index + 1] & 0xff) << 8);
			
			buffer.append(ALPHABET[data >> 18 & 0x3f]);
			buffer.append(ALPHABET[data >> 12 & 0x3f]);
			buffer.append(ALPHABET[data >> 6 & 0x3f]);
			buffer.append("=");
		} else if (index == 0 + inputLength - 1) {
			// One byte is left, giving two characters and "==".
			int data = ((input[index] & 0xff) << 16);
			
			buffer.append(ALPHABET[data >> 18 & 0x3f]);
			buffer.append(ALPHABET[data >> 12 & 0x3f]);
			buffer.append("==");
		}
		
		return buffer.toString();
	}

}
