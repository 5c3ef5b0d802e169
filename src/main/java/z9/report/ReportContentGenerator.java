/*
 * Turns a saved report definition into result rows and then into JSON. generateReportContents
 * switches on the report's template type and hands off to one generator per type. Most plain list
 * types go through generateReportContents_Generic, which queries with Hibernate criteria, narrows
 * rows by the optional web-app restriction enforcer and by the report params in Java, and caps the
 * result at 1000 rows. The access, muster and storage-locker generators combine several queries
 * per report, and the two status generators count devices by their live state records. Most list
 * generators finish by setting the total on the pagination response and slicing with
 * applyPaginationReq; toJSONObject then wraps the report, the pagination echo and the rows into
 * one JSON object.
 */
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
import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTime;
import z9.drivers.access.AccessDeniedReason;
import z9.drivers.access.DerivedDoorAccessRestrictions;
import z9.drivers.access.DoorAccessTransaction;
import z9.om.cred.Cred;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.credholder.CredHolder;
import z9.om.dev.types.Door;
import z9.om.report.CredHolderReportParams;
import z9.om.report.CredReportParams;
import z9.om.report.DevReportParams;
import z9.om.report.ReportParamsType;
import java.util.Date;
import z9.drivers.access.RestrictionEvaluator;
import z9.om.api.report.CredHolderMusterReportContentElement;
import z9.om.api.report.CredMusterReportContentElement;
import z9.om.api.report.StorageLockerOccupancyReportContentElement;
import z9.om.cred.priv.PrivType;
import z9.om.cred.priv.PrivTypeRestriction;
import z9.om.dev.DevUse;
import z9.om.dev.GeneralDevRestriction;
import z9.om.evt.DateTimeRestriction;
import z9.om.evt.Evt;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtRestriction;
import z9.om.evt.EvtSubCode;
import z9.om.report.CredHolderMusterReportParams;
import z9.om.report.CredMusterReportParams;
import z9.util.Logging;
import java.util.HashMap;
import java.util.TreeSet;
import z9.om.api.report.ReportStorageLockerRef;
import z9.om.api.report.StorageLockerUsageReportContentElement;
import z9.om.api.report.SystemStatusReportContent_ControllerStats;
import z9.om.api.report.SystemStatusReportContent_DoorStats;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.BatteryState;
import z9.om.dev.state.CommState;
import z9.om.dev.state.PowerState;
import z9.om.dev.state.TamperState;
import z9.om.dev.types.DoorModeType;
import z9.om.report.StorageLockerUsageReportParams;
import z9.util.Dates;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import org.hibernate.SQLQuery;
import org.hibernate.criterion.Projections;
import org.hibernate.exception.SQLGrammarException;
import org.joda.time.DateTimeZone;
import z9.brand.BrandedHooksSingleton;
import z9.config.DbMaintenanceDriverConfig;
import z9.db.commondata.CommonCreds;
import z9.db.commondata.CommonDoorModes;
import z9.license.LicenseFacade;
import z9.om.Account;
import z9.om.AccountType;
import z9.om.Node;
import z9.om.ObjPropertyAuto;
import z9.om.api.ApiSessionSummary;
import z9.om.api.LicenseContent;
import z9.om.api.report.SystemStatusReportContent;
import z9.om.cred.UserWithEncryptedPass;
import z9.om.cred.priv.AppPrivRole;
import z9.om.cred.priv.app.permissions.AdminPermission;
import z9.om.cred.priv.app.permissions.DataPermission;
import z9.om.dev.DevType;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.MaskingState;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.evt.EvtPartitionRef;
import z9.om.report.SystemStatusReportParams;
import z9.presentation.SoftwareVersion;
import z9.util.FileComparator_ByLastModified;
import z9.util.NullSafe;
import z9.om.AccountRestriction;
import z9.om.PartitionRestriction;
import z9.om.api.report.AccountStatusReportContentElement;
import z9.om.report.AccountStatusReportParams;
import z9.config.Z9DaemonConfigIO;
import z9.om.cred.priv.PrivBinding;
import z9.om.report.PrivReportParams;
import z9.om.audit.Audit;
import z9.om.cred.priv.Priv;
import z9.om.incident.Incident;
import z9.om.report.AuditReportParams;
import z9.om.report.DevStateReportParams;
import z9.om.report.EvtReportParams;
import z9.om.report.IncidentReportParams;

/**
 * Builds report contents: maps each report template type to its sort and order, dispatches report
 * generation to the matching generator, and produces the JSON result for a report.
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class ReportContentGenerator {
    private final static Logger logger = LogManager.getLogger(ReportContentGenerator.class);
    private final static OneShotLogger oneShotLogger = new OneShotLogger(logger);

    /**
     * Keys of the JSON object built by toJSONObject: the report itself goes under INSTANCE and the
     * generated rows go under INSTANCE_LIST.
     */
    static final String INSTANCE = "instance";
    static final String INSTANCE_LIST = "instanceList";
    /**
     * SQL condition that createOptimizedDevQuery appends to pick monitored sub-controllers. It is
     * built once when the class loads, so DbFacade's monitored dev-mod set must already be filled
     * at that point, and later changes to that set are not reflected in this string.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final static String MONITORED_SUB_CONTROLLER_SQL_AND = buildMonitoredSubControllerSqlAnd();

    /**
     * Supplies the device state record cache, the daemon config (node id, node uuid, driver
     * config) and the command line used by the status reports and by getDbMaintenanceDriverConfig.
     */
    private final Z9DaemonGlobals daemonGlobals;
    /**
     * Object model used to resolve a template's output class to its ClassMeta and to turn results
     * into JSON.
     */
    private final ObjectModel om;

    static final int REPORT_ROW_HARD_MAX = 1000;
    /**
     * Look-back window for both muster reports. A cred or holder appears only if it has a
     * qualifying access event with hwTime strictly after now minus this many hours; a report run
     * at 10:00 considers events after 10:00 the day before.
     */
    static final int MUSTER_WINDOW_HOURS = 24;


    /**
     * Builds the condition from enum ordinals because the native queries in
     * createOptimizedDevQuery compare the stored integer columns directly. With a sub-type ordinal
     * of 3 and dev-mod ordinals 5 and 8 the result reads devSubType=3 and devMod in (5,8).
     * Reordering either enum changes what this string matches. The criteria paths in the status
     * reports express the same filter with the enum values themselves.
     */
    private static String buildMonitoredSubControllerSqlAnd() {
        StringBuilder sb = new StringBuilder();
        sb.append("devSubType=").append(DevSubType.IO_CONTROLLER_SUB.ordinal());
        sb.append(" and devMod in (");
        {
            // Puts a comma before every dev-mod ordinal except the first, so two modes give a list
            // such as 5,8.
            boolean first = true;
            for (DevMod dm : DbFacade.MONITORED_SUB_CONTROLLER_DEV_MODS.getDevMods()) {
                if ( ! first) sb.append(',');
                sb.append(dm.ordinal());
                first = false;
            }
        }
        sb.append(')');

        return sb.toString();
    }


    /**
     * Stores both collaborators for the generators; no queries or other work happen at
     * construction.
     */
    public ReportContentGenerator(@NonNull Z9DaemonGlobals daemonGlobals, @NonNull ObjectModel om) {
        this.om = om;
        this.daemonGlobals = daemonGlobals;
    }

    /* Note: any change to this method should probably also include a corresponding change in getAsc() */
    @CheckForNull
    public static String getSort(@NonNull ReportTemplateType reportTemplateType) {
        // Default sort property per template type, read by the generic path, the DEV_STATE path
        // and ACCOUNT_STATUS. Event, incident and audit reports sort by unid, every other listed
        // list type by name, and reports that build their own rows return null. Any type routed
        // through generateReportContents needs a case here, because an unlisted type throws
        // IllegalArgumentException rather than falling back to a default.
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

            // No single sort property: the muster and storage locker generators order by name
            // inside their own queries, and the system status report is a single summary row.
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
        // Default direction paired with getSort, returned boxed so that null can mean no natural
        // order. Unid-sorted types (events, incidents, audits) run descending, so the highest unid
        // comes first; every name-sorted type runs ascending. Callers that hold the result in a
        // primitive boolean, as the DEV_STATE generator and the generic callers do, unbox it, so a
        // type that returns null here must not be routed to them.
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

            // Null for the muster, system status and storage locker types, matching the null sort
            // property in getSort.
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
        // Routes on the stored template type to its generator. Most branches pass both pagination
        // objects through; SYSTEM_STATUS and ACCOUNT_STATUS take the session tracker instead and
        // return their rows without any pagination slicing or count.
        switch(report.getTemplateType())
        {
            case EVT:
                return generateReportContents_EVT(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);
            case INCIDENT:
                return generateReportContents_INCIDENT(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);
            case DEV:
                return generateReportContents_DEV(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp);

            // Five device-state template types share one generator. That generator always queries
            // Dev and sorts with the DEV_STATE defaults, so any difference between these types has
            // to come from the report params they carry.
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

            // The status reports get the session tracker so the system report can count connected
            // clients; the enforcer may be null for both.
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

            // Reached only by template types not listed above. getSort and getAsc throw
            // IllegalArgumentException for any type they do not list, so a new template type needs
            // entries there before it can run through this default.
            default:
                return generateReportContents_Generic(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp, getSort(report.getTemplateType()), getAsc(report.getTemplateType()));
        }
    }


    public JSONObject toJSONObject(
            WebAppRestrictionEnforcer webAppRestrictionEnforcer, Report report, List contents,
            @CheckForNull ReportPaginationRequest paginationReq,
            @CheckForNull ReportPaginationResponse paginationResp
            )
            throws Exception
    {
        // Builds the response envelope: the serialized report under INSTANCE, offset and max
        // echoed from the request, the total count and cap flag from the response, and the
        // serialized rows under INSTANCE_LIST. Each pagination value is written only when
        // non-null, so a client sees count without countCapped for every generator except the
        // generic one, which is the only path that sets the flag.
        JSONObject jsonResult = new JSONObject();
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
        // Rows are serialized through the same restriction-aware conversion as the report, using
        // the enforcer passed in here.
        jsonResult.put(INSTANCE_LIST, this.toJson(contents, webAppRestrictionEnforcer));
        return jsonResult;
    }

    private Object toJson(Object result, WebAppRestrictionEnforcer webAppRestrictionEnforcer) {
        // Two-step conversion: the object model first turns the value, a single object or a list,
        // into an intermediate form, handing it the enforcer's object-model restriction enforcer;
        // then that form is rendered as JSON. A null web-app enforcer passes null as the
        // restriction enforcer.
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
        // Event reports are plain lists through the generic path, sorted by unid descending so the
        // highest unid comes first.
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
        // Same as events: generic path, unid descending.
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
        // Device list through the generic path, name ascending and case-insensitive.
        return generateReportContents_Generic(webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp, getSort(ReportTemplateType.DEV), getAsc(ReportTemplateType.DEV));
    }

    /**
     * Lists devices together with their current state. Devices come from one criteria query, their
     * state records from one bulk lookup, and both the general device restriction and the compound
     * state restriction are then applied in Java before the list is counted and sliced. Unlike the
     * generic path there is no 1000-row cap, so every matching device is loaded.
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
        // Always the DEV_STATE defaults, whichever of the five device-state template types routed
        // here; getAsc returns true for DEV_STATE, so the unboxing cannot meet null.
        String sort = getSort(ReportTemplateType.DEV_STATE);
        boolean asc = getAsc(ReportTemplateType.DEV_STATE);

        // The query targets Dev regardless of the template's output type; the rows handed back are
        // DevStateReportContentElement objects built further down.
        Class domainClass = Dev.class;
        ClassMeta cm = om.findByPojoClass(domainClass);
        if (cm == null) throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
        // With an enforcer the user must be allowed to view Dev at all, otherwise
        // ForbiddenException ends the request before any query runs; with no enforcer the check is
        // skipped.
        if (webAppRestrictionEnforcer != null) {
            if (!webAppRestrictionEnforcer.allowViewClass(domainClass)) throw new ForbiddenException();
        }

        // The enforcer may hand back a different builder carrying its view restrictions, so the
        // returned builder is the one used from here on.
        CriteriaBuilder criteriaBuilder = DbFacade.createCriteriaBuilder(session, cm.getPojoClass());
        if (webAppRestrictionEnforcer != null) {
            criteriaBuilder = webAppRestrictionEnforcer.viewableCriteria(criteriaBuilder, cm.getPojoClass());
        }

        ReportParams reportParams = report.getParams();
        // Adds the params' SQL restriction to the same criteria; for DEV_STATE params this is only
        // the general device restriction, while the state restriction is tested in Java below
        // against state records that this query does not load.
        reportParamsToCriteria(reportParams, criteriaBuilder.getCriteria());

        // Case-insensitive order, so a name such as alpha sorts before Bravo instead of after it.
        criteriaBuilder.getCriteria().addOrder(
                (asc? Order.asc(sort) : Order.desc(sort)).ignoreCase()
        );

        // This code *cannot* use applyPaginationReq() here.
        // Instead, the pagination request is applied later,
        // to the list after it was trimmed by passReportParamsRestrictions_DEV_STATE()

        List<Dev> listResult = (webAppRestrictionEnforcer != null)? webAppRestrictionEnforcer.viewableSublist(criteriaBuilder.list()) : criteriaBuilder.list();

        // list all devStateRecords
        Set<Integer> devUnidsForStateLookup = new HashSet<>();
        // Collects every candidate unid first so the state records come back in one lookup instead
        // of one query per device.
        for(Dev dev : listResult) devUnidsForStateLookup.add(dev.getUnid());

        // Maps device unid to its state record; a device with no record maps to null and is still
        // evaluated below with a null state.
        Map<Integer, DevStateRecord> devStateRecordsByUnid = dbFacade.getDevStateRecords(session, devUnidsForStateLookup);

        List<DevStateReportContentElement> filteredListResult = new ArrayList<>();

        for(Dev dev:listResult) {
            // Applies the params' restriction in Java as well as in SQL. Params, when present,
            // must be of type DEV_STATE: a DEV or other type is judged here, but the DEV_STATE
            // check that follows throws IllegalArgumentException for it.
            if (!passReportParamsRestrictions(dev, reportParams)) continue;

            DevStateRecord devStateRecord = devStateRecordsByUnid.get(dev.getUnid());
            // Tests the compound state restriction against this device's current state; a device
            // without a state record is tested with a null state, so whether it is kept depends on
            // how the evaluator treats null.
            if (!passReportParamsRestrictions_DEV_STATE(dev, devStateRecord, reportParams)) continue;

            DevStateReportContentElement e = new DevStateReportContentElement();
            e.setEvtDevRef(new EvtDevRef(dev));
            if (dev.getLoc() != null) e.setEvtLocRef(new EvtLocRef(dev.getLoc()));
            if (dev.getAccount() != null) e.setEvtAccountRef(new EvtAccountRef(dev.getAccount()));
            // The element always carries the device reference; location, account and state are set
            // only when present and are left unset otherwise.
            if (devStateRecord != null) e.setDevState(devStateRecord.getDevState());

            filteredListResult.add(e);
        }

        // The count is taken after all Java filtering and before slicing, so it reports every
        // matching device: 37 matches with max 10 give count 37 and 10 rows. No cap flag is set on
        // this path.
        if (paginationResp != null) paginationResp.setCount(filteredListResult.size());

        List<DevStateReportContentElement> result = applyPaginationReq(filteredListResult, paginationReq);
        return result;
    }


    /**
     * Credential list through the generic path, name ascending.
     */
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

    /**
     * Cred holder list through the generic path, name ascending.
     */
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



    /**
     * DOOR_ACCESSIBLE_BY_CRED
     */
    List /*Door*/ generateReportContents_DOOR_ACCESSIBLE_BY_CRED(@NonNull WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                                                       DbFacade dbFacade, Session session, Report report,
                                                       @CheckForNull ReportPaginationRequest paginationReq, @CheckForNull ReportPaginationResponse paginationResp) throws Exception {
        // Lists doors that at least one matching cred can open at this moment. Creds are narrowed
        // by the CRED params; doors are every door the user may view, with no param filter. Each
        // door is tested against each cred with the live access computation until the first grant,
        // so cost grows as doors times creds: 200 doors and 50 creds can mean 10,000 computations
        // when few creds grant. The enforcer is marked non-null here and used without a check.
        boolean asc = true;
        String sort = "name";
        // The report reads creds to decide access to doors, so both classes must be viewable;
        // either one missing throws ForbiddenException before any query.
        if (!webAppRestrictionEnforcer.allowViewClass(Cred.class)) {
            throw new ForbiddenException();
        }
        if (!webAppRestrictionEnforcer.allowViewClass(Door.class)) {
            throw new ForbiddenException();
        }
        ReportParams reportParams = report.getParams();
        CredReportParams credReportParams;
        // setup
        if (reportParams != null) {
            // Params, when present, must be CRED params, otherwise IllegalArgumentException;
            // absent params become a default CredReportParams whose general cred restriction feeds
            // the cred query.
            if (reportParams.getType() != ReportParamsType.CRED) {
                throw new IllegalArgumentException("Expected ReportParamsType.CRED: " + reportParams.getType());
            }
            credReportParams = ObjectModel.proxySafeCast(reportParams, CredReportParams.class);
        } else {
            credReportParams = new CredReportParams();
        }
        // Cred results, criteria
        CriteriaBuilder criteriaBuilder_Cred = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, Cred.class), Cred.class);
        criteriaBuilder_Cred.getCriteria().addOrder(Order.asc("name").ignoreCase());
        // The params' general cred restriction narrows the viewable, name-ordered cred query in
        // SQL.
        DbFacade.restrictionToCriteria_Cred(credReportParams.getGeneralCredRestriction(), criteriaBuilder_Cred.getCriteria());
        // Cred results, apply restrictions
        List<Cred> listResult_Cred = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Cred.list());
        List<Cred> filteredListResult_Cred = new ArrayList<>();
        // The Java check is expected to agree with the SQL restriction; a cred that fails it is
        // logged as an error and dropped rather than stopping the report.
        for (Cred cred : listResult_Cred) {
            if (!passReportParamsRestrictions(cred, reportParams)) {
                logger.error("Cred should have been filtered out by criteria");
                continue;
            }
            filteredListResult_Cred.add(cred);
        }
        // Door results, criteria
        CriteriaBuilder criteriaBuilder_Door = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, Door.class), Door.class);
        // All viewable doors in name order; this order is the order of the returned rows, since
        // doors are kept or skipped in sequence.
        criteriaBuilder_Door.getCriteria().addOrder(Order.asc("name").ignoreCase());
        // Door results, get the sublist
        List<Door> listResult_Door = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Door.list());
        List<Door> filteredListResult_Door = new ArrayList<>();
        // With no cred left no door can qualify, so the access loop is skipped and the result is
        // empty.
        if (!filteredListResult_Cred.isEmpty()) {
            for (Door door : listResult_Door) {
                boolean access = false;
                for (Cred cred : filteredListResult_Cred) {
                    // A fresh restriction holder and reason list for each cred and door pair,
                    // since both are passed in to be filled by the computation; sharing them would
                    // carry one pair's output into the next.
                    DerivedDoorAccessRestrictions derivedDoorAccessRestrictions = new DerivedDoorAccessRestrictions();
                    List<AccessDeniedReason> accessDeniedReasons = new ArrayList<>();
                    // True when the cred may open the door at the current moment, evaluated with
                    // the EXPIRES_ONLY application mode. The first granting cred ends the inner
                    // loop for this door.
                    if (DoorAccessTransaction.computeDerivedDoorAccessRestrictions(
                            cred,
                            door,
                            derivedDoorAccessRestrictions,
                            new DateTime(),
                            DerivedDoorAccessRestrictions.EffectiveExpiresApplication.EXPIRES_ONLY,
                            accessDeniedReasons)) {
                        access = true;
                        break;
                    }
                    // Logs the first denial reason for each refused pair; this relies on a refused
                    // computation leaving at least one reason in the list, otherwise get(0)
                    // throws.
                    logger.debug("Door: " + door.getName() + " cred: " + cred.getName() + " accessDeniedReason: " + accessDeniedReasons.get(0));
                }
                if (access) {
                    filteredListResult_Door.add(door);
                }
            }
        }
        if (paginationResp != null) {
            paginationResp.setCount(filteredListResult_Door.size());
        }
        // The count is the full number of qualifying doors before offset and max are applied.
        return applyPaginationReq(filteredListResult_Door, paginationReq);
    }

    /**
     * CRED_WITH_ACCESS_TO_DOOR
     */
    List /*Cred*/ generateReportContents_CRED_WITH_ACCESS_TO_DOOR(WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                                                                  DbFacade dbFacade, Session session, Report report,
                                                                  @CheckForNull ReportPaginationRequest paginationReq, @CheckForNull ReportPaginationResponse paginationResp) throws Exception {
        // Mirror of the previous report: doors are narrowed by the DEV params, then every viewable
        // cred is tested against them and kept if it can open at least one selected door at the
        // current time. The cost again grows as creds times doors.
        boolean asc = true;
        String sort = "name";
        if (!webAppRestrictionEnforcer.allowViewClass(Cred.class)) {
            throw new ForbiddenException();
        }
        if (!webAppRestrictionEnforcer.allowViewClass(Door.class)) {
            throw new ForbiddenException();
        }
        ReportParams reportParams = report.getParams();
        DevReportParams devReportParams;
        // setup
        if (reportParams != null) {
            // Only DEV params are accepted here; absent params default to a new DevReportParams.
            if (reportParams.getType() != ReportParamsType.DEV) {
                throw new IllegalArgumentException("Expected ReportParamsType.DEV: " + reportParams.getType());
            }
            devReportParams = ObjectModel.proxySafeCast(reportParams, DevReportParams.class);
        } else {
            devReportParams = new DevReportParams();
        }
        // Door results, criteria
        CriteriaBuilder criteriaBuilder_Door = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, Door.class), Door.class);
        criteriaBuilder_Door.getCriteria().addOrder(Order.asc("name").ignoreCase());
        // The params' general device restriction narrows the door query in SQL.
        DbFacade.restrictionToCriteria_Dev(devReportParams.getGeneralDevRestriction(), criteriaBuilder_Door.getCriteria());
        // Door results, get the sublist
        List<Door> listResult_Door = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Door.list());
        // Door results, apply restrictions
        List<Door> filteredListResult_Door = new ArrayList<>();
        for (Door door : listResult_Door) {
            // Expected to agree with the SQL restriction; a door failing the Java check is logged
            // and dropped.
            if (!passReportParamsRestrictions(door, reportParams)) {
                logger.error("Door should have been filtered out by criteria");
                continue;
            }
            filteredListResult_Door.add(door);
        }
        // Cred results, criteria
        CriteriaBuilder criteriaBuilder_Cred = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, Cred.class), Cred.class);
        // Every viewable cred is a candidate; the params do not narrow creds in this report.
        criteriaBuilder_Cred.getCriteria().addOrder(Order.asc("name").ignoreCase());
        // Cred results, get the sublist
        List<Cred> listResult_Cred = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Cred.list());
        List<Cred> filteredListResult_Cred = new ArrayList<>();
        // No selected door means no cred can qualify, so the result is empty.
        if (!filteredListResult_Door.isEmpty()) {
            for (Cred cred : listResult_Cred) {
                boolean access = false;
                for (Door door : filteredListResult_Door) {
                    DerivedDoorAccessRestrictions derivedDoorAccessRestrictions = new DerivedDoorAccessRestrictions();
                    List<AccessDeniedReason> accessDeniedReasons = new ArrayList<>();
                    // Live access check for this pair at the current time; the first door the cred
                    // can open is enough to keep it.
                    if (DoorAccessTransaction.computeDerivedDoorAccessRestrictions(
                            cred,
                            door,
                            derivedDoorAccessRestrictions,
                            new DateTime(),
                            DerivedDoorAccessRestrictions.EffectiveExpiresApplication.EXPIRES_ONLY,
                            accessDeniedReasons)) {
                        access = true;
                        break;
                    }
                    // Logs the first denial reason, relying on a refused computation leaving at
                    // least one reason.
                    logger.debug("Door: " + door.getName() + " cred: " + cred.getName() + " accessDeniedReason: " + accessDeniedReasons.get(0));
                }
                if (access) {
                    filteredListResult_Cred.add(cred);
                }
            }
        }
        if (paginationResp != null) {
            paginationResp.setCount(filteredListResult_Cred.size());
        }
        // Count covers every qualifying cred before slicing.
        return applyPaginationReq(filteredListResult_Cred, paginationReq);
    }

    /**
     * DOOR_ACCESSIBLE_BY_CRED_HOLDER
     */
    List /*Door*/ generateReportContents_DOOR_ACCESSIBLE_BY_CRED_HOLDER(WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                                                                        DbFacade dbFacade, Session session, Report report,
                                                                        @CheckForNull ReportPaginationRequest paginationReq, @CheckForNull ReportPaginationResponse paginationResp) throws Exception {
        // Expands each matching cred holder into its creds, then keeps each door that any of those
        // creds can open now. All holders' creds are pooled, so the result lists doors open to any
        // selected holder, not per holder.
        boolean asc = true;
        String sort = "name";
        // Holder and door classes must both be viewable, else ForbiddenException before any query.
        if (!webAppRestrictionEnforcer.allowViewClass(CredHolder.class)) {
            throw new ForbiddenException();
        }
        if (!webAppRestrictionEnforcer.allowViewClass(Door.class)) {
            throw new ForbiddenException();
        }
        ReportParams reportParams = report.getParams();
        CredHolderReportParams credHolderReportParams;
        // setup
        if (reportParams != null) {
            // Only CRED_HOLDER params are accepted; absent params default to a new
            // CredHolderReportParams.
            if (reportParams.getType() != ReportParamsType.CRED_HOLDER) {
                throw new IllegalArgumentException("Expected ReportParamsType.CRED_HOLDER: " + reportParams.getType());
            }
            credHolderReportParams = ObjectModel.proxySafeCast(reportParams, CredHolderReportParams.class);
        } else {
            credHolderReportParams = new CredHolderReportParams();
        }
        // CredHolder results, criteria
        CriteriaBuilder criteriaBuilder_CredHolder = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, CredHolder.class), CredHolder.class);
        criteriaBuilder_CredHolder.getCriteria().addOrder(Order.asc("name").ignoreCase());
        // The params' general holder restriction narrows the holder query in SQL.
        DbFacade.restrictionToCriteria_CredHolder(credHolderReportParams.getGeneralCredHolderRestriction(), criteriaBuilder_CredHolder.getCriteria());
        // CredHolder results, get the sublist
        List<CredHolder> listResult_CredHolder = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_CredHolder.list());
        List<Cred> filteredListResult_Cred = new ArrayList<>();
        // apply restrictions
        for (CredHolder credHolder : listResult_CredHolder) {
            // A holder failing the Java re-check is logged and dropped along with all of its
            // creds.
            if (!passReportParamsRestrictions(credHolder, reportParams)) {
                logger.error("CredHolder should have been filtered out by criteria");
                continue;
            }
            // Every cred of a kept holder joins the pool; a holder with no creds adds nothing and
            // so cannot make any door qualify.
            for (Cred cred : credHolder.getCreds()) {
                filteredListResult_Cred.add(cred);
            }
        }
        // Door results, criteria
        CriteriaBuilder criteriaBuilder_Door = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, Door.class), Door.class);
        // All viewable doors in name order, untouched by the params.
        criteriaBuilder_Door.getCriteria().addOrder(Order.asc("name").ignoreCase());
        // Door results, get the sublist
        List<Door> listResult_Door = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Door.list());
        List<Door> filteredListResult_Door = new ArrayList<>();
        // An empty cred pool means no door can qualify.
        if (!filteredListResult_Cred.isEmpty()) {
            for (Door door : listResult_Door) {
                boolean access = false;
                for (Cred cred : filteredListResult_Cred) {
                    DerivedDoorAccessRestrictions derivedDoorAccessRestrictions = new DerivedDoorAccessRestrictions();
                    List<AccessDeniedReason> accessDeniedReasons = new ArrayList<>();
                    if (DoorAccessTransaction.computeDerivedDoorAccessRestrictions(
                            cred,
                            door,
                            derivedDoorAccessRestrictions,
                            new DateTime(),
                            DerivedDoorAccessRestrictions.EffectiveExpiresApplication.EXPIRES_ONLY,
                            accessDeniedReasons)) {
                        access = true;
                        break;
                    }
                    // Logs the first denial reason, relying on a refused computation leaving at
                    // least one reason.
                    logger.debug("Door: " + door.getName() + " cred: " + cred.getName() + " accessDeniedReason: " + accessDeniedReasons.get(0));
                }
                if (access) {
                    filteredListResult_Door.add(door);
                }
            }
        }
        if (paginationResp != null) {
            paginationResp.setCount(filteredListResult_Door.size());
        }
        // Count covers every qualifying door before slicing.
        return applyPaginationReq(filteredListResult_Door, paginationReq);
    }

    /**
     * CRED_HOLDER_WITH_ACCESS_TO_DOOR
     */
    List /*CredHolder*/ generateReportContents_CRED_HOLDER_WITH_ACCESS_TO_DOOR(WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                                                                               DbFacade dbFacade, Session session, Report report,
                                                                               @CheckForNull ReportPaginationRequest paginationReq, @CheckForNull ReportPaginationResponse paginationResp) throws Exception {
        // Two-stage search. SQL first narrows holders to those with a priv binding tied to the
        // selected doors, either through a door access priv with an element on one of the doors or
        // through a binding naming one of the doors directly as devAsDoorAccessPriv. Then each
        // surviving holder's creds run through the live access computation against the selected
        // doors. A holder must pass both stages to be listed.
        boolean asc = true;
        String sort = "name";
        if (!webAppRestrictionEnforcer.allowViewClass(CredHolder.class)) {
            throw new ForbiddenException();
        }
        if (!webAppRestrictionEnforcer.allowViewClass(Door.class)) {
            throw new ForbiddenException();
        }
        ReportParams reportParams = report.getParams();
        DevReportParams devReportParams;
        // setup
        if (reportParams != null) {
            // Only DEV params are accepted; absent params default to a new DevReportParams.
            if (reportParams.getType() != ReportParamsType.DEV) {
                throw new IllegalArgumentException("Expected ReportParamsType.DEV: " + reportParams.getType());
            }
            devReportParams = ObjectModel.proxySafeCast(reportParams, DevReportParams.class);
        } else {
            devReportParams = new DevReportParams();
        }
        // Door results, criteria
        CriteriaBuilder criteriaBuilder_Door = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, Door.class), Door.class);
        criteriaBuilder_Door.getCriteria().addOrder(Order.asc("name").ignoreCase());
        // The params' general device restriction narrows the door query in SQL.
        DbFacade.restrictionToCriteria_Dev(devReportParams.getGeneralDevRestriction(), criteriaBuilder_Door.getCriteria());
        // Door results, get the sublist
        List<Door> listResult_Door = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Door.list());
        // Door results, apply restrictions
        List<Door> filteredListResult_Door = new ArrayList<>();
        for (Door door : listResult_Door) {
            // A door failing the Java re-check is logged and dropped.
            if (!passReportParamsRestrictions(door, reportParams)) {
                logger.error("Door should have been filtered out by criteria");
                continue;
            }
            filteredListResult_Door.add(door);
        }
        // Stops when no door survives, returning an empty list without running the priv and holder
        // queries, whose in-restrictions would otherwise receive an empty unid set.
        if (filteredListResult_Door.isEmpty()) {
            return new ArrayList();
        }
        // DoorAccessPriv results, criteria
        CriteriaBuilder criteriaBuilder_DoorAccessPriv = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, DoorAccessPriv.class), DoorAccessPriv.class);
        // Joins each priv to its elements and keeps privs with an element whose door is one of the
        // selected doors; a priv matching through several elements can come back more than once,
        // which does no harm because only its unid goes into a set below.
        Criteria doorAccessPrivElementsCriteria = criteriaBuilder_DoorAccessPriv.getCriteria().createCriteria("elements");
        doorAccessPrivElementsCriteria.add(Restrictions.in("door.unid", DbFacade.unidSet(filteredListResult_Door)));
        criteriaBuilder_DoorAccessPriv.getCriteria().addOrder(Order.asc("name").ignoreCase());
        // DoorAccessPriv results, get the sublist
        List<DoorAccessPriv> listResult_DoorAccessPriv = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_DoorAccessPriv.list());
        // CredHolder results, criteria
        CriteriaBuilder criteriaBuilder_CredHolder = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, CredHolder.class), CredHolder.class);
        // Joins holders to their priv bindings so the restriction below filters on binding
        // properties; a holder with several matching bindings can come back more than once.
        Criteria privBindingsCriteria = criteriaBuilder_CredHolder.getCriteria().createCriteria("privBindings");
        if (listResult_DoorAccessPriv.isEmpty()) {
            // No DoorAccessPrivs found, so restrict by devAsDoorAccessPriv only.
            privBindingsCriteria.add(Restrictions.in("devAsDoorAccessPriv.unid", DbFacade.unidSet(filteredListResult_Door)));
        } else {
            // A binding qualifies if its priv is one of the privs found above or it names one of
            // the selected doors directly; the branch above drops the priv test when no privs were
            // found, so neither in-restriction gets an empty set.
            privBindingsCriteria.add(Restrictions.or(Restrictions.in("priv.unid", DbFacade.unidSet(listResult_DoorAccessPriv)), Restrictions.in("devAsDoorAccessPriv.unid", DbFacade.unidSet(filteredListResult_Door))));
        }
        criteriaBuilder_CredHolder.getCriteria().addOrder(Order.asc("name").ignoreCase());
        // CredHolder results, get the sublist
        List<CredHolder> listResult_CredHolder = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_CredHolder.list());
        List<CredHolder> filteredListResult_CredHolder = new ArrayList<>();
        Set<Integer> filteredListResult_CredHolder_Unids = new HashSet<>(); // contains each filteredList CredHolder unid
        if (!filteredListResult_Door.isEmpty()) {
            for (CredHolder credHolder : listResult_CredHolder) {
                boolean access = false;
                // Loops cred by door and stops at the first grant: the inner break leaves the door
                // loop and the check below leaves the cred loop, so one granting pair is enough to
                // keep the holder.
                for (Cred cred : credHolder.getCreds()) {
                    for (Door door : filteredListResult_Door) {
                        DerivedDoorAccessRestrictions derivedDoorAccessRestrictions = new DerivedDoorAccessRestrictions();
                        List<AccessDeniedReason> accessDeniedReasons = new ArrayList<>();
                        if (DoorAccessTransaction.computeDerivedDoorAccessRestrictions(
                                cred,
                                door,
                                derivedDoorAccessRestrictions,
                                new DateTime(),
                                DerivedDoorAccessRestrictions.EffectiveExpiresApplication.EXPIRES_ONLY,
                                accessDeniedReasons)) {
                            access = true;
                            break;
                        }
                        logger.debug("Door: " + door.getName() + " cred: " + cred.getName() + " accessDeniedReason: " + accessDeniedReasons.get(0));
                    }
                    if (access) {
                        break;
                    }
                }
                if (access && !filteredListResult_CredHolder_Unids.contains(credHolder.getUnid())) { // guard from possible dups
                    filteredListResult_CredHolder.add(credHolder);
                    filteredListResult_CredHolder_Unids.add(credHolder.getUnid());
                }
            }
        }
        if (paginationResp != null) {
            // Count covers distinct qualifying holders before slicing.
            paginationResp.setCount(filteredListResult_CredHolder.size());
        }
        return applyPaginationReq(filteredListResult_CredHolder, paginationReq);
    }

    /**
     * DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR
     */
    List /*DoorAccessPriv*/ generateReportContents_DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR(WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                                                                                         DbFacade dbFacade, Session session, Report report,
                                                                                         @CheckForNull ReportPaginationRequest paginationReq, @CheckForNull ReportPaginationResponse paginationResp) throws Exception {
        // Lists door access privs that have at least one element pointing at a selected door.
        // Membership comes from the priv configuration alone; no live access computation runs
        // here, unlike the door and cred reports above.
        boolean asc = true;
        String sort = "name";
        if (!webAppRestrictionEnforcer.allowViewClass(DoorAccessPriv.class)) {
            throw new ForbiddenException();
        }
        if (!webAppRestrictionEnforcer.allowViewClass(Door.class)) {
            throw new ForbiddenException();
        }
        ReportParams reportParams = report.getParams();
        DevReportParams devReportParams;
        // setup
        if (reportParams != null) {
            // Only DEV params are accepted; absent params default to a new DevReportParams.
            if (reportParams.getType() != ReportParamsType.DEV) {
                throw new IllegalArgumentException("Expected ReportParamsType.DEV: " + reportParams.getType());
            }
            devReportParams = ObjectModel.proxySafeCast(reportParams, DevReportParams.class);
        } else {
            devReportParams = new DevReportParams();
        }
        // Door results, criteria
        CriteriaBuilder criteriaBuilder_Door = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, Door.class), Door.class);
        // No order is added to the door query, since only the door unids are used below.
        DbFacade.restrictionToCriteria_Dev(devReportParams.getGeneralDevRestriction(), criteriaBuilder_Door.getCriteria());
        // Door results, get the sublist
        List<Door> listResult_Door = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Door.list());
        // Door results, apply restrictions
        List<Door> filteredListResult_Door = new ArrayList<>();
        for (Door door : listResult_Door) {
            // A door failing the Java re-check is logged and dropped.
            if (!passReportParamsRestrictions(door, reportParams)) {
                logger.error("Door should have been filtered out by criteria");
                continue;
            }
            filteredListResult_Door.add(door);
        }
        List<DoorAccessPriv> filteredListResult_DoorAccessPriv = new ArrayList<>();
        // No selected door leaves the priv list empty and skips the priv query.
        if (!filteredListResult_Door.isEmpty()) {
            // DoorAccessPriv results, criteria
            CriteriaBuilder criteriaBuilder_DoorAccessPriv = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, DoorAccessPriv.class), DoorAccessPriv.class);
            Criteria doorAccessPrivElementsCriteria = criteriaBuilder_DoorAccessPriv.getCriteria().createCriteria("elements");
            // Joins each priv to its elements and keeps privs with an element on one of the
            // selected doors; the join can return the same priv once per matching element.
            doorAccessPrivElementsCriteria.add(Restrictions.in("door.unid", DbFacade.unidSet(filteredListResult_Door)));
            criteriaBuilder_DoorAccessPriv.getCriteria().addOrder(Order.asc("name").ignoreCase());
            // DoorAccessPriv results, get the sublist
            List<DoorAccessPriv> listResult_DoorAccessPriv = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_DoorAccessPriv.list());
            // Get only the unique DoorAccessPrivs (no dup)
            Set<Integer> filteredListResult_DoorAccessPriv_Unids = new HashSet<>();
            for (DoorAccessPriv doorAccessPriv : listResult_DoorAccessPriv) {
                // Set.add returns false for a unid already seen, so only the first occurrence of
                // each priv is kept and the name order from the query is preserved.
                if (filteredListResult_DoorAccessPriv_Unids.add(doorAccessPriv.getUnid())) {
                    filteredListResult_DoorAccessPriv.add(doorAccessPriv);
                }
            }
        }
        if (paginationResp != null) {
            paginationResp.setCount(filteredListResult_DoorAccessPriv.size());
        }
        // Count covers distinct privs before slicing.
        return applyPaginationReq(filteredListResult_DoorAccessPriv, paginationReq);
    }
  
  // special report templates
  List generateReportContents_APP_AUDIT(
    WebAppRestrictionEnforcer webAppRestrictionEnforcer,
    DbFacade dbFacade,
    Session session,
    Report report,
    @CheckForNull ReportPaginationRequest paginationReq,
    @CheckForNull ReportPaginationResponse paginationResp) throws Exception
  {
    // Application audit rows through the generic path, unid descending.
    return generateReportContents_Generic(
      webAppRestrictionEnforcer,
      dbFacade,
      session,
      report,
      paginationReq,
      paginationResp,
      getSort(ReportTemplateType.APP_AUDIT),
      getAsc(ReportTemplateType.APP_AUDIT));
  }
  
  /**
   * Mail audit rows through the generic path, unid descending.
   */
  List generateReportContents_MAIL_AUDIT(
    WebAppRestrictionEnforcer webAppRestrictionEnforcer,
    DbFacade dbFacade,
    Session session,
    Report report,
    @CheckForNull ReportPaginationRequest paginationReq,
    @CheckForNull ReportPaginationResponse paginationResp) throws Exception
  {
    return generateReportContents_Generic(
      webAppRestrictionEnforcer,
      dbFacade,
      session,
      report,
      paginationReq,
      paginationResp,
      getSort(ReportTemplateType.MAIL_AUDIT),
      getAsc(ReportTemplateType.MAIL_AUDIT));
  }
    
  /**
   * Shared path for plain list reports. It queries the template's output class under the
   * enforcer's view restrictions, the params' SQL restrictions and the given order, then reads
   * pages of 1000 rows and re-checks each row in Java, stopping once 1000 rows are kept or the
   * database runs out. Example: 2,500 stored rows of which 30% pass give batches yielding 300, 300
   * and 150 kept rows; the third batch of 500 is short, so the loop ends with 750 rows and
   * countCapped false.
   */
  List generateReportContents_Generic(
    WebAppRestrictionEnforcer webAppRestrictionEnforcer,
    DbFacade dbFacade,
    Session session,
    Report report,
    @CheckForNull ReportPaginationRequest paginationReq,
    @CheckForNull ReportPaginationResponse paginationResp,
    String sort,
    boolean asc) throws Exception
  {
    // determine the type parameter
    Class domainClass = report.getTemplateType().outputType;
    // The template type fixes the entity class; a class the object model does not know is rejected
    // before any query is built.
    ClassMeta cm = om.findByPojoClass(domainClass);
    if (cm == null) throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
    // check auth
    if (webAppRestrictionEnforcer != null)
    {
      // Class-level view right; without it the request ends with ForbiddenException before any
      // query.
      if (! webAppRestrictionEnforcer.allowViewClass(domainClass)) throw new ForbiddenException();
    }
    
    // query in sql batches, filtering in java, until 1,000 records are collected or no rows are left
    CriteriaBuilder criteriaBuilder = DbFacade.createCriteriaBuilder(session, cm.getPojoClass());    
    // view restrictions
    if (webAppRestrictionEnforcer != null)
    {
      // The enforcer may return a different builder carrying its view restrictions, so the result
      // replaces the local builder.
      criteriaBuilder = webAppRestrictionEnforcer.viewableCriteria(criteriaBuilder, cm.getPojoClass());
    }
    
    // add report parameters
    ReportParams reportParams = report.getParams();
    // Adds the params' SQL restrictions. Types that reportParamsToCriteria does not handle only
    // log a warning there, but passReportParamsRestrictions below throws IllegalArgumentException
    // for them on the first row.
    reportParamsToCriteria(reportParams, criteriaBuilder.getCriteria());
    
    // add the sort
    criteriaBuilder.getCriteria().addOrder((asc ? Order.asc(sort) : Order.desc(sort)).ignoreCase());
          
    // accumulate data
    List filteredListResult = new ArrayList();
    // Serves both as the size of each SQL batch and as the cap on kept rows, so raising it
    // enlarges every query as well as the result.
    final int batchSize = 1000;
    
    // offset of the next sql batch
    int batchStart = 0;

    // set once an sql batch comes back short
    boolean sqlExhausted = false;
    // The fixed order added above keeps consecutive offset batches aligned, so each pass continues
    // where the previous one ended.
    while (true)
    {
      // no more sql batches
      if (sqlExhausted) break;

      // enough records collected
      if (batchStart > 0 && filteredListResult.size() >= batchSize) break;
      
      // Each pass reads the next window: offsets 0, 1000, 2000 and so on, each at most 1000 rows.
      criteriaBuilder.getCriteria().setFirstResult(batchStart);
      criteriaBuilder.getCriteria().setMaxResults(batchSize);
      
      // Raw rows are kept for the short-batch test below while filtering uses the viewable subset,
      // so rows hidden by the enforcer do not end the loop early.
      List rawBatch = criteriaBuilder.list();
      List viewableBatch = (webAppRestrictionEnforcer != null) ? webAppRestrictionEnforcer.viewableSublist(rawBatch) : rawBatch;
      
      for(Object o : viewableBatch)
      {
        // enforce report parameters as restrictions
        if (! passReportParamsRestrictions(o, reportParams)) continue;
        
        filteredListResult.add(o);
          
        // Stops mid-batch once the cap is reached; the next pass then breaks on the size check, so
        // the rest of this batch is never examined.
        if (filteredListResult.size() >= batchSize) break;
      }
      
      // no more sql records
      if (rawBatch.size() < batchSize)
      {
        // A batch holding fewer than 1000 raw rows must be the last: 1,000 rows then 420 rows ends
        // after the second batch.
        sqlExhausted = true;
      }
            
      // process the next batch
      batchStart += batchSize;
    }
    
    // report the count, flagging when it reached the cap
    if (paginationResp != null)
    {
      // countCapped is true whenever 1000 rows were kept, including the case where exactly 1000
      // match, so for the client the count is then a lower bound.
      paginationResp.setCount(filteredListResult.size());
      paginationResp.setCountCapped(filteredListResult.size() >= batchSize ? Boolean.TRUE : Boolean.FALSE);
    }
    // Offset and max apply only within the capped list, so a page starting at row 1000 or later
    // comes back empty.
    return applyPaginationReq(filteredListResult, paginationReq);
  }
  
  /**
   * Event filter for both muster reports: access-granted events only, with the invert flag making
   * the listed sub codes excluded rather than required. Built fresh on every call, since its lists
   * are filled in here, so callers never share one mutable instance.
   */
  private static EvtRestriction MUSTER_EVT_RESTRICTION()
  {
    EvtRestriction result = new EvtRestriction();
    result.getEvtCodeRestriction().getEvtCodes().add(EvtCode.DOOR_ACCESS_GRANTED);
    result.getEvtSubCodeRestriction().setInvert(true);
    result.getEvtSubCodeRestriction().getEvtSubCodes().add(EvtSubCode.DOOR_USE_PENDING);
    result.getEvtSubCodeRestriction().getEvtSubCodes().add(EvtSubCode.DOOR_NOT_USED);
    result.getEvtSubCodeRestriction().getEvtSubCodes().add(EvtSubCode.ELEVATOR_FLOOR_SELECTION_PENDING);
    return result;
  }
  
  /**
   * Limits muster creds to those whose priv types include door privileges.
   */
  private static PrivTypeRestriction MUSTER_CRED_RESTRICTION()
  {
    PrivTypeRestriction result = new PrivTypeRestriction();
    result.getPrivTypes().add(PrivType.DOOR);
    return result;
  }
  
  /**
   * Lists each door-capable cred matching the CRED_MUSTER params with its latest qualifying access
   * event inside the muster window. Creds are read once, then one event query runs per cred, so
   * 3,000 creds mean 3,001 queries. Creds without an event in the window, or whose event fails a
   * non-empty controlled-area restriction, are left out.
   */
  List generateReportContents_CRED_MUSTER(
    WebAppRestrictionEnforcer webAppRestrictionEnforcer,
    DbFacade dbFacade,
    Session session,
    Report report,
    @CheckForNull ReportPaginationRequest paginationReq,
    @CheckForNull ReportPaginationResponse paginationResp) throws Exception
  {
    List<CredMusterReportContentElement> result = new ArrayList<>();
    boolean asc = true;
    String sort = "name";
    // Creds and events are both read, so both classes must be viewable; the enforcer is required
    // here and used without a null check.
    if (! webAppRestrictionEnforcer.allowViewClass(Cred.class)) throw new ForbiddenException();
    if (! webAppRestrictionEnforcer.allowViewClass(Evt.class)) throw new ForbiddenException();
    // The cutoff is computed once so every cred is judged against the same instant; a run at 09:00
    // keeps events after 09:00 the day before.
    Date cutoffHwTime = (new DateTime()).minusHours(MUSTER_WINDOW_HOURS).toDate();
    ReportParams reportParams = report.getParams();
    CredMusterReportParams musterReportParams;
    if (reportParams != null)
    {
      // Only CRED_MUSTER params are accepted; absent params default to a new
      // CredMusterReportParams.
      if (reportParams.getType() != ReportParamsType.CRED_MUSTER)
        throw new IllegalArgumentException("Expected ReportParamsType.CRED_MUSTER: " + reportParams.getType());
      musterReportParams = ObjectModel.proxySafeCast(reportParams, CredMusterReportParams.class);
    }
    else musterReportParams = new CredMusterReportParams();
    
    CriteriaBuilder criteriaBuilder_Cred = DbFacade.createCriteriaBuilder(session, Cred.class);
    criteriaBuilder_Cred = webAppRestrictionEnforcer.viewableCriteria(criteriaBuilder_Cred, Cred.class);
    // The user's cred restriction and the door-priv restriction go onto the same criteria, so a
    // cred must satisfy both.
    DbFacade.restrictionToCriteria_Cred(musterReportParams.getGeneralCredRestriction(),  criteriaBuilder_Cred.getCriteria());
    DbFacade.restrictionToCriteria_Cred(MUSTER_CRED_RESTRICTION(), criteriaBuilder_Cred.getCriteria());
    // Name order of creds becomes the order of the result rows, since rows are added as creds are
    // visited.
    criteriaBuilder_Cred.getCriteria().addOrder(Order.asc("name").ignoreCase());
    List<Cred> listResult_Cred = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Cred.list());
    for(Cred cred : listResult_Cred)
    {
      CredMusterReportContentElement element = new CredMusterReportContentElement();
      element.setEvtCredRef(new EvtCredRef(cred));
      
      CriteriaBuilder criteriaBuilder_Evt = DbFacade.createCriteriaBuilder(session, Evt.class);
      criteriaBuilder_Evt = webAppRestrictionEnforcer.viewableCriteria(criteriaBuilder_Evt, Evt.class);
      // Newest first together with the limit of one below, so the single row returned is this
      // cred's latest matching event.
      criteriaBuilder_Evt.getCriteria().addOrder(Order.desc("hwTime").ignoreCase());
      
      // Strictly after the cutoff and linked to this cred by unid.
      criteriaBuilder_Evt.getCriteria().add(Restrictions.gt("hwTime", cutoffHwTime));
      criteriaBuilder_Evt.getCriteria().add(Restrictions.eq("evtCredRef.unid", cred.getUnid()));
      DbFacade.restrictionToCriteria_Evt(MUSTER_EVT_RESTRICTION(), criteriaBuilder_Evt.getCriteria());
      criteriaBuilder_Evt.getCriteria().setMaxResults(1);
      
      // View filtering runs after the limit of one, so if the enforcer hides that event the cred
      // is dropped instead of falling back to an older event.
      List<Evt> listResult_Evt = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Evt.list());
      if (listResult_Evt.isEmpty()) continue;
      
      Evt evt = listResult_Evt.get(0);
      
      // The controlled-area restriction is judged against the event, not the cred, and only when
      // it has entries; a null or empty restriction keeps every cred that has an event.
      if (musterReportParams.getControlledAreaRestriction() != null
          && ! musterReportParams.getControlledAreaRestriction().isEmpty()
        && ! RestrictionEvaluator.passDevRestriction_ControlledArea(musterReportParams.getControlledAreaRestriction(), evt)) continue;

      element.setEvt(evt);
      result.add(element);
    }

    // Count covers every cred with a qualifying event before slicing.
    if (paginationResp != null) paginationResp.setCount(result.size());
    return applyPaginationReq(result, paginationReq);
  }
  
  /**
   * Same as the cred muster but per cred holder: the latest qualifying access event linked to each
   * holder inside the window. The holder query adds no door-priv restriction, so every holder
   * matching the params is checked, one event query each.
   */
  List generateReportContents_CRED_HOLDER_MUSTER(
    WebAppRestrictionEnforcer webAppRestrictionEnforcer,
    DbFacade dbFacade,
    Session session,
    Report report,
    @CheckForNull ReportPaginationRequest paginationReq,
    @CheckForNull ReportPaginationResponse paginationResp) throws Exception
  {
    List<CredHolderMusterReportContentElement> result = new ArrayList<>();
    boolean asc = true;
    String sort = "name";
    // Holders and events are both read, so both classes must be viewable.
    if (! webAppRestrictionEnforcer.allowViewClass(CredHolder.class)) throw new ForbiddenException();
    if (! webAppRestrictionEnforcer.allowViewClass(Evt.class)) throw new ForbiddenException();
    Date cutoffHwTime = (new DateTime()).minusHours(MUSTER_WINDOW_HOURS).toDate();
    ReportParams reportParams = report.getParams();
    CredHolderMusterReportParams musterReportParams;
    if (reportParams != null)
    {
      // Only CRED_HOLDER_MUSTER params are accepted; absent params default to a new
      // CredHolderMusterReportParams.
      if (reportParams.getType() != ReportParamsType.CRED_HOLDER_MUSTER)
        throw new IllegalArgumentException("Expected ReportParamsType.CRED_HOLDER_MUSTER: " + reportParams.getType());
      musterReportParams = ObjectModel.proxySafeCast(reportParams, CredHolderMusterReportParams.class);
    }
    else musterReportParams = new CredHolderMusterReportParams();
    
    CriteriaBuilder criteriaBuilder_CredHolder = DbFacade.createCriteriaBuilder(session, CredHolder.class);
    criteriaBuilder_CredHolder = webAppRestrictionEnforcer.viewableCriteria(criteriaBuilder_CredHolder, CredHolder.class);
    DbFacade.restrictionToCriteria_CredHolder(musterReportParams.getGeneralCredHolderRestriction(),  criteriaBuilder_CredHolder.getCriteria());
    criteriaBuilder_CredHolder.getCriteria().addOrder(Order.asc("name").ignoreCase());
    List<CredHolder> listResult_CredHolder = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_CredHolder.list());
    for(CredHolder credHolder : listResult_CredHolder)
    {
      CredHolderMusterReportContentElement element = new CredHolderMusterReportContentElement();
      element.setEvtCredHolderRef(new EvtCredHolderRef(credHolder));
      
      CriteriaBuilder criteriaBuilder_Evt = DbFacade.createCriteriaBuilder(session, Evt.class);
      criteriaBuilder_Evt = webAppRestrictionEnforcer.viewableCriteria(criteriaBuilder_Evt, Evt.class);
      criteriaBuilder_Evt.getCriteria().addOrder(Order.desc("hwTime").ignoreCase());
      
      criteriaBuilder_Evt.getCriteria().add(Restrictions.gt("hwTime", cutoffHwTime));
      // Events are matched by their cred holder reference rather than by cred.
      criteriaBuilder_Evt.getCriteria().add(Restrictions.eq("evtCredHolderRef.unid", credHolder.getUnid()));
      DbFacade.restrictionToCriteria_Evt(MUSTER_EVT_RESTRICTION(), criteriaBuilder_Evt.getCriteria());
      criteriaBuilder_Evt.getCriteria().setMaxResults(1);
      
      // As in the cred muster, view filtering after the limit can drop a holder whose latest event
      // is hidden.
      List<Evt> listResult_Evt = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Evt.list());
      if (listResult_Evt.isEmpty()) continue;
      
      Evt evt = listResult_Evt.get(0);
      
      // Controlled-area restriction is applied to the event and only when it has entries.
      if (musterReportParams.getControlledAreaRestriction() != null
          && ! musterReportParams.getControlledAreaRestriction().isEmpty()
        && ! RestrictionEvaluator.passDevRestriction_ControlledArea(musterReportParams.getControlledAreaRestriction(), evt)) continue;

      element.setEvt(evt);
      result.add(element);
    }

    if (paginationResp != null) paginationResp.setCount(result.size());
    return applyPaginationReq(result, paginationReq);
  }
  
  // 1 Evt for each qualifying Dev
  private static EvtRestriction STORAGE_LOCKER_OCCUPANCY_EVT_RESTRICTION()
  {
    // Both locker event codes are selected so that the newest of either tells whether the locker
    // is occupied now.
    EvtRestriction result = new EvtRestriction();
    result.getEvtCodeRestriction().getEvtCodes().add(EvtCode.STORAGE_LOCKER_OCCUPIED);
    result.getEvtCodeRestriction().getEvtCodes().add(EvtCode.STORAGE_LOCKER_UNOCCUPIED);
    return result;
  }

  /**
   * Narrows devices to doors used as storage lockers.
   */
  private static GeneralDevRestriction STORAGE_LOCKER_OCCUPANCY_DEV_RESTRICTION()
  {
    GeneralDevRestriction result = new GeneralDevRestriction();
    result.getDevUseRestriction().getDevUses().add(DevUse.DOOR_STORAGE_LOCKER);
    return result;
  }
  
  /**
   * Same codes as the occupancy filter plus the report's hardware-time window when one is given; a
   * null window leaves the event history unbounded in time.
   */
  private static EvtRestriction STORAGE_LOCKER_USAGE_EVT_RESTRICTION(@CheckForNull DateTimeRestriction hwTimeRestriction)
  {
    EvtRestriction result = new EvtRestriction();
    result.getEvtCodeRestriction().getEvtCodes().add(EvtCode.STORAGE_LOCKER_OCCUPIED);
    result.getEvtCodeRestriction().getEvtCodes().add(EvtCode.STORAGE_LOCKER_UNOCCUPIED);
    if (hwTimeRestriction != null)
    {
      result.setHwTimeRestriction(hwTimeRestriction);
    }
    return result;
  }

  /**
   * Same locker-use restriction as the occupancy report, built as a separate fresh instance.
   */
  private static GeneralDevRestriction STORAGE_LOCKER_USAGE_DEV_RESTRICTION()
  {
    GeneralDevRestriction result = new GeneralDevRestriction();
    result.getDevUseRestriction().getDevUses().add(DevUse.DOOR_STORAGE_LOCKER);
    return result;
  }
  
  /**
   * One row per viewable storage-locker door, in name order, showing who occupies it now. The
   * newest occupied or unoccupied event per door decides: an occupied event fills in the event and
   * its cred, holder and location references, while an unoccupied event or no event leaves only
   * the door reference. Unlike the muster reports, doors without events are still listed.
   */
  List generateReportContents_STORAGE_LOCKER_OCCUPANCY(
    WebAppRestrictionEnforcer webAppRestrictionEnforcer,
    DbFacade dbFacade,
    Session session,
    Report report,
    @CheckForNull ReportPaginationRequest paginationReq,
    @CheckForNull ReportPaginationResponse paginationResp) throws Exception
  {
    List<StorageLockerOccupancyReportContentElement> result = new ArrayList<>();
    boolean asc = true;
    String sort = "name";
    // Devices and events are both read, so both classes must be viewable.
    if (! webAppRestrictionEnforcer.allowViewClass(Dev.class)) throw new ForbiddenException();
    if (! webAppRestrictionEnforcer.allowViewClass(Evt.class)) throw new ForbiddenException();
    ReportParams reportParams = report.getParams();
    DevReportParams devReportParams;
    if (reportParams != null)
    {
      // Only DEV params are accepted; absent params default to a new DevReportParams.
      if (reportParams.getType() != ReportParamsType.DEV)
        throw new IllegalArgumentException("Expected ReportParamsType.DEV: " + reportParams.getType());
      devReportParams = ObjectModel.proxySafeCast(reportParams, DevReportParams.class);
    }
    else devReportParams = new DevReportParams();
    
    CriteriaBuilder criteriaBuilder_Door = DbFacade.createCriteriaBuilder(session, Door.class);
    criteriaBuilder_Door = webAppRestrictionEnforcer.viewableCriteria(criteriaBuilder_Door, Door.class);
    DbFacade.restrictionToCriteria_Dev(devReportParams.getGeneralDevRestriction(),  criteriaBuilder_Door.getCriteria());
    // The user's restriction and the locker-use restriction both go onto the door query, so a door
    // must match both.
    DbFacade.restrictionToCriteria_Dev(STORAGE_LOCKER_OCCUPANCY_DEV_RESTRICTION(), criteriaBuilder_Door.getCriteria());
    criteriaBuilder_Door.getCriteria().addOrder(Order.asc("name").ignoreCase());
    List<Door> listResult_Door = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Door.list());
    for(Door door : listResult_Door)
    {
      StorageLockerOccupancyReportContentElement element = new StorageLockerOccupancyReportContentElement();
      element.setEvtDevRef(new EvtDevRef(door));
      
      CriteriaBuilder criteriaBuilder_Evt = DbFacade.createCriteriaBuilder(session, Evt.class);
      criteriaBuilder_Evt = webAppRestrictionEnforcer.viewableCriteria(criteriaBuilder_Evt, Evt.class);
      criteriaBuilder_Evt.getCriteria().addOrder(Order.desc("hwTime").ignoreCase());
      // Events for this door only, newest first, limited to one row below.
      criteriaBuilder_Evt.getCriteria().add(Restrictions.eq("evtDevRef.unid", door.getUnid()));
      DbFacade.restrictionToCriteria_Evt(STORAGE_LOCKER_OCCUPANCY_EVT_RESTRICTION(), criteriaBuilder_Evt.getCriteria());
      criteriaBuilder_Evt.getCriteria().setMaxResults(1);
      
      List<Evt> listResult_Evt = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Evt.list());
      if (! listResult_Evt.isEmpty())
      {
        Evt evt = listResult_Evt.get(0);
        // Only an occupied latest event fills in occupant details; events occupied at 08:00 then
        // unoccupied at 09:00 leave the row without occupant data.
        if (evt.getEvtCode() == EvtCode.STORAGE_LOCKER_OCCUPIED)
        {
          element.setEvt(evt);
          if (evt.getEvtCredRef() != null) element.setEvtCredRef(new EvtCredRef(evt.getEvtCredRef()));
          if (evt.getEvtCredHolderRef() != null) element.setEvtCredHolderRef(new EvtCredHolderRef(evt.getEvtCredHolderRef()));
          if (evt.getEvtLocRef() != null) element.setEvtLocRef(new EvtLocRef(evt.getEvtLocRef()));
        }
      }
      // Added whatever the event outcome, so the row count equals the number of locker doors
      // found.
      result.add(element);
    }
    
    if (paginationResp != null) paginationResp.setCount(result.size());
    return applyPaginationReq(result, paginationReq);
  }

  // bounds on how long an occupied period may last to count as a valid usage, both inclusive
  static long MIN_VALID_OCCUPIED_DURATION = 5 * 60 * 1000; // min 5 minutes 
  /**
   * Both bounds are milliseconds: 5 * 60 * 1000 = 300,000 for the minimum and 24 * 60 * 60 * 1000
   * = 86,400,000 for the maximum. They are non-final statics, so changing one at runtime changes
   * every later usage report.
   */
  static long MAX_VALID_OCCUPIED_DURATION = 24 * 60 * 60 * 1000; // max 24 hours
  
  // it's a pair of Evts
  static class StorageLockerOccupiedUnoccupiedPair
  {
    /**
     * One usage candidate: the occupied event that opened it and the unoccupied event that closed
     * it. The usage report fills occupiedEvt first and sets unoccupiedEvt only when a closing
     * event arrives.
     */
    public Evt occupiedEvt;
    public Evt unoccupiedEvt;
    
    public String toLoggingString()
    {
      return "Pair[occupied=" + Logging.evtToString(occupiedEvt) + " unoccuiped=" + Logging.evtToString(unoccupiedEvt) + "]";
    }
    
    // if this pair represents a valid usage
    public boolean validUsage()
    {
      // check duration thresholds
      DateTime occupiedDateTime = occupiedEvt.getHwDateTime();
      // Duration is unoccupied time minus occupied time in milliseconds: 08:00 to 08:04 gives
      // 240,000 and fails the minimum, 08:00 to 10:30 gives 9,000,000 and passes, and exactly
      // 300,000 passes because only values outside the bounds are rejected. Both events need a
      // hardware time; the usage report skips events without one before pairing.
      DateTime unoccupiedDateTime = unoccupiedEvt.getHwDateTime();
      long difference = unoccupiedDateTime.getMillis() - occupiedDateTime.getMillis();
      if (difference < MIN_VALID_OCCUPIED_DURATION || difference > MAX_VALID_OCCUPIED_DURATION) return false;
      
      return true;
    }
  }
  private static final boolean OPTIMIZE_DEV_QUERIES_FOR_SYSTEM_STATUS_REPORT = true;
    
    /**
     * Accumulates controller counts by state for the status reports; increment is called once per
     * controller and the totals are read from the public fields or through
     * toSystemStatusReportContent_ControllerStats. The four Integer counters are opt-in: they
     * start null and stay null unless the caller sets them to 0 first, so an untouched counter is
     * reported as null rather than zero.
     */
    static class SystemStatusReportContent_ControllerStats_Counter {
        
        /**
         * Every controller passed to increment, whatever its state.
         */
        public int count;
        
        public int count_OFFLINE;
        
        public int count_ONLINE;
        
        public int count_TAMPER;
        
        public int count_POWER;
        
        /**
         * Controllers with at least one error condition, counted once each: a controller both
         * offline and tampered adds 1 here, 1 to count_OFFLINE and 1 to count_TAMPER.
         */
        public int count_AnyError;

        /**
         * Opt-in counter, null unless the caller starts it at 0.
         */
        public Integer count_EMERGENCY_STATIC_STATE_LOCKED;

        public Integer count_EMERGENCY_STATIC_STATE_UNLOCKED;

        public Integer count_LAST_DB_BACKUP_WARNING;

        public Integer count_SOFTWARE_VERSION_WARNING;

        /**
         * Hands the counters to the report content constructor in its parameter order, passing the
         * opt-in Integer counters through as they are, null included.
         */
        public SystemStatusReportContent_ControllerStats toSystemStatusReportContent_ControllerStats() {
            return new SystemStatusReportContent_ControllerStats(
                    count,
                    count_OFFLINE,
                    count_ONLINE,
                    count_TAMPER,
                    count_POWER,
                    count_AnyError,
                    count_EMERGENCY_STATIC_STATE_LOCKED,
                    count_EMERGENCY_STATIC_STATE_UNLOCKED,
                    count_LAST_DB_BACKUP_WARNING,
                    count_SOFTWARE_VERSION_WARNING
            );
        }
        
        /**
         * Short form for counters that track no backup or version state; both activity states are
         * passed as null, so those two counters never move through this call.
         */
        public void increment(CommState commState, TamperState tamperState, PowerState powerState, DoorModeType doorModeType) {
            increment(commState, tamperState, powerState, doorModeType, null, null);
        }

        /**
         * Increments counters
         * @param commState comm state
         * @param tamperState tamper state
         * @param powerState power state
         * @param doorModeType door mode type
         */
        public void increment(CommState commState, TamperState tamperState, PowerState powerState, DoorModeType doorModeType, ActivityState activityState_LAST_DB_BACKUP,
                              ActivityState activityState_SOFTWARE_VERSION) {
            // Error conditions are offline, tamper, off primary power and, for counters that opted
            // in, a backup or software-version aspect in WARNING or ACTIVE; online and the
            // emergency door modes are counted but never mark an error. A null state skips its
            // section entirely.
            boolean anyError = false;
            if (commState != null) {
                switch (commState) {
                    case OFFLINE: {
                        count_OFFLINE++;
                        
                        anyError = true;
                        
                        break;
                    }
                    // ONLINE is counted but is not an error; any other comm state falls to default
                    // and touches no counter.
                    case ONLINE: {
                        count_ONLINE++;
                        
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            if (tamperState != null) {
                switch (tamperState) {
                    case TAMPER: {
                        count_TAMPER++;

                        anyError = true;

                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            if(powerState != null) {
                switch (powerState) {
                    case OFF_PRIMARY_POWER: {
                        count_POWER++;

                        anyError = true;

                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            // Emergency-mode counters move only when opted in, and never set anyError.
            if (count_EMERGENCY_STATIC_STATE_LOCKED != null && doorModeType == DoorModeType.EMERGENCY_STATIC_STATE_LOCKED) {
                count_EMERGENCY_STATIC_STATE_LOCKED = count_EMERGENCY_STATIC_STATE_LOCKED + 1;
            }

            if (count_EMERGENCY_STATIC_STATE_UNLOCKED != null && doorModeType == DoorModeType.EMERGENCY_STATIC_STATE_UNLOCKED) {
                count_EMERGENCY_STATIC_STATE_UNLOCKED = count_EMERGENCY_STATIC_STATE_UNLOCKED + 1;
            }

            // WARNING and ACTIVE both count toward the backup warning and mark an error, but only
            // for a counter that opted in. The non-sub total counter opts in yet receives null
            // states through the short form, so its backup and version counts stay at 0.
            if (count_LAST_DB_BACKUP_WARNING != null && (activityState_LAST_DB_BACKUP == ActivityState.WARNING || activityState_LAST_DB_BACKUP == ActivityState.ACTIVE)) {
                count_LAST_DB_BACKUP_WARNING = count_LAST_DB_BACKUP_WARNING + 1;

                anyError = true;
            }

            if (count_SOFTWARE_VERSION_WARNING != null && (activityState_SOFTWARE_VERSION == ActivityState.WARNING || activityState_SOFTWARE_VERSION == ActivityState.ACTIVE)) {
                count_SOFTWARE_VERSION_WARNING = count_SOFTWARE_VERSION_WARNING + 1;

                anyError = true;
            }
            
            if (anyError) {
                count_AnyError++;
            }
            
            // Bumped last and unconditionally, so count includes healthy controllers and those
            // whose state is unknown.
            count++;
        }
    }
    
    /**
     * Door counterpart of the controller counter, with every counter a plain int starting at 0.
     * One increment call per door tallies comm, tamper, power, battery and four door activity
     * conditions, emergency modes, and for storage-locker doors the occupied and available split.
     */
    static class SystemStatusReportContent_DoorStats_Counter {
        
        public int count;
        
        public int count_OFFLINE;
        
        public int count_ONLINE;
        
        public int count_FORCED;
        
        public int count_MONITORED_OPEN;
        
        public int count_HELD;
        
        public int count_TAMPER;
        
        public int count_POWER;
        
        public int count_BATTERY;
        
        public int count_JAMMED;
        
        public int count_AnyError;
        
        /**
         * Doors whose use is storage locker; occupied plus available can be less than this when a
         * locker's occupancy is unknown or neither active nor inactive.
         */
        public int count_STORAGE_LOCKER;
        
        public int count_STORAGE_LOCKER_OCCUPIED;
        
        public int count_STORAGE_LOCKER_AVAILABLE;

        public int count_EMERGENCY_STATIC_STATE_LOCKED;

        public int count_EMERGENCY_STATIC_STATE_UNLOCKED;

        /**
         * Hands every counter to the door stats constructor in its parameter order.
         */
        public SystemStatusReportContent_DoorStats toSystemStatusReportContent_DoorStats() {
            return new SystemStatusReportContent_DoorStats(
                    count,
                    count_OFFLINE,
                    count_ONLINE,
                    count_FORCED,
                    count_MONITORED_OPEN,
                    count_HELD,
                    count_TAMPER,
                    count_POWER,
                    count_BATTERY,
                    count_JAMMED,
                    count_AnyError,
                    count_STORAGE_LOCKER,
                    count_STORAGE_LOCKER_OCCUPIED,
                    count_STORAGE_LOCKER_AVAILABLE,
                    count_EMERGENCY_STATIC_STATE_LOCKED,
                    count_EMERGENCY_STATIC_STATE_UNLOCKED
            );
        }
        
        public void increment(CommState commState, TamperState tamperState, PowerState powerState, BatteryState batteryState, ActivityState activityState_DOOR_FORCED, ActivityState activityState_DOOR_MONITORED_OPEN, ActivityState activityState_DOOR_HELD, ActivityState activityState_DOOR_JAMMED, DoorModeType doorModeType, DevUse devUse, ActivityState activityState_STORAGE_LOCKER_OCCUPIED) {
            // A null argument skips its section. Errors are offline, tamper, off primary power, a
            // low, critical or failed battery, and jammed, forced, monitored-open or held in the
            // ACTIVE state; callers pass null for a masked forced, monitored-open or held aspect,
            // so masked alarms do not count. A door that is forced and on low battery adds 1 to
            // count_AnyError but 1 each to count_FORCED and count_BATTERY.
            boolean anyError = false;

            if (commState != null) {
                switch (commState) {
                    case OFFLINE: {
                        count_OFFLINE++;
                        
                        anyError = true;
                        
                        break;
                    }
                    case ONLINE: {
                        count_ONLINE++;
                        
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            if (tamperState != null) {
                switch (tamperState) {
                    case TAMPER: {
                        count_TAMPER++;
                        
                        anyError = true;
                        
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            
            if (powerState != null) {
                switch (powerState) {
                    case OFF_PRIMARY_POWER: {
                        count_POWER++;
                        
                        anyError = true;
                        
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            
            if (batteryState != null) {
                switch (batteryState) {
                    // All three battery levels share one counter, so count_BATTERY does not tell a
                    // low battery from a failed one.
                    case BATTERY_LOW: 
                    case BATTERY_CRITICAL:
                    case BATTERY_FAIL: {
                        count_BATTERY++;
                        
                        anyError = true;
                        
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            
            // Jammed, forced, monitored-open and held each count only in the ACTIVE state; any
            // other activity state is ignored.
            if (activityState_DOOR_JAMMED != null) {
                switch (activityState_DOOR_JAMMED) {
                    case ACTIVE: {
                        count_JAMMED++;
                        
                        anyError = true;
                        
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            
            if (activityState_DOOR_FORCED != null) {
                switch (activityState_DOOR_FORCED) {
                    case ACTIVE: {
                        count_FORCED++;
                        
                        anyError = true;
                        
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            
            if (activityState_DOOR_MONITORED_OPEN != null) {
                switch (activityState_DOOR_MONITORED_OPEN) {
                    case ACTIVE: {
                        count_MONITORED_OPEN++;
                        
                        anyError = true;
                        
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            
            if (activityState_DOOR_HELD != null) {
                switch (activityState_DOOR_HELD) {
                    case ACTIVE: {
                        count_HELD++;
                        
                        anyError = true;
                        
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            
            if (anyError) {
                count_AnyError++;
            }
            // Emergency modes are tallied outside the error count, so a door in an emergency mode
            // with no other condition does not raise count_AnyError.
            if (doorModeType == DoorModeType.EMERGENCY_STATIC_STATE_LOCKED) {
                count_EMERGENCY_STATIC_STATE_LOCKED++;
            } else if (doorModeType == DoorModeType.EMERGENCY_STATIC_STATE_UNLOCKED) {
                count_EMERGENCY_STATIC_STATE_UNLOCKED++;
            }
            if (devUse == DevUse.DOOR_STORAGE_LOCKER) {
                count_STORAGE_LOCKER++;
                
                // Occupancy is read only for locker doors: ACTIVE counts as occupied, INACTIVE as
                // available, and any other state raises count_STORAGE_LOCKER alone.
                if (activityState_STORAGE_LOCKER_OCCUPIED != null) {
                    switch (activityState_STORAGE_LOCKER_OCCUPIED) {
                        case ACTIVE: {
                            count_STORAGE_LOCKER_OCCUPIED++;
                            
                            break;
                        }
                        case INACTIVE: {
                            count_STORAGE_LOCKER_AVAILABLE++;
                            
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
            
            // Total is bumped for every door, including doors with no state at all.
            count++;
        }
    }

    /**
     * Counts valid locker usages per door per day. Each locker door's occupied and unoccupied
     * events inside the report's time window are read oldest first and paired, invalid pairs are
     * dropped, and the rest are grouped by the calendar date of the occupied event; each date
     * yields one row with its usage count. Rows come door by door in name order and, within a
     * door, by date. One event query runs per door.
     */
    List generateReportContents_STORAGE_LOCKER_USAGE(WebAppRestrictionEnforcer webAppRestrictionEnforcer, DbFacade dbFacade, Session session, Report report, @CheckForNull ReportPaginationRequest paginationReq, @CheckForNull ReportPaginationResponse paginationResp) throws Exception {
        List<StorageLockerUsageReportContentElement> result = new ArrayList<>();
        
        boolean asc = true;
        String sort = "name";
        
        // Devices and events are both read, so both classes must be viewable.
        if (!webAppRestrictionEnforcer.allowViewClass(Dev.class)) {
            throw new ForbiddenException();
        }
        
        if (!webAppRestrictionEnforcer.allowViewClass(Evt.class)) {
            throw new ForbiddenException();
        }
        
        StorageLockerUsageReportParams storageLockerUsageReportParams;
        
        ReportParams reportParams = report.getParams();
        
        if (reportParams != null) {
            // Only STORAGE_LOCKER_USAGE params are accepted; absent params default to a new
            // StorageLockerUsageReportParams.
            if (reportParams.getType() != ReportParamsType.STORAGE_LOCKER_USAGE) {
                throw new IllegalArgumentException("Expected ReportParamsType.STORAGE_LOCKER_USAGE: " + reportParams.getType());
            }
            
            storageLockerUsageReportParams = ObjectModel.proxySafeCast(reportParams, StorageLockerUsageReportParams.class);
        } else {
            storageLockerUsageReportParams = new StorageLockerUsageReportParams();
        }
        
        CriteriaBuilder criteriaBuilder_Door = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, Door.class), Door.class);
        
        DbFacade.restrictionToCriteria_Dev(storageLockerUsageReportParams.getGeneralDevRestriction(), criteriaBuilder_Door.getCriteria());
        // The user's restriction and the locker-use restriction both narrow the door query, so a
        // door must match both.
        DbFacade.restrictionToCriteria_Dev(STORAGE_LOCKER_USAGE_DEV_RESTRICTION(), criteriaBuilder_Door.getCriteria());
        
        criteriaBuilder_Door.getCriteria().addOrder(Order.asc("name").ignoreCase());
        
        List<Door> listResult_Door = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Door.list());
        
        for (Door door : listResult_Door) {
            List<StorageLockerOccupiedUnoccupiedPair> pairs = new ArrayList<>();
            
            CriteriaBuilder criteriaBuilder_Evt = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, Evt.class), Evt.class);
            
            // Oldest first, because the pairing below needs to see an occupied event before the
            // unoccupied event that closes it.
            criteriaBuilder_Evt.getCriteria().addOrder(Order.asc("hwTime").ignoreCase());
            criteriaBuilder_Evt.getCriteria().add(Restrictions.eq("evtDevRef.unid", door.getUnid()));
            
            // The params' hardware-time window is copied onto this door's event filter when set,
            // so only events inside that window are paired.
            DbFacade.restrictionToCriteria_Evt(STORAGE_LOCKER_USAGE_EVT_RESTRICTION(storageLockerUsageReportParams.getHwTimeRestriction()), criteriaBuilder_Evt.getCriteria());
            
            // Open pair being built; null means no occupied event is waiting for a close.
            StorageLockerOccupiedUnoccupiedPair pair = null;
            
            List<Evt> listResult_Evt = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Evt.list());
            
            if (!listResult_Evt.isEmpty()) {
                
                for (Evt evt : listResult_Evt) {
                    // Events lacking a hardware time cannot be measured or dated, so they are
                    // logged and skipped without touching the open pair.
                    if (evt.getHwDateTime() == null) {
                        logger.warn("Evt has null hwDateTime: " + Logging.evtToString(evt));
                        
                        continue;
                    }
                    
                    // An occupied event always opens a new pair, discarding an earlier occupied
                    // event still waiting: occupied 09:00, occupied 09:10, unoccupied 10:10 yields
                    // one 60-minute usage starting 09:10.
                    if (evt.getEvtCode() == EvtCode.STORAGE_LOCKER_OCCUPIED) {
                        pair = new StorageLockerOccupiedUnoccupiedPair();
                        
                        pair.occupiedEvt = evt;
                    } else if (evt.getEvtCode() == EvtCode.STORAGE_LOCKER_UNOCCUPIED) {
                        // An unoccupied event with no open pair, such as the first event in the
                        // window, is ignored.
                        if (pair != null && pair.occupiedEvt != null) {
                            pair.unoccupiedEvt = evt;
                            
                            // A pair whose close precedes its open is logged and dropped, and one
                            // failing the duration bounds is dropped with a debug message; either
                            // way the pair is cleared afterwards so the next occupied event starts
                            // fresh.
                            if (pair.unoccupiedEvt.getHwDateTime().isBefore(pair.occupiedEvt.getHwDateTime())) {
                                logger.warn("Unoccupied evt before occupied evt: " + pair.toLoggingString());
                            } else if (!pair.validUsage()) {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("Filtering out invalid usage: " + pair.toLoggingString());
                                }
                            } else {
                                pairs.add(pair);
                            }
                            
                            pair = null;
                        }
                    }
                }
            }
            
            // Sorted set of date strings; java.sql.Date.toString yields yyyy-mm-dd, so string
            // order is also date order and rows come out oldest day first.
            TreeSet<String> orderedDates = new TreeSet<>();
            
            Map<String, List<StorageLockerOccupiedUnoccupiedPair>> byDate = new HashMap<>();
            
            for (StorageLockerOccupiedUnoccupiedPair pair1 : pairs) {
                // A usage belongs to the day its occupied event happened, as computed by
                // Dates.toSqlDate; one that opens at 23:50 and closes at 00:20 counts for the
                // earlier day.
                java.sql.Date date = Dates.toSqlDate(pair1.occupiedEvt.getHwDateTime());
                
                String dateStr = date.toString();
                
                // First pair for a date creates its list and records the date key; later pairs on
                // that date append to the same list.
                List<StorageLockerOccupiedUnoccupiedPair> listForDate = byDate.get(dateStr);
                
                if (listForDate == null) {
                    listForDate = new ArrayList<>();
                    
                    byDate.put(dateStr, listForDate);
                    
                    orderedDates.add(dateStr);
                }
                
                listForDate.add(pair1);
            }
            
            for (String dateStr : orderedDates) {
                List<StorageLockerOccupiedUnoccupiedPair> listForDate = byDate.get(dateStr);
                
                if (listForDate == null || listForDate.isEmpty()) {
                    continue;
                }
                
                // Parses the key back into a date; valueOf accepts exactly the yyyy-mm-dd form
                // that toString produced above.
                java.sql.Date date = java.sql.Date.valueOf(dateStr);
                
                StorageLockerUsageReportContentElement element = new StorageLockerUsageReportContentElement();
                
                // The row uses a locker-specific reference for the door and the door's own
                // location, not a location taken from the events.
                element.setEvtDevRef(new ReportStorageLockerRef(door));
                
                if (door.getLoc() != null) {
                    element.setEvtLocRef(new EvtLocRef(door.getLoc()));
                }
                
                element.setDate(date);
                // Usage count is the number of valid pairs that opened that day: three kept pairs
                // on one date give 3.
                element.setUsageCount(listForDate.size());
                
                result.add(element);
            }
        }

        if (paginationResp != null) {
            // Count covers every door-and-date row before slicing.
            paginationResp.setCount(result.size());
        }
        
        return applyPaginationReq(result, paginationReq);
    }

	
	/**
	 * Builds the single-row system status summary. Each section runs only when the caller is an
	 * unrestricted admin, has no enforcer, or holds the right that section checks, so a user
	 * lacking one right gets that section's fields left unset rather than an error. The door
	 * section always uses the native SQL builder; controller and reader sections use native SQL
	 * when the caller has no account and criteria otherwise. State records come from the daemon's
	 * cache when present, else the database, and devices are counted by fresh state.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	List generateReportContents_SYSTEM_STATUS(@CheckForNull final WebAppRestrictionEnforcer webAppRestrictionEnforcer, @CheckForNull final WebAppSessionTracker webAppSessionTracker, final DbFacade dbFacade, final Session session, final Report report) throws Exception {
		final ReportParams reportParams = report.getParams();
		final SystemStatusReportParams statusReportParams;
		if (reportParams != null) {
			// Only SYSTEM_STATUS params are accepted; absent params default to a new
			// SystemStatusReportParams.
			if (reportParams.getType() != ReportParamsType.SYSTEM_STATUS) {
				throw new IllegalArgumentException("Expected ReportParamsType.SYSTEM_STATUS: " + reportParams.getType());
			}
			statusReportParams = ObjectModel.proxySafeCast(reportParams, SystemStatusReportParams.class);
		}
		else {
			statusReportParams = new SystemStatusReportParams();
		}
		
		final SystemStatusReportContent result = new SystemStatusReportContent();

		// Admin status is probed by calling verifyAuthorization and treating any exception as a
		// no; a null enforcer also yields true, since the flag is set whenever nothing throws.
		boolean unrestrictedAdmin = false;
		try {
			if (webAppRestrictionEnforcer != null) {
				webAppRestrictionEnforcer.verifyAuthorization(AppPrivRole.ANY_ADMIN);
			}
			unrestrictedAdmin = true;
		}
		catch (Exception e) {
			// not an unrestricted admin
		}
		
		// The caller's account and partition, or null when there is no enforcer or no
		// authenticated user; a null account switches the controller and reader sections to their
		// systemwide queries.
		final EvtAccountRef evtAccountRef = (webAppRestrictionEnforcer != null && webAppRestrictionEnforcer.getWebAppAuthenticatedUser() != null) ? webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtAccountRef() : null;
		final EvtPartitionRef evtPartitionRef = (webAppRestrictionEnforcer != null && webAppRestrictionEnforcer.getWebAppAuthenticatedUser() != null) ? webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtPartitionRef() : null;
		
		{
			if (unrestrictedAdmin || webAppRestrictionEnforcer == null || webAppRestrictionEnforcer.allowViewClass(Cred.class)) {
				// Counts creds that allow door privileges, within the enforcer's view and the
				// params' account and partition restrictions; the row-count projection returns the
				// number without loading entities.
				final Criteria criteria = session.createCriteria(Cred.class);
				if (webAppRestrictionEnforcer != null) {
					// The returned value is not kept, so this overload is relied on to add its
					// restrictions to the passed criteria itself.
					webAppRestrictionEnforcer.viewableCriteria(criteria, Cred.class);
				}
				DbFacade.restrictionToCriteria_AccountLinked(statusReportParams.getAccountRestriction(), criteria);
				DbFacade.restrictionToCriteria_Partitioned(statusReportParams.getPartitionRestriction(), criteria);
				criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.allowedPrivTypes.propertyName + "." + ObjPropertyAuto.PrivTypes.door, true));
				// rowCount comes back as a Number, read as long and narrowed to int for the
				// result.
				final long objCount = ((Number) criteria.setProjection(Projections.rowCount()).uniqueResult()).longValue();
				result.setCountDoorCred((int) objCount);
			}
			if (unrestrictedAdmin || webAppRestrictionEnforcer == null || webAppRestrictionEnforcer.allowViewClass(CredHolder.class)) {
				final Criteria criteria = session.createCriteria(CredHolder.class);
				if (webAppRestrictionEnforcer != null) {
					webAppRestrictionEnforcer.viewableCriteria(criteria, CredHolder.class);
				}
				DbFacade.restrictionToCriteria_AccountLinked(statusReportParams.getAccountRestriction(), criteria);
				DbFacade.restrictionToCriteria_Partitioned(statusReportParams.getPartitionRestriction(), criteria);
				// Counts every holder inside the view, account and partition restrictions, with no
				// further filter.
				final long objCount = ((Number) criteria.setProjection(Projections.rowCount()).uniqueResult()).longValue();
				result.setCountCredHolder((int) objCount);
			}
			if (unrestrictedAdmin || webAppRestrictionEnforcer == null || webAppRestrictionEnforcer.allowViewClass(DevStateRecord.class)) {
				final SystemStatusReportContent_DoorStats_Counter statsDoor = new SystemStatusReportContent_DoorStats_Counter();
				final List<Door> doors = new ArrayList<Door>();
				// Doors come from the native query as unid, dev mod and dev use only, so each Door
				// built below is a transient object carrying just those values; the query is
				// scoped by the caller's account or partition and by the params' restrictions.
				final SQLQuery query = createOptimizedDevQuery(session, DevType.DOOR, evtAccountRef, evtPartitionRef, statusReportParams.getAccountRestriction(), null, statusReportParams.getPartitionRestriction());
				final List<Object[]> rows;
				// A malformed native query is logged with its SQL text and the exception rethrown,
				// so the report fails instead of showing partial counts.
				try {
					rows = query.list();
				}
				catch (SQLGrammarException e) {
					logger.warn("offending query: " + query.getQueryString());
					throw e;
				}
				for (final Object[] row : rows) {
					final Door door = new Door();
					optimizedDevQueryToDev(row, door);
					doors.add(door);
				}
				final Map<Integer, DevStateRecord> devStateRecords_Door;
				// State records come from the daemon's state record cache when it exists,
				// otherwise from the database in one lookup; either way a device with no record
				// maps to null.
				if (daemonGlobals.devStateRecordCache != null) {
					devStateRecords_Door = daemonGlobals.devStateRecordCache.getAllAsMap(DbFacade.unidSet(doors));
				}
				else {
					devStateRecords_Door = dbFacade.getDevStateRecords(session, DbFacade.unidSet(doors));
				}
				for (final Door dev : doors) {
					final DevStateRecord devStateRecord = devStateRecords_Door.get(dev.getUnid());
					
					// Base aspect state of the door; comm, tamper, power and battery are its fresh
					// values, and a door with no record yields nulls throughout, so it counts only
					// in the total.
					final DevAspectState devAspectState = DbFacade.getDevAspectState(devStateRecord);
					final CommState commState = (devAspectState == null) ? null : devAspectState.getFreshCommState();
					final TamperState tamperState = (devAspectState == null) ? null : devAspectState.getFreshTamperState();
					final PowerState powerState = (devAspectState == null) ? null : devAspectState.getFreshPowerState();
					final BatteryState batteryState = (devAspectState == null) ? null : devAspectState.getFreshBatteryState();
					final DevAspectState devAspectState_DOOR_FORCED = DbFacade.getDevAspectState(devStateRecord, DevAspect.DOOR_FORCED);
					final MaskingState maskingState_DOOR_FORCED = (devAspectState_DOOR_FORCED == null) ? null : devAspectState_DOOR_FORCED.getFreshMaskingState();
					// A masked forced alarm is treated as absent, so it counts neither as forced
					// nor as an error; held and monitored-open follow the same rule below, while
					// jammed has no masking check.
					final ActivityState activityState_DOOR_FORCED = (maskingState_DOOR_FORCED == MaskingState.MASKED || devAspectState_DOOR_FORCED == null) ? null : devAspectState_DOOR_FORCED.getFreshActivityState();
					final DevAspectState devAspectState_DOOR_MONITORED_OPEN = DbFacade.getDevAspectState(devStateRecord, DevAspect.DOOR_MONITORED_OPEN);
					final MaskingState maskingState_DOOR_MONITORED_OPEN = (devAspectState_DOOR_MONITORED_OPEN == null) ? null : devAspectState_DOOR_MONITORED_OPEN.getFreshMaskingState();
					final ActivityState activityState_DOOR_MONITORED_OPEN = (maskingState_DOOR_MONITORED_OPEN == MaskingState.MASKED || devAspectState_DOOR_MONITORED_OPEN == null) ? null : devAspectState_DOOR_MONITORED_OPEN.getFreshActivityState();
					final DevAspectState devAspectState_DOOR_HELD = DbFacade.getDevAspectState(devStateRecord, DevAspect.DOOR_HELD);
					final MaskingState maskingState_DOOR_HELD = (devAspectState_DOOR_HELD == null) ? null : devAspectState_DOOR_HELD.getFreshMaskingState();
					final ActivityState activityState_DOOR_HELD = (maskingState_DOOR_HELD == MaskingState.MASKED || devAspectState_DOOR_HELD == null) ? null : devAspectState_DOOR_HELD.getFreshActivityState();
					final DevAspectState devAspectState_DOOR_JAMMED = DbFacade.getDevAspectState(devStateRecord, DevAspect.DOOR_JAMMED);
					final ActivityState activityState_DOOR_JAMMED = (devAspectState_DOOR_JAMMED == null) ? null : devAspectState_DOOR_JAMMED.getFreshActivityState();
					// The fresh door mode is mapped to its type so the counter can recognise the
					// emergency modes.
					final DoorModeType doorModeType = (devAspectState == null) ? null : CommonDoorModes.doorModeToDoorModeType(devAspectState.getFreshDoorMode());

					final DevUse devUse = dev.getDevUse();
					// Locker occupancy is looked up only for storage-locker doors; for any other
					// use it stays null.
					final DevAspectState devAspectState_STORAGE_LOCKER_OCCUPIED = (devUse == DevUse.DOOR_STORAGE_LOCKER) ? DbFacade.getDevAspectState(devStateRecord, DevAspect.STORAGE_LOCKER_OCCUPIED) : null;
					final ActivityState activityState_STORAGE_LOCKER_OCCUPIED = (devAspectState_STORAGE_LOCKER_OCCUPIED == null) ? null : devAspectState_STORAGE_LOCKER_OCCUPIED.getFreshActivityState();
					
					statsDoor.increment(commState, tamperState, powerState, batteryState, activityState_DOOR_FORCED, activityState_DOOR_MONITORED_OPEN, activityState_DOOR_HELD, activityState_DOOR_JAMMED, doorModeType, devUse, activityState_STORAGE_LOCKER_OCCUPIED);
					
					// Counts doors per dev mod in the result's own map, starting a mode at 0 the
					// first time it is seen: three doors of one mode end as that mode mapped to 3.
					// Doors with no dev mod stay out of the map but still count in the totals.
					if (dev.getDevMod() != null) {
						Integer countThisDevMod = result.getCountDoorByDevMod().get(dev.getDevMod());
						if (countThisDevMod == null) {
							countThisDevMod = 0;
						}
						countThisDevMod += 1;
						result.getCountDoorByDevMod().put(dev.getDevMod(), countThisDevMod);
					}
				}
				// Door counters are copied one field at a time into the flat door fields of the
				// result.
				result.setCountDoor(statsDoor.count);
				result.setCountDoor_OFFLINE(statsDoor.count_OFFLINE);
				result.setCountDoor_ONLINE(statsDoor.count_ONLINE);
				result.setCountDoor_FORCED(statsDoor.count_FORCED);
				result.setCountDoor_MONITORED_OPEN(statsDoor.count_MONITORED_OPEN);
				result.setCountDoor_HELD(statsDoor.count_HELD);
				result.setCountDoor_TAMPER(statsDoor.count_TAMPER);
				result.setCountDoor_POWER(statsDoor.count_POWER);
				result.setCountDoor_BATTERY(statsDoor.count_BATTERY);
				result.setCountDoor_JAMMED(statsDoor.count_JAMMED);
				result.setCountDoor_AnyError(statsDoor.count_AnyError);
				result.setCountDoor_STORAGE_LOCKER(statsDoor.count_STORAGE_LOCKER);
				result.setCountDoor_STORAGE_LOCKER_OCCUPIED(statsDoor.count_STORAGE_LOCKER_OCCUPIED);
				result.setCountDoor_STORAGE_LOCKER_AVAILABLE(statsDoor.count_STORAGE_LOCKER_AVAILABLE);
				result.setCountDoor_EMERGENCY_STATIC_STATE_LOCKED(statsDoor.count_EMERGENCY_STATIC_STATE_LOCKED);
				result.setCountDoor_EMERGENCY_STATIC_STATE_UNLOCKED(statsDoor.count_EMERGENCY_STATIC_STATE_UNLOCKED);
			}
			// Counts enabled controlled areas within view, account and partition restrictions; the
			// next block repeats the count restricted to the external intrusion dev mod, on its
			// own criteria because a criteria carries every restriction ever added to it.
			if (unrestrictedAdmin || webAppRestrictionEnforcer == null || webAppRestrictionEnforcer.allowViewClass(ControlledArea.class)) {
				final Criteria criteria = session.createCriteria(ControlledArea.class);
				criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.enabled.propertyName, true));
				if (webAppRestrictionEnforcer != null) {
					webAppRestrictionEnforcer.viewableCriteria(criteria, ControlledArea.class);
				}
				DbFacade.restrictionToCriteria_AccountLinked(statusReportParams.getAccountRestriction(), criteria);
				DbFacade.restrictionToCriteria_Partitioned(statusReportParams.getPartitionRestriction(), criteria);
				final long objCount = ((Number) criteria.setProjection(Projections.rowCount()).uniqueResult()).longValue();
				result.setCountControlledArea((int) objCount);
			}
			if (unrestrictedAdmin || webAppRestrictionEnforcer == null || webAppRestrictionEnforcer.allowViewClass(ControlledArea.class)) {
				final Criteria criteria = session.createCriteria(ControlledArea.class);
				criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.enabled.propertyName, true));
				if (webAppRestrictionEnforcer != null) {
					webAppRestrictionEnforcer.viewableCriteria(criteria, ControlledArea.class);
				}
				DbFacade.restrictionToCriteria_AccountLinked(statusReportParams.getAccountRestriction(), criteria);
				DbFacade.restrictionToCriteria_Partitioned(statusReportParams.getPartitionRestriction(), criteria);
				criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.devMod.propertyName, DevMod.CONTROLLED_AREA_EXTERNAL_INTRUSION));
				final long objCount = ((Number) criteria.setProjection(Projections.rowCount()).uniqueResult()).longValue();
				result.setCountControlledArea_EXTERNAL_INTRUSION((int) objCount);
			}
			if (unrestrictedAdmin || webAppRestrictionEnforcer == null || webAppRestrictionEnforcer.allowViewClass(DevStateRecord.class)) {
				// Three counters for non-sub controllers: all of them, the primary ones and the
				// secondary ones. The total and primary counters opt into the four Integer
				// counters by starting them at 0; the secondary counter leaves them null, so its
				// emergency, backup and version fields reach the result as null.
				final SystemStatusReportContent_ControllerStats_Counter statsControllerNonSub = new SystemStatusReportContent_ControllerStats_Counter();
				// ensure adequate shared init:
				statsControllerNonSub.count_EMERGENCY_STATIC_STATE_LOCKED = 0;
				statsControllerNonSub.count_EMERGENCY_STATIC_STATE_UNLOCKED = 0;
				statsControllerNonSub.count_LAST_DB_BACKUP_WARNING = 0;
				statsControllerNonSub.count_SOFTWARE_VERSION_WARNING = 0;

				final SystemStatusReportContent_ControllerStats_Counter statsControllerNonSub_PRIMARY = new SystemStatusReportContent_ControllerStats_Counter();
				// ensure adequate shared init:
				statsControllerNonSub_PRIMARY.count_EMERGENCY_STATIC_STATE_LOCKED = 0;
				statsControllerNonSub_PRIMARY.count_EMERGENCY_STATIC_STATE_UNLOCKED = 0;
				statsControllerNonSub_PRIMARY.count_LAST_DB_BACKUP_WARNING = 0;
				statsControllerNonSub_PRIMARY.count_SOFTWARE_VERSION_WARNING = 0;

				final SystemStatusReportContent_ControllerStats_Counter statsControllerNonSub_SECONDARY = new SystemStatusReportContent_ControllerStats_Counter();
				
				final List<Controller> controllers;
				if (evtAccountRef == null) {
					// systemwide query:
					controllers = new ArrayList<Controller>();
					// Without an account, controllers come from the native query restricted to a
					// null sub type; with an account, the criteria branch below loads full
					// Controller entities under the enforcer's view restriction instead.
					final SQLQuery query = createOptimizedDevQuery(session, DevType.IO_CONTROLLER, evtAccountRef, evtPartitionRef, statusReportParams.getAccountRestriction(), "devSubType is null", statusReportParams.getPartitionRestriction());
					final List<Object[]> rows;
					try {
						rows = query.list();
					}
					catch (SQLGrammarException e) {
						logger.warn("offending query: " + query.getQueryString());
						throw e;
					}
					for (final Object[] row : rows) {
						final Controller controller = new Controller();
						optimizedDevQueryToDev(row, controller);
						controllers.add(controller);
					}
				}
				else {
					// account-restricted query:
					final Criteria criteria = session.createCriteria(Controller.class);
					criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.enabled.propertyName, true));
					if (webAppRestrictionEnforcer != null) {
						webAppRestrictionEnforcer.viewableCriteria(criteria, Controller.class);
					}
					DbFacade.restrictionToCriteria_AccountLinked(statusReportParams.getAccountRestriction(), criteria);
					DbFacade.restrictionToCriteria_Partitioned(statusReportParams.getPartitionRestriction(), criteria);
					// Non-sub controllers are those with no sub type, the same condition the
					// systemwide query writes as devSubType is null.
					criteria.add(Restrictions.isNull(ObjPropertyAuto.Dev.devSubType.propertyName));
					controllers = criteria.list();
				}
				final Map<Integer, DevStateRecord> devStateRecords_Controller;
				// Same cache-first lookup of state records as for doors.
				if (daemonGlobals.devStateRecordCache != null) {
					devStateRecords_Controller = daemonGlobals.devStateRecordCache.getAllAsMap(DbFacade.unidSet(controllers));
				}
				else {
					devStateRecords_Controller = dbFacade.getDevStateRecords(session, DbFacade.unidSet(controllers));
				}
				for (final Dev dev : controllers) {
					final DevUse devUse = dev.getDevUse();
					final DevStateRecord devStateRecord = devStateRecords_Controller.get(dev.getUnid());
					final DevAspectState devAspectState = DbFacade.getDevAspectState(devStateRecord);
					final CommState commState = (devAspectState == null) ? null : devAspectState.getFreshCommState();
					final TamperState tamperState = (devAspectState == null) ? null : devAspectState.getFreshTamperState();
					final PowerState powerState = (devAspectState == null) ? null : devAspectState.getFreshPowerState();
					final DoorModeType doorModeType = (devAspectState == null) ? null : CommonDoorModes.doorModeToDoorModeType(devAspectState.getFreshDoorMode());
					final ActivityState activityState_LAST_DB_BACKUP;
					final ActivityState activityState_SOFTWARE_VERSION;
					// Backup and software-version states are read only for the primary controller;
					// other uses pass null, so those counters cannot move for them.
					if (devUse == DevUse.IO_CONTROLLER_PRIMARY) {
						final DevAspectState devAspectState_LAST_DB_BACKUP = DbFacade.getDevAspectState(devStateRecord, DevAspect.LAST_DB_BACKUP);
						activityState_LAST_DB_BACKUP = (devAspectState_LAST_DB_BACKUP == null) ? null : devAspectState_LAST_DB_BACKUP.getFreshActivityState();
						final DevAspectState devAspectState_SOFTWARE_VERSION = DbFacade.getDevAspectState(devStateRecord, DevAspect.SOFTWARE_VERSION);
						activityState_SOFTWARE_VERSION = (devAspectState_SOFTWARE_VERSION == null) ? null : devAspectState_SOFTWARE_VERSION.getFreshActivityState();
					}
					else {
						activityState_LAST_DB_BACKUP = null;
						activityState_SOFTWARE_VERSION = null;
					}
					// Every non-sub controller goes into the total, while primary and secondary
					// ones also go into their own counter; a controller with any other use appears
					// only in the total. Only the primary counter receives the backup and version
					// states.
					statsControllerNonSub.increment(commState, tamperState, powerState, doorModeType);
					if (devUse == DevUse.IO_CONTROLLER_PRIMARY) {
						statsControllerNonSub_PRIMARY.increment(commState, tamperState, powerState, doorModeType, activityState_LAST_DB_BACKUP, activityState_SOFTWARE_VERSION);
					}
					else if (devUse == DevUse.IO_CONTROLLER_SECONDARY) {
						statsControllerNonSub_SECONDARY.increment(commState, tamperState, powerState, doorModeType);
					}
				}
				// The total counter's fields are written one by one, while the primary and
				// secondary counters go in as whole stats objects.
				result.setCountControllerNonSub(statsControllerNonSub.count);
				result.setCountControllerNonSub_OFFLINE(statsControllerNonSub.count_OFFLINE);
				result.setCountControllerNonSub_ONLINE(statsControllerNonSub.count_ONLINE);
				result.setCountControllerNonSub_TAMPER(statsControllerNonSub.count_TAMPER);
				result.setCountControllerNonSub_POWER(statsControllerNonSub.count_POWER);
				result.setCountControllerNonSub_AnyError(statsControllerNonSub.count_AnyError);
				result.setCountControllerNonSub_EMERGENCY_STATIC_STATE_LOCKED(statsControllerNonSub.count_EMERGENCY_STATIC_STATE_LOCKED);
				result.setCountControllerNonSub_EMERGENCY_STATIC_STATE_UNLOCKED(statsControllerNonSub.count_EMERGENCY_STATIC_STATE_UNLOCKED);
				result.setStatsControllerNonSub_PRIMARY(statsControllerNonSub_PRIMARY.toSystemStatusReportContent_ControllerStats());
				result.setStatsControllerNonSub_SECONDARY(statsControllerNonSub_SECONDARY.toSystemStatusReportContent_ControllerStats());
			}
			if (unrestrictedAdmin || webAppRestrictionEnforcer == null || webAppRestrictionEnforcer.allowViewClass(DevStateRecord.class)) {
				// Monitored sub-controllers, selected by sub type and the monitored dev-mod set,
				// as SQL text systemwide and as enum restrictions otherwise. They are tallied
				// inline for comm, tamper and power only, so the counter's Integer fields stay
				// unused here.
				final SystemStatusReportContent_ControllerStats_Counter statsControllerSub = new SystemStatusReportContent_ControllerStats_Counter();
				final List<Controller> controllers;
				if (evtAccountRef == null) {
					// systemwide query:
					controllers = new ArrayList<Controller>();
					final SQLQuery query = createOptimizedDevQuery(session, DevType.IO_CONTROLLER, evtAccountRef, evtPartitionRef, statusReportParams.getAccountRestriction(), MONITORED_SUB_CONTROLLER_SQL_AND, statusReportParams.getPartitionRestriction());
					final List<Object[]> rows;
					try {
						rows = query.list();
					}
					catch (SQLGrammarException e) {
						logger.warn("offending query: " + query.getQueryString());
						throw e;
					}
					for (final Object[] row : rows) {
						final Controller controller = new Controller();
						optimizedDevQueryToDev(row, controller);
						controllers.add(controller);
					}
				}
				else {
					// account-restricted query:
					final Criteria criteria = session.createCriteria(Controller.class);
					criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.enabled.propertyName, true));
					if (webAppRestrictionEnforcer != null) {
						webAppRestrictionEnforcer.viewableCriteria(criteria, Controller.class);
					}
					DbFacade.restrictionToCriteria_AccountLinked(statusReportParams.getAccountRestriction(), criteria);
					DbFacade.restrictionToCriteria_Partitioned(statusReportParams.getPartitionRestriction(), criteria);
					criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.devSubType.propertyName, DevSubType.IO_CONTROLLER_SUB));
					// Same dev-mod set that MONITORED_SUB_CONTROLLER_SQL_AND encodes as ordinals
					// for the native query.
					criteria.add(Restrictions.in(ObjPropertyAuto.Dev.devMod.propertyName, DbFacade.MONITORED_SUB_CONTROLLER_DEV_MODS.getDevMods()));
					controllers = criteria.list();
				}
				final Map<Integer, DevStateRecord> devStateRecords_Controller;
				if (daemonGlobals.devStateRecordCache != null) {
					devStateRecords_Controller = daemonGlobals.devStateRecordCache.getAllAsMap(DbFacade.unidSet(controllers));
				}
				else {
					devStateRecords_Controller = dbFacade.getDevStateRecords(session, DbFacade.unidSet(controllers));
				}
				for (final Dev dev : controllers) {
					final DevStateRecord devStateRecord = devStateRecords_Controller.get(dev.getUnid());
					final DevAspectState devAspectState = DbFacade.getDevAspectState(devStateRecord);
					final CommState commState = (devAspectState == null) ? null : devAspectState.getFreshCommState();
					final TamperState tamperState = (devAspectState == null) ? null : devAspectState.getFreshTamperState();
					final PowerState powerState = (devAspectState == null) ? null : devAspectState.getFreshPowerState();
					// Same error rule as the counter's increment for these three states: offline,
					// tamper or off primary power marks the sub-controller once in count_AnyError.
					boolean anyErrorControllerSub = false;
					if (commState != null) {
						switch (commState) {
							case OFFLINE:
								statsControllerSub.count_OFFLINE++;
								anyErrorControllerSub = true;
								break;
							case ONLINE:
								statsControllerSub.count_ONLINE++;
								break;
							default:
								break;
						}
					}
					if (tamperState != null) {
						switch (tamperState) {
							case TAMPER:
								statsControllerSub.count_TAMPER++;
								anyErrorControllerSub = true;
								break;
							default:
								break;
						}
					}
					if (powerState != null) {
						switch (powerState) {
							case OFF_PRIMARY_POWER:
								statsControllerSub.count_POWER++;
								anyErrorControllerSub = true;
								break;
							default:
								break;
						}
					}
					if (anyErrorControllerSub) {
						statsControllerSub.count_AnyError++;
					}
					statsControllerSub.count++;
				}
				result.setCountControllerSub(statsControllerSub.count);
				result.setCountControllerSub_OFFLINE(statsControllerSub.count_OFFLINE);
				result.setCountControllerSub_ONLINE(statsControllerSub.count_ONLINE);
				result.setCountControllerSub_TAMPER(statsControllerSub.count_TAMPER);
				result.setCountControllerSub_POWER(statsControllerSub.count_POWER);
				result.setCountControllerSub_AnyError(statsControllerSub.count_AnyError);
			}
			if (unrestrictedAdmin || webAppRestrictionEnforcer == null || webAppRestrictionEnforcer.allowViewClass(DevStateRecord.class)) {
				// Integration controllers are identified by their sub type; only comm state is
				// read, and offline is the one error condition.
				final SystemStatusReportContent_ControllerStats_Counter statsControllerIntegration = new SystemStatusReportContent_ControllerStats_Counter();
				final List<Controller> controllers;
				if (evtAccountRef == null) {
					// systemwide query:
					controllers = new ArrayList<Controller>();
					// The sub type is matched by its ordinal written into the SQL text.
					final SQLQuery query = createOptimizedDevQuery(session, DevType.IO_CONTROLLER, evtAccountRef, evtPartitionRef, statusReportParams.getAccountRestriction(), "devSubType=" + DevSubType.IO_CONTROLLER_INTEGRATION.ordinal(), statusReportParams.getPartitionRestriction());
					final List<Object[]> rows;
					try {
						rows = query.list();
					}
					catch (SQLGrammarException e) {
						logger.warn("offending query: " + query.getQueryString());
						throw e;
					}
					for (final Object[] row : rows) {
						final Controller controller = new Controller();
						optimizedDevQueryToDev(row, controller);
						controllers.add(controller);
					}
				}
				else {
					// account-restricted query:
					final Criteria criteria = session.createCriteria(Controller.class);
					criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.enabled.propertyName, true));
					if (webAppRestrictionEnforcer != null) {
						webAppRestrictionEnforcer.viewableCriteria(criteria, Controller.class);
					}
					DbFacade.restrictionToCriteria_AccountLinked(statusReportParams.getAccountRestriction(), criteria);
					DbFacade.restrictionToCriteria_Partitioned(statusReportParams.getPartitionRestriction(), criteria);
					criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.devSubType.propertyName, DevSubType.IO_CONTROLLER_INTEGRATION));
					controllers = criteria.list();
				}
				final Map<Integer, DevStateRecord> devStateRecords_Controller;
				if (daemonGlobals.devStateRecordCache != null) {
					devStateRecords_Controller = daemonGlobals.devStateRecordCache.getAllAsMap(DbFacade.unidSet(controllers));
				}
				else {
					devStateRecords_Controller = dbFacade.getDevStateRecords(session, DbFacade.unidSet(controllers));
				}
				for (final Dev dev : controllers) {
					final DevStateRecord devStateRecord = devStateRecords_Controller.get(dev.getUnid());
					final DevAspectState devAspectState = DbFacade.getDevAspectState(devStateRecord);
					final CommState commState = (devAspectState == null) ? null : devAspectState.getFreshCommState();
					boolean anyErrorControllerIntegration = false;
					if (commState != null) {
						switch (commState) {
							case OFFLINE:
								statsControllerIntegration.count_OFFLINE++;
								anyErrorControllerIntegration = true;
								break;
							case ONLINE:
								statsControllerIntegration.count_ONLINE++;
								break;
							default:
								break;
						}
					}
					if (anyErrorControllerIntegration) {
						statsControllerIntegration.count_AnyError++;
					}
					statsControllerIntegration.count++;
				}
				result.setCountControllerIntegration(statsControllerIntegration.count);
				result.setCountControllerIntegration_OFFLINE(statsControllerIntegration.count_OFFLINE);
				result.setCountControllerIntegration_ONLINE(statsControllerIntegration.count_ONLINE);
			}
			if (unrestrictedAdmin || webAppRestrictionEnforcer == null || webAppRestrictionEnforcer.allowViewClass(DevStateRecord.class)) {
				// Counts credential readers using either OSDP comm type, split into online and
				// offline; readers of other comm types are skipped entirely.
				int countCredReader_OSDP = 0;
				int countCredReader_OSDP_OFFLINE = 0;
				int countCredReader_OSDP_ONLINE = 0;
				final List<CredReader> credReaders;
				if (evtAccountRef == null) {
					// systemwide query:
					credReaders = new ArrayList<CredReader>();
					// The systemwide SQL filters on the two OSDP comm types by ordinal only. Unlike the
					// Criteria path, it applies no enabled flag, enforcer, account or partition
					// restriction.
					final SQLQuery query = session.createSQLQuery("select credReader_unid, commType from CredReaderConfig where commType in (" + CredReaderCommType.OSDP.ordinal() + "," + CredReaderCommType.OSDP_HALF_DUPLEX.ordinal() + ")");
					final List<Object[]> rows;
					try {
						rows = query.list();
					}
					catch (SQLGrammarException e) {
						logger.warn("offending query: " + query.getQueryString());
						throw e;
					}
					for (final Object[] row : rows) {
						final CredReader credReader = new CredReader();
						// Each row yields a reader with its unid and, when the column holds a
						// value, the comm type mapped from its stored ordinal; rows with a blank
						// type are skipped later by the null check.
						credReader.setUnid(Integer.parseInt(row[0].toString()));
						if ((row[1] != null) && !NullSafe.isNullOrBlank(row[1].toString())) {
							credReader.getCredReaderConfig().setCommType(CredReaderCommType.values()[Integer.parseInt(row[1].toString())]);
						}
						credReaders.add(credReader);
					}
				}
				else {
					// account-restricted query:
					final Criteria criteria = session.createCriteria(CredReader.class);
					// The account path keeps enabled readers within view, account and partition
					// restrictions and leaves the comm type test to the loop below.
					criteria.add(Restrictions.eq(ObjPropertyAuto.Dev.enabled.propertyName, true));
					if (webAppRestrictionEnforcer != null) {
						webAppRestrictionEnforcer.viewableCriteria(criteria, CredReader.class);
					}
					DbFacade.restrictionToCriteria_AccountLinked(statusReportParams.getAccountRestriction(), criteria);
					DbFacade.restrictionToCriteria_Partitioned(statusReportParams.getPartitionRestriction(), criteria);
					credReaders = criteria.list();
				}
				final Map<Integer, DevStateRecord> devStateRecords_CredReader;
				if (daemonGlobals.devStateRecordCache != null) {
					devStateRecords_CredReader = daemonGlobals.devStateRecordCache.getAllAsMap(DbFacade.unidSet(credReaders));
				}
				else {
					devStateRecords_CredReader = dbFacade.getDevStateRecords(session, DbFacade.unidSet(credReaders));
				}
				for (final CredReader dev : credReaders) {
					final CredReaderCommType commType = dev.getCredReaderConfig().getCommType();
					// Readers with no comm type are ignored and do not count in any OSDP total.
					if (commType == null) {
						continue;
					}
					switch (commType) {
						case OSDP:
						case OSDP_HALF_DUPLEX: {
							final DevStateRecord devStateRecord = devStateRecords_CredReader.get(dev.getUnid());
							final DevAspectState devAspectState = DbFacade.getDevAspectState(devStateRecord);
							// A reader with no state record or an unknown comm state still adds to
							// the OSDP total, just not to online or offline.
							final CommState commState = (devAspectState == null) ? null : (devAspectState.getFreshCommState() == null) ? null : devAspectState.getFreshCommState();
							if (commState != null) {
								switch (commState) {
									case OFFLINE:
										++countCredReader_OSDP_OFFLINE;
										break;
									case ONLINE:
										++countCredReader_OSDP_ONLINE;
										break;
									default:
										break;
								}
							}
							++countCredReader_OSDP;
							break;
						}
						default:
							break;
					}
				}
				result.setCountCredReader_OSDP(countCredReader_OSDP);
				result.setCountCredReader_OSDP_OFFLINE(countCredReader_OSDP_OFFLINE);
				result.setCountCredReader_OSDP_ONLINE(countCredReader_OSDP_ONLINE);
			}
			// Client counts need the API session summary read permission unless the caller is
			// admin or has no enforcer, and they are filled only when a session tracker is
			// supplied.
			if (unrestrictedAdmin || webAppRestrictionEnforcer == null || webAppRestrictionEnforcer.isAuthorized(new DataPermission(DataPermission.Value.API_SESSION_SUMMARY, DataPermission.Op.READ))) {
				if (webAppSessionTracker != null) {
					int numClients_WEB_APP = 0;
					int numClients_MOBILE_APP = 0;
					for (final ApiSessionSummary summary : webAppSessionTracker.getApiSessionSummaries()) {
						if (webAppRestrictionEnforcer != null) {
							// Account-bound callers see only sessions of their own account or of
							// accounts one or two levels below it, matched on the session's own,
							// parent or grandparent unid; a session without an account is skipped.
							// For account A, A's sessions, those of a child whose parent is A, and
							// those of a grandchild whose grandparent is A all count. A non-null
							// enforcer is expected to have an authenticated user here.
							if (webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtAccountRef() != null) {
								if (summary.getEvtAccountRef() == null) {
									continue;
								}
								boolean match = NullSafe.equals(summary.getEvtAccountRef().getUnid(), webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtAccountRef().getUnid());
								if (!match) {
									match = NullSafe.equals(summary.getEvtAccountRef().getParentUnid(), webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtAccountRef().getUnid());
								}
								if (!match) {
									match = NullSafe.equals(summary.getEvtAccountRef().getGrandparentUnid(), webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtAccountRef().getUnid());
								}
								if (!match) {
									continue;
								}
							}
							// Partition-bound callers additionally see only sessions of that same
							// partition.
							if (webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtPartitionRef() != null) {
								if ((summary.getEvtPartitionRef() == null) || !NullSafe.equals(summary.getEvtPartitionRef().getUnid(), webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtPartitionRef().getUnid())) {
									continue;
								}
							}
						}
						// Sessions are tallied by client type; other or missing types count in
						// neither total.
						if (summary.getApiClientType() != null) {
							switch (summary.getApiClientType()) {
								case WEB_APP:
									++numClients_WEB_APP;
									break;
								case MOBILE_APP:
									++numClients_MOBILE_APP;
									break;
								default:
									break;
							}
						}
					}
					result.setNumClients_WEB_APP(numClients_WEB_APP);
					result.setNumClients_MOBILE_APP(numClients_MOBILE_APP);
				}
			}
			if (unrestrictedAdmin) {
				// Disk figures, in bytes, are for the volume holding the process working
				// directory; used is total minus usable, so a 500 GB volume with 120 GB usable
				// reports 380 GB used.
				final File file = new File(".");

				final Long diskTotal;
				diskTotal = file.getTotalSpace();
				if (logger.isTraceEnabled()) {
					logger.trace("Total disk size: " + diskTotal);
				}
				result.setDiskTotal(diskTotal);

				final Long diskUsed;
				diskUsed = file.getTotalSpace() - file.getUsableSpace();
				if (logger.isTraceEnabled()) {
					logger.trace("Disk size used: " + diskUsed);
				}
				result.setDiskUsed(diskUsed);
			}
			if (unrestrictedAdmin) {
				final Boolean adminAppCredSecured;
				// Checks the admin credential: false when no cred has the admin username, null
				// with a warning when several do, and otherwise true only if the stored encrypted
				// password does not verify against the literal string pass.
				final List<Cred> creds = DbFacade.listCredsMatchingUsername(session, CommonCreds.ADMIN_USERNAME);
				if (creds.isEmpty()) {
					adminAppCredSecured = false;
				}
				else if (creds.size() > 1) {
					logger.warn("Expected 1 cred with username: " + CommonCreds.ADMIN_USERNAME);
					adminAppCredSecured = null;
				}
				else {
					final Cred cred = creds.get(0);
					adminAppCredSecured = !UserWithEncryptedPass.verify(CommonCreds.ADMIN_USERNAME, "pass", cred.getUserWithEncryptedPass().getEncryptedPasswordHex());
				}
				result.setAdminAppCredSecured(adminAppCredSecured);
			}
			if (unrestrictedAdmin || webAppRestrictionEnforcer == null || webAppRestrictionEnforcer.isAuthorized(new AdminPermission(AdminPermission.Value.BACKUP_VIEW_INFO, true))) {
				// Backup details need the backup view permission unless the caller is admin or has
				// no enforcer; the config load throws NullPointerException when no maintenance
				// driver config exists.
				final DbMaintenanceDriverConfig config = getDbMaintenanceDriverConfig(dbFacade, session);
				Date lastBackupFromBackupFolder = null;
				final String folderPath = config.getBackupConfig().getBackupFolder();
				final File dir = new File(folderPath);
				// listFiles returns null for a missing or unreadable folder; an empty array stands
				// in so the sort and length checks below run unchanged.
				File[] files = dir.listFiles();
				if (files == null) {
					files = new File[0];
				}
				final Comparator comparator = new FileComparator_ByLastModified(false);
				Arrays.sort(files, comparator);
				if (files.length > 0) {
					// After sorting, files[0] is read as the latest backup, so any file in the
					// folder, backup or not, can supply this date.
					lastBackupFromBackupFolder = new Date(files[0].lastModified());
					if (logger.isTraceEnabled()) {
						logger.trace("lastBackupFromBackupFolder: " + lastBackupFromBackupFolder);
					}
				}
				Date lastBackupFromEvt = null;
				CriteriaBuilder criteriaBuilder_Evt = DbFacade.createCriteriaBuilder(session, Evt.class);
				if (webAppRestrictionEnforcer != null) {
					criteriaBuilder_Evt = webAppRestrictionEnforcer.viewableCriteria(criteriaBuilder_Evt, Evt.class);
				}
				// The latest BACKUP event within the params' account and partition restrictions
				// and the caller's view supplies the second candidate date.
				DbFacade.restrictionToCriteria_Evt(statusReportParams.getAccountRestriction(), criteriaBuilder_Evt.getCriteria(), "");
				DbFacade.restrictionToCriteria_Evt(statusReportParams.getPartitionRestriction(), criteriaBuilder_Evt.getCriteria(), "");
				criteriaBuilder_Evt.getCriteria().addOrder(Order.desc("hwTime").ignoreCase());
				DbFacade.restrictionToCriteria_Evt(new EvtRestriction(EvtCode.BACKUP), criteriaBuilder_Evt.getCriteria());
				criteriaBuilder_Evt.getCriteria().setMaxResults(1);
				List<Evt> listResult_Evt = criteriaBuilder_Evt.list();
				// View filtering after the limit of one means a hidden newest backup event leaves
				// no event date rather than an older one.
				if (webAppRestrictionEnforcer != null) {
					listResult_Evt = webAppRestrictionEnforcer.viewableSublist(listResult_Evt);
				}
				if (!listResult_Evt.isEmpty()) {
					final Evt evt = listResult_Evt.get(0);
					lastBackupFromEvt = evt.getHwTime();
					if (logger.isTraceEnabled()) {
						logger.trace("lastBackupFromEvt: " + lastBackupFromEvt);
					}
				}
				final Date lastBackup;
				// The later of the two dates wins, and either is used alone when the other is
				// missing: a folder file from 02:05 and an event at 02:00 give 02:05.
				if (lastBackupFromBackupFolder == null) {
					lastBackup = lastBackupFromEvt;
				}
				else {
					if (lastBackupFromEvt == null) {
						lastBackup = lastBackupFromBackupFolder;
					}
					else {
						if (lastBackupFromBackupFolder.before(lastBackupFromEvt)) {
							lastBackup = lastBackupFromEvt;
							if (logger.isTraceEnabled()) {
								logger.trace("Using lastBackup from lastBackupFromEvt: " + lastBackupFromEvt);
							}
						}
						else {
							lastBackup = lastBackupFromBackupFolder;
							if (logger.isTraceEnabled()) {
								logger.trace("Using lastBackup from lastBackupFromBackupFolder: " + lastBackupFromBackupFolder);
							}
						}
					}
				}
				result.setLastBackup(lastBackup);

				Date nextBackup = null;
				// A next backup is predicted only when the maintenance driver runs, backups are
				// enabled and a time is set; otherwise it is null. It is today's backup time if
				// still ahead, else tomorrow's: with a 02:00 time, a run at 01:30 gives today
				// 02:00 and a run at 03:00 gives tomorrow 02:00.
				if (config.isRun() && NullSafe.equals(config.getBackupConfig().isBackup(), true) && (config.getBackupConfig().getBackupTime() != null)) {
					final DateTime now = new DateTime();
					final DateTime backupToday = Dates.atSqlTime(now, config.getBackupConfig().getBackupTime());
					if (now.isBefore(backupToday)) {
						nextBackup = backupToday.toDate();
					}
					else {
						final DateTime tomorrow = now.plusDays(1);
						final DateTime backupTomorrow = Dates.atSqlTime(tomorrow, config.getBackupConfig().getBackupTime());
						nextBackup = backupTomorrow.toDate();
					}
				}
				result.setNextBackup(nextBackup);
			}
			
			// Fields every caller receives regardless of rights: the node device reference for the
			// caller's account, the software version and build timestamp, the server's default
			// time zone and the current time.
			result.setEvtDevRef(dbFacade.getEvtNodeDevRef(session, evtAccountRef));
			result.setSoftwareVersion(SoftwareVersion.VERSION);
			result.setSoftwareVersionTimestamp(SoftwareVersion.TIMESTAMP);
			result.setTimeZone(DateTimeZone.getDefault().getID());
			result.setDateTime(new Date());
			if (unrestrictedAdmin) {
				// Operating system name, version, architecture and default locale are shown only
				// to unrestricted admins.
				result.setOsName(System.getProperty("os.name"));
				result.setOsVersion(System.getProperty("os.version"));
				result.setOsArch(System.getProperty("os.arch"));
				result.setOsLanguage(Locale.getDefault().toString());
			}
			// License figures come from the branded license handler for this node and are then
			// adjusted for the caller's account; with no enforcer the account passed is null, and
			// with one it must have an authenticated user.
			final LicenseContent licenseContent = LicenseFacade.getLicenseContent(session, webAppSessionTracker, daemonGlobals.daemonConfig.getNodeConfig().getNodeUuid(), BrandedHooksSingleton.INSTANCE.getLicenseHandler());
			LicenseFacade.updateLicenseContentForAccount(session, (webAppRestrictionEnforcer == null) ? null : webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtAccountRef(), licenseContent);
			result.setLicensedQuantities(licenseContent.getLicensedQuantities());
			result.setLicensedQuantitiesConsumed(licenseContent.getLicensedQuantitiesConsumed());
			result.setLicensedQuantitiesAvailable(licenseContent.getLicensedQuantitiesAvailable());
			result.setLicensedBooleanQuantifiables(licenseContent.getLicensedBooleanQuantifiables());
			result.setLicensedDevPlatforms(licenseContent.getLicensedDevPlatforms());

			if (unrestrictedAdmin) {
				Boolean registered = null;
				// Registration is read from this node's record; a missing node or any lookup
				// failure is logged and leaves the value null instead of failing the report.
				try {
					final Node node = DbFacade.findNodeByNodeId(session, daemonGlobals.daemonConfig.getNodeConfig().getNodeId());
					if (node == null) {
						logger.warn("generateReportContents_SYSTEM_STATUS: no Node");
					}
					else {
						registered = node.getRegistration().getRegistered();
					}
				}
				catch (final Exception e) {
					logger.warn(e, e);
				}
				result.setRegistered(registered);
			}

			if (unrestrictedAdmin || webAppRestrictionEnforcer == null || webAppRestrictionEnforcer.allowViewClass(Account.class)) {
				final Criteria criteria = session.createCriteria(Account.class);
				if (webAppRestrictionEnforcer != null) {
					webAppRestrictionEnforcer.viewableCriteria(criteria, Account.class);
				}
				// Account counts apply the params' restriction on account parents and exclude the
				// caller's own account; the total and the OEM, dealer and customer counts each use
				// a fresh criteria because each adds its own type restriction and row-count
				// projection.
				DbFacade.restrictionToCriteria_AccountParent(statusReportParams.getAccountRestriction(), criteria);
				if (evtAccountRef != null) {
					criteria.add(Restrictions.ne(ObjPropertyAuto.Account.unid.propertyName, evtAccountRef.getUnid()));
				}
				long objCount = ((Number) criteria.setProjection(Projections.rowCount()).uniqueResult()).longValue();
				result.setCountAccount((int) objCount);

				final Criteria criteria_OEM = session.createCriteria(Account.class);
				if (webAppRestrictionEnforcer != null) {
					webAppRestrictionEnforcer.viewableCriteria(criteria_OEM, Account.class);
				}
				DbFacade.restrictionToCriteria_AccountParent(statusReportParams.getAccountRestriction(), criteria_OEM);
				criteria_OEM.add(Restrictions.eq(ObjPropertyAuto.Account.accountType.propertyName, AccountType.OEM));
				if (evtAccountRef != null) {
					criteria_OEM.add(Restrictions.ne(ObjPropertyAuto.Account.unid.propertyName, evtAccountRef.getUnid()));
				}
				long objCount_OEM = ((Number) criteria_OEM.setProjection(Projections.rowCount()).uniqueResult()).longValue();
				result.setCountAccount_OEM((int) objCount_OEM);

				final Criteria criteria_DEALER = session.createCriteria(Account.class);
				if (webAppRestrictionEnforcer != null) {
					webAppRestrictionEnforcer.viewableCriteria(criteria_DEALER, Account.class);
				}
				DbFacade.restrictionToCriteria_AccountParent(statusReportParams.getAccountRestriction(), criteria_DEALER);
				criteria_DEALER.add(Restrictions.eq(ObjPropertyAuto.Account.accountType.propertyName, AccountType.DEALER));
				if (evtAccountRef != null) {
					criteria_DEALER.add(Restrictions.ne(ObjPropertyAuto.Account.unid.propertyName, evtAccountRef.getUnid()));
				}
				long objCount_DEALER = ((Number) criteria_DEALER.setProjection(Projections.rowCount()).uniqueResult()).longValue();
				result.setCountAccount_DEALER((int) objCount_DEALER);

				final Criteria criteria_CUSTOMER = session.createCriteria(Account.class);
				if (webAppRestrictionEnforcer != null) {
					webAppRestrictionEnforcer.viewableCriteria(criteria_CUSTOMER, Account.class);
				}
				DbFacade.restrictionToCriteria_AccountParent(statusReportParams.getAccountRestriction(), criteria_CUSTOMER);
				criteria_CUSTOMER.add(Restrictions.eq(ObjPropertyAuto.Account.accountType.propertyName, AccountType.CUSTOMER));
				if (evtAccountRef != null) {
					criteria_CUSTOMER.add(Restrictions.ne(ObjPropertyAuto.Account.unid.propertyName, evtAccountRef.getUnid()));
				}
				long objCount_CUSTOMER = ((Number) criteria_CUSTOMER.setProjection(Projections.rowCount()).uniqueResult()).longValue();
				result.setCountAccount_CUSTOMER((int) objCount_CUSTOMER);
			}
		}
		
		// The summary is returned as a one-element list to fit the same list contract as the other
		// generators.
		final List listResult = new ArrayList();
		listResult.add(result);
		
		return listResult;
	}
	
    /**
     * Builds one status row per account the caller may view, excluding the caller's own account
     * and narrowed by the params' account restriction, in name order. For each account it counts
     * door creds and holders and tallies door and non-sub controller states, all scoped by an
     * AccountRestriction built from that account, with the same rights gating as the system status
     * report. Every section queries once per account, so the cost grows with accounts times
     * sections.
     */
    List generateReportContents_ACCOUNT_STATUS(
        @CheckForNull final WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        @CheckForNull final WebAppSessionTracker webAppSessionTracker,
        final DbFacade dbFacade,
        final Session session, 
        Report report
    ) throws Exception
    {
        ReportParams reportParams = report.getParams();
        final AccountStatusReportParams statusReportParams;
        if (reportParams != null) {
            // Params, when present, must be ACCOUNT_STATUS params; absent params fall back to a
            // new AccountStatusReportParams.
            if ( !((reportParams.getType() == ReportParamsType.ACCOUNT_STATUS)) ) throw new IllegalArgumentException("Expected ReportParamsType.CRED: "+reportParams.getType());
            statusReportParams = ObjectModel.proxySafeCast(reportParams, AccountStatusReportParams.class);
        } else {
            statusReportParams = new AccountStatusReportParams();
        }
        
        final List<AccountStatusReportContentElement> listResult = new ArrayList<>();

        
        // Same admin probe as the system status report: no exception from verifyAuthorization, or
        // no enforcer, means unrestricted.
        boolean unrestrictedAdmin = false;
        try {
            boolean allow;
            if (webAppRestrictionEnforcer != null) {
                webAppRestrictionEnforcer.verifyAuthorization(AppPrivRole.ANY_ADMIN);
            }
            allow = true;
            unrestrictedAdmin = allow;
        } catch (Exception ex) {
            unrestrictedAdmin = false;
        }
        
        final Criteria criteria = session.createCriteria(Account.class);
        if (webAppRestrictionEnforcer != null) {
            webAppRestrictionEnforcer.viewableCriteria(criteria, Account.class);
        }
        final AccountRestriction accountRestriction_fromReportParams = statusReportParams.getAccountRestriction(); // (may be null)
        // The params' restriction is passed on as it stands, including when it is null.
        DbFacade.restrictionToCriteria_Account(accountRestriction_fromReportParams, criteria);
        // exclude the current account.
        final EvtAccountRef excludedAccountRef
            = 
            ( (webAppRestrictionEnforcer != null) && (webAppRestrictionEnforcer.getWebAppAuthenticatedUser() != null) )
            ? webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtAccountRef() // may be null
            : null
            ;
        // Added only when the caller has an account with a unid; otherwise every viewable account
        // is listed.
        if ((excludedAccountRef != null) && (excludedAccountRef.getUnid() != null)) {
            criteria.add(Restrictions.ne(ObjPropertyAuto.Account.unid.propertyName, excludedAccountRef.getUnid()));
        }
                
        // apply sort as specified by enum
        final String sort = ReportContentGenerator.getSort(ReportTemplateType.ACCOUNT_STATUS);
        final Boolean asc = ReportContentGenerator.getAsc(ReportTemplateType.ACCOUNT_STATUS);
        
        // getAsc can return null for some template types, so the order is added only when both
        // values exist; for ACCOUNT_STATUS they are name and ascending.
        if ((asc != null) && (sort != null)) {
            criteria.addOrder(
                (
                ( asc ) ? (Order.asc(sort)) : (Order.desc(sort))
                )
                .ignoreCase()
            );
        }

        final List<Account> accounts = criteria.list();
        
        for (final Account account : accounts) {
            
            final AccountStatusReportContentElement result = new AccountStatusReportContentElement();
            
            final EvtAccountRef accountRef = new EvtAccountRef(account);
            result.setEvtAccountRef(accountRef);
            
            // Restriction that scopes every count below to this one account; with partition ref
            // and restriction null, no partition filter applies to any section.
            final AccountRestriction accountRestrictionThisAccount = new AccountRestriction(account, true);
            final EvtPartitionRef partitionRef = null; // intentionally null
            final PartitionRestriction partitionRestriction = null; // intentionally null
            
            // count door creds
            if (
                unrestrictedAdmin 
                ||
                (webAppRestrictionEnforcer == null)
                ||
                webAppRestrictionEnforcer.allowViewClass(Cred.class)
            ) {
                final Criteria credCriteria = session.createCriteria(Cred.class);
                if (webAppRestrictionEnforcer != null) {
                    webAppRestrictionEnforcer.viewableCriteria(credCriteria, Cred.class);
                }
                DbFacade.restrictionToCriteria_AccountLinked(accountRestrictionThisAccount, credCriteria);
                // Counts this account's creds that allow door privileges.
                credCriteria.add(Restrictions.eq(ObjPropertyAuto.Cred.allowedPrivTypes.propertyName + "." + ObjPropertyAuto.PrivTypes.door, true));                    
                final long objCount = ((Number) credCriteria.setProjection(Projections.rowCount()).uniqueResult()).longValue();
                result.setCountDoorCred((int)objCount);
            }
            
            // count card holders
            if (
                unrestrictedAdmin 
                ||
                (webAppRestrictionEnforcer == null)
                ||
                webAppRestrictionEnforcer.allowViewClass(CredHolder.class)
            ) {
                final Criteria holderCriteria = session.createCriteria(CredHolder.class);
                if (webAppRestrictionEnforcer != null) {
                    webAppRestrictionEnforcer.viewableCriteria(holderCriteria, CredHolder.class);
                }
                // Counts this account's holders within the caller's view.
                DbFacade.restrictionToCriteria_AccountLinked(accountRestrictionThisAccount, holderCriteria);
                final long objCount = ((Number) holderCriteria.setProjection(Projections.rowCount()).uniqueResult()).longValue();
                result.setCountCredHolder((int)objCount);
            }
            
            // count door states
            if (
                unrestrictedAdmin 
                ||
                (webAppRestrictionEnforcer == null)
                ||
                webAppRestrictionEnforcer.allowViewClass(DevStateRecord.class)
            ) {
                // collect all Door objects first (for this account).
                final SystemStatusReportContent_DoorStats_Counter statsDoor = new SystemStatusReportContent_DoorStats_Counter();
                final List<Door> doors = new ArrayList<>();
                {
                    // accountRef is built from the account itself, so the SQL builder takes its
                    // account-join branch and matches doors of this account and of accounts whose
                    // parent or grandparent it is.
                    final SQLQuery query = createOptimizedDevQuery(session, DevType.DOOR, accountRef, partitionRef, accountRestrictionThisAccount, null, partitionRestriction);
                    final List<Object[]> rows;
                    try {
                        rows = query.list();
                    } catch (SQLGrammarException ex) {
                        logger.warn("offending query: " + query.getQueryString());
                        throw ex;
                    }
                    for (final Object[] row : rows) {
                        final Door door = new Door();
                        optimizedDevQueryToDev(row, door);                        
                        doors.add(door);
                    }
                }
                
                // look up the DevStateRecord for each door and sum dev state counts.
                final Map<Integer,DevStateRecord> devStateRecords_Door;
                // Same cache-first lookup of state records as in the system status report.
                if (this.daemonGlobals.devStateRecordCache != null) {
                    devStateRecords_Door = this.daemonGlobals.devStateRecordCache.getAllAsMap(DbFacade.unidSet(doors));
                } else {
                    devStateRecords_Door = dbFacade.getDevStateRecords(session, DbFacade.unidSet(doors));
                }
                for (final Door dev : doors) {
                    final DevStateRecord devStateRecord = devStateRecords_Door.get(dev.getUnid());
                    final DevAspectState devAspectState = DbFacade.getDevAspectState(devStateRecord);
                    final CommState commState = (devAspectState == null) ? null : devAspectState.getFreshCommState();
                    final TamperState tamperState = (devAspectState == null) ? null : devAspectState.getFreshTamperState();
                    final PowerState powerState = (devAspectState == null) ? null : devAspectState.getFreshPowerState();
                    final BatteryState batteryState = (devAspectState == null) ? null : devAspectState.getFreshBatteryState();
                    final DevAspectState devAspectState_DOOR_FORCED = DbFacade.getDevAspectState(devStateRecord, DevAspect.DOOR_FORCED);
                    final MaskingState maskingState_DOOR_FORCED = (devAspectState_DOOR_FORCED == null) ? null : devAspectState_DOOR_FORCED.getFreshMaskingState();
                    // Masked forced, monitored-open and held alarms become null, exactly as in the
                    // system status report.
                    final ActivityState activityState_DOOR_FORCED = (maskingState_DOOR_FORCED == MaskingState.MASKED) 
                        ? null 
                        : (( devAspectState_DOOR_FORCED == null ) ? (null) : (devAspectState_DOOR_FORCED.getFreshActivityState()));
                    final DevAspectState devAspectState_DOOR_MONITORED_OPEN = DbFacade.getDevAspectState(devStateRecord, DevAspect.DOOR_MONITORED_OPEN);
                    final MaskingState maskingState_DOOR_MONITORED_OPEN = (devAspectState_DOOR_MONITORED_OPEN == null) ? null : devAspectState_DOOR_MONITORED_OPEN.getFreshMaskingState();
                    final ActivityState activityState_DOOR_MONITORED_OPEN = (maskingState_DOOR_MONITORED_OPEN == MaskingState.MASKED) 
                        ? null 
                        : (( devAspectState_DOOR_MONITORED_OPEN == null ) ? (null) : (devAspectState_DOOR_MONITORED_OPEN.getFreshActivityState()));
                    final DevAspectState devAspectState_DOOR_HELD = DbFacade.getDevAspectState(devStateRecord, DevAspect.DOOR_HELD);
                    final MaskingState maskingState_DOOR_HELD = (devAspectState_DOOR_HELD == null) ? null : devAspectState_DOOR_HELD.getFreshMaskingState();
                    final ActivityState activityState_DOOR_HELD = (maskingState_DOOR_HELD == MaskingState.MASKED) 
                        ? null 
                        : (( devAspectState_DOOR_HELD == null ) ? (null) : (devAspectState_DOOR_HELD.getFreshActivityState()));
                    final DevAspectState devAspectState_DOOR_JAMMED = DbFacade.getDevAspectState(devStateRecord, DevAspect.DOOR_JAMMED);
                    final ActivityState activityState_DOOR_JAMMED = (devAspectState_DOOR_JAMMED == null) ? null : devAspectState_DOOR_JAMMED.getFreshActivityState();
                    final DoorModeType doorModeType = (devAspectState == null) ? null : CommonDoorModes.doorModeToDoorModeType(devAspectState.getFreshDoorMode());
                    final DevUse devUse = dev.getDevUse();
                    final DevAspectState devAspectState_STORAGE_LOCKER_OCCUPIED = (devUse == DevUse.DOOR_STORAGE_LOCKER) ? (DbFacade.getDevAspectState(devStateRecord, DevAspect.STORAGE_LOCKER_OCCUPIED)) : (null);
                    final ActivityState activityState_STORAGE_LOCKER_OCCUPIED = (devAspectState_STORAGE_LOCKER_OCCUPIED == null) ? null : devAspectState_STORAGE_LOCKER_OCCUPIED.getFreshActivityState();
                    statsDoor.increment(commState, tamperState, powerState, batteryState, activityState_DOOR_FORCED, activityState_DOOR_MONITORED_OPEN, activityState_DOOR_HELD, activityState_DOOR_JAMMED, doorModeType, devUse, activityState_STORAGE_LOCKER_OCCUPIED);
                }
                // Door stats are stored on the row as one stats object rather than field by field.
                result.setStatsDoor(statsDoor.toSystemStatusReportContent_DoorStats());
            }
            
            // count non-sub controller stats
            if (
                unrestrictedAdmin 
                ||
                (webAppRestrictionEnforcer == null)
                ||
                webAppRestrictionEnforcer.allowViewClass(DevStateRecord.class)
            ) {
                final SystemStatusReportContent_ControllerStats_Counter statsControllerNonSub = new SystemStatusReportContent_ControllerStats_Counter();
                // The total and primary counters opt into the Integer counters by starting them at
                // 0; the secondary counter leaves them null, as in the system status report.
                statsControllerNonSub.count_EMERGENCY_STATIC_STATE_LOCKED   = 0;
                statsControllerNonSub.count_EMERGENCY_STATIC_STATE_UNLOCKED = 0;
                statsControllerNonSub.count_LAST_DB_BACKUP_WARNING          = 0;
                statsControllerNonSub.count_SOFTWARE_VERSION_WARNING        = 0;

                final SystemStatusReportContent_ControllerStats_Counter statsControllerNonSub_PRIMARY = new SystemStatusReportContent_ControllerStats_Counter();
                statsControllerNonSub_PRIMARY.count_EMERGENCY_STATIC_STATE_LOCKED   = 0;
                statsControllerNonSub_PRIMARY.count_EMERGENCY_STATIC_STATE_UNLOCKED = 0;
                statsControllerNonSub_PRIMARY.count_LAST_DB_BACKUP_WARNING          = 0;
                statsControllerNonSub_PRIMARY.count_SOFTWARE_VERSION_WARNING        = 0;

                final SystemStatusReportContent_ControllerStats_Counter statsControllerNonSub_SECONDARY = new SystemStatusReportContent_ControllerStats_Counter();

                // collect all non-sub controller objects first (for this account).
                final List<Controller> controllers;
                if (accountRef == null) {
                    controllers = new ArrayList<>();
                    final SQLQuery query = createOptimizedDevQuery(session, DevType.IO_CONTROLLER, accountRef, partitionRef, accountRestrictionThisAccount, "devSubType is null", partitionRestriction);
                    final List<Object[]> rows;
                    try {
                        rows = query.list();
                    } catch (SQLGrammarException ex) {
                        logger.warn("offending query: " + query.getQueryString());
                        throw ex;
                    }
                    for (final Object[] row : rows) {
                        final Controller controller = new Controller();
                        optimizedDevQueryToDev(row, controller);                        
                        controllers.add(controller);
                    }
                } else {
                    // non-optimized path (uses Hibernate to fully load controller objects)
                    final Criteria controllerCriteria = session.createCriteria(Controller.class);
                    controllerCriteria.add(Restrictions.eq(ObjPropertyAuto.Dev.enabled.propertyName, true));
                    if (webAppRestrictionEnforcer != null) {
                        webAppRestrictionEnforcer.viewableCriteria(controllerCriteria, Controller.class);
                    }
                    DbFacade.restrictionToCriteria_AccountLinked(accountRestrictionThisAccount, controllerCriteria);
                    // The criteria path restricts to enabled controllers of this account with no
                    // sub type under the caller's view.
                    controllerCriteria.add(Restrictions.isNull(ObjPropertyAuto.Dev.devSubType.propertyName)); // ensure non-sub
                    controllers = controllerCriteria.list();
                }

                // look up the DevStateRecord for each controller and sum dev state counts.
                final Map<Integer,DevStateRecord> devStateRecords_Controller;
                if (this.daemonGlobals.devStateRecordCache != null) {
                    devStateRecords_Controller = this.daemonGlobals.devStateRecordCache.getAllAsMap(DbFacade.unidSet(controllers));
                } else {
                    devStateRecords_Controller = dbFacade.getDevStateRecords(session, DbFacade.unidSet(controllers));
                }
                for (final Dev dev : controllers) {
                    final DevUse devUse = dev.getDevUse();
                    final DevStateRecord devStateRecord = devStateRecords_Controller.get(dev.getUnid());
                    final DevAspectState devAspectState = DbFacade.getDevAspectState(devStateRecord);
                    final CommState commState = (devAspectState == null) ? null : devAspectState.getFreshCommState();
                    final TamperState tamperState = (devAspectState == null) ? null : devAspectState.getFreshTamperState();
                    final PowerState powerState = (devAspectState == null) ? null : devAspectState.getFreshPowerState();
                    final DoorModeType doorModeType = (devAspectState == null) ? null : CommonDoorModes.doorModeToDoorModeType(devAspectState.getFreshDoorMode());
                    final ActivityState activityState_LAST_DB_BACKUP;
                    final ActivityState activityState_SOFTWARE_VERSION;
                    if (devUse == DevUse.IO_CONTROLLER_PRIMARY) {
                        final DevAspectState devAspectState_LAST_DB_BACKUP = DbFacade.getDevAspectState(devStateRecord, DevAspect.LAST_DB_BACKUP);
                        activityState_LAST_DB_BACKUP = (devAspectState_LAST_DB_BACKUP == null) ? null : devAspectState_LAST_DB_BACKUP.getFreshActivityState();
                        final DevAspectState devAspectState_SOFTWARE_VERSION = DbFacade.getDevAspectState(devStateRecord, DevAspect.SOFTWARE_VERSION);
                        activityState_SOFTWARE_VERSION = (devAspectState_SOFTWARE_VERSION == null) ? null : devAspectState_SOFTWARE_VERSION.getFreshActivityState();
                    } else {
                        activityState_LAST_DB_BACKUP = null;
                        activityState_SOFTWARE_VERSION = null;
                    }
                    // Each non-sub controller goes into the total and, by use, into the primary or
                    // secondary counter; only primary gets backup and version states.
                    statsControllerNonSub.increment(commState, tamperState, powerState, doorModeType);
                    if (devUse == DevUse.IO_CONTROLLER_PRIMARY) {
                        statsControllerNonSub_PRIMARY.increment(commState, tamperState, powerState, doorModeType, activityState_LAST_DB_BACKUP, activityState_SOFTWARE_VERSION);
                    } else if (devUse == DevUse.IO_CONTROLLER_SECONDARY) {
                        statsControllerNonSub_SECONDARY.increment(commState, tamperState, powerState, doorModeType);
                    }
                }
                // All three controller counters are stored on the row as whole stats objects.
                result.setStatsControllerNonSub(statsControllerNonSub.toSystemStatusReportContent_ControllerStats());
                result.setStatsControllerNonSub_PRIMARY(statsControllerNonSub_PRIMARY.toSystemStatusReportContent_ControllerStats());
                result.setStatsControllerNonSub_SECONDARY(statsControllerNonSub_SECONDARY.toSystemStatusReportContent_ControllerStats());
            }

            // count monitored-sub-controller stats
            if (
                unrestrictedAdmin 
                ||
                (webAppRestrictionEnforcer == null)
                ||
                webAppRestrictionEnforcer.allowViewClass(DevStateRecord.class)
            ) {
                final SystemStatusReportContent_ControllerStats_Counter statsControllerSub = new SystemStatusReportContent_ControllerStats_Counter();
                
                // collect all monitored-sub-controller objects first (for this account).
                final List<Controller> controllers;
                if (accountRef == null) {
                    controllers = new ArrayList<>();
                    final SQLQuery query = createOptimizedDevQuery(session, DevType.IO_CONTROLLER, accountRef, partitionRef, accountRestrictionThisAccount, MONITORED_SUB_CONTROLLER_SQL_AND, partitionRestriction);
                    final List<Object[]> rows;
                    try {
                        rows = query.list();
                    } catch (SQLGrammarException ex) {
                        logger.warn("offending query: " + query.getQueryString());
                        throw ex;
                    }
                    for (final Object[] row : rows) {
                        final Controller controller = new Controller();
                        optimizedDevQueryToDev(row, controller);                        
                        controllers.add(controller);
                    }
                } else {
                    // non-optimized path (uses Hibernate to fully load controller objects)
                    final Criteria controllerCriteria = session.createCriteria(Controller.class);
                    controllerCriteria.add(Restrictions.eq(ObjPropertyAuto.Dev.enabled.propertyName, true));
                    if (webAppRestrictionEnforcer != null) {
                        webAppRestrictionEnforcer.viewableCriteria(controllerCriteria, Controller.class);
                    }
                    DbFacade.restrictionToCriteria_AccountLinked(accountRestrictionThisAccount, controllerCriteria);
                    controllerCriteria.add(Restrictions.eq(ObjPropertyAuto.Dev.devSubType.propertyName, DevSubType.IO_CONTROLLER_SUB));
                    // Monitored sub-controllers are chosen by sub type plus the monitored dev-mod
                    // set, as in the system status report.
                    controllerCriteria.add(Restrictions.in(ObjPropertyAuto.Dev.devMod.propertyName, DbFacade.MONITORED_SUB_CONTROLLER_DEV_MODS.getDevMods()));
                    controllers = controllerCriteria.list();
                }

                // look up the DevStateRecord for each controller and sum dev state counts.
                final Map<Integer,DevStateRecord> devStateRecords_Controller;
                if (this.daemonGlobals.devStateRecordCache != null) {
                    devStateRecords_Controller = this.daemonGlobals.devStateRecordCache.getAllAsMap(DbFacade.unidSet(controllers));
                } else {
                    devStateRecords_Controller = dbFacade.getDevStateRecords(session, DbFacade.unidSet(controllers));
                }
                for (final Dev dev : controllers) {
                    final DevStateRecord devStateRecord = devStateRecords_Controller.get(dev.getUnid());
                    final DevAspectState devAspectState = DbFacade.getDevAspectState(devStateRecord);
                    final CommState commState = (devAspectState == null) ? null : devAspectState.getFreshCommState();
                    final TamperState tamperState = (devAspectState == null) ? null : devAspectState.getFreshTamperState();
                    final PowerState powerState = (devAspectState == null) ? null : devAspectState.getFreshPowerState();
                    // Tallied inline as in the system status report; these switches have no
                    // default, so other states fall through uncounted.
                    boolean anyErrorControllerSub = false;
                    if (commState != null) {
                        switch (commState) {
                            case OFFLINE:
                                statsControllerSub.count_OFFLINE++;
                                anyErrorControllerSub = true;
                                break;
                            case ONLINE:
                                statsControllerSub.count_ONLINE++;
                                break;
                        }
                    }
                    if (tamperState != null) {
                        switch (tamperState) {
                            case TAMPER:
                                statsControllerSub.count_TAMPER++;
                                anyErrorControllerSub = true;
                                break;
                        }
                    }
                    if (powerState != null) {
                        switch (powerState) {
                            case OFF_PRIMARY_POWER:
                                statsControllerSub.count_POWER++;
                                anyErrorControllerSub = true;
                                break;
                        }
                    }
                    if (anyErrorControllerSub) {
                        statsControllerSub.count_AnyError++;
                    }
                    statsControllerSub.count++;
                }
            }
            
                    
            // The row is added even when the caller lacks every section's right, so each visible
            // account still appears with at least its reference set.
            listResult.add(result);
        }

        return listResult;
    }
    

    /**
     * Joins the set's integers with commas for a SQL in list, in the set's iteration order: {4, 9,
     * 12} gives 4,9,12, and an empty set gives an empty string.
     */
    static String toInClauseContent(Set<Integer> set) {
        boolean first = true;
        String result = "";
        for (Integer i : set) {
            if (first)
                first = false;
            else
                result += ",";
            result += i;
        }
        return result;
    }

    /**
     * Builds a native query returning unid, dev mod and dev use for enabled devices of one type,
     * read back by optimizedDevQueryToDev. The type is matched on the discriminator named after
     * the device class. Which refs are given picks one of four shapes: neither, account only,
     * partition only, or both. Restrictions and the extra condition are appended as SQL text built
     * from numbers in code, while type, account and partition values in the join branches are
     * bound as parameters.
     */
    @NonNull
    SQLQuery createOptimizedDevQuery(Session session, DevType devType, @CheckForNull EvtAccountRef evtAccountRef, @CheckForNull EvtPartitionRef evtPartitionRef, @CheckForNull AccountRestriction accountRestriction, @CheckForNull String additionalAnd, @CheckForNull PartitionRestriction partitionRestriction) {
        SQLQuery query;
        // Discriminator value is the simple class name of the type's device class.
        String devTypeDiscriminatorName = devType.getDevClass().getSimpleName();
        String accountRestrictionAnd;
        Set<Integer> accountRestrictionAccountUnids;
        String partitionRestrictionAnd;
        Set<Integer> partitionRestrictionPartitionUnids;
        String partitionUnidColumn = "\"partition_unid\"";

        // The extra condition gets its own leading and, so callers pass a bare condition such as
        // devSubType is null.
        if (additionalAnd == null)
            additionalAnd = "";
        else
            additionalAnd = " and " + additionalAnd;

        // A non-empty account restriction becomes account_unid in (...) or, when invert is true,
        // not in (...); accounts 4 and 9 give and account_unid in (4,9).
        if (accountRestriction != null && !accountRestriction.isEmpty()) {
            accountRestrictionAccountUnids = DbFacade.unidSet(accountRestriction.getAccounts());
            boolean invert = NullSafe.equals(accountRestriction.getInvert(), true);
            accountRestrictionAnd = " and account_unid " + (invert ? "not in" : "in") +  " (" + toInClauseContent(accountRestrictionAccountUnids) + ")";
        } else {
            accountRestrictionAccountUnids = null;
            accountRestrictionAnd = "";
        }

        // A non-empty partition restriction is always a positive in list, with the column name
        // written quoted as in the partition branches below.
        if (partitionRestriction != null && !partitionRestriction.isEmpty()) {
            partitionRestrictionPartitionUnids = DbFacade.unidSet(partitionRestriction.getPartitions());
            partitionRestrictionAnd = " and \"partition_unid\" in (" + toInClauseContent(partitionRestrictionPartitionUnids) + ")";
        } else {
            partitionRestrictionPartitionUnids = null;
            partitionRestrictionAnd = "";
        }

        // With neither ref given, only the type, enabled flag, extra condition and the account
        // and partition restrictions apply.
        if(evtAccountRef == null && evtPartitionRef == null) {
            // No refs: filters on type, enabled flag, extra condition and both restriction
            // strings; the type name is written into the SQL text here.
            query = session.createSQLQuery("select unid, devMod, devUse from Dev where dev_type='" + devTypeDiscriminatorName + "' and Dev.enabled = :enabled" + additionalAnd + accountRestrictionAnd + partitionRestrictionAnd);
            query.setParameter("enabled", Boolean.TRUE);
        }
        else if (evtPartitionRef == null) {
            if(accountRestriction != null && !NullSafe.equals(accountRestriction.getIncludeChildren(), true)){
            
            }
            // Account branch: a device qualifies if its account is the given account or that
            // account's child or grandchild, found by joining up to two parent levels; only the
            // account restriction string is appended in this branch.
            query = session.createSQLQuery(
                   "select Dev.unid, devMod, devUse " +
                   "from Dev " +
                   "join Account on Dev.account_unid = Account.unid " +
                   "left join Account parent on Account.parent_unid = parent.unid " +
                   "left join Account grandparent on parent.parent_unid = grandparent.unid " +
                   "where dev_type = :devType and Dev.enabled = :enabled "+ additionalAnd+" " +
                   "and (Account.unid = :accountUnid " +
                   "      or parent.unid = :accountUnid " +
                   "      or grandparent.unid = :accountUnid)"+
                   accountRestrictionAnd
           );
           query.setParameter("devType", devTypeDiscriminatorName);
           query.setParameter("accountUnid", evtAccountRef.getUnid());
           query.setParameter("enabled", Boolean.TRUE);
        } else if (evtAccountRef == null) {
            // Partition branch: devices in exactly the given partition plus the partition
            // restriction string; the account restriction string is not appended in this branch.
            String q = "select unid, devMod, devUse from Dev where dev_type='" + devTypeDiscriminatorName + "' and Dev.enabled = :enabled" + additionalAnd + " and " + partitionUnidColumn + "=:partitionUnid" + partitionRestrictionAnd;
            query = session.createSQLQuery(q);
            query.setParameter("partitionUnid", evtPartitionRef.getUnid());
            query.setParameter("enabled", Boolean.TRUE);

        } else {
            if(accountRestriction != null && !NullSafe.equals(accountRestriction.getIncludeChildren(), true)){
            
            }
            // Both refs: the account hierarchy test, the exact partition, and both restriction
            // strings.
            query = session.createSQLQuery(
        		   "select Dev.unid, devMod, devUse "+
        		   "from Dev "+
        		   "join Account on Dev.account_unid = Account.unid "+
        		   "left join Account parent on Account.parent_unid = parent.unid "+
        		   "left join Account grandparent on parent.parent_unid = grandparent.unid "+
        		   "where dev_type = :devType and Dev.enabled = :enabled " +additionalAnd+" "+
        		   "and (Account.unid = :accountUnid "+
        		   "      or parent.unid = :accountUnid "+
        		   "      or grandparent.unid = :accountUnid) "+
                   accountRestrictionAnd + " and " + partitionUnidColumn + " = :partitionUnid " + partitionRestrictionAnd
            );
            query.setParameter("devType", devTypeDiscriminatorName);
            query.setParameter("accountUnid", evtAccountRef.getUnid());
            query.setParameter("partitionUnid", evtPartitionRef.getUnid());
            query.setParameter("enabled", Boolean.TRUE);
        }

        return query;
    }

    /**
     * Fills a transient device from one row of createOptimizedDevQuery: column 0 is the unid and
     * columns 1 and 2 hold the ordinals of dev mod and dev use. Values are parsed from their
     * string form, so any numeric column type works, and a null or blank mod or use leaves that
     * field unset. A stored ordinal beyond an enum's range throws ArrayIndexOutOfBoundsException.
     */
    static void optimizedDevQueryToDev(Object[] row, Dev dev) {
        dev.setUnid(Integer.parseInt(row[0].toString()));
        if (row[1] != null && !NullSafe.isNullOrBlank(row[1].toString())) {
            dev.setDevMod(DevMod.values()[Integer.parseInt(row[1].toString())]);
        }
        if (row[2] != null && !NullSafe.isNullOrBlank(row[2].toString())) {
            dev.setDevUse(DevUse.values()[Integer.parseInt(row[2].toString())]);
        }
    }

    /**
     * Loads the maintenance driver config through the daemon config reader from the daemon config,
     * command line, the db manager's object model and the session; a missing config raises
     * NullPointerException, so callers never receive null.
     */
    DbMaintenanceDriverConfig getDbMaintenanceDriverConfig(@NonNull DbFacade dbFacade, @NonNull Session session) {
        if (logger.isTraceEnabled())
            logger.trace("Loading DbMaintenanceDriverConfig from db");
        DbMaintenanceDriverConfig config = Z9DaemonConfigIO.getDriverConfig(
            daemonGlobals.daemonConfig,
            daemonGlobals.commandLine,
            dbFacade.getDbMgr().getObjectModel(),
            session,
            DbMaintenanceDriverConfig.class
        );
        if (config == null)
            throw new NullPointerException("No DbMaintenanceDriverConfig");
        return config;
    }

    /**
     * Lists door access privs bound to at least one cred matching the CRED params. Access here
     * means only that one of the cred's priv bindings names the priv by unid; no schedule, expiry
     * or live access computation is involved. Every viewable priv is tested against every kept
     * cred's bindings, so work grows with privs times creds times bindings.
     */
    List generateReportContents_DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED(@NonNull WebAppRestrictionEnforcer webAppRestrictionEnforcer, DbFacade dbFacade, Session session, Report report, @CheckForNull ReportPaginationRequest paginationReq, @CheckForNull ReportPaginationResponse paginationResp) throws Exception {

        final boolean asc = true;
        final String sort = "name";

        // Ensure that we can view all objects we are going to read
        if (!webAppRestrictionEnforcer.allowViewClass(Cred.class))
            throw new ForbiddenException();
        if (!webAppRestrictionEnforcer.allowViewClass(Door.class))
            throw new ForbiddenException();

        final ReportParams reportParams = report.getParams();
        final CredReportParams credReportParams;
        if (reportParams != null) {
            // Only CRED params are accepted; absent params default to a new CredReportParams.
            if (reportParams.getType() != ReportParamsType.CRED)
                throw new IllegalArgumentException("Expected ReportParamsType.CRED: " + reportParams.getType());
            credReportParams = ObjectModel.proxySafeCast(reportParams, CredReportParams.class);
        } else {
            credReportParams = new CredReportParams();
        }

        CriteriaBuilder criteriaBuilder_Cred = webAppRestrictionEnforcer.viewableCriteria(
            DbFacade.createCriteriaBuilder(session, Cred.class),
            Cred.class
        );
        criteriaBuilder_Cred.getCriteria().addOrder(Order.asc(sort).ignoreCase());
        DbFacade.restrictionToCriteria_Cred(
            credReportParams.getGeneralCredRestriction(),
            criteriaBuilder_Cred.getCriteria()
        );

        @SuppressWarnings("unchecked")
        List<Cred> listResult_Cred = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Cred.list());

        List<Cred> filteredListResult_Cred = new ArrayList<>();
        for (Cred cred : listResult_Cred) {
            // A cred failing the Java re-check is logged and dropped.
            if (!passReportParamsRestrictions(cred, reportParams)) {
                logger.error("Cred should have been filtered out by criteria");
                continue;
            }

            filteredListResult_Cred.add(cred);
        }

        CriteriaBuilder criteriaBuilder_DoorAccessPriv = webAppRestrictionEnforcer.viewableCriteria(
            DbFacade.createCriteriaBuilder(session, DoorAccessPriv.class),
            DoorAccessPriv.class
        );
        // Every viewable priv in name order is a candidate; the params do not narrow privs in this
        // report.
        criteriaBuilder_DoorAccessPriv.getCriteria().addOrder(Order.asc("name").ignoreCase());
        @SuppressWarnings("unchecked")
        List<DoorAccessPriv> listResult_DoorAccessPriv = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_DoorAccessPriv.list());

        List<DoorAccessPriv> filteredListResult_DoorAccessPriv = new ArrayList<>();
        // No matching cred means no priv can qualify.
        if (!filteredListResult_Cred.isEmpty()) {
            for (DoorAccessPriv doorAccessPriv : listResult_DoorAccessPriv) {
                boolean access = false;
                for (Cred cred : filteredListResult_Cred) {
                    boolean matchPrivBinding = false;
                    // Bindings without a priv are skipped; a binding counts when its priv unid
                    // equals this priv's unid.
                    for (PrivBinding pb : DbFacade.getPrivBindings(cred)) {
                        if (pb.getPriv() != null)
                            if (NullSafe.equals(pb.getPriv().getUnid(), doorAccessPriv.getUnid())) {
                                matchPrivBinding = true;
                                break;
                            }
                    }
                    if (matchPrivBinding) {
                        access = true;
                        break;
                    }
                }
                if (access)
                    filteredListResult_DoorAccessPriv.add(doorAccessPriv);
            }
        }

        // Count covers every qualifying priv before slicing.
        if (paginationResp != null)
            paginationResp.setCount(filteredListResult_DoorAccessPriv.size());

        return applyPaginationReq(filteredListResult_DoorAccessPriv, paginationReq);
    }

    /**
     * Reverse of the previous report: privs are narrowed by the PRIV params, then every viewable
     * cred is kept if one of its priv bindings names any of those privs, again with no live access
     * computation.
     */
    List generateReportContents_CRED_WITH_ACCESS_TO_DOOR_ACCESS_PRIV(WebAppRestrictionEnforcer webAppRestrictionEnforcer, DbFacade dbFacade, Session session, Report report, @CheckForNull ReportPaginationRequest paginationReq, @CheckForNull ReportPaginationResponse paginationResp) throws Exception {

        final boolean asc = true;
        final String sort = "name";

        // Ensure that we can view all objects we are going to read
        if (!webAppRestrictionEnforcer.allowViewClass(Cred.class))
            throw new ForbiddenException();
        if (!webAppRestrictionEnforcer.allowViewClass(DoorAccessPriv.class))
            throw new ForbiddenException();

        final ReportParams reportParams = report.getParams();
        final PrivReportParams privReportParams;
        if (reportParams != null) {
            // Only PRIV params are accepted; absent params default to a new PrivReportParams.
            if (reportParams.getType() != ReportParamsType.PRIV)
                throw new IllegalArgumentException("Expected ReportParamsType.PRIV: " + reportParams.getType());
            privReportParams = ObjectModel.proxySafeCast(reportParams, PrivReportParams.class);
        } else {
            privReportParams = new PrivReportParams();
        }

        CriteriaBuilder criteriaBuilder_DoorAccessPriv = webAppRestrictionEnforcer.viewableCriteria(
            DbFacade.createCriteriaBuilder(session, DoorAccessPriv.class),
            DoorAccessPriv.class
        );
        criteriaBuilder_DoorAccessPriv.getCriteria().addOrder(Order.asc("name").ignoreCase());

        DbFacade.restrictionToCriteria_Priv(
            privReportParams.getGeneralPrivRestriction(),
            criteriaBuilder_DoorAccessPriv.getCriteria()
        );

        @SuppressWarnings("unchecked")
        List<DoorAccessPriv> listResult_DoorAccessPriv = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_DoorAccessPriv.list());

        List<DoorAccessPriv> filteredListResult_DoorAccessPriv = new ArrayList<>();
        for (DoorAccessPriv doorAccessPriv : listResult_DoorAccessPriv) {
            // A priv failing the Java re-check is logged and dropped.
            if (!passReportParamsRestrictions(doorAccessPriv, reportParams)) {
                logger.error("DoorAccessPriv should have been filtered out by criteria");
                continue;
            }

            filteredListResult_DoorAccessPriv.add(doorAccessPriv);
        }

        CriteriaBuilder criteriaBuilder_Cred = webAppRestrictionEnforcer.viewableCriteria(
            DbFacade.createCriteriaBuilder(session, Cred.class),
            Cred.class
        );
        criteriaBuilder_Cred.getCriteria().addOrder(Order.asc(sort).ignoreCase());
        @SuppressWarnings("unchecked")
        List<Cred> listResult_Cred = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Cred.list());

        List<Cred> filteredListResult_Cred = new ArrayList<>();
        // No selected priv means no cred can qualify.
        if (!filteredListResult_DoorAccessPriv.isEmpty()) {
            for (Cred cred : listResult_Cred) {
                boolean access = false;
                for (DoorAccessPriv doorAccessPriv : filteredListResult_DoorAccessPriv) {
                    boolean matchPrivBinding = false;
                    // The first binding naming a selected priv ends the search for this cred.
                    for (PrivBinding pb : DbFacade.getPrivBindings(cred)) {
                        if (pb.getPriv() != null)
                            if (NullSafe.equals(pb.getPriv().getUnid(), doorAccessPriv.getUnid())) {
                                matchPrivBinding = true;
                                break;
                            }
                    }
                    if (matchPrivBinding) {
                        access = true;
                        break;
                    }
                }
                if (access)
                    filteredListResult_Cred.add(cred);
            }
        }

        if (paginationResp != null)
            paginationResp.setCount(filteredListResult_Cred.size());

        return applyPaginationReq(filteredListResult_Cred, paginationReq);
    }

    /**
     * Pools the creds of every holder matching the CRED_HOLDER params and lists each viewable priv
     * bound to any pooled cred, matching by binding unid only as in the cred variant.
     */
    List generateReportContents_DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER(WebAppRestrictionEnforcer webAppRestrictionEnforcer, DbFacade dbFacade, Session session, Report report, @CheckForNull ReportPaginationRequest paginationReq, @CheckForNull ReportPaginationResponse paginationResp) throws Exception {

        final boolean asc = true;
        final String sort = "name";

        // Ensure that we can view all objects we are going to read
        if (!webAppRestrictionEnforcer.allowViewClass(CredHolder.class))
            throw new ForbiddenException();
        if (!webAppRestrictionEnforcer.allowViewClass(DoorAccessPriv.class))
            throw new ForbiddenException();

        final ReportParams reportParams = report.getParams();
        final CredHolderReportParams credHolderReportParams;
        if (reportParams != null) {
            // Only CRED_HOLDER params are accepted; absent params default to a new
            // CredHolderReportParams.
            if (reportParams.getType() != ReportParamsType.CRED_HOLDER)
                throw new IllegalArgumentException("Expected ReportParamsType.CRED_HOLDER: " + reportParams.getType());
            credHolderReportParams = ObjectModel.proxySafeCast(reportParams, CredHolderReportParams.class);
        } else {
            credHolderReportParams = new CredHolderReportParams();
        }

        CriteriaBuilder criteriaBuilder_CredHolder = webAppRestrictionEnforcer.viewableCriteria(
            DbFacade.createCriteriaBuilder(session, CredHolder.class),
            CredHolder.class
        );
        criteriaBuilder_CredHolder.getCriteria().addOrder(Order.asc(sort).ignoreCase());
        DbFacade.restrictionToCriteria_CredHolder(
            credHolderReportParams.getGeneralCredHolderRestriction(),
            criteriaBuilder_CredHolder.getCriteria()
        );

        @SuppressWarnings("unchecked")
        List<CredHolder> listResult_CredHolder = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_CredHolder.list());

        List<Cred> filteredListResult_Cred = new ArrayList<>();
        for (CredHolder credHolder : listResult_CredHolder) {
            if (!passReportParamsRestrictions(credHolder, reportParams)) {
                logger.error("CredHolder should have been filtered out by criteria");
                continue;
            }

            // Every cred of a kept holder joins the pool; holders without creds add nothing.
            for (Cred cred : credHolder.getCreds())
                filteredListResult_Cred.add(cred);
        }

        CriteriaBuilder criteriaBuilder_DoorAccessPriv = webAppRestrictionEnforcer.viewableCriteria(
            DbFacade.createCriteriaBuilder(session, DoorAccessPriv.class),
            DoorAccessPriv.class
        );
        criteriaBuilder_DoorAccessPriv.getCriteria().addOrder(Order.asc("name").ignoreCase());
        @SuppressWarnings("unchecked")
        List<DoorAccessPriv> listResult_DoorAccessPriv = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_DoorAccessPriv.list());

        List<DoorAccessPriv> filteredListResult_DoorAccessPriv = new ArrayList<>();
        // An empty pool means no priv can qualify.
        if (!filteredListResult_Cred.isEmpty()) {
            for (DoorAccessPriv doorAccessPriv : listResult_DoorAccessPriv) {
                boolean access = false;
                for (Cred cred : filteredListResult_Cred) {
                    boolean matchPrivBinding = false;
                    for (PrivBinding pb : DbFacade.getPrivBindings(cred)) {
                        if (pb.getPriv() != null)
                            if (NullSafe.equals(pb.getPriv().getUnid(), doorAccessPriv.getUnid())) {
                                matchPrivBinding = true;
                                break;
                            }
                    }
                    if (matchPrivBinding) {
                        access = true;
                        break;
                    }
                }
                if (access)
                    filteredListResult_DoorAccessPriv.add(doorAccessPriv);
            }
        }

        if (paginationResp != null)
            paginationResp.setCount(filteredListResult_DoorAccessPriv.size());

        return applyPaginationReq(filteredListResult_DoorAccessPriv, paginationReq);
    }




	////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns CredHolders with access to a DoorAccessPriv in the report params.
	 * Or all CredHolders with access to any of the viewable DoorAccessPrivs if no priv
	 * filter was specified in the report params (or no report params at all).
	 */
	List generateReportContents_CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV(
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			DbFacade dbFacade,
			Session session,
			Report report,
			@CheckForNull ReportPaginationRequest paginationReq,
			@CheckForNull ReportPaginationResponse paginationResp
	) throws Exception {
		// Narrows privs by the PRIV params, fetches candidate holders through a holder-to-binding
		// join on those privs, then keeps a holder only if one of its creds' bindings names one of
		// the privs. The join can return a holder once per matching binding, so unids already
		// listed are skipped.
		final boolean asc = true;
		final String sort = "name";

		if (!webAppRestrictionEnforcer.allowViewClass(CredHolder.class))
			throw new ForbiddenException();
		if (!webAppRestrictionEnforcer.allowViewClass(DoorAccessPriv.class))
			throw new ForbiddenException();

		ReportParams reportParams = report.getParams();
		PrivReportParams privReportParams;
		if (reportParams != null) {
			// Only PRIV params are accepted; absent params default to a new PrivReportParams.
			if (reportParams.getType() != ReportParamsType.PRIV)
				throw new IllegalArgumentException("Expected ReportParamsType.PRIV: " + reportParams.getType());
			privReportParams = ObjectModel.proxySafeCast(reportParams, PrivReportParams.class);
		}
		else {
			privReportParams = new PrivReportParams();
		}

		CriteriaBuilder criteriaBuilder_DoorAccessPriv
			= webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, DoorAccessPriv.class), DoorAccessPriv.class);
		criteriaBuilder_DoorAccessPriv.getCriteria().addOrder(
			asc ? Order.asc(sort).ignoreCase() : Order.desc(sort).ignoreCase()
		);
		DbFacade.restrictionToCriteria_Priv(privReportParams.getGeneralPrivRestriction(), criteriaBuilder_DoorAccessPriv.getCriteria());
		List<DoorAccessPriv> listResult_DoorAccessPriv;
		listResult_DoorAccessPriv = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_DoorAccessPriv.list());

		List<DoorAccessPriv> filteredListResult_DoorAccessPriv = new ArrayList<>();
		for (DoorAccessPriv doorAccessPriv : listResult_DoorAccessPriv) {
			// A priv failing the Java re-check is logged and dropped.
			if (!passReportParamsRestrictions(doorAccessPriv, reportParams)) {
				logger.error("DoorAccessPriv should have been filtered out by criteria");
				continue;
			}
			filteredListResult_DoorAccessPriv.add(doorAccessPriv);
		}

		List<CredHolder> filteredListResult_CredHolder
			= new ArrayList<>();

		// Skips the holder query entirely when no priv survives, so its in-restriction never gets
		// an empty set.
		if (!filteredListResult_DoorAccessPriv.isEmpty()) {
			CriteriaBuilder criteriaBuilder_CredHolder
				= webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, CredHolder.class), CredHolder.class);
			Criteria privBindingsCriteria = criteriaBuilder_CredHolder.getCriteria().createCriteria("privBindings");
			// Candidate holders are those with a binding whose priv is one of the selected privs.
			privBindingsCriteria.add(Restrictions.in("priv.unid", DbFacade.unidSet(filteredListResult_DoorAccessPriv)));
			criteriaBuilder_CredHolder.getCriteria().addOrder(
				asc ? Order.asc(sort).ignoreCase() : Order.desc(sort).ignoreCase()
			);

			final List<CredHolder> listResult_CredHolder;
			listResult_CredHolder = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_CredHolder.list());

			// Post-process with double-for search
			Set<Integer> filteredListResult_CredHolder_Unids = new HashSet<>();
			for (CredHolder credHolder : listResult_CredHolder) {
				boolean access = false;
				// The labeled break leaves both the priv loop and the cred loop at the first
				// match, so one matching cred is enough to keep the holder.
				credhLoop: for (Cred cred : credHolder.getCreds()) {
					for (DoorAccessPriv doorAccessPriv: filteredListResult_DoorAccessPriv) {
						boolean matchPrivBinding = false;
						for (PrivBinding pb: DbFacade.getPrivBindings(cred)) {
							if (pb.getPriv() != null
								&& NullSafe.equals(pb.getPriv().getUnid(), doorAccessPriv.getUnid())
							) {
								matchPrivBinding = true;
								break;
							}
						}
						if (matchPrivBinding) {
							access = true;
							break credhLoop;
						}
					}
				}

				// Skips a holder already listed, since the binding join can return the same holder
				// more than once.
				if (access && !filteredListResult_CredHolder_Unids.contains(credHolder.getUnid())) {
					filteredListResult_CredHolder.add(credHolder);
					filteredListResult_CredHolder_Unids.add(credHolder.getUnid());
				}
			}
		}

		if (paginationResp != null) {
			paginationResp.setCount(filteredListResult_CredHolder.size());
		}
		return applyPaginationReq(filteredListResult_CredHolder, paginationReq);
	}

	////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns Door's in the report params.
	 * Or all Door's if no filter was specified in the report params (or no report params at all).
	 */
	List generateReportContents_DOOR(
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			DbFacade dbFacade,
			Session session,
			Report report,
			@CheckForNull ReportPaginationRequest paginationReq,
			@CheckForNull ReportPaginationResponse paginationResp
	) throws Exception {
		// Doors through the generic path with the DOOR defaults: name, ascending.
		return generateReportContents_Generic(
			webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp,
			ReportContentGenerator.getSort(ReportTemplateType.DOOR),
			ReportContentGenerator.getAsc(ReportTemplateType.DOOR)
		);
	}

	////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns DoorAccessPriv's in the report params.
	 * Or all DoorAccessPriv's if no priv filter was specified in the report params (or no report params at all).
	 *
	 * @param paginationReq pagination request allows to browse large result sets a few pages at the time
	 * @param paginationResp pagination response
	 */
	List generateReportContents_DOOR_ACCESS_PRIV(
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			DbFacade dbFacade,
			Session session,
			Report report,
			@CheckForNull ReportPaginationRequest paginationReq,
			@CheckForNull ReportPaginationResponse paginationResp
	) throws Exception {
		// Door access privs through the generic path with name ascending.
		return generateReportContents_Generic(
			webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp,
			ReportContentGenerator.getSort(ReportTemplateType.DOOR_ACCESS_PRIV),
			ReportContentGenerator.getAsc(ReportTemplateType.DOOR_ACCESS_PRIV)
		);
	}

	////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns Sched's in the report params.
	 * Or all Sched's if no filter was specified in the report params (or no report params at all).
	 */
	List generateReportContents_SCHED(
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			DbFacade dbFacade,
			Session session,
			Report report,
			@CheckForNull ReportPaginationRequest paginationReq,
			@CheckForNull ReportPaginationResponse paginationResp
	) throws Exception {
		// Schedules through the generic path with name ascending.
		return generateReportContents_Generic(
			webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp,
			ReportContentGenerator.getSort(ReportTemplateType.SCHED),
			ReportContentGenerator.getAsc(ReportTemplateType.SCHED)
		);
	}

	////////////////////////////////////////////////////////////////////////////

	/**
	 * Fixes the sliding time windows in the time restrictions of the report params
	 * relative to the given time.
	 *
	 * @param params report params
	 * @param zone time zone to use for relative time windows.
	 * @param nowMillis time to use for relative time windows.
	 */
	public static void resolveSlidingWindowsInZone(
		@CheckForNull ReportParams params, @NonNull DateTimeZone zone, long nowMillis
	) {
		// Pins relative time windows to the given instant and zone by changing the restriction
		// objects inside params: event hardware time for EVT, the incident's db time and its
		// event's hardware time for INCIDENT, and audit hardware time for AUDIT. Null params, a
		// null type, other param types and missing restrictions are left as they are.
		if (params == null || params.getType() == null) {
			return;
		}
		switch (params.getType()) {
			case EVT: {
				EvtReportParams ep = ObjectModel.proxySafeCast(params, EvtReportParams.class);
				if (ep.getEvtRestriction() != null) {
					RestrictionEvaluator.resolveSlidingWindowInZone(ep.getEvtRestriction().getHwTimeRestriction(), zone, nowMillis);
				}
			} break;
			case INCIDENT: {
				IncidentReportParams ip = ObjectModel.proxySafeCast(params, IncidentReportParams.class);
				if (ip.getIncidentRestriction() != null) {
					RestrictionEvaluator.resolveSlidingWindowInZone(ip.getIncidentRestriction().getDbTimeRestriction(), zone, nowMillis);
					if (ip.getIncidentRestriction().getEvtRestriction() != null) {
						RestrictionEvaluator.resolveSlidingWindowInZone(ip.getIncidentRestriction().getEvtRestriction().getHwTimeRestriction(), zone, nowMillis);
					}
				}
			} break;
			case AUDIT: {
				AuditReportParams ap = ObjectModel.proxySafeCast(params, AuditReportParams.class);
				if (ap.getAuditRestriction() != null) {
					RestrictionEvaluator.resolveSlidingWindowInZone(ap.getAuditRestriction().getHwTimeRestriction(), zone, nowMillis);
				}
			} break;
			default:
				break;
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// Sub-restriction evaluation

	/**
	 * Honors {@code params.getType()} if params is not {@code null} and is a filtering/restriction type of report params.
	 */
	@NonNull
	static Criteria reportParamsToCriteria(@CheckForNull ReportParams params, @NonNull Criteria criteria) {
		// Adds the SQL form of the params' restriction to the criteria and returns it; null params
		// leave it unchanged. A null type makes the switch throw NullPointerException. AUDIT
		// params add nothing here, so audit restrictions take effect only through
		// passReportParamsRestrictions, and unlisted types log a warning and add nothing.
		if (params == null) return criteria;

		switch (params.getType()) {
			case EVT: {
				EvtReportParams evtReportParams = ObjectModel.proxySafeCast(params, EvtReportParams.class);
				return DbFacade.restrictionToCriteria_Evt(evtReportParams.getEvtRestriction(), criteria);
			}
			case INCIDENT: {
				IncidentReportParams incidentReportParams = ObjectModel.proxySafeCast(params, IncidentReportParams.class);
				return DbFacade.restrictionToCriteria_Incident(incidentReportParams.getIncidentRestriction(), criteria);
			}
			case AUDIT: {
				AuditReportParams auditReportParams = ObjectModel.proxySafeCast(params, AuditReportParams.class);
				return criteria;
			}
			// DEV and DEV_STATE params both contribute only their general device restriction to
			// SQL.
			case DEV: {
				DevReportParams devReportParams = ObjectModel.proxySafeCast(params, DevReportParams.class);
				return DbFacade.restrictionToCriteria_Dev(devReportParams.getGeneralDevRestriction(), criteria);
			}
			case DEV_STATE: {
				DevStateReportParams devStateReportParams = ObjectModel.proxySafeCast(params, DevStateReportParams.class);
				return DbFacade.restrictionToCriteria_Dev(devStateReportParams.getGeneralDevRestriction(), criteria);
			}
			case CRED: {
				CredReportParams credReportParams = ObjectModel.proxySafeCast(params, CredReportParams.class);
				return DbFacade.restrictionToCriteria_Cred(credReportParams.getGeneralCredRestriction(), criteria);
			}
			case CRED_HOLDER: {
				CredHolderReportParams credHolderReportParams = ObjectModel.proxySafeCast(params, CredHolderReportParams.class);
				return DbFacade.restrictionToCriteria_CredHolder(credHolderReportParams.getGeneralCredHolderRestriction(), criteria);
			}
			case PRIV: {
				PrivReportParams privReportParams = ObjectModel.proxySafeCast(params, PrivReportParams.class);
				return DbFacade.restrictionToCriteria_Priv(privReportParams.getGeneralPrivRestriction(), criteria);
			}
			default:
				logger.warn("Unknown/unsupported ReportParamsType: "+params.getType());
				return criteria;
		}
	}

	////////////////////////////////////////////////////////////////////////////

	/**
	 * Honors {@code params.getType()} if params is not null and is a filtering/restriction type of report params.
	 *
	 * @return true if instance {@code o} passes all restrictions in {@code params}; false otherwise.
	 */
	static boolean passReportParamsRestrictions(@NonNull Object o, @CheckForNull ReportParams params) {
		// Java-side counterpart of reportParamsToCriteria, used to re-check rows after the SQL
		// query. An object of the wrong class for the params type is logged and rejected rather
		// than thrown, while a params type outside this switch throws IllegalArgumentException, so
		// SYSTEM_STATUS params reaching the generic path fail on the first row. DEV and DEV_STATE
		// both apply only the general device restriction.
		if (params == null) return true;
		switch (params.getType()) {
			case EVT: {
				if (!(o instanceof Evt)) {
					logger.error("passReportParamsRestrictions: Expected Evt");
					return false;
				}
				EvtReportParams evtReportParams = ObjectModel.proxySafeCast(params, EvtReportParams.class);
				return RestrictionEvaluator.passEvtRestriction(evtReportParams.getEvtRestriction(), (Evt)o);
			}
			case INCIDENT: {
				if (!(o instanceof Incident)) {
					logger.error("passReportParamsRestrictions: Expected Incident");
					return false;
				}
				IncidentReportParams incidentReportParams = ObjectModel.proxySafeCast(params, IncidentReportParams.class);
				return RestrictionEvaluator.passIncidentRestriction(incidentReportParams.getIncidentRestriction(), (Incident) o);
			}
			case AUDIT: {
				if (!(o instanceof Audit)) {
					logger.error("passReportParamsRestrictions: Expected Audit");
					return false;
				}
				AuditReportParams auditReportParams = ObjectModel.proxySafeCast(params, AuditReportParams.class);
				return RestrictionEvaluator.passAuditRestriction(auditReportParams.getAuditRestriction(), (Audit) o);
			}
			case DEV: {
				if (!(o instanceof Dev)) {
					logger.error("passReportParamsRestrictions: Expected Dev");
					return false;
				}
				DevReportParams devReportParams = ObjectModel.proxySafeCast(params, DevReportParams.class);
				return RestrictionEvaluator.passGeneralDevRestriction(devReportParams.getGeneralDevRestriction(), (Dev) o);
			}
			case DEV_STATE: {
				if (!(o instanceof Dev)) {
					logger.error("passReportParamsRestrictions: Expected Dev");
					return false;
				}
				DevStateReportParams devStateReportParams = ObjectModel.proxySafeCast(params, DevStateReportParams.class);
				return RestrictionEvaluator.passGeneralDevRestriction(devStateReportParams.getGeneralDevRestriction(), (Dev) o);
			}
			case CRED: {
				if (!(o instanceof Cred)) {
					logger.error("passReportParamsRestrictions: Expected Cred");
					return false;
				}
				CredReportParams credReportParams = ObjectModel.proxySafeCast(params, CredReportParams.class);
				return RestrictionEvaluator.passGeneralCredRestriction(credReportParams.getGeneralCredRestriction(), (Cred) o);
			}
			case CRED_HOLDER: {
				if (!(o instanceof CredHolder)) {
					logger.error("passReportParamsRestrictions: Expected CredHolder");
					return false;
				}

				CredHolderReportParams credHolderReportParams = ObjectModel.proxySafeCast(params, CredHolderReportParams.class);
				return RestrictionEvaluator.passGeneralCredHolderRestriction(credHolderReportParams.getGeneralCredHolderRestriction(), (CredHolder) o);
			}
			case PRIV: {
				if (!(o instanceof Priv)) {
					logger.error("passReportParamsRestrictions: Expected Priv");
					return false;
				}

				PrivReportParams privReportParams = ObjectModel.proxySafeCast(params, PrivReportParams.class);
				return RestrictionEvaluator.passGeneralPrivRestriction(privReportParams.getGeneralPrivRestriction(), (Priv) o);
			}
			default:
				throw new IllegalArgumentException("Unknown/unsupported ReportParamsType: "+params.getType());
		}
	}

	/**
	 * Applies the general device restriction and then the compound state restriction against the
	 * device's current state, which is null when the device has no record; any params type other
	 * than DEV_STATE throws IllegalArgumentException.
	 */
	static boolean passReportParamsRestrictions_DEV_STATE(
			@NonNull Dev dev, @CheckForNull DevStateRecord r, @CheckForNull ReportParams params) {
		if (params == null) return true;
		switch (params.getType()) {
			case DEV_STATE: {
				DevStateReportParams devStateReportParams = ObjectModel.proxySafeCast(params, DevStateReportParams.class);
				if (!RestrictionEvaluator.passGeneralDevRestriction(devStateReportParams.getGeneralDevRestriction(), dev)) return false;
				if (!RestrictionEvaluator.passCompoundDevStateRestriction(devStateReportParams.getCompoundDevStateRestriction(),
						r == null ? null : r.getDevState())) return false;
				return true;
			}
			default:
				throw new IllegalArgumentException(""+params.getType());
		}
	}

	////////////////////////////////////////////////////////////////////////////


	/**
	 * Applies the offset and max of the pagination request to the list.
	 */
	static List applyPaginationReq(@NonNull List list, @CheckForNull ReportPaginationRequest paginationReq) {
		// Null or empty requests return the same list object; otherwise a new list is built.
		// Offset rows are skipped first, then at most max rows are taken: ten rows with offset 2
		// and max 3 give rows 3, 4 and 5 (indices 2 to 4). A max of 0, or an offset past the end,
		// yields an empty list.
		if (paginationReq == null || paginationReq.isEmpty()) return list;
		List result = new ArrayList<>();
		Integer max = paginationReq.getMax();
		Integer offset = paginationReq.getOffset();
		int skipped = 0;
		for (Object o: list) {
			// The max test comes first but counts only kept rows, so skipping still happens before
			// taking, and the loop stops as soon as max rows are kept.
			if (max != null && result.size() >= max) break;
			if (offset != null && skipped < offset) { ++skipped; continue; }
			result.add(o);
		}
		return result;
	}
}
