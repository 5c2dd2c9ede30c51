package com.hcl.products.onetest.datasets.internal;

import com.hcl.products.onetest.datasets.DataSetException;
import com.hcl.products.onetest.datasets.IDataSetCursor;
import com.hcl.products.onetest.datasets.IRowAccessAlgorithm;
import com.hcl.products.onetest.datasets.csv.DataSetCursorCSV;
import com.hcl.products.onetest.datasets.excel.DataSetCursorExcel;
import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.util.DataSetUtil;

/**
 * Static factory to generate the proper cursor based on file type.
 * 
 */
public class CursorFactory {
	/**
	 * Not instantiable; use getCursor.
	 */
	private CursorFactory() {

	}
	/**
	 * Builds an {@link com.hcl.products.onetest.datasets.IDataSetCursor} for
	 * a file type (CSV or Excel) without having the caller know anything
	 * about the file type itself. Unknown types are opened as CSV.
	 * 
	 * 
	 * @param path       path to data set
	 * @param cso        {@link CursorOptions} for this cursor
	 * @param ra         The {@link IRowAccessAlgorithm} used to decide how to process rows in this cursor.
	 * @param password   The password to open protected file.
	 * @return {@link IDataSetCursor}.
	 * @throws DataSetException
	 */
	public static IDataSetCursor getCursor(String path,
			CursorOptions cso, IRowAccessAlgorithm ra, String password) throws DataSetException {
		
		path = DataSetUtil.adjustFilePath(path);
		String ext = null;
		// Declared dataset type wins over display path, which wins over the file path; a null or
		// empty display path is skipped.
		if(cso.getMetadata().getDatasetType() != null) {
			ext = cso.getMetadata().getDatasetType();
		}
		else if(cso.getMetadata().getDisplayPath() != null && !cso.getMetadata().getDisplayPath().isEmpty())
			ext = cso.getMetadata().getDisplayPath();	
		else
			ext = path;
		// Suffix test without a dot and ignoring case, so a bare type such as "CSV" and a name
		// like "data.csv" both match.
		if (ext.toLowerCase().endsWith("csv")) {
			return new DataSetCursorCSV(path, cso, ra, password);
		} else if (ext.toLowerCase().endsWith("xls")
						|| ext.toLowerCase().endsWith("xlsx")) {

					return new DataSetCursorExcel(path, cso, ra, password);
				}
		// Any other suffix, including none, opens as CSV.
		return new DataSetCursorCSV(path, cso, ra, password);
	}
}
