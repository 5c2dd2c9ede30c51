package com.hcl.onetest.common.error.feign;

import feign.Response;
import feign.codec.ErrorDecoder;

import javax.validation.constraints.NotNull;

/**
 * Template decoder: decode is final and always checks canDecode before delegating to
 * decodeInternal.
 */
public abstract class AbstractSelectiveErrorDecoder
        implements
            ErrorDecoder,
            SelectiveErrorDecoder
{


    @Override
    public final Exception decode(String methodKey, Response response)
    {
        // Throws rather than returns, so a caller can tell "not my response" apart from a decoded
        // error and try another decoder.
        if (!canDecode(methodKey, response))
        {
            throw new IncompatibleErrorDecoderException("Asked to decode error not supported by this decoder");
        }

        return decodeInternal(methodKey, response);
    }

    /**
     * The default implementation of this method will return true, indicating
     * that this decoder can try to decode the input response.  Implementors
     * should override this method to indicate if this decoder is able to handle the
     * given response based on, e.g., status and / or the contents of the response's
     * body
     *
     * In some cases it might not be possible to tell cheaply if a decoder is compatible
     * with a given response (without actually trying to interpret the response body).
     * In such cases an implementor is still obligated to handle a case where it claims to
     * be able to handle an input and then throws {@link IncompatibleErrorDecoderException}
     */
    @Override
    public boolean canDecode(String methodKey, Response response)
    {
        return true;
    }

    /**
     * Called only after canDecode returned true; it may still throw
     * IncompatibleErrorDecoderException if the body turns out not to fit.
     */
    protected abstract Exception decodeInternal(String methodKey, Response response);


    @NotNull
    public String name()
    {
        return getClass().getSimpleName();
    }
}
