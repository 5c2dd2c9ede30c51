/*
 * Tests GenericErrorDecoder, which turns any error response into an OTSProblem. The title and
 * detail come from configured headers (or optionally the body), the status and type from the
 * status code, and retry from Retry-After or the status. Its chained configuration methods are
 * refused once it is frozen.
 */
package com.hcl.onetest.common.error.feign;

import static com.hcl.onetest.common.error.feign.FeignResponses.response;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.hcl.onetest.common.error.OTSProblem;
import com.hcl.onetest.common.error.RetrySpec;

import feign.Response;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;
import org.zalando.problem.Status;

class GenericErrorDecoderTest
{
    /**
     * JUnit creates a new test instance for each test method, so configuration made in one test
     * does not reach another.
     */
    private final GenericErrorDecoder decoder = new GenericErrorDecoder();

    private OTSProblem decode(Response response)
    {
        // assertInstanceOf both checks the type and returns the result already cast.
        return assertInstanceOf(OTSProblem.class, decoder.decode("Api#get()", response));
    }

    private RetrySpec retry(Response response)
    {
        return decode(response).extensions().retry();
    }

    @Test
    void titleAndDetailComeFromConfiguredHeaders()
    {
        // Title headers are tried in order: X-Missing is absent, so X-Error supplies the title.
        decoder.withTitleHeaders("X-Missing", "X-Error").withDetailHeaders("X-Detail");

        // Only the first X-Error value is used for the title, while every X-Detail value is joined
        // with "; ".
        OTSProblem problem = decode(response(500, "body", "X-Error", "Broken", "X-Error", "Ignored",
                "X-Detail", "first", "X-Detail", "second"));

        assertEquals("Broken", problem.getTitle());
        assertEquals("first; second", problem.getDetail());
    }

    @Test
    void withoutHeadersTitleIsDefaultAndBodyIsDetailWhenAsked()
    {
        // By default the body is not used as detail, so detail is null.
        assertNull(decode(response(500, "abcdefgh")).getDetail());

        // With the body limited to 5 characters, "abcdefgh" becomes "abcde".
        decoder.considerBodyAsDetail(true).maxBodyDetailSize(5);
        OTSProblem problem = decode(response(500, "abcdefgh"));

        // With no title header, the title is built from the method key passed to decode.
        assertEquals("Error invoking 'Api#get()'", problem.getTitle());
        assertEquals("abcde", problem.getDetail());
    }

    @Test
    void statusAndTypeComeFromResponseStatus()
    {
        // 404 maps to a known Status. 599 has no Status value, so it becomes an UnsupportedStatus.
        // Either way the type is urn:onetest:http:status:<code>.
        OTSProblem known = decode(response(404, ""));
        OTSProblem unknown = decode(response(599, ""));

        assertEquals(Status.NOT_FOUND, known.getStatus());
        assertEquals(OTSProblem.Type.forAPI("http").in("status").error("404").toURI(), known.getType());
        UnsupportedStatus status = assertInstanceOf(UnsupportedStatus.class, unknown.getStatus());
        assertEquals(599, status.getStatusCode());
        assertEquals(OTSProblem.Type.forAPI("http").in("status").error("599").toURI(), unknown.getType());
    }

    @Test
    void retryFollowsRetryAfterThenStatus()
    {
        // An RFC 1123 date one minute ahead, the date form of Retry-After.
        String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).plusMinutes(1));

        // A Retry-After given in seconds or as a date allows a retry, and an unparseable one
        // disallows it. Without the header, 503 allows a retry by default and 500 does not.
        assertEquals(RetrySpec.ALLOWED, retry(response(500, "", "Retry-After", "120")));
        assertEquals(RetrySpec.ALLOWED, retry(response(500, "", "Retry-After", date)));
        assertEquals(RetrySpec.DISALLOWED, retry(response(500, "", "Retry-After", "soon")));
        assertEquals(RetrySpec.ALLOWED, retry(response(503, "")));
        assertEquals(RetrySpec.DISALLOWED, retry(response(500, "")));

        // Setting the retry codes replaces the defaults rather than adding to them, so afterwards
        // 500 allows a retry and 503 does not.
        decoder.retryStatusCodes(500);
        assertEquals(RetrySpec.ALLOWED, retry(response(500, "")));
        assertEquals(RetrySpec.DISALLOWED, retry(response(503, "")));
    }

    @Test
    void frozenConfigurationRefusesChanges()
    {
        // After freezing, each configuration method throws IllegalStateException.
        decoder.freezeConfiguration();

        assertThrows(IllegalStateException.class, () -> decoder.withTitleHeaders("X-Error"));
        assertThrows(IllegalStateException.class, () -> decoder.retryStatusCodes(500));
        assertThrows(IllegalStateException.class, () -> decoder.considerBodyAsDetail(true));
    }
}
