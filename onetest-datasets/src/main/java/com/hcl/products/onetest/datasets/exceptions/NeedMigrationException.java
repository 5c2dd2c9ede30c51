package com.hcl.products.onetest.datasets.exceptions;

/**
 * Thrown when a dataset has no key of the current form to reuse: its encrypted columns must move to a new key.
 */
public class NeedMigrationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Raised when the stored key is null or lacks the AES-GCM form.
	 */
	public NeedMigrationException() {
		super("The dataset has no key of the current form");
	}
}
