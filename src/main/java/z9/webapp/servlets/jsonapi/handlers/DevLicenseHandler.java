/*
 * Maps eight /devLicense/... JSON API paths (list, search, show, create, save, edit, update and
 * delete) to the matching generic operations of the injected JsonApiCrudOps helper. Each method
 * passes DevLicense.class plus its request and other arguments through unchanged and returns the
 * helper's result as is. Everything beyond choosing the operation therefore happens in that
 * helper. No method carries OpenAPI or @Community annotations, and there are no template variants.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.DevLicense;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/** JSON API handlers for DevLicense.
 *
 */
public final
class DevLicenseHandler
    extends BaseHandler
{
    /**
     * Final and assigned only in the constructor, so every DevLicense request handled by this
     * instance uses the same helper.
     */
    private final JsonApiCrudOps crud;

    public
    DevLicenseHandler(@NonNull final JsonServletCore core, @NonNull final JsonApiCrudOps crud)
    {
        super(core);
        this.crud = crud;
    }

    /**
     * Each path pairs with exactly one helper call. list uses getAllOfType, search uses
     * searchAllOfType, show uses getByType, and the other five use the like-named ...ByType
     * methods.
     */
    @JsonMethod("/devLicense/list")
    Object
    listDevLicense(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        return this.crud.getAllOfType(DevLicense.class, request, u, e, s, c);
    }

    @JsonMethod("/devLicense/search")
    Object
    searchDevLicense(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        return this.crud.searchAllOfType(DevLicense.class, request, u, e, s, c);
    }

    @JsonMethod("/devLicense/show")
    Object
    showDevLicense(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        // Locating the record is left entirely to getByType, which sees the raw request.
        return this.crud.getByType(DevLicense.class, request, u, e, s, c);
    }

    @JsonMethod("/devLicense/create")
    Object
    createDevLicense(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        return this.crud.createByType(DevLicense.class, request, u, e, s, c);
    }

    @JsonMethod("/devLicense/save")
    Object
    saveDevLicense(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        return this.crud.saveByType(DevLicense.class, request, u, e, s, c);
    }

    @JsonMethod("/devLicense/edit")
    Object
    editDevLicense(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        return this.crud.editByType(DevLicense.class, request, u, e, s, c);
    }

    @JsonMethod("/devLicense/update")
    Object
    updateDevLicense(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        return this.crud.updateByType(DevLicense.class, request, u, e, s, c);
    }

    @JsonMethod("/devLicense/delete")
    Object
    deleteDevLicense(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        // Any exception from deleteByType reaches the caller unchanged, because this method
        // neither catches nor wraps it.
        return this.crud.deleteByType(DevLicense.class, request, u, e, s, c);
    }
}
