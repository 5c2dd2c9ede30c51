package com.hcl.products.onetest.datasets;

import com.hcl.products.onetest.datasets.structures.DataSetFind;
import com.hcl.products.onetest.datasets.structures.DataSetFound;

import java.io.File;
import java.util.List;

/**
 * A cursor that reads and edits a dataset. Rows and columns are numbered from 1. Edits are kept by the cursor
 * until it is saved.
 */
public interface IDataSetCursor extends IDataSetReadCursor {

	/**
	 * Opens the underlying file, for writing too unless the cursor is READ only
	 */
	void open() throws DataSetException;

	/**
	 * Finds (and replaces, if the arguments give a replacement) from the arguments' start row and column
	 * 
	 * @return where the (first) match was found
	 */
	DataSetFound findAndReplace(DataSetFind dsfArgs) throws DataSetException;

	/**
	 * Adds a row at rowNum, or at the end if rowNum is out of range; with overwrite the row at rowNum is replaced
	 */
	void addRow(int rowNum, List<String> values, boolean overwrite);

	/**
	 * rowNum counts from 1, like every row number here.
	 */
	void deleteRow(int rowNum);

	/**
	 * The column is named by its header, not by an index.
	 */
	void setColumnValue(int rowNum, String columnName, String value) throws DataSetException;

	/**
	 * Adds a column at index, or at the end if index is -1; an empty name gives a generated one
	 */
	void addColumn(int index, String colName, List<String> values) throws DataSetException;

	/**
	 * The column is named by its header.
	 */
	void deleteColumn(String colName) throws DataSetException;

	void changeColumnName(String oldColName, String newColName) throws DataSetException;

	boolean encryptColumn(String colName, String password) throws DataSetException;

	boolean decryptColumn(String colName, String password) throws DataSetException;

	/**
	 * Writes the changes to the dataset and its metadata
	 */
	void save() throws DataSetException;

	/**
	 * Closes the cursor
	 * 
	 * @param save - if true, the changes are written first
	 * @param keepTempFile - if true, the changes are written to a temp file and the dataset is left as it was
	 * @param reopen - if true, the cursor is opened again
	 * @return the temp file, when one was kept
	 */
	File close(boolean save, boolean keepTempFile, boolean reopen) throws DataSetException;

	/**
	 * After close with reopen set, the cursor is open again.
	 */
	boolean isCursorClosed();
}
