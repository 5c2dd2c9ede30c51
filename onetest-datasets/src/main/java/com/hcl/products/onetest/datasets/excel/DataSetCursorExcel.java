/*
 * Reads data rows from the first sheet of an Excel workbook and hands each one out as a delimited
 * row object. The constructor opens the workbook through the file handler and then builds the
 * column headers, either from a header row or by generating names. Row numbers from the row access
 * algorithm are 0-based data indexes; they are moved down by the data start row to reach sheet
 * rows, and wrap back to the start when the data runs out. Editing, encryption and column-change
 * operations have empty bodies or return false; save writes the workbook as it stands.
 */
package com.hcl.products.onetest.datasets.excel;

import com.hcl.products.onetest.datasets.DataSetException;
import com.hcl.products.onetest.datasets.DataSetRow;
import com.hcl.products.onetest.datasets.IRowAccessAlgorithm;
import com.hcl.products.onetest.datasets.csv.DataSetRowCSV;
import com.hcl.products.onetest.datasets.internal.DataSetCursor;
import com.hcl.products.onetest.datasets.internal.ILocalRowAccessAlgotithm;
import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.util.ParseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataSetCursorExcel extends DataSetCursor {
	long totalRows = -1;
	public DataSetCursorExcel(String path, CursorOptions dso, IRowAccessAlgorithm rowIterator, String password) throws DataSetException {
		super(dso, rowIterator, password, path);
		// With headers already known, the handler pads short rows to that many columns; with no
		// headers, no padding is done.
		this.fileHandler = new ExcelFileHandler(path, needHeaders() ? 0 : dso.getMetadata().getColHdrs().size(), password);
		open();
		
		buildColumnNames();
	}
	
	private void buildColumnNames() {
		if(needHeaders()) {
			boolean alwaysOverwrite = false;
			List<String> values = null;
			// A header row of 0 or less means there is no header row: the first data row is read
			// only to count columns, and all names are generated.
			if(co.getMetadata().getColumnHeaderRow() <= 0) {
				// Metadata rows are 1-based and sheet rows 0-based, hence the minus one.
				values = ((ExcelFileHandler) this.fileHandler).getRowValues(
                        co.getMetadata().getDataStartRow() - 1);
				alwaysOverwrite = true;
			}
			else {
				values = ((ExcelFileHandler) this.fileHandler).getRowValues(
						co.getMetadata().getColumnHeaderRow() - 1);
			}
			if(values != null) {
				fillEmptyColumnHeaders(values, alwaysOverwrite);
				co.getMetadata().setColHdrs(values);
			}
			else {
				co.getMetadata().setColHdrs(Collections.emptyList());
			}
			
		}
		ParseUtils.indexHeaders(co.getMetadata());
	}
	
	private void fillEmptyColumnHeaders(List<String> values, boolean alwaysOverwrite) {
		for(int i = 0; i < values.size(); i++) {
			if(values.get(i).isEmpty() || alwaysOverwrite) {
				// Names are 1-based, so headers ["Name", "", "Age"] become ["Name", "Column2",
				// "Age"].
				values.set(i, "Column" + Integer.toString(i + 1));
			}
		}
	}
	
	private boolean needHeaders() {
		return co.getMetadata().getColHdrs() == null || co.getMetadata().getColHdrs().isEmpty();
	}
	
	@Override
	public DataSetRow getNextRow() {
		// Stored before the -1 check, so currentRow is -1 once the data is exhausted.
		int nextRow = getNextRowNumber();
		this.currentRow = nextRow;
		
        if (nextRow == -1) {
            return null;
        }
        // With data start row 2, index 0 reads sheet row 1, the second row of the sheet.
        String row = ((ExcelFileHandler)this.fileHandler).getRow(nextRow  + co.getMetadata().getDataStartRow() - 1);
        
        if (row == null && co.isWrap()) {
            reset();
            // Only local algorithms are advanced after the reset; for others the same index is
            // read again.
            if(this.rowIterator instanceof ILocalRowAccessAlgotithm) {
            	nextRow = this.rowIterator.next();
        		this.currentRow = nextRow;
            }
            row = ((ExcelFileHandler)this.fileHandler).getRow(nextRow + co.getMetadata().getDataStartRow() - 1);
        }
        if (row == null) {
            return null;
        }
        // Row numbers given to the row object are 1-based.
        return new DataSetRowCSV(co, row, nextRow + 1, decrypter, false);
	}
	
	@Override
    public int getNextRowNumber() {
        int rowNum = super.getNextRowNumber();

        // Local algorithms can step past the data, so the index is brought back to the start here
        // when wrapping is on; without wrap, the out-of-range number is returned and getNextRow
        // finds no row.
        if (this.rowIterator instanceof ILocalRowAccessAlgotithm && rowNum >= this.getTotalRows()) {
            if (co.isWrap()) {
                this.rowIterator.reset();
                rowNum = this.rowIterator.next();
            }
        }

        return rowNum;
    }

	@Override
	public void save() throws DataSetException {
        // The handler writes the whole workbook, so the header and row arguments are not needed.
        fileHandler.save(co, null, null, null, false);
    }

	@Override
	public void deleteRow(int rowNum) {
	}

	@Override
	public void changeColumnName(String oldColName, String newColName) throws DataSetException {
	}

	@Override
	public void addColumn(int i, String colName, List<String> values) throws DataSetException {
	}

	@Override
	public void deleteColumn(String colName) throws DataSetException {
	}

	@Override
    public List<DataSetRow> getRows(int start, int end, boolean maskEncrypted) {
    	List<DataSetRow> dsrows = new ArrayList<>();
        // start is 1-based and end is inclusive, so getRows(1, 3) reads data indexes 0 to 2; the
        // first missing row ends the list early.
        for (int i = start - 1; i < end; i++) {
            String row = ((ExcelFileHandler)this.fileHandler).getRow(i + co.getMetadata().getDataStartRow() - 1);

            if (row == null) {
                return dsrows;
            }

            DataSetRowCSV rowObj = new DataSetRowCSV(co, row, i + 1, decrypter, maskEncrypted);
            dsrows.add(rowObj);
        }

        return dsrows;
    }

	@Override
	public long getTotalRows() {
        // A value other than -1 is returned as a cached count.
        if (totalRows != -1) {
            return totalRows;
        }
        
        // Sheet rows before the data start are not counted: 10 sheet rows with data starting at
        // row 2 give 9.
        return ((ExcelFileHandler)this.fileHandler).getTotalRows() - co.getMetadata().getDataStartRow() + 1;
    }

	@Override
	public void setColumnValue(int rowNum, String columnName, String value) throws DataSetException {
	}

	@Override
	public boolean encryptColumn(String colName, String password) throws DataSetException {
		return false;
	}

	@Override
	public boolean decryptColumn(String colName, String password) throws DataSetException {
		return false;
	}

	@Override
	public void addRow(int next, List<String> values, boolean overwrite) {
	}

	@Override
	public File close(boolean save, boolean keepTempFile, boolean reopen) throws DataSetException {
		// Reopening lets the cursor keep reading after the close; no temp file is returned.
		close(true);
		if (reopen) {
			open();
		}
		return null;
	}
}
