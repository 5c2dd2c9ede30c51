/*
 * TAM form of a dataset creation request as an AutoValue value: a repository ID, a target asset
 * path, an optional source asset, and the parsing options the builder accepts. The class-level
 * @JsonDeserialize points Jackson at the generated Builder in place of the interface's dispatching
 * deserializer, so treeToValue in DatasetCreationDeserializer ends here. targetAssetPath and
 * repositoryId lack @Nullable, so build() fails if either is missing. A body with "repositoryId":
 * null is routed here but then fails in the builder.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import org.springframework.lang.Nullable;

@AutoValue
@JsonDeserialize(builder = AutoValue_DatasetCreationFieldsTAM.Builder.class)
public abstract class DatasetCreationFieldsTAM implements DatasetCreationFields {
	/**
	 * Copies all properties into a new builder so a modified request can be built without touching
	 * this one.
	 */
	public abstract Builder toBuilder();

	public static Builder builder() {
		return new AutoValue_DatasetCreationFieldsTAM.Builder();
	}

	@JsonProperty("sourceAssetId")
	@Nullable
	@io.swagger.v3.oas.annotations.media.Schema(description = "original tam assetId to create new dataset from")
	public abstract String getSourceAssetId();

	@JsonProperty("targetAssetPath")
	@io.swagger.v3.oas.annotations.media.Schema(description = "The path to the new asset to create")
	public abstract String getTargetAssetPath();

	@JsonProperty("repositoryId")
	@io.swagger.v3.oas.annotations.media.Schema(description = "The repository ID")
	public abstract String getRepositoryId();

	@AutoValue.Builder
	public interface Builder {
		/**
		 * The parameter is named assetId, but the JSON key is sourceAssetId, the same key as on
		 * the getter.
		 */
		@JsonProperty("sourceAssetId")
		Builder sourceAssetId(String assetId);

		@JsonProperty("targetAssetPath")
		Builder targetAssetPath(String targetAssetPath);

		@JsonProperty("repositoryId")
		Builder repositoryId(String repositoryId);

	    /**
	     * This class declares no getter for this or the setters below; they fill properties
	     * inherited through DatasetCreationFields.
	     */
	    @JsonProperty("datasetType")
	    Builder datasetType(String datasetType);
	    
        @JsonProperty("namesRow")
        Builder namesRow(Integer namesRow);
        
        @JsonProperty("contentStartsOn")
        Builder contentStartsOn(Integer contentStartsOn);

        @JsonProperty("treatEmptyAsNull")
        Builder treatEmptyAsNull(Boolean treatEmptyAsNull);
        
        @JsonProperty("treatTextAsNull")
        Builder treatTextAsNull(String treatTextAsNull);
        
        @JsonProperty("treatTextAsEmpty")
        Builder treatTextAsEmpty(String treatTextAsEmpty);

        @JsonProperty("currentRow")
        Builder currentRow(Integer currentRow);
        
        @JsonProperty("classificationId")
        Builder classificationId(String classificationId);

		/**
		 * Fails unless targetAssetPath and repositoryId have been set to non-null values.
		 */
		DatasetCreationFieldsTAM build();
	}
}
