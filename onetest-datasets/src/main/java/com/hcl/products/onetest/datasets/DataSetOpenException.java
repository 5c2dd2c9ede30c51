package com.hcl.products.onetest.datasets;

/**
 * Thrown when the file behind a dataset cannot be opened as asked.
 */
public class DataSetOpenException extends DataSetException {

	private static final long serialVersionUID = 1L;

	/**
	 * The path becomes the exception's detail.
	 */
	public DataSetOpenException(String message, String path) {
		super(message, path);
	}
}
