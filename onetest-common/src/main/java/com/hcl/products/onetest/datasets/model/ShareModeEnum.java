package com.hcl.products.onetest.datasets.model;

/**
 * Whether a cursor is currently shared or reserved.
 */
public enum ShareModeEnum {
    /**
     * The constant names are the JSON values, as in 'shareMode':'RESERVED'.
     */
    SHARED,
    RESERVED
}
