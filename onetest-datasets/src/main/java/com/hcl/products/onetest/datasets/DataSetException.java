package com.hcl.products.onetest.datasets;

/**
 * Thrown when an operation on a dataset fails.
 */
public class DataSetException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept apart from the message: CSVFileHandler passes the IOException text, and
	 * DataSetOpenException passes the path.
	 */
	private final String detail;

	public DataSetException(String message, String detail) {
		super(message);
		this.detail = detail;
	}
}
