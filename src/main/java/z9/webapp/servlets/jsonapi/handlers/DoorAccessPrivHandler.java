/*
 * Exposes eight JSON routes for DoorAccessPriv, and each one delegates in a single line to the
 * shared JsonApiCrudOps with DoorAccessPriv.class as the type. Five routes (list, show, save,
 * update and delete) also carry @Community and OpenAPI annotations that describe their query and
 * path parameters, request bodies and response shapes. Search, create and edit carry only
 * @JsonMethod. The annotations only describe the routes, and the bodies are identical delegations,
 * so any defaults, clamping or upsert behaviour the descriptions promise has to be kept true
 * inside JsonApiCrudOps. The documented request and response schemas name Priv, not
 * DoorAccessPriv.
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
import z9.om.api.list.PrivListResponse;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.Priv;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

// @formatter:off
/**
 * Class-scoped handlers for {@link DoorAccessPriv} (under {@code /doorAccessPriv/}).
 */
// @formatter:on
public final class DoorAccessPrivHandler extends BaseHandler
{
    /**
     * Final and set once in the constructor. Every route, documented or not, goes through this one
     * instance.
     */
    private final JsonApiCrudOps crud;

    public DoorAccessPrivHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud)
    {
        // core is handed to BaseHandler and is not stored in this class.
        super(core);
        this.crud = crud;
    }

    //@formatter:off
    @Community
    @JsonMethod("/doorAccessPriv/list")
    @Operation(
        summary = "List DoorAccessPriv",
        tags={"Priv"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        // offset, max and order are only described here. This method never reads them; they reach
        // getAllOfType inside the request object. Changing their defaults or limits means changing
        // that method and then updating these descriptions to match.
        @Parameter(
            name = "offset",
            in = ParameterIn.QUERY,
            description = "Offset of the first result to return. Defaults to 0 if not present.",
            schema = @Schema(type = "integer")
        ),
        @Parameter(
            name = "max",
            in = ParameterIn.QUERY,
            description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.",
            schema = @Schema(type = "integer")
        ),
        @Parameter(
            name = "order",
            in = ParameterIn.QUERY,
            description = "Whether to order ascending or descending",
            schema = @Schema(type = "string", allowableValues = {"asc","desc"})
        )
    })
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema = @Schema(type = "object", implementation = PrivListResponse.class)
        )
    )
    Object listDoorAccessPriv(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    //@formatter:on
    {
        // Returns whatever getAllOfType builds. The @ApiResponse above documents it as a
        // PrivListResponse, but this line does nothing to enforce that shape.
        return crud.getAllOfType(DoorAccessPriv.class, request, u, e, s, c);
    }

    @JsonMethod("/doorAccessPriv/search")
    Object searchDoorAccessPriv(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        // Search parameters, if any, are read by searchAllOfType from the request. None are
        // declared for this route.
        return crud.searchAllOfType(DoorAccessPriv.class, request, u, e, s, c);
    }

    //@formatter:off
    @Community
    @JsonMethod("/doorAccessPriv/show")
    @Operation(
        summary = "Show DoorAccessPriv",
        tags={"Priv"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameter(
        name = "id",
        in = ParameterIn.PATH,
        description = "Numeric unid, or string UUID, of the Priv",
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
                        value = Priv.class
                    )
                  }
                )
        )
    )
    Object showDoorAccessPriv(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    //@formatter:on
    {
        // The id is declared as a path parameter that can be a numeric unid or a UUID string.
        // Telling the two forms apart is left to getByType, because only the whole request is
        // passed on.
        return crud.getByType(DoorAccessPriv.class, request, u, e, s, c);
    }

    /**
     * Undocumented like search and edit. It has the same signature and delegation as the annotated
     * routes.
     */
    @JsonMethod("/doorAccessPriv/create")
    Object createDoorAccessPriv(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        // Any body or parameters for creation are read by createByType from the request. This
        // method adds nothing.
        return crud.createByType(DoorAccessPriv.class, request, u, e, s, c);
    }

    //@formatter:off
    @Community
    @JsonMethod("/doorAccessPriv/save")
    @Operation(
        summary = "Save DoorAccessPriv",
        method = "POST",
        tags={"Priv"}
    )
    @RequestBody(
        required = true,
        content = @Content(
            schema = @Schema(implementation = Priv.class)
        )
    )
    @SecurityRequirement(name="APIKeyAuth")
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
                        value = Priv.class
                    )
                  }
                )
        )
    )
    Object saveDoorAccessPriv(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    //@formatter:on
    {
        // save is documented as a POST whose body is a Priv. This method does not read the body;
        // saveByType receives it inside the request.
        return crud.saveByType(DoorAccessPriv.class, request, u, e, s, c);
    }

    /**
     * Carries no OpenAPI description. editByType alone decides what this route returns.
     */
    @JsonMethod("/doorAccessPriv/edit")
    Object editDoorAccessPriv(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    {
        // The same five arguments go through in the same order as in every other route.
        return crud.editByType(DoorAccessPriv.class, request, u, e, s, c);
    }

    //@formatter:off
    @Community
    @JsonMethod("/doorAccessPriv/update")
    @Operation(
        summary = "Update DoorAccessPriv",
        method = "POST",
        tags={"Priv"}
    )
    @Parameters({
        // Declares id in the path and an optional upsert flag in the query. The description limits
        // upsert to UUID ids, but this method does not enforce that; updateByType receives the
        // flag inside the request.
        @Parameter(
            name = "id",
            in = ParameterIn.PATH,
            description = "Numeric unid, or string UUID, of the Priv",
            required = true,
            schema = @Schema(type = "string")
        ),
        @Parameter(
            name = "upsert",
            in = ParameterIn.QUERY,
            description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.",
            schema = @Schema(type = "boolean")
        )
    })
    @RequestBody(
        required = true,
        content = @Content(
            schema = @Schema(implementation = Priv.class)
        )
    )
    @SecurityRequirement(name="APIKeyAuth")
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
                        value = Priv.class
                    )
                  }
                )
        )
    )
    Object updateDoorAccessPriv(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    //@formatter:on
    {
        // A failed lookup, or an upsert on a numeric id, is handled or thrown by updateByType.
        // This line only returns or propagates its outcome.
        return crud.updateByType(DoorAccessPriv.class, request, u, e, s, c);
    }

    //@formatter:off
    @Community
    @JsonMethod("/doorAccessPriv/delete")
    @Operation(
        summary = "Delete DoorAccessPriv",
        method = "POST",
        tags={"Priv"}
    )
    @Parameter(
        name = "id",
        in = ParameterIn.PATH,
        description = "Numeric unid, or string UUID, of the Priv",
        required = true,
        schema = @Schema(type = "string")
    )
    @SecurityRequirement(name="APIKeyAuth")
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema = @Schema(
                type = "object"
                )
        )
    )
    Object deleteDoorAccessPriv(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
    //@formatter:on
    {
        // Delete is documented with a plain object response and no instance key, unlike show, save
        // and update. Whatever deleteByType returns is passed back unchanged.
        return crud.deleteByType(DoorAccessPriv.class, request, u, e, s, c);
    }
}
