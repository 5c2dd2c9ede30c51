package com.hcl.products.onetest.datasets.internal;

import com.hcl.products.onetest.datasets.DataSetException;
import com.hcl.products.onetest.datasets.DataSetMetadata;
import com.hcl.products.onetest.datasets.DataSetOpenException;
import com.hcl.products.onetest.datasets.DataSetRow;
import com.hcl.products.onetest.datasets.IDataSetCursor;
import com.hcl.products.onetest.datasets.IRowAccessAlgorithm;
import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.options.DSAccessMode;
import com.hcl.products.onetest.datasets.security.ISecureDecrypt;
import com.hcl.products.onetest.datasets.security.internal.DataSetEncryption;
import com.hcl.products.onetest.datasets.structures.DataSetFind;
import com.hcl.products.onetest.datasets.structures.DataSetFound;
import com.hcl.products.onetest.datasets.util.DatasetsLogger;

import java.io.File;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Base {@link IDataSetCursor} that reads and manipulates a data set file.
 * Subclasses handle the specific file types.
 * 
 */
public abstract class DataSetCursor implements IDataSetCursor {
	/** CursorOptions */
	protected CursorOptions co = null;

	/** array of rows */
	protected ArrayList<String> rows = null;
	
	protected ArrayList<String> preHeaders = null;
	
	protected ArrayList<String> preRows = null;

	/** true is this cursor is closed */
	protected boolean cursorClosed = false;
	
	/** true if rows have been read into memory */
	protected boolean rowsLoaded = false;

	/** algorithm used by this cursor to acces rows */
	protected IRowAccessAlgorithm rowIterator;
	
	/** total rows read */
	protected int totalRowsRead = 0;
	
	protected boolean remote = false;
	
	/**file path to dataset*/
	protected String filePath;
	
	protected int currentRow = 0;

	protected IDataSetFileHandler fileHandler;
	
	/**
	 * decryptor for protected files, null when no password is given
	 */
	protected ISecureDecrypt decrypter;
	
	/**
	 * Standard constructor.
	 * 
	 * @param dso        {@link CursorOptions} for this cursor
	 * @param rowIterator The {@link IRowAccessAlgorithm} used to decide how to process rows in this cursor.
	 * @param password   The password to open protected file.
	 * @param path		 path to file being opened
	 */
	public DataSetCursor(CursorOptions dso,
			IRowAccessAlgorithm rowIterator, String password, String path) {
		this.co = dso;
		this.rowIterator = rowIterator;
		this.filePath = path;
		// With a password, co's metadata must already be set, because setKey reads its id.
		setKey(password);
	}
	
	@Override
	public void setKey(String password) {
		// A null or empty password clears the decryptor. A rejected password is logged and leaves
		// the previous decryptor in place.
		try {
			if(password == null || password.isEmpty()) {
				decrypter = null;
				return;
			}
			decrypter = DataSetEncryption.getDecryptor(password, co.getMetadata().getId());
		} catch (InvalidKeyException e) {
			DatasetsLogger.getLogger().error("password provided is incorrect");
		}
	}

	@Override
	public void open() throws DataSetException {
		// The check runs before the cursor is marked open, so a failing check changes nothing.
		// READWRITE and OVERWRITE both need a writable file.
		checkFileValid(co.getDsAccessMode() != DSAccessMode.READ);
		cursorClosed = false;
		fileHandler.open(co.getDsAccessMode() != DSAccessMode.READ);
	}
	
	private void checkFileValid(boolean needWrite) throws DataSetException {
		File theFile = new File(filePath);
		if(!(theFile.canWrite()) && needWrite) {
			throw new DataSetOpenException(theFile.getPath() +  " is marked read only but is being asked to write to.", theFile.getPath());
		}
		
		// 50MB limit
		if(theFile.length() > 52428800L) {
			throw new DataSetOpenException(theFile.getAbsolutePath() + " is too large.  Maximum size is 50MB.  File size is " + theFile.length(), theFile.getPath());
		}
	}
	
	/**
	 * Loaded rows are kept only when clearRows is false and rows exist. The pre-header and pre-row
	 * lists are always emptied.
	 */
	public void close(boolean clearRows) {
		fileHandler.close();
		if(clearRows || rows == null) {
			if(rows != null)
				rows.clear();
			rowsLoaded = false;
			totalRowsRead = 0;
		}
		if(preHeaders != null)
			preHeaders.clear();
		if(preRows != null)
			preRows.clear();
		cursorClosed = true;
	}

	@Override
	public void close() {
		close(true);
	}
	
	@Override
	public void reset() {
		rowIterator.reset();
	}

	@Override
	public List<DataSetRow> getRows(int startRow, int endRow) {
		return getRows(startRow, endRow, false);
	}

	/**
	 * 
	 * @return {@link DataSetMetadata} The DataSetMetadata of this cursor.
	 */
	@Override
	public DataSetMetadata getCursorMetadata() {
		return co.getMetadata();
	}

	/**
	 * 
	 * @return {@link CursorOptions} for this cursor.
	 */
	@Override
	public CursorOptions getCursorOptions() {
		return co;
	}

	/**
	 * Iterate to next row based on the iteration algorithm assigned to this
	 * cursor. If wrapping is enabled and the end is reached, the iterator is
	 * reset first.<br>
	 * 
	 * @return The row number to use to access the next row.
	 */
	public int getNextRowNumber() {
		int nextRow = rowIterator.next();

		// The cursor wraps when the iterator is exhausted (-1) or points past the loaded rows. For
		// example, with 3 rows loaded, a next of 3 resets and yields the iterator's first row
		// again.
		if (co.isWrap() && (nextRow == -1 || (rowsLoaded && nextRow >= rows.size()))) {
			reset();
			nextRow = rowIterator.next();
		}
		currentRow = nextRow;
		return nextRow ;
	}

	/**
	 * The start column is 1-based, hence the -1. It is reset to 1 afterwards so that later rows
	 * are searched from their first column. Without replace all, the loop stops at the first
	 * match.
	 */
	private void matches(DataSetFind dsfa, DataSetFound dsFound, DataSetRow row) {
		for(int i = dsfa.getStartColumnIndex()-1; i < row.getValues().size() && 
								(!dsFound.isFound() || dsfa.isReplaceAll()); i++) {
			
			String str = row.getValues().get(i);
			if (!(dsfa.isCaseSensitive()))
				str = str.toLowerCase();

			if (dsfa.isMatchWholeWord()) {
				replaceWholeWord(dsfa, dsFound, row, i, str);
			}
			else if(dsfa.isRegex()) {
				replaceWithRegex(dsfa, dsFound, row, i, str);
			}
			else {
				replacePartOfData(dsfa, dsFound, row, i, str);
			}
		}
		
		dsfa.setStartColumnIndex(1);
	}

	private void replaceWholeWord(DataSetFind dsfa, DataSetFound dsFound,
								DataSetRow row, int i, String str) {
		// The whole cell must equal the find text, which is already lower-cased when the search
		// ignores case.
		if (str.equals(dsfa.getFind())) {
			if (dsfa.shouldReplace())
				row.changeValue(i, dsfa.getReplace());
			found(dsFound, row.getRowNumber(), i);
		}
	}
	
	private void replacePartOfData(DataSetFind dsfa, DataSetFound dsFound,
								DataSetRow row, int i, String str) {
		
		// Positions come from str, which may be lower-cased, but the kept text comes from the
		// original value, so unmatched text keeps its case. For example, "AbcAbc" with find "b"
		// and replace "X" gives "AXcAXc".
		int index = str.indexOf(dsfa.getFind());
		if(index != -1){
			found(dsFound, row.getRowNumber(), i);
			if (dsfa.shouldReplace()) {
				
				StringBuilder newStr = new StringBuilder();
				String orig = row.getValues().get(i);
				int start = 0;
				while(index != -1) {
					newStr.append(orig.substring(start, index));
					newStr.append(dsfa.getReplace());
					start = index + dsfa.getFind().length();
					index = str.indexOf(dsfa.getFind(), start);
				}
				
				if(start < str.length()) {
					newStr.append(orig.substring(start));
				}
				row.changeValue(i, newStr.toString());
			}
		}
	}

	private void replaceWithRegex(DataSetFind dsfa, DataSetFound dsFound,
								DataSetRow row, int i, String str) {
		
		// The regex runs on the original value; case is ignored through the pattern's flag
		// instead.
		Matcher m = dsfa.getPattern().matcher(row.getValues().get(i));
		if(m.find()) {
			if(dsfa.shouldReplace()) {
				if(dsfa.isReplaceAll())
					row.changeValue(i, m.replaceAll(dsfa.getReplace()));
				else
					row.changeValue(i, m.replaceFirst(dsfa.getReplace()));
			}
			found(dsFound, row.getRowNumber(), i);
		}
	}

	/**
	 * The column is stored 1-based. Each later match overwrites the last, so with replace all the
	 * last match is reported.
	 */
	private void found(DataSetFound dsFound, int rowNum, int colIndex) {
		dsFound.setFoundColumnIndex(colIndex + 1);
		dsFound.setFoundRow(rowNum);
		dsFound.setFound(true);
	}
	/*
	 * Find and Replace Usage: Finds data in the rows, starting at the start row
	 * and column of dsfArgs. Unless replace all is set, it stops at the first row
	 * where the data was found.
	 * If dsfArgs also has replace data, the data found is replaced in the current cursor.
	 * The user has to call save() explicitly to persist changes to the
	 * datasets.
	 */
	@Override
	public DataSetFound findAndReplace(
			DataSetFind dsfArgs)
			throws DataSetException {

		// The decryptor is removed only while rows are read and is put back before any matching.
		DataSetFound dsFound = new DataSetFound();
		// search the rows as stored, so that the rows written back keep their encrypted values
		ISecureDecrypt key = decrypter;
		decrypter = null;
		List<DataSetRow> dsrows = getRows(dsfArgs.getStartRow(), (int)getTotalRows());
		decrypter = key;
		for (DataSetRow row : dsrows) {
			matches(dsfArgs, dsFound, row);
			
			// Row numbers are 1-based, hence the -1 when indexing rows.
			if(dsFound.isFound()) {

				//modifies the rows that this cursor points to
				rows.set(row.getRowNumber()-1, row.getEntireRow());

				// Once something is found, every later row is written back as well, changed or
				// not.
				if (dsfArgs.isReplaceAll()) {
					continue;
				}
				break;
			}
		}
		return dsFound;
	}
	
	/**
	 * Values longer than the headers add columns at positions i+1 with empty names; failures are
	 * only logged. Shorter values are padded with "". For example, 3 headers and 5 values add
	 * columns 4 and 5.
	 */
	protected List<String> addExtraColumnsAndRowValues(List<String> values) {
		
		for(int i = co.getMetadata().getColHdrs().size(); i < values.size(); i++) {
			try {
				addColumn(i+1, "", null);
			} catch (DataSetException e) {
				DatasetsLogger.getLogger().warn("Adding extra columns failed");
			}
		}
		
		try {
			for(int i = values.size(); i < co.getMetadata().getColHdrs().size(); i++) {
				values.add("");
			}
		} catch (Exception e) {
			// list may be fixed-size, so copy it before padding
			values = new ArrayList<String>(values);
			for(int i = values.size(); i < co.getMetadata().getColHdrs().size(); i++) {
				values.add("");
			}
		}
		
		return values;
	}
	
	/**
	 * READ is the only mode that does not write.
	 */
	protected boolean isWrite() {
		return (co.getDsAccessMode() == DSAccessMode.OVERWRITE ||
				co.getDsAccessMode() == DSAccessMode.READWRITE);
	}

	@Override
	public boolean isCursorClosed() {
		return cursorClosed;
	}
}
