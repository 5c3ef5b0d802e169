/*
 * Routes eight TunnelGateway operations (list, search, show, create, save, edit, update and
 * delete) to a matching generic method of one shared JsonApiCrudOps. Each call passes
 * TunnelGateway.class with the request and the other four arguments unchanged. The handler holds
 * no state beyond that crud reference and adds no logic of its own. Any exception from the crud
 * layer propagates to the caller. Each method also carries Swagger @Operation metadata for the
 * generated OpenAPI description.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.TunnelGateway;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * JSON API handler for TunnelGateway entities.
 */
public final class TunnelGatewayHandler extends BaseHandler {

    /**
     * Set once in the constructor and shared by every endpoint below. The entity type is not
     * stored here; it is passed as a class token on each call.
     */
    private final JsonApiCrudOps crud;

    public TunnelGatewayHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    @JsonMethod("/tunnelGateway/list")
    @Operation(summary = "List TunnelGateway", tags = { "TunnelGateway" })
    Object listTunnelGateway(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        // Passing TunnelGateway.class is what makes the shared crud code act on this entity type.
        // Copying this handler for another entity means changing both the class token and the
        // path.
        return crud.getAllOfType(TunnelGateway.class, request, u, e, s, c);
    }

    @JsonMethod("/tunnelGateway/search")
    @Operation(summary = "Search TunnelGateway", tags = { "TunnelGateway" })
    Object searchTunnelGateway(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.searchAllOfType(TunnelGateway.class, request, u, e, s, c);
    }

    @JsonMethod("/tunnelGateway/show")
    @Operation(summary = "Show TunnelGateway", tags = { "TunnelGateway" })
    Object showTunnelGateway(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getByType(TunnelGateway.class, request, u, e, s, c);
    }

    @JsonMethod("/tunnelGateway/create")
    @Operation(summary = "Create TunnelGateway", method = "POST", tags = { "TunnelGateway" })
    Object createTunnelGateway(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.createByType(TunnelGateway.class, request, u, e, s, c);
    }

    @JsonMethod("/tunnelGateway/save")
    @Operation(summary = "Save TunnelGateway", method = "POST", tags = { "TunnelGateway" })
    Object saveTunnelGateway(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.saveByType(TunnelGateway.class, request, u, e, s, c);
    }

    @JsonMethod("/tunnelGateway/edit")
    @Operation(summary = "Edit TunnelGateway", tags = { "TunnelGateway" })
    Object editTunnelGateway(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.editByType(TunnelGateway.class, request, u, e, s, c);
    }

    @JsonMethod("/tunnelGateway/update")
    @Operation(summary = "Update TunnelGateway", method = "POST", tags = { "TunnelGateway" })
    Object updateTunnelGateway(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.updateByType(TunnelGateway.class, request, u, e, s, c);
    }

    @JsonMethod("/tunnelGateway/delete")
    @Operation(summary = "Delete TunnelGateway", method = "POST", tags = { "TunnelGateway" })
    Object deleteTunnelGateway(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        // Delete goes through deleteByType like the other writes, with whatever checks that method
        // applies; this handler adds none.
        return crud.deleteByType(TunnelGateway.class, request, u, e, s, c);
    }
}
