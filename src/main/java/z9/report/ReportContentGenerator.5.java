package z9.report;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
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
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import z9.brand.BrandedHooksSingleton;
import z9.config.DbMaintenanceDriverConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.CriteriaBuilder;
import z9.db.DbFacade;
import z9.db.commondata.CommonCreds;
import z9.db.commondata.CommonDoorModes;
import z9.license.LicenseFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AccountType;
import z9.om.Node;
import z9.om.ObjPropertyAuto;
import z9.om.api.ApiSessionSummary;
import z9.om.api.LicenseContent;
import z9.om.api.report.SystemStatusReportContent;
import z9.om.cred.Cred;
import z9.om.cred.UserWithEncryptedPass;
import z9.om.cred.priv.AppPrivRole;
import z9.om.cred.priv.app.permissions.AdminPermission;
import z9.om.cred.priv.app.permissions.DataPermission;
import z9.om.credholder.CredHolder;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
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
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorModeType;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtPartitionRef;
import z9.om.evt.EvtRestriction;
import z9.om.report.Report;
import z9.om.report.ReportParams;
import z9.om.report.ReportParamsType;
import z9.om.report.SystemStatusReportParams;
import z9.presentation.SoftwareVersion;
import z9.util.Dates;
import z9.util.FileComparator_ByLastModified;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.WebAppSessionTracker;

@SuppressWarnings("deprecation")
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ReportContentGenerator {
	private static final Logger logger = LogManager.getLogger(ReportContentGenerator.class);
	
	private final static String MONITORED_SUB_CONTROLLER_SQL_AND = buildMonitoredSubControllerSqlAnd();
	
	private final Z9DaemonGlobals daemonGlobals;

	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	List generateReportContents_SYSTEM_STATUS(@CheckForNull final WebAppRestrictionEnforcer webAppRestrictionEnforcer, @CheckForNull final WebAppSessionTracker webAppSessionTracker, final DbFacade dbFacade, final Session session, final Report report) throws Exception {
		final ReportParams reportParams = report.getParams();
		final SystemStatusReportParams statusReportParams;
		// A null params object is allowed and falls back to default SystemStatusReportParams. A
		// non-null params object of any other type is rejected rather than misread.
		if (reportParams != null) {
			if (reportParams.getType() != ReportParamsType.SYSTEM_STATUS) {
				throw new IllegalArgumentException("Expected ReportParamsType.SYSTEM_STATUS: " + reportParams.getType());
			}
			// A proxy-safe cast is used because the params may be a Hibernate proxy, which a plain
			// cast would reject.
			statusReportParams = ObjectModel.proxySafeCast(reportParams, SystemStatusReportParams.class);
		}
		else {
			statusReportParams = new SystemStatusReportParams();
		}
		
		final SystemStatusReportContent result = new SystemStatusReportContent();

		boolean unrestrictedAdmin = false;
		// Any exception from the authorization check only means "not an unrestricted admin". The
		// flag stays false and the report carries on with the per-section checks.
		try {
			if (webAppRestrictionEnforcer != null) {
				webAppRestrictionEnforcer.verifyAuthorization(AppPrivRole.ANY_ADMIN);
			}
			// This is reached with no check at all when the enforcer is null, so internal callers
			// count as unrestricted admins.
			unrestrictedAdmin = true;
		}
		catch (Exception e) {
			// not an unrestricted admin
		}
		
		// Both refs are null when there is no enforcer or no authenticated user. A null account
		// ref switches the device sections below to the systemwide SQL path.
		final EvtAccountRef evtAccountRef = (webAppRestrictionEnforcer != null && webAppRestrictionEnforcer.getWebAppAuthenticatedUser() != null) ? webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtAccountRef() : null;
		final EvtPartitionRef evtPartitionRef = (webAppRestrictionEnforcer != null && webAppRestrictionEnforcer.getWebAppAuthenticatedUser() != null) ? webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtPartitionRef() : null;
		
		{
			// Door cred count. Only creds whose allowed privilege types include door access are
			// counted.
			if (unrestrictedAdmin || webAppRestrictionEnforcer == null || webAppRestrictionEnforcer.allowViewClass(Cred.class)) {
				final Criteria criteria = session.createCriteria(Cred.class);
				if (webAppRestrictionEnforcer != null) {
					webAppRestrictionEnforcer.viewableCriteria(criteria, Cred.class);
				}
				DbFacade.restrictionToCriteria_AccountLinked(statusReportParams.getAccountRestriction(), criteria);
				DbFacade.restrictionToCriteria_Partitioned(statusReportParams.getPartitionRestriction(), criteria);
				criteria.add(Restrictions.eq(ObjPropertyAuto.Cred.allowedPrivTypes.propertyName + "." + ObjPropertyAuto.PrivTypes.door, true));
				// The row count comes back as a long and is narrowed to int when stored. The other
				// count sections do the same.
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
				final long objCount = ((Number) criteria.setProjection(Projections.rowCount()).uniqueResult()).longValue();
				result.setCountCredHolder((int) objCount);
			}
			// The door section is gated on viewing DevStateRecord, not Door, because what it
			// reports is live device state.
			if (unrestrictedAdmin || webAppRestrictionEnforcer == null || webAppRestrictionEnforcer.allowViewClass(DevStateRecord.class)) {
				final SystemStatusReportContent_DoorStats_Counter statsDoor = new SystemStatusReportContent_DoorStats_Counter();
				final List<Door> doors = new ArrayList<Door>();
				// The optimized query returns raw rows rather than entities. Each row is copied
				// into a new Door by optimizedDevQueryToDev, so its column order must match that
				// method.
				final SQLQuery query = createOptimizedDevQuery(session, DevType.DOOR, evtAccountRef, evtPartitionRef, statusReportParams.getAccountRestriction(), null, statusReportParams.getPartitionRestriction());
				final List<Object[]> rows;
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
				// The in-memory state cache is used when present. Otherwise state records are
				// loaded from the database for the same unid set.
				if (daemonGlobals.devStateRecordCache != null) {
					devStateRecords_Door = daemonGlobals.devStateRecordCache.getAllAsMap(DbFacade.unidSet(doors));
				}
				else {
					devStateRecords_Door = dbFacade.getDevStateRecords(session, DbFacade.unidSet(doors));
				}
				for (final Door dev : doors) {
					// A door with no state record gives a null aspect state. All of its fresh
					// states are then null and it adds to no per-state bucket.
					final DevStateRecord devStateRecord = devStateRecords_Door.get(dev.getUnid());
					
					final DevAspectState devAspectState = DbFacade.getDevAspectState(devStateRecord);
					final CommState commState = (devAspectState == null) ? null : devAspectState.getFreshCommState();
					final TamperState tamperState = (devAspectState == null) ? null : devAspectState.getFreshTamperState();
					final PowerState powerState = (devAspectState == null) ? null : devAspectState.getFreshPowerState();
					final BatteryState batteryState = (devAspectState == null) ? null : devAspectState.getFreshBatteryState();
					final DevAspectState devAspectState_DOOR_FORCED = DbFacade.getDevAspectState(devStateRecord, DevAspect.DOOR_FORCED);
					final MaskingState maskingState_DOOR_FORCED = (devAspectState_DOOR_FORCED == null) ? null : devAspectState_DOOR_FORCED.getFreshMaskingState();
					// A masked forced-door aspect is reported as null activity, so masked alarms
					// never reach the counters. Held and monitored-open follow the same rule
					// below. Jammed is never masked.
					final ActivityState activityState_DOOR_FORCED = (maskingState_DOOR_FORCED == MaskingState.MASKED || devAspectState_DOOR_FORCED == null) ? null : devAspectState_DOOR_FORCED.getFreshActivityState();
					final DevAspectState devAspectState_DOOR_MONITORED_OPEN = DbFacade.getDevAspectState(devStateRecord, DevAspect.DOOR_MONITORED_OPEN);
					final MaskingState maskingState_DOOR_MONITORED_OPEN = (devAspectState_DOOR_MONITORED_OPEN == null) ? null : devAspectState_DOOR_MONITORED_OPEN.getFreshMaskingState();
					final ActivityState activityState_DOOR_MONITORED_OPEN = (maskingState_DOOR_MONITORED_OPEN == MaskingState.MASKED || devAspectState_DOOR_MONITORED_OPEN == null) ? null : devAspectState_DOOR_MONITORED_OPEN.getFreshActivityState();
					final DevAspectState devAspectState_DOOR_HELD = DbFacade.getDevAspectState(devStateRecord, DevAspect.DOOR_HELD);
					final MaskingState maskingState_DOOR_HELD = (devAspectState_DOOR_HELD == null) ? null : devAspectState_DOOR_HELD.getFreshMaskingState();
					final ActivityState activityState_DOOR_HELD = (maskingState_DOOR_HELD == MaskingState.MASKED || devAspectState_DOOR_HELD == null) ? null : devAspectState_DOOR_HELD.getFreshActivityState();
					final DevAspectState devAspectState_DOOR_JAMMED = DbFacade.getDevAspectState(devStateRecord, DevAspect.DOOR_JAMMED);
					final ActivityState activityState_DOOR_JAMMED = (devAspectState_DOOR_JAMMED == null) ? null : devAspectState_DOOR_JAMMED.getFreshActivityState();
					final DoorModeType doorModeType = (devAspectState == null) ? null : CommonDoorModes.doorModeToDoorModeType(devAspectState.getFreshDoorMode());

					final DevUse devUse = dev.getDevUse();
					// The occupancy aspect is only looked up for storage-locker doors. For other
					// doors it stays null.
					final DevAspectState devAspectState_STORAGE_LOCKER_OCCUPIED = (devUse == DevUse.DOOR_STORAGE_LOCKER) ? DbFacade.getDevAspectState(devStateRecord, DevAspect.STORAGE_LOCKER_OCCUPIED) : null;
					final ActivityState activityState_STORAGE_LOCKER_OCCUPIED = (devAspectState_STORAGE_LOCKER_OCCUPIED == null) ? null : devAspectState_STORAGE_LOCKER_OCCUPIED.getFreshActivityState();
					
					statsDoor.increment(commState, tamperState, powerState, batteryState, activityState_DOOR_FORCED, activityState_DOOR_MONITORED_OPEN, activityState_DOOR_HELD, activityState_DOOR_JAMMED, doorModeType, devUse, activityState_STORAGE_LOCKER_OCCUPIED);
					
					// Doors with no DevMod are still counted in the totals but are left out of the
					// per-DevMod map.
					if (dev.getDevMod() != null) {
						Integer countThisDevMod = result.getCountDoorByDevMod().get(dev.getDevMod());
						if (countThisDevMod == null) {
							countThisDevMod = 0;
						}
						countThisDevMod += 1;
						result.getCountDoorByDevMod().put(dev.getDevMod(), countThisDevMod);
					}
				}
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
			// This counts enabled controlled areas. The next block repeats the same query with a
			// DevMod filter for external-intrusion areas.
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
				// The counter is declared in another file. These fields are set to 0 here so the
				// shared report fields are filled even when no controller matches. The SECONDARY
				// counter gets no such setup.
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
				// With no account ref, controllers are fetched through raw SQL. With an account
				// ref, a Criteria query applies the enforcer's view rules and the account and
				// partition restrictions.
				if (evtAccountRef == null) {
					// systemwide query:
					controllers = new ArrayList<Controller>();
					// "devSubType is null" picks out non-sub controllers. It must agree with the
					// isNull restriction on the Criteria path.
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
					criteria.add(Restrictions.isNull(ObjPropertyAuto.Dev.devSubType.propertyName));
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
					final DevUse devUse = dev.getDevUse();
					final DevStateRecord devStateRecord = devStateRecords_Controller.get(dev.getUnid());
					final DevAspectState devAspectState = DbFacade.getDevAspectState(devStateRecord);
					final CommState commState = (devAspectState == null) ? null : devAspectState.getFreshCommState();
					final TamperState tamperState = (devAspectState == null) ? null : devAspectState.getFreshTamperState();
					final PowerState powerState = (devAspectState == null) ? null : devAspectState.getFreshPowerState();
					final DoorModeType doorModeType = (devAspectState == null) ? null : CommonDoorModes.doorModeToDoorModeType(devAspectState.getFreshDoorMode());
					final ActivityState activityState_LAST_DB_BACKUP;
					final ActivityState activityState_SOFTWARE_VERSION;
					// The last-backup and software-version aspects are only read for primary
					// controllers. Other controllers pass null for both.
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
					// Every non-sub controller is counted in the overall totals. Primary and
					// secondary controllers are also counted in their own counters; any other
					// DevUse appears only in the overall totals.
					statsControllerNonSub.increment(commState, tamperState, powerState, doorModeType);
					if (devUse == DevUse.IO_CONTROLLER_PRIMARY) {
						statsControllerNonSub_PRIMARY.increment(commState, tamperState, powerState, doorModeType, activityState_LAST_DB_BACKUP, activityState_SOFTWARE_VERSION);
					}
					else if (devUse == DevUse.IO_CONTROLLER_SECONDARY) {
						statsControllerNonSub_SECONDARY.increment(commState, tamperState, powerState, doorModeType);
					}
				}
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
				final SystemStatusReportContent_ControllerStats_Counter statsControllerSub = new SystemStatusReportContent_ControllerStats_Counter();
				final List<Controller> controllers;
				if (evtAccountRef == null) {
					// systemwide query:
					controllers = new ArrayList<Controller>();
					// The SQL fragment built at class load must select the same sub controllers as
					// the subtype plus MONITORED_SUB_CONTROLLER_DEV_MODS filter on the Criteria
					// path.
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
					// Sub controllers are counted inline rather than through increment. A device
					// counts once in AnyError even if it is offline, tampered and off primary
					// power all at once.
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
				final SystemStatusReportContent_ControllerStats_Counter statsControllerIntegration = new SystemStatusReportContent_ControllerStats_Counter();
				final List<Controller> controllers;
				if (evtAccountRef == null) {
					// systemwide query:
					controllers = new ArrayList<Controller>();
					// The fragment embeds the enum ordinal. Reordering DevSubType constants would
					// change which rows match.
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
				// Integration controllers are judged on communication state only. Offline is the
				// only thing counted as an error.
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
				int countCredReader_OSDP = 0;
				int countCredReader_OSDP_OFFLINE = 0;
				int countCredReader_OSDP_ONLINE = 0;
				final List<CredReader> credReaders;
				if (evtAccountRef == null) {
					// systemwide query:
					credReaders = new ArrayList<CredReader>();
					// The systemwide SQL filters on OSDP_HALF_DUPLEX by ordinal only. Unlike the
					// Criteria path, it applies no enabled flag, enforcer, account or partition
					// restriction.
					final SQLQuery query = session.createSQLQuery("select credReader_unid, commType from CredReaderConfig where commType=" + CredReaderCommType.OSDP_HALF_DUPLEX.ordinal());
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
						credReader.setUnid(Integer.parseInt(row[0].toString()));
						if ((row[1] != null) && !NullSafe.isNullOrBlank(row[1].toString())) {
							// The stored integer is mapped back to the enum through values(),
							// which relies on ordinal order. An out-of-range value throws.
							credReader.getCredReaderConfig().setCommType(CredReaderCommType.values()[Integer.parseInt(row[1].toString())]);
						}
						credReaders.add(credReader);
					}
				}
				else {
					// account-restricted query:
					final Criteria criteria = session.createCriteria(CredReader.class);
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
					// Readers with no comm type are skipped entirely. Only the two OSDP types are
					// counted.
					if (commType == null) {
						continue;
					}
					switch (commType) {
						case OSDP:
						case OSDP_HALF_DUPLEX: {
							final DevStateRecord devStateRecord = devStateRecords_CredReader.get(dev.getUnid());
							final DevAspectState devAspectState = DbFacade.getDevAspectState(devStateRecord);
							// The inner null test adds nothing; the result is just the fresh comm
							// state or null.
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
			// Session counts need the API session summary read permission, and are only set when a
			// tracker was supplied.
			if (unrestrictedAdmin || webAppRestrictionEnforcer == null || webAppRestrictionEnforcer.isAuthorized(new DataPermission(DataPermission.Value.API_SESSION_SUMMARY, DataPermission.Op.READ))) {
				if (webAppSessionTracker != null) {
					int numClients_WEB_APP = 0;
					int numClients_MOBILE_APP = 0;
					for (final ApiSessionSummary summary : webAppSessionTracker.getApiSessionSummaries()) {
						if (webAppRestrictionEnforcer != null) {
							// For account-scoped users, a session counts if its account, its
							// parent or its grandparent is the user's account. Sessions with no
							// account are skipped.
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
							if (webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtPartitionRef() != null) {
								// For partition-scoped users, only sessions in exactly the same
								// partition are counted.
								if ((summary.getEvtPartitionRef() == null) || !NullSafe.equals(summary.getEvtPartitionRef().getUnid(), webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtPartitionRef().getUnid())) {
									continue;
								}
							}
						}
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
				// Disk figures are for the volume holding the working directory. Used space is
				// total minus usable space. For example, 500 GB total with 120 GB usable gives 380
				// GB used.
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
				// Unset means no admin cred exists, and null means it cannot be decided. More than
				// one cred with that username gives the null result.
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
					// The admin cred counts as secured only when the built-in "pass" password no
					// longer verifies against its stored hash.
					adminAppCredSecured = !UserWithEncryptedPass.verify(CommonCreds.ADMIN_USERNAME, "pass", cred.getUserWithEncryptedPass().getEncryptedPasswordHex());
				}
				result.setAdminAppCredSecured(adminAppCredSecured);
			}
			if (unrestrictedAdmin || webAppRestrictionEnforcer == null || webAppRestrictionEnforcer.isAuthorized(new AdminPermission(AdminPermission.Value.BACKUP_VIEW_INFO, true))) {
				final DbMaintenanceDriverConfig config = getDbMaintenanceDriverConfig(dbFacade, session);
				Date lastBackupFromBackupFolder = null;
				final String folderPath = config.getBackupConfig().getBackupFolder();
				final File dir = new File(folderPath);
				// listFiles returns null for a missing or unreadable folder. That is treated as
				// empty, so no folder date is found.
				File[] files = dir.listFiles();
				if (files == null) {
					files = new File[0];
				}
				final Comparator comparator = new FileComparator_ByLastModified(false);
				// The comparator is built with false, and the code then reads files[0] as the most
				// recent backup. Any file in the folder counts, not only backup files.
				Arrays.sort(files, comparator);
				if (files.length > 0) {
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
				DbFacade.restrictionToCriteria_Evt(statusReportParams.getAccountRestriction(), criteriaBuilder_Evt.getCriteria(), "");
				DbFacade.restrictionToCriteria_Evt(statusReportParams.getPartitionRestriction(), criteriaBuilder_Evt.getCriteria(), "");
				// Ordering by hwTime descending with a single result yields the newest BACKUP
				// event. This happens before the enforcer trims the list, so a hidden newest event
				// leaves no date from events.
				criteriaBuilder_Evt.getCriteria().addOrder(Order.desc("hwTime").ignoreCase());
				DbFacade.restrictionToCriteria_Evt(new EvtRestriction(EvtCode.BACKUP), criteriaBuilder_Evt.getCriteria());
				criteriaBuilder_Evt.getCriteria().setMaxResults(1);
				List<Evt> listResult_Evt = criteriaBuilder_Evt.list();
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
				// The later of the folder date and the event date wins. If only one exists it is
				// used, and if neither exists the last backup is null.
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
				// The next backup is only given when maintenance runs, backup is enabled and a
				// time is set. It is today's time if that is still ahead, otherwise the same time
				// tomorrow. For example, at 23:00 with a 02:00 backup time, the next backup is
				// tomorrow at 02:00.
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
			
			// The fields from here on are set for every caller, whatever the restrictions.
			result.setEvtDevRef(dbFacade.getEvtNodeDevRef(session, evtAccountRef));
			result.setSoftwareVersion(SoftwareVersion.VERSION);
			result.setSoftwareVersionTimestamp(SoftwareVersion.TIMESTAMP);
			result.setTimeZone(DateTimeZone.getDefault().getID());
			result.setDateTime(new Date());
			if (unrestrictedAdmin) {
				result.setOsName(System.getProperty("os.name"));
				result.setOsVersion(System.getProperty("os.version"));
				result.setOsArch(System.getProperty("os.arch"));
				result.setOsLanguage(Locale.getDefault().toString());
			}
			final LicenseContent licenseContent = LicenseFacade.getLicenseContent(session, webAppSessionTracker, daemonGlobals.daemonConfig.getNodeConfig().getNodeUuid(), BrandedHooksSingleton.INSTANCE.getLicenseHandler());
			// With an enforcer this reads the authenticated user unguarded, so the enforcer must
			// carry a user here. A null account ref is passed when there is no enforcer.
			LicenseFacade.updateLicenseContentForAccount(session, (webAppRestrictionEnforcer == null) ? null : webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtAccountRef(), licenseContent);
			result.setLicensedQuantities(licenseContent.getLicensedQuantities());
			result.setLicensedQuantitiesConsumed(licenseContent.getLicensedQuantitiesConsumed());
			result.setLicensedQuantitiesAvailable(licenseContent.getLicensedQuantitiesAvailable());
			result.setLicensedBooleanQuantifiables(licenseContent.getLicensedBooleanQuantifiables());
			result.setLicensedDevPlatforms(licenseContent.getLicensedDevPlatforms());

			if (unrestrictedAdmin) {
				Boolean registered = null;
				// A failure to read the registration is logged and leaves the registered flag null
				// instead of failing the report.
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
				DbFacade.restrictionToCriteria_AccountParent(statusReportParams.getAccountRestriction(), criteria);
				// An account-scoped user's own account is excluded, so only accounts beneath it
				// are counted. The same exclusion is applied to each per-type count below.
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
		
		final List listResult = new ArrayList();
		listResult.add(result);
		
		return listResult;
	}
	
}
