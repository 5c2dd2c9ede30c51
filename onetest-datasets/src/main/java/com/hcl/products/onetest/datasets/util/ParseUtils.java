package com.hcl.products.onetest.datasets.util;

import com.hcl.products.onetest.datasets.DataSetMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses and writes the records of delimited (CSV) data. A field that holds the separator, a quote or a line
 * break is quoted, and its quotes are doubled. A record's only field is quoted too when it is empty, so that the
 * record is not read as one with no values.
 */
public abstract class ParseUtils {

	private static final char QUOTE = '"';

	private ParseUtils() {

	}

	/**
	 * Splits one record into its values, added to values. An empty record has no values.
	 */
	public static void parseString(String row, List<String> values, String separator) {
		// Null is treated like an empty record and also gives no values, not one empty value.
		if (row == null || row.isEmpty()) {
			return;
		}
		StringBuilder value = new StringBuilder();
		boolean quoted = false;
		int i = 0;
		while (i < row.length()) {
			char c = row.charAt(i);
			// Inside quotes, a doubled quote stands for one quote and a single quote closes the
			// field. Separators and line breaks are kept as text.
			if (quoted) {
				if (c != QUOTE) {
					value.append(c);
				} else if (i + 1 < row.length() && row.charAt(i + 1) == QUOTE) {
					value.append(QUOTE);
					i++;
				} else {
					quoted = false;
				}
				i++;
			} else if (row.startsWith(separator, i)) {
				values.add(value.toString());
				value.setLength(0);
				i += separator.length();
			} else {
				// A quote opens a quoted field only as the first character of a value. Anywhere
				// else it is kept as text, so ab"c is read as it stands.
				if (c == QUOTE && value.length() == 0) {
					quoted = true;
				} else {
					value.append(c);
				}
				i++;
			}
		}
		// The last value is added even when empty, so "a," gives two values, "a" and "".
		values.add(value.toString());
	}

	/**
	 * Joins the values into one record, quoting where needed, so that parseString gives them back
	 */
	public static String createString(List<String> values, String separator) {
		StringBuilder row = new StringBuilder();
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				row.append(separator);
			}
			String value = values.get(i) == null ? "" : values.get(i);
			if (value.contains(separator) || value.indexOf(QUOTE) != -1 || value.indexOf('\n') != -1
					|| value.indexOf('\r') != -1 || (value.isEmpty() && values.size() == 1)) {
				row.append(QUOTE).append(value.replace("\"", "\"\"")).append(QUOTE);
			} else {
				row.append(value);
			}
		}
		return row.toString();
	}

	/**
	 * @param line - one line of the file
	 * @param inQuote - true if a quoted field was open when the line started
	 * @return true if a quoted field is still open at the end of the line
	 */
	public static boolean processLine(String line, boolean inQuote) {
		for (int i = 0; i < line.length(); i++) {
			// A doubled quote toggles twice and leaves the state as it was, so escaped quotes do
			// not end the field.
			if (line.charAt(i) == QUOTE) {
				inQuote = !inQuote;
			}
		}
		return inQuote;
	}

	/**
	 * Sets the metadata's column names from a header line, replacing any it had
	 */
	public static void parseHeaders(String line, DataSetMetadata md, String separator) {
		List<String> hdrs = new ArrayList<>();
		parseString(line, hdrs, separator);
		md.setColHdrs(hdrs);
	}

	/**
	 * Maps each of the metadata's column names to its index
	 */
	public static void indexHeaders(DataSetMetadata md) {
		Map<String, Integer> indexed = new HashMap<>();
		for (int i = 0; i < md.getColHdrs().size(); i++) {
			// With duplicate names, the last index wins.
			indexed.put(md.getColHdrs().get(i), i);
		}
		md.setColHdrsIndexed(indexed);
	}
}
