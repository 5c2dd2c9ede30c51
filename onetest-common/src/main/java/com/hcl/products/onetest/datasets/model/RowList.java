/*
 * Immutable pair of parallel lists: rowNumbers gives each row's number, and rowContent holds the
 * cell values at the same index. Jackson builds it through the annotated constructor, which turns
 * null lists into empty ones and wraps everything read-only.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

/**
 * Contains one or more rows of data.
 */
@Schema(description = "A list of row numbers with a matching list of row content.")
public final class RowList {

    @JsonProperty("rowNumbers")
    @NotEmpty
    private final List<Integer> rowNumbers;

    @JsonProperty("rowContent")
    @NotEmpty
    private final List<List<String>> rowContent;

    @SuppressWarnings("WeakerAccess")
    @JsonCreator
    public RowList(@JsonProperty("rowNumbers") List<Integer> rowNumbers,
                   @JsonProperty("rowContent") List<List<String>> rowContent) {
        if (rowNumbers != null) {
            // The given list is wrapped, not copied, so later changes the caller makes to it still
            // show through this read-only view.
            this.rowNumbers = Collections.unmodifiableList(rowNumbers);
        }
        else {
            // A missing property becomes an empty list rather than null, so the getters never
            // return null. @NotEmpty then rejects it under validation.
            this.rowNumbers = Collections.unmodifiableList(new ArrayList<>());
        }
        if (rowContent != null) {
            // The outer list is rebuilt so the caller's outer list is not shared, while each inner
            // row is only wrapped. A null row inside rowContent makes Collections.unmodifiableList
            // throw NullPointerException.
            List<List<String>> rowContentImmutable = new ArrayList<>();
            for (List<String> cellValueList : rowContent) {
                rowContentImmutable.add(Collections.unmodifiableList(cellValueList));
            }
            this.rowContent = Collections.unmodifiableList(rowContentImmutable);
        } else {
            this.rowContent = Collections.unmodifiableList(new ArrayList<>());
        }
    }

    @Schema(description = "A list of row numbers")
    @Valid
    public List<Integer> getRowNumbers() {
        return rowNumbers;
    }

    @Schema(description = "A list of rows, where each row is represented by a nested list of cell values")
    @Valid
    public List<List<String>> getRowContent() {
        return rowContent;
    }
}
