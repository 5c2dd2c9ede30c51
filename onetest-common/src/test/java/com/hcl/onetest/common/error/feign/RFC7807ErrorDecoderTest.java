/*
 * Tests RFC7807ErrorDecoder: an application/problem+json response decodes to a problem that
 * carries the OTS extensions, other or missing content types are refused by both canDecode and
 * decode, and a malformed body gives a DecodeException.
 */
package com.hcl.onetest.common.error.feign;

import static com.hcl.onetest.common.error.feign.FeignResponses.PROBLEM_JSON;
import static com.hcl.onetest.common.error.feign.FeignResponses.response;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.onetest.common.error.OTSProblem;
import com.hcl.onetest.common.error.RetrySpec;

import feign.Response;
import feign.codec.DecodeException;

import org.junit.jupiter.api.Test;
import org.zalando.problem.ThrowableProblem;

class RFC7807ErrorDecoderTest
{
    private final RFC7807ErrorDecoder decoder = new RFC7807ErrorDecoder();

    @Test
    void problemJsonDecodesToProblemWithExtensions()
    {
        // The charset parameter after the media type does not stop the response from being
        // accepted.
        Response response = response(404, PROBLEM_JSON, "Content-Type", "application/problem+json; charset=utf-8");

        assertTrue(decoder.canDecode("Api#get()", response));
        Exception e = decoder.decode("Api#get()", response);

        // The same result is checked both as a ThrowableProblem and as an OTSProblem, so it
        // implements both.
        ThrowableProblem problem = (ThrowableProblem) e;
        assertEquals("urn:onetest:datasets:cursor:not-found", problem.getType().toString());
        assertEquals("Cursor not found", problem.getTitle());
        assertEquals(404, problem.getStatus().getStatusCode());
        assertEquals("No cursor c1", problem.getDetail());
        OTSProblem ots = (OTSProblem) e;
        assertEquals(RetrySpec.DISALLOWED, ots.extensions().retry());
        assertEquals("E-42", ots.extensions().errorID());
    }

    @Test
    void otherContentTypesAreRefused()
    {
        Response html = response(500, "<html/>", "Content-Type", "text/html");
        // Built with no headers, so there is no Content-Type at all.
        Response none = response(500, "oops");

        assertFalse(decoder.canDecode("Api#get()", html));
        assertFalse(decoder.canDecode("Api#get()", none));
        // decode repeats the content-type check itself and throws instead of trying to parse.
        assertThrows(IncompatibleErrorDecoderException.class, () -> decoder.decode("Api#get()", html));
        assertThrows(IncompatibleErrorDecoderException.class, () -> decoder.decode("Api#get()", none));
    }

    @Test
    void malformedBodyGivesDecodeException()
    {
        // The JSON is cut off, so parsing fails even though the content type is accepted.
        Response response = response(400, "{\"title\": ", "Content-Type", "application/problem+json");

        DecodeException e = assertThrows(DecodeException.class, () -> decoder.decode("Api#get()", response));
        // The DecodeException carries the response's status code.
        assertEquals(400, e.status());
    }
}
