/*
 * Reads a CSV data file record by record, appends rows to it, and rewrites it whole. open creates
 * a UTF-8 reader and, on request, an append writer on the same file. readNextFullRowFromFile joins
 * physical lines into one record while a quoted field stays open, and writeLine appends and
 * flushes one row. save writes pre-header lines, the header, pre-data rows and rows to a temporary
 * file and then moves it over the data file. resetReader rewinds only the reader and leaves any
 * append writer open; open must run before save, since save moves onto the file that open set.
 */
package com.hcl.products.onetest.datasets.csv;

import com.hcl.products.onetest.datasets.DataSetException;
import com.hcl.products.onetest.datasets.internal.IDataSetFileHandler;
import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.util.DatasetsLogger;
import com.hcl.products.onetest.datasets.util.ParseUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/** Internal use class - not to be documented for end users
 * @exclude */
public class CSVFileHandler implements IDataSetFileHandler
{	
	InputStreamReader isr = null;
	FileOutputStream os = null;
	OutputStreamWriter osw = null;
	BufferedReader dpReader = null;
	BufferedWriter appendWriter = null;
	File dpFile = null;
	String dpPath;
	/**
	 * Count of column headers; readNextFullRowFromFile uses it only to decide whether an empty
	 * line counts as a row.
	 */
	int numColHdrs = 0;
	
	CSVFileHandler(String path)
	{
		dpPath = path;
	}
	
	@Override
	public void open(boolean needWriter)
	{
		// A reader that is already open means the handler is open; save and close set dpReader to
		// null, so the next call opens the file again.
		if (dpReader != null)
		{
			return;
		}
		
		dpFile = new File(dpPath);
		try
		{
			isr = new InputStreamReader(new FileInputStream(dpFile), StandardCharsets.UTF_8);
			dpReader = new BufferedReader(isr, 65536);
			if (needWriter)
			{
				// Append mode, so writeLine adds to the end of the existing content while dpReader
				// reads from the start.
				os = new FileOutputStream(dpFile, true);
				osw = new OutputStreamWriter(os, StandardCharsets.UTF_8);
				appendWriter = new BufferedWriter(osw, 65536);
			}
		}
		catch (FileNotFoundException e) 
		{
			// A missing file is only logged, not thrown, and the reader fields stay null.
			DatasetsLogger.getLogger().error("Unable to open file ", e);
		}
	}
	
	public void setNumColHdrs(int numColHdrs)
	{
		this.numColHdrs = numColHdrs;
	}
	
	public String readNextFullRowFromFile()
	{
		StringBuilder tmpLine = new StringBuilder();
		String line;
		boolean inQuote = false;
		try
		{
			// loop to read the next line(s) of multi line(s) record in case of quoted field
			while ((line = dpReader.readLine()) != null)
			{
				// An empty line is taken as the end of the data, except with one column and an
				// open append writer, where it is read as a row whose only value is empty.
				if (line.isEmpty() && !(numColHdrs == 1 && appendWriter != null))
				{
					DatasetsLogger.getLogger().debug("End of file reached due to empty line in file.");
					return null;
				}
				else
				{
					tmpLine.append(line);
					// A false result from ParseUtils.processLine ends the record; otherwise a
					// quoted field is still open, so the next physical line is joined after a line
					// separator, and a record whose quoted field holds a line break comes back as
					// one string.
					if (!ParseUtils.processLine(line, inQuote))
					{
						return tmpLine.toString();
					}
					else
					{
						inQuote = true;
						tmpLine.append(System.lineSeparator());
					}
				}
			}
		}
		catch (IOException e)
		{
			DatasetsLogger.getLogger().error("readNextFullRowFromFile encountered unexpected error ", e);
		}
		// Reached at end of file or after a read error; any partly joined quoted record is dropped
		// then.
		return null;
	}

	@Override
	public File save(CursorOptions cursorOptions, List<String> preHeaders, List<String> preRows, List<String> rows, boolean keepTemp)
			throws DataSetException 
	{
		try
		{
			// The append writer is flushed and closed first, so the rows it added are on disk and
			// it holds no stream on the file being replaced.
			if (appendWriter != null)
			{
				appendWriter.flush();
				appendWriter.close();
			}
			File tmpFile = File.createTempFile("dataset","csv");
			try (FileOutputStream oss = new FileOutputStream(tmpFile, false);
					OutputStreamWriter ossr = new OutputStreamWriter(oss, StandardCharsets.UTF_8);
					BufferedWriter dpWriter = new BufferedWriter(ossr, 65536)) 
			{	
				if (preHeaders != null)
				{
					writeRows(preHeaders, dpWriter, true);
				}
				if (cursorOptions.getMetadata().getColumnHeaderRow() > 0)
				{
					String hdrs = ParseUtils.createString(cursorOptions.getMetadata().getColHdrs(), cursorOptions.getMetadata().getSeparator());
					if (preHeaders != null)
					{
						dpWriter.newLine();
					}
					dpWriter.write(hdrs);
				}
				// with no header row, nothing is written before the first line: no line break before it
				boolean first = cursorOptions.getMetadata().getColumnHeaderRow() <= 0;
				if (preRows != null)
				{
					writeRows(preRows, dpWriter, first);
					// Line breaks go between rows, so first stays true only while nothing has been
					// written. Example: header row 1, preRows empty and rows [a, b] give the
					// header, a and b, each on its own line, with a final break.
					first = first && preRows.isEmpty();
				}

				writeRows(rows, dpWriter, first);
				// writeRows already ends an empty last row with a break, so one is added here only
				// otherwise; an empty rows list still gets the closing break.
				if (rows.isEmpty() || !rows.get(rows.size() - 1).isEmpty())
				{
					// end the last row as writeLine does, so that appended rows start on their own line
					dpWriter.newLine();
				}
				cursorOptions.getMetadata().setTotalRows(rows.size());
				// Keeps the empty-line rule in readNextFullRowFromFile in step with the headers
				// just written.
				numColHdrs = cursorOptions.getMetadata().getColHdrs().size();
				// need to close the old reader as the file gets renamed so the old reader reference is not valid
				dpWriter.flush();
				if (dpReader != null)
				{
					dpReader.close();
				}
				// Null makes the next open create a fresh reader instead of returning early.
				dpReader = null;
			}
			// With keepTemp the data file is left untouched and the caller gets the temporary
			// file; otherwise the temporary file replaces the data file and null is returned.
			if (keepTemp)
			{
				return tmpFile;
			}
			else
			{
				Files.move(tmpFile.toPath(), dpFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		catch (IOException e) 
		{
			// Any IOException, whether from writing or from the move, surfaces as this
			// DataSetException.
			throw new DataSetException("Save failed because the file is already open", e.toString());
		}
		return null;
	}

	/**
	 * Puts a line break before every row except the first one when first is true; an empty last
	 * row is also followed by a break, so it stays a line of its own.
	 */
	private void writeRows(List<String> rows, BufferedWriter dpWriter, boolean first) throws IOException 
	{
		for (int i=0; i<rows.size(); i++)
		{
			String row = rows.get(i);

			if (first)
			{
				first = false;
			}
			else
			{
				dpWriter.newLine();	
			}
			dpWriter.write(row);
			if (i + 1 == rows.size() && row.isEmpty())
			{
				dpWriter.newLine();	
			}						
		}
	}

	@Override
	public void close() 
	{
		close(true);
	}

	/**
	 * Always closes the reader side, but the append writer side only when closeWriter is set,
	 * which lets resetReader rewind reading without losing the writer.
	 */
	private void close(boolean closeWriter)
	{
		try
		{
			if (isr != null)
			{
				isr.close();
			}
			if (dpReader != null) 
			{
				dpReader.close();
			}
			isr = null;
			dpReader = null;

			if (closeWriter)
			{
				if (appendWriter != null)
				{
					appendWriter.close();
				}
				if (osw != null)
				{
					osw.close();
				}
				if (os != null)
				{
					os.close();
				}
				appendWriter = null;
				osw = null;
				os = null;
			}
		}      
		catch (IOException e) 
		{
			DatasetsLogger.getLogger().debug("Failed to close the file ", e);
		}
	}

	@Override
	public void writeLine(String row) 
	{
		try
		{
			// Does nothing when open ran without a writer; each row is flushed at once, so a
			// reader opened on the file afterwards can read it.
			if (appendWriter != null)
			{
				appendWriter.write(row);
				appendWriter.newLine();
				appendWriter.flush();
			}
		}
		catch (IOException e) 
		{
			DatasetsLogger.getLogger().error("Failed to write line ", e);
		}
	}

	@Override
	public void resetReader() 
	{
		// close(false) nulls dpReader, so open(false) creates a new reader at the start of the
		// file, while the existing append writer is kept.
		close(false);
		open(false);
	}
}
