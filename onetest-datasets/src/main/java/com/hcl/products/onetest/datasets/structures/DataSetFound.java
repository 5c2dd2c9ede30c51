package com.hcl.products.onetest.datasets.structures;

/**
 * Where a find stopped: the row and the column (both 1-based) of the match.
 */
public class DataSetFound {

	/**
	 * Stays false, with row and column 0, when nothing matched.
	 */
	private boolean found = false;

	/**
	 * With replace all, this holds the row of the last match.
	 */
	private int foundRow;

	private int foundColumnIndex;

	public boolean isFound() {
		return found;
	}

	public void setFound(boolean found) {
		this.found = found;
	}

	public int getFoundRow() {
		return foundRow;
	}

	public void setFoundRow(int foundRow) {
		this.foundRow = foundRow;
	}

	public int getFoundColumnIndex() {
		return foundColumnIndex;
	}

	public void setFoundColumnIndex(int foundColumnIndex) {
		this.foundColumnIndex = foundColumnIndex;
	}
}
