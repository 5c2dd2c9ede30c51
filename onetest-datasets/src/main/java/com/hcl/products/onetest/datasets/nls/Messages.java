package com.hcl.products.onetest.datasets.nls;

import java.util.ResourceBundle;

/**
 * The engine's messages, from messages.properties in this package.
 */
public class Messages {

	/**
	 * The bundle is loaded once, with the class. getString throws MissingResourceException for an
	 * unknown key.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle("com.hcl.products.onetest.datasets.nls.messages");

	private Messages() {

	}

	public static String getString(String key) {
		return RESOURCE_BUNDLE.getString(key);
	}
}
