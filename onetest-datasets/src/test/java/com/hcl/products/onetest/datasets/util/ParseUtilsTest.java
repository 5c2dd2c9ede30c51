/*
 * Tests that values written by ParseUtils.createString come back unchanged from parseString, for
 * both "," and "||" separators, including values with commas, quotes, newlines or no content. Also
 * tests that processLine reports whether a quoted field is still open at the end of a line.
 */
package com.hcl.products.onetest.datasets.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ParseUtilsTest {

	@Test
	void valuesSurviveWriteAndParse() {
		List<String> values = List.of("plain", "a,b", "say \"hi\"", "two\nlines", "", "x||y");

		for (String separator : new String[] { ",", "||" }) {
			List<String> parsed = new ArrayList<>();
			ParseUtils.parseString(ParseUtils.createString(values, separator), parsed, separator);
			assertEquals(values, parsed);
		}
	}

	@Test
	void openQuoteCarriesToNextLine() {
		assertTrue(ParseUtils.processLine("1,\"first", false));
		assertFalse(ParseUtils.processLine("second\",2", true));
		// Doubled quotes inside a field are escapes, so the field closes on this line.
		assertFalse(ParseUtils.processLine("1,\"quoted \"\"x\"\"\",2", false));
	}
}
