/*
 * Exposes Supervision records over the JSON API. Each @JsonMethod path maps to one method that
 * passes the request, authenticated user, restriction enforcer, Hibernate session and Runnable
 * list unchanged to the matching JsonApiCrudOps call, with Supervision.class as the type. The
 * handler keeps no state beyond the injected crud engine, so authorization, parameter parsing,
 * paging and persistence all happen inside those shared calls. The OpenAPI annotations only
 * describe the endpoints and play no part in the delegation.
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

import z9.om.api.list.SupervisionListResponse;
import z9.om.dev.Supervision;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Handler for {@code /supervision/*} endpoints.  The bodies delegate to the
 * matching {@code crud.xByType(...)} calls.
 */
public final class SupervisionHandler extends BaseHandler {

    /**
     * The shared CRUD engine every endpoint here delegates to. It is set once in the constructor
     * and never reassigned.
     */
    private final JsonApiCrudOps crud;

    /**
     * Constructor.
     *
     * @param core The JSON core methods.
     * @param crud The cross-handler CRUD engine.
     */
    public SupervisionHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        // Hands core to BaseHandler, which holds it for the sibling handlers; this class only adds
        // the crud reference.
        super(core);
        this.crud = crud;
    }

    /**
     * Paged listing. Offset, max and order are not read here; getAllOfType takes them from the
     * request, and the documented response shape is SupervisionListResponse.
     */
    @JsonMethod("/supervision/list")
    @Operation(summary = "List Supervision", tags = {"Supervision"})
    @SecurityRequirement(name = "APIKeyAuth")
    // @formatter:off
    @Parameters(value = {
            @Parameter(name = "offset", in = ParameterIn.QUERY, schema = @Schema(type = "integer"), description = "Offset of the first result to return. Defaults to 0 if not present."),
            @Parameter(name = "max", in = ParameterIn.QUERY, schema = @Schema(type = "integer"), description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count."),
            @Parameter(name="order", in=ParameterIn.QUERY, description="Whether to order ascending or descending", schema=@Schema(type="string", allowableValues={"asc", "desc"})),
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", implementation = SupervisionListResponse.class)))
    // @formatter:on
    Object listSupervision(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        // The type argument is what makes the generic engine query Supervision rather than another
        // entity.
        return crud.getAllOfType(Supervision.class, request, u, e, s, c);
    }

    /**
     * Carries no OpenAPI annotations, unlike list, show, save, update and delete, though it
     * follows the same delegation pattern.
     */
    @JsonMethod("/supervision/search")
    Object searchSupervision(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.searchAllOfType(Supervision.class, request, u, e, s, c);
    }

    /**
     * The id path parameter is documented as taking either a numeric unid or a UUID string, and
     * the found object comes back under the "instance" key.
     */
    @JsonMethod("/supervision/show")
    @Operation(summary = "Show Supervision", tags = {"Supervision"})
    @SecurityRequirement(name = "APIKeyAuth")
    // @formatter:off
    @Parameter(name="id", in=ParameterIn.PATH, description="Numeric unid, or string UUID, of the Supervision", required=true, schema=@Schema(type="string"))
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance", value = Supervision.class))))
    // @formatter:on
    Object showSupervision(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getByType(Supervision.class, request, u, e, s, c);
    }

    /**
     * Like search and edit, this endpoint has no Operation annotation, so only the JsonMethod path
     * describes it.
     */
    @JsonMethod("/supervision/create")
    Object createSupervision(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.createByType(Supervision.class, request, u, e, s, c);
    }

    /**
     * Documented as a POST whose required body is a Supervision, returning the stored object under
     * "instance".
     */
    @JsonMethod("/supervision/save")
    @Operation(summary = "Save Supervision", method = "POST", tags = {"Supervision"})
    // @formatter:off
    @RequestBody(required = true, content = @Content(schema=@Schema(implementation=Supervision.class)))
    @SecurityRequirement(name="APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance", value = Supervision.class))))
    // @formatter:on
    Object saveSupervision(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.saveByType(Supervision.class, request, u, e, s, c);
    }

    /**
     * Delegates to editByType with the same five pass-through arguments as the other endpoints.
     */
    @JsonMethod("/supervision/edit")
    Object editSupervision(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.editByType(Supervision.class, request, u, e, s, c);
    }

    /**
     * The upsert flag is documented as false by default and usable only when id is a UUID, so a
     * numeric unid cannot create a missing record.
     */
    @JsonMethod("/supervision/update")
    @Operation(summary = "Update Supervision", method = "POST", tags = {"Supervision"})
    // @formatter:off
    @Parameters(value = {
            @Parameter(name="id", in=ParameterIn.PATH, description="Numeric unid, or string UUID, of the Supervision", required=true, schema=@Schema(type="string")),
            @Parameter(name="upsert", in=ParameterIn.QUERY, description="defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.", schema=@Schema(type="boolean")),
    })
    @RequestBody(required = true, content = @Content(schema=@Schema(implementation=Supervision.class)))
    @SecurityRequirement(name="APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance", value = Supervision.class))))
    // @formatter:on
    Object updateSupervision(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.updateByType(Supervision.class, request, u, e, s, c);
    }

    /**
     * Documented as a POST taking the id path parameter, with a plain object response and no
     * "instance" key.
     */
    @JsonMethod("/supervision/delete")
    @Operation(summary = "Delete Supervision", method = "POST", tags = {"Supervision"})
    // @formatter:off
    @Parameter(name="id", in=ParameterIn.PATH, description="Numeric unid, or string UUID, of the Supervision", required=true, schema=@Schema(type="string"))
    @SecurityRequirement(name="APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    // @formatter:on
    Object deleteSupervision(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        // Whatever deleteByType returns or throws reaches the caller unchanged.
        return crud.deleteByType(Supervision.class, request, u, e, s, c);
    }
}
