package com.hcl.products.onetest.datasets;

/**
 * Decides the order in which a cursor visits the rows of a dataset.
 */
public interface IRowAccessAlgorithm {

	/**
	 * @return the 0-based index of the next row, -1 when there is none
	 */
	int next();

	/**
	 * Starts over from the beginning
	 */
	void reset();
}
