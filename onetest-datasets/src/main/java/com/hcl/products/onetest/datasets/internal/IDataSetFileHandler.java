package com.hcl.products.onetest.datasets.internal;

import com.hcl.products.onetest.datasets.DataSetException;
import com.hcl.products.onetest.datasets.options.CursorOptions;

import java.io.File;
import java.util.List;

/**
 * Reads and writes the file behind a dataset.
 */
public interface IDataSetFileHandler {

	/**
	 * The cursor passes needWriter true for every access mode other than READ.
	 */
	void open(boolean needWriter);

	void close();

	/**
	 * Writes the headers and rows to the file.
	 * 
	 * @return the temp file written, if keepTemp is true (the file itself is left as it was); otherwise null
	 */
	File save(CursorOptions cursorOptions, List<String> preHeaders, List<String> preRows, List<String> rows,
			boolean keepTemp) throws DataSetException;

	/**
	 * Appends a row to the end of the file
	 */
	void writeLine(String row);

	/**
	 * Reads the file from its start again
	 */
	void resetReader();
}
