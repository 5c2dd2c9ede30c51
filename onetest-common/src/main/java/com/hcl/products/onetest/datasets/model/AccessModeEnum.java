package com.hcl.products.onetest.datasets.model;

/**
 * Determines how the cursor can interact with the dataset.
 */
public enum AccessModeEnum {
    /**
     * Renaming a constant changes the string that name() and valueOf() use.
     */
    READ,
    READWRITE,
    OVERWRITE
}
