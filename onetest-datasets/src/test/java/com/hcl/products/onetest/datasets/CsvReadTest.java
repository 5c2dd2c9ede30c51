/*
 * Tests reading CSV datasets: metadata written on open and refreshed when the file is newer,
 * quoted and multi-line fields, sequential, wrapped, random and shuffled fetching, paging, and how
 * shared and private cursors keep their place across close and save. Each test writes NAMES or
 * PEOPLE into a temp directory and reads one column through TestFiles.read.
 */
package com.hcl.products.onetest.datasets;

import static com.hcl.products.onetest.datasets.TestFiles.cursor;
import static com.hcl.products.onetest.datasets.TestFiles.read;
import static com.hcl.products.onetest.datasets.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.products.onetest.datasets.options.DSAccessMode;
import com.hcl.products.onetest.datasets.options.DSFetchMode;
import com.hcl.products.onetest.datasets.options.DSOpenMode;
import com.hcl.products.onetest.datasets.util.DataSetUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CsvReadTest {

	private static final String NAMES = "id,name,city\n1,Ann,Paris\n2,Bob,Rome\n3,Cid,Oslo\n4,Dee,Lima\n5,Eve,Kyiv\n";

	/**
	 * Four records on five lines: Bob's city is Rome, "IT" once the doubled quotes are undone, and
	 * Cid's city spans two lines inside quotes.
	 */
	private static final String PEOPLE = "name,city\nAnn,Paris\nBob,\"Rome, \"\"IT\"\"\"\nCid,\"two\nlines\"\nDee,Oslo\n";

	@TempDir
	Path dir;

	@Test
	void openWritesMetadataAndRefreshesItWhenFileChanges() throws Exception {
		String csv = write(dir, "people.csv", PEOPLE);

		DataSetFactory.getDataSet(csv);

		String metadata = Files.readString(Path.of(csv + ".metadata"));
		assertTrue(metadata.contains("<colHdrs>name,city</colHdrs>"), metadata);
		assertEquals(4, DataSetUtil.getRowCount(csv));

		Files.writeString(Path.of(csv), PEOPLE + "Eve,Rome\n");
		// Makes the file 2000 ms newer than its metadata, so the count is recomputed as 5.
		new File(csv).setLastModified(new File(csv + ".metadata").lastModified() + 2000);
		assertEquals(5, DataSetUtil.getRowCount(csv));
	}

	@Test
	void readsInOrderWithWrapPagingAndReset() throws Exception {
		String csv = write(dir, "people.csv", PEOPLE);
		IDataSetCursor cursor = cursor(csv, DSAccessMode.READ);

		// The line break inside the quoted field is read back as System.lineSeparator().
		assertEquals(List.of("Paris", "Rome, \"IT\"", "two" + System.lineSeparator() + "lines", "Oslo"),
				read(cursor, "city", 10));
		cursor.reset();
		assertEquals("Ann", cursor.getNextRow().getValue("name"));
		// Rows 2 to 3 inclusive give two rows, numbered by data row from 1.
		List<DataSetRow> page = cursor.getRows(2, 3);
		assertEquals(2, page.size());
		assertEquals("Bob", page.get(0).getValue("name"));
		assertEquals(3, page.get(1).getRowNumber());
		cursor.close();

		IDataSetCursor wrapping = cursor(csv, DSOpenMode.PRIVATE, DSAccessMode.READ, DSFetchMode.SEQUENTIAL, true);
		assertEquals(List.of("Ann", "Bob", "Cid", "Dee", "Ann", "Bob"), read(wrapping, "name", 6));
	}

	@Test
	void randomAndShuffledGiveRowsOfTheFile() throws Exception {
		String csv = write(dir, "people.csv", PEOPLE);
		Set<String> names = Set.of("Ann", "Bob", "Cid", "Dee");

		// RANDOM may repeat rows and fills all 20 reads, while SHUFFLED gives each of the 4 rows
		// once and then stops.
		List<String> random = read(cursor(csv, DSOpenMode.PRIVATE, DSAccessMode.READ, DSFetchMode.RANDOM, false),
				"name", 20);
		List<String> shuffled = read(
				cursor(csv, DSOpenMode.PRIVATE, DSAccessMode.READ, DSFetchMode.SHUFFLED, false), "name", 20);

		assertEquals(20, random.size());
		assertTrue(names.containsAll(random), random.toString());
		assertEquals(4, shuffled.size());
		assertEquals(names, new HashSet<>(shuffled));
	}

	@Test
	void countingAndSavingKeepTheReadPlaceOfSharedCursors() throws Exception {
		String csv = write(dir, "people.csv", NAMES);
		IDataSetCursor first = cursor(csv, DSOpenMode.SHARED_ALL, DSAccessMode.READ, DSFetchMode.SEQUENTIAL, false);
		assertEquals(5, first.getTotalRows());
		assertEquals("Ann", first.getNextRow().getValue("name"));
		assertEquals(5, first.getTotalRows());
		assertEquals("Bob", first.getNextRow().getValue("name"));
		// Closing with these flags keeps the shared place, so the next shared cursor continues at
		// Cid; the getTotalRows calls did not move it.
		first.close(true, false, false);

		IDataSetCursor next = cursor(csv, DSOpenMode.SHARED_ALL, DSAccessMode.READ, DSFetchMode.SEQUENTIAL, false);
		assertEquals("Cid", next.getNextRow().getValue("name"));
		next.save();
		// save records the shared place as 4, Dee's row number, the next to be read.
		assertEquals(4, DataSetFactory.getDataSet(csv).getMetaData().getCurrentRow());
		assertEquals(List.of("Dee", "Eve"), read(next, "name", 10));
		next.close(true, false, false);

		// Once the shared place has passed Eve, a new shared cursor starts again from Ann.
		assertEquals("Ann", cursor(csv, DSOpenMode.SHARED_ALL, DSAccessMode.READ, DSFetchMode.SEQUENTIAL, false)
				.getNextRow().getValue("name"));
		IDataSetCursor own = cursor(csv, DSAccessMode.READ);
		assertEquals("Ann", own.getNextRow().getValue("name"));
		// Saving a PRIVATE cursor does not move its place, so it goes on with Bob.
		own.save();
		assertEquals("Bob", own.getNextRow().getValue("name"));
		assertEquals(List.of("id", "name", "city"), own.getCursorMetadata().getColHdrs());
	}

	@Test
	void pagingDoesNotMoveTheReadPlaceOfAWrapCursor() throws Exception {
		String csv = write(dir, "people.csv", NAMES);
		IDataSetCursor wrapping = cursor(csv, DSOpenMode.PRIVATE, DSAccessMode.READ, DSFetchMode.SEQUENTIAL, true);
		assertEquals(List.of("Ann", "Bob"), read(wrapping, "name", 2));

		// Asking for rows 1 to 6 returns the 5 there are and leaves the wrap cursor's place after
		// Bob.
		assertEquals(5, wrapping.getRows(1, 6).size());

		assertEquals(List.of("Cid", "Dee", "Eve", "Ann"), read(wrapping, "name", 4));
	}
}
