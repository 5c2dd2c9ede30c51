/*
 * Response wrapper holding datasets under the JSON key data; the list cannot be modified through
 * this object.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Collections;
import java.util.List;

import javax.validation.Valid;

public final class DatasetList  {

    @JsonProperty("data")
    @Valid
    private final List<Dataset> data;
    

    @JsonCreator
    public DatasetList(@JsonProperty("data") List<Dataset> data) {
        // A null input becomes an empty list, so getData never returns null. Any other list is
        // kept as a read-only view of the caller's list.
        this.data = data != null ? Collections.unmodifiableList(data) : Collections.emptyList();
    }
    @io.swagger.v3.oas.annotations.media.Schema( description = "")
    @Valid
    public List<Dataset> getData() {
        return data;
    }
}
