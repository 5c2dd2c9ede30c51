/*
 * Gives access to the first sheet of an Excel workbook through the dataset file-handler interface,
 * turning a sheet row into a list of formatted cell strings or a comma-joined line. open loads the
 * workbook, read-only unless a writer is needed, and keeps the first sheet; if opening fails, the
 * sheet stays null and reads return null or zero. save writes the in-memory workbook to a temp
 * file and then moves it over the source file. writeLine and resetReader do nothing.
 */
package com.hcl.products.onetest.datasets.excel;

import com.hcl.products.onetest.datasets.DataSetException;
import com.hcl.products.onetest.datasets.internal.IDataSetFileHandler;
import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.util.DatasetsLogger;
import com.hcl.products.onetest.datasets.util.ParseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class ExcelFileHandler implements IDataSetFileHandler {
	/**
	 * Shared by every handler instance; set to use cached results, so formula cells show their
	 * last computed value and are not evaluated again.
	 */
	private static final DataFormatter formatter = new DataFormatter();

    private Sheet sheet = null;
    private Workbook workbook;
    private int numColumns = 0;
    private String dpPath;
    private String password;

    public ExcelFileHandler(String filePath, int numColumns, String password) {
        this.dpPath = filePath;
	    // The width that getRowValues pads short rows up to; 0 turns padding off.
	    this.numColumns = numColumns;
	    this.password = password;
	    formatter.setUseCachedValuesForFormulaCells(true);
    }

    @Override
    public void close() {
        try {
			if(this.workbook != null) {
				this.workbook.close();
			}
		} catch (IOException e) {
			DatasetsLogger.getLogger().warn("Workbook close failed for file: " + this.dpPath);
		}
    }
    
    public int getTotalRows() {
    	if(this.sheet == null) {
            return 0;
        }
        // getLastRowNum is a 0-based index, hence the plus one.
        int totalRows = sheet.getLastRowNum() + 1;

        // Skip trailing rows that do not exist in the sheet
        while(totalRows > 0 && sheet.getRow(totalRows - 1) == null) {
            totalRows--;
        }

		return totalRows;
    }

    public String getRow(int rowNum) {
    	List<String> rowValues = getRowValues(rowNum);
    
    	if(rowValues == null) {
    		return null;
    	}
    	
    	// Always joined with a comma, whatever separator the metadata sets.
    	return ParseUtils.createString(rowValues, ",");
    }
    
    protected List<String> getRowValues(int rowNum) {
    	if (this.sheet == null) {
            return null;
        }
        Row excelRow = this.sheet.getRow(rowNum);

        if (excelRow == null) {
            DatasetsLogger.getLogger().debug("No row returned. ");
            return null;
        }
        List<String> row = new ArrayList<>();

        int curIndex = 0;
        // Iterating a row yields only cells that exist, so gaps are filled: cells at columns 0 and
        // 3 give ["a", "", "", "d"], with curIndex reaching 4.
        for(Cell cell: excelRow) {
        	while(cell.getColumnIndex() != curIndex++) {
        		row.add("");
        	}
        	row.add(formatter.formatCellValue(cell));
        }
        // Fill empty values in remaining columns if rows are not in sync in Excel
        while(curIndex++ < this.numColumns) {
        	row.add("");
        }

        return row;
    }

    @Override
    public File save(CursorOptions co, List<String> preHeaders, List<String> preRows, List<String> rows, boolean keepTemp) throws DataSetException {
        try {
        	// The temp file keeps the source extension.
        	File tmpFile = File.createTempFile("dataset", dpPath.substring(dpPath.lastIndexOf('.')));
        	try (FileOutputStream out = new FileOutputStream(tmpFile)) {
        		this.sheet.getWorkbook().write(out);
        	}
        	if (keepTemp) {
        		// With keepTemp, the caller gets the written copy and the source file is left as
        		// it was.
        		return tmpFile;
        	}
        	// the workbook still reads from its file: write a temp file, then move it over the file
        	Files.move(tmpFile.toPath(), new File(dpPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new DataSetException(e.toString(), "Save failed");
        }
        return null;
    }
    
    @Override
    public void writeLine(String row) {
    }
    
    @Override
    public void resetReader() {
    }

    @Override
    public void open(boolean needWriter) {
    	try {
			// The last argument opens the workbook read-only when no writer is needed.
			workbook = WorkbookFactory.create(new File(this.dpPath), password, !needWriter);
		} catch (Exception e) {
			DatasetsLogger.getLogger().error(this.dpPath + " Could not create a Workbook from the stream: " + e.getMessage() + e.toString());
			return;
		}
	    if (workbook.getNumberOfSheets() < 1){
	        String msg = "The Excel workbook did not contain any data";
	        DatasetsLogger.getLogger().error(msg);
	        return;
	    }
	    // Only the first sheet is read or written; other sheets are ignored.
	    this.sheet = workbook.getSheetAt(0);
    }
}
