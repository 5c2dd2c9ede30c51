/*
 * Tests TypeMappingErrorDecoder, which picks a decoding from the problem's type URI: a registered
 * problem class, or a mapper given the body as a stream. An unmapped type, or a mapper returning
 * null, falls back to plain RFC 7807 decoding with extensions. Adding mappings is refused after
 * freezing.
 */
package com.hcl.onetest.common.error.feign;

import static com.hcl.onetest.common.error.feign.FeignResponses.PROBLEM_JSON;
import static com.hcl.onetest.common.error.feign.FeignResponses.response;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hcl.onetest.common.error.OTSProblem;

import feign.Response;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.zalando.problem.AbstractThrowableProblem;
import org.zalando.problem.Problem;
import org.zalando.problem.Status;

class TypeMappingErrorDecoderTest
{
    /**
     * Equal to the type in FeignResponses.PROBLEM_JSON, urn:onetest:datasets:cursor:not-found.
     */
    private static final OTSProblem.Type NOT_FOUND = OTSProblem.Type.forAPI("datasets").in("cursor")
            .error("not-found");

    /**
     * A plain ObjectMapper, with no problem module registered.
     */
    private final TypeMappingErrorDecoder decoder = new TypeMappingErrorDecoder(new ObjectMapper());

    /**
     * ignoreUnknown lets the title and the extensions property in the body pass without failing.
     * The title is fixed to "mapped", and 404 becomes Status.NOT_FOUND.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static final class CursorNotFoundProblem
            extends
                AbstractThrowableProblem
    {
        private static final long serialVersionUID = 1L;

        @JsonCreator
        CursorNotFoundProblem(@JsonProperty("type") URI type, @JsonProperty("status") int status,
                @JsonProperty("detail") String detail)
        {
            super(type, "mapped", Status.valueOf(status), detail);
        }
    }

    private static Response problemResponse()
    {
        return response(404, PROBLEM_JSON, "Content-Type", "application/problem+json");
    }

    @Test
    void mappedTypeDecodesToItsClass()
    {
        // Class mapping: the body is read by Jackson into CursorNotFoundProblem through its
        // creator.
        decoder.addMapping(NOT_FOUND, CursorNotFoundProblem.class);

        Exception e = decoder.decode("Api#get()", problemResponse());

        CursorNotFoundProblem problem = assertInstanceOf(CursorNotFoundProblem.class, e);
        assertEquals("No cursor c1", problem.getDetail());
    }

    @Test
    void mapperDecodesNonRepeatableBody()
    {
        // Stream mapping: the mapper gets the body as an InputStream and builds the problem
        // itself.
        decoder.addMapping(NOT_FOUND, is -> Problem.builder().withTitle("from mapper").build());
        // The body becomes an InputStream with no length, so it can be read only once; the decoder
        // must still find the type and hand the body to the mapper.
        Response streamed = problemResponse().toBuilder()
                .body(new ByteArrayInputStream(PROBLEM_JSON.getBytes(StandardCharsets.UTF_8)), null).build();

        Exception e = decoder.decode("Api#get()", streamed);

        assertEquals("from mapper", ((Problem) e).getTitle());
    }

    @Test
    void unmappedTypeOrNullMappingFallsBackToRfc7807()
    {
        Exception unmapped = decoder.decode("Api#get()", problemResponse());
        // Registered after the first decode, so the same response is tried first unmapped and then
        // with a mapper that returns null.
        decoder.addMapping(NOT_FOUND, is -> null);
        Exception nullMapping = decoder.decode("Api#get()", problemResponse());

        // Both paths must produce the RFC 7807 result, including the E-42 error id from the
        // extensions.
        for (Exception e : new Exception[] {unmapped, nullMapping})
        {
            OTSProblem problem = assertInstanceOf(OTSProblem.class, e);
            assertEquals("Cursor not found", problem.getTitle());
            assertEquals("E-42", problem.extensions().errorID());
        }
    }

    @Test
    void frozenConfigurationRefusesMappings()
    {
        decoder.freezeConfiguration();

        assertThrows(IllegalStateException.class, () -> decoder.addMapping(NOT_FOUND, is -> null));
        assertThrows(IllegalStateException.class, () -> decoder.addMapping(NOT_FOUND, CursorNotFoundProblem.class));
    }
}
