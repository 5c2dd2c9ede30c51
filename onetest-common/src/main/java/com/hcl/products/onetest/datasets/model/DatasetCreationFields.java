/*
 * Common type for dataset creation requests; Jackson hands it to DatasetCreationDeserializer, and
 * the OpenAPI schema offers the TAM and data fabrication forms as alternatives.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

@JsonDeserialize(using = DatasetCreationDeserializer.class)
@io.swagger.v3.oas.annotations.media.Schema(oneOf = { DatasetCreationFieldsTAM.class, DatasetCreationFieldsDataFabrication.class })
public interface DatasetCreationFields extends IDatasetEditableFields {

}
