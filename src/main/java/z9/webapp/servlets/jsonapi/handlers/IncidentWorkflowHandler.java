/*
 * Serves the incident-workflow JSON routes: list, search, show, create, save, edit, update and
 * delete. Each route verifies the account license for incidents and then passes the request, user,
 * enforcer, session and the list c unchanged to the matching shared CRUD operation, always with
 * IncidentWorkflow as the type. The handler keeps no state besides the crud reference and adds no
 * permission checks of its own beyond the license check.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.om.incident.workflow.IncidentWorkflow;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * Provides method handlers for the routes associated with IncidentWorkflow.
 *
 * <p> See {@link JsonServletCore} and {@link z9.webapp.servlets.jsonapi.JsonApiCrudOps}
 * for more information on creating or editing JSON API handlers.
 *
 */
public final class IncidentWorkflowHandler
        extends BaseHandler
{
    /**
     * The shared CRUD operations that perform the work of every route in this class.
     */
    private final JsonApiCrudOps crud;

    //////////////////////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTOR
    //////////////////////////////////////////////////////////////////////////////////////////////

    public IncidentWorkflowHandler(@NonNull JsonServletCore core, @NonNull final JsonApiCrudOps crud)
    {
        super(core);
        // Stored for the per-route delegations below; it is the only field this class adds.
        this.crud = crud;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // IMPLEMENTATIONS
    //////////////////////////////////////////////////////////////////////////////////////////////

    @JsonMethod("/incidentWorkflow/list")
    Object listIncidentWorkflow(HttpServletRequest request,
                                WebAppAuthenticatedUser u,
                                WebAppRestrictionEnforcer e,
                                Session s,
                                List<Runnable> c)
            throws Exception
    {
        // check license

        LicenseFacade.verify(Quantifiable.INCIDENT, u.getAccountLicense());

        // Workflows are gated by the incident license, not by a separate quantity. Listing is
        // handed to getAllOfType.
        return crud.getAllOfType(IncidentWorkflow.class, request, u, e, s, c);
    }

    @JsonMethod("/incidentWorkflow/search")
    Object searchIncidentWorkflow(HttpServletRequest request,
                                  WebAppAuthenticatedUser u,
                                  WebAppRestrictionEnforcer e,
                                  Session s,
                                  List<Runnable> c)
            throws Exception
    {
        // check license

        LicenseFacade.verify(Quantifiable.INCIDENT, u.getAccountLicense());

        // Searching is handed to searchAllOfType after the same incident license check.
        return crud.searchAllOfType(IncidentWorkflow.class, request, u, e, s, c);
    }

    @JsonMethod("/incidentWorkflow/show")
    Object showIncidentWorkflow(HttpServletRequest request,
                                WebAppAuthenticatedUser u,
                                WebAppRestrictionEnforcer e,
                                Session s,
                                List<Runnable> c)
            throws Exception
    {
        // check license

        LicenseFacade.verify(Quantifiable.INCIDENT, u.getAccountLicense());

        // A single workflow lookup is handed to getByType, the same operation the incident show
        // route uses.
        return crud.getByType(IncidentWorkflow.class, request, u, e, s, c);
    }

    @JsonMethod("/incidentWorkflow/create")
    Object createIncidentWorkflow(HttpServletRequest request,
                                  WebAppAuthenticatedUser u,
                                  WebAppRestrictionEnforcer e,
                                  Session s,
                                  List<Runnable> c)
            throws Exception
    {
        // check license

        LicenseFacade.verify(Quantifiable.INCIDENT, u.getAccountLicense());

        // Creation is handed to createByType; any validation is left to the shared operation.
        return crud.createByType(IncidentWorkflow.class, request, u, e, s, c);
    }

    @JsonMethod("/incidentWorkflow/save")
    Object saveIncidentWorkflow(HttpServletRequest request,
                                WebAppAuthenticatedUser u,
                                WebAppRestrictionEnforcer e,
                                Session s,
                                List<Runnable> c)
            throws Exception
    {
        // check license

        LicenseFacade.verify(Quantifiable.INCIDENT, u.getAccountLicense());

        // saveByType and editByType are separate shared operations, each reached through its own
        // route.
        return crud.saveByType(IncidentWorkflow.class, request, u, e, s, c);
    }

    @JsonMethod("/incidentWorkflow/edit")
    Object editIncidentWorkflow(HttpServletRequest request,
                                WebAppAuthenticatedUser u,
                                WebAppRestrictionEnforcer e,
                                Session s,
                                List<Runnable> c)
            throws Exception
    {
        // check license

        LicenseFacade.verify(Quantifiable.INCIDENT, u.getAccountLicense());

        // editByType receives the same arguments as every other route here.
        return crud.editByType(IncidentWorkflow.class, request, u, e, s, c);
    }

    @JsonMethod("/incidentWorkflow/update")
    Object updateIncidentWorkflow(HttpServletRequest request,
                                  WebAppAuthenticatedUser u,
                                  WebAppRestrictionEnforcer e,
                                  Session s,
                                  List<Runnable> c)
            throws Exception
    {
        // check license

        LicenseFacade.verify(Quantifiable.INCIDENT, u.getAccountLicense());

        // Like the others, the update route adds nothing beyond the license check before
        // delegating.
        return crud.updateByType(IncidentWorkflow.class, request, u, e, s, c);
    }

    @JsonMethod("/incidentWorkflow/delete")
    Object deleteIncidentWorkflow(HttpServletRequest request,
                                  WebAppAuthenticatedUser u,
                                  WebAppRestrictionEnforcer e,
                                  Session s,
                                  List<Runnable> c)
            throws Exception
    {
        // check license

        LicenseFacade.verify(Quantifiable.INCIDENT, u.getAccountLicense());

        // Deletion is handed to deleteByType after the incident license check, with no extra check
        // in this handler.
        return crud.deleteByType(IncidentWorkflow.class, request, u, e, s, c);
    }
}
