/*
 * Tests editing CSV datasets through cursors and DataSetUtil: inserting, replacing, appending and
 * deleting rows, adding, deleting and renaming columns, find and replace, value rules from
 * metadata, and headerless files. Each test writes a small CSV into a JUnit temp directory with
 * TestFiles.write, edits it through TestFiles.cursor and compares the saved lines from
 * TestFiles.lines with the expected text.
 */
package com.hcl.products.onetest.datasets;

import static com.hcl.products.onetest.datasets.TestFiles.cursor;
import static com.hcl.products.onetest.datasets.TestFiles.lines;
import static com.hcl.products.onetest.datasets.TestFiles.read;
import static com.hcl.products.onetest.datasets.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.products.onetest.datasets.csv.DataSetRowCSV;
import com.hcl.products.onetest.datasets.nls.Messages;
import com.hcl.products.onetest.datasets.options.DSAccessMode;
import com.hcl.products.onetest.datasets.structures.DataSetFind;
import com.hcl.products.onetest.datasets.structures.DataSetFound;
import com.hcl.products.onetest.datasets.util.DataSetUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CsvEditTest {

	@TempDir
	Path dir;

	private static List<String> values(String... values) {
		return new ArrayList<>(Arrays.asList(values));
	}

	@Test
	void editedRowsAreSavedOrKeptInTempFile() throws Exception {
		String csv = write(dir, "e.csv", "a,b\n1,2\n3,4\n5,6\n");
		IDataSetCursor cursor = cursor(csv, DSAccessMode.OVERWRITE);

		// -1 appends; a row number inserts before that row, so x,y goes between 1,2 and 3,4.
		cursor.addRow(2, values("x", "y"), false);
		cursor.addRow(-1, values("end", "e"), false);
		// With true the row replaces row 1, so 1,2 becomes o,w instead of being pushed down.
		cursor.addRow(1, values("o", "w"), true);
		// A third value widens the dataset: the header gains Column3 and shorter rows get an empty
		// third cell.
		cursor.addRow(-1, values("p", "q", "r"), false);
		// The rows are now o,w then x,y then 3,4 then 5,6 then end,e then p,q,r, so row 3 is 3,4.
		cursor.deleteRow(3);
		cursor.setColumnValue(1, "b", "B");
		cursor.save();

		assertEquals(List.of("a,b,Column3", "o,B,", "x,y,", "5,6,", "end,e,", "p,q,r"), lines(csv));
		assertEquals(5, DataSetUtil.getRowCount(csv));

		cursor.deleteRow(1);
		// With these flags close hands back a temp file with the unsaved delete applied, while the
		// CSV keeps what save wrote, as the next two checks show.
		File temp = cursor.close(true, true, false);
		assertEquals(List.of("a,b,Column3", "x,y,", "5,6,", "end,e,", "p,q,r"), lines(temp.getPath()));
		assertEquals("o", DataSetUtil.getRow(csv).getValue("a"));
		temp.delete();
	}

	@Test
	void readWriteCursorAppendsAndSavesEveryRow() throws Exception {
		String csv = write(dir, "e.csv", "a,b\n1,2\n3,4\n");
		IDataSetCursor appending = cursor(csv, DSAccessMode.READWRITE);
		assertEquals(2, appending.getTotalRows());
		appending.addRow(-1, values("5", "6"), false);
		appending.addRow(-1, values("7", "8"), false);
		appending.close();
		// Gives the CSV the same timestamp as its metadata, so it is not seen as newer (unlike the
		// 2000 ms bump in CsvReadTest) and the count of 4 below comes from what the closing cursor
		// recorded.
		new File(csv).setLastModified(new File(csv + ".metadata").lastModified());
		assertEquals(List.of("a,b", "1,2", "3,4", "5,6", "7,8"), lines(csv));

		IDataSetCursor reading = cursor(csv, DSAccessMode.READWRITE);
		assertEquals(4, reading.getCursorMetadata().getTotalRows());
		assertEquals(List.of("2", "4", "6", "8"), read(reading, "b", 10));
		reading.addRow(-1, values("9", "10"), false);
		reading.changeColumnName("b", "B");
		reading.save();
		// Saving a READWRITE cursor writes every row, with the renamed header and the row added
		// before save.
		assertEquals(List.of("a,B", "1,2", "3,4", "5,6", "7,8", "9,10"), lines(csv));

		IDataSetCursor paging = cursor(csv, DSAccessMode.READWRITE);
		assertEquals(1, paging.getRows(1, 1).size());
		paging.addRow(-1, values("11", "12"), false);
		paging.close(true, false, false);
		assertEquals(List.of("a,B", "1,2", "3,4", "5,6", "7,8", "9,10", "11,12"), lines(csv));
		assertEquals(6, DataSetUtil.getRowCount(csv));
	}

	@Test
	void rowsAppendedToASavedFileStartOnTheirOwnLine() throws Exception {
		String csv = write(dir, "s.csv", "sku,qty\nA1,3\nB2,5\n");
		IDataSetCursor editing = cursor(csv, DSAccessMode.OVERWRITE);
		editing.setColumnValue(2, "qty", "6");
		editing.save();
		editing.close();

		// A new cursor appending after an OVERWRITE save must start its rows on a fresh line,
		// which both the expected lines and the qty values read back check.
		IDataSetCursor appending = cursor(csv, DSAccessMode.READWRITE);
		appending.addRow(-1, values("C3", "7"), false);
		appending.addRow(-1, values("D4", "9"), false);
		appending.close();

		assertEquals(List.of("sku,qty", "A1,3", "B2,6", "C3,7", "D4,9"), lines(csv));
		assertEquals(List.of("3", "6", "7", "9"), read(cursor(csv, DSAccessMode.READ), "qty", 10));
	}

	@Test
	void readWriteCursorEditsColumnsAfterReadingARow() throws Exception {
		String csv = write(dir, "c.csv", "a,b\n1,2\n3,4\n");
		IDataSetCursor cursor = cursor(csv, DSAccessMode.READWRITE);
		assertEquals("1", cursor.getNextRow().getValue("a"));

		// Adding a column after a row was read still rewrites every row on save, the read one
		// included, with an empty z cell.
		cursor.addColumn(-1, "z", null);
		cursor.save();

		assertEquals(List.of("a,b,z", "1,2,", "3,4,"), lines(csv));
	}

	@Test
	void columnsAreAddedDeletedAndRenamed() throws Exception {
		String csv = write(dir, "c.csv", "a,b\n1,2\n3,4\n");
		IDataSetCursor cursor = cursor(csv, DSAccessMode.OVERWRITE);

		// Position 2 inserts before b, with m1 and m2 filling the two rows in order; a null value
		// list leaves the cells empty.
		cursor.addColumn(2, "mid", List.of("m1", "m2"));
		cursor.addColumn(-1, "last", null);
		// The blank name becomes Column5, its place when added (a, mid, b, last, blank), and
		// deleting b later does not renumber it.
		cursor.addColumn(-1, "", null);
		cursor.deleteColumn("b");
		cursor.changeColumnName("a", "A");
		DataSetException unknown = assertThrows(DataSetException.class, () -> cursor.deleteColumn("nope"));
		assertThrows(DataSetException.class, () -> cursor.changeColumnName("nope", "x"));
		cursor.save();

		assertEquals(Messages.getString("InvalidColumn"), unknown.getMessage());
		assertEquals(List.of("A,mid,last,Column5", "1,m1,,", "3,m2,,"), lines(csv));
		assertEquals("m2", cursor.getRows(2, 2).get(0).getValue("mid"));
	}

	@Test
	void findAndReplaceModes() throws Exception {
		String csv = write(dir, "f.csv", "a,b\nFoo Bar,Apple\nbaz,apple pie\nqux,APPLE\n");
		IDataSetCursor cursor = cursor(csv, DSAccessMode.OVERWRITE);

		assertFound(cursor, new DataSetFind("apple", null, 1, 1, false, false, false, false), 1, 2);
		assertFound(cursor, new DataSetFind("apple", null, 1, 1, false, true, false, false), 2, 2);
		assertFound(cursor, new DataSetFind("APPLE", null, 1, 1, false, true, true, false), 3, 2);
		assertFound(cursor, new DataSetFind("baz", null, 1, 2, false, false, true, false), 2, 1);
		assertFound(cursor, new DataSetFind("q.X", null, 1, 1, false, false, false, true), 3, 1);
		// pie is only in row 2, before start row 3, and the search does not go back, so nothing is
		// found.
		assertFalse(cursor.findAndReplace(new DataSetFind("pie", null, 3, 1, false, false, false, false)).isFound());

		// Replace all turns Apple, apple and APPLE into pear and reports the last match, row 3
		// column 2.
		assertFound(cursor, new DataSetFind("apple", "pear", 1, 1, true, false, false, false), 3, 2);
		assertFound(cursor, new DataSetFind("foo (b.*)", "$1!", 1, 1, true, false, false, true), 1, 1);
		// Without replace all only the first e of pear pie changes, giving pEar pie; baz in column
		// 1 has no e.
		assertFound(cursor, new DataSetFind("e", "E", 2, 1, false, true, false, true), 2, 2);
		cursor.save();
		assertEquals(List.of("a,b", "Bar!,pear", "baz,pEar pie", "qux,pear"), lines(csv));
	}

	private static void assertFound(IDataSetCursor cursor, DataSetFind find, int row, int column)
			throws DataSetException {
		DataSetFound found = cursor.findAndReplace(find);
		assertTrue(found.isFound());
		assertEquals(row, found.getFoundRow());
		assertEquals(column, found.getFoundColumnIndex());
	}

	@Test
	void valueRulesHeaderRowsAndSeparatorFromMetadata() throws Exception {
		String csv = write(dir, "v.csv", "title\nx;y\nnotes\n;NULL\nEMPTY;\"z;z\"\n");
		DataSetMetadata md = DataSetFactory.getDataSet(csv).getMetaData();
		md.setSeparator(";");
		md.setColumnHeaderRow(2);
		md.setDataStartRow(4);
		md.setEmptyStringIsNull(true);
		md.setNullReplacement("NULL");
		md.setEmptyStringReplacement("EMPTY");
		md.persistMetaData();
		IDataSetCursor cursor = cursor(csv, DSAccessMode.OVERWRITE);

		DataSetRow first = cursor.getNextRow();
		DataSetRow second = cursor.getNextRow();
		// In ;NULL the empty x is null through emptyStringIsNull and the literal NULL in y is null
		// through the null replacement.
		assertNull(first.getValue("x"));
		assertNull(first.getValue("y"));
		first.changeValue("x", "set");
		assertEquals("set", first.getValue("x"));
		assertEquals("", second.getValue("x"));
		assertEquals("z;z", second.getValue("y"));
		((DataSetRowCSV) second).deleteValue(0);
		assertEquals("z;z", second.getValue("x"));

		cursor.addRow(-1, values("n1", "n2"), false);
		cursor.save();
		cursor.deleteRow(1);
		cursor.save();
		// After the first data row is deleted, the second is written as EMPTY;"z;z", not as the
		// row object shifted by deleteValue, and the lines before the data stay.
		assertEquals(List.of("title", "x;y", "notes", "EMPTY;\"z;z\"", "n1;n2"), lines(csv));
	}

	@Test
	void headerlessRowsAreAddedSavedAndReadBack() throws Exception {
		String csv = write(dir, "h.csv", "1;\n3;4\n");
		DataSet dataSet = DataSetFactory.getDataSet(csv);
		DataSetMetadata md = dataSet.getMetaData();
		md.setSeparator(";");
		md.setColumnHeaderRow(0);
		md.setDataStartRow(1);
		md.setEmptyStringIsNull(true);
		md.persistMetaData();
		dataSet.refreshMetaData();
		IDataSetCursor cursor = cursor(csv, DSAccessMode.OVERWRITE);

		cursor.addRow(-1, values("5", "6"), false);
		cursor.save();
		assertEquals(List.of("1;", "3;4", "5;6"), lines(csv));
		IDataSetCursor appending = cursor(csv, DSAccessMode.READWRITE);
		appending.addRow(-1, values("7", "8"), false);
		appending.close();

		List<DataSetRow> rows = cursor(csv, DSAccessMode.READ).getRows(1, 5);
		assertEquals(4, rows.size());
		// Even with emptyStringIsNull set, getValues keeps the empty second value of 1; as an
		// empty string.
		assertEquals(List.of("1", ""), rows.get(0).getValues());
		assertEquals(List.of("5", "6"), rows.get(2).getValues());
	}

	@Test
	void dataSetUtilCreatesAndEditsFiles() throws Exception {
		String csv = dir.resolve("made/gen.csv").toString();
		DataSetUtil.createCSVFile(csv, 3, 2, null);
		assertEquals(List.of("Column1,Column2,Column3", ",,", ",,"), lines(csv));

		DataSetUtil.updateColumns(csv, List.of("Column1"), List.of("first"));
		DataSetUtil.setColumnValue(csv, 2, "Column2", "v");
		// The new column gets x only in the first data row; the second row's added cell stays
		// empty.
		DataSetUtil.addColumn(csv, "added", "x");
		assertEquals(List.of("first,Column2,Column3,added", ",,,x", ",v,,"), lines(csv));
		assertEquals("x", DataSetUtil.getRow(csv).getValue("added"));

		String vars = dir.resolve("vars.csv").toString();
		DataSetUtil.createDataSet(vars, "v1,v2", "a,b");
		assertEquals("b", DataSetUtil.getRow(vars).getValue("v2"));
		// The metadata stays beside vars.csv while its display name becomes the file name and its
		// display path the given moved path.
		DataSetUtil.fixMetadata(Path.of(vars), dir.resolve("moved/vars.csv").toString());
		DataSetMetadata md = new DataSetMetadata(vars + ".metadata");
		assertEquals("vars.csv", md.getDisplayName());
		assertEquals(dir.resolve("moved/vars.csv").toString(), md.getDisplayPath());
		assertTrue(Files.exists(Path.of(vars + ".metadata")));
	}
}
