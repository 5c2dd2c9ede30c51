package com.hcl.onetest.common.error.feign;

import com.hcl.onetest.common.error.OTSProblem;
import com.hcl.onetest.common.error.OTSProblemExtensions;
import com.hcl.onetest.common.error.RetrySpec;

import feign.Response;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zalando.problem.Problem;
import org.zalando.problem.Status;
import org.zalando.problem.StatusType;

/**
 * Generates flexible error decoders that create various representations of an
 * exception thrown to a caller using Feign.  The source of that information
 * is from an error response produced by an HTTP-based API.
 * <em>This class is more of last resort: there are more precise error decoders
 * that handle RFC-7807 errors.  In keeping with
 * the "be liberal in what you accept" principle, however, this class will
 * attempt to handle anything returned.  Best effort is made, but you'll still
 * have to massage the exception later, e.g., to present something to the front-end
 * that is coherent.  This is more of a catch-all</em>
 */
public final class GenericErrorDecoder
        extends
            AbstractSelectiveErrorDecoder
{
    /**
     * 64 * 1024 = 65536 bytes. A buffer of this size is allocated on every body read, whatever the
     * body's real length.
     */
    public static final int DEFAULT_MAX_BODY_SIZE = 64 * 1024;

    public static final Charset DEFAULT_BODY_CHARSET = StandardCharsets.UTF_8;

    /**
     * The constructor copies these in; retryStatusCodes replaces them completely.
     */
    public static final Set<Integer> DEFAULT_RETRYABLE_STATUSES //
            = Collections.unmodifiableSet(new HashSet<>(Arrays //
                    .asList(408, // request timeout
                            503, // service unavailable
                            504))); // gateway timeout

    private static final Logger LOGGER = LoggerFactory.getLogger(GenericErrorDecoder.class);

    /**
     * Largest size we will ever attempt to set as a request body's max size limit.
     * Never set more than this, it's dangerous.
     */
    private static final int INSANE_SIZE_LIMIT = 8 * 1024 * 1024;

    /**
     * Volatile, so a freeze on one thread is visible to setters called on other threads.
     */
    private volatile boolean frozen = false;

    private List<String> errorNameHeaders = new ArrayList<>();

    private List<String> errorDetailHeaders = new ArrayList<>();

    private boolean considerBodyAsDetail;

    /**
     * The field is never reassigned: retryStatusCodes clears and refills this set.
     */
    private Set<Integer> retryableStatusCodes = new HashSet<>();

    private int maxBodySize;

    private Charset bodyCharset;

    public GenericErrorDecoder()
    {
        // Goes through the setter so the defaults land in the mutable set. The frozen check passes
        // because frozen starts false.
        retryStatusCodes(DEFAULT_RETRYABLE_STATUSES);
        considerBodyAsDetail = false;
        maxBodySize = DEFAULT_MAX_BODY_SIZE;
        bodyCharset = DEFAULT_BODY_CHARSET;
    }

    @Override
    public Exception decodeInternal(String methodKey, Response response)
    {

        String title = null;
        if (!errorNameHeaders.isEmpty())
        {
            // Uses only the first value of the first matching header; several values are not
            // joined.
            title = extractFromHeaders(response.headers(), errorNameHeaders, false);
        }

        if (StringUtils.isBlank(title))
        {
            // Fallback so the problem always has a non-blank title.
            title = "Error invoking '" + methodKey + "'";
        }

        String detail = null;
        if (!errorDetailHeaders.isEmpty())
        {
            // Several values of the matched detail header are joined with "; ".
            detail = extractFromHeaders(response.headers(), errorDetailHeaders, true);
        }

        // The body is read only if no detail header gave a non-blank value and the option is on.
        if (StringUtils.isBlank(detail) && considerBodyAsDetail)
        {
            detail = extractDetail(response);
        }

        StatusType status = extractStatus(response);

        RetrySpec retry = RetrySpec.DISALLOWED;
        // A usable Retry-After header allows a retry first; otherwise the status code decides.
        if (canRetry(response))
        {
            retry = RetrySpec.ALLOWED;
        }

        Problem p = Problem.builder().withTitle(title).withDetail(detail) //
                .withStatus(status) //
                .build();

        // The Problem built above has no type, so one is derived from the status. Example: 503
        // gives urn:onetest:http:status:503.
        return OTSProblem
                .builder(p,
                        problem -> OTSProblem.Type.forAPI("http") //
                                .in("status") //
                                .error(Objects.toString(problem.getStatus().getStatusCode())))
                .withExtensions(OTSProblemExtensions.create(retry)).buildThrowable();
    }

    private static StatusType extractStatus(Response response)
    {
        try
        {
            // Status.valueOf throws IllegalArgumentException for codes it does not define. Those
            // are wrapped so any code still yields a status.
            return Status.valueOf(response.status());
        }
        catch (IllegalArgumentException e)
        {
            return new UnsupportedStatus(response.status());
        }
    }

    private String extractDetail(Response response)
    {
        // Bodies longer than maxBodySize are cut to exactly that many bytes.
        byte[] buffer = new byte[maxBodySize];
        int len = 0;
        Response.Body body = response.body();
        if (body == null)
        {
            return null;
        }
        try (InputStream is = body.asInputStream())
        {
            // IOUtils.read stops when the buffer is full or at end of stream. A count below the
            // limit means the whole body was read, and that is logged at info.
            len = IOUtils.read(is, buffer);
            if (len != buffer.length)
            {
                LOGGER.info("Read {} bytes from body, was allowed {}", len, buffer.length);
            }
        }
        catch (IOException ioe)
        {
            LOGGER.error("Failed to read response body. Body will be treated as non-existent.", ioe);
            return null;
        }

        // Only the bytes read are decoded. A cut in the middle of a multi-byte character decodes
        // to a replacement character.
        return new String(Arrays.copyOf(buffer, len), bodyCharset);
    }

    /**
     * Headers are tried in list order by exact key, and the first one present with values wins. A
     * header present with no values is skipped. Returns null if nothing matches.
     */
    private static String extractFromHeaders(Map<String, Collection<String>> headers,
            List<String> extract, boolean concatenateMultipleValues)
    {
        for (String h : extract)
        {
            if (headers.containsKey(h))
            {
                Collection<String> vals = headers.get(h);
                if (vals.isEmpty())
                {
                    LOGGER.warn("Header '{}' found, but had no values.  (Upstream bug?)  Skipping.",
                            h);
                    continue;
                }
                LOGGER.debug("Found header '{}', has {} values", h, vals.size());

                if (vals.size() > 1)
                {
                    if (concatenateMultipleValues)
                    {
                        LOGGER.debug("Will concatenate {} values for header '{}'", vals.size(), h);
                        // Example: values "a" and "b" give "a; b".
                        return vals.stream().collect(Collectors.joining("; "));
                    }
                    else
                    {
                        LOGGER.debug("Taking first of {} values for header '{}'", vals.size(), h);
                    }
                }
                // return first
                return vals.iterator().next();
            }
        }
        // The guard avoids building the joined strings when debug logging is off.
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Header extraction failed.  search='{}', input='{}'",
                    extract.stream().collect(Collectors.joining(",")),
                    headers.keySet().stream().collect(Collectors.joining(",")));
        }
        return null;
    }

    private boolean canRetry(Response response)
    {
        // Only the first Retry-After value is looked at.
        String retryHeaderValue = extractFromHeaders(response.headers(),
                Arrays.asList("Retry-After"), false);

        // if it's a number of seconds or a date (in RFC1123 format)
        if (parseRetryAfter(retryHeaderValue) != null)
        {
            // re-try after the given time period, regardless of status code
            return true;
        }
        else
        {
            LOGGER.debug("Unable to parse '{}' as Retry-After date, ignoring header"
                    + " when testing retry-ability", retryHeaderValue);
            // Without a usable Retry-After, a retry is allowed only for the configured status
            // codes.
            return retryableStatusCodes.contains(response.status());
        }
    }



    /**
     * Gives null for blank or unparseable input. Only whether the result is null matters: the
     * instant is not kept. Example: "120" gives now plus 120000 ms.
     */
    private static Instant parseRetryAfter(String headerValue)
    {
        if (StringUtils.isBlank(headerValue))
        {
            return null;
        }

        // isNumeric accepts digits only, so "-5" or "1.5" go to the date branch and fail to parse
        // there.
        if (StringUtils.isNumeric(headerValue))
        {
            long seconds = Long.parseLong(headerValue);
            long milliseconds = TimeUnit.SECONDS.toMillis(seconds);
            return Instant.now().plusMillis(milliseconds);
        }
        else
        {
            try
            {
                // Instant.from needs a zone offset. The RFC 1123 format carries one, so a
                // successful parse always gives an instant.
                return Instant.from(DateTimeFormatter.RFC_1123_DATE_TIME.parse(headerValue));
            }
            catch (DateTimeParseException e)
            {
                LOGGER.error("Unable to parse '{}' as RFC 1123 date.  Ignoring Retry-After header",
                        headerValue);
            }
            return null;
        }
    }

    /**
     * Defines a collection of HTTP status codes that, if set in a response, will always
     * invoke the {@code retry} field of an {@link OTSProblemExtensions} in addition to or when
     * the {@code Retry-After} header is present and valid.
     * 
     * @param codes The HTTP status codes for which {@code retry} should be set to
     *      {@link RetrySpec#ALLOWED}.  Will replace all previous entries.
     * 
     * @throws NullPointerException if {@code codes} is {@code null}
     * @throws IllegalStateException if this instance's configuration is frozen
     */
    public GenericErrorDecoder retryStatusCodes(@NotNull Collection<Integer> codes)
    {
        assertConfigurationNotFrozen();
        Objects.requireNonNull(codes, "Status codes must not be null");
        // Clear and then add, so the new codes replace the earlier ones instead of merging with
        // them.
        retryableStatusCodes.clear();
        retryableStatusCodes.addAll(codes);
        return this;
    }

    /**
     * Equivalent to {@link #retryStatusCodes(Collection)}, but the status codes are interpreted
     * as a varargs array.
     * 
     * @throws NullPointerException if {@code codes} is {@code null}
     * @throws IllegalStateException if this instance's configuration is frozen
     */
    public GenericErrorDecoder retryStatusCodes(@NotNull Integer... codes)
    {
        assertConfigurationNotFrozen();
        Objects.requireNonNull(codes, "Status codes must not be null");
        return retryStatusCodes(Arrays.asList(codes));
    }

    /**
     * If enabled, the body (if any) of the response will be considered the
     * problem error detail if no other mechanism extracted a error detail from headers.
     * <p>
     * <em>The body, if present, could still fail to be read if an exception occurs
     * when reading it from the actual stream.  The caveat is if
     * an exception occurs, the body will not be present in the problem.</em>
     * 
     * @param bodyAsDetail Indicates if the response body should be used as the problem assuming no error
     *          detail already
     * 
     * @throws IllegalStateException if this instance's configuration is frozen
     * 
     * @return This instance, with body-as-detail consideration set
     */
    public GenericErrorDecoder considerBodyAsDetail(boolean bodyAsDetail)
    {
        assertConfigurationNotFrozen();
        considerBodyAsDetail = bodyAsDetail;
        return this;
    }

    /**
     * Sets the maximum size of the response body that will be considered
     * in the process of generating an appropriate {@link Throwable} from
     * an HTTP response.
     * <p>
     * By default it is 64k.  Values above 8M are refused and logged, leaving the
     * current limit unchanged.  Be very cautious when turning up this limit, as it
     * can open an attack vector to consume memory.
     * 
     * @param size The new maximum body size
     * 
     * @throws IllegalArgumentException if {@code size} is less than 1
     * @throws IllegalStateException if this instance's configuration is frozen
     * 
     * @return This instance with the max body-as-detail size set to {@code size}
     */
    public GenericErrorDecoder maxBodyDetailSize(int size)
    {
        assertConfigurationNotFrozen();
        if (size < 1)
        {
            throw new IllegalArgumentException("size must be > 0");
        }

        // Worked limit: 8 * 1024 * 1024 = 8388608 bytes is accepted; 8388609 is logged and ignored
        // without throwing.
        if (size > INSANE_SIZE_LIMIT)
        {
            LOGGER.error("Refusing to set insane max size limit for body->detail conversion."
                    + "  Requested value was {}, hard max is {}", size, INSANE_SIZE_LIMIT);
            return this;
        }

        maxBodySize = size;
        return this;
    }

    /**
     * Appends additional headers to the chain of headers that will be consulted when
     * extracting the problem title.
     * <p>
     * The way the implementation extracts the headers is to iterate in the order they
     * are added and use the first valid one.
     * <p>
     * As a result the following snippet:
     * <pre>
     * decoder.withTitleHeaders("header-a", "header-b");
     * // more config
     * decoder.withTitleHeaders("header-c", "header-d");
     * </pre>
     * is equivalent to:
     * <pre>
     * decoder.withTitleHeaders("header-a", "header-b", "header-c", "header-d");
     * </pre>
     * 
     * @param headers The headers to look for to populate the title property
     * 
     * @throws IllegalStateException if this instance's configuration is frozen
     * @throws NullPointerException if the {@code headers} argument is {@code null}
     * 
     * @return This instance with the additional {@code headers} appended to
     *          the title consultation chain
     */
    public GenericErrorDecoder withTitleHeaders(@NotNull String... headers)
    {
        assertConfigurationNotFrozen();
        Objects.requireNonNull(headers, "Title headers must not be null");
        // Appended, so each call extends the lookup order and never resets it.
        for (String h : headers)
        {
            errorNameHeaders.add(h);
        }

        return this;
    }

    /**
     * The same as {@link #withTitleHeaders(String...)}, but applied to detail headers.
     * <p>
     * Multiple values for the first header encountered will be concatenated
     * by a separator ({@literal ;})
     * 
     * @param headers The header values to look for to construct the detail string
     * 
     * @throws IllegalStateException if this instance's configuration is frozen
     * @throws NullPointerException if the {@code headers} argument is {@code null}
     * 
     * @return This instance, with the expanded detail consultation header chain
     */
    public GenericErrorDecoder withDetailHeaders(@NotNull String... headers)
    {
        assertConfigurationNotFrozen();
        Objects.requireNonNull(headers, "Detail headers must not be null");
        for (String h : headers)
        {
            errorDetailHeaders.add(h);
        }

        return this;
    }

    /**
     * Sets the character set to use for interpreting the response body when
     * the body is to be included in the error detail message.  UTF-8 (see
     * {@link StandardCharsets#UTF_8}) is the default.
     * <p>
     * If this method is invoked multiple times, the last value set will win.
     * 
     * @param charset The character set to use when interpreting the body to
     *          be included in the error detail
     * 
     * @throws IllegalStateException if this instance's configuration is frozen
     * @throws NullPointerException if {@code charset} is null
     * 
     * @return This instance, with the response body character set set to the
     *          value of {@code charset}
     */
    public GenericErrorDecoder bodyCharset(@NotNull Charset charset)
    {
        assertConfigurationNotFrozen();
        Objects.requireNonNull(charset, "Body charset must not be null");
        bodyCharset = charset;
        return this;
    }


    private boolean isConfigurationFrozen()
    {
        return frozen;
    }

    public GenericErrorDecoder freezeConfiguration()
    {
        // The flag is set first, so every setter throws from this point on.
        frozen = true;

        // Wrapped so a later direct add to the title list throws UnsupportedOperationException.
        // The setters are already stopped by the flag.
        errorNameHeaders = Collections.unmodifiableList(errorNameHeaders);
        return this;
    }

    private void assertConfigurationNotFrozen()
    {
        if (isConfigurationFrozen())
        {
            throw new IllegalStateException("Cannot configure component after it has been frozen");
        }
    }
}
