package z9.meta.annotations;

/**
 * A filter value for filtering out properties in JSON or other object representations.
 * Used for optimizing the amount of data, for example in a JSON response from the JSON API.
 */
@ApiDocumentation("A filter value for filtering out properties in JSON or other object representations.  Used for optimizing the amount of data, for example in a JSON response from the JSON API.")
public enum PropertyFilter
{
    /**
     * PropertyMeta.excludedByPropertyFilter treats NONE like a null filter, so no property is ever
     * excluded under it, even one that lists NONE.
     */
    @ApiDocumentation("No filter, all properties included.")
    NONE,

    @ApiDocumentation("Minimal identifying information, suitable for lists with few properties other than name.")
    MINIMAL,

    @ApiDocumentation("Summary information, suitable for lists with details.")
    SUMMARY,

    @ApiDocumentation("Summary plus hierarchical children information")
    HIERARCHY,

    @ApiDocumentation("unid, name, only (includes tag, uuid externalId, if applicable).")
    IDENTITY;

}
