package com.hcl.onetest.common.error;

/**
 * Whether the caller may retry the request that produced a problem.
 */
public enum RetrySpec
{
    /**
     * GenericErrorDecoder sets this for a usable Retry-After or a retryable status.
     */
    ALLOWED,
    DISALLOWED
}
