package com.hcl.onetest.common.error.feign;

import feign.Response;

/**
 * An error decoder that can tell whether it is able to decode a given response.
 */
public interface SelectiveErrorDecoder
{
    /**
     * RFC7807ErrorDecoder answers from the content-type header alone.
     */
    boolean canDecode(String methodKey, Response response);
}
