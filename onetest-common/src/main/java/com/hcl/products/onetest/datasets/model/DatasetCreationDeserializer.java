/*
 * Custom Jackson deserializer for DatasetCreationFields that picks the concrete request type from
 * the JSON content. It reads the whole object as a tree, checks for a repositoryId key, then binds
 * the tree to the chosen class.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class DatasetCreationDeserializer extends StdDeserializer<DatasetCreationFields> {

	private static final long serialVersionUID = 1L;

	public DatasetCreationDeserializer() {
		this(null);
	}

	public DatasetCreationDeserializer(Class<?> vc) {
		super(vc);
	}

	@Override
	public DatasetCreationFields deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
		// The tree has to be read first so the keys can be checked before binding. node.get
		// returns null only for an absent key, so a body with "repositoryId": null still goes to
		// the TAM type. Each target class declares its own @JsonDeserialize, so treeToValue does
		// not come back here.
		JsonNode node = jp.getCodec().readTree(jp);
		// A repositoryId marks a TAM creation request; anything else is data fabrication
		if (node.get("repositoryId") != null)
			return jp.getCodec().treeToValue(node, DatasetCreationFieldsTAM.class);
		else
			return jp.getCodec().treeToValue(node, DatasetCreationFieldsDataFabrication.class);
	}

}
