/*
 * Encrypts and decrypts text with Triple DES in CBC mode with PKCS5 padding and carries the
 * ciphertext as Base64. Both directions derive the key the same way, from the MD5 hex digest of a
 * fixed prefix joined to the device ID, so text decrypts only with the same prefix and device ID.
 * Both use the same fixed IV, and decrypt reverses encrypt by Base64-decoding before the cipher
 * and reading the result as UTF-8.
 */
package com.selrorio.adwall.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesCipher {
	private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	public static String encrypt(String text, Context context)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {

		String keyHex = md5("KEY_SALT_PLACEHOLDER" + AdWallUtil.getDeviceId(context));
		// The 32-character hex digest gives 32 ASCII bytes, and DESedeKeySpec uses the first 24 as
		// three 8-byte keys.
		DESedeKeySpec keySpec = new DESedeKeySpec(keyHex.getBytes());
		SecretKey secretKey = SecretKeyFactory.getInstance("desede")
				.generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		// DESede CBC needs an 8-byte IV, and this 8-character ASCII string gives exactly 8.
		cipher.init(Cipher.ENCRYPT_MODE, secretKey,
				new IvParameterSpec("01234567".getBytes()));

		// PKCS5 padding adds 1 to 8 bytes, so 5 UTF-8 bytes become 8 bytes, or 12 Base64
		// characters, and 8 bytes become 16, or 24 characters.
		byte[] encrypted = cipher.doFinal(text
				.getBytes("utf-8"));

		return Base64.encode(encrypted);
	}

	/**
	 * Returns the lowercase hex MD5 of the text's default-charset bytes; if hashing throws, the
	 * exception is printed and the unhashed copy is returned.
	 */
	private static String md5(String text) {
		String str = null;
		try {
			str = new String(text);
			MessageDigest digest = MessageDigest
					.getInstance("MD5");
			str = toHex(digest.digest(str.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static String decrypt(String text, Context context)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		String keyHex = md5("KEY_SALT_PLACEHOLDER" + AdWallUtil.getDeviceId(context));
		DESedeKeySpec keySpec = new DESedeKeySpec(keyHex.getBytes());
		SecretKey secretKey = SecretKeyFactory.getInstance("desede")
				.generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey,
				new IvParameterSpec("01234567".getBytes()));

		// Base64.decode skips the spaces that encode inserts, so encrypt's output can be passed in
		// directly; a wrong key or altered text usually fails here with BadPaddingException.
		byte[] decrypted = cipher.doFinal(Base64.decode(text));
		String result = new String(decrypted, "utf-8");
		return result;
	}

	/**
	 * Each byte becomes two lowercase hex digits; a negative byte is shifted by 256 first, so -1
	 * becomes 255, giving high 15, low 15 and "ff".
	 */
	private static String toHex(byte[] bytes) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0;; i++) {
			if (i >= bytes.length)
				return buffer.toString();
			int value = bytes[i];
			if (value < 0)
				value += 256;
			int high = value / 16;
			int low = value % 16;
			buffer.append(HEX_DIGITS[high] + HEX_DIGITS[low]);
		}
	}
}
