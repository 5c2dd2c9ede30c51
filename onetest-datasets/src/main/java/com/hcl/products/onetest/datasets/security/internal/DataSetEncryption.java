package com.hcl.products.onetest.datasets.security.internal;

import com.hcl.products.onetest.datasets.DataSetException;
import com.hcl.products.onetest.datasets.exceptions.NeedMigrationException;
import com.hcl.products.onetest.datasets.security.ISecureDecrypt;
import com.hcl.products.onetest.datasets.security.ISecureEncrypt;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encryption of a dataset's columns. All encrypted columns of a dataset share one AES key, kept in the
 * metadata only sealed by a key derived from the password (PBKDF2). Values and the key are sealed with AES/GCM,
 * so a wrong password is told by the failed seal. Sealed data is written as Base64 text.
 */
public abstract class DataSetEncryption {

	// Marks a key of this form: "AES-GCM:" + Base64(salt) + ":" + Base64(sealed key)
	private static final String KEY_FORM = "AES-GCM:";

	/**
	 * 32 bytes gives an AES-256 key.
	 */
	private static final int KEY_BYTES = 32;

	private static final int SALT_BYTES = 16;

	/**
	 * 12 bytes is GCM's usual IV size. The IV is stored in front of the sealed bytes.
	 */
	private static final int IV_BYTES = 12;

	/**
	 * GCM appends a 16-byte tag; a wrong key fails this check.
	 */
	private static final int TAG_BITS = 128;

	/**
	 * The iteration count is not stored in the key string, so changing it leaves existing keys
	 * unopenable.
	 */
	private static final int ITERATIONS = 65536;

	private static final SecureRandom RANDOM = new SecureRandom();

	private DataSetEncryption() {

	}

	/**
	 * @return an encryptor with a new key, sealed by the password
	 */
	public static ISecureEncrypt getEncryptor(String password) {
		byte[] salt = randomBytes(SALT_BYTES);
		// Every call makes a new key, so values sealed under an earlier key cannot be read with
		// this one.
		SecretKey key = new SecretKeySpec(randomBytes(KEY_BYTES), "AES");
		try {
			byte[] sealedKey = seal(deriveKey(password, salt), key.getEncoded());
			return new DataSetCipher(key, KEY_FORM + encode(salt) + ":" + encode(sealedKey));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("AES is not available", e);
		}
	}

	/**
	 * @return an encryptor with the dataset's key
	 * @throws InvalidKeyException if the password does not unlock the key
	 * @throws NeedMigrationException if there is no key of this form to reuse
	 */
	public static ISecureEncrypt getEncryptor(String password, String encryptedKey)
			throws InvalidKeyException, NeedMigrationException {
		// A missing or old-form key asks for migration rather than reporting a wrong password.
		if (encryptedKey == null || !encryptedKey.startsWith(KEY_FORM)) {
			throw new NeedMigrationException();
		}
		return open(password, encryptedKey);
	}

	/**
	 * @return a decryptor with the dataset's key
	 * @throws InvalidKeyException if there is no key or the password does not unlock it
	 */
	public static ISecureDecrypt getDecryptor(String password, String encryptedKey) throws InvalidKeyException {
		return open(password, encryptedKey);
	}

	private static DataSetCipher open(String password, String encryptedKey) throws InvalidKeyException {
		if (encryptedKey == null || !encryptedKey.startsWith(KEY_FORM)) {
			throw new InvalidKeyException("The dataset has no key of this form");
		}
		// Base64 has no ':', so the split gives [salt, sealed key]. A missing part fails below and
		// is reported as a wrong password.
		String[] parts = encryptedKey.substring(KEY_FORM.length()).split(":");
		try {
			SecretKey kek = deriveKey(password, decode(parts[0]));
			return new DataSetCipher(new SecretKeySpec(unseal(kek, decode(parts[1])), "AES"), encryptedKey);
		} catch (GeneralSecurityException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
			// A failed tag check and a malformed key string are reported the same way.
			throw new InvalidKeyException("The password does not unlock the dataset's key", e);
		}
	}

	private static SecretKey deriveKey(String password, byte[] salt) throws GeneralSecurityException {
		PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, KEY_BYTES * 8);
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
		// This wipes only the spec's copy of the characters.
		spec.clearPassword();
		return new SecretKeySpec(key, "AES");
	}

	private static byte[] seal(SecretKey key, byte[] data) throws GeneralSecurityException {
		byte[] iv = randomBytes(IV_BYTES);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
		// The layout is IV then ciphertext plus tag. For example, a 32-byte key seals to 12 + 32 +
		// 16 = 60 bytes, which is 80 Base64 characters.
		return ByteBuffer.allocate(IV_BYTES + cipher.getOutputSize(data.length)).put(iv).put(cipher.doFinal(data))
				.array();
	}

	private static byte[] unseal(SecretKey key, byte[] sealed) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// The IV is read back from the first 12 bytes.
		cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, sealed, 0, IV_BYTES));
		return cipher.doFinal(sealed, IV_BYTES, sealed.length - IV_BYTES);
	}

	private static byte[] randomBytes(int length) {
		byte[] bytes = new byte[length];
		RANDOM.nextBytes(bytes);
		return bytes;
	}

	private static String encode(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	private static byte[] decode(String text) {
		return Base64.getDecoder().decode(text);
	}

	private static class DataSetCipher implements ISecureEncrypt, ISecureDecrypt {
		private final SecretKey key;
		private final String encryptedKey;

		DataSetCipher(SecretKey key, String encryptedKey) {
			this.key = key;
			this.encryptedKey = encryptedKey;
		}

		@Override
		public String encrypt(String value) {
			try {
				return encode(seal(key, value.getBytes(StandardCharsets.UTF_8)));
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException("AES is not available", e);
			}
		}

		@Override
		public String getEncryptedKey() {
			return encryptedKey;
		}

		@Override
		public String decrypt(String value) throws DataSetException {
			try {
				return new String(unseal(key, decode(value)), StandardCharsets.UTF_8);
			} catch (GeneralSecurityException | IllegalArgumentException e) {
				DataSetException dse = new DataSetException("Unable to decrypt value", value);
				dse.initCause(e);
				throw dse;
			}
		}
	}
}
