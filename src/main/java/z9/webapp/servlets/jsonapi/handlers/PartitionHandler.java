/*
 * Exposes Partition records over the JSON API as eight endpoints: list, search, show, create,
 * save, edit, update and delete. Each endpoint is a method tagged with @JsonMethod and its path.
 * Every method first checks the caller's account license for the multi-partition feature with
 * LicenseFacade.verify. It then passes the request, user, restriction enforcer, Hibernate session
 * and Runnable list unchanged to the matching JsonApiCrudOps call, with Partition.class as the
 * type. The Swagger annotations on five of the methods only describe those endpoints for the
 * OpenAPI document and do not change what the code does at runtime.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.StringToClassMapItem;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.om.Partition;
import z9.om.api.list.PartitionListResponse;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * The only instance state is the final crud reference, and everything that belongs to a single
 * request arrives as method arguments.
 */
public final class PartitionHandler extends BaseHandler
{
    /**
     * The JsonApiCrudOps instance that every endpoint delegates to; it is set once in the
     * constructor and never reassigned.
     */
    private final JsonApiCrudOps crud;
    
    public PartitionHandler(@NonNull final JsonServletCore core,
                            @NonNull final JsonApiCrudOps crud)
    {
        // The core goes to BaseHandler, and no method in this class reads it directly.
        super(core);
        // Every endpoint below dereferences crud, so it must be assigned here before any request
        // arrives.
        this.crud = crud;
    }
    
    /**
     * The query parameters documented below are not read in this method; they reach getAllOfType
     * only inside request.
     */
    @JsonMethod("/partition/list")
    @Operation(summary = "List Partition", tags = "Partition")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters
    ({
        // These Parameter entries, like the ApiResponse that follows, only feed the generated API
        // description.
        @Parameter
        (
            name = "offset", in = ParameterIn.QUERY,
            description = "Offset of the first result to return. Defaults to 0 if not present.",
            schema = @Schema(type = "integer")
        ),
        @Parameter
        (
            name = "max", in = ParameterIn.QUERY,
            description = "Maximum number of results to return. Defaults to 1000; a value above "
                        + "1000, zero or negative is clamped to 1000. Page through larger result "
                        + "sets with offset; the response always reports the applied max and the "
                        + "total count.",
            schema = @Schema(type = "integer")
        ),
        @Parameter
        (
            name = "order", in = ParameterIn.QUERY,
            description = "Whether to order ascending or descending",
            schema = @Schema(type = "string", allowableValues = { "asc", "desc" })
        )
    })
    @ApiResponse
    (
        responseCode = "200", description = "OK",
        content =
        {
            @Content
            (
                mediaType = "application/json",
                schema = @Schema(type = "object", implementation = PartitionListResponse.class)
            )
        }
    )
    Object listPartition(final HttpServletRequest request,
                         final WebAppAuthenticatedUser u,
                         final WebAppRestrictionEnforcer e,
                         final Session s,
                         final List<Runnable> c) throws Exception
    {
        // The license check comes before any data access, so if verify throws, getAllOfType is
        // never reached and no query runs.
        LicenseFacade.verify(Quantifiable.MULTI_PARTITION, u.getAccountLicense());
        // Partition.class chooses the entity type for the generic crud call, and the method
        // returns that call's result as is.
        return crud.getAllOfType(Partition.class, request, u, e, s, c);
    }
    
    /**
     * Search carries no OpenAPI annotations, unlike list, even though it follows the same
     * license-then-delegate pattern.
     */
    @JsonMethod("/partition/search")
    Object searchPartition(final HttpServletRequest request,
                           final WebAppAuthenticatedUser u,
                           final WebAppRestrictionEnforcer e,
                           final Session s,
                           final List<Runnable> c) throws Exception
    {
        // This is the same license gate as in list, applied before the search so an unlicensed
        // account does no work.
        LicenseFacade.verify(Quantifiable.MULTI_PARTITION, u.getAccountLicense());
        // The request is the only input that carries the caller's search terms into
        // searchAllOfType; the method adds nothing of its own.
        return crud.searchAllOfType(Partition.class, request, u, e, s, c);
    }
    
    /**
     * This method does not inspect the id path value itself; whether it is a numeric unid or a
     * UUID string is handled inside getByType.
     */
    @JsonMethod("/partition/show")
    @Operation(summary = "Show Partition", tags = "Partition")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter
    (
        name = "id", in = ParameterIn.PATH,
        description = "Numeric unid, or string UUID, of the Partition",
        required = true, schema = @Schema(type = "string")
    )
    @ApiResponse
    (
        responseCode = "200", description = "OK",
        content =
        {
            @Content
            (
                mediaType = "application/json",
                schema = @Schema
                (
                    type = "object",
                    properties =
                    {
                        @StringToClassMapItem(key = "instance", value = Partition.class)
                    }
                )
            )
        }
    )
    Object showPartition(final HttpServletRequest request,
                         final WebAppAuthenticatedUser u,
                         final WebAppRestrictionEnforcer e,
                         final Session s,
                         final List<Runnable> c) throws Exception
    {
        // The license check runs before the lookup, so an unlicensed caller cannot read a single
        // Partition either.
        LicenseFacade.verify(Quantifiable.MULTI_PARTITION, u.getAccountLicense());
        // The documented response wraps the Partition under an instance key, but the returned
        // shape is whatever getByType builds.
        return crud.getByType(Partition.class, request, u, e, s, c);
    }
    
    /**
     * Create has no OpenAPI annotations, and its only guard in this class is the license check.
     */
    @JsonMethod("/partition/create")
    Object createPartition(final HttpServletRequest request,
                           final WebAppAuthenticatedUser u,
                           final WebAppRestrictionEnforcer e,
                           final Session s,
                           final List<Runnable> c) throws Exception
    {
        // The check runs before createByType, so nothing is built for an account without the
        // multi-partition license.
        LicenseFacade.verify(Quantifiable.MULTI_PARTITION, u.getAccountLicense());
        // The request and session pass through unchanged, so any parsing of input happens inside
        // createByType.
        return crud.createByType(Partition.class, request, u, e, s, c);
    }
    
    /**
     * Save is documented as a POST whose body is a complete Partition, and unlike update it
     * declares no id path parameter.
     */
    @JsonMethod("/partition/save")
    @Operation(summary = "Save Partition", method = "POST", tags = "Partition")
    @RequestBody
    (
        required = true,
        content =
        {
            @Content(schema = @Schema(implementation = Partition.class))
        }
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse
    (
        responseCode = "200", description = "OK",
        content =
        {
            @Content
            (
                mediaType = "application/json",
                schema = @Schema
                (
                    type = "object",
                    properties =
                    {
                        @StringToClassMapItem(key = "instance", value = Partition.class)
                    }
                )
            )
        }
    )
    Object savePartition(final HttpServletRequest request,
                         final WebAppAuthenticatedUser u,
                         final WebAppRestrictionEnforcer e,
                         final Session s,
                         final List<Runnable> c) throws Exception
    {
        // The license is verified before saveByType touches the session.
        LicenseFacade.verify(Quantifiable.MULTI_PARTITION, u.getAccountLicense());
        // Persisting through the session passed in means the save belongs to the caller's
        // Hibernate session, not to one opened here.
        return crud.saveByType(Partition.class, request, u, e, s, c);
    }
    
    /**
     * Edit carries no OpenAPI annotations and follows the same license-then-delegate order.
     */
    @JsonMethod("/partition/edit")
    Object editPartition(final HttpServletRequest request,
                         final WebAppAuthenticatedUser u,
                         final WebAppRestrictionEnforcer e,
                         final Session s,
                         final List<Runnable> c) throws Exception
    {
        // The license gate runs first, as in every other endpoint.
        LicenseFacade.verify(Quantifiable.MULTI_PARTITION, u.getAccountLicense());
        // editByType receives the same five arguments as the other crud calls.
        return crud.editByType(Partition.class, request, u, e, s, c);
    }
    
    /**
     * Update is documented with both an id path parameter and a request body, so the caller
     * addresses an existing record and supplies new field values.
     */
    @JsonMethod("/partition/update")
    @Operation(summary = "Update Partition", method = "POST", tags = "Partition")
    @Parameters
    ({
        // The upsert flag is not read here; it reaches updateByType inside request.
        @Parameter
        (
            name = "id", in = ParameterIn.PATH,
            description = "Numeric unid, or string UUID, of the Partition",
            required = true, schema = @Schema(type = "string")
        ),
        @Parameter
        (
            name = "upsert", in = ParameterIn.QUERY,
            description = "defaults to false.  If true, upsert is performed (if the referenced "
                        + "object does not exist).  Only valid by UUID.",
            schema = @Schema(type = "boolean")
        )
    })
    @RequestBody
    (
        required = true,
        content =
        {
            @Content(schema = @Schema(implementation = Partition.class))
        }
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse
    (
        responseCode = "200", description = "OK",
        content =
        {
            @Content
            (
                mediaType = "application/json",
                schema = @Schema
                (
                    type = "object",
                    properties =
                    {
                        @StringToClassMapItem(key = "instance", value = Partition.class)
                    }
                )
            )
        }
    )
    Object updatePartition(final HttpServletRequest request,
                           final WebAppAuthenticatedUser u,
                           final WebAppRestrictionEnforcer e,
                           final Session s,
                           final List<Runnable> c) throws Exception
    {
        // The license check comes before updateByType, so an upsert cannot create a Partition for
        // an unlicensed account.
        LicenseFacade.verify(Quantifiable.MULTI_PARTITION, u.getAccountLicense());
        // The result of updateByType is returned unchanged.
        return crud.updateByType(Partition.class, request, u, e, s, c);
    }
    
    /**
     * The documented response for delete is a bare object, with no instance key as show, save and
     * update have.
     */
    @JsonMethod("/partition/delete")
    @Operation(summary = "Delete Partition", method = "POST", tags = "Partition")
    @Parameter
    (
        name = "id", in = ParameterIn.PATH,
        description = "Numeric unid, or string UUID, of the Partition",
        required = true, schema = @Schema(type = "string")
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse
    (
        responseCode = "200", description = "OK",
        content =
        {
            @Content(mediaType = "application/json", schema = @Schema(type = "object"))
        }
    )
    Object deletePartition(final HttpServletRequest request,
                           final WebAppAuthenticatedUser u,
                           final WebAppRestrictionEnforcer e,
                           final Session s,
                           final List<Runnable> c) throws Exception
    {
        // Deletion is gated by the same license check, which runs before the session is used.
        LicenseFacade.verify(Quantifiable.MULTI_PARTITION, u.getAccountLicense());
        // deleteByType receives the caller's session, so the removal is done in that session
        // rather than in one opened here.
        return crud.deleteByType(Partition.class, request, u, e, s, c);
    }
}
