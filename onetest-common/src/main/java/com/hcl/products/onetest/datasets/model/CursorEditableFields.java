/*
 * Request body for cursor updates that carries only the ping flag, set once by the Jackson creator
 * and then read-only.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

public final class CursorEditableFields {
    @JsonProperty("ping")
    private final Boolean ping;
    
    
    @JsonCreator
    public CursorEditableFields(@JsonProperty("ping") Boolean ping) {
        this.ping = ping;
    }

    @io.swagger.v3.oas.annotations.media.Schema( description = "Extends the life of the cursor by refreshing the 'lastActive' timestamp")
    public Boolean getPing() { return ping; }
}
