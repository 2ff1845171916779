package com.dorvarex.escore.sdk.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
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

public class TripleDesEncryptor {

	/**
	 * Encrypts the UTF-8 bytes of input with Triple DES in CBC mode, then Base64-encodes the
	 * result. PKCS5 padding rounds the input up to the next multiple of 8. For example, 10 bytes
	 * become 16, which encode to 24 characters.
	 */
	public static String encrypt(String input) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		final String key = "REPLACE_WITH_24BYTE_KEY!";
		final String iv = "12345678";
		
		// DESedeKeySpec needs at least 24 key bytes, or it throws InvalidKeyException.
		DESedeKeySpec ks = new DESedeKeySpec(key.getBytes());
		SecretKeyFactory skf = SecretKeyFactory.getInstance("desede");
		SecretKey sk = skf.generateSecret(ks);
		// CBC mode with DESede needs an 8-byte IV, matching the block size.
		IvParameterSpec ivs = new IvParameterSpec(iv.getBytes());
		
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, sk, ivs);
		byte[] encryptedData = cipher.doFinal(input.getBytes("utf-8"));
		
		// Long output gets a space every 60 characters from Base64Encoder. Any decoder on the
		// other side must tolerate that.
		String data = Base64Encoder.encodeBase64(encryptedData);
		return data;
	}

}
