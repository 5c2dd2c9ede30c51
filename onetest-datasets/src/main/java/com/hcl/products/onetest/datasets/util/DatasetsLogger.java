/*
 * Hands out one shared SLF4J logger, named by a fixed string rather than after a class, through a
 * static getter.
 */
package com.hcl.products.onetest.datasets.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The logger of the datasets engine.
 */
public abstract class DatasetsLogger {

	private static final Logger LOGGER = LoggerFactory.getLogger("com.hcl.products.onetest.datasets");

	private DatasetsLogger() {

	}

	public static Logger getLogger() {
		return LOGGER;
	}
}
