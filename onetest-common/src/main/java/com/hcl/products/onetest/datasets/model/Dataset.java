/*
 * Immutable dataset metadata as an AutoValue value, deserialized by Jackson through the generated
 * Builder. projectId, datasetId and separator have no @Nullable, so AutoValue's build() fails
 * unless all three are set to non-null values. The five @JsonIgnore getters, for the origin part,
 * type, branch and user plus recalc, are left out of JSON output. Their builder setters carry no
 * JSON key. The builder also fills properties that Dataset inherits through
 * IDatasetEditableFields, such as datasetType and currentRow.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.lang.Nullable;

@AutoValue
@JsonDeserialize(builder = AutoValue_Dataset.Builder.class )
public abstract class Dataset implements IDatasetEditableFields{

    /**
     * Copies every property into a new builder, so an edited Dataset is always a new instance.
     */
    public abstract Builder toBuilder();

    public static Builder builder() {
        return new AutoValue_Dataset.Builder();
    }

    @JsonProperty("projectId")
    @io.swagger.v3.oas.annotations.media.Schema( description = "The id of the server project in which this dataset exists")
    public abstract String getProjectId();

    /**
     * Required in the same way as projectId.
     */
    @JsonProperty("datasetId")
    @io.swagger.v3.oas.annotations.media.Schema( description = "A unique id for the dataset")
    public abstract String getDatasetId();

    @JsonProperty("internalResourceId")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "An internal UUID for the dataset (used by execution)")
    public abstract String getInternalResourceId();

    @JsonProperty("editable")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "Whether a dataset is editable or not")
    public abstract Boolean getEditable();

    @JsonProperty("conflicted")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "Whether the dataset is not the latest version on the branch")
    public abstract Boolean getConflicted();

    @JsonProperty("classificationName")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "Classification Name for encryption")
    public abstract String getClassificationName();

    @JsonProperty("schemaDatasetId")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "The datasetId of the OTD schema used to generate this dataset (if applicable)")
    public abstract String getSchemaDatasetId();

    @JsonProperty("schemaName")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "OTD Schema Name")
    public abstract String getSchemaName();

    @JsonProperty("dictionaryName")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "OTD Dictionary Name")
    public abstract String getDictionaryName();

    @JsonProperty("groupName")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "OTD Group Name")
    public abstract String getGroupName();

    @JsonProperty("seed")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "OTD Seed")
    public abstract Long getSeed();

    @JsonProperty("displayPath")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "The filepath of the dataset relative to the server project (not encoded)")
    public abstract String getDisplayPath();

    @JsonProperty("displayName")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "The filename, not including extension")
    public abstract String getDisplayName();

    /**
     * Counts only content rows, the rows that hold data values.
     */
    @JsonProperty("totalRows")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "Total number of content rows in this dataset (rows containing data values)")
    public abstract Long getTotalRows();

    @JsonProperty("columnNames")
    @Valid
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "List of all column names")
    public abstract List<String> getColumnNames();

    @JsonProperty("encryptedColumns")
    @Valid
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "A list of any columns that are encrypted")
    public abstract List<String> getEncryptedColumns();
    
    /**
     * The JSON key differs from the Java name: getOriginId is written as tamAssetId, and the
     * builder's originId setter reads the same key, so the value survives a write and read.
     */
    @JsonProperty("tamAssetId")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "The TAM assetId. Needed for certain CRUD operations")
    public abstract String getOriginId();

    /**
     * Written as tamRepoId; its builder setter originRepoId reads the same key.
     */
    @JsonProperty("tamRepoId")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "The TAM repoId. Used by the frontend for distinguishing between datasets with identicial paths.")
    public abstract String getOriginRepoId();

    /**
     * Written as tamChangeType and read back through originChangeType. The description says it is
     * null when the dataset has not been edited.
     */
    @JsonProperty("tamChangeType")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "The change type of an edited/unpublished dataset. Null if not edited.")
    public abstract String getOriginChangeType();

	@JsonProperty("editingUsers")
	@Valid
	@Nullable
	@io.swagger.v3.oas.annotations.media.Schema( description = "A list of users currently editing the dataset (display names, not userIds)")
	public abstract List<EditorIdentity> getEditingUsers();

    @JsonProperty("separator")
    @NotNull
    @io.swagger.v3.oas.annotations.media.Schema(description = "The String value that is used to separate the csv files")
    public abstract String getSeparator();
    
	@JsonIgnore
    @Nullable
    public abstract String getOriginPart();

    @JsonIgnore
    @Nullable
    public abstract String getOriginType();

    @JsonIgnore
    @Nullable
    public abstract String getOriginBranch();

    @JsonIgnore
    @Nullable
    public abstract String getOriginUserId();

    @JsonIgnore
    @Nullable
    public abstract Boolean getRecalc();
    
    @Nullable
	@JsonProperty("uniqId")
	public abstract String getUniqId();
	
	
    @AutoValue.Builder
    public interface Builder {
        @JsonProperty("projectId")
        Builder projectId(String projectId);

        @JsonProperty("datasetId")
        Builder datasetId(String datasetId);

        @JsonProperty("internalResourceId")
        Builder internalResourceId(String internalResourceId);

        @JsonProperty("classificationName")
        Builder classificationName(String classificationName);

        @JsonProperty("schemaDatasetId")
        Builder schemaDatasetId(String schemaDatasetId);

        @JsonProperty("schemaName")
        Builder schemaName(String schemaName);

        @JsonProperty("dictionaryName")
        Builder dictionaryName(String dictionaryName);

        @JsonProperty("groupName")
        Builder groupName(String groupName);

        @JsonProperty("seed")
        Builder seed(Long seed);

        @JsonProperty("editable")
        Builder editable(Boolean editable);

        @JsonProperty("conflicted")
        Builder conflicted(Boolean conflicted);

        @JsonProperty("displayPath")
        Builder displayPath(String displayPath);

        @JsonProperty("displayName")
        Builder displayName(String displayName);

        @JsonProperty("totalRows")
        Builder totalRows(Long totalRows);

        @JsonProperty("columnNames")
        Builder columnNames(List<String> columnNames);

        @JsonProperty("encryptedColumns")
        Builder encryptedColumns(List<String> encryptedColumns);

        @JsonProperty("uniqId")
        Builder uniqId(String uniqId);

        Builder recalc(Boolean recalc);

        @JsonProperty("tamAssetId")
        Builder originId(String originId);

        @JsonProperty("tamChangeType")
        Builder originChangeType(String originChangeType);

		@JsonProperty("editingUsers")
		Builder editingUsers(List<EditorIdentity> editingUsers);

        @JsonProperty("separator")
        Builder separator(String separator);
        
		Builder originPart(String originPart);

		Builder originType(String originType);

		@JsonProperty("tamRepoId")
		Builder originRepoId(String originRepoId);

		Builder originBranch(String originBranch);

		Builder originUserId(String originUserId);
		
		/**
		 * Dataset declares no getter for this or for the setters below; they fill properties
		 * inherited through IDatasetEditableFields, and their keys let Jackson accept these values
		 * on input.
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
         * Fails if projectId, datasetId or separator is missing.
         */
        Dataset build();
    }
}
