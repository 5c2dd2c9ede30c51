package com.hcl.products.onetest.datasets;

import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.options.DSAccessMode;
import com.hcl.products.onetest.datasets.options.DSFetchMode;
import com.hcl.products.onetest.datasets.options.DSOpenMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the tests' datasets and opens cursors on them as a caller does.
 */
final class TestFiles {

	private TestFiles() {

	}

	static String write(Path dir, String name, String content) throws IOException {
		Path file = dir.resolve(name);
		// Creates the file or overwrites it, written as UTF-8.
		Files.writeString(file, content);
		return file.toString();
	}

	static IDataSetCursor cursor(String path, DSOpenMode open, DSAccessMode access, DSFetchMode fetch, boolean wrap)
			throws DataSetException {
		return DataSetFactory.getDataSet(path).getCursor(new CursorOptions(open, access, fetch, wrap, false, ""));
	}

	static IDataSetCursor cursor(String path, DSAccessMode access) throws DataSetException {
		// Private, sequential, non-wrapping cursor; only the access mode varies between tests.
		return cursor(path, DSOpenMode.PRIVATE, access, DSFetchMode.SEQUENTIAL, false);
	}

	/**
	 * The value of column of each row the cursor gives, until it gives null or max rows
	 */
	static List<String> read(IDataSetCursor cursor, String column, int max) {
		List<String> values = new ArrayList<>();
		DataSetRow row;
		// Checking the count first means no row is fetched, and so consumed from the cursor, once
		// max values are held.
		while (values.size() < max && (row = cursor.getNextRow()) != null) {
			values.add(row.getValue(column));
		}
		return values;
	}

	static List<String> lines(String path) throws IOException {
		// Read as UTF-8, matching how write stores the file.
		return Files.readAllLines(Path.of(path));
	}
}
