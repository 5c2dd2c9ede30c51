/*
 * Wraps one delimited row as a list of column values that can be read by column name and edited by
 * index. The row is split, and encrypted columns are decrypted or masked, in parseRow; getters and
 * editors call it first if the list is not yet built. Each edit rebuilds the row string with the
 * metadata separator. Values equal to the configured empty-string or null tokens are kept as
 * written in the list, and their replacements are kept in a side map keyed by column index, which
 * getValue consults first.
 */
package com.hcl.products.onetest.datasets.csv;

import com.hcl.products.onetest.datasets.DataSetException;
import com.hcl.products.onetest.datasets.DataSetRow;
import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.security.ISecureDecrypt;
import com.hcl.products.onetest.datasets.util.DatasetsLogger;
import com.hcl.products.onetest.datasets.util.ParseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataSetRowCSV extends DataSetRow {
    private List<String> values = null;

    /**
     * Replacements for column positions whose raw value matches a configured token; an absent key
     * means the raw value is returned.
     */
    private HashMap<Integer, String> replaceValues = new HashMap<>(4);

    /**
     * Set to false when the parsed value count differs from the header count, whether the row has
     * fewer or more values.
     */
    protected boolean valid = true;


    public DataSetRowCSV(CursorOptions co, String row, int rowNumber, ISecureDecrypt decrypter, boolean maskEncrypted) {
        super(co, row, rowNumber, decrypter, maskEncrypted);

        // With no headers, one blank header is added per value so the index map has entries, and
        // the row is then parsed again against those headers.
        if(co.getMetadata().getColHdrs().isEmpty()) {
            // no header to work off of, so lets go off of the column number
            for (int i = 0; i < getValues().size(); i++) {
                co.getMetadata().getColHdrs().add("");
            }
            ParseUtils.indexHeaders(co.getMetadata());
        }

        parseRow();
    }

    public DataSetRowCSV(CursorOptions co, List<String> rowVals, int rowNumber) {
        super(co, null, rowNumber, null, false);
        values = rowVals;
        row = ParseUtils.createString(rowVals, co.getMetadata().getSeparator());
    }

    @Override
    public String getValue(String columnName) {
        if(values == null) {
            parseRow();
        }
        int index = 0;
        try {
            // An unknown column makes the map return null, and unboxing it into the int throws, so
            // the catch logs it and returns null.
            index = dso.getMetadata().getColHdrsIndexed().get(columnName);
        } catch (Exception e) {
            DatasetsLogger.getLogger().error("Invalid column provided {}", columnName);
            return null;
        }

        // A short row has no value at this index; a replacement, even a null one, wins over the
        // raw value.
        if (index >= this.values.size()) {
            DatasetsLogger.getLogger().error("Row invalid format {}", row);
            return null;
        } else if (replaceValues.containsKey(index)) {
            return replaceValues.get(index);
        } else {
            return this.values.get(index);
        }
    }

    private String createNewRow() {
        return ParseUtils.createString(values, dso.getMetadata().getSeparator());
    }

    public void addValue(int index, String value) {
        if(values == null) {
            parseRow();
        }
        // An index past the end appends instead of inserting, so addValue(10, v) on a 3-value row
        // adds v as the fourth value.
        if (values.size() < index)
            values.add(value);
        else {
            values.add(index, value);
        }
        // Insertion shifts later values, so every replacement key is recomputed before the row
        // string is rebuilt.
        processValues();
        row = createNewRow();
    }

    public void deleteValue(int index) {
        if(values == null) {
            parseRow();
        }
        // An out-of-range index leaves the values unchanged, but the row string is still rebuilt.
        if (values.size() > index) {
            values.remove(index);
        }
        processValues();
        row = createNewRow();
    }

    @Override
    public void changeValue(int index, String value) {
        if(values == null) {
            parseRow();
        }
        // Out-of-range indexes are ignored; positions do not move, so only this index's
        // replacement is updated.
        if (index < values.size()) {
            values.set(index, value);
            processValue(index, value);
            row = createNewRow();
        }
    }

    public void parseRow() {
        // Always replaces the current list, so edits made before a reparse are lost unless they
        // were written back into row.
        values = new ArrayList<>(dso.getMetadata().getColHdrs().size());
        ParseUtils.parseString(row, values, dso.getMetadata().getSeparator());
        if (values.size() != dso.getMetadata().getColHdrs().size()) {
            DatasetsLogger.getLogger().warn("Row has less values than column headers: {}", row);
            valid = false;
        }

        for (String col : dso.getMetadata().getEncryptedColumns()) {
            int index = dso.getMetadata().getColHdrsIndexed().get(col);

            if (index >= values.size()) {
                // a short row has no value for this column
                continue;
            }
            if (decrypter != null) {
                try {
                    // A failed decryption puts "ERROR" in the value so the row still has a value
                    // at that position.
                    values.set(index, decrypter.decrypt(values.get(index)));
                } catch (DataSetException e) {
                    DatasetsLogger.getLogger().error("Unable to decrypt value", e.getCause());
                    values.set(index, "ERROR");
                }
            } else if (maskEncrypted) {
                values.set(index, "*******");
            }
        }

        // We also need to check if any of the values have to be replaced.
        for (int i = 0;i < values.size(); i++) {
            processValue(i ,values.get(i));
        }

        // Only decrypted values are written back to row; masked values stay in the list alone, so
        // row keeps the ciphertext.
        if (decrypter != null) {
            // now that we have decrypted everything, lets update the internal String value
            row = createNewRow();
        }
    }


    // the values moved: their replacements are keyed by the new indexes
    private void processValues() {
        replaceValues.clear();
        for (int i = 0; i < values.size(); i++) {
            processValue(i, values.get(i));
        }
    }

    private void processValue(int i, String val) {
        if (replaceValues == null) {
            // called through the DataSetRow constructor, before the fields of this class are set
            replaceValues = new HashMap<>(4);
        }
        // Checks run in order and the first match wins, so with emptyStringIsNull on, an empty
        // value becomes null even if it also matched another token; with null token "NULL", the
        // value "NULL" reads back as null.
        if(dso.getMetadata().isEmptyStringIsNull() && val.isEmpty()) {
            replaceValues.put(i, null);
        }
        else if(dso.getMetadata().getEmptyStringReplacement() != null && dso.getMetadata().getEmptyStringReplacement().equals(val)) {
            replaceValues.put(i, "");
        }
        else if(dso.getMetadata().getNullReplacement() != null && dso.getMetadata().getNullReplacement().equals(val)) {
            replaceValues.put(i, null);
        }
        else {
            replaceValues.remove(i);
        }
    }

    @Override
    public List<String> getValues() {
        if(values == null) {
            parseRow();
        }
        return values;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Change the value to newValue for the column provided
     *
     * @param columnName
     * @param newValue
     */
    @Override
    public void changeValue(String columnName, String newValue) {
        try {
            // A missing column fails on unboxing and is only logged; no value changes.
            int index = dso.getMetadata().getColHdrsIndexed().get(columnName);
            changeValue(index, newValue);
        } catch (Exception e) {
            DatasetsLogger.getLogger().error("Invalid column provided {}", columnName);
        }
    }
}
