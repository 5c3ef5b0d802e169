/*
 * Serves the incident JSON routes: list, count, show, and a change route that edits part of an
 * existing incident and records the edit as a history element. Every route first verifies the
 * account license for incidents. List and count also require view permission on the class, and
 * build Hibernate criteria narrowed by the restriction enforcer. Show delegates to the shared CRUD
 * operations. The change route reads requested values into an IncidentChange and compares each one
 * with the stored incident; only when some field differs does it attach the history elements,
 * validate, and update inside a transaction.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.StringToClassMapItem;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

import z9.db.CriteriaBuilder;
import z9.db.DbFacade;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.meta.ClassMeta;
import z9.meta.annotations.PropertyFilter;
import z9.om.api.IncidentChange;
import z9.om.api.IncidentChangeElement;
import z9.om.cred.Cred;
import z9.om.evt.EvtLocRef;
import z9.om.incident.ChangeIncidentElement;
import z9.om.incident.Incident;
import z9.om.incident.IncidentCredHolderRef;
import z9.om.incident.IncidentCredRef;
import z9.om.incident.IncidentResolution;
import z9.om.incident.IncidentState;
import z9.om.incident.WorkflowIncidentElement;
import z9.om.loc.Loc;
import z9.util.HTTP;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.IdBundle;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonApiPagination;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.NotFoundException;

/**
 * Provides method handlers for the routes associated with Incident API paths.
 *
 * <p> See {@link JsonServletCore} and {@link z9.webapp.servlets.jsonapi.JsonApiCrudOps}
 * for more information on creating or editing JSON API handlers.
 */
public final class IncidentHandler
        extends BaseHandler
{
    /**
     * Used for denied-access lines and for the per-field audit lines written by incidentChange.
     */
    private static final Logger logger = LogManager.getLogger(IncidentHandler.class);

    /**
     * Passed to JsonApiPagination.fromRequest as the default maximum for the list route.
     */
    private static final int DEFAULT_MAX_INCIDENT = 100;

    /**
     * Shared CRUD operations; in this class only showIncident uses them.
     */
    private final JsonApiCrudOps crud;

    //////////////////////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTOR
    //////////////////////////////////////////////////////////////////////////////////////////////

    public IncidentHandler(@NonNull JsonServletCore core, @NonNull final JsonApiCrudOps crud)
    {
        super(core);
        // Held for showIncident, which hands its whole lookup to crud.getByType.
        this.crud = crud;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // IMPLEMENTATIONS
    //////////////////////////////////////////////////////////////////////////////////////////////

    @JsonMethod("/incident/list")
    Object listIncident(HttpServletRequest request,
                        WebAppAuthenticatedUser u,
                        WebAppRestrictionEnforcer e,
                        Session s,
                        List<Runnable> c)
            throws Exception
    {
        // check license
        LicenseFacade.verify(Quantifiable.INCIDENT, u.getAccountLicense());

        // check access
        if (!e.allowViewClass(Incident.class))
        {
            // Logs the denial with the user's log prefix before the request is rejected.
            logger.info(JsonServletCore.logPrefix(u) +
                    "getAllIncident: !allowViewClass(" +
                    Incident.class.getSimpleName() +
                    ")");
            // Rejection happens before any query is built, so nothing about incidents is read for
            // a user without class view rights.
            throw new ForbiddenException();
        }

        // set up response
        JsonApiPagination page = JsonApiPagination.fromRequest(request, DEFAULT_MAX_INCIDENT);

        // get the order param
        boolean ascending = NullSafe.equals(
                HTTP.getOptionalStringParameter(request, "order", "desc"),
                "asc");

        // create a criteria for the query with the default criteria applied
        CriteriaBuilder criteria = e.viewableCriteria(
                DbFacade.createCriteriaBuilder(s, Incident.class),
                Incident.class);
        // Adds the filter restrictions from the request parameters on top of the enforcer's
        // viewable-criteria base.
        JsonServletCore.applyRestrictionFromParams(core.objectModel, Incident.class, request, s, criteria, u);
        // Offset and limit go on the list query only; the count query below is built separately so
        // its total is not cut down by paging.
        page.apply(criteria);

        // apply the ORDER BY unid ASC or DESC
        if (ascending)
        {
            // Ordering is by unid. Only the parameter value "asc" selects ascending; a missing
            // order parameter or any other value gives descending.
            criteria.addOrder(Property.forName("unid").asc());
        }
        else
        {
            criteria.addOrder(Property.forName("unid").desc());
        }

        // Criteria.list() returns an untyped list, hence the raw cast. The rows then pass through
        // viewableSublist as a further per-row filter after the query.
        @SuppressWarnings({"rawtypes", "unchecked"}) List<Incident> listResult =
                e.viewableSublist((List) criteria.list());

        // now create a criteria to get the total count of instances (applying all but the offset and limit)
        CriteriaBuilder countCriteria = e.viewableCriteria(
                DbFacade.createCriteriaBuilder(s, Incident.class),
                Incident.class);
        // Uses the same viewable base and request restrictions as the list query but no
        // page.apply, so the row count spans every matching row rather than one page.
        JsonServletCore.applyRestrictionFromParams(core.objectModel, Incident.class, request, s, countCriteria, u);
        // The rowCount projection yields a Number, which is widened to long and stored as the page
        // total.
        page.setCount(((Number) (countCriteria.getCriteria()
                .setProjection(Projections.rowCount()).uniqueResult())).longValue());

        // The format check runs only after both queries. A missing or blank format, or exactly
        // "json", is accepted; any other value is rejected.
        String format = HTTP.getOptionalStringParameter(request, "format", null);
        if (!NullSafe.isNullOrBlank(format) && !format.equals("json"))
        {
            throw new BadRequestException("format not supported: " + format);
        }

        // prepare "json" result

        JSONObject jsonResult = new JSONObject();

        // Pagination fields from page, including the total set above, go into the result before
        // the instance list.
        page.putJson(jsonResult);

        // The optional propertyFilter parameter is converted to the PropertyFilter enum and handed
        // to core.toJson, which shapes each instance's properties.
        PropertyFilter propertyFilter = JsonServletCore.fromEnumStr(PropertyFilter.class,
                HTTP.getOptionalStringParameter(request, "propertyFilter", null));

        // The instances are serialized with the enforcer, so toJson receives the same user
        // restrictions that were applied to the query.
        jsonResult.put("instanceList", core.toJson(listResult, e, propertyFilter));

        // The response holds the pagination fields and the instanceList key.
        return jsonResult;
    }

    /**
     * Unlike the list route, this count takes no filter parameters and no paging.
     */
    @JsonMethod("/incident/count")
    Object countIncident(HttpServletRequest request,
                         WebAppAuthenticatedUser u,
                         WebAppRestrictionEnforcer e,
                         Session s,
                         List<Runnable> c)
            throws Exception
    {
        // check license
        LicenseFacade.verify(Quantifiable.INCIDENT, u.getAccountLicense());

        // check access
        if (!e.allowViewClass(Incident.class))
        {
            // Logs the denial with the user's log prefix before the request is rejected.
            logger.info(JsonServletCore.logPrefix(u) +
                    "countIncident: !allowViewClass(" +
                    Incident.class.getSimpleName() +
                    ")");
            throw new ForbiddenException();
        }

        // create a criteria to get the total count of viewable instances
        CriteriaBuilder criteria = e.viewableCriteria(
                DbFacade.createCriteriaBuilder(s, Incident.class),
                Incident.class);
        // Only the viewable-criteria base is used, so the result is every incident this user may
        // see, whatever other request parameters are sent.
        long objCount = ((Number) (criteria.getCriteria()
                .setProjection(Projections.rowCount()).uniqueResult())).longValue();

        // Same format rule as the list route: blank or "json" passes, anything else is rejected
        // after the count query has already run.
        String format = HTTP.getOptionalStringParameter(request, "format", null);
        if (!NullSafe.isNullOrBlank(format) && !format.equals("json"))
        {
            throw new BadRequestException("format not supported: " + format);
        }

        JSONObject jsonResult = new JSONObject();
        // The long count is narrowed to int for the instanceCount field.
        jsonResult.put("instanceCount", (int) objCount);

        return jsonResult;
    }

    /**
     * This route alone carries OpenAPI metadata; it declares an id path parameter that accepts
     * either a numeric unid or a UUID string.
     */
    @JsonMethod("/incident/show")
    @Operation(summary = "Show Incident", tags = {"Incident"})
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(
            name = "id",
            in = ParameterIn.PATH,
            description = "Numeric unid, or string UUID, of the Incident",
            required = true,
            schema = @Schema(type = "string"))
    @ApiResponse(
            responseCode = "200",
            description = "OK",
            content = @Content(
                    mediaType = "application/json",
                    schema = @Schema(
                            type = "object",
                            properties = @StringToClassMapItem(
                                    key = "instance",
                                    value = Incident.class))))
    Object showIncident(HttpServletRequest request,
                        WebAppAuthenticatedUser u,
                        WebAppRestrictionEnforcer e,
                        Session s,
                        List<Runnable> c)
            throws Exception
    {
        // check license
        LicenseFacade.verify(Quantifiable.INCIDENT, u.getAccountLicense());

        // After the license check, the lookup and serialization are left entirely to the shared
        // getByType operation.
        return crud.getByType(Incident.class, request, u, e, s, c);
    }

    /**
     * API to create new change for existing {@link Incident}
     *
     * @param request the request
     * @param u       authenticated user
     * @param e       restriction enforcer
     * @param s       db session
     * @param c       closeables
     * @return Map containing key {@code instance} to the updated {@link Incident}
     * @throws Exception on error
     */
    @SuppressWarnings({"TypeParameterHidesVisibleType", "unchecked"})
    @JsonMethod("/incident/change")
    public Object incidentChange(HttpServletRequest request,
                                 WebAppAuthenticatedUser u,
                                 WebAppRestrictionEnforcer e,
                                 Session s,
                                 List<Runnable> c)
            throws Exception
    {
        // check license
        LicenseFacade.verify(Quantifiable.INCIDENT, u.getAccountLicense());

        // get params
        Map<String, Object> params = JsonServletCore.parseAnyFormData(request, u);

        // other vars
        Class<Incident> domainClass = Incident.class;
        // Metadata lookup for the Incident class in the object model; no metadata is treated as an
        // illegal argument, not as a client error.
        ClassMeta cm = core.objectModel.findByPojoClass(domainClass);
        if (cm == null)
        {
            throw new IllegalArgumentException("Illegal type parameter: " +
                    domainClass);
        }

        // check access
        if (!e.allowUpdateClass(domainClass))
        {
            // Class-level update permission is checked before the incident is loaded.
            logger.info(JsonServletCore.logPrefix(u) +
                    "incidentChange: !allowUpdateClass(" +
                    domainClass.getSimpleName() +
                    ")");
            throw new ForbiddenException();
        }

        // The id bundle is taken from the request; when no incident matches it, the route answers
        // not found.
        IdBundle idBundle = core.getIdBundle(domainClass, request);
        Incident incident = (Incident) JsonServletCore.getByIdBundle(Incident.class, idBundle, s);
        if (incident == null)
        {
            throw new NotFoundException();
        }
        // Prefix for every audit line below, built from the incident and its name before any field
        // is changed.
        String logPrefix = Logging.logPrefix(incident) + "incidentChange: [" + incident.getName() + "] ";
        // A second permission check on this specific instance, after the class-level check has
        // passed.
        if (!core.allowUpdate(domainClass, e, incident))
        {
            logger.info(JsonServletCore.logPrefix(u) + "incidentChange: !core.allowUpdate(incident)");
            throw new ForbiddenException();
        }

        // build pojo with the data the client wants to change
        IncidentChange o = new IncidentChange();
        // Body form data is applied first and the request parameter map second, onto the same
        // IncidentChange. Any field that neither source sets stays null, and null is what each
        // block below treats as "not requested".
        core.objectModel_ApiOnly.uriForm().applyParamsAsDelta(o, HTTP.convertSingletonsToStrings(params), s);
        core.objectModel_ApiOnly.uriForm().applyParamsAsDelta(o, HTTP.convertSingletonsToStrings(request.getParameterMap()), s);

        // Logs the requested values, with empty text in place of nulls.
        logger.info(String.format(logPrefix + "state=%s resolution=%s comments=%s priority=%s assignedToCredUnid=%s",
                (o.getState() == null ? "" : o.getState()),
                (o.getResolution() == null ? "" : o.getResolution()),
                (o.getComments() == null ? "" : o.getComments()),
                (o.getPriority() == null ? "" : o.getPriority()),
                (o.getAssignedToCred() == null || o.getAssignedToCred().getUnid() == null ? "" : o.getAssignedToCred().getUnid())));

        // flag that there has been some data changed that we want to keep
        boolean anyChange_ChangeIncidentElement = false;
        // One timestamp is shared by the change element, every workflow element and the
        // last-modified stamp, so all records from one request carry the same time.
        DateTime now = new DateTime();
        // A single ChangeIncidentElement collects every field difference; its change flags record
        // which parts it holds.
        ChangeIncidentElement el = new ChangeIncidentElement();
        el.setDbDateTime(now);
        // The author is taken from the authenticated user's cred ref; the holder ref is added only
        // when the user has one.
        el.setCredRef(new IncidentCredRef(e.getWebAppAuthenticatedUser().getEvtCredRef()));
        if (e.getWebAppAuthenticatedUser().getEvtCredHolderRef() != null)
        {
            el.setCredHolderRef(new IncidentCredHolderRef(e.getWebAppAuthenticatedUser().getEvtCredHolderRef()));
        }

        // Comments are not compared with anything stored, so any non-null value, even an empty
        // string, counts as a change.
        if (o.getComments() != null)
        {
            el.setComments(o.getComments());
            anyChange_ChangeIncidentElement = true;
        }

        if (o.getState() != null)
        {
            IncidentState state = o.getState();
            // States are enum values, so != compares identity; sending the current state is a
            // no-op.
            if (state != incident.getState())
            {
                el.setChangeState(true);
                el.setPrevState(incident.getState());
                el.setNewState(state);

                // TODO: validate transition?

                // update current
                incident.setState(state);
                logger.info(logPrefix + "applying change of state from " + el.getPrevState() + " to " + el.getNewState());

                // clear resolution if changing to a state OTHER THAN resolved
                if (incident.getState() != IncidentState.RESOLVED)
                {
                    // Moving to any state other than RESOLVED clears the resolution without
                    // recording it in the element. The resolution block runs after this one, so a
                    // resolution sent together with, say, a reopened state is set again, and its
                    // previous value is logged as null.
                    incident.setResolution(null);
                }

                anyChange_ChangeIncidentElement = true;
            }
        }

        if (o.getResolution() != null)
        {
            IncidentResolution resolution = o.getResolution();
            if (resolution != incident.getResolution())
            {
                el.setChangeResolution(true);
                el.setPrevResolution(incident.getResolution());
                el.setNewResolution(resolution);

                // TODO: validate resolution?

                // update current
                incident.setResolution(resolution);
                logger.info(logPrefix + "applying change of resolution from " + el.getPrevResolution() + " to " + el.getNewResolution());

                anyChange_ChangeIncidentElement = true;
            }
        }

        if (o.getPriority() != null)
        {
            // Compared as int values; an equal priority skips the block, so no flag is set.
            if (o.getPriority().intValue() != incident.getPriority())
            {
                el.setChangePriority(true);
                el.setPrevPriority(incident.getPriority());
                el.setNewPriority(o.getPriority());

                // update current
                incident.setPriority(o.getPriority());
                logger.info(logPrefix + "applying change of priority from " + el.getPrevPriority() + " to " + el.getNewPriority());

                anyChange_ChangeIncidentElement = true;
            }
        }

        if (o.getAssignedToCred() != null && o.getAssignedToCred().getUnid() != null)
        {
            // Reassignment happens when there is no current assignee, the current unid is null, or
            // the unids differ. intValue avoids comparing boxed Integers by identity.
            if (incident.getAssignedToCredRef() == null
                    || incident.getAssignedToCredRef().getUnid() == null
                    || incident.getAssignedToCredRef().getUnid().intValue() != o.getAssignedToCred().getUnid().intValue())
            {
                // Session.load returns a reference for the unid without necessarily querying it,
                // so an unknown unid may fail only when the reference is first used.
                Cred cred = s.load(Cred.class, o.getAssignedToCred().getUnid());

                el.setChangeAssignedToCredRef(true);
                // New IncidentCredRef objects are built for the previous value, the new value and
                // the incident itself, so the history element and the incident do not share ref
                // instances.
                el.setPrevAssignedToCredRef(incident.getAssignedToCredRef() == null ? null : new IncidentCredRef(incident.getAssignedToCredRef()));
                el.setNewAssignedToCredRef(new IncidentCredRef(cred));

                // update current
                incident.setAssignedToCredRef(new IncidentCredRef(cred));
                logger.info(logPrefix + "applying change of assignedToCredRef from " + (el.getPrevAssignedToCredRef() == null ? "[NONE]" : el.getPrevAssignedToCredRef().getUnid()) + " to " + (el.getNewAssignedToCredRef() == null ? "[NONE]" : el.getNewAssignedToCredRef().getUnid()));

                anyChange_ChangeIncidentElement = true;
            }
        }

        if (o.getLoc() != null && o.getLoc().getUnid() != null)
        {
            // Same rule as the assignee: the location changes when there is none yet, its unid is
            // null, or the unids differ by int value.
            if (incident.getEvtLocRef() == null
                    || incident.getEvtLocRef().getUnid() == null
                    || incident.getEvtLocRef().getUnid().intValue() != o.getLoc().getUnid().intValue())
            {
                Loc loc = s.load(Loc.class, o.getLoc().getUnid());

                el.setChangeEvtLocRef(true);
                // Fresh EvtLocRef copies keep the element's previous and new refs apart from the
                // incident's current ref.
                el.setPrevEvtLocRef(incident.getEvtLocRef() == null ? null : new EvtLocRef(incident.getEvtLocRef()));
                el.setNewEvtLocRef(new EvtLocRef(loc));

                // update current
                incident.setEvtLocRef(new EvtLocRef(loc));
                logger.info(logPrefix + "applying change of evtLocRef from " + (el.getPrevEvtLocRef() == null ? "[NONE]" : el.getPrevEvtLocRef().getUnid()) + " to " + (el.getNewEvtLocRef() == null ? "[NONE]" : el.getNewEvtLocRef().getUnid()));

                anyChange_ChangeIncidentElement = true;
            }
        }

        // Name uses NullSafe.equals, so a name equal to the stored one leaves no trace in the
        // element.
        if (o.getName() != null && !NullSafe.equals(o.getName(), incident.getName()))
        {
            el.setChangeName(true);
            el.setPrevName(incident.getName());
            el.setNewName(o.getName());

            // update current
            incident.setName(o.getName());
            logger.info(logPrefix + "applying change of name from " + el.getPrevName() + " to " + el.getNewName());

            anyChange_ChangeIncidentElement = true;
        }

        // NOTE: NO changing the number or description on an existing Incident

        // make new workflow incident elements if we have some (these will not get persisted unless the ChangeIncidentElement is persisted too)
        List<WorkflowIncidentElement> newWorkflowIncidentElements = new ArrayList<>();
        // Tracks whether any workflow element was built; this is used only inside the persisting
        // branch.
        boolean anyChange_WorkflowIncidentElement = false;

        // Each supplied element with a workflowElement becomes a WorkflowIncidentElement stamped
        // with the same time and author as the change element.
        if (o.getElements() != null && !o.getElements().isEmpty())
        {
            for (IncidentChangeElement ice : o.getElements())
            {
                if (ice.getWorkflowElement() == null)
                {
                    // Elements without a workflowElement are skipped; the rest of the request
                    // still proceeds.
                    logger.warn("Ignoring IncidentChangeElement with no workflowElement");
                    continue;
                }

                WorkflowIncidentElement wfe = new WorkflowIncidentElement();
                wfe.setDbDateTime(now);
                wfe.setCredRef(new IncidentCredRef(e.getWebAppAuthenticatedUser().getEvtCredRef()));
                if (e.getWebAppAuthenticatedUser().getEvtCredHolderRef() != null)
                {
                    wfe.setCredHolderRef(new IncidentCredHolderRef(e.getWebAppAuthenticatedUser().getEvtCredHolderRef()));
                }

                wfe.setWorkflowElement(ice.getWorkflowElement());
                wfe.setComments(ice.getComments());
                // Comments and the confirmed flag are copied as given, without comparison against
                // earlier elements.
                wfe.setConfirmed(ice.getConfirmed());

                newWorkflowIncidentElements.add(wfe);

                anyChange_WorkflowIncidentElement = true;
            }
        }

        // commit the changes to the db
        JSONArray jsonErrors;

        // anyChange will be false if the user simply passes in one or more changeIncidentElement.element with no change

        if (!anyChange_ChangeIncidentElement)
        {
            // don't validate since no change was actually made

            logger.info(logPrefix + "no change");

            // Workflow elements are attached only in the other branch. A request that sends only
            // elements, with no field difference, ends here: nothing is stored and the unchanged
            // instance is returned without errors.
            jsonErrors = null;
        }
        else
        {
            // Opens a transaction only if the session has none active, so an outer transaction is
            // reused.
            DbFacade.beginTransactionIfNotActive(s);

            // The version is read before the client's version is applied, and both values reach
            // core.validate.
            Integer versionBefore = JsonServletCore.getVersion(incident);

            // apply new version advisory or null
            if (o.getVersion() != null)
            {
                // The client-supplied version is written onto the incident only when one was sent.
                incident.setVersion(o.getVersion());
            }

            // apply element
            if (anyChange_ChangeIncidentElement)
            {
                // The link is set from both sides: the element points at the incident and is added
                // to the incident's elements.
                el.setIncident(incident);
                incident.getElements().add(el);
            }

            if (anyChange_WorkflowIncidentElement)
            {
                // Workflow elements are linked the same way as the change element, after it in the
                // elements list.
                for (WorkflowIncidentElement wfe : newWorkflowIncidentElements)
                {
                    wfe.setIncident(incident);
                    incident.getElements().add(wfe);
                }
            }

            // validate
            jsonErrors = core.validate(incident, versionBefore, request, u);
            // Update and last-modified stamping happen only when validation returns no errors.
            if (jsonErrors == null)
            {
                // The last-modified time is the shared timestamp, and the modifier is the
                // authenticated user's username.
                DbFacade.setLastModified(incident, now.toDate(),
                        e.getWebAppAuthenticatedUser().getEvtCredRef().getUsername());
                s.update(incident);
                logger.info(logPrefix + "updated");
            }
        }

        // The result is built before the error check so that both outcomes carry the instance.
        JSONObject jsonResult = new JSONObject();

        if (jsonErrors != null)
        {
            jsonResult.put("errors", jsonErrors);
        }

        // The instance is serialized from the in-memory incident, so on validation failure the
        // client sees the attempted values next to the errors.
        jsonResult.put("instance", core.toJsonApiOnly(incident, e));

        if (jsonErrors != null)
        {
            // The whole result, errors plus instance, becomes the body of the bad-request
            // exception instead of a normal return.
            throw new BadRequestException("Validation errors", jsonResult.toString());
        }

        // On success, or when no change was made, only the instance key is returned.
        return jsonResult;
    }
}
