package com.hcl.products.onetest.datasets.model;

/**
 * The cursor's behavior when iterating through the data.
 */
public enum FetchModeEnum {
    /**
     * The constant names are the JSON values, as in 'fetchMode':'SHUFFLED'.
     */
    SEQUENTIAL,
    RANDOM,
    SHUFFLED
}
