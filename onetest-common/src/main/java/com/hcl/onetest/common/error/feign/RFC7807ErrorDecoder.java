package com.hcl.onetest.common.error.feign;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hcl.onetest.common.error.OTSProblem;
import com.hcl.onetest.common.error.jackson.OTSProblemModule;

import feign.Request;
import feign.Response;
import feign.codec.DecodeException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.validation.constraints.NotNull;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a response body formatted according to RFC 7807
 * and generates an {@link OTSProblem} instance.
 * <p>
 * If an input stream is unable to be de-serialized to a {@link org.zalando.problem.Problem},
 * metadata about the {@link Request} that generated the {@link Response}
 * which in turn caused the failure will be included in a {@link DecodeException}
 * thrown to the caller.
 */
public class RFC7807ErrorDecoder
        extends
            AbstractSelectiveErrorDecoder
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RFC7807ErrorDecoder.class);

    /**
     * Matching uses MimeType.match, which compares primary type and subtype only. So
     * "application/problem+json; charset=UTF-8" still matches.
     */
    private static final String DEFAULT_CONTENT_TYPE = "application/problem+json";

    private final Set<String> contentTypes;

    private final ObjectMapper mapper;

    public RFC7807ErrorDecoder()
    {
        this(Collections.singleton(DEFAULT_CONTENT_TYPE));
    }

    public RFC7807ErrorDecoder(ObjectMapper mapper)
    {
        this(mapper, DEFAULT_CONTENT_TYPE);
    }

    /**
     * Kept as a set, so duplicate content types collapse to one.
     */
    public RFC7807ErrorDecoder(String... contentTypes)
    {
        this(new HashSet<>(Arrays.asList(contentTypes)));
    }

    public RFC7807ErrorDecoder(Set<String> contentTypes)
    {
        this(createDefaultMapper(), contentTypes);
    }

    public RFC7807ErrorDecoder(ObjectMapper mapper, String... contentTypes)
    {
        this(mapper, Collections.unmodifiableSet(new HashSet<>(Arrays.asList(contentTypes))));
    }

    public RFC7807ErrorDecoder(ObjectMapper mapper, Set<String> contentTypes)
    {
        this.mapper = mapper;
        // Copied and then wrapped, so later changes to the caller's set have no effect here.
        this.contentTypes = Collections.unmodifiableSet(new HashSet<>(contentTypes));
    }

    @Override
    public boolean canDecode(String methodKey, Response response)
    {
        Collection<String> cts = response.headers().get("content-type");
        // Checked here because checkContentTypes reads the first value without checking for empty.
        if (cts == null || cts.isEmpty())
        {
            LOGGER.debug("No content type present, cannot support decoding");
            return false;
        }

        try
        {
            checkContentTypes(response);
            return true;
        }
        catch (IncompatibleErrorDecoderException iede)
        {
            // Guarded so the exception is only passed to the logger when trace is on.
            if (LOGGER.isTraceEnabled())
            {
                LOGGER.trace("Incompatible decoder", iede);
            }
            return false;
        }
    }

    @Override
    protected Exception decodeInternal(String methodKey, Response response)
    {
        // Checked again so a direct call to decodeInternal still rejects unsupported content
        // types.
        checkContentTypes(response);

        // The stream is closed after decoding, whether or not decoding fails.
        try (InputStream is = response.body().asInputStream())
        {
            return decodeProblem(is, response.status(), response.request());
        }
        catch (IOException e)
        {
            String msg = "Unable to read response body";
            LOGGER.error(msg, e);
            // Read failures become a Feign DecodeException carrying the status and the request.
            throw new DecodeException(response.status(), msg, response.request(), e);
        }

    }

    protected Exception decodeProblem(InputStream is, int status, Request request)
    {
        OTSProblem problem;
        try
        {
            // What OTSProblem turns into is decided by the mapper's @JsonCreator and the
            // registered module. A parse failure becomes a DecodeException.
            problem = mapper.readValue(is, OTSProblem.class);
        }
        catch (IOException e)
        {
            String msg = "Unable to de-serialize response claiming to be in RFC 7807 format";
            if (LOGGER.isDebugEnabled())
            {
                try
                {
                    LOGGER.debug(msg + ", response (assuming UTF-8) was: \n"
                            + IOUtils.toString(is, StandardCharsets.UTF_8), e);
                }
                catch (IOException e1)
                {
                    LOGGER.warn("Recursive failure when logging malformed body", e1);
                }
            }

            LOGGER.error(msg, e);
            throw new DecodeException(status, msg, request, e);
        }

        // If the mapper already produced an exception, use it directly rather than
        // wrapping a problem within another problem.
        if (problem instanceof Exception)
        {
            return (Exception) problem;
        }

        // Problems that are not exceptions supply their throwable through toThrowable.
        return problem.toThrowable();
    }

    /**
     * Abstracts determining if the content type of an error we're about to decode is compatible or not
     * with a given decoder.
     * <p>
     * If no compatible type is found, an exception will be thrown to allow someone else in the processing
     * chain to handle the error (possibly by simply including the entire response body in an exception's
     * error detail).
     * <p>
     * This implementation expects to find exactly 1 content type header in the input response.  If it
     * finds more, it does not fail, but logs a warning and only considers the first one.
     * 
     * @param response The response whose content type is checked
     */
    protected final void checkContentTypes(@NotNull Response response)
    {
        Collection<String> cts = response.headers().get("content-type");

        // Needs at least one value; canDecode makes sure of that before calling.
        String ctype = cts.iterator().next();

        if (cts.size() > 1)
        {
            LOGGER.warn("Response contains multiple content type headers." //
                    + " THIS IS A BUG (server-side)." //
                    + "  Ignoring all but the first one (value: {})", ctype);
        }

        MimeType mt;

        boolean matched = false;
        try
        {
            // An unparseable content type becomes IncompatibleErrorDecoderException, so canDecode
            // returns false instead of failing.
            mt = new MimeType(ctype);
            for (String type : contentTypes)
            {
                // Accepted types are tried in set iteration order, and the first match ends the
                // loop.
                if (mt.match(type))
                {
                    matched = true;
                    LOGGER.debug("Found acceptable content type '{}'", type);
                    break;
                }
            }
        }
        catch (MimeTypeParseException e)
        {
            String msg = String.format("Failed to parse content type of error: '%s'", ctype);
            LOGGER.error(msg);
            throw new IncompatibleErrorDecoderException(msg, e);
        }

        if (!matched)
        {
            String msg = String.format(
                    "Content type '%s' does not appear to be compatible with RFC 7807.  Accepted content types: %s",
                    ctype, contentTypes.stream().collect(Collectors.joining(", ")));
            LOGGER.error(msg);
            throw new IncompatibleErrorDecoderException(msg);
        }
    }

    private static final ObjectMapper createDefaultMapper()
    {
        final ObjectMapper mapper = new ObjectMapper();
        // The default mapper registers OTSProblemModule; a mapper passed to a constructor is used
        // as given.
        mapper.registerModule(new OTSProblemModule());

        return mapper;
    }
}
