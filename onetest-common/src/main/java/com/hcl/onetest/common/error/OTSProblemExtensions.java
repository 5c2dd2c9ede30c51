/*
 * Defines the extra properties a problem carries, a retry hint and an error identifier, along with
 * the JSON names Jackson uses to write and read them. The default implementation's constructor is
 * private, so instances come from the static create factories. Those factories replace a null
 * retry with the default, so a deserialized value with no "retry" property still reports one. The
 * static equals compares any two implementations by these two properties.
 */
package com.hcl.onetest.common.error;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * Contains all OneTest-specific (OTS) extensions to basic RFC-7807 problems.
 */
public interface OTSProblemExtensions
{
    public static final class Constants
    {
        public static final String EXTENSIONS_PROPERTY_NAME = "X-OneTest-Server";

        /**
         * Used wherever no retry value is given, so a missing retry means retrying is allowed.
         */
        public static final RetrySpec DEFAULT_RETRY_SPEC = RetrySpec.ALLOWED;

        private Constants()
        {
            // statics only
        }
    }

    @JsonGetter(value = "retry")
    public RetrySpec retry();

    /**
     * Identifier for the error or exception thrown.
     */
    @JsonGetter(value = "error-id")
    public String errorID();

    public static OTSProblemExtensions create(@NotNull RetrySpec retry)
    {
        // Leaves the error identifier empty; e.g. create(RetrySpec.DISALLOWED) gives retry
        // DISALLOWED and errorID null.
        return create(retry, null);
    }

    /**
     * Jackson calls this when deserializing; a property absent from the JSON arrives as null, e.g.
     * {"error-id":"E1"} yields retry ALLOWED and errorID "E1".
     */
    @JsonCreator
    public static OTSProblemExtensions create(
            @JsonProperty(value = "retry") RetrySpec retry,
            @JsonProperty(value = "error-id") String errorID)
    {
        return new DefaultOTSProblemExtensions(retry == null ? Constants.DEFAULT_RETRY_SPEC : retry, errorID);
    }

    public static boolean equals(OTSProblemExtensions l, OTSProblemExtensions r)
    {
        if (l == r)
        {
            return true;
        }

        if (l == null || r == null)
        {
            return false;
        }

        // Reads through the accessors, so instances of different implementing classes are equal
        // when both values match.
        return Objects.equals(l.retry(), r.retry()) //
                && Objects.equals(l.errorID(), r.errorID());
    }

    public static class DefaultOTSProblemExtensions
            implements
                OTSProblemExtensions
    {
        @NotNull
        private final RetrySpec retry;

        private final String errorID;

        private DefaultOTSProblemExtensions(
                RetrySpec retry, String errorID)
        {
            this.retry = retry == null ? Constants.DEFAULT_RETRY_SPEC : retry;
            this.errorID = errorID;
        }

        @Override
        public RetrySpec retry()
        {
            return retry;
        }

        @Override
        public String errorID()
        {
            return errorID;
        }

        @Override
        public int hashCode()
        {
            return Objects.hash(retry(), errorID());
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Unlike the static equals, only two instances of exactly this class can be equal
            // here.
            if (getClass() != obj.getClass())
                return false;
            DefaultOTSProblemExtensions other = (DefaultOTSProblemExtensions) obj;
            if (errorID == null)
            {
                if (other.errorID != null)
                    return false;
            }
            else if (!errorID.equals(other.errorID))
                return false;
            return retry == other.retry;
        }

    }
}
