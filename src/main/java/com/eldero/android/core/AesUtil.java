/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a fixed
 * initialization vector and a caller-supplied 16-character key, and carries the ciphertext as
 * Base64 text. encrypt and decrypt must be given the same key string for a value to round-trip.
 * Both return null for a null or wrongly sized key. decrypt also returns null on any other
 * failure, while encrypt lets cipher errors propagate to the caller.
 */
package com.eldero.android.core;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
	public static String encrypt(String plainText, String keyStr) throws Exception {
		if (keyStr == null) {
			return null;
		}
		// The check counts chars, not bytes, so a 16-char key gives a 16-byte AES-128 key only
		// when every char encodes to a single byte.
		if (keyStr.length() != 16) {
			return null;
		}
		byte[] raw = keyStr.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		IvParameterSpec iv = new IvParameterSpec("zhyxhappuuid2020".getBytes());
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
		byte[] encrypted = cipher.doFinal(plainText.getBytes());
		Base64.Encoder enc = Base64.getEncoder();
		return enc.encodeToString(encrypted);
	}

	public static String decrypt(String encrypted, String keyStr) throws Exception {
		if (keyStr == null) {
			return null;
		}
		try {
			if (keyStr.length() != 16) {
				return null;
			}
			byte[] raw = keyStr.getBytes("UTF-8");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec("zhyxhappuuid2020".getBytes());
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			// The MIME decoder tolerates line breaks inside the Base64 input.
			Base64.Decoder dec = Base64.getMimeDecoder();
			byte[] original = cipher.doFinal(dec.decode(encrypted));
			return new String(original);
		} catch (Exception e) {
			return null;
		}
	}
}
