/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, producing and accepting
 * Base64 text. The constructor derives both the key and the IV from one string, so instances built
 * from the same string reverse each other's output.
 */
package com.ixberix.hi_world;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	private String iv;
	private Key key;

	public AesCipher(String key) throws UnsupportedEncodingException {
		// The IV is the first 16 characters, so a key string shorter than 16 characters throws
		// here; those characters must also encode to 16 bytes for the cipher to accept the IV.
		this.iv = key.substring(0, 16);

		// The key is the string's UTF-8 bytes cut to 16, giving AES-128; any bytes not copied stay
		// zero.
		byte[] keyBytes = new byte[16];
		byte[] b = key.getBytes("UTF-8");

		int len = b.length;

		if (len > keyBytes.length) {
			len = keyBytes.length;
		}

		System.arraycopy(b, 0, keyBytes, 0, len);

		this.key = new SecretKeySpec(keyBytes, "AES");
	}

	public String encrypt(String str)
			throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, this.key, new IvParameterSpec(iv.getBytes()));
		// A 5-byte plaintext pads to one 16-byte block, which Base64 turns into 24 characters.
		byte[] encrypted = cipher.doFinal(str.getBytes("UTF-8"));
		return new String(org.apache.commons.codec.binary.Base64.encodeBase64(encrypted));
	}

	public String decrypt(String str)
			throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, this.key, new IvParameterSpec(iv.getBytes("UTF-8")));
		byte[] byteStr = org.apache.commons.codec.binary.Base64.decodeBase64(str.getBytes());
		return new String(cipher.doFinal(byteStr), "UTF-8");
	}
}
