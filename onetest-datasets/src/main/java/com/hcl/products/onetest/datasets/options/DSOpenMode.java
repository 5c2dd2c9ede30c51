package com.hcl.products.onetest.datasets.options;

/**
 * How a cursor shares the dataset with other cursors.
 */
public enum DSOpenMode {
	PRIVATE,
	/**
	 * A sequential SHARED_ALL cursor resumes from the metadata's current row.
	 */
	SHARED_ALL
}
