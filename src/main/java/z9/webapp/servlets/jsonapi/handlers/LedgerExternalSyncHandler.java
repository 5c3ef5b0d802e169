/*
 * Maps the /ledgerExternalSync routes onto the shared JsonApiCrudOps operations for the
 * LedgerExternalSync type. Every method hands its five arguments unchanged to one crud call, so
 * record handling and the JSON reply come from crud, not from this class. The read routes (list,
 * search and show) carry no role check here. The routes that create or change records (create,
 * save, edit, update and delete) call verifyAuthorizationIgnoreBindingDetails with ANY_ADMIN
 * first, so the crud step runs only after that check has passed.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.om.cred.priv.AppPrivRole;
import z9.om.externalsync.LedgerExternalSync;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Route logic for: /ledgerExternalSync/<method>
 *
 */
public final 
class LedgerExternalSyncHandler
    extends BaseHandler
{
    /**
     * This is the shared CRUD engine supplied at construction, and all seven routes here delegate
     * to it.
     */
    private final JsonApiCrudOps crud;

    public LedgerExternalSyncHandler(@NonNull final JsonServletCore core,
                                     @NonNull final JsonApiCrudOps crud)
    {
        super(core);
        this.crud = crud;
    }

// READ ======================================================================================== //

    @JsonMethod("/ledgerExternalSync/list")
    Object listLedgerExternalSync(final HttpServletRequest request,
                                  final WebAppAuthenticatedUser u,
                                  final WebAppRestrictionEnforcer e,
                                  final Session s,
                                  final List<Runnable> c)
        throws Exception
    {
        // Returns all LedgerExternalSync records via crud.getAllOfType, with no role check or
        // filter added at this layer.
        return crud.getAllOfType(LedgerExternalSync.class, request, u, e, s, c);
    }

    @JsonMethod("/ledgerExternalSync/search")
    Object searchLedgerExternalSync(final HttpServletRequest request,
                                    final WebAppAuthenticatedUser u,
                                    final WebAppRestrictionEnforcer e,
                                    final Session s,
                                    final List<Runnable> c)
        throws Exception
    {
        // Criteria and paging, if any, come from the request and are applied inside
        // crud.searchAllOfType.
        return crud.searchAllOfType(LedgerExternalSync.class, request, u, e, s, c);
    }

    @JsonMethod("/ledgerExternalSync/show")
    Object showLedgerExternalSync(final HttpServletRequest request,
                                  final WebAppAuthenticatedUser u,
                                  final WebAppRestrictionEnforcer e,
                                  final Session s,
                                  final List<Runnable> c)
        throws Exception
    {
        // Which record is shown is decided by crud.getByType from the request. No admin role is
        // required here.
        return crud.getByType(LedgerExternalSync.class, request, u, e, s, c);
    }

// CREATE ====================================================================================== //

    @JsonMethod("/ledgerExternalSync/create")
    Object createLedgerExternalSync(final HttpServletRequest request,
                                    final WebAppAuthenticatedUser u,
                                    final WebAppRestrictionEnforcer e,
                                    final Session s,
                                    final List<Runnable> c)
        throws Exception
    {
        // The ANY_ADMIN check runs first. If it throws, createByType is skipped and no record is
        // created.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.createByType(LedgerExternalSync.class, request, u, e, s, c);
    }

// UPDATE ====================================================================================== //

    @JsonMethod("/ledgerExternalSync/save")
    Object saveLedgerExternalSync(final HttpServletRequest request,
                                  final WebAppAuthenticatedUser u,
                                  final WebAppRestrictionEnforcer e,
                                  final Session s,
                                  final List<Runnable> c)
        throws Exception
    {
        // Saving is refused for callers without an admin role before crud.saveByType is reached.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.saveByType(LedgerExternalSync.class, request, u, e, s, c);
    }

    @JsonMethod("/ledgerExternalSync/edit")
    Object editLedgerExternalSync(final HttpServletRequest request,
                                  final WebAppAuthenticatedUser u,
                                  final WebAppRestrictionEnforcer e,
                                  final Session s,
                                  final List<Runnable> c)
        throws Exception
    {
        // The edit route is held to the same ANY_ADMIN gate as the routes that write, before
        // crud.editByType runs.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.editByType(LedgerExternalSync.class, request, u, e, s, c);
    }

    @JsonMethod("/ledgerExternalSync/update")
    Object updateLedgerExternalSync(final HttpServletRequest request,
                                    final WebAppAuthenticatedUser u,
                                    final WebAppRestrictionEnforcer e,
                                    final Session s,
                                    final List<Runnable> c)
        throws Exception
    {
        // An update runs through crud.updateByType only after the admin role check has passed.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.updateByType(LedgerExternalSync.class, request, u, e, s, c);
    }

// DELETE ====================================================================================== //

    @JsonMethod("/ledgerExternalSync/delete")
    Object deleteLedgerExternalSync(final HttpServletRequest request,
                                    final WebAppAuthenticatedUser u,
                                    final WebAppRestrictionEnforcer e,
                                    final Session s,
                                    final List<Runnable> c)
        throws Exception
    {
        // Deletion requires ANY_ADMIN, so a caller without that role never reaches
        // crud.deleteByType.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        return crud.deleteByType(LedgerExternalSync.class, request, u, e, s, c);
    }

}
