/*
 * Models an RFC 7807 problem that also carries an extensions object, and gives the ways to obtain
 * one. Jackson builds instances through create, which ignores the properties named in the class
 * annotation, so parameters always read back as null. from adapts any Problem, and Builder copies
 * another problem's fields while taking the type from a mapper. Type assembles the URN used as
 * that type in three chained calls. DefaultOTSProblem is the only implementation shown: it is its
 * own throwable, and it substitutes default extensions for null.
 */
package com.hcl.onetest.common.error;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.hcl.onetest.common.error.jackson.OTSProblemModule;

import java.net.URI;
import java.util.Map;
import java.util.function.Function;

import org.zalando.problem.AbstractThrowableProblem;
import org.zalando.problem.Problem;
import org.zalando.problem.StatusType;
import org.zalando.problem.ThrowableProblem;

/**
 * An RFC-7807 problem carrying the OneTest-specific (OTS) extensions.
 */
@JsonIgnoreProperties(value = {"stackTrace", "cause", "message", "localizedMessage", "suppressed", "parameters"},
        ignoreUnknown = true)
public interface OTSProblem
        extends
            Problem
{
    // The status is written with the module's serializer and read in create with the matching
    // deserializer, so both directions use the same conversion; the tests show code 599 surviving
    // a round trip.
    @Override
    @JsonSerialize(using = OTSProblemModule.StatusTypeSerializer.class)
    public StatusType getStatus();

    // The property name here and the one on create's last parameter come from the same constant;
    // if they differed, extensions would be dropped on every round trip.
    @JsonGetter(value = OTSProblemExtensions.Constants.EXTENSIONS_PROPERTY_NAME)
    public OTSProblemExtensions extensions();

    // For DefaultOTSProblem this returns the object itself, not a copy.
    public ThrowableProblem toThrowable();

    // Absent properties arrive as null. A missing type still reads back as Problem.DEFAULT_TYPE,
    // and missing extensions become the defaults in the constructor.
    @JsonCreator
    public static OTSProblem create(
            @JsonProperty(value = "type") URI type,
            @JsonProperty(value = "title") String title,
            @JsonProperty(value = "status") @JsonDeserialize(
                    using = OTSProblemModule.StatusTypeDeserializer.class) StatusType status,
            @JsonProperty(value = "detail") String detail,
            @JsonProperty(value = "instance") URI instance,
            @JsonProperty(value = OTSProblemExtensions.Constants.EXTENSIONS_PROPERTY_NAME) OTSProblemExtensions extensions)
    {
        // Parameters are passed as null because the class annotation ignores "parameters" when
        // reading.
        return new DefaultOTSProblem(type, title, status, detail, instance, null, extensions);
    }

    // An OTSProblem is returned as the same object. Any other problem is copied field by field,
    // keeping its parameters and getting default extensions; its cause is not carried over.
    public static OTSProblem from(Problem problem)
    {
        if (problem instanceof OTSProblem)
        {
            return (OTSProblem) problem;
        }

        return new DefaultOTSProblem(problem.getType(), problem.getTitle(), problem.getStatus(),
                problem.getDetail(), problem.getInstance(), problem.getParameters(), null);
    }

    /**
     * @param problem The problem to take title, status, detail and instance from
     * @param typeMapper Gives the type of the built problem from {@code problem}
     */
    public static Builder builder(Problem problem, Function<Problem, Type> typeMapper)
    {
        // The mapper is not called here; it runs only when buildThrowable is called.
        return new Builder(problem, typeMapper);
    }

    // Each buildThrowable call creates a new problem from the current state, so a builder can be
    // reused after changing its extensions.
    public static final class Builder
    {
        private final Problem problem;

        private final Function<Problem, Type> typeMapper;

        /**
         * Stays null unless withExtensions is called, in which case the built problem gets default
         * extensions.
         */
        private OTSProblemExtensions extensions;

        private Builder(Problem problem, Function<Problem, Type> typeMapper)
        {
            this.problem = problem;
            this.typeMapper = typeMapper;
        }

        public Builder withExtensions(OTSProblemExtensions extensions)
        {
            this.extensions = extensions;
            return this;
        }

        public ThrowableProblem buildThrowable()
        {
            // The source problem's own type is dropped and replaced by the mapper's result. A
            // mapper that returns null fails here with a NullPointerException on toURI.
            return new DefaultOTSProblem(typeMapper.apply(problem).toURI(), problem.getTitle(),
                    problem.getStatus(), problem.getDetail(), problem.getInstance(),
                    problem.getParameters(), extensions);
        }
    }

    /**
     * A problem type, named by the API, the area within it and the error code:
     * {@code Type.forAPI(api).in(area).error(code)}.
     */
    public static final class Type
    {
        private final URI uri;

        private Type(String api, String area, String error)
        {
            // For example, forAPI("datasets").in("cursor").error("locked") gives
            // urn:onetest:datasets:cursor:locked. The parts are not escaped, so a part with a
            // character not allowed in a URI, such as a space, makes URI.create throw
            // IllegalArgumentException.
            this.uri = URI.create("urn:onetest:" + api + ":" + area + ":" + error);
        }

        public static API forAPI(String api)
        {
            // Curried lambdas: the api and area are captured and nothing is built until error is
            // called.
            return area -> error -> new Type(api, area, error);
        }

        public URI toURI()
        {
            return uri;
        }

        @FunctionalInterface
        public static interface API
        {
            Area in(String area);
        }

        @FunctionalInterface
        public static interface Area
        {
            Type error(String error);
        }
    }

    public static class DefaultOTSProblem
            extends
                AbstractThrowableProblem
            implements
                OTSProblem
    {
        private static final long serialVersionUID = 1L;

        private final OTSProblemExtensions extensions;

        /**
         * Private, so create, from and Builder are the only ways to construct an instance.
         */
        private DefaultOTSProblem(
                URI type, String title, StatusType status, String detail, URI instance,
                Map<String, Object> parameters, OTSProblemExtensions extensions)
        {
            // The cause is always null.
            super(type, title, status, detail, instance, null, parameters);
            // Null extensions are replaced by the ones built from create(null, null), so
            // extensions() never returns null.
            this.extensions = extensions == null ? OTSProblemExtensions.create(null, null) : extensions;
        }

        @Override
        public OTSProblemExtensions extensions()
        {
            return extensions;
        }

        @Override
        public ThrowableProblem toThrowable()
        {
            return this;
        }
    }
}
