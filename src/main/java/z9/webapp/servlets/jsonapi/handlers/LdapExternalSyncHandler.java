/*
 * Maps the /ldapExternalSync routes onto the shared JsonApiCrudOps operations for the
 * LdapExternalSync type. Each method passes the request, user, enforcer, session and callback list
 * straight through to crud, which does the parsing, lookup, persistence and serialization. The
 * list, search and show routes add no role check in this class. The create, save, edit, update and
 * delete routes first call verifyAuthorizationIgnoreBindingDetails with ANY_ADMIN, so a caller
 * without an admin role is stopped before crud is reached.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.cred.priv.AppPrivRole;
import z9.om.externalsync.LdapExternalSync;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Route logic for: /ldapExternalSync/<method>
 *
 */
public final 
class LdapExternalSyncHandler
    extends BaseHandler
{
    /**
     * This is the shared CRUD engine given to the constructor, and every route in this class
     * delegates to it.
     */
    private final JsonApiCrudOps crud;

    public LdapExternalSyncHandler(@NonNull final JsonServletCore core,
                                   @NonNull final JsonApiCrudOps crud)
    {
        super(core);
        this.crud = crud;
    }

// READ ======================================================================================== //

    @JsonMethod("/ldapExternalSync/list")
    Object listLdapExternalSync(final HttpServletRequest request,
                                final WebAppAuthenticatedUser u,
                                final WebAppRestrictionEnforcer e,
                                final Session s,
                                final List<Runnable> c)
        throws Exception
    {
        // Lists LdapExternalSync records through crud.getAllOfType, with no filter or role check
        // added here.
        return crud.getAllOfType(LdapExternalSync.class, request, u, e, s, c);
    }

    @JsonMethod("/ldapExternalSync/search")
    Object searchLdapExternalSync(final HttpServletRequest request,
                                  final WebAppAuthenticatedUser u,
                                  final WebAppRestrictionEnforcer e,
                                  final Session s,
                                  final List<Runnable> c)
        throws Exception
    {
        // Searching is done entirely by crud.searchAllOfType, which reads its criteria from the
        // request.
        return crud.searchAllOfType(LdapExternalSync.class, request, u, e, s, c);
    }

    @JsonMethod("/ldapExternalSync/show")
    Object showLdapExternalSync(final HttpServletRequest request,
                                final WebAppAuthenticatedUser u,
                                final WebAppRestrictionEnforcer e,
                                final Session s,
                                final List<Runnable> c)
        throws Exception
    {
        // crud.getByType picks the single record from the request parameters. No admin role is
        // required at this layer.
        return crud.getByType(LdapExternalSync.class, request, u, e, s, c);
    }

// CREATE ====================================================================================== //

    @JsonMethod("/ldapExternalSync/create")
    Object createLdapExternalSync(final HttpServletRequest request,
                                  final WebAppAuthenticatedUser u,
                                  final WebAppRestrictionEnforcer e,
                                  final Session s,
                                  final List<Runnable> c)
        throws Exception
    {
        // The role check comes first. If it throws, createByType is never called and nothing is
        // written.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.createByType(LdapExternalSync.class, request, u, e, s, c);
    }

// UPDATE ====================================================================================== //

    @JsonMethod("/ldapExternalSync/save")
    Object saveLdapExternalSync(final HttpServletRequest request,
                                final WebAppAuthenticatedUser u,
                                final WebAppRestrictionEnforcer e,
                                final Session s,
                                final List<Runnable> c)
        throws Exception
    {
        // Saving needs an admin role, checked before crud.saveByType runs.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.saveByType(LdapExternalSync.class, request, u, e, s, c);
    }

    @JsonMethod("/ldapExternalSync/edit")
    Object editLdapExternalSync(final HttpServletRequest request,
                                final WebAppAuthenticatedUser u,
                                final WebAppRestrictionEnforcer e,
                                final Session s,
                                final List<Runnable> c)
        throws Exception
    {
        // The edit route requires ANY_ADMIN even though it goes to crud.editByType, the same gate
        // as the routes that write.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.editByType(LdapExternalSync.class, request, u, e, s, c);
    }

    @JsonMethod("/ldapExternalSync/update")
    Object updateLdapExternalSync(final HttpServletRequest request,
                                  final WebAppAuthenticatedUser u,
                                  final WebAppRestrictionEnforcer e,
                                  final Session s,
                                  final List<Runnable> c)
        throws Exception
    {
        // An update is refused before crud.updateByType unless the caller holds an admin role.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.updateByType(LdapExternalSync.class, request, u, e, s, c);
    }

// DELETE ====================================================================================== //

    @JsonMethod("/ldapExternalSync/delete")
    Object deleteLdapExternalSync(final HttpServletRequest request,
                                  final WebAppAuthenticatedUser u,
                                  final WebAppRestrictionEnforcer e,
                                  final Session s,
                                  final List<Runnable> c)
        throws Exception
    {
        // Deletion is gated by ANY_ADMIN, so a caller without admin rights never reaches
        // crud.deleteByType.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.deleteByType(LdapExternalSync.class, request, u, e, s, c);
    }

}
