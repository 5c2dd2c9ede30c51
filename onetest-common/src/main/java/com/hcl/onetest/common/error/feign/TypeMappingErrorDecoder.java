/*
 * Decodes an RFC 7807 error response into an exception in two steps. It first reads only the
 * body's "type" property, then hands the body to a mapper registered for that type URI. When no
 * mapper is registered, or the mapper returns null, it falls back to the inherited generic
 * decoding. Because the body is read at least twice, it is re-opened for each read when Feign
 * reports it repeatable, and otherwise buffered in memory once. Mappings live in a concurrent map
 * keyed by the type's URI string, and both addMapping methods call assertConfigurationNotFrozen
 * before changing it.
 */
package com.hcl.onetest.common.error.feign;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hcl.onetest.common.error.OTSProblem;

import feign.Response;
import feign.codec.DecodeException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.validation.constraints.NotNull;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zalando.problem.Problem;

/**
 * A Feign {@link feign.codec.ErrorDecoder} that also accepts a type mapping definition.
 * <p>
 * Problems with specific types will be deserialized to concrete instances of
 * {@link Problem} and thrown during the decoding process.  Problems whose type
 * has no mapping fall back to generic RFC 7807 decoding.
 */
public class TypeMappingErrorDecoder
        extends
            RFC7807ErrorDecoder
        implements
            FreezableConfiguration<TypeMappingErrorDecoder>
{
    private static final Logger LOGGER = LoggerFactory.getLogger(TypeMappingErrorDecoder.class);

    /**
     * The same instance handed to the superclass, used here for the type-only read and for
     * mappings registered by class.
     */
    private final ObjectMapper mapper;

    /**
     * Keyed by OTSProblem.Type.toURI().toString() and looked up with the raw "type" text from the
     * body, so only an exact string match selects a mapper; a later mapping for the same type
     * replaces the earlier one.
     */
    private final Map<String, ProblemMapper> mappings;

    /**
     * volatile, so the write made by freezeConfiguration is visible to other threads reading the
     * flag.
     */
    private volatile boolean frozen = false;

    public TypeMappingErrorDecoder(@NotNull ObjectMapper mapper)
    {
        this(mapper, "application/problem+json");
    }

    public TypeMappingErrorDecoder(@NotNull ObjectMapper mapper, String... contentTypes)
    {
        super(mapper, contentTypes);
        // The superclass stores the mapper without checking it, so this is where a null mapper
        // fails construction.
        Objects.requireNonNull(mapper, "mapper must not be null");
        Objects.requireNonNull(contentTypes, "contentTypes must not be null");

        this.mapper = mapper;

        mappings = new ConcurrentHashMap<>();
    }

    public TypeMappingErrorDecoder(@NotNull ObjectMapper mapper, Set<String> contentTypes)
    {
        // Converts the set to an array so both paths reach the same constructor; a null set throws
        // NullPointerException here.
        this(mapper, contentTypes.toArray(new String[0]));
    }

    @Override
    protected Exception decodeInternal(String methodKey, Response response)
    {
        // Throws IncompatibleErrorDecoderException before the body is opened when the content type
        // does not match.
        checkContentTypes(response);

        Supplier<InputStream> bodySupplier = null;

        TypeOnlyProblem top = null;
        try (InputStream is = response.body().asInputStream())
        {
            // A repeatable body can be opened again, so the supplier re-opens it on every call
            // instead of buffering it.
            if (response.body().isRepeatable())
            {
                bodySupplier = () -> {
                    try
                    {
                        return response.body().asInputStream();
                    }
                    catch (IOException ioe)
                    {
                        throw new UncheckedIOException(ioe);
                    }
                };
            }
            else
            {
                // a non-repeatable body is buffered so it can be read more than once
                byte[] body = null;
                try
                {
                    // Reads the whole stream into memory, so every later supplier call returns a
                    // fresh stream over the same bytes.
                    body = IOUtils.toByteArray(is);
                }
                catch (IOException ioe)
                {
                    String msg = "Failed to ready contents of body input stream";
                    LOGGER.error(msg, ioe);
                    throw new DecodeException(response.status(), msg, response.request(), ioe);
                }

                final byte[] bodyBytes = body;
                bodySupplier = () -> {
                    return new ByteArrayInputStream(bodyBytes);
                };
            }

            // Only "type" is bound and other properties are ignored, so any well-formed JSON
            // object passes this step; a parse failure goes to the catch below and becomes a
            // DecodeException.
            top = mapper.readValue(bodySupplier.get(), TypeOnlyProblem.class);
        }
        catch (IOException ioe)
        {
            String msg = "Failed to ready problem into type-only representation."
                    + "  Malformed body?";
            LOGGER.error(msg, ioe);
            throw new DecodeException(response.status(), msg, response.request(), ioe);
        }

        // A body without a "type" property gives null, which skips the lookup and goes to generic
        // decoding.
        String problemType = top.type();
        if (problemType != null && mappings.containsKey(problemType))
        {
            ProblemMapper typedMapper = mappings.get(problemType);
            // Gets a fresh stream, because the one used for the type read has already been
            // consumed.
            Problem problem = typedMapper.map(bodySupplier.get());
            if (problem == null)
            {
                LOGGER.error("Mapping for type '{}' failed (null mapping)."
                        + "  Falling back to generic RFC 7807 support.", problemType);
                // A mapper added by class returns null when Jackson fails, so a body that does not
                // fit the registered class is decoded again generically here.
                return decodeProblem(bodySupplier.get(), response.status(), response.request());
            }

            // Avoid wrapping a problem that is already an exception within another problem
            if (problem instanceof Exception)
            {
                return (Exception) problem;
            }

            // A problem that is not already an exception is wrapped as an OTSProblem and converted
            // to a throwable.
            return OTSProblem.from(problem).toThrowable();
        }
        else
        {
            LOGGER.info(
                    "Failed to find mapping for problem w/ type '{}',"
                            + " falling back to generic RFC7807 support",
                    problemType);
            return decodeProblem(bodySupplier.get(), response.status(), response.request());
        }
    }

    public TypeMappingErrorDecoder addMapping(@NotNull OTSProblem.Type type,
            @NotNull Class<? extends Problem> cls)
    {
        assertConfigurationNotFrozen();

        // Deserialization errors are logged and turned into null, which decodeInternal treats as a
        // failed mapping and answers with a generic fallback.
        ProblemMapper problemMapper = is -> {
            try
            {
                return mapper.readValue(is, cls);
            }
            catch (IOException e)
            {
                LOGGER.error(String.format("Deserializing as type '%s' failed", cls.getCanonicalName()), e);
                return null;
            }
        };

        // The key must equal the body's "type" text exactly for decodeInternal to find this
        // mapping.
        mappings.put(type.toURI().toString(), problemMapper);
        return this;
    }

    /**
     * Adds a new type mapping that associates a given type as defined by {@code type}
     * with caller-define mapping
     * 
     * @param type The problem type the mapping applies to
     * @param mapper The mapper producing a {@link Problem} for that type
     * @return This instance, with the mapping added
     */
    public TypeMappingErrorDecoder addMapping(@NotNull OTSProblem.Type type,
            @NotNull ProblemMapper mapper)
    {
        assertConfigurationNotFrozen();
        mappings.put(type.toURI().toString(), mapper);
        return this;
    }

    @Override
    public TypeMappingErrorDecoder freezeConfiguration()
    {
        // Nothing in this class clears the flag once it is set.
        frozen = true;
        return this;
    }

    @Override
    public boolean isConfigurationFrozen()
    {
        return frozen;
    }

    /**
     * Indicates that a mapper is expecting to produce a particular instance of
     * {@link Problem} from an input stream.
     */
    @FunctionalInterface
    public static interface ProblemMapper
    {
        /**
         * Returning null signals failure and makes decodeInternal fall back to generic RFC 7807
         * decoding.
         */
        Problem map(InputStream is);
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    final static class TypeOnlyProblem
    {
        private final String type;

        /**
         * Jackson builds the instance through this constructor from the "type" property alone.
         */
        public TypeOnlyProblem(@JsonProperty(value = "type") String type)
        {
            this.type = type;
        }

        @JsonGetter(value = "type")
        public String type()
        {
            return type;
        }
    }
}
