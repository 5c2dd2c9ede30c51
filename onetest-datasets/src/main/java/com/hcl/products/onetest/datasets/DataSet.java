package com.hcl.products.onetest.datasets;

import com.hcl.products.onetest.datasets.internal.CursorFactory;
import com.hcl.products.onetest.datasets.internal.DatapoolAccessAlgorithms;
import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.options.DSAccessMode;
import com.hcl.products.onetest.datasets.options.DSFetchMode;
import com.hcl.products.onetest.datasets.options.DSOpenMode;
import com.hcl.products.onetest.datasets.util.DatasetsLogger;

import java.io.File;
import java.util.Iterator;

/**
 * Main class to work with datasets. Handles the dataset metadata, cursors and the row iterator.
 * 
 *
 */
public class DataSet {

	/**
	 * The metadata file sits beside the data file: "d/data.csv" has "d/data.csv.metadata".
	 */
	private static final String MDEXTENSION = ".metadata";

	// This is the fully qualified path to the DP file
	protected String datasetPath;
	protected DataSetMetadata md;

	/**
	 * Create a data set - if the metadata passed in is null, the metadata is loaded (or created) from the uri right away.
	 * 
	 * Note: The uri is the fully qualified path to the underlying data file (i.e it includes the file extension (eg. .txt) )
	 * 
	 * @param uri - the URI for the dataset
	 * @param md - the metadata to use
	 */
	public DataSet(String uri, DataSetMetadata md) {
		// Must be set before getMetaData, which builds its paths from it.
		this.datasetPath = uri;
		if (md == null) {
			// getMetaData also assigns md itself, and gives null if the metadata could not be
			// created.
			this.md = getMetaData();
		} else
			this.md = md;
	}

	/**
	 * Create and load the metadata for a data set
	 * 
	 * @param uri
	 */
	public DataSet(String uri) {
		this(uri, null);
	}

	/**
	 * Load the metadata for the dataset. Will auto create metadata if a metadata file was not found
	 * 
	 * @return the metadata associated with this dataset
	 */
	public DataSetMetadata getMetaData() {

		String mdPath = datasetPath + MDEXTENSION;
		File mdf = new File(mdPath);
		// No metadata file: create it, then refresh it so the headers are rebuilt and saved. A
		// null result leaves md null.
		if (!mdf.exists()) {
			// Create metadata file internally
			md = createMetaData(mdPath);
			// refresh if we were able to create metadata
			if (md != null) {
				// Force a refresh
				refreshMetadataInternal(md);
			}
		} else {
			// If the metadata exists check the lastmodified before constructing the DataSetMetadata
			File dpFile = new File(datasetPath);
			// The metadata is refreshed when the data file is as new as or newer than it; equal
			// stamps refresh too.
			this.md = new DataSetMetadata(mdPath);

			// Check the lastModified stamps
			if (dpFile.lastModified() >= mdf.lastModified()) {
				// Data changed since metadata update, update metadata
				refreshMetadataInternal(md);
			}
		}
		// Null only when the metadata file was missing and could not be created.
		return md;
	}

	/**
	 * Request for getting a cursor for this dataset
	 * 
	 * @param cso - cursor options
	 * @param ra - row access algorithm to use
	 * @param password - password (if needed to open)
	 * @return the cursor for this dataset
	 * @throws DataSetException
	 */
	public IDataSetCursor getCursor(CursorOptions cso, IRowAccessAlgorithm ra, String password) throws DataSetException {

		// Fills in the dataset's metadata only when the options carry none; metadata already given
		// is used as is.
		if (cso.getMetadata() == null) {
			cso.setMetadata(this.md);
		}

		return CursorFactory.getCursor(datasetPath, cso, ra, password);

	}

	/**
	 * Create the metadata - this will also "open" the underlying dataset, so the data should be compatible (i.e. text-based tdf/delimited flat file)
	 * 
	 * @return metadata - the metadata created. null if meta data cannot be created
	 */
	private DataSetMetadata createMetaData(String mdPath) {

		DataSetMetadata dsm = null;
		try {
			CursorOptions cso = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.OVERWRITE, DSFetchMode.SEQUENTIAL, false, false, "");
			cso.setMetadata(new DataSetMetadata());
			// The display path below drops only the last extension: "d/data.csv.metadata" gives
			// "d/data.csv".
			cso.getMetadata().setMetaDataLocalPath(mdPath);
			// Remove the extension from the "display name"
			// Note: This is the "fully qualified path" to the display name - not just data
			// file. This is so that datasets can have the same "filename" but different
			// extensions if needed.
			cso.getMetadata().setDisplayPath(mdPath.substring(0, mdPath.lastIndexOf('.')));

			// Opening a cursor reads the file; its row count goes into the new metadata before it
			// is saved.
			IDataSetCursor cur = getCursor(cso, getRowIterator(cso), null);
			cso.getMetadata().setTotalRows(cur.getTotalRows());
			cso.getMetadata().persistMetaData();
			// The copy is taken after saving; on DataSetException the failure is only logged and
			// null is returned.
			dsm = cso.getMetadata().doCopy();
			cur.close();
		} catch (DataSetException e) {
			DatasetsLogger.getLogger().error("Failed to create metadata ", e);
		}

		return dsm;
	}

	/**
	 * Internal routine to update the metadata
	 * 
	 * @param dsm
	 */
	private void refreshMetadataInternal(DataSetMetadata dsm) {

		try {

			CursorOptions cso = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.OVERWRITE, DSFetchMode.SEQUENTIAL, false, false, "");
			// The cursor works on a copy, so the cleared headers and the -1 count reach dsm only
			// through the copy-back below.
			cso.setMetadata(dsm.doCopy());

			// Must force this to be recalculated - otherwise we'll keep getting the
			// "cached" value
			cso.getMetadata().setTotalRows(-1);

			// Clear column headings since we will be rebuilding them
			cso.getMetadata().getColHdrs().clear();
			IDataSetCursor cur = CursorFactory.getCursor(datasetPath, cso, getRowIterator(cso), null);
			// The results from the reread are copied back into dsm.
			dsm.setTotalRows(cur.getTotalRows());

			dsm.setColHdrs(cso.getMetadata().getColHdrs());
			dsm.setColHdrsIndexed(cso.getMetadata().getColHdrsIndexed());

			// Clean up encrypted columns
			for (Iterator<String> hdrs = dsm.getEncryptedColumns().iterator(); hdrs.hasNext();) {
				// Encrypted columns whose header no longer exists are dropped; removing through
				// the iterator avoids ConcurrentModificationException.
				String encHdr = hdrs.next();
				if (!dsm.getColHdrs().contains(encHdr)) {
					// Strip it out since that column header no longer exists now
					hdrs.remove();
				}
			}
			// If we have no encrypted columns then reset any existing id...
			if (dsm.getEncryptedColumns().isEmpty()) {
				// The id is cleared once no encrypted columns remain.
				dsm.setId(null);
			}

			cur.close();

			// dsm becomes md only after it is saved; on DataSetException md is not replaced.
			dsm.persistMetaData();

			md = dsm;

		} catch (DataSetException e) {
			DatasetsLogger.getLogger().error("Failed to refresh metadata", e);
		}
	}

	/**
	 * Re-reads the metadata file and refreshes the metadata from the data file
	 */
	public void refreshMetaData() {

		String mdPath = datasetPath + MDEXTENSION;
		// Rereads the file and ignores the metadata held in memory.
		DataSetMetadata dsm = new DataSetMetadata(mdPath);
		dsm.readMetaData();
		refreshMetadataInternal(dsm);

	}

	/**
	 * This will be for acquiring a cursor without a key
	 * 
	 * @param co the cursor options
	 * @return a DataSetCursor, given these options
	 * @throws DataSetException
	 */
	public IDataSetCursor getCursor(CursorOptions co) throws DataSetException {
		// No key, and the metadata is reloaded.
		return getCursor(co, null, true);
	}

	/**
	 * This will be for acquiring a cursor with inline key
	 * 
	 * @param co the cursor options
	 * @param encKey the key to encrypt/decrypt with
	 * @return a DataSetCursor, given these options
	 * @throws DataSetException
	 */
	public IDataSetCursor getCursor(CursorOptions co, String encKey) throws DataSetException {
		return getCursor(co, encKey, true);// Always load the metadata
	}

	/**
	 * This will be for acquiring a cursor
	 * 
	 * @param co the cursor options
	 * @param encKey the key to encrypt/decrypt with
	 * @param loadMetadata - if true then the metadata will be loaded - if false, then the metadata on the dataset will be associated with the dataset
	 * @return a DataSetCursor, given these options
	 * @throws DataSetException
	 */
	public IDataSetCursor getCursor(CursorOptions co, String encKey, boolean loadMetadata) throws DataSetException {
		if (loadMetadata) {
			// Reloading may refresh the metadata from the data file if that file is newer.
			co.setMetadata(getMetaData());// Should be at the latest metadata at the cursor creation time
		}

		return getCursor(co, getRowIterator(co), encKey);
	}

	public IRowAccessAlgorithm getRowIterator(CursorOptions co) {
		return DatapoolAccessAlgorithms.getRowIterator(co);
	}

	public void releaseCursor(IDataSetCursor dsc) {
		dsc.close();
	}

	public void pingCursor(IDataSetCursor dsc) {
		// Intentionally empty
	}

}
