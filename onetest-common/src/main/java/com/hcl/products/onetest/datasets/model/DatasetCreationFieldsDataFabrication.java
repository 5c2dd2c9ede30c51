/*
 * Data fabrication form of a dataset creation request: a source dataset, a row count, an optional
 * seed and the parsing options from IDatasetEditableFields. The class-level @JsonDeserialize(using
 * = JsonDeserializer.None.class) overrides the interface's custom deserializer. So when
 * DatasetCreationDeserializer calls treeToValue for this class, Jackson binds it through the
 * @JsonCreator constructor and does not go back into the dispatcher. All fields are final and are
 * set once in that constructor.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.springframework.lang.Nullable;

@JsonDeserialize(using = JsonDeserializer.None.class)
public final class DatasetCreationFieldsDataFabrication implements DatasetCreationFields {
	private final String sourceDataset;
	/**
	 * Bean validation accepts 1 to 1000000 inclusive, so 0 or 1000001 fail. The constructor does
	 * not check this, so an out-of-range or null value is kept until a validator runs.
	 */
	@NotNull
	@Min(value = 1, message = "Must generate at least 1 row")
	@Max(value = 1000000, message = "Cannot generate more than 1000000 rows")
	private final Long rowsToGenerate;
	/**
	 * Optional; null is allowed here and on its getter.
	 */
	private final Long seed;
    private final String datasetType;
    private final Integer namesRow;
    private final Integer contentStartsOn;
    private final Boolean treatEmptyAsNull;
    private final String treatTextAsNull;
    private final String treatTextAsEmpty;
    private final Integer currentRow;
    private final String classificationId;

	/**
	 * Leaves all eight parsing options, datasetType through classificationId, null.
	 */
	public DatasetCreationFieldsDataFabrication(@JsonProperty("sourceDataset") String sourceDatasetId,
			@JsonProperty("rowsToGenerate") Long rowsToGenerate, @JsonProperty("seed") Long seed) {
		this(sourceDatasetId, rowsToGenerate, seed, null, null, null, null, null, null, null, null);
	}

	/**
	 * Jackson's binding constructor. The JSON key sourceDataset feeds the parameter
	 * sourceDatasetId. Keys missing from the request arrive as null, rowsToGenerate included, and
	 * only validation rejects that.
	 */
	@JsonCreator
	public DatasetCreationFieldsDataFabrication(
			@JsonProperty("sourceDataset") String sourceDatasetId,
			@JsonProperty("rowsToGenerate") Long rowsToGenerate,
			@JsonProperty("seed") Long seed,
			@JsonProperty("datasetType") String datasetType,
			@JsonProperty("namesRow") Integer namesRow,
			@JsonProperty("contentStartsOn") Integer contentStartsOn,
			@JsonProperty("treatEmptyAsNull") Boolean treatEmptyAsNull,
			@JsonProperty("treatTextAsNull") String treatTextAsNull,
			@JsonProperty("treatTextAsEmpty") String treatTextAsEmpty,
			@JsonProperty("currentRow") Integer currentRow,
			@JsonProperty("classificationId") String classificationId)
	{
		this.sourceDataset = sourceDatasetId;
		this.rowsToGenerate = rowsToGenerate;
		this.seed = seed;
        this.datasetType = datasetType;
        this.namesRow = namesRow;
        this.contentStartsOn = contentStartsOn;
        this.treatEmptyAsNull = treatEmptyAsNull;
        this.treatTextAsNull = treatTextAsNull;
        this.treatTextAsEmpty = treatTextAsEmpty;
        this.currentRow = currentRow;
        this.classificationId = classificationId;
	}

	@JsonGetter("sourceDataset")
	@io.swagger.v3.oas.annotations.media.Schema( description = "Data fabrication - Dataset to use as schema/group" )
	public String getSourceDataset() { return sourceDataset; }

	/**
	 * Repeats the field's constraints on the getter, so a validator checks the range on both.
	 */
	@JsonGetter("rowsToGenerate")
	@NotNull
	@Min(value = 1, message = "Must generate at least 1 row")
	@Max(value = 1000000, message = "Cannot generate more than 1000000 rows")
	@io.swagger.v3.oas.annotations.media.Schema( description = "Data fabrication - how many rows to generate" )
	public Long getRowsToGenerate() { return rowsToGenerate; }

	@JsonGetter("seed")
	@Nullable
	@io.swagger.v3.oas.annotations.media.Schema( description = "Data fabrication - seed value for data generation" )
	public Long getSeed() { return seed; }

	/**
	 * This and the getters below implement IDatasetEditableFields and have no JSON annotation
	 * here. Jackson finds them by their get prefix, so getNamesRow is written as namesRow.
	 */
	@Override
	public String getDatasetType() {
		return datasetType;
	}

	@Override
	public Integer getNamesRow() {
		return namesRow;
	}

	@Override
	public Integer getContentStartsOn() {
		return contentStartsOn;
	}

	@Override
	public Boolean getTreatEmptyAsNull() {
		return treatEmptyAsNull;
	}

	@Override
	public String getTreatTextAsNull() {
		return treatTextAsNull;
	}

	@Override
	public String getTreatTextAsEmpty() {
		return treatTextAsEmpty;
	}

	@Override
	public Integer getCurrentRow() {
		return currentRow;
	}

	@Override
	public String getClassificationId() {
		return classificationId;
	}

}
