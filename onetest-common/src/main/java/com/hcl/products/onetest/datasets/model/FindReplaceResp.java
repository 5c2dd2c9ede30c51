/*
 * AutoValue value type giving the row and column of one find/replace result. Jackson serialises it
 * through the getters and deserialises it through the generated builder named in @JsonDeserialize,
 * whose setters carry the same property names.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import javax.validation.constraints.NotNull;

@AutoValue
@JsonDeserialize(builder = AutoValue_FindReplaceResp.Builder.class)
public abstract class FindReplaceResp {

    /**
     * Copies the current row and column into a new builder, so a changed copy can be made without
     * touching this instance. The builder's build() fails if either value was never set.
     */
    public abstract Builder toBuilder();
    public static Builder builder() {
        return new AutoValue_FindReplaceResp.Builder();
    }

    @JsonProperty("row")
    @NotNull
    @Schema(description = "Row number of result")
    public abstract int getRow();

    @JsonProperty("column")
    @NotNull
    @Schema(description = "Column number of result")
    public abstract int getColumn();

    @AutoValue.Builder
    public interface Builder {
        @JsonProperty("row")
        Builder row(int row);
        @JsonProperty("column")
        Builder column(int column);
        FindReplaceResp build();
    }
}
