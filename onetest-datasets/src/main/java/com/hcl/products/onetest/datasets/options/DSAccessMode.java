package com.hcl.products.onetest.datasets.options;

/**
 * How a cursor may interact with the dataset.
 */
public enum DSAccessMode {
	/**
	 * Only READ opens the file without needing write access.
	 */
	READ,
	READWRITE,
	OVERWRITE
}
