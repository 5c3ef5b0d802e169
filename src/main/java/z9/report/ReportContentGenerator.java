package z9.report;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.json.JSONObject;
import z9.daemon.Z9DaemonGlobals;
import z9.db.CriteriaBuilder;
import z9.db.DbFacade;
import z9.meta.ClassMeta;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.api.report.DevStateReportContentElement;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevSubType;
import z9.om.dev.state.DevStateRecord;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtLocRef;
import z9.om.report.Report;
import z9.om.report.ReportParams;
import z9.om.report.ReportTemplateType;
import z9.util.OneShotLogger;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.WebAppSessionTracker;
import z9.webserver.ForbiddenException;

/**
 * Builds report contents: maps each report template type to its sort and order, dispatches report
 * generation to the matching generator, and produces the JSON result for a report.
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class ReportContentGenerator {
    private final static Logger logger = LogManager.getLogger(ReportContentGenerator.class);
    private final static OneShotLogger oneShotLogger = new OneShotLogger(logger);

    static final String INSTANCE = "instance";
    static final String INSTANCE_LIST = "instanceList";
    @SuppressWarnings("FieldCanBeLocal")
    private final static String MONITORED_SUB_CONTROLLER_SQL_AND = buildMonitoredSubControllerSqlAnd();

    private final Z9DaemonGlobals daemonGlobals;
    private final ObjectModel om;

    static final int REPORT_ROW_HARD_MAX = 1000;
    static final int MUSTER_WINDOW_HOURS = 24;


    /**
     * Builds a fixed SQL fragment from enum ordinals; the result depends on declaration order, so
     * reordering DevSubType or DevMod constants changes which rows it matches. For example, a sub
     * type of ordinal 4 and modes of ordinals 2 and 7 give "devSubType=4 and devMod in (2,7)".
     */
    private static String buildMonitoredSubControllerSqlAnd() {
        StringBuilder sb = new StringBuilder();
        sb.append("devSubType=").append(DevSubType.IO_CONTROLLER_SUB.ordinal());
        sb.append(" and devMod in (");
        {
            boolean first = true;
            for (DevMod dm : DbFacade.MONITORED_SUB_CONTROLLER_DEV_MODS.getDevMods()) {
                // A comma goes before every value except the first, so the list has no leading or
                // trailing separator.
                if ( ! first) sb.append(',');
                sb.append(dm.ordinal());
                first = false;
            }
        }
        sb.append(')');

        return sb.toString();
    }


    public ReportContentGenerator(@NonNull Z9DaemonGlobals daemonGlobals, @NonNull ObjectModel om) {
        this.om = om;
        this.daemonGlobals = daemonGlobals;
    }

    /* Note: any change to this method should probably also include a corresponding change in getAsc() */
    @CheckForNull
    public static String getSort(@NonNull ReportTemplateType reportTemplateType) {
        switch(reportTemplateType)
        {
            case EVT: return "unid";
            case INCIDENT: return "unid";
            case DEV: return "name";

            case DEV_STATE:
            case DOOR_ERRORS:
            case DOOR_BATTERY_ISSUES:
            case CONTROLLER_NON_SUB_ERRORS:
            case CONTROLLER_SUB_ERRORS:
                return "name";

            case CRED: return "name";

            case CRED_HOLDER: return "name";

            case DOOR_ACCESSIBLE_BY_CRED: return "name";
            case CRED_WITH_ACCESS_TO_DOOR: return "name";
            case DOOR_ACCESSIBLE_BY_CRED_HOLDER: return "name";
            case CRED_HOLDER_WITH_ACCESS_TO_DOOR: return "name";

            case APP_AUDIT: return "unid";
            case MAIL_AUDIT: return "unid";

            case CRED_MUSTER: return null;
            case CRED_HOLDER_MUSTER: return null;

            case SYSTEM_STATUS: return null;
            case ACCOUNT_STATUS: return "name";

            case DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED: return "name";
            case CRED_WITH_ACCESS_TO_DOOR_ACCESS_PRIV: return "name";
            case DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER: return "name";
            case CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV: return "name";

            case STORAGE_LOCKER_OCCUPANCY: return null;
            case STORAGE_LOCKER_USAGE: return null;

            case DOOR: return "name";
            case DOOR_ACCESS_PRIV: return "name";
            case SCHED: return "name";
            case DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR: return "name";

            default:
                throw new IllegalArgumentException("" + reportTemplateType);
        }
    }

    /** @return null for reports that have no natural asc/desc. */
    /* Note: any change to this method should probably also include a corresponding change in getSort() */
    @CheckForNull
    public static Boolean getAsc(@NonNull ReportTemplateType reportTemplateType) {
        switch(reportTemplateType)
        {
            case EVT: return false;
            case INCIDENT: return false;
            case DEV: return true;

            case DEV_STATE:
            case DOOR_ERRORS:
            case DOOR_BATTERY_ISSUES:
            case CONTROLLER_NON_SUB_ERRORS:
            case CONTROLLER_SUB_ERRORS:
                return true;

            case CRED: return true;

            case CRED_HOLDER: return true;

            case DOOR_ACCESSIBLE_BY_CRED: return true;
            case CRED_WITH_ACCESS_TO_DOOR: return true;
            case DOOR_ACCESSIBLE_BY_CRED_HOLDER: return true;
            case CRED_HOLDER_WITH_ACCESS_TO_DOOR: return true;

            case APP_AUDIT: return false;
            case MAIL_AUDIT: return false;

            case CRED_MUSTER: return null;
            case CRED_HOLDER_MUSTER: return null;

            case SYSTEM_STATUS: return null;
            case ACCOUNT_STATUS: return true;

            case DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED: return true;
            case CRED_WITH_ACCESS_TO_DOOR_ACCESS_PRIV: return true;
            case DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER: return true;
            case CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV: return true;

            case STORAGE_LOCKER_OCCUPANCY: return null;
            case STORAGE_LOCKER_USAGE: return null;

            case DOOR: return true;
            case DOOR_ACCESS_PRIV: return true;
            case SCHED: return true;
            case DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR: return true;

            default:
                throw new IllegalArgumentException("" + reportTemplateType);
        }
    }


    /** Generates a list of instances, referenced by the report's templateType,
     * that match the report.
     */
    public List generateReportContents(
            @CheckForNull WebAppRestrictionEnforcer webAppRestrictionEnforcer,
            @CheckForNull WebAppSessionTracker webAppSessionTracker, @NonNull DbFacade dbFacade, @NonNull Session session,
            @NonNull Report report,
            @CheckForNull ReportPaginationRequest paginationReq,
            @CheckForNull ReportPaginationResponse paginationResp
            )
            throws Exception
    {
        // Each template type goes to its own generator. SYSTEM_STATUS and ACCOUNT_STATUS also
        // receive the session tracker and take no pagination.
        switch(report.getTemplateType())
        {
            case EVT:
                return generateReportContents_EVT(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);
            case INCIDENT:
                return generateReportContents_INCIDENT(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);
            case DEV:
                return generateReportContents_DEV(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);

            case DEV_STATE:
            case DOOR_ERRORS:
            case DOOR_BATTERY_ISSUES:
            case CONTROLLER_NON_SUB_ERRORS:
            case CONTROLLER_SUB_ERRORS:
                return generateReportContents_DEV_STATE(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);

            case CRED:
                return generateReportContents_CRED(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);

            case CRED_HOLDER:
                return generateReportContents_CRED_HOLDER(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);

            case DOOR_ACCESSIBLE_BY_CRED:
                return generateReportContents_DOOR_ACCESSIBLE_BY_CRED(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);
            case CRED_WITH_ACCESS_TO_DOOR:
                return generateReportContents_CRED_WITH_ACCESS_TO_DOOR(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);
            case DOOR_ACCESSIBLE_BY_CRED_HOLDER:
                return generateReportContents_DOOR_ACCESSIBLE_BY_CRED_HOLDER(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);
            case CRED_HOLDER_WITH_ACCESS_TO_DOOR:
                return generateReportContents_CRED_HOLDER_WITH_ACCESS_TO_DOOR(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);

            case APP_AUDIT:
                return generateReportContents_APP_AUDIT(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);

            case MAIL_AUDIT:
                return generateReportContents_MAIL_AUDIT(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);

            case CRED_MUSTER:
                return generateReportContents_CRED_MUSTER(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);

            case CRED_HOLDER_MUSTER:
                return generateReportContents_CRED_HOLDER_MUSTER(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);

            case SYSTEM_STATUS:
                return generateReportContents_SYSTEM_STATUS(webAppRestrictionEnforcer, webAppSessionTracker, dbFacade, session, report);

            case ACCOUNT_STATUS:
                return generateReportContents_ACCOUNT_STATUS(webAppRestrictionEnforcer, webAppSessionTracker, dbFacade, session, report);

            case DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED:
                return generateReportContents_DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);
            case CRED_WITH_ACCESS_TO_DOOR_ACCESS_PRIV:
                return generateReportContents_CRED_WITH_ACCESS_TO_DOOR_ACCESS_PRIV(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);
            case DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER:
                return generateReportContents_DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);
            case CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV:
                return generateReportContents_CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);

            case STORAGE_LOCKER_OCCUPANCY:
                return generateReportContents_STORAGE_LOCKER_OCCUPANCY(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);

            case STORAGE_LOCKER_USAGE:
                return generateReportContents_STORAGE_LOCKER_USAGE(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);

            case DOOR:
                return generateReportContents_DOOR(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);
            case DOOR_ACCESS_PRIV:
                return generateReportContents_DOOR_ACCESS_PRIV(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);
            case SCHED:
                return generateReportContents_SCHED(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);
            case DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR:
                return generateReportContents_DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);

            default:
                // This branch looks up sort and direction for the type, so it reaches the generic
                // generator only for types that getSort() and getAsc() accept.
                return generateReportContents_Generic(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp, getSort(report.getTemplateType()), getAsc(report.getTemplateType()));
        }
    }


    /**
     * Builds the response object: the report under "instance" and its contents under
     * "instanceList". The keys "offset", "max", "count" and "countCapped" are added only when the
     * request or response actually holds a value for them.
     */
    public JSONObject toJSONObject(
            WebAppRestrictionEnforcer webAppRestrictionEnforcer, Report report, List contents,
            @CheckForNull ReportPaginationRequest paginationReq,
            @CheckForNull ReportPaginationResponse paginationResp
            )
            throws Exception
    {
        JSONObject jsonResult = new JSONObject();
        // The report itself is serialized under the same restriction enforcer as its contents.
        jsonResult.put(INSTANCE, this.toJson(report, webAppRestrictionEnforcer));
        if (paginationReq != null) {
            Integer max = paginationReq.getMax();
            Integer offset = paginationReq.getOffset();
            if (offset != null) jsonResult.put("offset", offset.intValue());
            if (max != null)  jsonResult.put("max", max.intValue());
        }
        if (paginationResp != null) {
            Integer count = paginationResp.getCount();
            if (count != null) jsonResult.put("count", count.intValue());
            Boolean countCapped = paginationResp.isCountCapped();
            if (countCapped != null) jsonResult.put("countCapped", countCapped.booleanValue());
        }
        jsonResult.put(INSTANCE_LIST, this.toJson(contents, webAppRestrictionEnforcer));
        return jsonResult;
    }

    private Object toJson(Object result, WebAppRestrictionEnforcer webAppRestrictionEnforcer) {
        // A null enforcer passes no restriction enforcer to the object model.
        Object intermediate =
                om.toIntermediate(result, webAppRestrictionEnforcer==null?null:webAppRestrictionEnforcer.getObjectModelRestrictionEnforcer());
        Object json = om.json().intermediateToJSON(intermediate);
        return json;
    }

    List generateReportContents_EVT(
            WebAppRestrictionEnforcer webAppRestrictionEnforcer,
            DbFacade dbFacade, Session session,
            Report report,
            @CheckForNull ReportPaginationRequest paginationReq,
            @CheckForNull ReportPaginationResponse paginationResp
            )
        throws Exception
    {
        // Event reports use the generic generator with their own sort and direction from getSort()
        // and getAsc().
        return generateReportContents_Generic(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp, getSort(ReportTemplateType.EVT), getAsc(ReportTemplateType.EVT));
    }

    List generateReportContents_INCIDENT(
            WebAppRestrictionEnforcer webAppRestrictionEnforcer,
            DbFacade dbFacade, Session session,
            Report report,
            @CheckForNull ReportPaginationRequest paginationReq,
            @CheckForNull ReportPaginationResponse paginationResp
    )
            throws Exception
    {
        return generateReportContents_Generic(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp, getSort(ReportTemplateType.INCIDENT), getAsc(ReportTemplateType.INCIDENT));
    }

    List generateReportContents_DEV(
            WebAppRestrictionEnforcer webAppRestrictionEnforcer,
            DbFacade dbFacade, Session session,
            Report report,
            @CheckForNull ReportPaginationRequest paginationReq,
            @CheckForNull ReportPaginationResponse paginationResp
    )
            throws Exception
    {
        return generateReportContents_Generic(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp, getSort(ReportTemplateType.DEV), getAsc(ReportTemplateType.DEV));
    }

    /**
     * Lists viewable devices that match the report parameters and their state conditions. Each one
     * becomes an element carrying its device, location, account and state references.
     */
    List generateReportContents_DEV_STATE(
            WebAppRestrictionEnforcer webAppRestrictionEnforcer,
            DbFacade dbFacade, Session session,
            Report report,
            @CheckForNull ReportPaginationRequest paginationReq,
            @CheckForNull ReportPaginationResponse paginationResp
    )
            throws Exception
    {
        // All five device-state variants share the DEV_STATE sort and direction, so getSort() and
        // getAsc() must stay identical across those cases or this method silently orders some of
        // them differently.
        String sort = getSort(ReportTemplateType.DEV_STATE);
        // Auto-unboxing throws NullPointerException if getAsc() returns null, so DEV_STATE must
        // keep a non-null direction in getAsc().
        boolean asc = getAsc(ReportTemplateType.DEV_STATE);

        Class domainClass = Dev.class;
        ClassMeta cm = om.findByPojoClass(domainClass);
        // Fails fast when the object model has no metadata for Dev, before any query is built.
        if (cm == null) throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
        if (webAppRestrictionEnforcer != null) {
            // The class-level view check runs before any query, so a caller without view rights
            // gets ForbiddenException and no data is read.
            if (!webAppRestrictionEnforcer.allowViewClass(domainClass)) throw new ForbiddenException();
        }

        CriteriaBuilder criteriaBuilder = DbFacade.createCriteriaBuilder(session, cm.getPojoClass());
        if (webAppRestrictionEnforcer != null) {
            criteriaBuilder = webAppRestrictionEnforcer.viewableCriteria(criteriaBuilder, cm.getPojoClass());
        }

        ReportParams reportParams = report.getParams();
        reportParamsToCriteria(reportParams, criteriaBuilder.getCriteria());

        // Ordering is case-insensitive, so names differing only in case sort together.
        criteriaBuilder.getCriteria().addOrder(
                (asc? Order.asc(sort) : Order.desc(sort)).ignoreCase()
        );

        // This code *cannot* use applyPaginationReq() here.
        // Instead, the pagination request is applied later,
        // to the list after it was trimmed by passReportParamsRestrictions_DEV_STATE()

        List<Dev> listResult = (webAppRestrictionEnforcer != null)? webAppRestrictionEnforcer.viewableSublist(criteriaBuilder.list()) : criteriaBuilder.list();

        // list all devStateRecords
        Set<Integer> devUnidsForStateLookup = new HashSet<>();
        for(Dev dev : listResult) devUnidsForStateLookup.add(dev.getUnid());

        Map<Integer, DevStateRecord> devStateRecordsByUnid = dbFacade.getDevStateRecords(session, devUnidsForStateLookup);

        List<DevStateReportContentElement> filteredListResult = new ArrayList<>();

        for(Dev dev:listResult) {
            // The generic report-parameter check runs first; only devices that pass it are tested
            // against their state.
            if (!passReportParamsRestrictions(dev, reportParams)) continue;

            // A device with no stored state yields null here, and that null is passed on to the
            // state filter and left off the element.
            DevStateRecord devStateRecord = devStateRecordsByUnid.get(dev.getUnid());
            if (!passReportParamsRestrictions_DEV_STATE(dev, devStateRecord, reportParams)) continue;

            DevStateReportContentElement e = new DevStateReportContentElement();
            e.setEvtDevRef(new EvtDevRef(dev));
            // Location and account references are set only when the device has them, so either may
            // be absent from an element.
            if (dev.getLoc() != null) e.setEvtLocRef(new EvtLocRef(dev.getLoc()));
            if (dev.getAccount() != null) e.setEvtAccountRef(new EvtAccountRef(dev.getAccount()));
            if (devStateRecord != null) e.setDevState(devStateRecord.getDevState());

            filteredListResult.add(e);
        }

        // The count is taken from the filtered list before paging, so it reports every matching
        // device, not just the size of the returned page.
        if (paginationResp != null) paginationResp.setCount(filteredListResult.size());

        // Paging runs only after both filter passes; paging earlier would leave pages short and
        // make offsets skip matching devices.
        List<DevStateReportContentElement> result = applyPaginationReq(filteredListResult, paginationReq);
        return result;
    }


    List generateReportContents_CRED(
            WebAppRestrictionEnforcer webAppRestrictionEnforcer,
            DbFacade dbFacade, Session session,
            Report report,
            @CheckForNull ReportPaginationRequest paginationReq,
            @CheckForNull ReportPaginationResponse paginationResp
    )
            throws Exception
    {
        return generateReportContents_Generic(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp, getSort(ReportTemplateType.CRED), getAsc(ReportTemplateType.CRED));
    }

    List generateReportContents_CRED_HOLDER(
            WebAppRestrictionEnforcer webAppRestrictionEnforcer,
            DbFacade dbFacade, Session session,
            Report report,
            @CheckForNull ReportPaginationRequest paginationReq,
            @CheckForNull ReportPaginationResponse paginationResp
    )
            throws Exception
    {
        return generateReportContents_Generic(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp, getSort(ReportTemplateType.CRED_HOLDER), getAsc(ReportTemplateType.CRED_HOLDER));
    }


}
