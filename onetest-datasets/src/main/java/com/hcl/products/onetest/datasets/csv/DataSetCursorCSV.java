/*
 * Gives cursor access to a CSV dataset, reading data rows from the file lazily or holding them all
 * as raw lines in rows. open reads the pre-header lines, the header row and the lines before the
 * data start through CSVFileHandler, and it loads every row when the mode needs them all. getRows,
 * getRow and getNextRowFromFile read further lines on demand, with totalRowsRead counting lines
 * read past the headers. Column edits, encryption and decryption load all rows, rebuild each line
 * and update the column metadata in co; save and close write the rows back through the handler.
 */
package com.hcl.products.onetest.datasets.csv;

import com.hcl.products.onetest.datasets.DataSetException;
import com.hcl.products.onetest.datasets.DataSetRow;
import com.hcl.products.onetest.datasets.IRowAccessAlgorithm;
import com.hcl.products.onetest.datasets.exceptions.NeedMigrationException;
import com.hcl.products.onetest.datasets.internal.DataSetCursor;
import com.hcl.products.onetest.datasets.internal.ILocalRowAccessAlgotithm;
import com.hcl.products.onetest.datasets.nls.Messages;
import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.options.DSAccessMode;
import com.hcl.products.onetest.datasets.options.DSFetchMode;
import com.hcl.products.onetest.datasets.options.DSOpenMode;
import com.hcl.products.onetest.datasets.security.ISecureEncrypt;
import com.hcl.products.onetest.datasets.security.internal.DataSetEncryption;
import com.hcl.products.onetest.datasets.util.DataSetUtil;
import com.hcl.products.onetest.datasets.util.DatasetsLogger;
import com.hcl.products.onetest.datasets.util.ParseUtils;

import java.io.File;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Internal use only class - not to be documented for end users 
 * @exclude */
public class DataSetCursorCSV extends DataSetCursor 
{ 
	private static final String COLUMNHDR_PREFIX = "Column";

	/**
	 * Internal use only - not to be documented for end users.<p>
	 * 
	 * @exclude
	 */
	public DataSetCursorCSV(String path, CursorOptions dso, IRowAccessAlgorithm rowIterator, String password) throws DataSetException 
	{
		super(dso, rowIterator, password, path);
		this.fileHandler = new CSVFileHandler(path);
		// The handler must exist before open, which reads the header lines through it.
		open();
	}

	@Override
	public void open() throws DataSetException
	{
		super.open();
		// parseHeaders fills the column headers first, so the count passed on below matches this
		// file.
		parseHeaders();
		((CSVFileHandler)fileHandler).setNumColHdrs(co.getMetadata().getColHdrs().size());
		if (co.getDsAccessMode() == DSAccessMode.OVERWRITE || co.getDsFetchMode() == DSFetchMode.RANDOM || co.getDsFetchMode() == DSFetchMode.SHUFFLED)
		{
			// Need the whole file if going to overwrite
			// Or if running RANDOM it is not possible to determine row number
			// until it was parsed
			loadRows();
		}
	}

	@Override
	public void deleteRow(int rowNum) 
	{		
		// Works only on fully loaded rows; rowNum is 1-based, so rowNum 3 removes rows.get(2), and
		// any other call is ignored.
		if (rowsLoaded && rowNum > 0 && rowNum <= rows.size())
		{
			rows.remove(rowNum - 1);
			co.getMetadata().setTotalRows(co.getMetadata().getTotalRows() - 1);
			// A current row at or after the removed one no longer points at the same row, so the
			// position goes back to 1.
			if (co.getMetadata().getCurrentRow() >= rowNum)
			{
				co.getMetadata().setCurrentRow(1);
			}
		}		
	}

	@Override
	public void addColumn(int index, String colName, List<String> values) throws DataSetException 
	{
		// The caller's index is 1-based, with -1 meaning after the last column; e.g. index 2
		// becomes 1, and any index past the last column becomes the header count, which appends.
		if (index != -1) 
		{
			index--;	
		}
		if (index == -1 || index >= co.getMetadata().getColHdrs().size()) 
		{
			index = co.getMetadata().getColHdrs().size();
		}	
		// An empty name becomes Column followed by the 1-based position, and that number is
		// appended again until the name is unique: at index 2 this gives Column3, then Column33,
		// then Column333.
		if (colName.isEmpty()) 
		{
			colName = COLUMNHDR_PREFIX + Integer.toString(index+1);
			
			while(co.getMetadata().getColHdrs().contains(colName)){
				colName = colName.concat(Integer.toString(index+1));
			}
		}
		if (co.getMetadata().getColHdrs().contains(colName)) 
		{
			throw new DataSetException ("Column Header already exists: " + colName, "");
		}		
		
		
		if (!co.getMetadata().getColHdrs().isEmpty()) 
		{
			// Every existing row gets the new value at index, taken from values in row order and
			// empty past their end, before the header is inserted.
			adjustColumns(index, true, values);
			co.getMetadata().getColHdrs().add(index, colName);			
		}
		
		else 
		{
			// With no headers yet, each value becomes a new one-value row appended at the end;
			// addRow then finds the header already set and does not read the first row for
			// headers.
			if (values!=null) 
			{
				co.getMetadata().getColHdrs().add(index, colName);
				
				 for (String value : values)
				 {
					 addRow(-1, Arrays.asList(value), false);
				 }
			}
			else
			{
				co.getMetadata().getColHdrs().add(index, colName);
			}
		}
		
		// Columns at or after the insert point move one place right before the new name takes
		// index; e.g. A at 0 and B at 1, inserting at 1, moves B to 2.
		for (String key: co.getMetadata().getColHdrsIndexed().keySet()) 
		{
			int curIndex = co.getMetadata().getColHdrsIndexed().get(key);
			if (curIndex >= index) 
			{
				co.getMetadata().getColHdrsIndexed().put(key, curIndex+1);			
			}
		}
		co.getMetadata().getColHdrsIndexed().put(colName, index);	
	}
	

	/**
	 * Inserts a value at, or deletes the value at, the 0-based column index in every row and
	 * rewrites each line; rows are parsed with no decrypter and 1-based row numbers. Partial
	 * reading is completed first, since every line must be in rows.
	 */
	private void adjustColumns(int index, boolean added, List<String>values) 
	{
		if(!rowsLoaded) 
		{
			loadRows();
		}	
			
		int i =0;
		for (String row : rows)
		{
			DataSetRowCSV dsr = new DataSetRowCSV(co, row, i+1, null, false);
			if (added)
			{
				if (values != null && i < values.size())
				{
					dsr.addValue(index, values.get(i));
				}
				else
				{
					dsr.addValue(index, "");
				}
			}
			else
			{
				dsr.deleteValue(index);
			}
			rows.set(i, dsr.getEntireRow());
			i++;
		}
	}

	private void parseHeaders() 
	{
		String readLine = null;
		int i;
		// each open (as after save) reads these lines again: start the lists over
		preHeaders = null;
		preRows = null;
		for (i=0; i< co.getMetadata().getColumnHeaderRow(); ++i)
		{
			readLine = ((CSVFileHandler)fileHandler).readNextFullRowFromFile();
			if (i+1 < co.getMetadata().getColumnHeaderRow())
			{
				if (preHeaders == null)
				{
					preHeaders = new ArrayList<>(co.getMetadata().getColumnHeaderRow());
				}
				preHeaders.add(readLine);
			}
		}
		if (readLine != null)
		{
			ParseUtils.parseHeaders(readLine, co.getMetadata(), co.getMetadata().getSeparator());
			ParseUtils.indexHeaders(co.getMetadata());
		}
		for (;i+1 < co.getMetadata().getDataStartRow(); ++i)
		{
			if (preRows == null)
			{
				preRows = new ArrayList<>();
			}
			readLine = ((CSVFileHandler)fileHandler).readNextFullRowFromFile();
			if (readLine == null)
			{
				// There should not be fewer preRows than dataStartRow - 1.  Quit trying.
				break;
			}
			preRows.add(readLine);
		}
	}


	@Override
	public void deleteColumn(String colName) throws DataSetException 
	{	
		if (!co.getMetadata().getColHdrsIndexed().containsKey(colName)) 
		{
			throw new DataSetException (Messages.getString("InvalidColumn"), "Column name: " + colName);
		}
					
		// index is 0-based; values are removed from every row before the metadata changes.
		int index = (co.getMetadata().getColHdrsIndexed().get(colName));
		
		adjustColumns(index, false, null);
		
		for (String key: co.getMetadata().getColHdrsIndexed().keySet()) 
		{
			int curIndex = co.getMetadata().getColHdrsIndexed().get(key);
			
			// Only columns after the removed one move left; e.g. removing index 1 from A, B, C
			// gives C index 1.
			if (curIndex > index) 
			{
				co.getMetadata().getColHdrsIndexed().put(key, curIndex-1);			
			}
		}
		
		co.getMetadata().getColHdrsIndexed().remove(colName);
		co.getMetadata().getColHdrs().remove(colName);
		co.getMetadata().getEncryptedColumns().remove(colName);
		// The key id is cleared once no column is encrypted, as decryptColumn also does.
		if (co.getMetadata().getEncryptedColumns().isEmpty())
		{
			co.getMetadata().setId(null);
		}
	}


	@Override
	public void setColumnValue(int rowNum, String columnName, String value) 
	{
		// Needs the row to be in rows already, whether read in full or by getRows; rowNum is
		// 1-based, and other cases only log.
		if (rows != null && rowNum > 0 && rowNum <= rows.size())
		{
			DataSetRowCSV dsr = new DataSetRowCSV(co, rows.get(rowNum - 1), rowNum, null, false);
			dsr.changeValue(co.getMetadata().getColHdrsIndexed().get(columnName),value);
			rows.set(rowNum-1, dsr.getEntireRow());
		}	
		else 
		{
			DatasetsLogger.getLogger().error(Messages.getString("InvalidOpenMode"));
		}
	}

	@Override
	public List<DataSetRow> getRows(int start, int end, boolean maskEncrypted) 
	{
		ArrayList<DataSetRow> dsrows = new ArrayList <>();
		// An empty or missing row list starts over: the reader is rewound, the counter zeroed and
		// the header lines skipped again by parseHeaders.
		if (rows == null || rows.isEmpty())
		{
			rows = new ArrayList<> ();
			fileHandler.resetReader();
			totalRowsRead=0;
			parseHeaders();
		}
		
		// Reads one line at a time until rows holds end + 1 lines or the file ends; with rows
		// empty and end 2, the lines for rows 1 to 3 are read. Nothing is read once all rows are
		// loaded.
		int rowNum = rows.size();
		while (rowNum<=end && !rowsLoaded && getNextRowFromFile(rowNum++) != null);
		

		// start and end are 1-based and inclusive; start 0 only reads and returns an empty list.
		if (start > 0 && start <= rows.size())
		{
			for (int i = start-1; i< end && i < rows.size(); i++)
			{
				dsrows.add ( new DataSetRowCSV(co, rows.get(i), i+1, decrypter, maskEncrypted));
			}
		}	
		return dsrows;
	}

	/**
	 * rowNumber is 0-based and the returned row is numbered rowNumber + 1. A row already in rows
	 * is used as it is; otherwise the file is read on, and at end of file a wrapping cursor resets
	 * and, with a local row access algorithm, takes its next row number from rowIterator before
	 * reading again.
	 */
	private DataSetRow getRow(int rowNumber) 
	{
		String line = null;
		// -1, or a number past a fully loaded list, means there is no row to give.
		if ( (rowsLoaded && rowNumber >= rows.size()) ||
				rowNumber == -1){
			return null;
		}

		if (rows != null && rowNumber < rows.size())
		{
			line = rows.get(rowNumber);

		}
		else
		{	

			line = getNextRowFromFile(rowNumber);

			if (line == null && co.isWrap()) 
			{
				reset();
				if (rowIterator instanceof ILocalRowAccessAlgotithm)
				{
					rowNumber = rowIterator.next();
					currentRow = rowNumber;
				}
				line = getNextRowFromFile(rowNumber);
			}
		}

		if (line != null){
			return  createDataSetRow(rowNumber+1, line, true);
		}
		return null;		 
	}

	@Override
	public DataSetRow getNextRow() 
	{
		return getRow(getNextRowNumber());
	}

	/**
	 * With validate off any row is returned; with it on, an invalid row is kept only if it has
	 * values.
	 */
	private DataSetRowCSV createDataSetRow(int rowNumber, String line, boolean validate) 
	{ 
		DataSetRowCSV dsr = new DataSetRowCSV(co, line, rowNumber, decrypter, false);

		if (dsr.isValid() || !validate)
		{
			return dsr;	
		}
		else if (!dsr.getValues().isEmpty())
		{ 	//Sometimes csv's have a \n at the end. This line will have zero values and should be ignored
			return dsr;				
		}
		return null;
	}

	/**
	 * Reads lines until totalRowsRead passes nextRow and returns the last one read, storing each
	 * in rows when the list exists. Example: totalRowsRead 5 and nextRow 5 read one line, the
	 * sixth data row; if totalRowsRead already exceeds nextRow, nothing is read and null is
	 * returned.
	 */
	private String getNextRowFromFile(int nextRow) 
	{	
		String line = null;
		while (totalRowsRead<=nextRow &&
				(line=((CSVFileHandler)fileHandler).readNextFullRowFromFile()) != null)
		{
			
			if (rows != null)
			{
				rows.add(line);
			}
			totalRowsRead++;
		}		

		return line;
		
	}

	public void loadRows() 
	{
		String  line;
		// When rows holds a partial read, the reader sits right after its last line, so loading
		// simply goes on from there.
		if (rows == null || rowsLoaded)
		{
			// no page read by getRows to go on from: start over at the first data row
			fileHandler.resetReader();
			// Skips whichever reaches further, the header row or the lines before the data: header
			// row 1 with data start 4 skips 3 lines.
			for (int i = 0; i < Math.max(co.getMetadata().getColumnHeaderRow(), co.getMetadata().getDataStartRow() - 1); i++)
			{
				((CSVFileHandler)fileHandler).readNextFullRowFromFile();
			}
			rows = new ArrayList<String>();
		}
		rowsLoaded = true;

		while ((line=((CSVFileHandler)fileHandler).readNextFullRowFromFile()) != null) 
		{			
			rows.add(line);	
		}
	}
 
	@Override
	public long getTotalRows() 
	{
		if (rowsLoaded)
		{
			return rows.size();
		}
		else
		{
			// read the rest into rows as getRows does, not loaded: a READWRITE cursor still appends to the file
			getRows(0, Integer.MAX_VALUE);
			return rows.size();
		}	
	}

	@Override
	public boolean encryptColumn(String colName, String password) throws DataSetException 
	{
		if (co.getMetadata().getEncryptedColumns().contains(colName))
		{
			throw new DataSetException (Messages.getString("ColumnEncrypted"), "");
		}
		try
		{
			Set<String> allColumns = new HashSet<>();
			allColumns.add(colName);
			// If the stored key needs migration, getEncryptor adds every already encrypted column
			// to allColumns, so those columns are encrypted again with the new encryptor together
			// with colName.
			ISecureEncrypt encryptor = getEncryptor(password, allColumns);
			// Need entire file for encryption
			if (!rowsLoaded)
			{
				loadRows();
			}
			for (String col:allColumns)
			{		
				int i = 0;
				int index = co.getMetadata().getColHdrsIndexed().get(col);
				for (String row: rows)
				{
					// Each row is rebuilt with the value of col replaced by its encrypted form; i
					// is the 0-based list position.
					DataSetRowCSV dsr = new DataSetRowCSV(co, row, i, null, false);
					dsr.changeValue(index, encryptor.encrypt(dsr.getValue(col)));					
					rows.set(i, dsr.getEntireRow());
					i++;
				}
				co.getMetadata().getEncryptedColumns().add(col);
			}
			// The key id of the encryptor is stored in the metadata, replacing any earlier one.
			co.getMetadata().setId(encryptor.getEncryptedKey());					
		} 
		catch (InvalidKeyException e) 
		{
			throw new DataSetException (Messages.getString("InvalidPassword"), "");	
		}		
		return true;
	}

	private ISecureEncrypt getEncryptor(String password, Set<String> allColumns) throws InvalidKeyException, DataSetException 
	{
		ISecureEncrypt encryptor;
		try 
		{
			encryptor = DataSetEncryption.getEncryptor(password, co.getMetadata().getId());
		}
		catch (NeedMigrationException e)
		{
			allColumns.addAll(migrateEncryption(password));
			encryptor = DataSetEncryption.getEncryptor(password);
		}
		return encryptor;
	}

	/**
	 * Decrypts every encrypted column with the old key and returns their names; the names are
	 * copied first because decryptColumn removes each one from the encrypted column set during the
	 * loop.
	 */
	private Set<String> migrateEncryption(String password) throws DataSetException
	{
		if (!co.getMetadata().getEncryptedColumns().isEmpty())
		{
			Set<String> encColumns = new HashSet<>();
			encColumns.addAll(co.getMetadata().getEncryptedColumns());
			for (String col : encColumns)
			{
				decryptColumn(col, password);
			}
			return encColumns;
		}
		return new HashSet<>();
	}

	@Override
	public boolean decryptColumn(String colName, String password) throws DataSetException 
	{
		try 
		{
			// The decrypter is set from the password and the stored key id before any check, and
			// createDataSetRow below passes it to each row.
			this.decrypter = DataSetEncryption.getDecryptor(password, co.getMetadata().getId());
		} 
		catch (InvalidKeyException e) 
		{
			throw new DataSetException (Messages.getString("InvalidPassword"), e.toString());	
		}
		if (!co.getMetadata().getEncryptedColumns().contains(colName))
		{
			throw new DataSetException (Messages.getString("ColumnNotEncrypted"), "");
		}
		// Need the entire file to perform decryption
		if (!rowsLoaded)
		{
			loadRows();
		}
		
		int i = 0;
		List<String> values = new ArrayList<>();
		int colIndex = getCursorMetadata().getColHdrsIndexed().get(colName);
		String separator = getCursorMetadata().getSeparator();
		
		// The raw values from ParseUtils keep the other encrypted columns as stored; only colIndex
		// is replaced with the value read through the decrypter, and the line is rebuilt with the
		// same separator.
		for (String row : rows)
		{			
			values.clear();
			DataSetRowCSV dsr = createDataSetRow(i, row, false);	
			// Do not use getValues() as that will give decrypted values
			ParseUtils.parseString(row, values, separator);
			
			// Replace values.get(colIndex) with it's decrypted value 
			values.set(colIndex, dsr.getValue(colName));			
			rows.set(i, ParseUtils.createString(values, separator));
			
			i++;
		}	
		
		// The column leaves the encrypted set only after every row has been rewritten.
		co.getMetadata().getEncryptedColumns().remove(colName);
		
		if (co.getMetadata().getEncryptedColumns().isEmpty())
		{
			co.getMetadata().setId(null);
		}
		return true;
	}

	@Override
	public void changeColumnName(String oldColName, String newColName) throws DataSetException 
	{
		if (!co.getMetadata().getColHdrsIndexed().containsKey(oldColName))
		{
			throw new DataSetException (Messages.getString("InvalidColumn"), "");
		}		
		// Only the metadata changes: the rows hold values, not names, so index keeps pointing at
		// the same column.
		int index = (co.getMetadata().getColHdrsIndexed().get(oldColName));
		co.getMetadata().getColHdrs().set(index, newColName);
		co.getMetadata().getColHdrsIndexed().remove(oldColName);
		co.getMetadata().getColHdrsIndexed().put(newColName, index);
		if (co.getMetadata().getEncryptedColumns().contains(oldColName)) 
		{
			co.getMetadata().getEncryptedColumns().remove(oldColName);
			co.getMetadata().getEncryptedColumns().add(newColName);
		}
	}

	@Override
	public void save() throws DataSetException 
	{
		// Writing needs all rows; after the handler replaces the file, open reparses the headers
		// from it.
		if (isWrite())
		{
			if (!rowsLoaded)
			{
				loadRows();
			}
			this.fileHandler.save(co, preHeaders, preRows, rows, false);
			open();
		}
		// Metadata is passed on in every mode, and saveMetadata decides whether anything is
		// written.
		saveMetadata(DataSetUtil.createMetadataPath(filePath).toString());
	}
	
	protected void saveMetadata(String path)
	{
		if (co.getDsOpenMode() == DSOpenMode.SHARED_ALL)
		{
			// In SHARED_ALL the stored current row is currentRow + 2, or 1 when that passes the
			// total. Example: with 10 rows, currentRow 4 stores 6 and currentRow 9 stores 1.
			if (currentRow + 2 > getTotalRows())	
			{
				co.getMetadata().setCurrentRow(1);
			}
			else 
			{
				co.getMetadata().setCurrentRow(currentRow + 2);	
			}
			co.getMetadata().persistMetaData(path);
		}
		else if (isWrite())
		{
			co.getMetadata().persistMetaData(path);
		}
	}

	@Override
	public void reset() 
	{
		super.reset();
		// Only a cursor without a row list reopens; open reads past the header lines again, so
		// reading restarts at the first data row.
		if (rows == null)
		{
			close(!rowsLoaded);
			try 
			{
				open();
			} 
			catch (DataSetException e)
			{
				DatasetsLogger.getLogger().debug("Open failed on a reset??", e);
			}
		}
	} 

	
	@Override
	synchronized public void addRow(int rowNum, List<String> values, boolean overwrite) 
	{
		// Adding to a read-only cursor switches it to OVERWRITE and reopens it, and open then
		// loads all rows, so the new row goes into rows.
		if (co.getDsAccessMode().equals(DSAccessMode.READ)) 
		{
			co.setDsAccessMode(DSAccessMode.OVERWRITE);
			close();
			try
			{
				open();
			}
			catch (DataSetException e) 
			{
				DatasetsLogger.getLogger().error("Reopen in addRow failed");
			}
		}
		if (co.getMetadata().getColHdrs().isEmpty())
		{
			// no header row: the first row gives the columns, as when it is read
			getRows(1, 1);
		}
		values = addExtraColumnsAndRowValues(values);
		workerAddRow(rowNum, ParseUtils.createString(values, co.getMetadata().getSeparator()), overwrite);
	}

	/**
	 * rowNum is 1-based. With rows loaded, a row in range is replaced (overwrite) or inserted
	 * before that position, and anything else is appended; e.g. with 3 rows, rowNum 2 without
	 * overwrite puts the row at index 1 and the list grows to 4. Without loaded rows the line is
	 * appended to the file.
	 */
	private void workerAddRow(int rowNum, String row, boolean overwrite)
	{
		boolean overwrote = false;
		if (rowsLoaded)
		{
			if (rowNum > 0 && rowNum <= rows.size()) 
			{
				if (overwrite)
				{				
					rows.set(rowNum-1, row);
					overwrote = true;
				}
				else
				{
					rows.add(rowNum-1, row);
				}
			}
			else 
			{
				rows.add(row);
			}
		}
		else 
		{
			fileHandler.writeLine(row);
		}
		
		if (!overwrote) //Increase rows only if adding a new row, not overwriting an existing
		{
			co.getMetadata().setTotalRows(co.getMetadata().getTotalRows()+1L);
		}	
	}

	@Override
	public File close(boolean save, boolean keepTempFile, boolean reopen) throws DataSetException 
	{
		File tmpFile = null;
		// The rows are written only in a write mode; with keepTempFile the data file stays as it
		// was and the metadata goes beside the returned temporary file.
		if (save)
		{
			if (isWrite())
			{
				if (!rowsLoaded)
				{
					loadRows();
				}
				tmpFile = fileHandler.save(co, preHeaders, preRows, rows, keepTempFile);
			}		
			if (keepTempFile && tmpFile != null)
			{
				saveMetadata(tmpFile.getPath() + ".metadata");			
			}
			else
			{
				saveMetadata(filePath + ".metadata");
			}		
		}
		// The cursor is closed whether or not it saved; reopen then parses the file from the
		// start.
		close(true);
		if (reopen)
		{
			open();
		}
		return tmpFile;
	}
}
