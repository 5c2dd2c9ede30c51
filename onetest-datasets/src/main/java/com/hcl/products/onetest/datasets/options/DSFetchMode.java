package com.hcl.products.onetest.datasets.options;

/**
 * The order in which a cursor visits the rows.
 */
public enum DSFetchMode {
	SEQUENTIAL,
	/**
	 * RANDOM may repeat rows; SHUFFLED visits each row once per pass.
	 */
	RANDOM,
	SHUFFLED
}
