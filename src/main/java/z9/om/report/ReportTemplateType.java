/*
 * Defines the catalogue of report kinds, each tied to the ReportParamsType that describes its
 * inputs and the class of the rows or object it produces. Each constant fixes three public final
 * fields at construction, so callers read a template's parameter kind, output class and singleton
 * flag straight off the constant. forModule translates a UI Module into the matching template,
 * which lets a screen find the report that belongs to it. Several constants share identical field
 * values, so the constant itself, not its fields, is what tells those reports apart.
 */
package z9.om.report;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.api.report.AccountStatusReportContentElement;
import z9.om.api.report.CredHolderMusterReportContentElement;
import z9.om.api.report.CredMusterReportContentElement;
import z9.om.api.report.DevStateReportContentElement;
import z9.om.api.report.StorageLockerOccupancyReportContentElement;
import z9.om.api.report.StorageLockerUsageReportContentElement;
import z9.om.api.report.SystemStatusReportContent;
import z9.om.audit.Audit;
import z9.om.audit.MailAudit;
import z9.om.cred.Cred;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.credholder.CredHolder;
import z9.om.dev.Dev;
import z9.om.dev.types.Door;
import z9.om.evt.Evt;
import z9.om.incident.Incident;
import z9.om.sched.Sched;

@ApiDocumentation("Report template type.  Indicates what type of report, including what types"
        + " of parameters, and what the data type of the output is.")
@SerializationConditional(exclude="NO_REPORT")
@XmlType(
    name="ReportTemplateType",
    namespace="minotro.com"
)
public enum ReportTemplateType {
    /**
     * The two-argument constructor is used here, so singletonOutput is false; that holds for every
     * constant except SYSTEM_STATUS.
     */
    @ApiDocumentation("Report on Evt.") EVT(ReportParamsType.EVT, Evt.class),
    @ApiDocumentation("Report on Dev.") DEV(ReportParamsType.DEV, Dev.class),
    /**
     * CRED and DOOR_ACCESSIBLE_BY_CRED both take ReportParamsType.CRED parameters; the output
     * classes (Cred vs Door) differ, so one parameter form can drive different reports.
     */
    @ApiDocumentation("Report on Cred.  Only door credentials.") CRED(ReportParamsType.CRED, Cred.class),
    @ApiDocumentation("Report on CredHolder.") CRED_HOLDER(ReportParamsType.CRED_HOLDER, CredHolder.class),
    @ApiDocumentation("Report on Door, accessible by Cred.") 
                DOOR_ACCESSIBLE_BY_CRED(ReportParamsType.CRED, Door.class),
    @ApiDocumentation("Report on Cred, with access to Door.")
                CRED_WITH_ACCESS_TO_DOOR(ReportParamsType.DEV, Cred.class),
    @ApiDocumentation("Report on Door, accessible by CredHolder.")
                DOOR_ACCESSIBLE_BY_CRED_HOLDER(ReportParamsType.CRED_HOLDER, Door.class),
    @ApiDocumentation("Report on CredHolder, with access to Door.")
                CRED_HOLDER_WITH_ACCESS_TO_DOOR(ReportParamsType.DEV, CredHolder.class),
    @ApiDocumentation("Door access matrix - doors x creds, with sched/access info in each element.")
                DOOR_ACCESS_MATRIX(ReportParamsType.DEV_CRED, null),
    @ApiDocumentation("Report on Audit - app activities only.") APP_AUDIT(ReportParamsType.AUDIT, Audit.class),
    @ApiDocumentation("Report on Audit - mail activity only.") MAIL_AUDIT(ReportParamsType.AUDIT, MailAudit.class),
    @ApiDocumentation("Muster report by Cred.") 
                CRED_MUSTER(ReportParamsType.CRED_MUSTER, CredMusterReportContentElement.class),
    @ApiDocumentation("Muster report by CredHolder.") 
                CRED_HOLDER_MUSTER(ReportParamsType.CRED_HOLDER_MUSTER, CredHolderMusterReportContentElement.class),
    @ApiDocumentation("System status report. Contains a summary of various system statistics, such as number of devices offline, etc.")
                SYSTEM_STATUS(ReportParamsType.SYSTEM_STATUS, SystemStatusReportContent.class, true),
    @ApiDocumentation("Report on Incident.") INCIDENT(ReportParamsType.INCIDENT, Incident.class),
    @ApiDocumentation("Report on DoorAccessPriv, accessible by Cred.") 
                DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED(ReportParamsType.CRED, Door.class),
    @ApiDocumentation("Report on Cred, with access to DoorAccessPriv.")
                CRED_WITH_ACCESS_TO_DOOR_ACCESS_PRIV(ReportParamsType.PRIV, Cred.class),
    @ApiDocumentation("Report on DoorAccessPriv, accessible by CredHolder.")
                DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER(ReportParamsType.CRED_HOLDER, Door.class),
    @ApiDocumentation("Report on CredHolder, with access to DoorAccessPriv.")
                CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV(ReportParamsType.PRIV, CredHolder.class),
    @ApiDocumentation("Report on Storage Locker occupancy.") 
                STORAGE_LOCKER_OCCUPANCY(ReportParamsType.DEV, StorageLockerOccupancyReportContentElement.class),
    @ApiDocumentation("Report on doors.") DOOR(ReportParamsType.DEV, Door.class),
    /**
     * DOOR_ACCESS_PRIV and SCHED pass null for paramsType, so callers reading paramsType must
     * handle null for these two templates.
     */
    @ApiDocumentation("Report on access levels (DoorAccessPriv).") DOOR_ACCESS_PRIV(null, DoorAccessPriv.class),
    @ApiDocumentation("Report on schedules.") SCHED(null, Sched.class),
    @ApiDocumentation("Report on Storage Locker usage.") 
                STORAGE_LOCKER_USAGE(ReportParamsType.STORAGE_LOCKER_USAGE, StorageLockerUsageReportContentElement.class),
    @ApiDocumentation("Report on Dev and DevStateRecord.") 
                DEV_STATE(ReportParamsType.DEV_STATE, DevStateReportContentElement.class),
    /**
     * DOOR_ERRORS, DOOR_BATTERY_ISSUES, CONTROLLER_NON_SUB_ERRORS and CONTROLLER_SUB_ERRORS all
     * copy DEV_STATE's paramsType and outputType; comparing those fields cannot tell them apart,
     * only the constant identity can.
     */
    @ApiDocumentation("specific variant of DEV_STATE: door errors (offline, forced, held, tamper, power, battery, etc).") 
                DOOR_ERRORS(ReportParamsType.DEV_STATE, DevStateReportContentElement.class),
    @ApiDocumentation("specific variant of DEV_STATE: door battery issues (low/critical/failed).")
                DOOR_BATTERY_ISSUES(ReportParamsType.DEV_STATE, DevStateReportContentElement.class),
    @ApiDocumentation("specific variant of DEV_STATE: (non-sub) controller errors (offline, tamper, power, battery, etc).") 
                CONTROLLER_NON_SUB_ERRORS(ReportParamsType.DEV_STATE, DevStateReportContentElement.class),
    @ApiDocumentation("specific variant of DEV_STATE: sub-controller errors (offline, tamper, power, battery, etc).") 
                CONTROLLER_SUB_ERRORS(ReportParamsType.DEV_STATE, DevStateReportContentElement.class),
    @ApiDocumentation("Account summary statistics, by account.")
                ACCOUNT_STATUS(ReportParamsType.ACCOUNT_STATUS, AccountStatusReportContentElement.class),
    @ApiDocumentation("Report on DoorAccessPriv, with access to Door.")
                DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR(ReportParamsType.DEV, DoorAccessPriv.class);
    
    /**
     * Full constructor; the field values are set once here and cannot change afterwards because
     * the fields are final.
     */
    private ReportTemplateType(ReportParamsType paramsType, Class outputType, boolean singletonOutput) {
        this.paramsType = paramsType;
        this.outputType = outputType;
        this.singletonOutput = singletonOutput;
    }
    /**
     * Convenience form for the common case, delegating with singletonOutput false, e.g. EVT
     * becomes (EVT, Evt.class, false).
     */
    private ReportTemplateType(ReportParamsType paramsType, Class outputType) {
        this(paramsType, outputType, false);
    }

    /**
     * Kind of ReportParams this template expects; null for DOOR_ACCESS_PRIV and SCHED.
     */
    public final ReportParamsType paramsType;
    /**
     * Class of the produced content; a raw Class, null for DOOR_ACCESS_MATRIX.
     */
    public final Class outputType;
    /**
     * True when the report yields a single result object instead of a list of elements; only
     * SYSTEM_STATUS sets it.
     */
    public final boolean singletonOutput;

    /**
     * Maps a UI module to its report template, e.g. EVT_LOG gives EVT and REPORT_DOOR gives DOOR;
     * module names and template names differ in several cases, so the switch is the only source of
     * the pairing. Templates without a case here, such as DEV, MAIL_AUDIT or SYSTEM_STATUS, are
     * never returned.
     */
    @CheckForNull
    public static ReportTemplateType forModule(@CheckForNull z9.om.ui.Module module) {
        // Guards the switch, which would throw NullPointerException on a null enum value.
        if (module == null) return null;
        switch (module) {
            case AUDIT: return APP_AUDIT;
            case EVT_LOG: return EVT;
            case REPORT_CRED_HOLDER: return CRED_HOLDER;
            case DOOR_ACCESSIBLE_BY_CRED_HOLDER: return DOOR_ACCESSIBLE_BY_CRED_HOLDER;
            case CRED_HOLDER_WITH_ACCESS_TO_DOOR: return CRED_HOLDER_WITH_ACCESS_TO_DOOR;
            case CRED_HOLDER_MUSTER: return CRED_HOLDER_MUSTER;
            case INCIDENT_LOG: return INCIDENT;
            case DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER: return DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER;
            case CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV: return CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV;
            case STORAGE_LOCKER_OCCUPANCY: return STORAGE_LOCKER_OCCUPANCY;
            case REPORT_DOOR: return DOOR;
            case REPORT_DOOR_ACCESS_PRIV: return DOOR_ACCESS_PRIV;
            case REPORT_SCHED: return SCHED;
            case REPORT_DEV_STATE: return DEV_STATE;
            case REPORT_DOOR_ERRORS: return DOOR_ERRORS;
            case REPORT_DOOR_BATTERY_ISSUES: return DOOR_BATTERY_ISSUES;
            case REPORT_CONTROLLER_NON_SUB_ERRORS: return CONTROLLER_NON_SUB_ERRORS;
            case REPORT_CONTROLLER_SUB_ERRORS: return CONTROLLER_SUB_ERRORS;
            case REPORT_ACCOUNT_STATUS: return ACCOUNT_STATUS;
            case DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR: return DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR;
            // Any module without a listed case yields null, so callers must handle null for
            // unrelated modules as well as for null input.
            default: return null;
        }
    }
}
