/*
 * Maps eight paths under /smartDataLayout/ to methods that each pass their request, user,
 * restriction enforcer, Hibernate session and callback list unchanged to the matching
 * JsonApiCrudOps operation with SmartDataLayout.class as the type. None of these routes carries
 * OpenAPI annotations, and none reads its arguments, so parsing, access checks and persistence all
 * happen in the shared crud object.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.cred.datalayout.smart.SmartDataLayout;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * JSON API CRUD handler for {@link SmartDataLayout}.
 */
public final class SmartDataLayoutHandler extends BaseHandler {

    /**
     * Set once by the constructor and used by all eight route methods; the handler keeps no other
     * state of its own.
     */
    private final JsonApiCrudOps crud;

    public SmartDataLayoutHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * list and search call separate crud operations, getAllOfType and searchAllOfType, so the
     * request parameters they honour are decided there.
     */
    @JsonMethod("/smartDataLayout/list")
    Object listSmartDataLayout(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer e, Session s, List<Runnable> callbacks) throws Exception {
        return crud.getAllOfType(SmartDataLayout.class, request, user, e, s, callbacks);
    }

    @JsonMethod("/smartDataLayout/search")
    Object searchSmartDataLayout(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer e, Session s, List<Runnable> callbacks) throws Exception {
        return crud.searchAllOfType(SmartDataLayout.class, request, user, e, s, callbacks);
    }

    /**
     * show, edit and update each reach their own crud call, and this handler parses no id, so the
     * identifier form that is accepted is whatever getByType reads from request.
     */
    @JsonMethod("/smartDataLayout/show")
    Object showSmartDataLayout(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer e, Session s, List<Runnable> callbacks) throws Exception {
        return crud.getByType(SmartDataLayout.class, request, user, e, s, callbacks);
    }

    /**
     * create and save are distinct routes mapped to createByType and saveByType; neither method
     * touches the request body.
     */
    @JsonMethod("/smartDataLayout/create")
    Object createSmartDataLayout(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer e, Session s, List<Runnable> callbacks) throws Exception {
        return crud.createByType(SmartDataLayout.class, request, user, e, s, callbacks);
    }

    @JsonMethod("/smartDataLayout/save")
    Object saveSmartDataLayout(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer e, Session s, List<Runnable> callbacks) throws Exception {
        return crud.saveByType(SmartDataLayout.class, request, user, e, s, callbacks);
    }

    @JsonMethod("/smartDataLayout/edit")
    Object editSmartDataLayout(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer e, Session s, List<Runnable> callbacks) throws Exception {
        return crud.editByType(SmartDataLayout.class, request, user, e, s, callbacks);
    }

    @JsonMethod("/smartDataLayout/update")
    Object updateSmartDataLayout(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer e, Session s, List<Runnable> callbacks) throws Exception {
        return crud.updateByType(SmartDataLayout.class, request, user, e, s, callbacks);
    }

    /**
     * callbacks is passed by reference, so entries deleteByType adds remain in the caller's list
     * after return.
     */
    @JsonMethod("/smartDataLayout/delete")
    Object deleteSmartDataLayout(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer e, Session s, List<Runnable> callbacks) throws Exception {
        return crud.deleteByType(SmartDataLayout.class, request, user, e, s, callbacks);
    }
}
