package com.hcl.products.onetest.datasets.structures;

import java.util.regex.Pattern;

/**
 * The arguments of a find (and replace). Rows and columns are numbered from 1.
 */
public class DataSetFind {

	private final String find;

	private final String replace;

	private final int startRow;

	/**
	 * This field is not final, because the cursor resets it to 1 after the first row it searches.
	 */
	private int startColumnIndex;

	private final boolean replaceAll;

	private final boolean caseSensitive;

	private final boolean matchWholeWord;

	private final boolean regex;

	private final Pattern pattern;

	/**
	 * @param find - the text (or regex) to find
	 * @param replace - the replacement, null to find only
	 */
	public DataSetFind(String find, String replace, int startRow, int startColumnIndex, boolean replaceAll,
			boolean caseSensitive, boolean matchWholeWord, boolean regex) {
		// The cursor lower-cases the cell text when the search is not case-sensitive
		this.find = caseSensitive ? find : find.toLowerCase();
		this.replace = replace;
		this.startRow = startRow;
		this.startColumnIndex = startColumnIndex;
		this.replaceAll = replaceAll;
		this.caseSensitive = caseSensitive;
		this.matchWholeWord = matchWholeWord;
		this.regex = regex;
		// The pattern is compiled from the find text as given; the flag, not lower-casing, handles
		// case.
		this.pattern = regex ? Pattern.compile(find, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE) : null;
	}

	public String getFind() {
		return find;
	}

	public String getReplace() {
		return replace;
	}

	/**
	 * A null replacement means find only; "" replaces the match with nothing.
	 */
	public boolean shouldReplace() {
		return replace != null;
	}

	public int getStartRow() {
		return startRow;
	}

	public int getStartColumnIndex() {
		return startColumnIndex;
	}

	public void setStartColumnIndex(int startColumnIndex) {
		this.startColumnIndex = startColumnIndex;
	}

	public boolean isReplaceAll() {
		return replaceAll;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public boolean isMatchWholeWord() {
		return matchWholeWord;
	}

	public boolean isRegex() {
		return regex;
	}

	public Pattern getPattern() {
		return pattern;
	}
}
