/*
 * Checks the datasets model types against Jackson with JavaTimeModule (needed for OffsetDateTime).
 * It covers renamed and hidden properties on Dataset, round trips for Cursor and FindReplaceResp,
 * the subtype chosen for creation fields, and the default values of request bodies.
 */
package com.hcl.products.onetest.datasets.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.time.OffsetDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;

class ModelJsonTest {

    private final ObjectMapper mapper = new ObjectMapper().registerModule(new JavaTimeModule());

    /**
     * Lets bodies use single quotes. As a result, values cannot contain an apostrophe.
     */
    private static String json(String singleQuoted) {
        return singleQuoted.replace('\'', '"');
    }

    @Test
    void datasetReadsThroughBuilderAndWritesSameNames() throws Exception {
        // The JSON names the property tamAssetId.
        String body = json("{'projectId':'p1','datasetId':'d1','separator':';','tamAssetId':'a1',"
                + "'columnNames':['name','city'],'editingUsers':[{'displayName':'Ann'}]}");

        Dataset dataset = mapper.readValue(body, Dataset.class);

        assertEquals("p1", dataset.getProjectId());
        // tamAssetId is read into the value returned by getOriginId, and it is written back under
        // tamAssetId (checked below).
        assertEquals("a1", dataset.getOriginId());
        assertEquals(List.of("name", "city"), dataset.getColumnNames());
        assertEquals("Ann", dataset.getEditingUsers().get(0).getDisplayName());
        JsonNode written = mapper.valueToTree(dataset);
        assertEquals("a1", written.get("tamAssetId").asText());
        assertEquals("Ann", written.get("editingUsers").get(0).get("displayName").asText());
        // originId, originPart and recalc are never written as properties.
        assertFalse(written.has("originId") || written.has("originPart") || written.has("recalc"));
        // Reading the written tree gives an equal Dataset.
        assertEquals(dataset, mapper.treeToValue(written, Dataset.class));

        // DatasetList wraps the datasets in a "data" array.
        DatasetList list = mapper.readValue("{\"data\":[" + body + "]}", DatasetList.class);
        assertEquals(dataset, list.getData().get(0));
        // A body with only projectId and separator is rejected rather than read with nulls.
        assertThrows(JsonMappingException.class,
                () -> mapper.readValue(json("{'projectId':'p1','separator':','}"), Dataset.class));
    }

    @Test
    void cursorReadsAndWritesItsModes() throws Exception {
        Cursor cursor = mapper.readValue(json("{'cursorId':'c1','owner':'ann',"
                + "'lastActive':'2026-12-10T10:15:30+01:00','unsavedChanges':true,'shareMode':'RESERVED',"
                + "'fetchMode':'SHUFFLED','accessMode':'READWRITE','wrap':false}"), Cursor.class);

        assertEquals("c1", cursor.getCursorId());
        // isEqual compares instants, not offsets; JavaTimeModule by default adjusts read dates to
        // UTC, so a plain equals with +01:00 would fail.
        assertTrue(cursor.getLastActive().isEqual(OffsetDateTime.parse("2026-12-10T10:15:30+01:00")));
        assertEquals(ShareModeEnum.RESERVED, cursor.getShareMode());
        assertEquals(FetchModeEnum.SHUFFLED, cursor.getFetchMode());
        assertEquals(AccessModeEnum.READWRITE, cursor.getAccessMode());
        assertEquals(cursor, mapper.readValue(mapper.writeValueAsString(cursor), Cursor.class));
    }

    @Test
    void creationFieldsFormFollowsRepositoryId() throws Exception {
        // The subtype follows the fields: a body with repositoryId reads as the TAM form, and one
        // without it reads as the data fabrication form.
        DatasetCreationFields tam = mapper.readValue(json("{'repositoryId':'r1','sourceAssetId':'s1',"
                + "'targetAssetPath':'data/new.csv','datasetType':'csv'}"), DatasetCreationFields.class);
        DatasetCreationFields fabricated = mapper.readValue(
                json("{'sourceDataset':'d1','rowsToGenerate':10,'seed':7}"), DatasetCreationFields.class);

        DatasetCreationFieldsTAM tamFields = assertInstanceOf(DatasetCreationFieldsTAM.class, tam);
        assertEquals("r1", tamFields.getRepositoryId());
        assertEquals("s1", tamFields.getSourceAssetId());
        assertEquals("data/new.csv", tamFields.getTargetAssetPath());
        assertEquals("csv", tamFields.getDatasetType());
        DatasetCreationFieldsDataFabrication fabrication = assertInstanceOf(
                DatasetCreationFieldsDataFabrication.class, fabricated);
        assertEquals("d1", fabrication.getSourceDataset());
        // Row count and seed are read as long values.
        assertEquals(10L, fabrication.getRowsToGenerate());
        assertEquals(7L, fabrication.getSeed());
    }

    @Test
    void requestAndResponseBodiesRead() throws Exception {
        // Only find is given, so every other field takes its default: start row and column 1,
        // every flag false, and replace null.
        FindReplaceFields find = mapper.readValue("{\"find\":\"x\"}", FindReplaceFields.class);
        assertEquals(1, find.getStartRow());
        assertEquals(1, find.getStartColumn());
        assertFalse(find.getReplaceAll() || find.getCaseSensitive() || find.getMatchWholeWord() || find.getUseRegex());
        assertNull(find.getReplace());

        // Row content is a list of rows, each a list of cell strings.
        AddRowsBody add = mapper.readValue(json("{'index':2,'rowContent':[['a','b']]}"), AddRowsBody.class);
        assertEquals(2, add.getIndex());
        assertEquals(List.of(List.of("a", "b")), add.getRowContent());

        RowList rows = mapper.readValue(json("{'rowNumbers':[3],'rowContent':[['c']]}"), RowList.class);
        assertEquals(List.of(3), rows.getRowNumbers());
        assertEquals(List.of(List.of("c")), rows.getRowContent());

        assertTrue(mapper.readValue("{\"ping\":true}", CursorEditableFields.class).getPing());

        FindReplaceResp resp = mapper.readValue("{\"row\":4,\"column\":2}", FindReplaceResp.class);
        assertEquals(4, resp.getRow());
        assertEquals(2, resp.getColumn());
        // The response writes and reads back as an equal object.
        assertEquals(resp, mapper.readValue(mapper.writeValueAsString(resp), FindReplaceResp.class));
    }
}
