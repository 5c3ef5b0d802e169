/*
 * Serves long-poll requests tied to a dynamic API session token. Each request handler checks
 * access, reads its parameters, closes the request's Hibernate session and then waits in a loop.
 * The loop ends once the session's pending Evts, Notifications, Incidents or changed Dev unids
 * give a non-empty batch that the user may view and that passes the request's restriction, or once
 * the timeout runs out. Each loop drains its per-session buffer while holding that buffer's own
 * monitor and sleeps on the same monitor, so a notify on it wakes the poller early. One
 * AtomicInteger counts sleeping pollers across all four streams, and a poll that would pass the
 * configured cap is rejected. The on* callbacks forward incoming data to the dynamic session
 * tracker, and the results are turned into JSON through the object model.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.enums.Explode;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.enums.ParameterStyle;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.criterion.Restrictions;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z9.db.CriteriaBuilder;
import z9.db.DbFacade;
import z9.db.DevStateRecordCache;
import z9.drivers.access.RestrictionEvaluator;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.meta.ObjectModel;
import z9.meta.ObjectModelException;
import z9.meta.annotations.PropertyFilter;
import z9.meta.intermediate.ObjRef;
import z9.om.api.DevUnidToDevState;
import z9.om.dev.Dev;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.SpecificDevRestriction;
import z9.om.dev.state.DevStateRecord;
import z9.om.evt.Evt;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtRestriction;
import z9.om.evt.EvtWithPresentationProperties;
import z9.om.incident.Incident;
import z9.om.incident.IncidentRestriction;
import z9.om.loc.Loc;
import z9.om.notification.Notification;
import z9.presentation.DateStringFormat;
import z9.presentation.EvtCodeStringFormat;
import z9.presentation.StringFormatter;
import z9.presentation.csv.EvtCSVExportFormat;
import z9.util.HTTP;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.Strings;
import z9.webapp.DynamicSessionTracker;
import z9.webapp.SavesUpdatesDeletesTuple;
import z9.webapp.Z9ApiSession;
import z9.webapp.Z9ApiSessionData;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.DevStateWithEvtDevRef;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webapp.servlets.jsonapi.ParsedRestrictionParams;
import z9.webserver.ForbiddenException;
import z9.webserver.GoneException;
import z9.webserver.HttpStatusCodeException;
import z9.xml.DevRef;

/**
 * Long-polling (dynamic session) handler for new Evt, Notification, Incident and changed DevState data,
 * together with the callbacks that pass such data on to the dynamic session tracker.
 */
public final class LongPollHandler extends BaseHandler {

    private static final Logger logger = LogManager.getLogger(LongPollHandler.class);

    /**
     * Upper bound on long polls that may be asleep at the same moment, shared by the Evt,
     * Notification, Incident and DevState loops. A poll that would push the sleeping count above
     * it gets ServiceUnavailableException instead of waiting.
     */
    private final int maxConcurrentDynamicSessionLongPollingCalls;
    /**
     * Counts polls that are currently inside a wait. It is incremented just before each wait and
     * decremented in the matching finally, so calls that are scanning buffers, querying or
     * building JSON are not counted. Example: with a cap of 2 and two polls asleep, a third poll
     * increments to 3, throws, and its finally brings the count back to 2.
     */
    private final AtomicInteger longPollingWithTimeoutCallsInProgress = new AtomicInteger(0);

    /**
     * The cap is stored as given. With a value of 0 or less, any poll that needs to sleep is
     * rejected, because the first increment already yields 1, which exceeds it.
     */
    public LongPollHandler(final @NonNull JsonServletCore core,
                           final int maxConcurrentDynamicSessionLongPollingCalls) {
        super(core);
        this.maxConcurrentDynamicSessionLongPollingCalls = maxConcurrentDynamicSessionLongPollingCalls;
    }

    /**
     * Evt stream endpoint. It builds an EvtRestriction from the form data and query parameters,
     * closes the session and waits up to the timeout for matching Evts. It returns them as a JSON
     * array: empty on timeout or when the session is aborted, or GoneException when the buffer
     * holds a reset marker.
     */
    @JsonMethod
    @Operation(summary = "Stream Evt",
            tags = {"Evt"})
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters({
            @Parameter(name = "token",
                    in = ParameterIn.QUERY,
                    description = "Streaming session token, returned from openDynamicSession",
                    schema = @Schema(type = "string")),
            @Parameter(name = "timeout",
                    in = ParameterIn.QUERY,
                    description = "the timeout, in milliseconds, to return an empty result if no new data is available during the timeout period.  The default is 5000 ms, if not specified.",
                    schema = @Schema(type = "integer")),
            @Parameter(name = "presentation",
                    description = "true to add presentation properties",
                    in = ParameterIn.QUERY,
                    schema = @Schema(type = "boolean")),
            @Parameter(name = "evtCodeRestriction.evtCodes",
                    description = "EvtCodeRestriction EvtCode value(s)",
                    explode = Explode.TRUE,
                    in = ParameterIn.QUERY,
                    schema = @Schema(implementation = EvtCode.class, type = "array"),
                    style = ParameterStyle.FORM)
    })
    @ApiResponse(responseCode = "200",
            description = "OK",
            content = @Content(mediaType = "application/json",
                    schema = @Schema(implementation = EvtWithPresentationProperties.class, type = "array")))
    Object getAllNewEvtWithTimeout(final HttpServletRequest request,
                                    final WebAppAuthenticatedUser webAppAuthenticatedUser,
                                    final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                                    final org.hibernate.Session session,
                                    final List<Runnable> cleanupRunnables)
            throws Exception {
        // The view check runs before the token is read or looked up, so a caller without Evt view
        // rights never drains the session's Evt buffer.
        if (!webAppRestrictionEnforcer.allowViewClass(Evt.class)) {
            throw new ForbiddenException();
        }

        final long apiSessionToken = HTTP.getRequiredLongParameter(request, "token");
        // A timeout of 0 or less makes the wait loop's condition false on its first check. The
        // call then returns an empty array right after the token check, without scanning the
        // buffer.
        final int timeout = HTTP.getOptionalIntegerParameter(request, "timeout", JsonServletCore.DEFAULT_GET_ALL_NEW_EVT_TIMEOUT);
        final boolean presentation = HTTP.getOptionalBooleanParameter(request, "presentation", false);
        // The date and EvtCode formats are read on every call, but toEvtListJson only uses them
        // when presentation is true.
        final DateStringFormat dateStringFormat = (DateStringFormat) JsonServletCore.fromEnumStr(DateStringFormat.class, HTTP.getOptionalStringParameter(request, "dateStringFormat", DateStringFormat.DATE_TIME_TO_SEC_TZ.toString()));
        final EvtCodeStringFormat evtCodeStringFormat = (EvtCodeStringFormat) JsonServletCore.fromEnumStr(EvtCodeStringFormat.class, HTTP.getOptionalStringParameter(request, "evtCodeStringFormat", EvtCodeStringFormat.STANDARD.toString()));

        // apply the form params first, then the HTTP request params
        final Map<String, Object> params = JsonServletCore.parseAnyFormData(request, webAppAuthenticatedUser);
        // The restriction is filled in two passes: first from the parsed form data, then from the
        // query parameters. Query values are therefore applied on top of any form values for the
        // same property.
        final EvtRestriction evtRestriction = new EvtRestriction();
        core.objectModel.uriForm().applyParamsAsDelta(evtRestriction, HTTP.convertSingletonsToStrings(params), session);
        core.objectModel.uriForm().applyParamsAsDelta(evtRestriction, HTTP.convertSingletonsToStrings(request.getParameterMap()), session);
        // The restriction is fully loaded while the session is still open. After the session is
        // closed below, RestrictionEvaluator checks it in memory against every buffered Evt during
        // the wait.
        core.objectModel.fullyLoad(evtRestriction);

        if (evtRestriction.getLocRestriction() != null) {
            // the recursively expanded locs are not applied back to the restriction
            final Set<Loc> locs = new HashSet<>();
            locs.addAll(evtRestriction.getLocRestriction().getLocs());
            // Only a nonRecursive value equal to true skips recursive expansion; a null value is
            // treated as recursive.
            if (!NullSafe.equals(evtRestriction.getLocRestriction().getNonRecursive(), true)) {
                DbFacade.expandRecursively(locs);
            }
        }

        // The request's session is closed before the potentially long wait. The steps that follow
        // work only on the in-memory restriction and on Evt objects taken from the session buffer.
        DbFacade.closeSession(logger, session);

        final List<Evt> result = getAllNewEvtWithTimeout(apiSessionToken, webAppRestrictionEnforcer, evtRestriction, timeout, cleanupRunnables);
        // The Evts are converted in list order, with presentation properties added when requested.
        return toEvtListJson(result, presentation, dateStringFormat, evtCodeStringFormat, webAppRestrictionEnforcer);
    }

    /**
     * Notification stream endpoint. It takes no restriction parameters: beyond the class view
     * check, filtering is only the per-object view filtering done while draining the buffer.
     */
    @JsonMethod
    Object getAllNewChangedDeletedNotificationWithTimeout(final HttpServletRequest request,
                    final WebAppAuthenticatedUser webAppAuthenticatedUser,
                    final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                    final org.hibernate.Session session,
                    final List<Runnable> cleanupRunnables)
            throws Exception {
        if (!webAppRestrictionEnforcer.allowViewClass(Notification.class)) {
            throw new ForbiddenException();
        }

        final long apiSessionToken = HTTP.getRequiredLongParameter(request, "token");
        final int timeout = HTTP.getOptionalIntegerParameter(request, "timeout", JsonServletCore.DEFAULT_GET_ALL_NEW_NOTIFICATION_TIMEOUT);

        // Notifications are returned as they were buffered, with no reload, so the session is not
        // needed after this point.
        DbFacade.closeSession(logger, session);

        final SavesUpdatesDeletesTuple<Long, Notification> result = getAllNewChangedDeletedNotificationWithTimeout(apiSessionToken, webAppRestrictionEnforcer, timeout, cleanupRunnables);
        final JSONObject jsonResult = new JSONObject();
        // The result is always an object with all three keys, even when a list is empty. Inserts
        // and updates are serialized as full objects, while deletes are sent only as object
        // references.
        jsonResult.put("instanceList_Insert", toNotificationListJson(result.saves.values(), webAppRestrictionEnforcer));
        jsonResult.put("instanceList_Update", toNotificationListJson(result.updates.values(), webAppRestrictionEnforcer));
        jsonResult.put("instanceList_Delete", toNotificationObjRefListJson(result.deletes.values(), webAppRestrictionEnforcer));
        return jsonResult;
    }

    // --- DevState streaming ---

    @JsonMethod
    @Operation(summary = "Stream DevState changes: returns the requested Devs whose state changed since the previous call on the same token, or an empty array after the timeout. A request with no Dev restriction (e.g. no specificDevRestriction.devs) returns an empty array.",
            tags = {"DevState"})
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters({
            @Parameter(name = "token",
                    in = ParameterIn.QUERY,
                    required = true,
                    description = "Streaming session token, returned from openDynamicSession",
                    schema = @Schema(type = "string")),
            @Parameter(name = "timeout",
                    in = ParameterIn.QUERY,
                    description = "the timeout, in milliseconds, to return an empty result if no DevState changes during the timeout period.  The default is 5000 ms, if not specified.",
                    schema = @Schema(type = "integer")),
            @Parameter(name = "presentation",
                    in = ParameterIn.QUERY,
                    description = "true to add presentation properties to each DevState",
                    schema = @Schema(type = "boolean")),
            @Parameter(name = "dateStringFormat",
                    in = ParameterIn.QUERY,
                    description = "Format of presentation date strings (DateStringFormat name).  Only used with presentation=true.",
                    schema = @Schema(type = "string")),
            @Parameter(name = "propertyFilter",
                    in = ParameterIn.QUERY,
                    description = "PropertyFilter name, to limit the properties returned",
                    schema = @Schema(type = "string")),
            @Parameter(name = "specificDevRestriction.devs",
                    description = "SpecificDevRestriction Dev unid value(s): the Devs to return state for",
                    explode = Explode.TRUE,
                    in = ParameterIn.QUERY,
                    schema = @Schema(implementation = Integer.class, type = "array"),
                    style = ParameterStyle.FORM)
    })
    @ApiResponse(responseCode = "200",
            description = "OK",
            content = @Content(mediaType = "application/json",
                    schema = @Schema(implementation = DevUnidToDevState.class, type = "array")))
    Object getAllChangedDevUnidToDevStateWithTimeout(final HttpServletRequest request,
                    final WebAppAuthenticatedUser webAppAuthenticatedUser,
                    final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                    final org.hibernate.Session session,
                    final List<Runnable> cleanupRunnables)
            throws Exception {

        // No class-level view check is made here. Viewability is applied per DevStateRecord during
        // each scan, through viewableSublist on the cache path or viewableCriteria on the database
        // path.
        final long apiSessionToken = HTTP.getRequiredLongParameter(request, "token");
        final int timeout = HTTP.getOptionalIntegerParameter(request, "timeout", JsonServletCore.DEFAULT_GET_ALL_CHANGED_DEV_STATE_TIMEOUT);
        final boolean presentation = HTTP.getOptionalBooleanParameter(request, "presentation", false);
        final DateStringFormat dateStringFormat = (DateStringFormat) JsonServletCore.fromEnumStr(DateStringFormat.class, HTTP.getOptionalStringParameter(request, "dateStringFormat", DateStringFormat.DATE_TIME_TO_SEC_TZ.toString()));
        // The property filter is passed unchanged to the DevState JSON conversion and limits the
        // properties written for each DevState.
        final PropertyFilter propertyFilter = (PropertyFilter) JsonServletCore.fromEnumStr(PropertyFilter.class, HTTP.getOptionalStringParameter(request, "propertyFilter", null));

        // The request object itself is passed into the wait loop because each scan pass re-parses
        // its parameters against a freshly opened session.
        DbFacade.closeSession(logger, session);

        final Map<Integer, DevStateWithEvtDevRef> result = getAllChangedDevUnidToDevStateWithTimeout(request, apiSessionToken, webAppRestrictionEnforcer, timeout, cleanupRunnables);
        // Each entry maps a Dev unid to its Dev and DevState. The node's default Fahrenheit
        // setting and the StringFormatter are supplied for presentation output.
        return JsonServletCore.toChangedDevUnidToDevStateJson(core.objectModel, result, webAppRestrictionEnforcer, propertyFilter, presentation, dateStringFormat, StringFormatter.INSTANCE(core.daemonGlobals), core.daemonGlobals.daemonConfig.getNodeConfig().isDefaultFahrenheit());
    }

    /**
     * Incident stream endpoint. It checks the license, builds an IncidentRestriction like the Evt
     * endpoint does, waits without a session, then reopens one to reload the saved and updated
     * incidents before serializing.
     */
    @JsonMethod
    Object getAllNewChangedDeletedIncidentWithTimeout(final HttpServletRequest request,
                                    final WebAppAuthenticatedUser webAppAuthenticatedUser,
                                    final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                                    org.hibernate.Session session,
                                    final List<Runnable> cleanupRunnables)
            throws Exception {
        // The license is verified before the token or any parameter is read, so an unlicensed
        // account fails without touching the session's Incident buffer.
        LicenseFacade.verify(Quantifiable.INCIDENT, webAppAuthenticatedUser.getAccountLicense());

        final long apiSessionToken = HTTP.getRequiredLongParameter(request, "token");
        final int timeout = HTTP.getOptionalIntegerParameter(request, "timeout", JsonServletCore.DEFAULT_GET_ALL_NEW_INCIDENT_TIMEOUT);
        final Map<String, Object> params = JsonServletCore.parseAnyFormData(request, webAppAuthenticatedUser);
        final IncidentRestriction incidentRestriction = new IncidentRestriction();
        // As with Evts, form data is applied first and query parameters second. The restriction is
        // then fully loaded so it can be evaluated in memory after the session is closed.
        core.objectModel.uriForm().applyParamsAsDelta(incidentRestriction, HTTP.convertSingletonsToStrings(params), session);
        core.objectModel.uriForm().applyParamsAsDelta(incidentRestriction, HTTP.convertSingletonsToStrings(request.getParameterMap()), session);
        core.objectModel.fullyLoad(incidentRestriction);

        // The session is closed for the duration of the wait and replaced by a new one afterwards.
        DbFacade.closeSession(logger, session);

        final SavesUpdatesDeletesTuple<Long, Incident> result = getAllNewChangedDeletedIncidentWithTimeout(apiSessionToken, webAppRestrictionEnforcer, incidentRestriction, timeout, cleanupRunnables);

        // The reloaded incidents belong to this new session, so it is not closed here. Its closing
        // is added to cleanupRunnables instead.
        session = core.dbFacade.openSession();
        // The session variable is reassigned above, which means the lambda cannot capture it. This
        // effectively final copy is captured instead.
        final org.hibernate.Session sessionToClose = session;
        cleanupRunnables.add(() -> core.dbFacade.closeSession(sessionToClose));

        // reload the saved/updated incidents; those no longer found are dropped
        final SavesUpdatesDeletesTuple<Long, Incident> resultReloaded = new SavesUpdatesDeletesTuple<>();
        // Each saved unid is looked up again. Session.get returns null when no row exists, and
        // that entry is dropped. Example: buffered saves {5, 7}, where 7 no longer exists, give an
        // Insert list containing only incident 5.
        for (final Long unid : result.saves.keySet()) {
            final Incident incident = (Incident) session.get(Incident.class, unid);
            if (incident != null) {
                resultReloaded.saves.put(unid, incident);
            }
        }
        for (final Long unid : result.updates.keySet()) {
            final Incident incident = (Incident) session.get(Incident.class, unid);
            if (incident != null) {
                resultReloaded.updates.put(unid, incident);
            }
        }
        // deletes are passed through unchanged
        resultReloaded.deletes.putAll(result.deletes);

        // The JSON has the same three-key shape as the Notification result. Deletes come from the
        // buffered objects, not from the reload.
        final JSONObject jsonResult = new JSONObject();
        jsonResult.put("instanceList_Insert", toIncidentListJson(resultReloaded.saves.values(), webAppRestrictionEnforcer));
        jsonResult.put("instanceList_Update", toIncidentListJson(resultReloaded.updates.values(), webAppRestrictionEnforcer));
        jsonResult.put("instanceList_Delete", toIncidentObjRefListJson(resultReloaded.deletes.values(), webAppRestrictionEnforcer));
        return jsonResult;
    }

    /**
     * Waits for changed DevStates. Each pass runs a full scan, which re-parses the request and
     * queries the cache or the database. When the scan finds nothing, the loop sleeps on the
     * session's unid-to-tag map until it is notified or the remaining time ends. It returns the
     * first non-empty result, or an empty map on timeout or abort.
     */
    private Map<Integer, DevStateWithEvtDevRef> getAllChangedDevUnidToDevStateWithTimeout(final HttpServletRequest request,
                                                      final long apiSessionToken,
                                                      final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                                                      final int timeout,
                                                      final List<Runnable> cleanupRunnables)
            throws InterruptedException, HttpStatusCodeException, Exception {
        // The token is resolved once before the loop, so an invalid token fails at once with no
        // wait. The scan resolves it again on each pass.
        final Z9ApiSession<Z9ApiSessionData> apiSession = core.checkDynamicApiSessionToken(apiSessionToken, true);
        final long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < timeout) {
            // Checked at the start of every pass. If a reset in another poll aborts this session,
            // a poll asleep here returns an empty map after its current wait ends.
            if (apiSession.data.aborted) {
                return new HashMap<Integer, DevStateWithEvtDevRef>();
            }
            // An empty result here can mean either that no Dev changed, or that changed Devs were
            // all filtered out. In the second case their unids have already been drained, so a
            // later pass will not return them.
            final Map<Integer, DevStateWithEvtDevRef> result = getAllChangedDevTagToDevState(request, apiSessionToken, webAppRestrictionEnforcer, cleanupRunnables);
            if (!result.isEmpty()) {
                if (logger.isTraceEnabled()) logger.trace(apiSessionLogPrefix(apiSessionToken) + String.format("getAllChangedDevTagToDevState returned a result of size %d after %d ms", result.size(), System.currentTimeMillis() - start));
                return result;
            } else {
                // The sleep is the time left in the window. Example: with timeout 5000, an empty
                // pass ending at 1200 ms sleeps at most 3800 ms. If the map is notified at 2000
                // ms, the next pass may sleep at most 3000 ms.
                final long sleep = timeout - (System.currentTimeMillis() - start);
                if (sleep > 0) {
                    try {
                        // The count is raised before the cap check, so a rejected poll also passes
                        // through the finally that lowers it again.
                        final int inProgressIncludingThisOne = longPollingWithTimeoutCallsInProgress.incrementAndGet();
                        if (inProgressIncludingThisOne > maxConcurrentDynamicSessionLongPollingCalls) {
                            throw new z9.webserver.ServiceUnavailableException("exceeds maxConcurrentDynamicSessionLongPollingCalls=" + maxConcurrentDynamicSessionLongPollingCalls);
                        }

                        // The wait must hold the map's monitor, otherwise Java throws
                        // IllegalMonitorStateException. Waiting releases the monitor, so other
                        // threads can add entries and notify while this poll sleeps.
                        synchronized (apiSession.data.devStateRecordDevUnidsToTags) {
                            apiSession.data.devStateRecordDevUnidsToTags.wait(sleep);
                        }
                    } finally {
                        longPollingWithTimeoutCallsInProgress.decrementAndGet();
                    }
                }
            }
        }
        // Reached only when the full timeout passed with every scan empty.
        if (logger.isTraceEnabled()) logger.trace(apiSessionLogPrefix(apiSessionToken) + String.format("getAllChangedDevTagToDevState returned an empty result after %d ms", System.currentTimeMillis() - start));
        return new HashMap<Integer, DevStateWithEvtDevRef>();
    }

    // Formats a request parameter map for logging, listing each String[] value separately
    @SuppressWarnings("rawtypes")
    @NonNull
    private static String parameterMapToString(final @NonNull Map m) {
        // Builds a one-line text form of the parameter map for the warnings below. Example:
        // {a=[1,2], b=[x]} gives "[ a=1 a=2 b=x]". Each entry starts with a space, and an empty
        // map gives "[]".
        String result = "[";
        for (final Map.Entry e : (Set<Map.Entry>) m.entrySet()) {
            final Object value = e.getValue();
            // Servlet parameter maps hold String[] values, so each element is listed as its own
            // key=value pair. Any other value type is printed with its toString.
            if (value instanceof String[]) {
                final String[] stringArrayValue = (String[]) value;
                for (final String s : stringArrayValue) {
                    result += " " + e.getKey() + "=" + s;
                }
            } else {
                result += " " + e.getKey() + "=" + e.getValue();
            }
        }
        result += "]";
        return result;
    }

    /**
     * Runs one DevState scan. It takes and clears the session's changed-Dev map, resolves the
     * request's Dev restriction, and loads matching DevStateRecords from the cache when the cache
     * can evaluate the restriction, or else from the database. It returns a map from Dev unid to
     * Dev and DevState. When the map is non-empty, closing the session it opened becomes the
     * caller's job.
     */
    private Map<Integer, DevStateWithEvtDevRef> getAllChangedDevTagToDevState(final HttpServletRequest request,
                                                                        final long apiSessionToken,
                                                                        final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                                                                        final List<Runnable> cleanupRunnables)
            throws HttpStatusCodeException, Exception {
        final Z9ApiSession<Z9ApiSessionData> apiSession = core.checkDynamicApiSessionToken(apiSessionToken, true);

        final Map<Integer, String> devStateRecordDevUnidsToTagsCopy;
        // The map is copied and cleared inside one synchronized block, so each changed unid is
        // handed to exactly one scan. A change added after the clear stays in the map for the next
        // pass.
        synchronized (apiSession.data.devStateRecordDevUnidsToTags) {
            devStateRecordDevUnidsToTagsCopy = new HashMap<Integer, String>(apiSession.data.devStateRecordDevUnidsToTags);
            // The empty case returns before any session is opened, which keeps idle passes cheap.
            if (devStateRecordDevUnidsToTagsCopy.isEmpty()) {
                return new HashMap<Integer, DevStateWithEvtDevRef>();
            } else {
                apiSession.data.devStateRecordDevUnidsToTags.clear();
            }
        }

        // The session is opened after the lock is released, so producers adding changes are not
        // blocked by database work.
        final org.hibernate.Session session = core.dbFacade.openSession();
        // Tracks who owns the session. If it stays false, the finally block below closes the
        // session on every exit path.
        boolean sessionWillBeClosedByCaller = false;
        try {
            final Map<Integer, DevStateWithEvtDevRef> result = new HashMap<Integer, DevStateWithEvtDevRef>();
            // The restriction is parsed from the request on each pass, using this pass's session.
            final ParsedRestrictionParams parsedRestrictionParams = JsonServletCore.createRestrictionFromParams(core.objectModel, DevStateRecord.class, request, session, apiSession);

            Long unfilteredRequestStartMillis = null;
            // A request counts as unfiltered when it has no general Dev restriction or an empty
            // one. The JsonServletCore flag decides whether such a request gets an empty result or
            // the full result. In the full case the start time is recorded so the cost can be
            // logged at the end.
            if (parsedRestrictionParams.generalDevRestriction == null || parsedRestrictionParams.generalDevRestriction.isEmpty()) {
                if (JsonServletCore.RETURN_EMTPY_ON_UNFILTERED_DYNAMIC_DEV_STATE_REQUEST) {
                    logger.warn(apiSessionLogPrefix(apiSessionToken) + "getAllChangedDevTagToDevState: performance warning: unfiltered request:" + parameterMapToString(request.getParameterMap()) + ": returning empty result");
                    return result;
                } else {
                    logger.warn(apiSessionLogPrefix(apiSessionToken) + "getAllChangedDevTagToDevState: performance warning: unfiltered request:" + parameterMapToString(request.getParameterMap()) + ": returning full unfiltered result");
                    unfilteredRequestStartMillis = System.currentTimeMillis();
                }
            }

            final List devStateRecords;
            // The cache is used only when one exists and DevStateRecordCache.canEvaluate accepts
            // this restriction; otherwise the records are queried through Hibernate criteria.
            if (core.daemonGlobals.devStateRecordCache != null && DevStateRecordCache.canEvaluate(parsedRestrictionParams.generalDevRestriction)) {
                if (logger.isTraceEnabled()) logger.trace(apiSessionLogPrefix(apiSessionToken) + "getAllChangedDevTagToDevState: cache hit: " + (parsedRestrictionParams.generalDevRestriction == null || parsedRestrictionParams.generalDevRestriction.isEmpty() ? "all" : Logging.generalDevRestrictionToString(parsedRestrictionParams.generalDevRestriction)));
                final GeneralDevRestriction generalDevRestriction;
                // The key -1, which the trace text calls ALL_DEV_STATE_RECORDS, means the parsed
                // restriction is used as is, without narrowing it to the changed unids.
                if (devStateRecordDevUnidsToTagsCopy.containsKey(-1)) {
                    generalDevRestriction = parsedRestrictionParams.generalDevRestriction;
                } else {
                    // A null parsed restriction is replaced by a new empty one, which only carries
                    // the changed unid set built below.
                    if (parsedRestrictionParams.generalDevRestriction == null) {
                        generalDevRestriction = new GeneralDevRestriction();
                    } else {
                        generalDevRestriction = parsedRestrictionParams.generalDevRestriction;
                    }
                    final Set<Integer> unids = new HashSet<Integer>();
                    unids.addAll(devStateRecordDevUnidsToTagsCopy.keySet());
                    // When specific Devs were requested, only those that also changed are kept.
                    // Example: requested {3, 4, 9} with changed {4, 9, 12} gives {4, 9}. If the
                    // overlap is empty, the method returns an empty map, and those changes have
                    // already been drained.
                    if (generalDevRestriction.getSpecificDevRestriction() != null && !generalDevRestriction.getSpecificDevRestriction().isEmpty()) {
                        final Set<Integer> filteredUnids = new HashSet<Integer>();
                        for (final Dev dev : generalDevRestriction.getSpecificDevRestriction().getDevs()) {
                            final Integer unid = dev.getUnid();
                            if (unids.contains(unid)) {
                                filteredUnids.add(unid);
                            }
                        }
                        if (filteredUnids.isEmpty()) {
                            return new HashMap<Integer, DevStateWithEvtDevRef>();
                        }
                        // The specific restriction is replaced in place on the parsed restriction
                        // object. That same object is the one checked per record below, so the
                        // check sees the narrowed Dev set.
                        generalDevRestriction.setSpecificDevRestriction(new SpecificDevRestriction(DevStateRecordCache.createDevs(filteredUnids)));
                    } else {
                        // With no specific Devs requested, every changed unid becomes the specific
                        // restriction.
                        generalDevRestriction.setSpecificDevRestriction(new SpecificDevRestriction(DevStateRecordCache.createDevs(unids)));
                    }
                }
                // Records come from the cache's in-memory state and are then cut down to those the
                // user may view.
                devStateRecords = webAppRestrictionEnforcer.viewableSublist(core.daemonGlobals.devStateRecordCache.getAll(generalDevRestriction));
            } else {
                if (logger.isTraceEnabled()) logger.trace(apiSessionLogPrefix(apiSessionToken) + "getAllChangedDevTagToDevState: cache miss: generalDevRestriction=" + Logging.generalDevRestrictionToString(parsedRestrictionParams.generalDevRestriction));
                // On this path, viewability is applied to the query through viewableCriteria, and
                // then to the returned list again through viewableSublist.
                final CriteriaBuilder criteria = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, DevStateRecord.class), DevStateRecord.class);
                JsonServletCore.applyRestrictionFromParams(DevStateRecord.class, parsedRestrictionParams, session, criteria);

                if (!devStateRecordDevUnidsToTagsCopy.containsKey(-1)) {
                    if (logger.isTraceEnabled()) logger.trace(apiSessionLogPrefix(apiSessionToken) + "getAllChangedDevTagToDevState: !devStateRecordDevUnidsToTagsCopy.containsKey(PullDevStateRecordsReq.ALL_DEV_STATE_RECORDS): adding dev restriction: unids=" + Strings.collectionToString(devStateRecordDevUnidsToTagsCopy.keySet()));
                    // Adds an IN clause on the dev subcriteria's unid, using the drained key set.
                    criteria.findOrCreateCriteria("dev").add(Restrictions.in("unid", devStateRecordDevUnidsToTagsCopy.keySet()));
                } else {
                    if (logger.isTraceEnabled()) logger.trace(apiSessionLogPrefix(apiSessionToken) + "getAllChangedDevTagToDevState: devStateRecordDevUnidsToTagsCopy.containsKey(PullDevStateRecordsReq.ALL_DEV_STATE_RECORDS): NOT adding dev restriction");
                }
                devStateRecords = webAppRestrictionEnforcer.viewableSublist(criteria.list());
            }
            // Each record is checked again in memory against the parsed restriction. Records that
            // fail are logged as a warning and skipped instead of returned.
            for (final Object o : devStateRecords) {
                final DevStateRecord devStateRecord = (DevStateRecord) o;
                if (parsedRestrictionParams.generalDevRestriction != null && !parsedRestrictionParams.generalDevRestriction.isEmpty()) {
                    if (!RestrictionEvaluator.passGeneralDevRestriction(parsedRestrictionParams.generalDevRestriction, devStateRecord.getDev())) {
                        logger.warn(apiSessionLogPrefix(apiSessionToken) + "getAllChangedDevTagToDevState: filtering out DevStateRecord which should have already been filtered out: " + new DevRef(devStateRecord.getDev()));
                        continue;
                    }
                }
                // Results are keyed by Dev unid, so if two records share a Dev, the later one in
                // the list replaces the earlier.
                result.put(devStateRecord.getDev().getUnid(), new DevStateWithEvtDevRef(devStateRecord.getDev(), devStateRecord.getDevState()));
            }

            if (!result.isEmpty()) {
                // The returned Dev and DevState objects come from this session, so closing it is
                // left to cleanupRunnables and the finally block does not close it.
                cleanupRunnables.add(() -> core.dbFacade.closeSession(session));
                sessionWillBeClosedByCaller = true;
            }

            if (unfilteredRequestStartMillis != null) {
                logger.warn(apiSessionLogPrefix(apiSessionToken) + "getAllChangedDevTagToDevState: unfiltered request took: " + (System.currentTimeMillis() - unfilteredRequestStartMillis) + "ms");
            }
            return result;
        } catch (final RuntimeException e) {
            logger.error(apiSessionLogPrefix(apiSessionToken) + e);
            throw e;
        } finally {
            // A failure while closing is logged and swallowed, so it never replaces the result or
            // exception already on its way out.
            try {
                if (!sessionWillBeClosedByCaller) {
                    core.dbFacade.closeSession(session);
                }
            } catch (final Exception e) {
                logger.warn(apiSessionLogPrefix(apiSessionToken) + e, e);
            }
        }
    }

    /**
     * Waits for new Evts. Each pass drains the session's Evt buffer and keeps the Evts that pass
     * evtRestriction; a null restriction keeps all of them. The loop returns the first non-empty
     * filtered list, an empty list on timeout or abort, or lets GoneException from a reset
     * propagate.
     */
    private List<Evt> getAllNewEvtWithTimeout(final long apiSessionToken,
                                              final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                                              @CheckForNull final EvtRestriction evtRestriction,
                                              final int timeout,
                                              final List<Runnable> cleanupRunnables)
            throws InterruptedException, HttpStatusCodeException {
        final Z9ApiSession<Z9ApiSessionData> apiSession = core.checkDynamicApiSessionToken(apiSessionToken, true);
        final long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < timeout) {
            if (apiSession.data.aborted) {
                return new ArrayList<Evt>();
            }
            // The buffer is cleared by this drain before filtering. Evts rejected by the
            // restriction are therefore dropped and not offered again on later passes.
            final List<Evt> result = getAllNewEvt(apiSessionToken, webAppRestrictionEnforcer, cleanupRunnables);
            final List<Evt> filteredResult = new ArrayList<Evt>();
            for (final Evt evt : result) {
                if (evtRestriction != null && !RestrictionEvaluator.passEvtRestriction(evtRestriction, evt)) {
                    continue;
                }
                filteredResult.add(evt);
            }
            if (!filteredResult.isEmpty()) {
                if (logger.isTraceEnabled()) logger.trace(apiSessionLogPrefix(apiSessionToken) + String.format("getAllNewEvt returned a (filtered) result of size %d after %d ms", filteredResult.size(), System.currentTimeMillis() - start));
                return filteredResult;
            } else {
                // The remaining time is computed the same way as in the DevState loop, and
                // sleeping polls count against the shared cap.
                final long sleep = timeout - (System.currentTimeMillis() - start);
                if (sleep > 0) {
                    try {
                        final int inProgressIncludingThisOne = longPollingWithTimeoutCallsInProgress.incrementAndGet();
                        if (inProgressIncludingThisOne > maxConcurrentDynamicSessionLongPollingCalls) {
                            throw new z9.webserver.ServiceUnavailableException("exceeds maxConcurrentDynamicSessionLongPollingCalls=" + maxConcurrentDynamicSessionLongPollingCalls);
                        }

                        // The loop waits on the same list object that getAllNewEvt locks, so an
                        // add followed by a notify on it wakes this poll.
                        synchronized (apiSession.data.evtsAvailable) {
                            apiSession.data.evtsAvailable.wait(sleep);
                        }
                    } finally {
                        longPollingWithTimeoutCallsInProgress.decrementAndGet();
                    }
                }
            }
        }
        if (logger.isTraceEnabled()) logger.trace(apiSessionLogPrefix(apiSessionToken) + String.format("getAllNewEvt returned an empty result after %d ms", System.currentTimeMillis() - start));
        return new ArrayList<Evt>();
    }

    /**
     * Drains the session's Evt buffer under its lock. It returns the viewable, real-time subset,
     * an empty list when there is none, or terminates the session and throws GoneException when a
     * reset Evt is buffered.
     */
    private List<Evt> getAllNewEvt(final long apiSessionToken,
                                   final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                                   final List<Runnable> cleanupRunnables)
            throws HttpStatusCodeException {
        final Z9ApiSession<Z9ApiSessionData> apiSession = core.checkDynamicApiSessionToken(apiSessionToken, true);
        final boolean reset;
        final List<Evt> newEvtsCopy;
        synchronized (apiSession.data.evtsAvailable) {
            // The reset marker is checked before any copy is made. A reset takes priority over
            // Evts buffered next to it and leaves the buffer untouched.
            reset = Z9ApiSessionData.containsResetEvt(apiSession.data.evtsAvailable);
            if (reset) {
                newEvtsCopy = null;
            } else {
                // Filtering runs in two steps, viewable first and then real-time, and the result
                // is copied into a new list. The returned list is therefore independent of the
                // buffer that is cleared next.
                newEvtsCopy = new ArrayList<Evt>(DbFacade.realTimeSublist(webAppRestrictionEnforcer.viewableSublist(apiSession.data.evtsAvailable)));
                if (newEvtsCopy.isEmpty()) {
                    return new ArrayList<Evt>();
                } else {
                    // The whole buffer is cleared, including entries the user may not view or that
                    // were not real-time.
                    apiSession.data.evtsAvailable.clear();
                }
            }
        }
        if (reset) {
            // Runs after the lock is released. The terminated session's data is aborted so that
            // other polls waiting on this token return empty on their next pass, and this poll
            // reports the reset to the client as GoneException.
            final Z9ApiSession<Z9ApiSessionData> terminatedSession = core.dynamicSessionTracker.terminate(apiSessionToken);
            if (terminatedSession != null && terminatedSession.data != null) {
                terminatedSession.data.abort();
            }
            throw new GoneException("RESET_EVT");
        } else {
            return newEvtsCopy;
        }
    }

    /**
     * Waits for Notification saves, updates and deletes. It uses the same loop, cap and abort
     * handling as the Evt loop, sleeps on the notificationsAvailable tuple, and applies no request
     * restriction.
     */
    private SavesUpdatesDeletesTuple<Long, Notification> getAllNewChangedDeletedNotificationWithTimeout(final long apiSessionToken,
                                                                                                        final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                                                                                                        final int timeout,
                                                                                                        final List<Runnable> cleanupRunnables)
            throws InterruptedException, HttpStatusCodeException {
        final Z9ApiSession<Z9ApiSessionData> apiSession = core.checkDynamicApiSessionToken(apiSessionToken, true);
        final long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < timeout) {
            if (apiSession.data.aborted) {
                return new SavesUpdatesDeletesTuple<Long, Notification>();
            }
            // A non-empty result here is returned as is; no further filtering happens after the
            // drain.
            final SavesUpdatesDeletesTuple<Long, Notification> result = getAllNewNotification(apiSessionToken, webAppRestrictionEnforcer, cleanupRunnables);
            if (!result.isEmpty()) {
                if (logger.isTraceEnabled()) logger.trace(apiSessionLogPrefix(apiSessionToken) + String.format("getAllNewNotification returned a result of size %d after %d ms", result.size(), System.currentTimeMillis() - start));
                return result;
            } else {
                final long sleep = timeout - (System.currentTimeMillis() - start);
                if (sleep > 0) {
                    try {
                        final int inProgressIncludingThisOne = longPollingWithTimeoutCallsInProgress.incrementAndGet();
                        if (inProgressIncludingThisOne > maxConcurrentDynamicSessionLongPollingCalls) {
                            throw new z9.webserver.ServiceUnavailableException("exceeds maxConcurrentDynamicSessionLongPollingCalls=" + maxConcurrentDynamicSessionLongPollingCalls);
                        }

                        synchronized (apiSession.data.notificationsAvailable) {
                            apiSession.data.notificationsAvailable.wait(sleep);
                        }
                    } finally {
                        longPollingWithTimeoutCallsInProgress.decrementAndGet();
                    }
                }
            }
        }
        if (logger.isTraceEnabled()) logger.trace(apiSessionLogPrefix(apiSessionToken) + String.format("getAllNewNotification returned an empty result after %d ms", System.currentTimeMillis() - start));
        return new SavesUpdatesDeletesTuple<Long, Notification>();
    }

    /**
     * Drains the Notification tuple while holding its lock for the whole method. Each of the three
     * maps is cut down to viewable entries and copied, and the buffer is cleared only when at
     * least one entry survived.
     */
    private SavesUpdatesDeletesTuple<Long, Notification> getAllNewNotification(final long apiSessionToken,
                                                                               final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                                                                               final List<Runnable> cleanupRunnables)
            throws HttpStatusCodeException {
        final Z9ApiSession<Z9ApiSessionData> apiSession = core.checkDynamicApiSessionToken(apiSessionToken, true);
        synchronized (apiSession.data.notificationsAvailable) {
            final SavesUpdatesDeletesTuple<Long, Notification> newNotificationsCopy = new SavesUpdatesDeletesTuple<Long, Notification>();
            // viewableSubmap is applied to each map separately, so one map can lose entries while
            // the others keep theirs.
            newNotificationsCopy.saves.putAll(webAppRestrictionEnforcer.viewableSubmap(apiSession.data.notificationsAvailable.saves));
            newNotificationsCopy.updates.putAll(webAppRestrictionEnforcer.viewableSubmap(apiSession.data.notificationsAvailable.updates));
            newNotificationsCopy.deletes.putAll(webAppRestrictionEnforcer.viewableSubmap(apiSession.data.notificationsAvailable.deletes));
            if (newNotificationsCopy.isEmpty()) {
                return new SavesUpdatesDeletesTuple<Long, Notification>();
            } else {
                // Clearing removes non-viewable entries too, so they are never returned to this
                // session later.
                apiSession.data.notificationsAvailable.clear();
                return newNotificationsCopy;
            }
        }
    }

    /**
     * Waits for Incident saves, updates and deletes. It drains the session's Incident buffer and
     * keeps those passing incidentRestriction, where null keeps all, using the same timeout, cap
     * and abort handling as the other loops.
     */
    private SavesUpdatesDeletesTuple<Long, Incident> getAllNewChangedDeletedIncidentWithTimeout(final long apiSessionToken,
                                                                                                final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                                                                                                @CheckForNull final IncidentRestriction incidentRestriction,
                                                                                                final int timeout,
                                                                                                final List<Runnable> cleanupRunnables)
            throws InterruptedException, HttpStatusCodeException {
        final Z9ApiSession<Z9ApiSessionData> apiSession = core.checkDynamicApiSessionToken(apiSessionToken, true);
        final long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < timeout) {
            if (apiSession.data.aborted) {
                return new SavesUpdatesDeletesTuple<Long, Incident>();
            }

            // view restrictions applied within this method
            final SavesUpdatesDeletesTuple<Long, Incident> result = getAllNewIncident(apiSessionToken, webAppRestrictionEnforcer, cleanupRunnables);

            // the request's IncidentRestriction is applied here
            final SavesUpdatesDeletesTuple<Long, Incident> filteredResult = new SavesUpdatesDeletesTuple<Long, Incident>();
            for (final Incident incident : result.saves.values()) {
                if (incidentRestriction != null && !RestrictionEvaluator.passIncidentRestriction(incidentRestriction, incident)) {
                    continue;
                }
                // The filtered maps are keyed by each Incident's own unid, not by the key it had
                // in the buffer.
                filteredResult.saves.put(incident.getUnid(), incident);
            }
            for (final Incident incident : result.updates.values()) {
                if (incidentRestriction != null && !RestrictionEvaluator.passIncidentRestriction(incidentRestriction, incident)) {
                    continue;
                }
                filteredResult.updates.put(incident.getUnid(), incident);
            }
            // Deletes are checked with the same restriction as saves and updates, using the
            // buffered Incident objects.
            for (final Incident incident : result.deletes.values()) {
                if (incidentRestriction != null && !RestrictionEvaluator.passIncidentRestriction(incidentRestriction, incident)) {
                    continue;
                }
                filteredResult.deletes.put(incident.getUnid(), incident);
            }

            // If everything was filtered out, the drained incidents are gone and the loop sleeps
            // again.
            if (!filteredResult.isEmpty()) {
                if (logger.isTraceEnabled()) logger.trace(apiSessionLogPrefix(apiSessionToken) + String.format("getAllNewIncident returned a result of size %d after %d ms", filteredResult.size(), System.currentTimeMillis() - start));
                return filteredResult;
            } else {
                final long sleep = timeout - (System.currentTimeMillis() - start);
                if (sleep > 0) {
                    try {
                        final int inProgressIncludingThisOne = longPollingWithTimeoutCallsInProgress.incrementAndGet();
                        if (inProgressIncludingThisOne > maxConcurrentDynamicSessionLongPollingCalls) {
                            throw new z9.webserver.ServiceUnavailableException("exceeds maxConcurrentDynamicSessionLongPollingCalls=" + maxConcurrentDynamicSessionLongPollingCalls);
                        }

                        synchronized (apiSession.data.incidentsAvailable) {
                            apiSession.data.incidentsAvailable.wait(sleep);
                        }
                    } finally {
                        longPollingWithTimeoutCallsInProgress.decrementAndGet();
                    }
                }
            }
        }
        if (logger.isTraceEnabled()) logger.trace(apiSessionLogPrefix(apiSessionToken) + String.format("getAllNewIncident returned an empty result after %d ms", System.currentTimeMillis() - start));
        return new SavesUpdatesDeletesTuple<Long, Incident>();
    }

    /**
     * Drains the Incident tuple under its lock in the same way as getAllNewNotification:
     * view-filtered copies of the three maps, with the buffer cleared only when something
     * survived.
     */
    private SavesUpdatesDeletesTuple<Long, Incident> getAllNewIncident(final long apiSessionToken,
                                                                       final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                                                                       final List<Runnable> cleanupRunnables)
            throws HttpStatusCodeException {
        final Z9ApiSession<Z9ApiSessionData> apiSession = core.checkDynamicApiSessionToken(apiSessionToken, true);
        synchronized (apiSession.data.incidentsAvailable) {
            final SavesUpdatesDeletesTuple<Long, Incident> newIncidentsCopy = new SavesUpdatesDeletesTuple<Long, Incident>();
            newIncidentsCopy.saves.putAll(webAppRestrictionEnforcer.viewableSubmap(apiSession.data.incidentsAvailable.saves));
            newIncidentsCopy.updates.putAll(webAppRestrictionEnforcer.viewableSubmap(apiSession.data.incidentsAvailable.updates));
            newIncidentsCopy.deletes.putAll(webAppRestrictionEnforcer.viewableSubmap(apiSession.data.incidentsAvailable.deletes));
            if (newIncidentsCopy.isEmpty()) {
                return new SavesUpdatesDeletesTuple<Long, Incident>();
            } else {
                apiSession.data.incidentsAvailable.clear();
                return newIncidentsCopy;
            }
        }
    }

    /**
     * Every log line in this class for a token uses the tracker's own prefix, so the lines match
     * the tracker's output for the same session.
     */
    private static String apiSessionLogPrefix(final long apiSessionToken) {
        return DynamicSessionTracker.logPrefix(apiSessionToken);
    }

    /**
     * Passes the changed DevState dev unids (with their tags) on to the dynamic session tracker.
     */
    public void onDevStateRecords(final @NonNull Map<Integer, String> devStateRecordDevUnidsToTags) {
        if (logger.isTraceEnabled()) logger.trace("onDevStateRecords");
        // The map is handed straight to the tracker, and the trace line is written before the
        // call.
        core.dynamicSessionTracker.onDevStateRecords(devStateRecordDevUnidsToTags);
    }

    /**
     * Passes new Evts on to the dynamic session tracker.
     */
    public void onEvts(final @NonNull List<Evt> evts) {
        if (logger.isTraceEnabled()) logger.trace(String.format("onEvts(%d)", evts.size()));
        // The list size is only computed when trace logging is on.
        core.dynamicSessionTracker.onEvts(evts);
    }

    /**
     * Passes saved, updated and deleted Notifications on to the dynamic session tracker.
     */
    public void onNotifications(final @NonNull List<Notification> notificationSaves,
                                final @NonNull List<Notification> notificationUpdates,
                                final @NonNull List<Notification> notificationDeletes) {
        if (logger.isTraceEnabled()) logger.trace(String.format("onNotifications(saves=%d updates=%d deletes=%d)", notificationSaves.size(), notificationUpdates.size(), notificationDeletes.size()));
        // The three lists are forwarded unchanged, in saves, updates, deletes order.
        core.dynamicSessionTracker.onNotifications(notificationSaves, notificationUpdates, notificationDeletes);
    }

    /**
     * Passes saved, updated and deleted Incidents on to the dynamic session tracker.
     */
    public void onIncidents(final @NonNull List<Incident> incidentSaves,
                            final @NonNull List<Incident> incidentUpdates,
                            final @NonNull List<Incident> incidentDeletes) {
        if (logger.isTraceEnabled()) logger.trace(String.format("onIncidents(saves=%d updates=%d deletes=%d)", incidentSaves.size(), incidentUpdates.size(), incidentDeletes.size()));
        core.dynamicSessionTracker.onIncidents(incidentSaves, incidentUpdates, incidentDeletes);
    }

    private Object toEvtListJson(final List<Evt> result, final boolean presentation, final DateStringFormat dateStringFormat, final EvtCodeStringFormat evtCodeStringFormat, final WebAppRestrictionEnforcer webAppRestrictionEnforcer) throws JSONException, ObjectModelException {
        // Evts are converted with the user's object-model restriction enforcer and no property
        // filter. The intermediate form is a list in the same order as the input.
        final List intermediate = (List) core.objectModel.toIntermediate(result, webAppRestrictionEnforcer.getObjectModelRestrictionEnforcer(), PropertyFilter.NONE);
        final JSONArray json = (JSONArray) core.objectModel.json().intermediateToJSON(intermediate);
        // JSON element i is paired with list element i, so the array must keep the list's order
        // and length for presentation properties to land on the right Evt.
        if (presentation) {
            final int size = result.size();
            for (int i = 0; i < size; ++i) {
                final Evt evt = result.get(i);
                final JSONObject jsonEvt = json.getJSONObject(i);
                // Presentation values use the node's default Fahrenheit setting and the requested
                // date and EvtCode formats.
                EvtCSVExportFormat.addPresentationProperties(evt, jsonEvt, StringFormatter.INSTANCE(core.daemonGlobals), core.daemonGlobals.daemonConfig.getNodeConfig().isDefaultFahrenheit(), dateStringFormat, evtCodeStringFormat);
            }
        }
        return json;
    }

    private Object toNotificationListJson(final java.util.Collection<Notification> result, final WebAppRestrictionEnforcer webAppRestrictionEnforcer) throws JSONException, ObjectModelException {
        // The collection, which here is a map's values, is copied into a list in iteration order
        // before conversion.
        final List resultAsList = new ArrayList(result);
        final List intermediate = (List) core.objectModel.toIntermediate(resultAsList, webAppRestrictionEnforcer.getObjectModelRestrictionEnforcer(), PropertyFilter.NONE);
        return core.objectModel.json().intermediateToJSON(intermediate);
    }

    private Object toNotificationObjRefListJson(final java.util.Collection<Notification> result, final WebAppRestrictionEnforcer webAppRestrictionEnforcer) throws JSONException, ObjectModelException {
        // Deleted Notifications are sent only as object references, built by
        // toNotificationObjRefList. The restriction enforcer parameter is not used in this
        // conversion.
        return core.objectModel.json().intermediateToJSON(toNotificationObjRefList(core.objectModel, result));
    }

    /**
     * Builds one ObjRef per Notification, typed as Notification, keeping the collection's order.
     */
    private static List<ObjRef> toNotificationObjRefList(final ObjectModel om, final java.util.Collection<Notification> list) throws ObjectModelException {
        final List<ObjRef> result = new ArrayList<ObjRef>();
        for (final Notification o : list) {
            result.add(om.toObjRef(o, Notification.class));
        }
        return result;
    }

    private Object toIncidentListJson(final java.util.Collection<Incident> result, final WebAppRestrictionEnforcer webAppRestrictionEnforcer) throws JSONException, ObjectModelException {
        // Same conversion as for Notifications: the collection is copied into a list, then turned
        // into full JSON objects with no property filter.
        final List resultAsList = new ArrayList(result);
        final List intermediate = (List) core.objectModel.toIntermediate(resultAsList, webAppRestrictionEnforcer.getObjectModelRestrictionEnforcer(), PropertyFilter.NONE);
        return core.objectModel.json().intermediateToJSON(intermediate);
    }

    private Object toIncidentObjRefListJson(final java.util.Collection<Incident> result, final WebAppRestrictionEnforcer webAppRestrictionEnforcer) throws JSONException, ObjectModelException {
        // Deleted Incidents are sent only as object references; the enforcer parameter is not used
        // here either.
        return core.objectModel.json().intermediateToJSON(toIncidentObjRefList(core.objectModel, result));
    }

    /**
     * Builds one ObjRef per Incident, typed as Incident, keeping the collection's order.
     */
    private static List<ObjRef> toIncidentObjRefList(final ObjectModel om, final java.util.Collection<Incident> list) throws ObjectModelException {
        final List<ObjRef> result = new ArrayList<ObjRef>();
        for (final Incident o : list) {
            result.add(om.toObjRef(o, Incident.class));
        }
        return result;
    }
}
