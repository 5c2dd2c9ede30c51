package com.hcl.products.onetest.datasets.security;

/**
 * Encrypts the values of a dataset's encrypted columns with the dataset's key.
 */
public interface ISecureEncrypt {

	/**
	 * Each call uses a new random IV, so equal values encrypt differently.
	 */
	String encrypt(String value);

	/**
	 * @return the dataset's key, in the form that only the password unlocks (kept in the metadata)
	 */
	String getEncryptedKey();
}
