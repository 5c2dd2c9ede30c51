package com.hcl.onetest.common.error.feign;

/**
 * Thrown by a decoder asked to decode a response it does not support.
 */
public class IncompatibleErrorDecoderException
        extends
            RuntimeException
{
    private static final long serialVersionUID = 1L;

    /**
     * Thrown by checkContentTypes; canDecode catches it and returns false.
     */
    public IncompatibleErrorDecoderException(String message)
    {
        super(message);
    }

    public IncompatibleErrorDecoderException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
