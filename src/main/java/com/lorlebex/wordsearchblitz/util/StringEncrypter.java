/*
 * Turns a text key into an AES key once, in the constructor, then encrypts and decrypts strings
 * with AES-GCM; encrypt's output carries its own IV, so decrypt needs only those bytes and the
 * same key.
 */
package com.lorlebex.wordsearchblitz.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM encryption keyed by a string: what one key encrypts, the same key decrypts. The random
 * IV is stored in front of the cipher text.
 */
public class StringEncrypter {
	private static final int IV_LENGTH = 12;

	private SecretKeySpec _key;

	public StringEncrypter(String key) throws GeneralSecurityException {
		// The key is the first 16 bytes of the SHA-256 of the key's UTF-8 bytes, so AES-128; equal
		// strings always give equal keys.
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		_key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
	}

	public byte[] encrypt(String text) throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		// A fresh random IV on each call, so the same text encrypts differently each time.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, _key, new GCMParameterSpec(128, iv));
		byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		// The layout is IV, then cipher text with its 16-byte tag: a 5-byte text gives 12 + 5 + 16
		// = 33 bytes.
		byte[] data = Arrays.copyOf(iv, IV_LENGTH + body.length);
		System.arraycopy(body, 0, data, IV_LENGTH, body.length);
		return data;
	}

	public String decrypt(byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// The IV is read back from the first 12 bytes; doFinal checks the tag and throws if the
		// key or the data differ.
		cipher.init(Cipher.DECRYPT_MODE, _key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
		return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
	}
}
