/*
 * Maps the eight /intercomDirectory JSON endpoints (list, search, show, create, save, edit,
 * update, delete) onto the shared CRUD operations for IntercomDirectory, passing the request,
 * user, enforcer, session and callback list through unchanged. Only create, save and update call
 * the intercom license check before delegating. List, search, show, edit and delete add no check
 * of their own here, so any permission rules for those come from the CRUD layer.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.om.intercom.IntercomDirectory;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

public final class IntercomDirectoryHandler extends BaseHandler {
    /**
     * Shared CRUD helper supplied through the constructor; every endpoint in this handler
     * delegates to it with IntercomDirectory.class as the type.
     */
    private final JsonApiCrudOps crud;

    public IntercomDirectoryHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    @JsonMethod("/intercomDirectory/list")
    Object listIntercomDirectory(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getAllOfType(IntercomDirectory.class, request, u, e, s, c);
    }

    @JsonMethod("/intercomDirectory/search")
    Object searchIntercomDirectory(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.searchAllOfType(IntercomDirectory.class, request, u, e, s, c);
    }

    @JsonMethod("/intercomDirectory/show")
    Object showIntercomDirectory(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getByType(IntercomDirectory.class, request, u, e, s, c);
    }

    /**
     * The license check is called before delegation, in the same way as the save and update
     * methods below.
     */
    @JsonMethod("/intercomDirectory/create")
    Object createIntercomDirectory(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        LicenseFacade.verify(Quantifiable.INTERCOM, u.getAccountLicense());
        return crud.createByType(IntercomDirectory.class, request, u, e, s, c);
    }

    @JsonMethod("/intercomDirectory/save")
    Object saveIntercomDirectory(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        LicenseFacade.verify(Quantifiable.INTERCOM, u.getAccountLicense());
        return crud.saveByType(IntercomDirectory.class, request, u, e, s, c);
    }

    /**
     * Edit has no license check here, unlike update, which writes the changes.
     */
    @JsonMethod("/intercomDirectory/edit")
    Object editIntercomDirectory(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.editByType(IntercomDirectory.class, request, u, e, s, c);
    }

    @JsonMethod("/intercomDirectory/update")
    Object updateIntercomDirectory(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        LicenseFacade.verify(Quantifiable.INTERCOM, u.getAccountLicense());
        return crud.updateByType(IntercomDirectory.class, request, u, e, s, c);
    }

    /**
     * Delete goes straight to the CRUD layer, with no license check in this handler.
     */
    @JsonMethod("/intercomDirectory/delete")
    Object deleteIntercomDirectory(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.deleteByType(IntercomDirectory.class, request, u, e, s, c);
    }
}
