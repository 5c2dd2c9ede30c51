package com.hcl.products.onetest.datasets.internal;

import com.hcl.products.onetest.datasets.IRowAccessAlgorithm;

/**
 * A row access algorithm run by this library itself.
 */
public interface ILocalRowAccessAlgotithm extends IRowAccessAlgorithm {
}
