package com.hcl.onetest.common.error.feign;

import org.zalando.problem.StatusType;

/**
 * An HTTP status whose code is not one of {@link org.zalando.problem.Status}.
 */
public final class UnsupportedStatus
        implements
            StatusType
{
    private final int statusCode;

    public UnsupportedStatus(int statusCode)
    {
        // Any int is accepted as-is, with no range check.
        this.statusCode = statusCode;
    }

    @Override
    public int getStatusCode()
    {
        return statusCode;
    }

    @Override
    public String getReasonPhrase()
    {
        // Example: code 599 gives "Unsupported status 599".
        return "Unsupported status " + statusCode;
    }
}
