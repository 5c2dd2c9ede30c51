/*
 * Checks that an OTSProblem survives a JSON write and read with Jackson: all standard fields and
 * the extensions are kept, and a status code outside the known set reads back when
 * OTSProblemModule is registered.
 */
package com.hcl.onetest.common.error;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hcl.onetest.common.error.jackson.OTSProblemModule;

import java.net.URI;

import org.junit.jupiter.api.Test;
import org.zalando.problem.Problem;
import org.zalando.problem.Status;

class OTSProblemJsonTest
{
    /**
     * Writes the problem as a string and reads it back as the interface, so the read goes through
     * OTSProblem.create.
     */
    private static OTSProblem roundTrip(ObjectMapper mapper, OTSProblem problem) throws Exception
    {
        return mapper.readValue(mapper.writeValueAsString(problem), OTSProblem.class);
    }

    @Test
    void problemReadsBackWhatItWrites() throws Exception
    {
        ObjectMapper mapper = new ObjectMapper();
        OTSProblem.Type type = OTSProblem.Type.forAPI("datasets").in("cursor").error("locked");
        // The mapper ignores its input and always returns the fixed type. The cast is valid
        // because buildThrowable returns a DefaultOTSProblem.
        OTSProblem written = (OTSProblem) OTSProblem
                .builder(Problem.builder().withTitle("Locked").withStatus(Status.CONFLICT).withDetail("by ann")
                        .withInstance(URI.create("/datasets/d1")).build(), p -> type)
                .withExtensions(OTSProblemExtensions.create(RetrySpec.DISALLOWED, "E-7")).buildThrowable();

        OTSProblem read = roundTrip(mapper, written);

        assertEquals(type.toURI(), read.getType());
        assertEquals("Locked", read.getTitle());
        assertEquals(Status.CONFLICT, read.getStatus());
        assertEquals("by ann", read.getDetail());
        assertEquals(URI.create("/datasets/d1"), read.getInstance());
        assertEquals(written.extensions(), read.extensions());
    }

    @Test
    void unknownStatusAndAbsentExtensionsReadWithModuleRegistered() throws Exception
    {
        // The module is registered so that 599, which is not one of the known Status values, can
        // be read as a status.
        ObjectMapper mapper = new ObjectMapper().registerModule(new OTSProblemModule());

        // The body has no type and no extensions, which exercises the defaults filled in during
        // create.
        OTSProblem read = mapper.readValue("{\"title\":\"Odd\",\"status\":599}", OTSProblem.class);

        assertEquals(599, read.getStatus().getStatusCode());
        assertEquals(599, roundTrip(mapper, read).getStatus().getStatusCode());
        assertEquals(Problem.DEFAULT_TYPE, read.getType());
        assertEquals(OTSProblemExtensions.Constants.DEFAULT_RETRY_SPEC, read.extensions().retry());
    }
}
