/*
 * Exposes eight VMSDataTemplate operations, each forwarding to one generic JsonApiCrudOps method
 * with VMSDataTemplate.class as the type token. The request arguments are passed through
 * unchanged. The handler keeps only the crud reference, adds no validation or license check, and
 * lets exceptions from the crud layer propagate. Its paths begin with the capitalised segment
 * /VMSDataTemplate/, written exactly as in the annotations.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.VMSDataTemplate;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * JSON API handler for VMSDataTemplate entities.
 */
public final class VMSDataTemplateHandler extends BaseHandler {

    /**
     * Final and assigned only in the constructor, so every route below shares one crud instance
     * for the handler's lifetime.
     */
    private final JsonApiCrudOps crud;

    public VMSDataTemplateHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * List returns the result of getAllOfType as an untyped Object; the crud layer decides its
     * shape, not this method.
     */
    @JsonMethod("/VMSDataTemplate/list")
    Object listVMSDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getAllOfType(VMSDataTemplate.class, request, u, e, s, c);
    }

    /**
     * Search differs from list only in the crud method it calls. Reading any search criteria from
     * the request is left to searchAllOfType.
     */
    @JsonMethod("/VMSDataTemplate/search")
    Object searchVMSDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.searchAllOfType(VMSDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/VMSDataTemplate/show")
    Object showVMSDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getByType(VMSDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/VMSDataTemplate/create")
    Object createVMSDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.createByType(VMSDataTemplate.class, request, u, e, s, c);
    }

    /**
     * Save and update are separate routes mapped to saveByType and updateByType. Keep each path
     * pointed at its own method, because the two crud methods are distinct.
     */
    @JsonMethod("/VMSDataTemplate/save")
    Object saveVMSDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.saveByType(VMSDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/VMSDataTemplate/edit")
    Object editVMSDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.editByType(VMSDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/VMSDataTemplate/update")
    Object updateVMSDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.updateByType(VMSDataTemplate.class, request, u, e, s, c);
    }

    @JsonMethod("/VMSDataTemplate/delete")
    Object deleteVMSDataTemplate(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.deleteByType(VMSDataTemplate.class, request, u, e, s, c);
    }
}
