/*
 * Immutable AutoValue value for one editing user's display name; Jackson reads it through create
 * and writes it through the getter under the same "displayName" property.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * A user currently editing a dataset.
 */
@AutoValue
public abstract class EditorIdentity {

    @JsonCreator
    public static EditorIdentity create(@JsonProperty("displayName") String displayName) {
        return new AutoValue_EditorIdentity(displayName);
    }

    @JsonProperty("displayName")
    @Schema(description = "The user's display name")
    public abstract String getDisplayName();
}
