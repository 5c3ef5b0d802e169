/*
 * Maps eight tunnelGatewayDataTemplate routes onto the generic operations of JsonApiCrudOps,
 * always with TunnelGatewayDataTemplate as the type. No method here checks permissions, parses
 * parameters or touches the session itself; each passes the request, user, enforcer, session and
 * runnable list through unchanged and returns whatever the shared operation returns. Any change in
 * behaviour for this type therefore has to be made in JsonApiCrudOps or in the type's model.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.TunnelGatewayDataTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class TunnelGatewayDataTemplateHandler extends BaseHandler {

    /**
     * Shared operations object given at construction and used by every route in this handler.
     */
    private final JsonApiCrudOps crud;

    public TunnelGatewayDataTemplateHandler(
            @NonNull JsonServletCore core,
            @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    @JsonMethod("/tunnelGatewayDataTemplate/list")
    Object listTunnelGatewayDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {

        // List and search differ only in which generic operation is called; the handler passes no
        // filter of its own.
        return crud.getAllOfType(TunnelGatewayDataTemplate.class, request, u, e, s, c);

    }

    @JsonMethod("/tunnelGatewayDataTemplate/search")
    Object searchTunnelGatewayDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {

        return crud.searchAllOfType(TunnelGatewayDataTemplate.class, request, u, e, s, c);

    }

    @JsonMethod("/tunnelGatewayDataTemplate/show")
    Object showTunnelGatewayDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {

        // Show and edit call different generic operations with identical arguments.
        return crud.getByType(TunnelGatewayDataTemplate.class, request, u, e, s, c);

    }

    @JsonMethod("/tunnelGatewayDataTemplate/create")
    Object createTunnelGatewayDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {

        // Create, save and update all pass the raw request straight through, so the fields that
        // are read come only from the generic layer.
        return crud.createByType(TunnelGatewayDataTemplate.class, request, u, e, s, c);

    }

    @JsonMethod("/tunnelGatewayDataTemplate/save")
    Object saveTunnelGatewayDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {

        return crud.saveByType(TunnelGatewayDataTemplate.class, request, u, e, s, c);

    }

    @JsonMethod("/tunnelGatewayDataTemplate/edit")
    Object editTunnelGatewayDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {

        return crud.editByType(TunnelGatewayDataTemplate.class, request, u, e, s, c);

    }

    @JsonMethod("/tunnelGatewayDataTemplate/update")
    Object updateTunnelGatewayDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {

        return crud.updateByType(TunnelGatewayDataTemplate.class, request, u, e, s, c);

    }

    @JsonMethod("/tunnelGatewayDataTemplate/delete")
    Object deleteTunnelGatewayDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {

        // Delete makes no check of its own before delegating.
        return crud.deleteByType(TunnelGatewayDataTemplate.class, request, u, e, s, c);

    }

}
