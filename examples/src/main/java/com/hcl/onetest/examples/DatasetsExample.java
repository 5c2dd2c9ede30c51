/*
 * Writes a two-row CSV to a temporary directory and opens it as a dataset. One writable cursor
 * then reads every row, appends a row, runs a find-and-replace, encrypts the card column and saves
 * before closing. A second, read-only cursor opened with the same password reads the card values
 * back, so it has to come after the save.
 */
package com.hcl.onetest.examples;

import com.hcl.products.onetest.datasets.DataSet;
import com.hcl.products.onetest.datasets.DataSetFactory;
import com.hcl.products.onetest.datasets.DataSetRow;
import com.hcl.products.onetest.datasets.IDataSetCursor;
import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.options.DSAccessMode;
import com.hcl.products.onetest.datasets.options.DSFetchMode;
import com.hcl.products.onetest.datasets.options.DSOpenMode;
import com.hcl.products.onetest.datasets.structures.DataSetFind;
import com.hcl.products.onetest.datasets.structures.DataSetFound;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens a CSV dataset, reads, edits, finds and replaces, and encrypts a column with a password.
 */
public class DatasetsExample {

	/**
	 * Both cursors here are private and sequential; only the access mode differs between the
	 * writing pass and the reading pass.
	 */
	private static CursorOptions options(DSAccessMode access) {
		return new CursorOptions(DSOpenMode.PRIVATE, access, DSFetchMode.SEQUENTIAL, false, false, "");
	}

	public static void main(String[] args) throws Exception {
		Path csv = Files.createTempDirectory("datasets-example").resolve("customers.csv");
		Files.writeString(csv, "name,city,card\nAnn,Paris,4111-1111\nBob,Rome,5500-0000\n");
		DataSet dataSet = DataSetFactory.getDataSet(csv.toString());

		IDataSetCursor cursor = dataSet.getCursor(options(DSAccessMode.OVERWRITE));
		DataSetRow row;
		while ((row = cursor.getNextRow()) != null) {
			System.out.println("Row " + row.getRowNumber() + ": " + row.getValue("name") + " lives in "
					+ row.getValue("city"));
		}
		// List.of gives an unmodifiable list, so its three values, in the CSV's name, city, card
		// order, are copied into an ArrayList.
		cursor.addRow(-1, new ArrayList<>(List.of("Cid", "Oslo", "3400-0000")), false);
		DataSetFound found = cursor.findAndReplace(new DataSetFind("rome", "Milan", 1, 1, false, false, false, false));
		System.out.println("Replaced 'rome' with 'Milan' at row " + found.getFoundRow() + ", column "
				+ found.getFoundColumnIndex());
		cursor.encryptColumn("card", "s3cret");
		cursor.save();
		cursor.close();
		// The file is printed only after save and close, so the output shows what the writing
		// cursor left in the CSV.
		System.out.println("Saved " + csv + ":");
		Files.readAllLines(csv).forEach(line -> System.out.println("  " + line));

		// This cursor is given the same password that encryptColumn used, which is how it reads
		// the card column back.
		IDataSetCursor withKey = dataSet.getCursor(options(DSAccessMode.READ), "s3cret");
		while ((row = withKey.getNextRow()) != null) {
			System.out.println("Card of " + row.getValue("name") + ", read with the key: " + row.getValue("card"));
		}
		withKey.close();
	}
}
