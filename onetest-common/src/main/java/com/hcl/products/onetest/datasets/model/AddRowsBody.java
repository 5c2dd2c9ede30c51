/*
 * Request body for inserting rows into a dataset: an insert position, the cell values as a list of
 * rows, and a count of extra columns. Jackson builds it through the three-argument @JsonCreator
 * constructor, and the two-argument constructor delegates to it. The constructor wraps the row
 * content so that neither the outer list nor any row can be changed through this object.
 * diffColumns stays mutable through its setter.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public final class AddRowsBody {
    @NotNull
    @JsonProperty("index")
    private final Integer index;
    @JsonProperty("rowContent")
    private final List<List<String>> rowContent;
    @JsonProperty("diffColumns")
    private Integer diffColumns;

    /**
     * Sets diffColumns to 0, so callers that omit it get a number rather than null.
     */
    public AddRowsBody(@JsonProperty("index") Integer index,
                       @JsonProperty("rowContent") List<List<String>> rowContent) {
        this(index, 0, rowContent);
    }

    @JsonCreator
    public AddRowsBody(@JsonProperty("index") Integer index, @JsonProperty("diffColumns") Integer diffColumns,
                       @JsonProperty("rowContent") List<List<String>> rowContent) {
        this.index = index;
        this.diffColumns = diffColumns;
        // A null rowContent becomes an empty read-only list, so getRowContent never returns null.
        if (rowContent != null) {
            List<List<String>> rowContentImmutable = new ArrayList<>();
            for (List<String> cellValueList: rowContent) {
                // Each row becomes a read-only view; a null row here makes
                // Collections.unmodifiableList throw NullPointerException.
                rowContentImmutable.add(Collections.unmodifiableList(cellValueList));
            }
            this.rowContent = Collections.unmodifiableList(rowContentImmutable);
        }
        else this.rowContent = Collections.unmodifiableList(new ArrayList<>());
    }

    @io.swagger.v3.oas.annotations.media.Schema(description = "The row number to insert at")
    public Integer getIndex() {
        return index;
    }

    @io.swagger.v3.oas.annotations.media.Schema(description = "A list of rows, where each row is represented by a nested list of cell values")
    @Valid
    public List<List<String>> getRowContent() {
        return rowContent;
    }

    @io.swagger.v3.oas.annotations.media.Schema(description = "The number of extra columns that have to be deleted")
    public Integer getDiffColumns() {
        return diffColumns;
    }

    public void setDiffColumns(Integer diffColumns) {
        this.diffColumns = diffColumns;
    }
}
