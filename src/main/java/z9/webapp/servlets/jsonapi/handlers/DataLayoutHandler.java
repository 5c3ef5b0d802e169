/*
 * Exposes the DataLayout type over the JSON API as eight routes under /dataLayout/, each bound to
 * a path by @JsonMethod. Each route receives the request, authenticated user, restriction
 * enforcer, Hibernate session and Runnable list and forwards all five, with DataLayout.class, to
 * one JsonApiCrudOps operation, returning its result as is. The only state is the crud reference,
 * so reading parameters, enforcing restrictions and touching the database all happen in that
 * shared collaborator. Five of the routes carry Swagger annotations that feed the API spec;
 * search, create and edit have none, and none of the annotations checks anything at run time.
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

import z9.meta.annotations.Community;
import z9.om.api.list.DataLayoutListResponse;
import z9.om.cred.datalayout.DataLayout;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class DataLayoutHandler extends BaseHandler {

    /**
     * CRUD engine shared by all eight routes; assigned once in the constructor.
     */
    private final JsonApiCrudOps crud;

    public DataLayoutHandler(@NonNull final JsonServletCore core,
            @NonNull final JsonApiCrudOps crud) {
        // BaseHandler keeps the core; nothing in this class reads it afterwards.
        super(core);
        this.crud = crud;
    }

    /**
     * Lists DataLayout objects page by page; offset, max and order are documented below but
     * handled, if at all, inside getAllOfType.
     */
    @Community
    @JsonMethod("/dataLayout/list")
    @Operation(summary = "List DataLayout", tags = {"DataLayout"})
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters({
        // Documentation only: this method never reads these three parameters, so changes to paging
        // defaults or limits in JsonApiCrudOps have to be copied into these descriptions by hand.
        @Parameter(name = "offset", in = ParameterIn.QUERY, schema = @Schema(type = "integer"), description = "Offset of the first result to return. Defaults to 0 if not present."),
        @Parameter(name = "max", in = ParameterIn.QUERY, schema = @Schema(type = "integer"), description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count."),
        @Parameter(name = "order", in = ParameterIn.QUERY, schema = @Schema(type = "string", allowableValues = {"asc", "desc"}), description = "Whether to order ascending or descending")
    })
    @ApiResponse(responseCode = "200", description = "OK",
            content = @Content(mediaType = "application/json",
                    schema = @Schema(type = "object", implementation = DataLayoutListResponse.class)))
    Object listDataLayout(
            final HttpServletRequest req,
            final WebAppAuthenticatedUser u,
            final WebAppRestrictionEnforcer e,
            final Session s,
            final List<Runnable> c)
            throws Exception {
        // DataLayout.class selects the entity type for the generic operation; the other arguments
        // are passed through unchanged.
        return this.crud.getAllOfType(DataLayout.class, req, u, e, s, c);
    }

    @JsonMethod("/dataLayout/search")
    Object searchDataLayout(
            final HttpServletRequest req,
            final WebAppAuthenticatedUser u,
            final WebAppRestrictionEnforcer e,
            final Session s,
            final List<Runnable> c)
            throws Exception {
        return this.crud.searchAllOfType(DataLayout.class, req, u, e, s, c);
    }

    /**
     * Fetches one DataLayout by the id path parameter, documented as a numeric unid or a UUID
     * string, and is documented to answer with the object under the key instance.
     */
    @Community
    @JsonMethod("/dataLayout/show")
    @Operation(summary = "Show DataLayout", tags = {"DataLayout"})
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(name = "id", in = ParameterIn.PATH, schema = @Schema(type = "string"), description = "Numeric unid, or string UUID, of the DataLayout", required = true)
    @ApiResponse(responseCode = "200", description = "OK",
            content = @Content(mediaType = "application/json",
                    schema = @Schema(type = "object", properties = {@StringToClassMapItem(key = "instance", value = DataLayout.class)})))
    Object showDataLayout(
            final HttpServletRequest req,
            final WebAppAuthenticatedUser u,
            final WebAppRestrictionEnforcer e,
            final Session s,
            final List<Runnable> c)
            throws Exception {
        return this.crud.getByType(DataLayout.class, req, u, e, s, c);
    }

    /**
     * Create and edit, like search, are unannotated and differ from save and update only in which
     * crud method they call.
     */
    @JsonMethod("/dataLayout/create")
    Object createDataLayout(
            final HttpServletRequest req,
            final WebAppAuthenticatedUser u,
            final WebAppRestrictionEnforcer e,
            final Session s,
            final List<Runnable> c)
            throws Exception {
        return this.crud.createByType(DataLayout.class, req, u, e, s, c);
    }

    /**
     * Documented as a POST carrying a DataLayout body; the body stays inside req and is read, if
     * at all, by saveByType.
     */
    @Community
    @JsonMethod("/dataLayout/save")
    @Operation(summary = "Save DataLayout", method = "POST", tags = {"DataLayout"})
    @RequestBody(required = true, content = @Content(schema = @Schema(implementation = DataLayout.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK",
            content = @Content(mediaType = "application/json",
                    schema = @Schema(type = "object", properties = {@StringToClassMapItem(key = "instance", value = DataLayout.class)})))
    Object saveDataLayout(
            final HttpServletRequest req,
            final WebAppAuthenticatedUser u,
            final WebAppRestrictionEnforcer e,
            final Session s,
            final List<Runnable> c)
            throws Exception {
        return this.crud.saveByType(DataLayout.class, req, u, e, s, c);
    }

    @JsonMethod("/dataLayout/edit")
    Object editDataLayout(
            final HttpServletRequest req,
            final WebAppAuthenticatedUser u,
            final WebAppRestrictionEnforcer e,
            final Session s,
            final List<Runnable> c)
            throws Exception {
        return this.crud.editByType(DataLayout.class, req, u, e, s, c);
    }

    /**
     * Update by id with an optional upsert flag, documented as false by default and valid only
     * with a UUID id; updateByType decides what the flag does.
     */
    @Community
    @JsonMethod("/dataLayout/update")
    @Operation(summary = "Update DataLayout", method = "POST", tags = {"DataLayout"})
    @Parameters({
        @Parameter(name = "id", in = ParameterIn.PATH, schema = @Schema(type = "string"), description = "Numeric unid, or string UUID, of the DataLayout", required = true),
            @Parameter(name = "upsert", in = ParameterIn.QUERY, schema = @Schema(type = "boolean"), description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.")})
    @RequestBody(required = true, content = @Content(schema = @Schema(implementation = DataLayout.class)))
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK",
            content = @Content(mediaType = "application/json",
                    schema = @Schema(type = "object", properties = {@StringToClassMapItem(key = "instance", value = DataLayout.class)})))
    Object updateDataLayout(
            final HttpServletRequest req,
            final WebAppAuthenticatedUser u,
            final WebAppRestrictionEnforcer e,
            final Session s,
            final List<Runnable> c)
            throws Exception {
        return this.crud.updateByType(DataLayout.class, req, u, e, s, c);
    }

    /**
     * Delete by id; the documented response is a plain object without the instance wrapper used by
     * show, save and update.
     */
    @Community
    @JsonMethod("/dataLayout/delete")
    @Operation(summary = "Delete DataLayout", method = "POST", tags = {"DataLayout"})
    @Parameter(name = "id", in = ParameterIn.PATH, schema = @Schema(type = "string"), description = "Numeric unid, or string UUID, of the DataLayout", required = true)
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK",
            content = @Content(mediaType = "application/json",
                    schema = @Schema(type = "object")))
    Object deleteDataLayout(
            final HttpServletRequest req,
            final WebAppAuthenticatedUser u,
            final WebAppRestrictionEnforcer e,
            final Session s,
            final List<Runnable> c)
            throws Exception {
        return this.crud.deleteByType(DataLayout.class, req, u, e, s, c);
    }

}
