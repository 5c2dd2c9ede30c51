package com.hcl.products.onetest.datasets.util;

import com.hcl.products.onetest.datasets.DataSet;
import com.hcl.products.onetest.datasets.DataSetException;
import com.hcl.products.onetest.datasets.DataSetFactory;
import com.hcl.products.onetest.datasets.DataSetMetadata;
import com.hcl.products.onetest.datasets.DataSetRow;
import com.hcl.products.onetest.datasets.IDataSetCursor;
import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.options.DSAccessMode;
import com.hcl.products.onetest.datasets.options.DSFetchMode;
import com.hcl.products.onetest.datasets.options.DSOpenMode;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;

/**
 * Class with static utility methods around datasets and cursors. These methods help
 * to ease the amount of code needed to be written when working with datasets.
 * 
 * 
 */
public abstract class DataSetUtil {
	
	private DataSetUtil() {

	}
	
	private static final String COLUMN_PREFIX = "Column";
	
	/**
	 * Creates a CSV file with auto-generated column names.
	 * @param fileLocation full file path
	 * @param numCols number of columns to create
	 * @param numRows number of rows to create
	 * @param colPrefix prefix to use for column names (default is "Column")
	 */
	public static void createCSVFile(String fileLocation, int numCols, int numRows, String colPrefix) {
		if(colPrefix == null) {
			colPrefix = COLUMN_PREFIX;
		}
		
		// The directory is taken up to the last '/'. Without one, substring throws, and that is
		// caught and logged. The write below is still tried.
		if (!(new File(fileLocation).exists())) {
            try {
            	File directory = new File(fileLocation.substring(0, fileLocation.lastIndexOf('/')));
            	if(!directory.exists()) {
            		Files.createDirectories(directory.toPath());
            	}
                File file = new File(fileLocation);
                Files.createFile(file.toPath());

            } catch (Exception e1) {
                DatasetsLogger.getLogger().warn("unable to create file {}", fileLocation, e1);
            }
        }
		
		// false truncates, so any existing content is replaced.
		try (FileOutputStream outputStream = new FileOutputStream(fileLocation, false);
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
				BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter, 65536);) {
		     boolean needSep = false;
		     // With no columns, the file is left empty.
		     if (numCols == 0)
		         return;
		     for (int i = 0; i < numCols; i++) {
		         if (needSep)
		             bufferedWriter.write(',');
		         // Headers are the prefix plus a 1-based number, e.g. 3 columns give
		         // Column1,Column2,Column3.
		         bufferedWriter.write(colPrefix + Integer.toString(i + 1));
		         needSep = true;
		     }
		     bufferedWriter.newLine();
		     
		     // An empty row is numCols - 1 commas, e.g. ",," for 3 columns; the else branch
		     // appends nothing.
		     StringBuilder strRow = new StringBuilder();
		     needSep = false;
		     for (int i = 0; i < numCols; i++) {
		         if (needSep)
		             strRow.append(',');
		         else
		        	 strRow.append("");
		         needSep = true;
		     }
		     String theRow = strRow.toString();
		     
		     for(int i = 0; i < numRows; i++) {
		    	 bufferedWriter.write(theRow);
		    	 bufferedWriter.newLine();
		     }
		     
		     bufferedWriter.flush();
		} catch(FileNotFoundException fe) {
			DatasetsLogger.getLogger().error("FileNotFoundException ", fe);
		} catch(IOException ie) {
			DatasetsLogger.getLogger().error("IOException ", ie);
		}
	}
	
	/**
	 * Updates columns in a dataset. It uses the cursor to replace the existing columns.
	 * 
	 * @param fileLocation full file path
	 * @param cols list of existing column names
	 * @param newcols list of new columns
	 * @throws DataSetException 
	 */
	public static void updateColumns(String fileLocation, List<String> cols, List<String> newcols) 
			throws DataSetException {
		// cols and newcols are paired by position, so newcols must be at least as long as cols.
		// Nothing is saved until every rename is done.
		DataSet ds = DataSetFactory.getDataSet(fileLocation);
		CursorOptions dso = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.OVERWRITE,
				DSFetchMode.SEQUENTIAL, false, false, "");
		IDataSetCursor dst;
		
		dst = ds.getCursor(dso);
		
		int i = 0;
		for (String col : cols) {
			dst.changeColumnName(col, newcols.get(i));
			i++;
		}
		
		dst.save();
		dst.close();	
	}
	
	/**
	 * This method is used to get the total rows present in csv file. 
	 *
	 * @param fileLocation
	 * @return rowcount 
	 * @throws DataSetException 
	 */
	public static long getRowCount(String fileLocation) throws DataSetException
	{
		// The count is read from the metadata without opening a cursor.
		DataSet ds = DataSetFactory.getDataSet(fileLocation);
		return ds.getMetaData().getTotalRows();
	}
	
	/**
	 * This method is used to get the first row present in the CSV file. 
	 *
	 * @param fileLocation
	 * @return {@link DataSetRow}
	 * @throws DataSetException 
	 */
	public static DataSetRow getRow(String fileLocation)throws DataSetException 
	{
		DataSet ds = DataSetFactory.getDataSet(fileLocation);
		CursorOptions dso = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.READ,
				DSFetchMode.SEQUENTIAL, false, false, "");
		IDataSetCursor dst;
		
		dst = ds.getCursor(dso);
		DataSetRow row = dst.getNextRow();
		dst.close();
		return row;
	}


	/**
	 * Set a column value for a specific row to the a string and saves the dataset.
	 * 
	 * @param fileLocation full file path
	 * @param i row to change
	 * @param columnName column to update
	 * @param value value to update column to
	 * @throws DataSetException 
	 */
	public static void setColumnValue(String fileLocation, int i, String columnName, String value)
			throws DataSetException {
		DataSet ds = DataSetFactory.getDataSet(fileLocation);
		CursorOptions dso = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.OVERWRITE,
				DSFetchMode.SEQUENTIAL, false, false, "");
		IDataSetCursor dst = ds.getCursor(dso);
		
		dst.setColumnValue(i, columnName, value);
		
		dst.save();
		dst.close();
	}
	
	/**
	 * Adds a new column at the last position in the csv file.
	 *
	 * @param fileLocation full file path
	 * @param colName - header of new column
	 * @param selectedText - value for the added column, may be null
	 * @throws DataSetException 
	 */
	public static void addColumn(String fileLocation, String colName , String selectedText) throws DataSetException
	{
		DataSet ds = DataSetFactory.getDataSet(fileLocation);
		CursorOptions dso = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.OVERWRITE,
				DSFetchMode.SEQUENTIAL, false, false, "");
		IDataSetCursor dst = ds.getCursor(dso);
		
		// Position -1 is passed for the last position. A null selectedText passes null rather than
		// a one-item list.
		dst.addColumn(-1, colName, (selectedText == null) ? null : Arrays.asList(selectedText));
		
		dst.save();
		dst.close();
	}	
	
	/**
	 * Updates the display name and display path in the metadata of the data set
	 * at fileLocation to match newDSPath, and persists the metadata.
	 * 
	 * @param fileLocation full file path
	 * @param newDSPath new data set path
	 */
	public static void fixMetadata(Path fileLocation, String newDSPath) {
		// The dataset is loaded from its current location; only its metadata is changed.
		DataSet ds = DataSetFactory.getDataSet(fileLocation.toString());
		
		newDSPath = adjustFilePath(newDSPath);
		fixMetadataWithRenamedDirectoryStructure(newDSPath, ds);
	}

	private static void fixMetadataWithRenamedDirectoryStructure(String newDSPath, DataSet ds) {
		DataSetMetadata md = ds.getMetaData();
		md.setDisplayName(newDSPath.substring(newDSPath.lastIndexOf(File.separator) + 1));
		md.setDisplayPath(newDSPath);
		md.persistMetaData();
	}
	
	/**
	 * Updates the display name and display path in the metadata of the data set
	 * at newDSPath, and persists the metadata.
	 * @param newDSPath
	 */
	public static void fixMetadataWithRenamedDirectoryStructure(String newDSPath) {
		// The dataset is looked up at newDSPath itself.
		fixMetadataWithRenamedDirectoryStructure(newDSPath, DataSetFactory.getDataSet(newDSPath));
	}
	
	/**
	 * Creates a new dataset 
	 * @param path location to write the dataset to
	 * @param varName first row of data to write, including to any variable names
	 * @param varData second row to write, including any data related to variables
	 */
	public static void createDataSet(String path, String varName, String varData) {
		List<String> lines = Arrays.asList(varName, varData);
		try {
			// CREATE_NEW fails if the file exists; the error is logged and the file is left as it
			// was. Lines are written as UTF-8.
			Files.write(Paths.get(path), lines, StandardOpenOption.CREATE_NEW);
		} catch (IOException e) {
			DatasetsLogger.getLogger().error("Unable to create dataset {}", path, e);
		}
	}
	
	/**
	 * Gets the path of a file, specifically slashes, based on the OS Java is running on.
	 * @param path unmodified file path
	 * @return path separator adjusted for OS
	 */
	public static String adjustFilePath(String path) {
		/*windows*/
		if (File.separator.equals("\\")) {
			return path.replace("/", "\\");
		}
		/*unix*/
		else if(File.separator.equals("/")) {
			return path.replaceAll("\\\\", "/");
		}
		return path;
	}
	
	/**
	 * Side files are named by appending to the full path, e.g. "data.csv" gives
	 * "data.csv.metadata".
	 */
	public static Path createMetadataPath(String dsPath) {
		return Paths.get(dsPath + ".metadata");
	}
	
	public static Path createJournalPath(String dsPath) {
		return Paths.get(dsPath + ".journal");
	}
}
