package com.hcl.onetest.common.error.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.core.util.VersionUtil;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.hcl.onetest.common.error.feign.UnsupportedStatus;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zalando.problem.Status;
import org.zalando.problem.StatusType;

/**
 * This class is now DEPRECATED!  It's no longer required, so please remove it.
 */
@SuppressWarnings("deprecation")
public final class OTSProblemModule extends Module {
    /**
     * Used by version() to look up this module's Maven version through the context class loader.
     */
    public static final String GROUP_ID               = "com.hcl.onetest";
    public static final String ARTIFACT_ID            = "onetest-common";

    private static final Logger LOGGER = LoggerFactory.getLogger(OTSProblemModule.class);

    @Override
    public String getModuleName() { return "OneTest Server - Enhanced Problem Module"; }

    /**
     * This method is called when registering a module. It returns the version of this module:
     *
     * @return version of this module
     */
    @Override
    public Version version() { return VersionUtil.mavenVersionFor(Thread.currentThread().getContextClassLoader(), GROUP_ID, ARTIFACT_ID); }

    /**
     * Called when the module is registered; only logs a deprecation warning.
     */
    @Override
    public void setupModule(SetupContext context) {
        // Only logs, so registering this module installs neither the serializer nor the
        // deserializer declared below.
        LOGGER.warn("OTSProblemModule is DEPRECATED!  It's no longer required, so please remove it.");
    }

    /**
     * Writes a status as its bare numeric code, e.g. a status with code 404 becomes the JSON
     * number 404.
     */
    public final static class StatusTypeSerializer extends JsonSerializer<StatusType> {
        @Override
        public void serialize(StatusType value,
                              JsonGenerator gen,
                              SerializerProvider serializers) throws IOException {
            gen.writeNumber(value.getStatusCode());
        }
    }

    /**
     * Reads a numeric code back into a StatusType, the reverse of StatusTypeSerializer.
     */
    public final static class StatusTypeDeserializer extends JsonDeserializer<StatusType> {
        @Override
        public StatusType deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            // Needs a numeric token; a JSON string such as "404", or a number outside int range,
            // makes Jackson throw.
            int val = p.getIntValue();
            StatusType s = null;
            // Status.valueOf throws IllegalArgumentException for codes it has no constant for.
            try { s = Status.valueOf(val); } catch (IllegalArgumentException iae) {
                // Codes unknown to Status are kept as-is
                s = new UnsupportedStatus(val);
            }

            return s;
        }
    }
}
