/*
 * Exposes eight JSON API operations on DevGroup records, each bound by @JsonMethod to a
 * /devGroup/... path. Every handler method is a single delegation. It passes DevGroup.class, the
 * request and its other four arguments, in the order received, to the shared JsonApiCrudOps
 * helper, and it returns that helper's result unchanged. Only the path and the choice of helper
 * method differ between handlers.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.dev.types.DevGroup;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/** JSON API handlers for DevGroup.
 *
 */
public final
class DevGroupHandler
    extends BaseHandler
{
    /**
     * Set once by the constructor and used by every handler method. It is the class's only
     * instance state of its own.
     */
    private final JsonApiCrudOps crud;

    /**
     * The NonNull markers come from the FindBugs annotations and are seen only by static analysis.
     * No null check runs here, so a null crud would first show up as a NullPointerException inside
     * a handler call.
     */
    public
    DevGroupHandler(@NonNull final JsonServletCore core, @NonNull final JsonApiCrudOps crud)
    {
        super(core);
        this.crud = crud;
    }

    /**
     * All eight methods share one five-argument signature. To add an operation, pair a new path
     * with the matching helper call in the same shape.
     */
    @JsonMethod("/devGroup/list")
    Object
    listDevGroup(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        // DevGroup.class is the only DevGroup-specific input. Paging or filter values reach
        // getAllOfType only through request.
        return this.crud.getAllOfType(DevGroup.class, request, u, e, s, c);
    }

    @JsonMethod("/devGroup/search")
    Object
    searchDevGroup(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        return this.crud.searchAllOfType(DevGroup.class, request, u, e, s, c);
    }

    @JsonMethod("/devGroup/show")
    Object
    showDevGroup(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        return this.crud.getByType(DevGroup.class, request, u, e, s, c);
    }

    @JsonMethod("/devGroup/create")
    Object
    createDevGroup(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        return this.crud.createByType(DevGroup.class, request, u, e, s, c);
    }

    @JsonMethod("/devGroup/save")
    Object
    saveDevGroup(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        return this.crud.saveByType(DevGroup.class, request, u, e, s, c);
    }

    @JsonMethod("/devGroup/edit")
    Object
    editDevGroup(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        return this.crud.editByType(DevGroup.class, request, u, e, s, c);
    }

    @JsonMethod("/devGroup/update")
    Object
    updateDevGroup(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        return this.crud.updateByType(DevGroup.class, request, u, e, s, c);
    }

    @JsonMethod("/devGroup/delete")
    Object
    deleteDevGroup(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        // Any exception from deleteByType propagates unchanged, because no handler here catches or
        // wraps anything.
        return this.crud.deleteByType(DevGroup.class, request, u, e, s, c);
    }
}
