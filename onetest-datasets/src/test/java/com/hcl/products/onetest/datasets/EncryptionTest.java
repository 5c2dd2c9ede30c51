/*
 * Tests column encryption through cursors: the first encrypted column creates the key and later
 * ones reuse it, values on disk hide the plain text, a cursor opened with the password reads and
 * edits plain values, decrypting every column clears the key, and wrong passwords or columns raise
 * DataSetException with the matching Messages text.
 */
package com.hcl.products.onetest.datasets;

import static com.hcl.products.onetest.datasets.TestFiles.cursor;
import static com.hcl.products.onetest.datasets.TestFiles.lines;
import static com.hcl.products.onetest.datasets.TestFiles.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.products.onetest.datasets.nls.Messages;
import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.options.DSAccessMode;
import com.hcl.products.onetest.datasets.options.DSFetchMode;
import com.hcl.products.onetest.datasets.options.DSOpenMode;
import com.hcl.products.onetest.datasets.structures.DataSetFind;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncryptionTest {

	private static final String USERS = "user,pass,pin\nann,secret1,11\nbob,secret2,22\n";

	@TempDir
	Path dir;

	/**
	 * Encrypts one column with password pw and saves it; key is the password the cursor is opened
	 * with, null for a cursor opened without one.
	 */
	private static void encrypt(String csv, String column, String key) throws DataSetException {
		CursorOptions options = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.OVERWRITE, DSFetchMode.SEQUENTIAL,
				false, false, "");
		IDataSetCursor cursor = DataSetFactory.getDataSet(csv).getCursor(options, key);
		cursor.encryptColumn(column, "pw");
		cursor.save();
		cursor.close();
	}

	@Test
	void encryptedColumnsShareKeyAndReadWithIt() throws Exception {
		String csv = write(dir, "u.csv", USERS);
		DataSet dataSet = DataSetFactory.getDataSet(csv);

		encrypt(csv, "pass", null);
		// The metadata id is kept to check that encrypting pin leaves it unchanged.
		String key = dataSet.getMetaData().getId();
		// encrypting with a cursor that holds the key leaves the other encrypted column as it was
		encrypt(csv, "pin", "pw");

		String onDisk = String.join("\n", lines(csv));
		// Neither password nor pin 11 may appear in plain text on disk.
		assertFalse(onDisk.contains("secret") || onDisk.contains("11"), onDisk);
		assertEquals(key, dataSet.getMetaData().getId());
		assertEquals(2, dataSet.getMetaData().getEncryptedColumns().size());
		DataSetRow withKey = dataSet.getCursor(new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.READ,
				DSFetchMode.SEQUENTIAL, false, false, ""), "pw").getNextRow();
		assertEquals("secret1", withKey.getValue("pass"));
		assertEquals("11", withKey.getValue("pin"));
		IDataSetCursor withoutKey = cursor(csv, DSAccessMode.READ);
		assertNotEquals("secret1", withoutKey.getNextRow().getValue("pass"));
		// With true, getRows masks each encrypted value as asterisks on a cursor without the
		// password, leaving the plain user column as is.
		assertEquals(List.of("bob", "*******", "*******"), withoutKey.getRows(2, 2, true).get(0).getValues());

		// a short row has no value in the encrypted columns
		Files.writeString(Path.of(csv), "cid\n", StandardOpenOption.APPEND);
		assertEquals(List.of("cid"), dataSet.getCursor(new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.READ,
				DSFetchMode.SEQUENTIAL, false, false, ""), "pw").getRows(3, 3).get(0).getValues());
	}

	@Test
	void editsOnACursorWithTheKeyKeepColumnsEncrypted() throws Exception {
		String csv = write(dir, "staff.csv", "name,salary,ssn,email\nAnn,5000,111-22-3333,ann@x.org\n"
				+ "Bob,6100,444-55-6666,bob@x.org\nCid,7200,777-88-9999,cid@x.org\n");
		// salary is encrypted on a cursor without a password, creating the key; ssn then on a
		// cursor opened with pw.
		encrypt(csv, "salary", null);
		encrypt(csv, "ssn", "pw");
		IDataSetCursor keyed = DataSetFactory.getDataSet(csv).getCursor(new CursorOptions(DSOpenMode.PRIVATE,
				DSAccessMode.OVERWRITE, DSFetchMode.SEQUENTIAL, false, false, ""), "pw");

		// Edits to a plain column, a new column and a find and replace on the keyed cursor must
		// not write the encrypted columns back in plain text.
		keyed.setColumnValue(2, "email", "bobby@x.org");
		keyed.addColumn(-1, "dept", null);
		assertTrue(keyed.findAndReplace(new DataSetFind("cid@", "cyd@", 1, 1, false, false, false, false)).isFound());
		keyed.save();

		String onDisk = String.join("\n", lines(csv));
		// Checks that the salaries and the last digits of each ssn are absent from the saved file.
		assertFalse(onDisk.matches("(?s).*(5000|6100|7200|-33|-66|-99).*"), onDisk);
		List<DataSetRow> rows = keyed.getRows(1, 3);
		// Read through the same keyed cursor, the encrypted columns come back decrypted, the edits
		// are kept and dept is empty.
		assertEquals(List.of("Ann", "5000", "111-22-3333", "ann@x.org", ""), rows.get(0).getValues());
		assertEquals(List.of("Bob", "6100", "444-55-6666", "bobby@x.org", ""), rows.get(1).getValues());
		assertEquals(List.of("Cid", "7200", "777-88-9999", "cyd@x.org", ""), rows.get(2).getValues());
	}

	@Test
	void decryptingEveryColumnRestoresValuesAndClearsKey() throws Exception {
		String csv = write(dir, "u.csv", USERS);
		encrypt(csv, "pass", null);
		encrypt(csv, "pin", null);

		IDataSetCursor cursor = cursor(csv, DSAccessMode.OVERWRITE);
		cursor.decryptColumn("pass", "pw");
		cursor.decryptColumn("pin", "pw");
		cursor.save();

		assertEquals(List.of("user,pass,pin", "ann,secret1,11", "bob,secret2,22"), lines(csv));
		// With no encrypted column left, the metadata id is null.
		assertNull(DataSetFactory.getDataSet(csv).getMetaData().getId());
	}

	@Test
	void wrongPasswordsAndWrongColumnsAreRefused() throws Exception {
		String csv = write(dir, "u.csv", USERS);
		encrypt(csv, "pass", null);
		DataSetMetadata md = DataSetFactory.getDataSet(csv).getMetaData();
		IDataSetCursor cursor = cursor(csv, DSAccessMode.OVERWRITE);

		// isValidId accepts pw, the password used to encrypt, and refuses any other.
		assertTrue(md.isValidId("pw"));
		assertFalse(md.isValidId("wrong"));
		// A wrong password is refused both when encrypting a new column and when decrypting; the
		// right one is still refused for a column already encrypted or one never encrypted.
		assertMessage("InvalidPassword", () -> cursor.encryptColumn("pin", "wrong"));
		assertMessage("InvalidPassword", () -> cursor.decryptColumn("pass", "wrong"));
		assertMessage("ColumnEncrypted", () -> cursor.encryptColumn("pass", "pw"));
		assertMessage("ColumnNotEncrypted", () -> cursor.decryptColumn("pin", "pw"));
	}

	private static void assertMessage(String key, org.junit.jupiter.api.function.Executable call) {
		// Compares the thrown message with the text Messages gives for the key, so the checks
		// follow the bundle's wording.
		assertEquals(Messages.getString(key), assertThrows(DataSetException.class, call).getMessage());
	}
}
