/*
 * Immutable cursor state as an AutoValue value whose abstract getters define the JSON shape.
 * Jackson deserializes it through the generated Builder named in @JsonDeserialize, calling one
 * setter per JSON key. Every getter is @Nullable, so build() succeeds even when no property was
 * set, and unset properties read back as null. To change a cursor, call toBuilder(), set the new
 * values and build again; the original instance stays unchanged.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.OffsetDateTime;

import org.springframework.lang.Nullable;

@AutoValue
@JsonDeserialize(builder = AutoValue_Cursor.Builder.class )
public abstract class Cursor {

    /**
     * Returns a builder preset with this cursor's values, the only way to derive a modified copy.
     */
    public abstract Builder toBuilder();

    /**
     * Starts an empty builder; any property left unset is null after build().
     */
    public static Builder builder() {
        return new AutoValue_Cursor.Builder();
    }

    @JsonProperty("cursorId")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema(description = "A unique id for the cursor (within the context of this dataset)")
    public abstract String getCursorId();

    @JsonProperty("owner")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema(description = "The creator of this cursor")
    public abstract String getOwner();

    @JsonProperty("lastActive")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "When the cursor was last accessed (if a cursor is inactive for a prolonged period of time the server may automatically discard it)")
    public abstract OffsetDateTime getLastActive();

    @JsonProperty("unsavedChanges")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "The server will set this to true if there are currently unsaved changes tracked by this cursor")
    public abstract Boolean getUnsavedChanges();

    @JsonProperty("shareMode")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "Whether this cursor is currently shared or reserved")
    public abstract ShareModeEnum getShareMode();

    @JsonProperty("fetchMode")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "The cursor's behavior when iterating through the data")
    public abstract FetchModeEnum getFetchMode();

    @JsonProperty("accessMode")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "Determines how the cursor can interact with the dataset")
    public abstract AccessModeEnum getAccessMode();

    @JsonProperty("wrap")
    @Nullable
    @io.swagger.v3.oas.annotations.media.Schema( description = "True if wrap at end (loop over) is enabled")
    public abstract Boolean getWrap();

    @AutoValue.Builder
    public interface Builder {
        @JsonProperty("cursorId")
        Builder cursorId(String cursorId);

        @JsonProperty("owner")
        Builder owner(String owner);

        @Nullable
        @JsonProperty("lastActive")
        Builder lastActive(OffsetDateTime lastActive);

        @Nullable
        @JsonProperty("unsavedChanges")
        Builder unsavedChanges(Boolean unsavedChanges);

        @JsonProperty("shareMode")
        Builder shareMode(ShareModeEnum shareMode);

        @JsonProperty("fetchMode")
        Builder fetchMode(FetchModeEnum fetchMode);

        @JsonProperty("accessMode")
        Builder accessMode(AccessModeEnum accessMode);

        @JsonProperty("wrap")
        Builder wrap(Boolean wrap);

        /**
         * Produces the immutable Cursor; because every property is nullable, a partially filled
         * builder still builds.
         */
        Cursor build();
    }
}
