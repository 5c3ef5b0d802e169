/*
 * Builds preconfigured Report objects through static factory methods, each named after the
 * ReportTemplateType it sets. Each factory makes a fresh Report, sets its template type, and takes
 * the display name from StringFormatter for that type. It then sets a fixed tag string, usually
 * the method name, and attaches a params object matching the report kind, seeding it with default
 * restrictions. Report and params are linked both ways before the report is returned. The
 * device-state factories also build a restriction tree whose root joins its children with OR, and
 * the muster factories take optional controlled areas.
 */
package z9.db.commondata;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.audit.AuditType;
import z9.om.cred.priv.PrivType;
import z9.om.dev.DevSubType;
import z9.om.dev.DevSubTypeRestriction;
import z9.om.dev.DevType;
import z9.om.dev.DevTypeRestriction;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.SpecificDevRestriction;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ActivityStateRestriction;
import z9.om.dev.state.BatteryState;
import z9.om.dev.state.BatteryStateRestriction;
import z9.om.dev.state.CommState;
import z9.om.dev.state.CommStateRestriction;
import z9.om.dev.state.CompoundDevStateRestriction;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectStateRestriction;
import z9.om.dev.state.MaskingState;
import z9.om.dev.state.MaskingStateRestriction;
import z9.om.dev.state.PowerState;
import z9.om.dev.state.PowerStateRestriction;
import z9.om.dev.state.TamperState;
import z9.om.dev.state.TamperStateRestriction;
import z9.om.dev.types.ControlledArea;
import z9.om.policy.CompoundPolicyConditionOperator;
import z9.om.report.AccountStatusReportParams;
import z9.om.report.AuditReportParams;
import z9.om.report.CredHolderMusterReportParams;
import z9.om.report.CredHolderReportParams;
import z9.om.report.CredMusterReportParams;
import z9.om.report.CredReportParams;
import z9.om.report.DevCredReportParams;
import z9.om.report.DevReportParams;
import z9.om.report.DevStateReportParams;
import z9.om.report.EvtReportParams;
import z9.om.report.IncidentReportParams;
import z9.om.report.PrivReportParams;
import z9.om.report.Report;
import z9.om.report.ReportTemplateType;
import z9.om.report.StorageLockerUsageReportParams;
import z9.om.report.SystemStatusReportParams;
import z9.presentation.StringFormatter;

/**
 * Static-only holder: the private constructor below blocks instances, and each public method
 * returns a newly built Report. Callers can change the returned object without affecting later
 * calls.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class CommonReports
{
    private static final Logger logger
        = LogManager.getLogger(CommonReports.class);
    
    /**
     * Private so the class cannot be instantiated.
     */
    private CommonReports()
    {
    // do nothing
    }
    
    /**
     * Reference for the pattern every factory below repeats: type, then name, then tag, then
     * params and the two-way link.
     */
    public static Report EVT()
    {
        final Report report = new Report();
        // The type must be set before the next statement, because the name is computed by reading
        // it back through getTemplateType().
        report.setTemplateType(ReportTemplateType.EVT);
        // The display name is looked up from the template type rather than written here, so it
        // stays aligned with how StringFormatter renders that type elsewhere.
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        // For this and most factories the tag equals the method name and the template type
        // constant, for example EVT.
        report.setTag("EVT");
        final EvtReportParams params = new EvtReportParams();
        // Linked in both directions: the report holds the params and the params hold the report,
        // so code can navigate from either side.
        report.setParams(params);
        params.setReport(report);
        return report;
    }
    
    /**
     * Same pattern as EVT with DevReportParams and no preset restrictions.
     */
    public static Report DEV()
    {
        final Report report = new Report();
        report.setTemplateType(ReportTemplateType.DEV);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("DEV");
        final DevReportParams params = new DevReportParams();
        report.setParams(params);
        params.setReport(report);
        return report;
    }
    
    /**
     * Same pattern with empty DevStateReportParams; the door and controller factories below use
     * the same params type and add a state restriction tree to it.
     */
    public static Report DEV_STATE()
    {
        final Report report = new Report();
        report.setTemplateType(ReportTemplateType.DEV_STATE);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("DEV_STATE");
        final DevStateReportParams params = new DevStateReportParams();
        report.setParams(params);
        params.setReport(report);
        return report;
    }

    /**
     * Selects doors that show any of several fault or alarm conditions. The result is a
     * device-type filter plus a state restriction tree whose root ORs seven children: five
     * single-state checks and two compound checks for the forced and held aspects.
     */
    public static Report DOOR_ERRORS()
    {
        final Report report = new Report();
        report.setTemplateType(ReportTemplateType.DOOR_ERRORS);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("DOOR_ERRORS");
        final DevStateReportParams params = new DevStateReportParams();
        // Limits the report to devices of type DOOR before any state test is applied.
        params.setGeneralDevRestriction(
            new GeneralDevRestriction(
                new DevTypeRestriction(new DevType[]{DevType.DOOR})));
        // Root of the state restriction tree; the children added below are all attached to it.
        final CompoundDevStateRestriction top = 
            new CompoundDevStateRestriction();
        // The root and the params point at each other, the same two-way link the report and params
        // use.
        top.setDevStateReportParams(params);
        params.setCompoundDevStateRestriction(top);
        // OR at the root means a door is selected when at least one child restriction matches it,
        // for example a door that is only offline but not tampered.
        top.setOp(CompoundPolicyConditionOperator.OR);
        // Child 1: the PRIMARY aspect reports the OFFLINE comm state.
        top.getCompoundDevStateRestrictions().add(
            new CompoundDevStateRestriction(
                new DevAspectStateRestriction(DevAspect.PRIMARY,
                    new CommStateRestriction(CommState.OFFLINE))));
        // Child 2: the PRIMARY aspect reports TAMPER.
        top.getCompoundDevStateRestrictions().add(
            new CompoundDevStateRestriction(
                new DevAspectStateRestriction(DevAspect.PRIMARY,
                    new TamperStateRestriction(
                        new TamperState[]{TamperState.TAMPER}))));
        // Child 3: the PRIMARY aspect is on OFF_PRIMARY_POWER.
        top.getCompoundDevStateRestrictions().add(
            new CompoundDevStateRestriction(
                new DevAspectStateRestriction(DevAspect.PRIMARY,
                    new PowerStateRestriction(PowerState.OFF_PRIMARY_POWER))));
        // Child 4: the battery is in any of three states, low, critical or fail; the same
        // restriction is reused in DOOR_BATTERY_ISSUES.
        top.getCompoundDevStateRestrictions().add(
            new CompoundDevStateRestriction(
                new DevAspectStateRestriction(DevAspect.PRIMARY,
                    new BatteryStateRestriction(
                        BatteryState.BATTERY_LOW
                        , BatteryState.BATTERY_CRITICAL
                        , BatteryState.BATTERY_FAIL))));
        // Child 5: the DOOR_JAMMED aspect is ACTIVE.
        top.getCompoundDevStateRestrictions().add(
            new CompoundDevStateRestriction(
                new DevAspectStateRestriction(DevAspect.DOOR_JAMMED,
                    new ActivityStateRestriction(
                        new ActivityState[]{ActivityState.ACTIVE}))));

        // Child 6 is assembled by hand because it holds two aspect restrictions on the same
        // DOOR_FORCED aspect, one on activity and one on masking. The single-argument constructor
        // used above takes only one. No operator is set on sub1 here.
        final CompoundDevStateRestriction sub1 = 
            new CompoundDevStateRestriction();
        final DevAspectStateRestriction forcedActiveAspect =
            new DevAspectStateRestriction(DevAspect.DOOR_FORCED
                , new ActivityStateRestriction(
                    new ActivityState[]{ActivityState.ACTIVE}));
        // Each aspect restriction records sub1 as its parent before it is added to sub1's list, so
        // the link is set in both directions.
        forcedActiveAspect.setParent(sub1);
        sub1.getDevAspectStateRestrictions().add(forcedActiveAspect);
        final DevAspectStateRestriction forcedMaskedAspect = 
            new DevAspectStateRestriction(DevAspect.DOOR_FORCED
                , new MaskingStateRestriction(true,
                    new MaskingState[]{MaskingState.MASKED}));
        forcedMaskedAspect.setParent(sub1);
        sub1.getDevAspectStateRestrictions().add(forcedMaskedAspect);
        // sub1 becomes the sixth child of the OR root.
        top.getCompoundDevStateRestrictions().add(sub1);
        
        // Child 7 mirrors sub1 exactly, but for the DOOR_HELD aspect: an ACTIVE activity
        // restriction plus the same masking restriction.
        final CompoundDevStateRestriction sub2 = 
            new CompoundDevStateRestriction();
        final DevAspectStateRestriction alarmActiveAspect =
            new DevAspectStateRestriction(DevAspect.DOOR_HELD
                , new ActivityStateRestriction(
                    new ActivityState[]{ActivityState.ACTIVE}));
        // Same order as for sub1: set the parent, then add to the list.
        alarmActiveAspect.setParent(sub2);
        sub2.getDevAspectStateRestrictions().add(alarmActiveAspect);
        final DevAspectStateRestriction alarmMaskedAspect = 
            new DevAspectStateRestriction(DevAspect.DOOR_HELD
                , new MaskingStateRestriction(true,
                    new MaskingState[]{MaskingState.MASKED}));
        alarmMaskedAspect.setParent(sub2);
        sub2.getDevAspectStateRestrictions().add(alarmMaskedAspect);
        top.getCompoundDevStateRestrictions().add(sub2);
        
        // Params are attached only after the whole tree is built; unlike the simple factories, the
        // report has no params until this point.
        report.setParams(params);
        params.setReport(report);
        return report;
    }

    /**
     * @return the report
     */
    public static Report DOOR_BATTERY_ISSUES()
    {
        // Reduced form of DOOR_ERRORS: the same DOOR type filter and OR root, with only the
        // battery restriction as a child. With a single child, OR selects exactly the doors that
        // match it.
        final Report report = new Report();
        report.setTemplateType(ReportTemplateType.DOOR_BATTERY_ISSUES);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("DOOR_BATTERY_ISSUES");
        final DevStateReportParams params = new DevStateReportParams();
        params.setGeneralDevRestriction(
            new GeneralDevRestriction(
                new DevTypeRestriction(new DevType[]{DevType.DOOR})));
        final CompoundDevStateRestriction top = 
            new CompoundDevStateRestriction();
        top.setDevStateReportParams(params);
        params.setCompoundDevStateRestriction(top);
        top.setOp(CompoundPolicyConditionOperator.OR);
        // Only child: battery low, critical or fail on the PRIMARY aspect.
        top.getCompoundDevStateRestrictions().add(
            new CompoundDevStateRestriction(
                new DevAspectStateRestriction(DevAspect.PRIMARY,
                    new BatteryStateRestriction(
                        BatteryState.BATTERY_LOW
                        , BatteryState.BATTERY_CRITICAL
                        , BatteryState.BATTERY_FAIL))));
        report.setParams(params);
        params.setReport(report);
        return report;
    }

    /**
     * @return the report
     */
    public static Report CONTROLLER_NON_SUB_ERRORS()
    {
        // Selects IO controllers with PRIMARY comm, tamper or power faults. The filter passes a
        // true flag and two sub types to the sub-type restriction, whereas CONTROLLER_SUB_ERRORS
        // passes a single sub type without a flag.
        final Report report = new Report();
        report.setTemplateType(ReportTemplateType.CONTROLLER_NON_SUB_ERRORS);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("CONTROLLER_NON_SUB_ERRORS");
        final DevStateReportParams params = new DevStateReportParams();
        params.setGeneralDevRestriction(
            new GeneralDevRestriction(
                new DevTypeRestriction(
                    new DevType[]{DevType.IO_CONTROLLER})));
        // Reads back the general restriction set in the previous statement, so it must come after
        // that call; swapping them would read the restriction before it is assigned.
        params.getGeneralDevRestriction().setDevSubTypeRestriction(
            new DevSubTypeRestriction(
                true
                , new DevSubType[]{
                    DevSubType.IO_CONTROLLER_SUB
                    , DevSubType.IO_CONTROLLER_INTEGRATION}));
        
        final CompoundDevStateRestriction top = 
            new CompoundDevStateRestriction();
        top.setDevStateReportParams(params);
        params.setCompoundDevStateRestriction(top);
        top.setOp(CompoundPolicyConditionOperator.OR);
        // The three children are the first three children of DOOR_ERRORS: offline, tamper and off
        // primary power. There are no battery or door-aspect checks.
        top.getCompoundDevStateRestrictions().add(
            new CompoundDevStateRestriction(
                new DevAspectStateRestriction(DevAspect.PRIMARY,
                    new CommStateRestriction(CommState.OFFLINE))));
        top.getCompoundDevStateRestrictions().add(
            new CompoundDevStateRestriction(
                new DevAspectStateRestriction(DevAspect.PRIMARY,
                    new TamperStateRestriction(
                        new TamperState[]{TamperState.TAMPER}))));
        top.getCompoundDevStateRestrictions().add(
            new CompoundDevStateRestriction(
                new DevAspectStateRestriction(DevAspect.PRIMARY,
                    new PowerStateRestriction(PowerState.OFF_PRIMARY_POWER))));
        report.setParams(params);
        params.setReport(report);
        return report;
    }

    /**
     * @return the report
     */
    public static Report CONTROLLER_SUB_ERRORS()
    {
        // Same three-fault OR tree as CONTROLLER_NON_SUB_ERRORS, but the device filter differs.
        final Report report = new Report();
        report.setTemplateType(ReportTemplateType.CONTROLLER_SUB_ERRORS);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("CONTROLLER_SUB_ERRORS");
        final DevStateReportParams params = new DevStateReportParams();
        params.setGeneralDevRestriction(
            new GeneralDevRestriction(
                new DevTypeRestriction(
                    new DevType[]{DevType.IO_CONTROLLER})));
        // One-argument form: only the IO_CONTROLLER_SUB sub type, with no flag. It again depends
        // on the general restriction set just above.
        params.getGeneralDevRestriction().setDevSubTypeRestriction(
            new DevSubTypeRestriction(
                new DevSubType[]{DevSubType.IO_CONTROLLER_SUB}));
        
        final CompoundDevStateRestriction top = 
            new CompoundDevStateRestriction();
        top.setDevStateReportParams(params);
        params.setCompoundDevStateRestriction(top);
        top.setOp(CompoundPolicyConditionOperator.OR);
        // Same offline, tamper and power children as CONTROLLER_NON_SUB_ERRORS.
        top.getCompoundDevStateRestrictions().add(
            new CompoundDevStateRestriction(
                new DevAspectStateRestriction(DevAspect.PRIMARY,
                    new CommStateRestriction(CommState.OFFLINE))));
        top.getCompoundDevStateRestrictions().add(
            new CompoundDevStateRestriction(
                new DevAspectStateRestriction(DevAspect.PRIMARY,
                    new TamperStateRestriction(
                        new TamperState[]{TamperState.TAMPER}))));
        top.getCompoundDevStateRestrictions().add(
            new CompoundDevStateRestriction(
                new DevAspectStateRestriction(DevAspect.PRIMARY,
                    new PowerStateRestriction(PowerState.OFF_PRIMARY_POWER))));
        report.setParams(params);
        params.setReport(report);
        return report;
    }

    /**
     * Credential report whose privilege-type filter starts with DOOR.
     */
    public static Report CRED()
    {
        final Report report = new Report();
        report.setTemplateType(ReportTemplateType.CRED);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("CRED");
        final CredReportParams params = new CredReportParams();
        // Walks into the restriction objects that CredReportParams holds and adds DOOR to their
        // privilege-type list. The chain assumes those nested objects already exist once the
        // params are constructed.
        params.getGeneralCredRestriction().getPrivTypeRestriction()
            .getPrivTypes().add(PrivType.DOOR);
        report.setParams(params);
        params.setReport(report);
        return report;
    }

    /**
     * Same pattern with CredHolderReportParams and no preset restrictions.
     */
    public static Report CRED_HOLDER()
    {
        final Report report = new Report();
        report.setTemplateType(ReportTemplateType.CRED_HOLDER);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("CRED_HOLDER");
        final CredHolderReportParams params = new CredHolderReportParams();
        report.setParams(params);
        params.setReport(report);
        return report;
    }

    /**
     * Params setup is identical to CRED, including the DOOR privilege type; only the template type
     * and tag differ.
     */
    public static Report DOOR_ACCESSIBLE_BY_CRED()
    {
        final Report report = new Report();
        report.setTemplateType(ReportTemplateType.DOOR_ACCESSIBLE_BY_CRED);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("DOOR_ACCESSIBLE_BY_CRED");
        final CredReportParams params = new CredReportParams();
        params.getGeneralCredRestriction().getPrivTypeRestriction()
            .getPrivTypes().add(PrivType.DOOR);
        report.setParams(params);
        params.setReport(report);
        return report;
    }

    /**
     * Uses DevReportParams with no restrictions, although the template type concerns credentials.
     */
    public static Report CRED_WITH_ACCESS_TO_DOOR()
    {
        final Report report = new Report();
        report.setTemplateType(ReportTemplateType.CRED_WITH_ACCESS_TO_DOOR);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("CRED_WITH_ACCESS_TO_DOOR");
        final DevReportParams params = new DevReportParams();
        report.setParams(params);
        params.setReport(report);
        return report;
    }

    /**
     * Same pattern with CredHolderReportParams and no preset restrictions.
     */
    public static Report DOOR_ACCESSIBLE_BY_CRED_HOLDER()
    {
        final Report report = new Report();
        report.setTemplateType(
            ReportTemplateType.DOOR_ACCESSIBLE_BY_CRED_HOLDER);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("DOOR_ACCESSIBLE_BY_CRED_HOLDER");
        final CredHolderReportParams params = new CredHolderReportParams();
        report.setParams(params);
        params.setReport(report);
        return report;
    }
    
    /**
     * Same pattern with DevReportParams and no preset restrictions.
     */
    public static Report CRED_HOLDER_WITH_ACCESS_TO_DOOR()
    {
        final Report report = new Report();
        report.setTemplateType(
            ReportTemplateType.CRED_HOLDER_WITH_ACCESS_TO_DOOR);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("CRED_HOLDER_WITH_ACCESS_TO_DOOR");
        final DevReportParams params = new DevReportParams();
        report.setParams(params);
        params.setReport(report);
        return report;
    }

    /**
     * Same pattern with DevReportParams and no preset restrictions.
     */
    public static Report DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR()
    {
        final Report report = new Report();
        report.setTemplateType(
            ReportTemplateType.DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR");
        final DevReportParams params = new DevReportParams();
        report.setParams(params);
        params.setReport(report);
        return report;
    }

    /**
     * The only factory here that also sets the report comments, in addition to name and tag.
     */
    public static Report DOOR_ACCESS_MATRIX()
    {
        final Report report = new Report();
        report.setTemplateType(
            ReportTemplateType.DOOR_ACCESS_MATRIX);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("DOOR_ACCESS_MATRIX");
        final String comments =
            "Which credentials have access to which doors, and when";
        report.setComments(comments);
        // DevCredReportParams carries a credential-side restriction, seeded with the DOOR
        // privilege type the same way as in CRED.
        final DevCredReportParams params = new DevCredReportParams();
        params.getGeneralCredRestriction().getPrivTypeRestriction()
            .getPrivTypes().add(PrivType.DOOR);
        report.setParams(params);
        params.setReport(report);
        return report;
    }

    /**
     * Audit report preset to two audit types.
     */
    public static Report APP_AUDIT()
    {
        final Report report = new Report();
        report.setTemplateType(
            ReportTemplateType.APP_AUDIT);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("APP_AUDIT");
        final AuditReportParams params = new AuditReportParams();
        // Adds DB_CHANGE and then DEV_ACTION to the audit-type list held inside the params' audit
        // restriction; both are set at once.
        params.getAuditRestriction().getAuditTypeRestriction()
            .getAuditTypes().add(AuditType.DB_CHANGE);
        params.getAuditRestriction().getAuditTypeRestriction()
            .getAuditTypes().add(AuditType.DEV_ACTION);
        report.setParams(params);
        params.setReport(report);
        return report;
    }

    /**
     * Same audit setup as APP_AUDIT but with only the MAIL audit type.
     */
    public static Report MAIL_AUDIT()
    {
        final Report report = new Report();
        report.setTemplateType(
            ReportTemplateType.MAIL_AUDIT);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("MAIL_AUDIT");
        final AuditReportParams params = new AuditReportParams();
        params.getAuditRestriction().getAuditTypeRestriction()
            .getAuditTypes().add(AuditType.MAIL);
        report.setParams(params);
        params.setReport(report);
        return report;
    }

    /**
     * Muster report with an optional set of controlled areas. Calling CRED_MUSTER() gives an empty
     * array, and an explicit null array gives null; in both cases no area restriction is set, so
     * the params keep their default.
     */
    public static Report CRED_MUSTER(
        @CheckForNull final ControlledArea... globalOutAreas)
    {
        final Report report = new Report();
        report.setTemplateType(
            ReportTemplateType.CRED_MUSTER);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("CRED_MUSTER");
        final CredMusterReportParams params = new CredMusterReportParams();
        // Only a non-empty array builds the restriction. For example, passing two areas yields a
        // SpecificDevRestriction over those two areas, combined with the true flag.
        if (globalOutAreas != null && globalOutAreas.length > 0)
        {
            params.setControlledAreaRestriction(
                new SpecificDevRestriction(true, globalOutAreas));
        }
        report.setParams(params);
        params.setReport(report);
        return report;
    }

    /**
     * Same area handling as CRED_MUSTER, applied to CredHolderMusterReportParams.
     */
    public static Report CRED_HOLDER_MUSTER(
        @CheckForNull final ControlledArea... globalOutAreas)
    {
        final Report report = new Report();
        report.setTemplateType(
            ReportTemplateType.CRED_HOLDER_MUSTER);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("CRED_HOLDER_MUSTER");
        final CredHolderMusterReportParams params
            = new CredHolderMusterReportParams();
        // Null or empty input leaves the default restriction; one or more areas install a
        // SpecificDevRestriction with the true flag.
        if (globalOutAreas != null && globalOutAreas.length > 0)
        {
            params.setControlledAreaRestriction(
                new SpecificDevRestriction(true, globalOutAreas));
        }
        report.setParams(params);
        params.setReport(report);
        return report;
    }

    /**
     * Attaches DevReportParams with no preset restrictions, like DOOR and
     * CRED_WITH_ACCESS_TO_DOOR.
     */
    public static Report STORAGE_LOCKER_OCCUPANCY(
        @CheckForNull final ControlledArea... globalOutAreas)
    {
        final Report report = new Report();
        report.setTemplateType(
            ReportTemplateType.STORAGE_LOCKER_OCCUPANCY);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("STORAGE_LOCKER_OCCUPANCY");
        final DevReportParams params = new DevReportParams();
        report.setParams(params);
        params.setReport(report);
        return report;
    }

    /**
     * Same pattern with StorageLockerUsageReportParams and no preset restrictions.
     */
    public static Report STORAGE_LOCKER_USAGE()
    {
        final Report report = new Report();
        report.setTemplateType(
            ReportTemplateType.STORAGE_LOCKER_USAGE);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("STORAGE_LOCKER_USAGE");
        final StorageLockerUsageReportParams params
            = new StorageLockerUsageReportParams();
        report.setParams(params);
        params.setReport(report);
        return report;
    }
    
    /**
     * Same pattern with SystemStatusReportParams and no preset restrictions.
     */
    public static Report SYSTEM_STATUS()
    {
        final Report report = new Report();
        report.setTemplateType(
            ReportTemplateType.SYSTEM_STATUS);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("SYSTEM_STATUS");
        final SystemStatusReportParams params
            = new SystemStatusReportParams();
        report.setParams(params);
        params.setReport(report);
        return report;
    }

    /**
     * Same pattern with AccountStatusReportParams and no preset restrictions.
     */
    public static Report ACCOUNT_STATUS()
    {
        final Report report = new Report();
        report.setTemplateType(
            ReportTemplateType.ACCOUNT_STATUS);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("ACCOUNT_STATUS");
        final AccountStatusReportParams params
            = new AccountStatusReportParams();
        report.setParams(params);
        params.setReport(report);
        return report;
    }
    
    /**
     * Same pattern with IncidentReportParams and no preset restrictions.
     */
    public static Report INCIDENT()
    {
        final Report report = new Report();
        report.setTemplateType(
            ReportTemplateType.INCIDENT);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("INCIDENT");
        final IncidentReportParams params = new IncidentReportParams();
        report.setParams(params);
        params.setReport(report);
        return report;
    }

    /**
     * Params setup is identical to CRED and DOOR_ACCESSIBLE_BY_CRED: CredReportParams with the
     * DOOR privilege type.
     */
    public static Report DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED()
    {
        final Report report = new Report();
        report.setTemplateType(
            ReportTemplateType.DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED");
        final CredReportParams params = new CredReportParams();
        params.getGeneralCredRestriction().getPrivTypeRestriction()
            .getPrivTypes().add(PrivType.DOOR);
        report.setParams(params);
        params.setReport(report);
        return report;
    }
    
    /**
     * Filters on the privilege side rather than the credential side.
     */
    public static Report CRED_WITH_ACCESS_TO_DOOR_ACCESS_PRIV()
    {
        final Report report = new Report();
        report.setTemplateType(
            ReportTemplateType.CRED_WITH_ACCESS_TO_DOOR_ACCESS_PRIV);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("CRED_WITH_ACCESS_TO_DOOR_ACCESS_PRIV");
        final PrivReportParams params = new PrivReportParams();
        // Same add-to-list step as in CRED, but through the general privilege restriction of
        // PrivReportParams; again it assumes the nested restriction objects already exist.
        params.getGeneralPrivRestriction().getPrivTypeRestriction()
            .getPrivTypes().add(PrivType.DOOR);
        report.setParams(params);
        params.setReport(report);
        return report;
    }
    
    /**
     * Same pattern with CredHolderReportParams and no preset restrictions.
     */
    public static Report DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER()
    {
        final Report report = new Report();
        report.setTemplateType(
            ReportTemplateType.DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        // Unlike most factories, the tag is a shortened form and does not equal the template type
        // constant name, so code that looks reports up by tag must use this exact string.
        report.setTag("DOOR_ACC_PRIV_ACC_BY_CRED_HLD");
        final CredHolderReportParams params = new CredHolderReportParams();
        report.setParams(params);
        params.setReport(report);
        return report;
    }

    /**
     * Same privilege-side DOOR filter as CRED_WITH_ACCESS_TO_DOOR_ACCESS_PRIV, with a different
     * template type and tag.
     */
    public static Report CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV()
    {
        final Report report = new Report();
        report.setTemplateType(
            ReportTemplateType.CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        // Shortened tag that differs from the template type name, like the one in
        // DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER.
        report.setTag("CRED_HLD_W_ACC_TO_DOOR_ACC_PRIV");
        final PrivReportParams params = new PrivReportParams();
        params.getGeneralPrivRestriction().getPrivTypeRestriction()
            .getPrivTypes().add(PrivType.DOOR);
        report.setParams(params);
        params.setReport(report);
        return report;
    }

    /**
     * Plain DevReportParams; unlike DOOR_ERRORS, no DOOR device-type restriction is set here.
     */
    public static Report DOOR()
    {
        final Report report = new Report();
        report.setTemplateType(
            ReportTemplateType.DOOR);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("DOOR");
        final DevReportParams params = new DevReportParams();
        report.setParams(params);
        params.setReport(report);
        return report;
    }

    /**
     * No params object is created or linked, so the returned report carries only its template
     * type, name and tag.
     */
    public static Report DOOR_ACCESS_PRIV()
    {
        final Report report = new Report();
        report.setTemplateType(
            ReportTemplateType.DOOR_ACCESS_PRIV);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("DOOR_ACCESS_PRIV");
        return report;
    }

    /**
     * Like DOOR_ACCESS_PRIV, it sets only type, name and tag, and attaches no params.
     */
    public static Report SCHED()
    {
        final Report report = new Report();
        report.setTemplateType(
            ReportTemplateType.SCHED);
        report.setName(
            StringFormatter.INSTANCE.reportTemplateTypeToStr(
                report.getTemplateType()));
        report.setTag("SCHED");
        return report;
    }    
}
