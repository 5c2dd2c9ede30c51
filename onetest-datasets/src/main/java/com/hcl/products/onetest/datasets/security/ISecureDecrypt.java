package com.hcl.products.onetest.datasets.security;

import com.hcl.products.onetest.datasets.DataSetException;

/**
 * Decrypts the values of a dataset's encrypted columns with the dataset's key.
 */
public interface ISecureDecrypt {

	/**
	 * Throws DataSetException when the value was not sealed with this key.
	 */
	String decrypt(String value) throws DataSetException;
}
