/*
 * Holds one immutable dataset description, plus the builder that creates it and makes changed
 * copies of it. Values enter through the nested Builder's setters or its copy constructor. build
 * then checks that projectId, datasetId and separator are set before calling the private
 * constructor, which only stores each argument in a final field. The getters return those fields
 * and carry the Jackson and OpenAPI annotations that name the JSON properties and keep five of
 * them out of JSON. equals, hashCode and toString read every field, and toBuilder seeds a fresh
 * Builder from this instance so a changed copy can be built.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.lang.Nullable;

/**
 * Concrete value type behind Dataset. Instances come only from Builder.build, so every instance
 * has non-null projectId, datasetId and separator. equals and hashCode rely on this when they
 * dereference those three fields without a null check.
 */
final class AutoValue_Dataset extends Dataset {
  /**
   * Like every field below, final and set once in the constructor. No field has a setter, so
   * changing a value means building a new instance through toBuilder.
   */
  private final String datasetType;
  /**
   * Stored as given. No range check and no check against contentStartsOn is made here, so
   * negative, zero or null values pass through unchanged.
   */
  private final Integer namesRow;
  private final Integer contentStartsOn;
  /**
   * Boxed Boolean with three states: true, false and null for unset. This class never turns null
   * into false, and the same holds for editable, conflicted and recalc.
   */
  private final Boolean treatEmptyAsNull;
  /**
   * Only the marker string is carried here; this class applies no substitution to any data itself.
   */
  private final String treatTextAsNull;
  private final String treatTextAsEmpty;
  /**
   * A plain value here; nothing in this class advances or bounds it.
   */
  private final Integer currentRow;
  private final String classificationId;
  private final String projectId;
  private final String datasetId;
  private final String internalResourceId;
  private final Boolean editable;
  private final Boolean conflicted;
  private final String classificationName;
  private final String schemaDatasetId;
  private final String schemaName;
  private final String dictionaryName;
  private final String groupName;
  private final Long seed;
  private final String displayPath;
  private final String displayName;
  private final Long totalRows;
  @Valid
  private final List<String> columnNames;
  @Valid
  private final List<String> encryptedColumns;
  private final String originId;
  private final String originRepoId;
  private final String originChangeType;
  @Valid
  private final List<EditorIdentity> editingUsers;
  @NotNull
  private final String separator;
  private final String originPart;
  private final String originType;
  private final String originBranch;
  private final String originUserId;
  private final Boolean recalc;
  /**
   * Unlike the five fields before it, uniqId is written to JSON under its own name.
   */
  private final String uniqId;

  /**
   * Private and called only from Builder.build, which has already checked the three required
   * values. The constructor checks nothing and assigns each argument to the field of the same
   * name.
   */
  private AutoValue_Dataset(
      @Nullable String datasetType,
      @Nullable Integer namesRow,
      @Nullable Integer contentStartsOn,
      @Nullable Boolean treatEmptyAsNull,
      @Nullable String treatTextAsNull,
      @Nullable String treatTextAsEmpty,
      @Nullable Integer currentRow,
      @Nullable String classificationId,
      String projectId,
      String datasetId,
      @Nullable String internalResourceId,
      @Nullable Boolean editable,
      @Nullable Boolean conflicted,
      @Nullable String classificationName,
      @Nullable String schemaDatasetId,
      @Nullable String schemaName,
      @Nullable String dictionaryName,
      @Nullable String groupName,
      @Nullable Long seed,
      @Nullable String displayPath,
      @Nullable String displayName,
      @Nullable Long totalRows,
      @Nullable @Valid List<String> columnNames,
      @Nullable @Valid List<String> encryptedColumns,
      @Nullable String originId,
      @Nullable String originRepoId,
      @Nullable String originChangeType,
      @Nullable @Valid List<EditorIdentity> editingUsers,
      @NotNull String separator,
      @Nullable String originPart,
      @Nullable String originType,
      @Nullable String originBranch,
      @Nullable String originUserId,
      @Nullable Boolean recalc,
      @Nullable String uniqId) {
    this.datasetType = datasetType;
    this.namesRow = namesRow;
    this.contentStartsOn = contentStartsOn;
    this.treatEmptyAsNull = treatEmptyAsNull;
    this.treatTextAsNull = treatTextAsNull;
    this.treatTextAsEmpty = treatTextAsEmpty;
    this.currentRow = currentRow;
    this.classificationId = classificationId;
    // projectId and datasetId are the two identifiers without @Nullable; equals and hashCode treat
    // them as never null.
    this.projectId = projectId;
    this.datasetId = datasetId;
    this.internalResourceId = internalResourceId;
    this.editable = editable;
    this.conflicted = conflicted;
    this.classificationName = classificationName;
    this.schemaDatasetId = schemaDatasetId;
    this.schemaName = schemaName;
    this.dictionaryName = dictionaryName;
    this.groupName = groupName;
    this.seed = seed;
    this.displayPath = displayPath;
    this.displayName = displayName;
    this.totalRows = totalRows;
    this.columnNames = columnNames;
    this.encryptedColumns = encryptedColumns;
    this.originId = originId;
    this.originRepoId = originRepoId;
    this.originChangeType = originChangeType;
    this.editingUsers = editingUsers;
    this.separator = separator;
    this.originPart = originPart;
    this.originType = originType;
    this.originBranch = originBranch;
    this.originUserId = originUserId;
    this.recalc = recalc;
    this.uniqId = uniqId;
  }

  @Schema(description = "Type/format of dataset, typically corresponds with the file extension")
  @JsonProperty("datasetType")
  @Nullable
  @Override
  public String getDatasetType() {
    return datasetType;
  }

  @Schema(description = "The row containing column names")
  @JsonProperty("namesRow")
  @Nullable
  @Override
  public Integer getNamesRow() {
    return namesRow;
  }

  @Schema(description = "The first row of content")
  @JsonProperty("contentStartsOn")
  @Nullable
  @Override
  public Integer getContentStartsOn() {
    return contentStartsOn;
  }

  @Schema(description = "Treat empty string values as null")
  @JsonProperty("treatEmptyAsNull")
  @Nullable
  @Override
  public Boolean getTreatEmptyAsNull() {
    return treatEmptyAsNull;
  }

  @Schema(description = "Treat any values equalling this string as null")
  @JsonProperty("treatTextAsNull")
  @Nullable
  @Override
  public String getTreatTextAsNull() {
    return treatTextAsNull;
  }

  @Schema(description = "Treat any values equalling this string as an empty string")
  @JsonProperty("treatTextAsEmpty")
  @Nullable
  @Override
  public String getTreatTextAsEmpty() {
    return treatTextAsEmpty;
  }

  @Schema(description = "The dataset's global (shared) persistent cursor")
  @JsonProperty("currentRow")
  @Nullable
  @Override
  public Integer getCurrentRow() {
    return currentRow;
  }

  @Schema(description = "Classification ID for encryption")
  @JsonProperty("classificationId")
  @Nullable
  @Override
  public String getClassificationId() {
    return classificationId;
  }

  @Schema(description = "The id of the server project in which this dataset exists")
  @JsonProperty("projectId")
  @Override
  public String getProjectId() {
    return projectId;
  }

  /**
   * Required like projectId; a built instance always returns a non-null value.
   */
  @Schema(description = "A unique id for the dataset")
  @JsonProperty("datasetId")
  @Override
  public String getDatasetId() {
    return datasetId;
  }

  @Schema(description = "An internal UUID for the dataset (used by execution)")
  @JsonProperty("internalResourceId")
  @Nullable
  @Override
  public String getInternalResourceId() {
    return internalResourceId;
  }

  @Schema(description = "Whether a dataset is editable or not")
  @JsonProperty("editable")
  @Nullable
  @Override
  public Boolean getEditable() {
    return editable;
  }

  @Schema(description = "Whether the dataset is not the latest version on the branch")
  @JsonProperty("conflicted")
  @Nullable
  @Override
  public Boolean getConflicted() {
    return conflicted;
  }

  @Schema(description = "Classification Name for encryption")
  @JsonProperty("classificationName")
  @Nullable
  @Override
  public String getClassificationName() {
    return classificationName;
  }

  @Schema(description = "The datasetId of the OTD schema used to generate this dataset (if applicable)")
  @JsonProperty("schemaDatasetId")
  @Nullable
  @Override
  public String getSchemaDatasetId() {
    return schemaDatasetId;
  }

  @Schema(description = "OTD Schema Name")
  @JsonProperty("schemaName")
  @Nullable
  @Override
  public String getSchemaName() {
    return schemaName;
  }

  @Schema(description = "OTD Dictionary Name")
  @JsonProperty("dictionaryName")
  @Nullable
  @Override
  public String getDictionaryName() {
    return dictionaryName;
  }

  @Schema(description = "OTD Group Name")
  @JsonProperty("groupName")
  @Nullable
  @Override
  public String getGroupName() {
    return groupName;
  }

  @Schema(description = "OTD Seed")
  @JsonProperty("seed")
  @Nullable
  @Override
  public Long getSeed() {
    return seed;
  }

  @Schema(description = "The filepath of the dataset relative to the server project (not encoded)")
  @JsonProperty("displayPath")
  @Nullable
  @Override
  public String getDisplayPath() {
    return displayPath;
  }

  @Schema(description = "The filename, not including extension")
  @JsonProperty("displayName")
  @Nullable
  @Override
  public String getDisplayName() {
    return displayName;
  }

  @Schema(description = "Total number of content rows in this dataset (rows containing data values)")
  @JsonProperty("totalRows")
  @Nullable
  @Override
  public Long getTotalRows() {
    return totalRows;
  }

  /**
   * Returns the list object held in the field, not a copy. A caller that mutates it also changes
   * what this instance reports, compares and hashes.
   */
  @Schema(description = "List of all column names")
  @JsonProperty("columnNames")
  @Nullable
  @Valid
  @Override
  public List<String> getColumnNames() {
    return columnNames;
  }

  @Schema(description = "A list of any columns that are encrypted")
  @JsonProperty("encryptedColumns")
  @Nullable
  @Valid
  @Override
  public List<String> getEncryptedColumns() {
    return encryptedColumns;
  }

  /**
   * The JSON key is tamAssetId rather than originId, so serialized output and any client reading
   * it use that name while the Java getter keeps originId.
   */
  @Schema(description = "The TAM assetId. Needed for certain CRUD operations")
  @JsonProperty("tamAssetId")
  @Nullable
  @Override
  public String getOriginId() {
    return originId;
  }

  /**
   * Serialized under tamRepoId, not under the getter's own name.
   */
  @Schema(description = "The TAM repoId. Used by the frontend for distinguishing between datasets with identicial paths.")
  @JsonProperty("tamRepoId")
  @Nullable
  @Override
  public String getOriginRepoId() {
    return originRepoId;
  }

  /**
   * Serialized under tamChangeType, not under the getter's own name.
   */
  @Schema(description = "The change type of an edited/unpublished dataset. Null if not edited.")
  @JsonProperty("tamChangeType")
  @Nullable
  @Override
  public String getOriginChangeType() {
    return originChangeType;
  }

  @Schema(description = "A list of users currently editing the dataset (display names, not userIds)")
  @JsonProperty("editingUsers")
  @Nullable
  @Valid
  @Override
  public List<EditorIdentity> getEditingUsers() {
    return editingUsers;
  }

  @Schema(description = "The String value that is used to separate the csv files")
  @JsonProperty("separator")
  @NotNull
  @Override
  public String getSeparator() {
    return separator;
  }

  @JsonIgnore
  @Nullable
  @Override
  public String getOriginPart() {
    return originPart;
  }

  /**
   * Hidden from JSON in the same way as originPart.
   */
  @JsonIgnore
  @Nullable
  @Override
  public String getOriginType() {
    return originType;
  }

  @JsonIgnore
  @Nullable
  @Override
  public String getOriginBranch() {
    return originBranch;
  }

  @JsonIgnore
  @Nullable
  @Override
  public String getOriginUserId() {
    return originUserId;
  }

  /**
   * Boxed Boolean hidden from JSON; null, true and false are three distinct values for equals and
   * hashCode.
   */
  @JsonIgnore
  @Nullable
  @Override
  public Boolean getRecalc() {
    return recalc;
  }

  @Nullable
  @JsonProperty("uniqId")
  @Override
  public String getUniqId() {
    return uniqId;
  }

  /**
   * Lists all 35 fields in declaration order as name=value pairs, including the ones hidden from
   * JSON. Nulls print as null and lists use their own toString. A dataset with only the required
   * values set starts as Dataset{datasetType=null, namesRow=null, and so on.
   */
  @Override
  public String toString() {
    return "Dataset{"
        + "datasetType=" + datasetType + ", "
        + "namesRow=" + namesRow + ", "
        + "contentStartsOn=" + contentStartsOn + ", "
        + "treatEmptyAsNull=" + treatEmptyAsNull + ", "
        + "treatTextAsNull=" + treatTextAsNull + ", "
        + "treatTextAsEmpty=" + treatTextAsEmpty + ", "
        + "currentRow=" + currentRow + ", "
        + "classificationId=" + classificationId + ", "
        + "projectId=" + projectId + ", "
        + "datasetId=" + datasetId + ", "
        + "internalResourceId=" + internalResourceId + ", "
        + "editable=" + editable + ", "
        + "conflicted=" + conflicted + ", "
        + "classificationName=" + classificationName + ", "
        + "schemaDatasetId=" + schemaDatasetId + ", "
        + "schemaName=" + schemaName + ", "
        + "dictionaryName=" + dictionaryName + ", "
        + "groupName=" + groupName + ", "
        + "seed=" + seed + ", "
        + "displayPath=" + displayPath + ", "
        + "displayName=" + displayName + ", "
        + "totalRows=" + totalRows + ", "
        + "columnNames=" + columnNames + ", "
        + "encryptedColumns=" + encryptedColumns + ", "
        + "originId=" + originId + ", "
        + "originRepoId=" + originRepoId + ", "
        + "originChangeType=" + originChangeType + ", "
        + "editingUsers=" + editingUsers + ", "
        + "separator=" + separator + ", "
        + "originPart=" + originPart + ", "
        + "originType=" + originType + ", "
        + "originBranch=" + originBranch + ", "
        + "originUserId=" + originUserId + ", "
        + "recalc=" + recalc + ", "
        + "uniqId=" + uniqId
        + "}";
  }

  /**
   * Accepts any Dataset, not only this class, and reads the other object through its getters. Two
   * implementations holding the same 35 values are therefore equal.
   */
  @Override
  public boolean equals(Object o) {
    // Identity shortcut that skips the field-by-field comparison.
    if (o == this) {
      return true;
    }
    // instanceof is false for null, so equals(null) falls through to false.
    if (o instanceof Dataset) {
      Dataset that = (Dataset) o;
      // Optional fields use a null-aware test: both null counts as equal, otherwise the comparison
      // goes to this side's value. projectId, datasetId and separator are compared directly
      // because a built instance never holds null there. Lists compare element by element in
      // order, so [a, b] and [b, a] differ. The && chain stops at the first mismatch.
      return (this.datasetType == null ? that.getDatasetType() == null : this.datasetType.equals(that.getDatasetType()))
          && (this.namesRow == null ? that.getNamesRow() == null : this.namesRow.equals(that.getNamesRow()))
          && (this.contentStartsOn == null ? that.getContentStartsOn() == null : this.contentStartsOn.equals(that.getContentStartsOn()))
          && (this.treatEmptyAsNull == null ? that.getTreatEmptyAsNull() == null : this.treatEmptyAsNull.equals(that.getTreatEmptyAsNull()))
          && (this.treatTextAsNull == null ? that.getTreatTextAsNull() == null : this.treatTextAsNull.equals(that.getTreatTextAsNull()))
          && (this.treatTextAsEmpty == null ? that.getTreatTextAsEmpty() == null : this.treatTextAsEmpty.equals(that.getTreatTextAsEmpty()))
          && (this.currentRow == null ? that.getCurrentRow() == null : this.currentRow.equals(that.getCurrentRow()))
          && (this.classificationId == null ? that.getClassificationId() == null : this.classificationId.equals(that.getClassificationId()))
          && this.projectId.equals(that.getProjectId())
          && this.datasetId.equals(that.getDatasetId())
          && (this.internalResourceId == null ? that.getInternalResourceId() == null : this.internalResourceId.equals(that.getInternalResourceId()))
          && (this.editable == null ? that.getEditable() == null : this.editable.equals(that.getEditable()))
          && (this.conflicted == null ? that.getConflicted() == null : this.conflicted.equals(that.getConflicted()))
          && (this.classificationName == null ? that.getClassificationName() == null : this.classificationName.equals(that.getClassificationName()))
          && (this.schemaDatasetId == null ? that.getSchemaDatasetId() == null : this.schemaDatasetId.equals(that.getSchemaDatasetId()))
          && (this.schemaName == null ? that.getSchemaName() == null : this.schemaName.equals(that.getSchemaName()))
          && (this.dictionaryName == null ? that.getDictionaryName() == null : this.dictionaryName.equals(that.getDictionaryName()))
          && (this.groupName == null ? that.getGroupName() == null : this.groupName.equals(that.getGroupName()))
          && (this.seed == null ? that.getSeed() == null : this.seed.equals(that.getSeed()))
          && (this.displayPath == null ? that.getDisplayPath() == null : this.displayPath.equals(that.getDisplayPath()))
          && (this.displayName == null ? that.getDisplayName() == null : this.displayName.equals(that.getDisplayName()))
          && (this.totalRows == null ? that.getTotalRows() == null : this.totalRows.equals(that.getTotalRows()))
          && (this.columnNames == null ? that.getColumnNames() == null : this.columnNames.equals(that.getColumnNames()))
          && (this.encryptedColumns == null ? that.getEncryptedColumns() == null : this.encryptedColumns.equals(that.getEncryptedColumns()))
          && (this.originId == null ? that.getOriginId() == null : this.originId.equals(that.getOriginId()))
          && (this.originRepoId == null ? that.getOriginRepoId() == null : this.originRepoId.equals(that.getOriginRepoId()))
          && (this.originChangeType == null ? that.getOriginChangeType() == null : this.originChangeType.equals(that.getOriginChangeType()))
          && (this.editingUsers == null ? that.getEditingUsers() == null : this.editingUsers.equals(that.getEditingUsers()))
          && this.separator.equals(that.getSeparator())
          && (this.originPart == null ? that.getOriginPart() == null : this.originPart.equals(that.getOriginPart()))
          && (this.originType == null ? that.getOriginType() == null : this.originType.equals(that.getOriginType()))
          && (this.originBranch == null ? that.getOriginBranch() == null : this.originBranch.equals(that.getOriginBranch()))
          && (this.originUserId == null ? that.getOriginUserId() == null : this.originUserId.equals(that.getOriginUserId()))
          && (this.recalc == null ? that.getRecalc() == null : this.recalc.equals(that.getRecalc()))
          && (this.uniqId == null ? that.getUniqId() == null : this.uniqId.equals(that.getUniqId()));
    }
    return false;
  }

  /**
   * Folds every field in the same order as equals, so equal instances get equal hashes. Each step
   * multiplies the running value by 1000003 and XORs in the field's hash, with null contributing
   * 0.
   */
  @Override
  public int hashCode() {
    // Starting at 1 keeps the first multiply from yielding zero. With datasetType null, after the
    // first two steps h$ is 1 * 1000003 ^ 0 = 1000003.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.datasetType == null ? 0 : this.datasetType.hashCode();
    // int multiplication wraps on overflow, and the result only has to be consistent. Here 1000003
    // * 1000003 already exceeds the int range and wraps.
    h$ *= 1000003;
    h$ ^= this.namesRow == null ? 0 : this.namesRow.hashCode();
    h$ *= 1000003;
    h$ ^= this.contentStartsOn == null ? 0 : this.contentStartsOn.hashCode();
    h$ *= 1000003;
    h$ ^= this.treatEmptyAsNull == null ? 0 : this.treatEmptyAsNull.hashCode();
    h$ *= 1000003;
    h$ ^= this.treatTextAsNull == null ? 0 : this.treatTextAsNull.hashCode();
    h$ *= 1000003;
    h$ ^= this.treatTextAsEmpty == null ? 0 : this.treatTextAsEmpty.hashCode();
    h$ *= 1000003;
    h$ ^= this.currentRow == null ? 0 : this.currentRow.hashCode();
    h$ *= 1000003;
    h$ ^= this.classificationId == null ? 0 : this.classificationId.hashCode();
    h$ *= 1000003;
    // No null guard: projectId is required, and the private constructor is reached only through
    // build.
    h$ ^= this.projectId.hashCode();
    h$ *= 1000003;
    h$ ^= this.datasetId.hashCode();
    h$ *= 1000003;
    h$ ^= this.internalResourceId == null ? 0 : this.internalResourceId.hashCode();
    h$ *= 1000003;
    h$ ^= this.editable == null ? 0 : this.editable.hashCode();
    h$ *= 1000003;
    h$ ^= this.conflicted == null ? 0 : this.conflicted.hashCode();
    h$ *= 1000003;
    h$ ^= this.classificationName == null ? 0 : this.classificationName.hashCode();
    h$ *= 1000003;
    h$ ^= this.schemaDatasetId == null ? 0 : this.schemaDatasetId.hashCode();
    h$ *= 1000003;
    h$ ^= this.schemaName == null ? 0 : this.schemaName.hashCode();
    h$ *= 1000003;
    h$ ^= this.dictionaryName == null ? 0 : this.dictionaryName.hashCode();
    h$ *= 1000003;
    h$ ^= this.groupName == null ? 0 : this.groupName.hashCode();
    h$ *= 1000003;
    h$ ^= this.seed == null ? 0 : this.seed.hashCode();
    h$ *= 1000003;
    h$ ^= this.displayPath == null ? 0 : this.displayPath.hashCode();
    h$ *= 1000003;
    h$ ^= this.displayName == null ? 0 : this.displayName.hashCode();
    h$ *= 1000003;
    h$ ^= this.totalRows == null ? 0 : this.totalRows.hashCode();
    h$ *= 1000003;
    // A list's hash depends on its elements and their order, matching the List.equals comparison
    // used in equals.
    h$ ^= this.columnNames == null ? 0 : this.columnNames.hashCode();
    h$ *= 1000003;
    h$ ^= this.encryptedColumns == null ? 0 : this.encryptedColumns.hashCode();
    h$ *= 1000003;
    h$ ^= this.originId == null ? 0 : this.originId.hashCode();
    h$ *= 1000003;
    h$ ^= this.originRepoId == null ? 0 : this.originRepoId.hashCode();
    h$ *= 1000003;
    h$ ^= this.originChangeType == null ? 0 : this.originChangeType.hashCode();
    h$ *= 1000003;
    h$ ^= this.editingUsers == null ? 0 : this.editingUsers.hashCode();
    h$ *= 1000003;
    // Required like projectId, so it is hashed without a null check.
    h$ ^= this.separator.hashCode();
    h$ *= 1000003;
    h$ ^= this.originPart == null ? 0 : this.originPart.hashCode();
    h$ *= 1000003;
    h$ ^= this.originType == null ? 0 : this.originType.hashCode();
    h$ *= 1000003;
    h$ ^= this.originBranch == null ? 0 : this.originBranch.hashCode();
    h$ *= 1000003;
    h$ ^= this.originUserId == null ? 0 : this.originUserId.hashCode();
    h$ *= 1000003;
    h$ ^= this.recalc == null ? 0 : this.recalc.hashCode();
    h$ *= 1000003;
    h$ ^= this.uniqId == null ? 0 : this.uniqId.hashCode();
    // Field order matters, because swapping two steps changes the result. When a field is added,
    // equals, hashCode and toString must all gain it.
    return h$;
  }

  /**
   * Seeds a new Builder from every current value. Setting fields on it and calling build yields a
   * separate instance and leaves this one unchanged. The three required values are already set and
   * their setters reject null, so build on it cannot fail for missing values.
   */
  @Override
  public Dataset.Builder toBuilder() {
    return new AutoValue_Dataset.Builder(this);
  }

  /**
   * Mutable holder of pending values with no synchronization. Setters may be called in any order
   * and repeatedly, and the last call for a field wins. build can be called more than once and
   * returns a separate instance each time.
   */
  static final class Builder implements Dataset.Builder {
    private String datasetType;
    private Integer namesRow;
    private Integer contentStartsOn;
    private Boolean treatEmptyAsNull;
    private String treatTextAsNull;
    private String treatTextAsEmpty;
    private Integer currentRow;
    private String classificationId;
    private String projectId;
    private String datasetId;
    private String internalResourceId;
    private Boolean editable;
    private Boolean conflicted;
    private String classificationName;
    private String schemaDatasetId;
    private String schemaName;
    private String dictionaryName;
    private String groupName;
    private Long seed;
    private String displayPath;
    private String displayName;
    private Long totalRows;
    @Valid
    private List<String> columnNames;
    @Valid
    private List<String> encryptedColumns;
    private String originId;
    private String originRepoId;
    private String originChangeType;
    @Valid
    private List<EditorIdentity> editingUsers;
    /**
     * Starts null on a fresh Builder; build reports it missing until separator is called with a
     * non-null value.
     */
    @NotNull
    private String separator;
    private String originPart;
    private String originType;
    private String originBranch;
    private String originUserId;
    private Boolean recalc;
    private String uniqId;

    /**
     * Leaves every field null, so projectId, datasetId and separator must be set before build.
     */
    Builder() {
    }

    /**
     * Copies each value from source through its getters, so source may be any Dataset
     * implementation. List references are taken as they are, not copied.
     */
    private Builder(Dataset source) {
      this.datasetType = source.getDatasetType();
      this.namesRow = source.getNamesRow();
      this.contentStartsOn = source.getContentStartsOn();
      this.treatEmptyAsNull = source.getTreatEmptyAsNull();
      this.treatTextAsNull = source.getTreatTextAsNull();
      this.treatTextAsEmpty = source.getTreatTextAsEmpty();
      this.currentRow = source.getCurrentRow();
      this.classificationId = source.getClassificationId();
      this.projectId = source.getProjectId();
      this.datasetId = source.getDatasetId();
      this.internalResourceId = source.getInternalResourceId();
      this.editable = source.getEditable();
      this.conflicted = source.getConflicted();
      this.classificationName = source.getClassificationName();
      this.schemaDatasetId = source.getSchemaDatasetId();
      this.schemaName = source.getSchemaName();
      this.dictionaryName = source.getDictionaryName();
      this.groupName = source.getGroupName();
      this.seed = source.getSeed();
      this.displayPath = source.getDisplayPath();
      this.displayName = source.getDisplayName();
      this.totalRows = source.getTotalRows();
      this.columnNames = source.getColumnNames();
      this.encryptedColumns = source.getEncryptedColumns();
      this.originId = source.getOriginId();
      this.originRepoId = source.getOriginRepoId();
      this.originChangeType = source.getOriginChangeType();
      this.editingUsers = source.getEditingUsers();
      this.separator = source.getSeparator();
      this.originPart = source.getOriginPart();
      this.originType = source.getOriginType();
      this.originBranch = source.getOriginBranch();
      this.originUserId = source.getOriginUserId();
      this.recalc = source.getRecalc();
      this.uniqId = source.getUniqId();
    }

    /**
     * Like each optional setter here, stores the value, null included, and returns this for
     * chaining.
     */
    @Override
    public Dataset.Builder datasetType(String datasetType) {
      this.datasetType = datasetType;
      return this;
    }

    @Override
    public Dataset.Builder namesRow(Integer namesRow) {
      this.namesRow = namesRow;
      return this;
    }

    @Override
    public Dataset.Builder contentStartsOn(Integer contentStartsOn) {
      this.contentStartsOn = contentStartsOn;
      return this;
    }

    @Override
    public Dataset.Builder treatEmptyAsNull(Boolean treatEmptyAsNull) {
      this.treatEmptyAsNull = treatEmptyAsNull;
      return this;
    }

    @Override
    public Dataset.Builder treatTextAsNull(String treatTextAsNull) {
      this.treatTextAsNull = treatTextAsNull;
      return this;
    }

    @Override
    public Dataset.Builder treatTextAsEmpty(String treatTextAsEmpty) {
      this.treatTextAsEmpty = treatTextAsEmpty;
      return this;
    }

    @Override
    public Dataset.Builder currentRow(Integer currentRow) {
      this.currentRow = currentRow;
      return this;
    }

    @Override
    public Dataset.Builder classificationId(String classificationId) {
      this.classificationId = classificationId;
      return this;
    }

    /**
     * Rejects null at once with NullPointerException, so a required value cannot be cleared once
     * set. The check in build covers the case where it was never set at all.
     */
    @Override
    public Dataset.Builder projectId(String projectId) {
      if (projectId == null) {
        throw new NullPointerException("Null projectId");
      }
      this.projectId = projectId;
      return this;
    }

    /**
     * Same immediate null check as projectId, with the field name in the message.
     */
    @Override
    public Dataset.Builder datasetId(String datasetId) {
      if (datasetId == null) {
        throw new NullPointerException("Null datasetId");
      }
      this.datasetId = datasetId;
      return this;
    }

    @Override
    public Dataset.Builder internalResourceId(String internalResourceId) {
      this.internalResourceId = internalResourceId;
      return this;
    }

    @Override
    public Dataset.Builder editable(Boolean editable) {
      this.editable = editable;
      return this;
    }

    @Override
    public Dataset.Builder conflicted(Boolean conflicted) {
      this.conflicted = conflicted;
      return this;
    }

    @Override
    public Dataset.Builder classificationName(String classificationName) {
      this.classificationName = classificationName;
      return this;
    }

    @Override
    public Dataset.Builder schemaDatasetId(String schemaDatasetId) {
      this.schemaDatasetId = schemaDatasetId;
      return this;
    }

    @Override
    public Dataset.Builder schemaName(String schemaName) {
      this.schemaName = schemaName;
      return this;
    }

    @Override
    public Dataset.Builder dictionaryName(String dictionaryName) {
      this.dictionaryName = dictionaryName;
      return this;
    }

    @Override
    public Dataset.Builder groupName(String groupName) {
      this.groupName = groupName;
      return this;
    }

    @Override
    public Dataset.Builder seed(Long seed) {
      this.seed = seed;
      return this;
    }

    @Override
    public Dataset.Builder displayPath(String displayPath) {
      this.displayPath = displayPath;
      return this;
    }

    @Override
    public Dataset.Builder displayName(String displayName) {
      this.displayName = displayName;
      return this;
    }

    @Override
    public Dataset.Builder totalRows(Long totalRows) {
      this.totalRows = totalRows;
      return this;
    }

    @Override
    public Dataset.Builder columnNames(List<String> columnNames) {
      this.columnNames = columnNames;
      return this;
    }

    @Override
    public Dataset.Builder encryptedColumns(List<String> encryptedColumns) {
      this.encryptedColumns = encryptedColumns;
      return this;
    }

    @Override
    public Dataset.Builder originId(String originId) {
      this.originId = originId;
      return this;
    }

    @Override
    public Dataset.Builder originRepoId(String originRepoId) {
      this.originRepoId = originRepoId;
      return this;
    }

    @Override
    public Dataset.Builder originChangeType(String originChangeType) {
      this.originChangeType = originChangeType;
      return this;
    }

    @Override
    public Dataset.Builder editingUsers(List<EditorIdentity> editingUsers) {
      this.editingUsers = editingUsers;
      return this;
    }

    /**
     * Only null is rejected; an empty or multi-character string is accepted as the separator.
     */
    @Override
    public Dataset.Builder separator(String separator) {
      if (separator == null) {
        throw new NullPointerException("Null separator");
      }
      this.separator = separator;
      return this;
    }

    @Override
    public Dataset.Builder originPart(String originPart) {
      this.originPart = originPart;
      return this;
    }

    @Override
    public Dataset.Builder originType(String originType) {
      this.originType = originType;
      return this;
    }

    @Override
    public Dataset.Builder originBranch(String originBranch) {
      this.originBranch = originBranch;
      return this;
    }

    @Override
    public Dataset.Builder originUserId(String originUserId) {
      this.originUserId = originUserId;
      return this;
    }

    @Override
    public Dataset.Builder recalc(Boolean recalc) {
      this.recalc = recalc;
      return this;
    }

    @Override
    public Dataset.Builder uniqId(String uniqId) {
      this.uniqId = uniqId;
      return this;
    }

    /**
     * Collects every missing required value before failing, so one exception names all of them
     * rather than only the first.
     */
    @Override
    public Dataset build() {
      // Starts empty and gains a leading space plus a name for each missing value, so it stays
      // empty only when all three are present.
      String missing = "";
      if (this.projectId == null) {
        missing += " projectId";
      }
      if (this.datasetId == null) {
        missing += " datasetId";
      }
      if (this.separator == null) {
        missing += " separator";
      }
      // A fresh Builder given only datasetId leaves missing as " projectId separator". The
      // exception message then reads Missing required properties: projectId separator.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the values in constructor parameter order. Many neighbouring parameters share the
      // type String, so a misplaced argument would still compile and silently swap two fields.
      return new AutoValue_Dataset(
          this.datasetType,
          this.namesRow,
          this.contentStartsOn,
          this.treatEmptyAsNull,
          this.treatTextAsNull,
          this.treatTextAsEmpty,
          this.currentRow,
          this.classificationId,
          this.projectId,
          this.datasetId,
          this.internalResourceId,
          this.editable,
          this.conflicted,
          this.classificationName,
          this.schemaDatasetId,
          this.schemaName,
          this.dictionaryName,
          this.groupName,
          this.seed,
          this.displayPath,
          this.displayName,
          this.totalRows,
          this.columnNames,
          this.encryptedColumns,
          this.originId,
          this.originRepoId,
          this.originChangeType,
          this.editingUsers,
          this.separator,
          this.originPart,
          this.originType,
          this.originBranch,
          this.originUserId,
          this.recalc,
          this.uniqId);
    }
  }

}
