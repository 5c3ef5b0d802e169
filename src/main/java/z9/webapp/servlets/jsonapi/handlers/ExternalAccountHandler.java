/*
 * Serves the ExternalAccount entity through eight JSON API endpoints: list, search, show, create,
 * save, edit, update and delete. Each one forwards the request unchanged to the matching
 * JsonApiCrudOps method, with ExternalAccount.class as the type. The handler holds no state
 * besides the JsonApiCrudOps given at construction and the JsonServletCore handed to BaseHandler,
 * so each call depends only on its own arguments. Five endpoints carry OpenAPI annotations
 * describing parameters, request body and response shape; search, create and edit carry only their
 * @JsonMethod path.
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

import z9.om.ExternalAccount;
import z9.om.api.list.ExternalAccountListResponse;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Declared final, so the way ExternalAccount routes are served can only be changed in this class,
 * not by subclassing it.
 */
public final class ExternalAccountHandler extends BaseHandler {
    
    /**
     * Does all the work for every endpoint; it is assigned once in the constructor and never
     * replaced.
     */
    private final JsonApiCrudOps crud;

    public ExternalAccountHandler(@NonNull final JsonServletCore core,
                                  @NonNull final JsonApiCrudOps crud) {
        // BaseHandler receives the JsonServletCore; this class never reads core itself after
        // passing it on.
        super(core);
        this.crud = crud;
    }

    /**
     * Returns a page of ExternalAccount records through getAllOfType. The offset, max and order
     * values documented below are not read here and reach crud only inside the request. The
     * described clamping must therefore be kept in step with getAllOfType: for example, max=5000,
     * max=0 and max=-3 are each documented as becoming 1000.
     */
    @JsonMethod("/externalAccount/list")
    @Operation(summary = "List ExternalAccount", tags = { "ExternalAccount" })
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters({
        // Declared as integer query parameters, so the generated document advertises paging such
        // as offset=20 with max=50; this method never parses them, so a non-numeric value is not
        // rejected at this level.
        @Parameter(name = "offset", in = ParameterIn.QUERY, description = "Offset of the first result to return. Defaults to 0 if not present.", schema = @Schema(type = "integer")),
        @Parameter(name = "max", in = ParameterIn.QUERY, description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.", schema = @Schema(type = "integer")),
        @Parameter(name = "order", in = ParameterIn.QUERY, description = "Whether to order ascending or descending", schema = @Schema(type = "string", allowableValues = {"asc", "desc"})),
    })
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema = @Schema(
                type = "object",
                implementation = ExternalAccountListResponse.class
            )
        )
    )
    Object listExternalAccount(final HttpServletRequest request,
                               final WebAppAuthenticatedUser u,
                               final WebAppRestrictionEnforcer e,
                               final Session s,
                               final List<Runnable> c) throws Exception {
        // The user, enforcer, Hibernate Session and Runnable list pass through untouched, and the
        // handler applies no filtering or authorization check of its own before this call;
        // exceptions from crud propagate through the throws clause.
        return crud.getAllOfType(ExternalAccount.class, request, u, e, s, c);
    }

    /**
     * Has no OpenAPI annotations, unlike list and show, so its query parameters are not described
     * in this file; the request goes to searchAllOfType as is.
     */
    @JsonMethod("/externalAccount/search")
    Object searchExternalAccount(final HttpServletRequest request,
                                 final WebAppAuthenticatedUser u,
                                 final WebAppRestrictionEnforcer e,
                                 final Session s,
                                 final List<Runnable> c) throws Exception {
        return crud.searchAllOfType(ExternalAccount.class, request, u, e, s, c);
    }

    /**
     * The id is documented as a path parameter that accepts either a numeric unid or a UUID
     * string, which is why its schema type is string rather than integer. The method never parses
     * it and leaves the lookup to getByType.
     */
    @JsonMethod("/externalAccount/show")
    @Operation(summary = "Show ExternalAccount", tags = { "ExternalAccount" })
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(
        name = "id",
        in = ParameterIn.PATH,
        description = "Numeric unid, or string UUID, of the ExternalAccount",
        required = true,
        schema = @Schema(type = "string")
    )
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema = @Schema(
                type = "object",
                properties = {
                    @StringToClassMapItem(
                        key = "instance",
                        value = ExternalAccount.class
                    )
                }
            )
        )
    )
    Object showExternalAccount(final HttpServletRequest request,
                               final WebAppAuthenticatedUser u,
                               final WebAppRestrictionEnforcer e,
                               final Session s,
                               final List<Runnable> c) throws Exception {
        return crud.getByType(ExternalAccount.class, request, u, e, s, c);
    }

    /**
     * Unannotated, like search and edit. It uses the argument order every endpoint here follows:
     * type, request, user, enforcer, session, Runnable list.
     */
    @JsonMethod("/externalAccount/create")
    Object createExternalAccount(final HttpServletRequest request,
                                 final WebAppAuthenticatedUser u,
                                 final WebAppRestrictionEnforcer e,
                                 final Session s,
                                 final List<Runnable> c) throws Exception {
        return crud.createByType(ExternalAccount.class, request, u, e, s, c);
    }

    /**
     * Documented as a POST whose required body is an ExternalAccount and whose response wraps the
     * record under the instance key, the same response shape as show and update.
     */
    @JsonMethod("/externalAccount/save")
    @Operation(
        summary = "Save ExternalAccount",
        method="POST",
        tags = { "ExternalAccount" }
    )
    @RequestBody(
        required=true,
        content=@Content(schema=@Schema(implementation=ExternalAccount.class))
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema = @Schema(
                type = "object",
                properties = {
                    @StringToClassMapItem(
                        key = "instance",
                        value = ExternalAccount.class
                    )
                }
            )
        )
    )
    Object saveExternalAccount(final HttpServletRequest request,
                               final WebAppAuthenticatedUser u,
                               final WebAppRestrictionEnforcer e,
                               final Session s,
                               final List<Runnable> c) throws Exception {
        return crud.saveByType(ExternalAccount.class, request, u, e, s, c);
    }

    /**
     * Forwards to editByType with no OpenAPI metadata. Like every endpoint here it is
     * package-private, so only code in this package or reflection can invoke it.
     */
    @JsonMethod("/externalAccount/edit")
    Object editExternalAccount(final HttpServletRequest request,
                               final WebAppAuthenticatedUser u,
                               final WebAppRestrictionEnforcer e,
                               final Session s,
                               final List<Runnable> c) throws Exception {
        return crud.editByType(ExternalAccount.class, request, u, e, s, c);
    }

    /**
     * Documents two inputs besides the body: the path id and an optional upsert flag, described as
     * defaulting to false and valid only with a UUID id. Neither is read here, so the documented
     * upsert rule has to be maintained inside updateByType.
     */
    @JsonMethod("/externalAccount/update")
    @Operation(
        summary = "Update ExternalAccount",
        method="POST",
        tags = { "ExternalAccount" }
    )
    @Parameters({
        @Parameter(
            name = "id",
            in = ParameterIn.PATH,
            description = "Numeric unid, or string UUID, of the ExternalAccount",
            required = true,
            schema = @Schema(type = "string")
        ),
        @Parameter(
            name = "upsert",
            in = ParameterIn.QUERY,
            description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.",
            schema = @Schema(type = "boolean")
        ),
    })
    @RequestBody(
        required=true,
        content=@Content(schema=@Schema(implementation=ExternalAccount.class))
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema = @Schema(
                type = "object",
                properties = {
                    @StringToClassMapItem(
                        key = "instance",
                        value = ExternalAccount.class
                    )
                }
            )
        )
    )
    Object updateExternalAccount(final HttpServletRequest request,
                                 final WebAppAuthenticatedUser u,
                                 final WebAppRestrictionEnforcer e,
                                 final Session s,
                                 final List<Runnable> c) throws Exception {
        return crud.updateByType(ExternalAccount.class, request, u, e, s, c);
    }

    /**
     * Documented as a POST that takes the path id and answers with a plain object rather than the
     * instance wrapper used by show, save and update.
     */
    @JsonMethod("/externalAccount/delete")
    @Operation(
        summary = "Delete ExternalAccount",
        method="POST",
        tags = { "ExternalAccount" }
    )
    @Parameter(
        name = "id",
        in = ParameterIn.PATH,
        description = "Numeric unid, or string UUID, of the ExternalAccount",
        required = true,
        schema = @Schema(type = "string")
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema = @Schema(type = "object")
        )
    )
    Object deleteExternalAccount(final HttpServletRequest request,
                                 final WebAppAuthenticatedUser u,
                                 final WebAppRestrictionEnforcer e,
                                 final Session s,
                                 final List<Runnable> c) throws Exception {
        // Whatever deleteByType returns becomes the endpoint's result without change.
        return crud.deleteByType(ExternalAccount.class, request, u, e, s, c);
    }
}
