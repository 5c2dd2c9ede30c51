package com.hcl.products.onetest.datasets;

import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.security.ISecureDecrypt;
import com.hcl.products.onetest.datasets.util.ParseUtils;

import java.util.List;

/**
 * This is the base class for quick access to a row in a dataset. It provides
 * the base methods to get/set record data, as well as functions for headers and
 * so forth.
 * 
 *
 */
public abstract class DataSetRow {

    // The options from the cursor creation
    protected CursorOptions dso;

    // The raw row
    protected String row;

    // Row number this row represents
    protected int rowNumber;

    // Decrypter to use
    protected ISecureDecrypt decrypter;

    // Mask if encrypted
    protected boolean maskEncrypted = false;

    /**
     * A null row leaves the raw row null. getValues() is called here before any subclass
     * constructor body runs, so it must work from the fields set above.
     */
    public DataSetRow(CursorOptions co, String row, int rowNumber, ISecureDecrypt decrypter,
            boolean maskEncrypted) {
        dso = co;
        this.rowNumber = rowNumber;
        this.decrypter = decrypter;
        this.maskEncrypted = maskEncrypted;
        if (row != null)
            this.row = row;

        // Make sure columns are there for tdf with no columns
        if (co.getMetadata().getColHdrs().isEmpty()) {
            // We're going to have to index headers on the fly - so will need to adjust metadata
            for (int i = 0; i < this.getValues().size(); i++) {
                // With no headers, one empty header per value is added to the shared metadata and
                // then indexed. Later rows on the same options skip this, unless this row had no
                // values. For example, a three-value row yields three "" headers.
                co.getMetadata().getColHdrs().add("");
            }
            ParseUtils.indexHeaders(co.getMetadata());
        }

    }

    public abstract String getValue(String header);

    public abstract List<String> getValues();

    public abstract void changeValue(int index, String value);

    public abstract void changeValue(String header, String value);

    public String getEntireRow() {
        return row;
    }

    public int getRowNumber() {
        return rowNumber;
    }
}
