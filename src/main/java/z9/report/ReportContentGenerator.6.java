package z9.report;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.exception.SQLGrammarException;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.commondata.CommonDoorModes;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AccountRestriction;
import z9.om.ObjPropertyAuto;
import z9.om.PartitionRestriction;
import z9.om.api.report.AccountStatusReportContentElement;
import z9.om.cred.Cred;
import z9.om.cred.priv.AppPrivRole;
import z9.om.credholder.CredHolder;
import z9.om.dev.Dev;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.BatteryState;
import z9.om.dev.state.CommState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevStateRecord;
import z9.om.dev.state.MaskingState;
import z9.om.dev.state.PowerState;
import z9.om.dev.state.TamperState;
import z9.om.dev.types.Controller;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorModeType;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.report.AccountStatusReportParams;
import z9.om.report.Report;
import z9.om.report.ReportParams;
import z9.om.report.ReportParamsType;
import z9.om.report.ReportTemplateType;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.WebAppSessionTracker;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ReportContentGenerator 
{
    
    private static final Logger logger = LogManager.getLogger(ReportContentGenerator.class);
    private final Z9DaemonGlobals daemonGlobals;
    private static final String MONITORED_SUB_CONTROLLER_SQL_AND = ReportContentGenerator.buildMonitoredSubControllerSqlAnd();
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
            // The check requires ACCOUNT_STATUS even though the message text names CRED; any other
            // params type is rejected before any query runs.
            if ( !((reportParams.getType() == ReportParamsType.ACCOUNT_STATUS)) ) throw new IllegalArgumentException("Expected ReportParamsType.CRED: "+reportParams.getType());
            statusReportParams = ObjectModel.proxySafeCast(reportParams, AccountStatusReportParams.class);
        } else {
            // With no params, a default AccountStatusReportParams is used, so the account
            // restriction read below may be null and the report then covers every viewable
            // account.
            statusReportParams = new AccountStatusReportParams();
        }
        
        final List<AccountStatusReportContentElement> listResult = new ArrayList<>();

        
        // Any exception from verifyAuthorization, not only an authorization failure, leaves this
        // false. A null enforcer also yields true, because allow is set after the optional check.
        boolean unrestrictedAdmin = false;
        try {
            boolean allow;
            if (webAppRestrictionEnforcer != null) {
                webAppRestrictionEnforcer.verifyAuthorization(AppPrivRole.ANY_ADMIN);
            }
            // Reached only when verifyAuthorization did not throw, or when there is no enforcer to
            // ask.
            allow = true;
            unrestrictedAdmin = allow;
        } catch (Exception ex) {
            unrestrictedAdmin = false;
        }
        
        final Criteria criteria = session.createCriteria(Account.class);
        // Viewability is applied before the report's own restriction, so both narrow the same
        // criteria; neither can widen what the other allows.
        if (webAppRestrictionEnforcer != null) {
            webAppRestrictionEnforcer.viewableCriteria(criteria, Account.class);
        }
        final AccountRestriction accountRestriction_fromReportParams = statusReportParams.getAccountRestriction(); // (may be null)
        DbFacade.restrictionToCriteria_Account(accountRestriction_fromReportParams, criteria);
        // exclude the current account.
        final EvtAccountRef excludedAccountRef
            = 
            ( (webAppRestrictionEnforcer != null) && (webAppRestrictionEnforcer.getWebAppAuthenticatedUser() != null) )
            ? webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtAccountRef() // may be null
            : null
            ;
        // The caller's own account is left out of the results only when both the ref and its unid
        // are known; otherwise no account is excluded.
        if ((excludedAccountRef != null) && (excludedAccountRef.getUnid() != null)) {
            criteria.add(Restrictions.ne(ObjPropertyAuto.Account.unid.propertyName, excludedAccountRef.getUnid()));
        }
                
        // apply sort as specified by enum
        final String sort = ReportContentGenerator.getSort(ReportTemplateType.ACCOUNT_STATUS);
        final Boolean asc = ReportContentGenerator.getAsc(ReportTemplateType.ACCOUNT_STATUS);
        
        // An order is added only when the template defines both a sort property and a direction;
        // otherwise row order is whatever the database returns.
        if ((asc != null) && (sort != null)) {
            // ignoreCase makes the order case-insensitive, so names differing only in case sort
            // together.
            criteria.addOrder(
                (
                ( asc ) ? (Order.asc(sort)) : (Order.desc(sort))
                )
                .ignoreCase()
            );
        }

        // One element is built per account below, and each runs several count and state queries,
        // so cost grows linearly with the number of matching accounts.
        final List<Account> accounts = criteria.list();
        
        for (final Account account : accounts) {
            
            final AccountStatusReportContentElement result = new AccountStatusReportContentElement();
            
            final EvtAccountRef accountRef = new EvtAccountRef(account);
            result.setEvtAccountRef(accountRef);
            
            // The true flag is passed through to AccountRestriction unchanged; this restriction
            // limits every per-account query below to this one account.
            final AccountRestriction accountRestrictionThisAccount = new AccountRestriction(account, true);
            // Left null so the device queries are limited by account only, with no partition
            // filter.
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
                // Only creds whose allowedPrivTypes include door privileges are counted.
                credCriteria.add(Restrictions.eq(ObjPropertyAuto.Cred.allowedPrivTypes.propertyName + "." + ObjPropertyAuto.PrivTypes.door, true));                    
                // rowCount returns a Number whose concrete type depends on Hibernate, hence the
                // cast through Number. The cast to int below would wrap for counts above
                // Integer.MAX_VALUE.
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
                    // The raw SQL query returns column arrays instead of fully loaded entities.
                    // Each row is copied into a fresh Door, so only the fields
                    // optimizedDevQueryToDev fills are set.
                    final SQLQuery query = createOptimizedDevQuery(session, DevType.DOOR, accountRef, partitionRef, accountRestrictionThisAccount, null, partitionRestriction);
                    final List<Object[]> rows;
                    try {
                        rows = query.list();
                    } catch (SQLGrammarException ex) {
                        // The generated SQL is logged before rethrowing so that a grammar error
                        // can be traced to the exact statement.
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
                // State comes from the in-memory cache when it exists, otherwise from the
                // database. Either way the lookup is a single bulk call keyed by unid.
                if (this.daemonGlobals.devStateRecordCache != null) {
                    devStateRecords_Door = this.daemonGlobals.devStateRecordCache.getAllAsMap(DbFacade.unidSet(doors));
                } else {
                    devStateRecords_Door = dbFacade.getDevStateRecords(session, DbFacade.unidSet(doors));
                }
                for (final Door dev : doors) {
                    // A door with no state record gives a null record here. Every derived state
                    // then stays null, and the door is still passed to increment.
                    final DevStateRecord devStateRecord = devStateRecords_Door.get(dev.getUnid());
                    final DevAspectState devAspectState = DbFacade.getDevAspectState(devStateRecord);
                    final CommState commState = (devAspectState == null) ? null : devAspectState.getFreshCommState();
                    final TamperState tamperState = (devAspectState == null) ? null : devAspectState.getFreshTamperState();
                    final PowerState powerState = (devAspectState == null) ? null : devAspectState.getFreshPowerState();
                    final BatteryState batteryState = (devAspectState == null) ? null : devAspectState.getFreshBatteryState();
                    final DevAspectState devAspectState_DOOR_FORCED = DbFacade.getDevAspectState(devStateRecord, DevAspect.DOOR_FORCED);
                    final MaskingState maskingState_DOOR_FORCED = (devAspectState_DOOR_FORCED == null) ? null : devAspectState_DOOR_FORCED.getFreshMaskingState();
                    // A MASKED forced, monitored-open or held aspect is reported as no activity,
                    // so masked alarms do not add to those counts. Jammed has no masking check.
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
                    // The storage-locker occupied aspect is read only for doors whose use is
                    // DOOR_STORAGE_LOCKER; for every other door it stays null.
                    final DevAspectState devAspectState_STORAGE_LOCKER_OCCUPIED = (devUse == DevUse.DOOR_STORAGE_LOCKER) ? (DbFacade.getDevAspectState(devStateRecord, DevAspect.STORAGE_LOCKER_OCCUPIED)) : (null);
                    final ActivityState activityState_STORAGE_LOCKER_OCCUPIED = (devAspectState_STORAGE_LOCKER_OCCUPIED == null) ? null : devAspectState_STORAGE_LOCKER_OCCUPIED.getFreshActivityState();
                    statsDoor.increment(commState, tamperState, powerState, batteryState, activityState_DOOR_FORCED, activityState_DOOR_MONITORED_OPEN, activityState_DOOR_HELD, activityState_DOOR_JAMMED, doorModeType, devUse, activityState_STORAGE_LOCKER_OCCUPIED);
                }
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
                // These four counters are set to 0 for the overall and primary groups so they
                // appear as zero rather than unset. The secondary counter keeps its defaults.
                final SystemStatusReportContent_ControllerStats_Counter statsControllerNonSub = new SystemStatusReportContent_ControllerStats_Counter();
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
                // accountRef is built from a loaded account just above, so this test depends on
                // EvtAccountRef's constructor. The raw SQL branch uses the extra clause
                // "devSubType is null" to keep only non-sub controllers.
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
                    // Unlike the SQL branch, this branch states its filters explicitly: enabled
                    // devices only, viewability, this account, and a null devSubType.
                    controllerCriteria.add(Restrictions.eq(ObjPropertyAuto.Dev.enabled.propertyName, true));
                    if (webAppRestrictionEnforcer != null) {
                        webAppRestrictionEnforcer.viewableCriteria(controllerCriteria, Controller.class);
                    }
                    DbFacade.restrictionToCriteria_AccountLinked(accountRestrictionThisAccount, controllerCriteria);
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
                    // The backup and software-version aspects are read only for primary
                    // controllers; other controllers pass null for both.
                    if (devUse == DevUse.IO_CONTROLLER_PRIMARY) {
                        final DevAspectState devAspectState_LAST_DB_BACKUP = DbFacade.getDevAspectState(devStateRecord, DevAspect.LAST_DB_BACKUP);
                        activityState_LAST_DB_BACKUP = (devAspectState_LAST_DB_BACKUP == null) ? null : devAspectState_LAST_DB_BACKUP.getFreshActivityState();
                        final DevAspectState devAspectState_SOFTWARE_VERSION = DbFacade.getDevAspectState(devStateRecord, DevAspect.SOFTWARE_VERSION);
                        activityState_SOFTWARE_VERSION = (devAspectState_SOFTWARE_VERSION == null) ? null : devAspectState_SOFTWARE_VERSION.getFreshActivityState();
                    } else {
                        activityState_LAST_DB_BACKUP = null;
                        activityState_SOFTWARE_VERSION = null;
                    }
                    // Every non-sub controller goes into the overall counter. It also goes into
                    // the primary or secondary counter when its use matches one of them, so any
                    // other use appears only in the overall total.
                    statsControllerNonSub.increment(commState, tamperState, powerState, doorModeType);
                    if (devUse == DevUse.IO_CONTROLLER_PRIMARY) {
                        statsControllerNonSub_PRIMARY.increment(commState, tamperState, powerState, doorModeType, activityState_LAST_DB_BACKUP, activityState_SOFTWARE_VERSION);
                    } else if (devUse == DevUse.IO_CONTROLLER_SECONDARY) {
                        statsControllerNonSub_SECONDARY.increment(commState, tamperState, powerState, doorModeType);
                    }
                }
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
                // The SQL branch filters with MONITORED_SUB_CONTROLLER_SQL_AND. The criteria
                // branch applies the same rule directly: sub-controller subtype and a devMod from
                // MONITORED_SUB_CONTROLLER_DEV_MODS.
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
                    // A sub-controller adds one to count_AnyError at most once, however many of
                    // offline, tamper or off-primary-power apply. For example, a device that is
                    // both offline and in tamper raises count_OFFLINE, count_TAMPER,
                    // count_AnyError and count by one each.
                    boolean anyErrorControllerSub = false;
                    if (commState != null) {
                        // Comm states other than OFFLINE and ONLINE, and a null state, add to
                        // neither count but still add to the total below.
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
                    // The total counts every monitored sub-controller, including those with no
                    // state record.
                    statsControllerSub.count++;
                }
            }
            
                    
            // The element is added even when every count block was skipped, so each viewable
            // account yields exactly one entry.
            listResult.add(result);
        }

        return listResult;
    }
    
}
