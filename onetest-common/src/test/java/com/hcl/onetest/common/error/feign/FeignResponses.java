/*
 * Test helper that builds in-memory Feign responses with a given status, text body and headers,
 * plus a shared RFC 7807 body that the decoder tests read.
 */
package com.hcl.onetest.common.error.feign;

import feign.Request;
import feign.Response;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds Feign responses for the decoder tests.
 */
final class FeignResponses
{
    /**
     * The type matches the URN built from datasets/cursor/not-found, and the extensions under
     * X-OneTest-Server give retry DISALLOWED and error id E-42.
     */
    static final String PROBLEM_JSON = "{\"type\":\"urn:onetest:datasets:cursor:not-found\","
            + "\"title\":\"Cursor not found\",\"status\":404,\"detail\":\"No cursor c1\","
            + "\"X-OneTest-Server\":{\"retry\":\"DISALLOWED\",\"error-id\":\"E-42\"}}";

    private FeignResponses()
    {
        // statics only
    }

    /**
     * @param headers name, value, name, value...; a name given again adds a value
     */
    static Response response(int status, String body, String... headers)
    {
        // A LinkedHashMap keeps the headers in the order they were given.
        Map<String, Collection<String>> map = new LinkedHashMap<>();
        for (int i = 0; i < headers.length; i += 2)
        {
            // A repeated name appends a value: "X-Detail","first","X-Detail","second" gives
            // [first, second]. The copy is needed because List.of lists cannot be modified. An odd
            // number of header arguments throws ArrayIndexOutOfBoundsException.
            map.merge(headers[i], List.of(headers[i + 1]), (a, b) -> {
                List<String> all = new java.util.ArrayList<>(a);
                all.addAll(b);
                return all;
            });
        }
        // Every response is tied to the same GET request, because Feign's builder needs a request.
        return Response.builder().status(status).reason("reason")
                .request(Request.create(Request.HttpMethod.GET, "http://localhost/datasets", Map.of(), null,
                        StandardCharsets.UTF_8, null))
                .headers(map).body(body, StandardCharsets.UTF_8).build();
    }
}
