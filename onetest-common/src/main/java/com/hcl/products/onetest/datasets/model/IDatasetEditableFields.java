/*
 * Contract for the dataset settings a client may change, each exposed under a fixed JSON property
 * name with @Schema text for the API docs. Every getter is @Nullable, so an implementation can
 * leave any setting unset and callers must handle null for each one.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import org.springframework.lang.Nullable;

public interface IDatasetEditableFields {

    @Schema(description = "Type/format of dataset, typically corresponds with the file extension")
    @JsonProperty("datasetType")
    @Nullable
    String getDatasetType();

    /**
     * Integer rather than int, so an unset row number can be reported as null instead of 0.
     */
    @Schema(description = "The row containing column names")
    @JsonProperty("namesRow")
    @Nullable
    Integer getNamesRow();

    @Schema(description = "The first row of content")
    @JsonProperty("contentStartsOn")
    @Nullable
    Integer getContentStartsOn();

    /**
     * Boxed Boolean rather than boolean, so that unset (null) stays distinct from an explicit
     * false.
     */
    @Schema(description = "Treat empty string values as null")
    @JsonProperty("treatEmptyAsNull")
    @Nullable
    Boolean getTreatEmptyAsNull();

    @Schema(description = "Treat any values equalling this string as null")
    @JsonProperty("treatTextAsNull")
    @Nullable
    String getTreatTextAsNull();

    @Schema(description = "Treat any values equalling this string as an empty string")
    @JsonProperty("treatTextAsEmpty")
    @Nullable
    String getTreatTextAsEmpty();

    @Schema(description = "The dataset's global (shared) persistent cursor")
    @JsonProperty("currentRow")
    @Nullable
    Integer getCurrentRow();

    @Schema(description = "Classification ID for encryption")
    @JsonProperty("classificationId")
    @Nullable
    String getClassificationId();
}
