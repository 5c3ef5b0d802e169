/*
 * Maps the /keypadDataTemplate/ routes onto the generic JsonApiCrudOps operations, one method per
 * operation. Each method is a single call that adds KeypadDataTemplate.class to the five
 * request-scoped arguments it received. All reading of the request, permission enforcement through
 * the restriction enforcer, and Hibernate work happen inside crud. Because the handler holds only
 * an immutable crud reference, its methods share no per-request state.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.KeypadDataTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Final class, so these eight route bindings are fixed. The core goes to BaseHandler, and the crud
 * ops are kept here.
 */
public final class KeypadDataTemplateHandler extends BaseHandler {

    /**
     * Final and set once; the only object every route method uses.
     */
    private final JsonApiCrudOps crud;

    public KeypadDataTemplateHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * Lists KeypadDataTemplate records through getAllOfType. Any offset or max limits are applied
     * there.
     */
    @JsonMethod("/keypadDataTemplate/list")
    Object listKeypadDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.getAllOfType(KeypadDataTemplate.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * A separate route from list, backed by searchAllOfType.
     */
    @JsonMethod("/keypadDataTemplate/search")
    Object searchKeypadDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.searchAllOfType(KeypadDataTemplate.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * getByType reads the requested id from the request and returns that one template.
     */
    @JsonMethod("/keypadDataTemplate/show")
    Object showKeypadDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.getByType(KeypadDataTemplate.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * createByType receives the request untouched; this handler adds no defaults.
     */
    @JsonMethod("/keypadDataTemplate/create")
    Object createKeypadDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.createByType(KeypadDataTemplate.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * saveByType reads the template from the request body.
     */
    @JsonMethod("/keypadDataTemplate/save")
    Object saveKeypadDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.saveByType(KeypadDataTemplate.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Delegates to editByType; no request fields are examined here.
     */
    @JsonMethod("/keypadDataTemplate/edit")
    Object editKeypadDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.editByType(KeypadDataTemplate.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * Any lookup of the existing template and change to it happen inside updateByType.
     */
    @JsonMethod("/keypadDataTemplate/update")
    Object updateKeypadDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.updateByType(KeypadDataTemplate.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

    /**
     * deleteByType performs the removal. This method neither catches nor wraps its exceptions.
     */
    @JsonMethod("/keypadDataTemplate/delete")
    Object deleteKeypadDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        return crud.deleteByType(KeypadDataTemplate.class, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
    }

}
