/*
 * Immutable request body for a find/replace over a dataset's cells. Jackson builds it through the
 * annotated constructor, and the getters' @Schema text documents the API. Every field except find
 * and replace gets a default when absent, so after construction only those two can be null. The
 * @NotNull and @Min checks take effect only when bean validation runs on the object.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.springframework.lang.Nullable;

public final class FindReplaceFields {

    @JsonProperty("find")
    @NotNull
    private final String find;
    @JsonProperty("replace")
    @Nullable
    private final String replace;
    @JsonProperty("startRow")
    @NotNull
    @Min(1)
    private final Integer startRow;
    @JsonProperty("startColumn")
    @NotNull
    @Min(1)
    private final Integer startColumn;
    @JsonProperty("replaceAll")
    @NotNull
    private final Boolean replaceAll;
    @JsonProperty("caseSensitive")
    @NotNull
    private final Boolean caseSensitive;
    @JsonProperty("matchWholeWord")
    @NotNull
    private final Boolean matchWholeWord;
    @JsonProperty("useRegex")
    @NotNull
    private final Boolean useRegex;

    /**
     * Jackson passes null for each JSON property that is missing. For example, a body of just
     * {"find":"abc"} yields startRow 1, startColumn 1, all four flags false and replace null.
     */
    @JsonCreator
    public FindReplaceFields(@JsonProperty("find") String find,
                             @JsonProperty("replace") String replace,
                             @JsonProperty("startRow") Integer startRow,
                             @JsonProperty("startColumn") Integer startColumn,
                             @JsonProperty("replaceAll") Boolean replaceAll,
                             @JsonProperty("caseSensitive") Boolean caseSensitive,
                             @JsonProperty("matchWholeWord") Boolean matchWholeWord,
                             @JsonProperty("useRegex") Boolean useRegex) {
        // find is stored as given, so a missing property leaves it null until validation rejects
        // it. replace may stay null, which the schema text reads as no replacement.
        this.find = find;
        this.replace = replace;
        // Only null is replaced by 1, so numbering is 1-based. An explicit 0 or negative value is
        // kept here and is caught only by the @Min(1) check.
        this.startRow = startRow != null ? startRow : 1;
        this.startColumn = startColumn != null ? startColumn : 1;
        // An omitted option is stored as false, which matches the defaults stated in the getters'
        // schema descriptions.
        this.replaceAll = replaceAll != null ? replaceAll : false;
        this.caseSensitive = caseSensitive != null ? caseSensitive : false;
        this.matchWholeWord = matchWholeWord != null ? matchWholeWord : false;
        this.useRegex = useRegex != null ? useRegex : false;
    }

    @Schema(description = "Search for results matching this string/regex")
    public String getFind() {
        return find;
    }

    @Schema(description = "If specified, matching result(s) will be replaced with this string")
    public String getReplace() {
        return replace;
    }

    @Schema(description = "The row to start the search on (default is 1)")
    public Integer getStartRow() {
        return startRow;
    }

    @Schema(description = "The column to start the search on (default is 1)")
    public Integer getStartColumn() {
        return startColumn;
    }

    @Schema(description = "If true, all matching results in the dataset will be replaced (default is false)")
    public Boolean getReplaceAll() {
        return replaceAll;
    }

    @Schema(description = "If true, search will be case sensitive (default is false)")
    public Boolean getCaseSensitive() {
        return caseSensitive;
    }

    @Schema(description = "If true, search will only match whole words (default is false)")
    public Boolean getMatchWholeWord() {
        return matchWholeWord;
    }

    @Schema(description = "If true, search string will be treated as a regex (default is false)")
    public Boolean getUseRegex() {
        return useRegex;
    }
}
