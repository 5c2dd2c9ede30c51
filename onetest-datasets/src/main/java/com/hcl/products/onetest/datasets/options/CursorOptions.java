/*
 * Carries what a cursor is built from: open, access and fetch modes, whether reading wraps, and
 * the dataset's metadata. The open mode, fetch mode and wrap are fixed by the constructor, while
 * the access mode and metadata can be changed through their setters.
 */
package com.hcl.products.onetest.datasets.options;

import com.hcl.products.onetest.datasets.DataSetMetadata;

/**
 * The options a cursor is created with.
 */
public class CursorOptions {

	private final DSOpenMode dsOpenMode;

	/**
	 * Not final, so setDsAccessMode can change it after construction.
	 */
	private DSAccessMode dsAccessMode;

	private final DSFetchMode dsFetchMode;

	private final boolean wrap;

	// Kept as given: nothing in this library reads them
	private final boolean flag;

	private final String value;

	/**
	 * The constructor does not set it, so it stays null until setMetadata is called.
	 */
	private DataSetMetadata metadata;

	public CursorOptions(DSOpenMode dsOpenMode, DSAccessMode dsAccessMode, DSFetchMode dsFetchMode, boolean wrap,
			boolean flag, String value) {
		this.dsOpenMode = dsOpenMode;
		this.dsAccessMode = dsAccessMode;
		this.dsFetchMode = dsFetchMode;
		this.wrap = wrap;
		this.flag = flag;
		this.value = value;
	}

	public DataSetMetadata getMetadata() {
		return metadata;
	}

	public void setMetadata(DataSetMetadata metadata) {
		this.metadata = metadata;
	}

	public DSOpenMode getDsOpenMode() {
		return dsOpenMode;
	}

	public DSAccessMode getDsAccessMode() {
		return dsAccessMode;
	}

	public void setDsAccessMode(DSAccessMode dsAccessMode) {
		this.dsAccessMode = dsAccessMode;
	}

	public DSFetchMode getDsFetchMode() {
		return dsFetchMode;
	}

	public boolean isWrap() {
		return wrap;
	}
}
