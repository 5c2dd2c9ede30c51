/*
 * Tests reading, paging, decrypting and saving an Excel workbook through the dataset cursor API.
 * Before each test, writeWorkbook builds a fresh workbook in a temporary directory, and the tests
 * open cursors on it through DataSetFactory or the TestFiles helpers. Data row numbers used in
 * paging are 1-based and count only rows below the header row.
 */
package com.hcl.products.onetest.datasets;

import static com.hcl.products.onetest.datasets.TestFiles.cursor;
import static com.hcl.products.onetest.datasets.TestFiles.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.options.DSAccessMode;
import com.hcl.products.onetest.datasets.options.DSFetchMode;
import com.hcl.products.onetest.datasets.options.DSOpenMode;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExcelTest {

	@TempDir
	Path dir;

	/**
	 * Path of the workbook built by writeWorkbook, reset before every test.
	 */
	private String xlsx;

	/**
	 * name, (no header), age, bonus = age * 1.5 (a formula); Ann has no value in the middle column
	 */
	@BeforeEach
	void writeWorkbook() throws Exception {
		Path file = dir.resolve("people.xlsx");
		try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(file)) {
			Sheet sheet = workbook.createSheet();
			// Null entries get no cell at all, so the header's second column is blank (expected
			// back as "Column2") and Ann's middle value is read as an empty string.
			Object[][] cells = { { "name", null, "age" }, { "Ann", null, 30 }, { "Bob", "b", 41 }, { "Cid", "c", 52 } };
			for (int r = 0; r < cells.length; r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < cells[r].length; c++) {
					if (cells[r][c] instanceof Integer) {
						row.createCell(c).setCellValue((Integer) cells[r][c]);
					} else if (cells[r][c] != null) {
						row.createCell(c).setCellValue((String) cells[r][c]);
					}
				}
				if (r == 0) {
					row.createCell(3).setCellValue("bonus");
				} else {
					// Sheet rows are 1-based in formulas, so r = 1 gives C2*1.5, which is 30 * 1.5
					// = 45 for Ann.
					row.createCell(3).setCellFormula("C" + (r + 1) + "*1.5");
				}
			}
			// Stores each formula's computed result in its cell, so the written file carries 45,
			// 61.5 and 78 as values.
			workbook.getCreationHelper().createFormulaEvaluator().evaluateAll();
			workbook.write(out);
		}
		xlsx = file.toString();
	}

	@Test
	void readsHeadersAndRowsInOrder() throws Exception {
		IDataSetCursor cursor = cursor(xlsx, DSAccessMode.READ);

		String metadata = Files.readString(Path.of(xlsx + ".metadata"));
		// The header row is not counted, so three data rows give a total of 3.
		assertTrue(metadata.contains("<colHdrs>name,Column2,age,bonus</colHdrs>"), metadata);
		assertTrue(metadata.contains("<totalRows>3</totalRows>"), metadata);
		DataSetRow ann = cursor.getNextRow();
		// A whole-number result is expected as "45", while a fractional one keeps its decimals, as
		// "61.5" shows.
		assertEquals(List.of("Ann", "", "30", "45"), ann.getValues());
		// Reading resumes after Ann; it asks for up to 5 rows, but only Bob and Cid remain.
		assertEquals(List.of("b", "c"), read(cursor, "Column2", 5));
		assertNull(cursor.getNextRow());

		IDataSetCursor wrapping = cursor(xlsx, DSOpenMode.PRIVATE, DSAccessMode.READ, DSFetchMode.SEQUENTIAL, true);
		// With wrapping on, the cursor goes back to the first data row after Cid instead of
		// returning null.
		assertEquals(List.of("Ann", "Bob", "Cid", "Ann"), read(wrapping, "name", 4));
	}

	@Test
	void pagesAndCountsDataRows() throws Exception {
		IDataSetCursor cursor = cursor(xlsx, DSAccessMode.READ);

		// Start and end are inclusive data row numbers, so 2 to 3 yields Bob and Cid.
		List<DataSetRow> page = cursor.getRows(2, 3);

		assertEquals(3, cursor.getTotalRows());
		assertEquals(2, page.size());
		assertEquals("Bob", page.get(0).getValue("name"));
		assertEquals("52", page.get(1).getValue("age"));
		assertEquals("61.5", page.get(0).getValue("bonus"));
		assertEquals(3, page.get(1).getRowNumber());
	}

	@Test
	void countsRowsPastABlankRow() throws Exception {
		// Sheet row 2 is never created, so the sheet has a blank row between Ann and Dan.
		Path file = dir.resolve("gap.xlsx");
		try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(file)) {
			Sheet sheet = workbook.createSheet();
			sheet.createRow(0).createCell(0).setCellValue("name");
			sheet.createRow(1).createCell(0).setCellValue("Ann");
			sheet.createRow(3).createCell(0).setCellValue("Dan");
			workbook.write(out);
		}
		IDataSetCursor cursor = cursor(file.toString(), DSAccessMode.READ);

		// The blank row still counts, so Ann, the blank row and Dan make three, and Dan is data
		// row 3.
		assertEquals(3, cursor.getTotalRows());
		assertEquals("Dan", cursor.getRows(3, 3).get(0).getValue("name"));
	}

	@Test
	void buildsHeadersWhenTheMetadataHasNone() throws Exception {
		CursorOptions options = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.READ, DSFetchMode.SEQUENTIAL, false,
				false, "");
		options.setMetadata(new DataSetMetadata());
		// With no column headers in the metadata, the cursor must derive them from the sheet's
		// header row.
		options.getMetadata().setColHdrs(null);

		IDataSetCursor cursor = DataSetFactory.getDataSet(xlsx).getCursor(options, null, false);

		assertEquals(List.of("name", "Column2", "age", "bonus"), cursor.getCursorMetadata().getColHdrs());
		assertEquals("Bob", cursor.getRows(2, 2).get(0).getValue("name"));
	}

	@Test
	void opensAPasswordProtectedWorkbook() throws Exception {
		Path file = dir.resolve("locked.xlsx");
		// Agile encryption wraps the whole xlsx in a POIFS container, so it opens only with the
		// password passed to getCursor.
		Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
		encryptor.confirmPassword("pw");
		try (POIFSFileSystem fs = new POIFSFileSystem(); OutputStream out = Files.newOutputStream(file)) {
			try (OutputStream data = encryptor.getDataStream(fs)) {
				Files.copy(Path.of(xlsx), data);
			}
			fs.writeFilesystem(out);
		}

		IDataSetCursor cursor = DataSetFactory.getDataSet(file.toString()).getCursor(new CursorOptions(
				DSOpenMode.PRIVATE, DSAccessMode.READ, DSFetchMode.SEQUENTIAL, false, false, ""), "pw");

		assertEquals(3, cursor.getTotalRows());
		assertEquals("Bob", cursor.getRows(2, 2).get(0).getValue("name"));
	}

	@Test
	void savesToTheWorkbookFileAndCloses() throws Exception {
		IDataSetCursor cursor = cursor(xlsx, DSAccessMode.OVERWRITE);
		// Clearing the modification time lets the next assertion prove that save rewrote the file.
		new File(xlsx).setLastModified(0);

		cursor.save();
		assertNotEquals(0, new File(xlsx).lastModified());
		cursor.close(false, false, false);

		assertTrue(cursor.isCursorClosed());
		// A new cursor still finds Ann, so saving kept the data intact.
		assertEquals("Ann", cursor(xlsx, DSAccessMode.READ).getNextRow().getValue("name"));
	}

	@Test
	void pagesFromTheDataStartRow() throws Exception {
		DataSet dataSet = DataSetFactory.getDataSet(xlsx);
		DataSetMetadata md = dataSet.getMetaData();
		// Sheet row 3 holds Bob, so data rows start there. persistMetaData and refreshMetaData
		// make the setting reach the cursor opened next.
		md.setDataStartRow(3);
		md.persistMetaData();
		dataSet.refreshMetaData();
		IDataSetCursor cursor = cursor(xlsx, DSAccessMode.READ);

		assertEquals("Bob", cursor.getNextRow().getValue("name"));
		// Paging numbers now count from the new start row, so rows 1 to 5 give only Bob and Cid.
		assertEquals(List.of("Bob", "Cid"), cursor.getRows(1, 5).stream().map(row -> row.getValue("name")).toList());
		assertEquals(2, cursor.getTotalRows());
	}
}
