/*
 * Exposes eight VersionedIncidentWorkflow operations that forward to generic JsonApiCrudOps
 * methods with VersionedIncidentWorkflow.class. Before delegating, each one calls
 * LicenseFacade.verify with Quantifiable.INCIDENT and the license from u.getAccountLicense(). The
 * check runs before any crud call, so if it throws, nothing is read or written for that request.
 * The handler holds only the crud reference, otherwise passes arguments through unchanged, and
 * lets exceptions propagate.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.om.incident.workflow.versioned.VersionedIncidentWorkflow;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/**
 * JSON API handler for VersionedIncidentWorkflow entities.
 */
public final class VersionedIncidentWorkflowHandler extends BaseHandler {

    /**
     * Final and set once in the constructor; every licensed route below uses this one instance.
     */
    private final JsonApiCrudOps crud;

    public VersionedIncidentWorkflowHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    @JsonMethod("/versionedIncidentWorkflow/list")
    Object listVersionedIncidentWorkflow(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        // Verification comes before the crud call, so a request the check rejects by throwing
        // never reaches getAllOfType. Read routes are gated the same way as writes.
        LicenseFacade.verify(Quantifiable.INCIDENT, u.getAccountLicense());
        return crud.getAllOfType(VersionedIncidentWorkflow.class, request, u, e, s, c);
    }

    @JsonMethod("/versionedIncidentWorkflow/search")
    Object searchVersionedIncidentWorkflow(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        // Same INCIDENT check as list. Any value verify returns is ignored, so only an exception
        // from verify can stop the search.
        LicenseFacade.verify(Quantifiable.INCIDENT, u.getAccountLicense());
        return crud.searchAllOfType(VersionedIncidentWorkflow.class, request, u, e, s, c);
    }

    @JsonMethod("/versionedIncidentWorkflow/show")
    Object showVersionedIncidentWorkflow(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        LicenseFacade.verify(Quantifiable.INCIDENT, u.getAccountLicense());
        return crud.getByType(VersionedIncidentWorkflow.class, request, u, e, s, c);
    }

    @JsonMethod("/versionedIncidentWorkflow/create")
    Object createVersionedIncidentWorkflow(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        // Create is gated by the same INCIDENT check. A new route added to this handler needs the
        // same verify line before its crud call, so every endpoint stays licensed alike.
        LicenseFacade.verify(Quantifiable.INCIDENT, u.getAccountLicense());
        return crud.createByType(VersionedIncidentWorkflow.class, request, u, e, s, c);
    }

    @JsonMethod("/versionedIncidentWorkflow/save")
    Object saveVersionedIncidentWorkflow(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        LicenseFacade.verify(Quantifiable.INCIDENT, u.getAccountLicense());
        return crud.saveByType(VersionedIncidentWorkflow.class, request, u, e, s, c);
    }

    @JsonMethod("/versionedIncidentWorkflow/edit")
    Object editVersionedIncidentWorkflow(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        LicenseFacade.verify(Quantifiable.INCIDENT, u.getAccountLicense());
        return crud.editByType(VersionedIncidentWorkflow.class, request, u, e, s, c);
    }

    @JsonMethod("/versionedIncidentWorkflow/update")
    Object updateVersionedIncidentWorkflow(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        LicenseFacade.verify(Quantifiable.INCIDENT, u.getAccountLicense());
        return crud.updateByType(VersionedIncidentWorkflow.class, request, u, e, s, c);
    }

    @JsonMethod("/versionedIncidentWorkflow/delete")
    Object deleteVersionedIncidentWorkflow(HttpServletRequest request, WebAppAuthenticatedUser u,
            WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        // Delete is also gated, so removing a workflow needs the same license check as creating
        // one.
        LicenseFacade.verify(Quantifiable.INCIDENT, u.getAccountLicense());
        return crud.deleteByType(VersionedIncidentWorkflow.class, request, u, e, s, c);
    }
}
