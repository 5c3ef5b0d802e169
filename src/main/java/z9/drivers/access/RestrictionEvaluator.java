package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import z9.db.DbFacade;
import z9.obfuscation.Obfuscate;
import z9.om.sched.Hol;
import z9.om.sched.HolCal;
import z9.om.sched.HolType;
import z9.om.sched.Sched;
import z9.om.sched.SchedCalendarCycle;
import z9.om.sched.SchedCustomCycle;
import z9.om.sched.SchedDay;
import z9.om.sched.SchedElement;
import z9.om.sched.SchedFreq;
import z9.om.sched.SchedLevel;
import z9.util.Dates;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.SchedRef;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.sql.Time;
import org.joda.time.DateTimeConstants;
import org.joda.time.Weeks;
import z9.om.Account;
import z9.om.AccountRestriction;
import z9.om.EffectiveExpires;
import z9.om.LocRestriction;
import z9.om.Node;
import z9.om.NodeOrEvtNodeRef;
import z9.om.NodeRestriction;
import z9.om.Partition;
import z9.om.PartitionRestriction;
import z9.om.Partitioned;
import z9.om.audit.Audit;
import z9.om.evt.EvtOrIncidentEvtRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.evt.EvtSchedRef;
import z9.om.evt.EvtSchedRestriction;
import z9.om.loc.Loc;
import z9.xml.HolRef;
import z9.xml.HolTypeRef;
import java.util.Iterator;
import z9.om.cred.Cred;
import z9.om.cred.CredLabelRestriction;
import z9.om.cred.CredLifecycle;
import z9.om.cred.CredLifecycleRestriction;
import z9.om.cred.CredPresentation;
import z9.om.cred.CredPresentationRestriction;
import z9.om.cred.CredType;
import z9.om.cred.CredTypeRestriction;
import z9.om.cred.PrivTypes;
import z9.om.cred.priv.PrivType;
import z9.om.cred.priv.PrivTypeRestriction;
import z9.om.credholder.CredHolder;
import z9.om.evt.EvtCategory;
import z9.om.evt.EvtCategoryRestriction;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCodeAndSubCode;
import z9.om.evt.EvtCodeAndSubCodeRestriction;
import z9.om.evt.EvtCodeRestriction;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtEvtGroupRef;
import z9.om.evt.EvtGroup;
import z9.om.evt.EvtGroupRestriction;
import z9.om.evt.EvtSeverity;
import z9.om.evt.EvtSeverityRestriction;
import z9.om.evt.EvtSubCode;
import z9.om.evt.EvtSubCodeRestriction;
import z9.om.cred.GeneralCredRestriction;
import z9.om.cred.LookupCredRestriction;
import z9.om.cred.SpecificCredRestriction;
import z9.om.dev.CredReaderCommTypeRestriction;
import z9.om.dev.Dev;
import z9.om.dev.DevAncestorRestriction;
import z9.om.dev.DevGroupRestriction;
import z9.om.dev.DevMod;
import z9.om.dev.DevModRestriction;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevPlatformRestriction;
import z9.om.dev.DevSubType;
import z9.om.dev.DevSubTypeRestriction;
import z9.om.dev.DevType;
import z9.om.dev.DevTypeRestriction;
import z9.om.dev.DevUse;
import z9.om.dev.DevUseRestriction;
import z9.om.dev.EnabledRestriction;
import z9.om.dev.SpecificDevRestriction;
import z9.om.dev.ZoneType;
import z9.om.dev.ZoneTypeRestriction;
import z9.om.dev.types.CredReaderCommType;
import z9.om.evt.EvtModifier;
import z9.om.evt.EvtModifiers;
import z9.om.evt.EvtModifiersRestriction;
import java.math.BigDecimal;
import z9.om.cred.CredTemplate;
import z9.om.cred.LookupCredTemplateRestriction;
import z9.om.credholder.GeneralCredHolderRestriction;
import z9.om.credholder.LookupCredHolderRestriction;
import z9.om.credholder.SpecificCredHolderRestriction;
import z9.om.custom.CustomData;
import z9.om.custom.CustomDataRestriction;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredTemplateRef;
import z9.om.evt.EvtRestriction;
import z9.meta.ObjectModel;
import z9.om.AccountLinked;
import z9.om.dev.DevOrEvtDevRef;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.LookupDevRestriction;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderConfig;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtLocRef;
import z9.db.commondata.CommonDoorModes;
import z9.om.ThreatLvl;
import z9.om.audit.AuditRestriction;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ActivityStateRestriction;
import z9.om.dev.state.ArmingReadyState;
import z9.om.dev.state.ArmingReadyStateRestriction;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.ArmingStateRestriction;
import z9.om.dev.state.ArmingTypeState;
import z9.om.dev.state.ArmingTypeStateRestriction;
import z9.om.dev.state.BatteryState;
import z9.om.dev.state.BatteryStateRestriction;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.BypassStateRestriction;
import z9.om.dev.state.CommActivityState;
import z9.om.dev.state.CommActivityStateRestriction;
import z9.om.dev.state.CommEncryptionState;
import z9.om.dev.state.CommEncryptionStateRestriction;
import z9.om.dev.state.CommState;
import z9.om.dev.state.CommStateRestriction;
import z9.om.dev.state.ConfigState;
import z9.om.dev.state.ConfigStateRestriction;
import z9.om.dev.state.DelayState;
import z9.om.dev.state.DelayStateRestriction;
import z9.om.dev.state.DoorModeTypeRestriction;
import z9.om.dev.state.LicenseState;
import z9.om.dev.state.LicenseStateRestriction;
import z9.om.dev.state.MaintenanceState;
import z9.om.dev.state.MaintenanceStateRestriction;
import z9.om.dev.state.MaskingState;
import z9.om.dev.state.MaskingStateRestriction;
import z9.om.dev.state.PowerState;
import z9.om.dev.state.PowerStateRestriction;
import z9.om.dev.state.SecurityState;
import z9.om.dev.state.SecurityStateRestriction;
import z9.om.dev.state.SupervisionState;
import z9.om.dev.state.SupervisionStateRestriction;
import z9.om.dev.state.TamperState;
import z9.om.dev.state.TamperStateRestriction;
import z9.om.dev.state.ThreatLvlRestriction;
import z9.om.dev.state.TroubleState;
import z9.om.dev.state.TroubleStateRestriction;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.DoorModeType;
import org.joda.time.DateTimeZone;
import z9.om.audit.AuditChangeType;
import z9.om.audit.AuditChangeTypeRestriction;
import z9.om.audit.AuditType;
import z9.om.audit.AuditTypeRestriction;
import z9.om.audit.DbChangeAudit;
import z9.om.audit.DbChangeAuditObjRef;
import z9.om.audit.DevActionAudit;
import z9.om.audit.DevActionTypeRestriction;
import z9.om.audit.GeneralSyncObjRestriction;
import z9.om.audit.SpecificSyncObjRestriction;
import z9.om.audit.SyncObjTypeRestriction;
import z9.om.cred.priv.GeneralPrivRestriction;
import z9.om.cred.priv.LookupPrivRestriction;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.SpecificPrivRestriction;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.state.ValueRestriction;
import z9.om.dev.state.ValueRestrictionOp;
import z9.om.dev.types.DevGroup;
import z9.om.evt.DateTimeRestriction;
import z9.om.evt.DateTimeSlidingWindow;
import z9.om.incident.Incident;
import z9.om.incident.IncidentRestriction;
import z9.om.incident.IncidentState;
import z9.om.incident.IncidentStateRestriction;
import z9.om.sync.SyncObjType;
import z9.om.command.KeypadCommand;
import z9.om.command.KeypadCommandGroup;
import z9.om.dev.state.CompoundDevStateRestriction;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevAspectStateRestriction;
import z9.om.dev.state.DevState;
import z9.om.policy.CompoundPolicyConditionOperator;

/**
 * Utilities for evaluating access restrictions such as {@link Sched}.
 */
@Obfuscate
public final class RestrictionEvaluator {
	
	private static final Logger logger = 
			UnobfuscatedLoggerFactory.getLogger(RestrictionEvaluator.class, "z9.drivers.access", "RestrictionEvaluator");
	
	/** A null {@link Sched} is evaluated as covering all time. */
	public static final boolean NULL_SCHED_IS_24_7 = true;
	
	private static final int MAX_DAYS_TO_CHECK = 365 * 10;
	
	private static final LocalDate DEFAULT_CALENDAR_CYCLE_ANCHOR = new LocalDate(2025, 1, 6);

	/** Marker (null) for a holiday match that applies to all holiday types. */
	static final Set<HolType> ALL_HOL_TYPES = null;
	static final boolean INCLUDE_DEV_GROUP_MEMBERS_IN_DEV_DESCENDANTS = true;
	public static final boolean PARENT_ACCOUNT_IMPLIES_CHILD_ACCOUNT = true;
	public static final boolean NULL_EVT_MODIFIER_EQUIVALENT_TO_FALSE = true;
	public static final boolean CRED_HOLDER_FIRST_LAST_MIDDLE_SEARCH_ON_CRED_TOO__EVT = true;
	public static final boolean LOGICAL_OR_EVT_CODE_AND_SUB_CODE_WITH_EVT_CATEGORY = true;
	private static final boolean REQUIRE_FRESH_STATE_FOR_CONDITION_MATCH = true;

	private RestrictionEvaluator() {}
	
	@SuppressWarnings({"BooleanMethodIsAlwaysInverted", "ConstantConditions"})
	public static boolean inSched(@NonNull DateTime dateTime, @CheckForNull Sched sched, @CheckForNull HolCal holCal) {
		return inSched_ReturnElement(dateTime, sched, holCal, null, null) != null;
	}
	
	/**
	 * @param dateTime tz not potentially lost!
	 */
	@SuppressWarnings({"BooleanMethodIsAlwaysInverted", "ConstantConditions"})
	public static boolean inSched(@NonNull DateTime dateTime, @CheckForNull Sched sched, @CheckForNull HolCal holCal, @CheckForNull SchedLevel matchLevel, @CheckForNull SchedLevel excludeLevel) {
		return inSched_ReturnElement(dateTime, sched, holCal, matchLevel, excludeLevel) != null;
	}
	
	/**
	 * Evaluates to the element of the specified {@link Sched} that the specified time falls in, or null if none.
	 * A null sched is treated as 24/7 and yields an empty {@link SchedElement}.
	 * @param dateTime tz not potentially lost!
	 * @param matchLevel null means evaluate all
	 * @param excludeLevel null means exclude none
	 */
	@SuppressWarnings("ConstantConditions")
	@CheckForNull
	public static SchedElement inSched_ReturnElement(@NonNull DateTime dateTime, @CheckForNull Sched sched, @CheckForNull HolCal holCal, @CheckForNull SchedLevel matchLevel, @CheckForNull SchedLevel excludeLevel) {
		// Consistent with NULL_SCHED_IS_24_7: an empty element is returned so callers see a
		// non-null match.
		if (sched == null) return new SchedElement();
		if (!withinSchedWindow(dateTime, sched)) return null;
		if (logger.isTraceEnabled()) logger.trace(String.format("inSched: HolCal %s has %d elements", holCal == null ? null : holCal.getName(), holCal == null ? 0 : holCal.getElements().size()));
		// Millis are zeroed so comparisons with second-resolution SQL times are not thrown off by
		// sub-second parts.
		dateTime = Dates.zeroMillis(dateTime);
		final SchedDay schedDay = SchedDay.forJodaDayOfWeek(dateTime.getDayOfWeek());
		final LocalDate anchorDate = schedCalendarCycleAnchor(sched);
		final Set<HolType> holTypes_PreserveSchedDay = getMatchingHolTypes(dateTime, holCal, true);
		final Set<HolType> holTypes_OverrideSchedDay = getMatchingHolTypes(dateTime, holCal, false);
		List<SchedElement> elements = DbFacade.getSortedElements(sched);
		if (logger.isTraceEnabled()) logger.trace(String.format("inSched: Sched %s has %d elements", sched.getName(), elements.size()));
		elements = notTriviallyEmptySublist(elements, String.format("inSched: Sched %s: ", sched.getName()));
		if (logger.isTraceEnabled()) logger.trace(String.format("inSched: Sched %s has %d non-trivially-empty elements", sched.getName(), elements.size()));
		for (SchedElement e : elements)
			if (matchSchedDayOrHoliday(e, dateTime, schedDay, anchorDate,
						holTypes_PreserveSchedDay,
						holTypes_OverrideSchedDay)) {
				// An element with no level always passes the level filters. A level with no
				// mapping is compared as null.
				if ((matchLevel == null || e.getLevel() == null || SchedLevel.equivalent(sched.getLevelMappings() == null ? null : sched.getLevelMappings().get(e.getLevel()), matchLevel)) &&
						(excludeLevel == null || e.getLevel() == null || !SchedLevel.equivalent(sched.getLevelMappings() == null ? null : sched.getLevelMappings().get(e.getLevel()), excludeLevel)))
					if (timeInSchedElement(dateTime, e)) return e;
			}
		return null;
	}
	
	private static boolean matchSchedDayOrHoliday(@NonNull SchedElement e, @NonNull DateTime dateTime, @NonNull SchedDay schedDay, @CheckForNull LocalDate anchorDate,
			@CheckForNull Set<HolType> holTypes_PreserveSchedDay,
			@CheckForNull Set<HolType> holTypes_OverrideSchedDay) {
		if (logger.isTraceEnabled()) logger.trace(String.format("matchSchedDayOrHoliday: holTypes_PreserveSchedDay=%s",
				holTypes_PreserveSchedDay == null ? "null" : holTypes_PreserveSchedDay.isEmpty() ? "empty" : String.format("%d elements", holTypes_PreserveSchedDay.size())));
		// Identity test against the null marker: a null set means a holiday matched for every
		// type, so any holiday element matches. An empty set means no holiday of this kind
		// matched, and evaluation falls through to the override check.
		if (holTypes_PreserveSchedDay == ALL_HOL_TYPES) {
			if (logger.isTraceEnabled()) logger.trace("matchSchedDayOrHoliday: e.isHolidays()=" + e.isHolidays());
			if (e.isHolidays()) return true;
		} else if (!holTypes_PreserveSchedDay.isEmpty()) {
			// a matched holiday of this kind does not override the regular day of the week
			if (matchAnyHolType(e, holTypes_PreserveSchedDay)) return true;
		}
		if (logger.isTraceEnabled()) logger.trace(String.format("matchSchedDayOrHoliday: holTypes_OverrideSchedDay=%s",
				holTypes_OverrideSchedDay == null ? "null" : holTypes_OverrideSchedDay.isEmpty() ? "empty" : String.format("%d elements", holTypes_OverrideSchedDay.size())));
		// Override holidays decide the result outright: once one matches, the element's weekday,
		// calendar cycle and custom cycle are never consulted.
		if (holTypes_OverrideSchedDay == ALL_HOL_TYPES) {
			if (logger.isTraceEnabled()) logger.trace("matchSchedDayOrHoliday: e.isHolidays()=" + e.isHolidays());
			return e.isHolidays();
		} else if (!holTypes_OverrideSchedDay.isEmpty()) {
			return matchAnyHolType(e, holTypes_OverrideSchedDay);
		}
		// Precedence after holidays: an element with a calendar cycle is judged only by that
		// cycle, then by an enabled custom cycle, and only then by its days of the week.
		if (e.getCalendarCycle() != null && e.getCalendarCycle().getFreq() != null)
			return matchCalendarCycleDay(e, dateTime, schedDay, anchorDate);
		if (e.getCustomCycle() != null && NullSafe.equals(e.getCustomCycle().getEnabled(), true))
			return matchCustomCycleDay(e, dateTime);
		return matchSchedDay(e, schedDay);
	}
	
	@CheckForNull
	public static DateTime nextInSched(@NonNull DateTime dateTime, @NonNull Sched sched, @CheckForNull HolCal holCal) {
		return nextInSched(dateTime, sched, holCal, null, null);
	}

	/**
	 * For weekly and custom cycles, returns the longest cycle length in days (at least one week).
	 * For other calendar cycles, returns {@link #MAX_DAYS_TO_CHECK}.
	 */
	static int maxScheduleCycle(@NonNull Sched sched) {
		// A weekly pattern repeats within seven days, so one week covers every weekday. A custom
		// cycle with a longer period raises this bound to that period.
		int result = 1 * 7;	// minimum of one week
		for (SchedElement e : sched.getElements()) {
			if (e.getCustomCycle() != null && NullSafe.equals(e.getCustomCycle().getEnabled(), true) && e.getCustomCycle().getPeriod() != null)
				if (e.getCustomCycle().getPeriod() > result) result = e.getCustomCycle().getPeriod();
			// Any non-weekly calendar cycle, or one with an interval above 1, is not modelled as a
			// repeating week, so the caller must scan the full ten years.
			if (!triviallyEmptyCalendarCycle(e) && e.getCalendarCycle().getFreq() != SchedFreq.WEEKLY)
				return MAX_DAYS_TO_CHECK;
			if (!triviallyEmptyCalendarCycle(e) && e.getCalendarCycle().getInterval() != null && e.getCalendarCycle().getInterval() > 1)
				return MAX_DAYS_TO_CHECK;	// would need to model this
		}
		return result;
	}
	
	/**
	 * Evaluates to the soonest date/time on or after the specified date/time that is in the specified {@link Sched}..
	 * If the specified time is in the schedule, returns that.
	 * @return null if no dateTime occurs within the next {@value MAX_DAYS_TO_CHECK} days.
	 * @param dateTime tz guaranteed to not be lost
	 */
	@SuppressWarnings("ConstantConditions")
	@CheckForNull
	public static DateTime nextInSched(@NonNull DateTime dateTime, @NonNull Sched sched, @CheckForNull HolCal holCal, @CheckForNull SchedLevel matchLevel, @CheckForNull SchedLevel excludeLevel) {
		if (sched == null) throw new IllegalArgumentException();
		final String logPrefix = String.format(Logging.logPrefix(sched) + "nextInSched: %s: ", new SchedRef(sched));
		if (inSched(dateTime, sched, holCal, matchLevel, excludeLevel)) return dateTime;
		List<SchedElement> elements = DbFacade.getSortedElements(sched);
		if (logger.isTraceEnabled()) logger.trace(logPrefix + String.format("nextInSched: has %d elements", elements.size()));
		elements = notTriviallyEmptySublist(elements, String.format("nextInSched: %s: ", new SchedRef(sched)));
		if (logger.isTraceEnabled()) logger.trace(logPrefix + String.format("nextInSched: has %d non-trivially-empty elements", elements.size()));
		if (elements.isEmpty()) { logger.warn(logPrefix + String.format("nextInSched: has %d non-trivially-empty elements", elements.size())); return null; }
		dateTime = Dates.zeroMillis(dateTime);
		// A holiday calendar with any holiday not yet past forces the full ten-year scan, because
		// a holiday can fall outside the repeating weekly pattern. Otherwise one longest cycle is
		// enough.
		final int maxDaysToCheck = (holCal != null && !notPastSubset(holCal.getElements(), dateTime).isEmpty()) ? MAX_DAYS_TO_CHECK : maxScheduleCycle(sched);
		final LocalDate anchorDate = schedCalendarCycleAnchor(sched);
		for (int i = 0; i < maxDaysToCheck; ++i) {
			// Once past the valid-through date no later day can match, so the scan stops instead
			// of running out the remaining days.
			if (sched.getValidThroughDate() != null && dateTime.toLocalDate().isAfter(toLocalDate(sched.getValidThroughDate())))
				return null;
			// Days before the valid-from date are skipped, not treated as the end of the scan.
			if (!withinSchedWindow(dateTime, sched)) {
				dateTime = dateTime.plusDays(1);
				continue;
			}
			final SchedDay schedDay = SchedDay.forJodaDayOfWeek(dateTime.getDayOfWeek());
			// TODO: [ ] This does many queries, speed up
			final Set<HolType> holTypes_PreserveSchedDay = getMatchingHolTypes(dateTime, holCal, true);
			final Set<HolType> holTypes_OverrideSchedDay = getMatchingHolTypes(dateTime, holCal, false);
			for (SchedElement e : elements) {
				if ((matchLevel != null && NullSafe.equals(sched.getMultiLevel(), true) && sched.getLevelMappings() != null && !SchedLevel.equivalent(sched.getLevelMappings().get(e.getLevel()), matchLevel)) ||
						(excludeLevel != null && NullSafe.equals(sched.getMultiLevel(), true) && sched.getLevelMappings() != null && SchedLevel.equivalent(sched.getLevelMappings().get(e.getLevel()), excludeLevel)))
					continue;
				if (matchSchedDayOrHoliday(e, dateTime, schedDay, anchorDate,
						holTypes_PreserveSchedDay,
						holTypes_OverrideSchedDay)) {
					// On the first day only, an element whose start time is already behind the
					// given time cannot produce a later start that day. Later days use the start
					// time as is.
					if (i == 0 && compareToStart(dateTime, e) > 0) {
						if (logger.isTraceEnabled()) logger.trace(logPrefix + String.format("Skipping day 0 for element because dateTime %s is after start time %s", dateTime, e.getStart()));
						continue;
					}
					// The result takes the element's start time on the matched day. It is never
					// earlier than dateTime, because day 0 skips starts already passed.
					return Dates.atSqlTime(dateTime, e.getStart());
				}
			}
			dateTime = dateTime.plusDays(1);
		}
		if (logger.isDebugEnabled()) logger.debug(logPrefix + String.format("nextInSched: Found no matching dates after checking %d days, %s=%s",
				maxDaysToCheck, 
				HolCal.class.getSimpleName(), holCal == null ? null : "[" + holCal.getName() + "] elements=" + holCal.getElements().size()));
		return null;
	}
	
	/**
	 * Evaluates to the next date/time START on or after the specified date/time that is not in the specified {@link Sched}.
	 * If the specified time is not in the schedule, returns that.
	 * @param dateTime tz guaranteed to not be lost
	 */
	@SuppressWarnings("ConstantConditions")
	@CheckForNull
	public static DateTime nextNotInSched(@NonNull DateTime dateTime, @NonNull Sched sched, @CheckForNull HolCal holCal) {
		if (sched == null) throw new IllegalArgumentException();
		final String logPrefix = String.format(Logging.logPrefix(sched) + "nextNotInSched: %s: ", new SchedRef(sched));
		if (!inSched(dateTime, sched, holCal)) return dateTime;
		List<SchedElement> elements = DbFacade.getSortedElements(sched);
		if (logger.isTraceEnabled()) logger.trace(logPrefix + String.format("has %d elements", elements.size()));
		elements = notTriviallyEmptySublist(elements, logPrefix);
		if (logger.isTraceEnabled()) logger.trace(logPrefix + String.format("has %d non-trivially-empty elements", elements.size()));
		if (elements.isEmpty()) { logger.warn(logPrefix + String.format("has %d non-trivially-empty elements", elements.size())); return dateTime; }
		dateTime = Dates.zeroMillis(dateTime);
		final int maxDaysToCheck = (holCal != null && !notPastSubset(holCal.getElements(), dateTime).isEmpty()) ? MAX_DAYS_TO_CHECK : maxScheduleCycle(sched);
		final LocalDate anchorDate = schedCalendarCycleAnchor(sched);
		for (int i = 0; i < maxDaysToCheck; ++i) {
			if (logger.isTraceEnabled()) logger.trace(logPrefix + String.format("Checking day %d", i));
			// A day outside the valid-from/through window is never in the schedule, so its start
			// is the answer.
			if (!withinSchedWindow(dateTime, sched)) return Dates.zeroMillis(dateTime);
			final SchedDay schedDay = SchedDay.forJodaDayOfWeek(dateTime.getDayOfWeek());
			// TODO: [ ] This does many queries, speed up
			final Set<HolType> holTypes_PreserveSchedDay = getMatchingHolTypes(dateTime, holCal, true);
			final Set<HolType> holTypes_OverrideSchedDay = getMatchingHolTypes(dateTime, holCal, false);
			{ int j = 0; for (SchedElement e : elements) {
				if (logger.isTraceEnabled()) logger.trace(logPrefix + String.format("Checking day %d element %d", i, j));
				++j;
				if (matchSchedDayOrHoliday(e, dateTime, schedDay, anchorDate,
						holTypes_PreserveSchedDay,
						holTypes_OverrideSchedDay)) {
					// On day 0, an element whose stop time has already passed cannot end the
					// current span.
					if (i == 0 && compareToStop(dateTime, e) > 0) {
						if (logger.isTraceEnabled()) logger.trace(logPrefix + String.format("Skipping day 0 for element because dateTime %s is after stop time %s", dateTime, e.getStop()));
						continue;
					}
					// The stop time may fall on a later day through getPlusDays, so an overnight
					// element ends on the following calendar day.
					final DateTime dateTimeStop = Dates.atSqlTime(dateTime, e.getStop()).plusDays(e.getPlusDays());
					// Checks one second past the stop time, because an adjacent or overlapping
					// element may continue the schedule. Only a stop followed by time outside the
					// schedule counts as the next time not in it.
					if (!inSched(dateTimeStop.plusSeconds(1), sched, holCal)) return dateTimeStop;
				}
			}}
			dateTime = dateTime.plusDays(1);
		}
		if (logger.isDebugEnabled()) logger.debug(logPrefix + String.format("Found no matching dates after checking %d days, %s=%s",
			maxDaysToCheck, 
			HolCal.class.getSimpleName(), holCal == null ? null : "[" + holCal.getName() + "] elements=" + holCal.getElements().size()));
		return null;
	}
	
	/**
	 * Evaluates to the earlier of the next time not in the {@link Sched} and, for multi-level schedules,
	 * the next time in the specified level.
	 */
	@CheckForNull
	public static DateTime nextNotInSchedAtLevel(@NonNull DateTime dateTime, @NonNull Sched sched, @CheckForNull HolCal holCal, @CheckForNull SchedLevel level) {
		final DateTime nextNotIn = nextNotInSched(dateTime, sched, holCal);
		// The level only matters for multi-level schedules. Otherwise the plain next-not-in time
		// is the answer.
		if (level == null || !NullSafe.equals(sched.getMultiLevel(), true)) return nextNotIn;
		// The level is passed as excludeLevel, so the search finds the next time in the schedule
		// at some other level.
		final DateTime nextIn = nextInSched(dateTime, sched, holCal, null, level);
		if (nextNotIn == null) return nextIn;
		if (nextIn == null) return nextNotIn;
		if (nextNotIn.isBefore(nextIn)) return nextNotIn;
		return nextIn;
	}
	
	/**
	 * For example, Christmas will not matter after Christmas, unless it is a repeating holiday.
	 */
	static Set<Hol> notPastSubset(@NonNull Set<Hol> elements, @NonNull DateTime dateTime) {
		final Set<Hol> result = new HashSet<>();
		// Only holidays still ahead can affect the scan length, so past ones are dropped.
		for (Hol e : elements) if (!past(e, dateTime)) result.add(e);
		return result;
	}
	
	static boolean past(@NonNull Hol e, @NonNull DateTime dateTime) {
		// A repeating holiday with no repeat count repeats forever, so it is never past.
		if (e.isRepeat() && e.getNumYearsRepeat() == null) return false;
		dateTime = Dates.zeroTime(dateTime);
		final DateTime startFirstYear = Dates.sqlDateToDateTime(e.getDate(), dateTime.getZone());
		// A holiday must last at least one day. A zero or negative day count is rejected here
		// rather than producing a stop date before the start.
		if (e.getNumDays() < 1) throw new IllegalArgumentException("e.getNumDays() < 1: " + e.getNumDays());
		final DateTime stopFirstYear = startFirstYear.plusDays(e.getNumDays() - 1);
		// With a repeat count n, the last occurrence ends n years after the first. For example, a
		// 2-day holiday on Dec 24 with n=3 ends on Dec 25 three years later.
		final DateTime stopLastYear = !e.isRepeat() ? stopFirstYear : stopFirstYear.plusYears(e.getNumYearsRepeat());
		if (dateTime.compareTo(stopLastYear) > 0) return true;
		// ignoring extra days, that is a 1 day leap year holiday and another at the end etc.
		return false;
	}
	
	/**
	 * Removes elements that have no days of the week, no holidays, no usable custom cycle and no calendar cycle.
	 */
	static List<SchedElement> notTriviallyEmptySublist(@NonNull Collection<SchedElement> elements, String logPrefix) {
		final List<SchedElement> result = new ArrayList<>(elements.size());
		for (SchedElement e : elements) {
			if (!triviallyEmpty(e, logPrefix)) result.add(e);
		}
		return result;
	}
	
	static boolean triviallyEmpty(@NonNull SchedElement e, String logPrefix) {
		// An element is kept if it has weekdays, holidays, a usable custom cycle with days set, or
		// a calendar cycle with a frequency.
		if (e.getSchedDays().isEmpty() && !e.isHolidays() &&
				(triviallyEmpty(e.getCustomCycle()) || e.getCustomCycleDays().isEmpty()) &&
				triviallyEmptyCalendarCycle(e)
				) {
			if (logger.isDebugEnabled()) logger.debug(logPrefix + "triviallyEmpty " + SchedElement.class.getSimpleName());
			return true;
		}
		return false;
	}
	
	static boolean triviallyEmptyCalendarCycle(@NonNull SchedElement e) {
		final SchedCalendarCycle cc = e.getCalendarCycle();
		if (cc == null) return true;
		return cc.getFreq() == null;
	}
	
	static boolean triviallyEmpty(@CheckForNull SchedCustomCycle c) {
		if (c == null) return true;
		// A custom cycle is usable only when it is enabled, has a non-zero period and has a start
		// date. A zero period would otherwise make the % in matchCustomCycleDay divide by zero.
		if (NullSafe.equals(c.getEnabled(), true) && c.getPeriod() != null && c.getPeriod() != 0 && c.getStart() != null) return false;
		return true;
	}
	
	static boolean matchSchedDay(@NonNull SchedElement e, SchedDay schedDay) {
		final boolean containsSchedDay = e.getSchedDays().contains(schedDay);
		if (logger.isTraceEnabled()) logger.trace(String.format("matchSchedDay: e.getSchedDays().contains(%s): %b", schedDay, containsSchedDay));
		return containsSchedDay;
	}
	
	/**
	 * Custom cycles count days from the custom cycle's start date, modulo its period.
	 * If {@link SchedCustomCycle#getEnabled} is false, this returns false.
	 */
	static boolean matchCustomCycleDay(@NonNull SchedElement e, @NonNull DateTime dateTime) {
		if (e.getCustomCycle() == null || !NullSafe.equals(e.getCustomCycle().getEnabled(), true)) return false;
		if (e.getCustomCycle().getStart() == null) return false;
		if (e.getCustomCycle().getPeriod() == null || e.getCustomCycle().getPeriod() == 0) return false;
		if (e.getCustomCycleDays() == null || e.getCustomCycleDays().isEmpty()) return false;
		final DateTime startDateTime = Dates.zeroTime(Dates.dateToDateTime(e.getCustomCycle().getStart()));
		final int daysBetween = Days.daysBetween(startDateTime.toLocalDate(), dateTime.toLocalDate()).getDays();
		// Negative when the date precedes the cycle start, and Java's % keeps that sign, so such a
		// day yields a negative remainder. For example, three days before the start with a period
		// of 7 gives -3. No cycle day matches a negative remainder unless one is stored.
		final int daysModPeriod = daysBetween % e.getCustomCycle().getPeriod();
		return e.getCustomCycleDays().contains(daysModPeriod);
	}
	
	@NonNull
	static LocalDate schedCalendarCycleAnchor(@NonNull Sched sched) {
		// The valid-from date anchors calendar cycles, so cycle positions count from when the
		// schedule takes effect. With no valid-from date, a fixed default anchor is used.
		return sched.getValidFromDate() == null ? DEFAULT_CALENDAR_CYCLE_ANCHOR : toLocalDate(sched.getValidFromDate());
	}
	
	static boolean withinSchedWindow(@NonNull DateTime dateTime, @NonNull Sched sched) {
		final LocalDate date = dateTime.toLocalDate();
		if (sched.getValidFromDate() != null && date.isBefore(toLocalDate(sched.getValidFromDate())))
			return false;
		if (sched.getValidThroughDate() != null && date.isAfter(toLocalDate(sched.getValidThroughDate())))
			return false;
		return true;
	}

	private static LocalDate toLocalDate(@NonNull Date date) {
		return Dates.zeroTime(Dates.dateToDateTime(date)).toLocalDate();
	}



	/**
	 * Calendar-cycle schedules provide a recurrence rule by themselves. When such
	 * an element is selected, it should match the calendar-day frequency rather
	 * than the standard weekday bitmask.
	 * <p>
	 * The optional anchor date provides the stable phase for multi-week and
	 * multi-month schedules. When it is null, a default anchor is used.
	 */
	static boolean matchCalendarCycleDay(@NonNull final SchedElement e, @NonNull final DateTime dateTime, @NonNull final SchedDay schedDay, @CheckForNull final LocalDate anchorDate) {
		final SchedCalendarCycle cc = e.getCalendarCycle();
		if (cc==null || cc.getFreq()==null)
			return false;
		// A missing, zero or negative interval is treated as 1, meaning every week, month or year.
		final int interval = (cc.getInterval()!=null && cc.getInterval().intValue() >= 1) ? cc.getInterval().intValue() : 1;
		final LocalDate date = dateTime.toLocalDate();
		final LocalDate anchor = anchorDate!=null ? anchorDate : DEFAULT_CALENDAR_CYCLE_ANCHOR;
		switch (cc.getFreq()) {
			case WEEKLY:
				if (!matchSchedDay(e, schedDay))
					return false;
				if (interval > 1) {
					// Both dates are moved to their Monday so that any day within a week gets the
					// same week count. For example, with interval 2, the anchor week and every
					// second week after it match.
					final int weeks = Weeks.weeksBetween(anchor.withDayOfWeek(DateTimeConstants.MONDAY), date.withDayOfWeek(DateTimeConstants.MONDAY)).getWeeks();
					// floorMod keeps dates before the anchor in phase: -2 weeks with interval 2
					// gives 0, where % would give a negative remainder for odd counts.
					if (Math.floorMod(weeks, interval)!=0)
						return false;
				}
				return true;
			case MONTHLY:
				// Months are counted from the anchor's month, ignoring the day. For example, from
				// 2025-01 to 2026-03 is 14 months, so interval 7 matches.
				if (interval > 1 && Math.floorMod(monthsBetween(anchor, date), interval)!=0)
					return false;
				return matchMonthlySelection(e, cc, schedDay, date);
			case YEARLY:
				// yearly recurrence only matches the configured month, then applies the monthly selector
				if (cc.getMonth()==null || date.getMonthOfYear()!=cc.getMonth().intValue())
					return false;
				// The yearly phase counts whole calendar years from the anchor's year.
				if (interval > 1 && Math.floorMod(date.getYear()-anchor.getYear(), interval)!=0)
					return false;
				return matchMonthlySelection(e, cc, schedDay, date);
			default:
				return false;
		}
	}

	private static boolean matchMonthlySelection(@NonNull final SchedElement e, @NonNull final SchedCalendarCycle cc, @NonNull final SchedDay schedDay, @NonNull final LocalDate date) {
		// First-use rule: each recurrence has one monthly selection model.
		// Ordinal-weekday beats Monthdays; Monthdays beats an explicit weekday bitmask;
		// if no monthly selector is present, the existing SchedDay bitmask acts as the fallback.
		if (cc.getOrdinal()!=null)
			return matchSchedDay(e, schedDay) && isNthWeekdayOfMonth(date, cc.getOrdinal().intValue());
		if (e.getMonthDays()!=null && !e.getMonthDays().isEmpty())
			return matchMonthDay(date, e.getMonthDays());
		return matchSchedDay(e, schedDay);
	}

	static boolean isNthWeekdayOfMonth(@NonNull final LocalDate date, final int ordinal) {
		// Positive ordinals count 7-day blocks from day 1. For example, day 15 gives (14/7)+1 = 3,
		// the 3rd occurrence of its weekday.
		if (ordinal > 0)
			return ((date.getDayOfMonth()-1)/7)+1==ordinal;
		if (ordinal < 0) {
			// Negative ordinals count back from the month's last day. For example, in a 31-day
			// month, day 25 gives (6/7)+1 = 1, so it matches -1 (last).
			final int lastDay = date.dayOfMonth().getMaximumValue();
			return ((lastDay-date.getDayOfMonth())/7)+1==-ordinal;
		}
		// Ordinal 0 never matches.
		return false;
	}

	static boolean matchMonthDay(@NonNull final LocalDate date, @NonNull final Set<Integer> monthDays) {
		final int dom = date.getDayOfMonth();
		final int lastDay = date.dayOfMonth().getMaximumValue();
		for (final Integer md : monthDays) {
			// Null and 0 entries are ignored; negative entries count from the month's end.
			if (md==null || md.intValue()==0)
				continue;
			if (md.intValue() > 0 && md.intValue()==dom)
				return true;
			// -1 is the last day: in a 30-day month, 30 + (-1) + 1 = 30.
			if (md.intValue() < 0 && lastDay+md.intValue()+1==dom)
				return true;
		}
		return false;
	}

	private static int monthsBetween(@NonNull final LocalDate from, @NonNull final LocalDate to) {
		// Day-of-month is ignored, so 31 January to 1 February counts as one month.
		return ((to.getYear()-from.getYear())*12)+(to.getMonthOfYear()-from.getMonthOfYear());
	}

	/**
	 * @return true if {@literal e} is a holiday schedule element and the set of matching {@link HolType}s
	 *         includes at least one of the values in {@literal holTypes}
	 */
	public static boolean matchAnyHolType(@NonNull final SchedElement e, @NonNull final Set<HolType> holTypes) {
		// An empty request set is rejected rather than treated as matching nothing or everything.
		if (holTypes.isEmpty())
			throw new IllegalArgumentException();

		if (logger.isTraceEnabled())
			logger.trace("matchAnyHolType: e.isHolidays()=" + e.isHolidays());
		if (!e.isHolidays())
			return false;

		// An empty set in the schedule represents the "all holiday types" keyword, which means
		// type matching is not restricted when evaluated at runtime.
		if (logger.isTraceEnabled())
			logger.trace("matchAnyHolType: e.getHolTypes().isEmpty()=" + e.getHolTypes().isEmpty());
		// This check must follow isHolidays, so a non-holiday element with no types still returns
		// false.
		if (e.getHolTypes().isEmpty())
			return true;

		if (logger.isTraceEnabled())
			logger.trace("matchAnyHolType: e.getHolTypes().size()=" + e.getHolTypes().size());

		for (final HolType holType : holTypes) {
			// Types are compared by unid, not by object identity.
			if (DbFacade.containsByUnid(e.getHolTypes(), holType)) {
				if (logger.isTraceEnabled())
					logger.trace("matchAnyHolType: Matching HolType: " + new HolTypeRef(holType));
				return true;
			}
		}

		if (logger.isTraceEnabled())
			logger.trace("matchAnyHolType: No matching HolType");
		return false;
	}

	/**
	 * @return true if dateTime is >= the start time and <= the stop time (plus plusDays)
	 */
	static boolean timeInSchedElement(@NonNull final DateTime dateTime, @NonNull final SchedElement e) {
		if (compareToStart(dateTime, e) < 0) {
			if (logger.isTraceEnabled())
				logger.trace(String.format("inSchedElement: dateTime.compareTo(dateTimeStart) < 0 for %s, %s", dateTime, Dates.atSqlTime(dateTime, e.getStart())));
			return false;
		}
		if (compareToStop(dateTime, e) > 0) {
			if (logger.isTraceEnabled())
				logger.trace(String.format("inSchedElement: dateTime.compareTo(dateTimeStop) > 0 for %s, %s", dateTime, Dates.atSqlTime(dateTime, e.getStop()).plusDays(e.getPlusDays())));
			return false;
		}
		return true;
	}

	/**
	 * @return a negative number if dateTime is less than e.getStart(); zero if they are equal; positive otherwise
	 */
	static int compareToStart(@NonNull final DateTime dateTime, @NonNull final SchedElement e) {
		final Time start = e.getStart();
		final DateTime dateTimeStart = Dates.atSqlTime(dateTime, start);
		final int result = dateTime.compareTo(dateTimeStart);
		if (logger.isTraceEnabled())
			logger.trace(String.format("compareToStart: %s and %s (%s): returning %d", dateTime, start, dateTimeStart, result));
		return result;
	}

	/**
	 * @return a negative number if dateTime is less than (e.getStop() plus plusDays); zero if they are equal; positive otherwise
	 */
	static int compareToStop(@NonNull final DateTime dateTime, @NonNull final SchedElement e) {
		final Time stop = e.getStop();
		final DateTime dateTimeStop = Dates.atSqlTime(dateTime, stop).plusDays(e.getPlusDays());
		final int result = dateTime.compareTo(dateTimeStop);
		if (logger.isTraceEnabled())
			logger.trace(String.format("compareToStop: %s and %s (%s): returning %d", dateTime, stop, dateTimeStop, result));
		return result;
	}

	@CheckForNull
	protected static Set<HolType> getMatchingHolTypes(@NonNull final DateTime dateTime, @CheckForNull final HolCal holCal, final boolean preserveSchedDay) {
		// A null calendar yields an empty set, which callers can tell apart from the all-types
		// result.
		final Set<HolType> result = new HashSet<>();

		if (holCal==null)
			return result;

		for (final Hol e : holCal.getElements()) {
			// Only holidays whose preserveSchedDay flag equals the requested one are considered,
			// so each call covers one of the two kinds.
			if (e.isPreserveSchedDay()!=preserveSchedDay)
				continue;
			if (logger.isTraceEnabled())
				logger.trace("getMatchingHolTypes: preserveSchedDay=" + preserveSchedDay + " e.isAllHolTypes()=" + e.isAllHolTypes());
			if (matchesHol(dateTime, e)) {
				if (logger.isTraceEnabled())
					logger.trace("getMatchingHolTypes: preserveSchedDay=" + preserveSchedDay + " e.isAllHolTypes()=" + e.isAllHolTypes() + ": matchesHol=true");
				// a holiday that applies to every HolType returns ALL_HOL_TYPES immediately
				if (e.isAllHolTypes())
						return ALL_HOL_TYPES;
				result.addAll(e.getHolTypes());
			}
			if (logger.isTraceEnabled())
				logger.trace("getMatchingHolTypes: preserveSchedDay=" + preserveSchedDay + " e.isAllHolTypes()=" + e.isAllHolTypes() + ": matchesHol=false");
		}

		return result;
	}

	protected static boolean isLeapDay(@NonNull final DateTime dateTime) {
		return dateTime.getMonthOfYear()==2 && dateTime.getDayOfMonth()==29;
	}

	protected static boolean matchesHol(@NonNull final DateTime dateTime, @NonNull final Hol e) {
		final DateTime dateTimeZeroTime = Dates.zeroTime(dateTime);
		DateTime startFirstYear = Dates.sqlDateToDateTime(e.getDate(), dateTime.getZone()); //use the time zone of dateTime

		// A non-positive day count is logged and never matches, because the stop day would fall
		// before the start day.
		if (e.getNumDays()<1) {
			logger.warn(Logging.logPrefix(e) + "e.getNumDays() < 1: " + e.getNumDays() + " for " + new HolRef(e));
			return false;
		}
		DateTime stopFirstYear = startFirstYear.plusDays(e.getNumDays()-1);

		// Dates before the holiday's first occurrence can never match, so the year loop is skipped
		// entirely.
		if (dateTimeZeroTime.compareTo(startFirstYear) < 0)
			return false;

		final Integer numYearsRepeat = !e.isRepeat() ? Integer.valueOf(0) : e.getNumYearsRepeat();
		tryYear:
		for (int yOffset=0; Hol.repeatIndefinitely(numYearsRepeat) || yOffset<=numYearsRepeat; yOffset++) {
			DateTime startOffsetYear = startFirstYear.plusYears(yOffset);
			DateTime stopOffsetYear = stopFirstYear.plusYears(yOffset);
			// A holiday that starts on 29 February has no such day in most years; plusYears lands
			// on 28 February there, so a one-day holiday is skipped that year and a longer one
			// starts a day later.
			if (isLeapDay(startFirstYear) && !isLeapDay(startOffsetYear)) {
				if (e.getNumDays()==1)
					continue tryYear;//never match
				startOffsetYear = startOffsetYear.plusDays(1);
			}
			// A holiday that stops on 29 February has no such day in most years, and a one-day
			// holiday is skipped that year.
			if (isLeapDay(stopFirstYear) && !isLeapDay(stopOffsetYear)) {
				if (e.getNumDays()==1)
					continue tryYear;//never match
				startOffsetYear = startOffsetYear.minusDays(1);
			}
			// The day range is compared at midnight so that any time on a covered day qualifies
			// before the start and stop times are checked.
			if (dateTimeZeroTime.compareTo(startOffsetYear) >= 0 && dateTimeZeroTime.compareTo(stopOffsetYear) <= 0) {

				if (e.getStart()!=null) {
					final DateTime dateTimeStart = Dates.atSqlTime(startOffsetYear, e.getStart());
					if (dateTime.compareTo(dateTimeStart) < 0)
						return false;
				}
				if (e.getStop()!=null) {
					// The extra second makes the stop time inclusive at second granularity, so an
					// event at 17:00:00.500 still matches a 17:00:00 stop.
					final DateTime dateTimeStop = Dates.atSqlTime(stopOffsetYear, e.getStop()).plusSeconds(1); //second granularity
					if (dateTime.compareTo(dateTimeStop) > 0)
						return false;
				}
				return true;
			} else if (dateTimeZeroTime.compareTo(startOffsetYear) < 0) {
				break tryYear;
			}
		}
		return false;
	}


	/**
	 * Performs a simple check of the provided {@code date} against the period defined by the provided effective date.
	 * @param date the date to check
	 * @param effective the effective date. Will always pass if {@code null}
	 * @return the result of the effective date check
	 */
	public static boolean passesEffectiveRestriction(
		@NonNull final DateTime date,
		@CheckForNull final java.util.Date effective
	) {
		if (effective==null)
			return true;
		// The bound is inclusive: a date equal to the effective instant passes.
		return (date.compareTo(Dates.dateToDateTime(effective))>=0);
	}
	/**
	 * Performs a simple check of the provided {@code date} against the period defined by the provided expires date.
	 * @param date the date to check
	 * @param expires the expires date. Will always pass if {@code null}
	 * @return the result of the expires date check
	 */
	public static boolean passesExpiresRestriction(
		@NonNull final DateTime date,
		@CheckForNull final java.util.Date expires
	) {
		if (expires==null)
			return true;
		// The bound is inclusive: a date equal to the expires instant passes.
		return (date.compareTo(Dates.dateToDateTime(expires))<=0);
	}

	/**
	 * Performs a full period check -- first against the effective date, then against the expires date -- of the
	 * provided {@code date} against the period defined by the provided {@code effective} and {@code expires} dates.
	 * <br/>Will always pass if both {@code null}.
	 * @param date the date to check
	 * @param effective the effective date to use. Will always pass if {@code null}
	 * @param expires the expires date to use. Will always pass if {@code null}
	 * @return the result of the check
	 */
	public static boolean passesEffectiveExpiresRestriction(
		@NonNull final DateTime date,
		@CheckForNull final java.util.Date effective,
		@CheckForNull final java.util.Date expires
	) {
		if (!passesEffectiveRestriction(date,effective))
			return false;
		if (!passesExpiresRestriction(date,expires))
			return false;
		return true;
	}

	/**
	 * @see #passesEffectiveRestriction(DateTime,java.util.Date)
	 */
	public static boolean passesEffectiveRestriction(
		@NonNull final DateTime date,
		@CheckForNull final EffectiveExpires effectiveExpires
	) {
		if (effectiveExpires==null)
			return true;
		else
			return passesEffectiveRestriction(date, effectiveExpires.getEffective());
	}

	/**
	 * @see #passesExpiresRestriction(DateTime,java.util.Date)
	 */
	public static boolean passesExpiresRestriction(
		@NonNull final DateTime date,
		@CheckForNull final EffectiveExpires effectiveExpires
	) {
		if (effectiveExpires==null)
			return true;
		else
			return passesExpiresRestriction(date, effectiveExpires.getExpires());
	}

	/**
	 * @see #passesEffectiveExpiresRestriction(DateTime,java.util.Date,java.util.Date)
	 */
	public static boolean passesEffectiveExpiresRestriction(
		@NonNull final DateTime date,
		@CheckForNull final EffectiveExpires effectiveExpires
	) {
		if (effectiveExpires==null)
			return true;
		else
			return passesEffectiveExpiresRestriction(date, effectiveExpires.getEffective(), effectiveExpires.getExpires());
	}

	public static boolean passesEffectiveExpiresRestriction_AsExclusion(
		@NonNull final DateTime date,
		@CheckForNull final java.util.Date effective,
		@CheckForNull final java.util.Date expires
	) {
		// An exclusion window applies only when both ends are set; with either end missing,
		// nothing is excluded.
		if (effective==null || expires==null)
			return true;
		// This passes when the date lies outside [effective, expires], the opposite of the normal
		// period check.
		return !(passesEffectiveRestriction(date,effective) && passesExpiresRestriction(date,expires));
	}

	public static boolean passesEffectiveExpiresRestriction_AsExclusion(
		@NonNull final DateTime date,
		@CheckForNull final EffectiveExpires effectiveExpires
	) {
		if (effectiveExpires==null)
			return true;
		else
			return passesEffectiveExpiresRestriction_AsExclusion(date, effectiveExpires.getEffective(), effectiveExpires.getExpires());
	}

	/**
	 * @return true if the restriction allows access by this node (or if the node is null); false otherwise.
	 */
	protected static boolean passesNodeRestriction(@CheckForNull final NodeOrEvtNodeRef node, @CheckForNull final NodeRestriction restriction) {
		// A missing, empty or nodeless restriction, or an unknown node, allows access.
		if (restriction==null || restriction.isEmpty())
			return true;
		if (node==null)
			return true;
		final Set<Node> nodes = restriction.getNodes();
		if (nodes==null)
			return true;
		if (nodes.isEmpty())
			return true;
		final boolean contains = DbFacade.containsByUnid(nodes,node);
		return contains;
	}

	/**
	 * @return true if the restriction is empty or allows access by the event's partition; false otherwise
	 *         (also if the event has no partition).
	 */
	public static boolean passPartitionRestriction(@CheckForNull final PartitionRestriction restriction, @NonNull final EvtOrIncidentEvtRef evt) {
		if (restriction==null || restriction.isEmpty())
			return true;
		final EvtPartitionRef evtPartitionRef = evt.getEvtPartitionRef();
		// Unlike the node check, a missing partition on the event denies access when a restriction
		// exists.
		if (evtPartitionRef==null)
			return false;
		return passPartitionRestriction(restriction, evtPartitionRef);
	}

	/**
	 * @return true if the restriction is empty or allows access by the audit's partition; false otherwise
	 *         (also if the audit has no partition).
	 */
	public static boolean passPartitionRestriction(@CheckForNull final PartitionRestriction restriction, @NonNull final Audit audit) {
		if (restriction==null || restriction.isEmpty())
			return true;
		final EvtPartitionRef evtPartitionRef = audit.getEvtPartitionRef();
		if (evtPartitionRef==null)
			return false;
		return passPartitionRestriction(restriction, evtPartitionRef);
	}

	/**
	 * @return true if the restriction is empty or allows access by the value's partition; false otherwise
	 *         (also if the value has no partition).
	 */
	public static boolean passPartitionRestriction(@CheckForNull final PartitionRestriction restriction, @NonNull final Partitioned value) {
		if (restriction==null || restriction.isEmpty())
			return true;
		final Partition partition = value.getPartition();
		if (partition==null)
			return false;
		return passPartitionRestriction(restriction, partition);
	}

	/**
	 * @return true if the restriction allows access by this partition; false otherwise.
	 */
	public static boolean passPartitionRestriction(@CheckForNull final PartitionRestriction restriction, @NonNull final EvtPartitionRef partition) {
		final Integer partitionUnid = partition.getUnid();
		return passPartitionRestriction(restriction, partitionUnid);
	}

	/**
	 * @return true if the restriction allows access by this partition; false otherwise.
	 */
	public static boolean passPartitionRestriction(@CheckForNull final PartitionRestriction restriction, @NonNull final Partition partition) {
		final Integer partitionUnid = partition.getUnid();
		return passPartitionRestriction(restriction, partitionUnid);
	}

	/**
	 * @return true if the restriction has no partitions or contains this partitionUnid; false otherwise
	 *         (also if the partitionUnid is null).
	 */
	public static boolean passPartitionRestriction(@CheckForNull final PartitionRestriction restriction, @CheckForNull final Integer partitionUnid) {
		if (restriction==null || restriction.isEmpty())
			return true;
		final Set<Partition> restrictionList = restriction.getPartitions();
		if (restrictionList==null || restrictionList.isEmpty())
			return true;
		// Restriction partitions without a unid are dropped, so they can never match.
		final Set<Integer> restrictionUnidList = new HashSet<>(restrictionList.size());
		for (final Partition dev : restrictionList) {
			if (dev.getUnid()!=null)
				restrictionUnidList.add(dev.getUnid());
		}
		boolean match = false;
		// A null partitionUnid never matches a non-empty restriction.
		if (!match && partitionUnid!=null)
			match = restrictionUnidList.contains(partitionUnid);
		return match;
	}

	/**
	 * @return true if the restriction allows access by this partition (or if the partition is null); false otherwise.
	 */
	protected static boolean passesPartitionRestriction(@CheckForNull final Partition partition, @CheckForNull final PartitionRestriction restriction) {
		if (restriction==null || restriction.isEmpty())
			return true;
		// Here a null partition allows access, unlike passPartitionRestriction, where it denies.
		if (partition==null)
			return true;
		final Set<Partition> partitions = restriction.getPartitions();
		if (partitions==null)
			return true;
		if (partitions.isEmpty())
			return true;
		final boolean contains = DbFacade.containsByUnid(partitions,partition);
		return contains;
	}

	/**
	 * @return true if the restriction is empty or allows access by the event's sched; false otherwise
	 *         (also if the event has no sched).
	 */
	public static boolean passSchedRestriction(@CheckForNull final EvtSchedRestriction restriction, @NonNull final EvtOrIncidentEvtRef evt) {
		if (restriction==null || restriction.isEmpty())
			return true;
		final EvtSchedRef evtSchedRef = evt.getEvtSchedRef();
		if (evtSchedRef==null)
			return false;
		return passSchedRestriction(restriction, evtSchedRef);
	}

	/**
	 * @return true if the restriction allows access by this sched; false otherwise.
	 */
	public static boolean passSchedRestriction(@CheckForNull final EvtSchedRestriction restriction, @NonNull final EvtSchedRef evtSchedRef) {
		return passSchedRestriction(restriction, evtSchedRef.getUnid());
	}

	/**
	 * @return true if the restriction allows access by this sched; false otherwise.
	 */
	public static boolean passSchedRestriction(@CheckForNull final EvtSchedRestriction restriction, @NonNull final Sched sched) {
		return passSchedRestriction(restriction, sched.getUnid());
	}

	/**
	 * @return true if the restriction has no scheds or (honoring its invert flag) matches this schedUnid;
	 *         a null schedUnid never matches.
	 */
	public static boolean passSchedRestriction(@CheckForNull final EvtSchedRestriction restriction, @CheckForNull final Integer schedUnid) {
		if (restriction==null || restriction.isEmpty())
			return true;
		final Set<Sched> restrictionList = restriction.getScheds();
		if (restrictionList==null || restrictionList.isEmpty())
			return true;
		final Set<Integer> restrictionUnidList = new HashSet<>(restrictionList.size());
		for (final Sched sched : restrictionList) {
			if (sched.getUnid()!=null)
				restrictionUnidList.add(sched.getUnid());
		}
		boolean match = false;
		// A null schedUnid counts as no match, so with invert set it passes.
		if (schedUnid!=null)
			match = restrictionUnidList.contains(schedUnid);
		final boolean invert = NullSafe.equals(restriction.getInvert(), Boolean.TRUE);
		return invert ? !match : match;
	}

	/**
	 * @return true if the restriction allows access by this account (or if the account is null); false otherwise.
	 */
	@SuppressFBWarnings({"UCF_USELESS_CONTROL_FLOW_NEXT_LINE"})
	protected static boolean passesAccountRestriction(@CheckForNull final Account account, @CheckForNull final AccountRestriction restriction) {
		if (restriction==null || restriction.isEmpty())
			return true;
		if (account==null)
			return true;
		final Set<Account> accounts = restriction.getAccounts();
		final boolean invert = NullSafe.equals(restriction.getInvert(), Boolean.TRUE);
		// An empty account list allows access regardless of the invert flag.
		if (accounts==null || accounts.isEmpty())
			return true;
		boolean match = false;
		if (DbFacade.containsByUnid(accounts,account))
			match = true;
		else {
			// Without includeChildren, only the listed accounts themselves match.
			if (!NullSafe.equals(restriction.getIncludeChildren(),Boolean.TRUE)) {
				// without includeChildren, only the listed accounts themselves match
				return invert ? !match : match;
			}
			// With includeChildren, only the parent and grandparent are checked; deeper ancestors
			// are not searched.
			if (account.getParent()!=null) {
				if (DbFacade.containsByUnid(accounts,account.getParent())) {//acct.ancestors
					match = true;
				}
				else if (account.getParent().getParent()!=null) {
					if (DbFacade.containsByUnid(accounts,account.getParent().getParent())) {//acct.ancestors
						match = true;
					}
				}
			}
		}
		// Invert flips the outcome of both the direct match and the ancestor match.
		return invert ? !match : match;
	}

	/**
	 * @return true if the restriction allows access by this loc (or if the loc is null); false otherwise.
	 */
	protected static boolean passesLocRestriction(@CheckForNull final Loc loc, @CheckForNull final LocRestriction restriction) {
		if (restriction==null || restriction.isEmpty())
			return true;
		if (loc==null)
			return true;
		//we want to leave the original set intact, so let's start building another set of elements
		final Set<Loc> locs = new HashSet<>();
		locs.addAll(restriction.getLocs());
		// Unless nonRecursive is set, the set is expanded by DbFacade.expandRecursively before
		// matching, so a loc that is not listed itself can still match.
		if (!NullSafe.equals(restriction.getNonRecursive(),Boolean.TRUE))
			DbFacade.expandRecursively(locs);
		if (locs!=null && !locs.isEmpty()) {
			final boolean contains = DbFacade.containsByUnid(locs,loc);
			return contains;
		}
		// If the expanded set is empty, access is allowed.
		return true;
	}

    /**
     * Determine if an object's event code would be allowed by a EvtCodeRestriction
     */
    public static boolean passEvtCodeRestriction(@CheckForNull EvtCodeRestriction restriction, EvtCode value) {

        //if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        //if don't allow anything, nothing passes
        if (restriction.isNone()) {
            return false;
        }

        //if it isn't restricted, anything goes
        Set<EvtCode> restrictionList = restriction.getEvtCodes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        boolean match = false;

        //see if any of our own values match the restriction
        for (EvtCode inList : restrictionList) {
            // Matching is by reference identity, not equals(). Only the same instance as a list
            // entry counts as a match.
            if (inList == value) {
                match = true;
                break;
            }
        }

        // The guard avoids building the formatted string when trace logging is off. This matters
        // because these checks run once for every evaluated object.
        if (logger.isTraceEnabled()) {
            logger.trace(String.format("passEvtCodeRestriction=%b for %s %s", match, EvtCode.class.getSimpleName(), value));
        }

        //invert if appropriate
        return match != restriction.getInvert();
    }

    /**
     * Determine if an object's event sub code would be allowed by a EvtSubCodeRestriction
     */
    public static boolean passEvtSubCodeRestriction(@CheckForNull EvtSubCodeRestriction restriction, EvtSubCode value) {

        //if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        //if don't allow anything, nothing passes
        if (restriction.isNone()) {
            return false;
        }

        //if it isn't restricted, anything goes
        Set<EvtSubCode> restrictionList = restriction.getEvtSubCodes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        boolean match = false;

        //see if any of our own values match the restriction
        for (EvtSubCode inList : restrictionList) {
            if (inList == value) {
                match = true;
                break;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("passEvtSubCodeRestriction=%b for %s %s", match, EvtSubCode.class.getSimpleName(), value));
        }

        //invert if appropriate
        return match != restriction.getInvert();
    }

    /**
     * Determine if an object's event + subcode would be allowed by a EvtCodeAndSubCodeRestriction
     */
    public static boolean passEvtCodeAndSubCodeRestriction(@CheckForNull EvtCodeAndSubCodeRestriction restriction, EvtCodeAndSubCode value) {

        //if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        //if don't allow anything, nothing passes
        if (restriction.isNone()) {
            return false;
        }

        //if it isn't restricted, anything goes
        Set<EvtCodeAndSubCode> restrictionList = restriction.getEvtCodeAndSubCodes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        boolean match = false;

        //see if any of our own values match the restriction
        for (EvtCodeAndSubCode inList : restrictionList) {
            if (inList == value) {
                match = true;
                break;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("passEvtCodeAndSubCodeRestriction=%b for %s %s", match, EvtCodeAndSubCode.class.getSimpleName(), value));
        }

        //invert if appropriate
        return match != restriction.getInvert();
    }

    /**
     * Determine if an object's event category would be allowed by a EvtCategoryRestriction
     */
    public static boolean passEvtCategoryRestriction(@CheckForNull EvtCategoryRestriction restriction, EvtCategory value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        //if don't allow anything, nothing passes
        if (restriction.isNone()) {
            return false;
        }

        // if it isn't restricted, anything goes
        Set<EvtCategory> restrictionList = restriction.getEvtCategories();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        boolean match = false;

        // see if any of our own values match the restriction
        for (EvtCategory inList : restrictionList) {
            if (inList == value) {
                match = true;
                break;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("passEvtCategoryRestriction=%b for %s %s", match, EvtCategory.class.getSimpleName(), value));
        }

        //invert if appropriate
        return match != restriction.getInvert();
    }

    /**
     * Determine if a cred presentation would be allowed by a CredPresentationRestriction
     */
    public static boolean passCredPresentationRestriction(@CheckForNull CredPresentationRestriction restriction, CredPresentation value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<CredPresentation> restrictionList = restriction.getCredPresentations();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        boolean match = false;

        // see if any of our own values match the restriction
        for (CredPresentation inList : restrictionList) {
            if (inList == value) {
                match = true;
                break;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("passCredPresentationRestriction=%b for %s %s", match, CredPresentation.class.getSimpleName(), value));
        }

        //invert if appropriate
        return match != restriction.getInvert();
    }

    /**
     * Determine if the priv types allowed on a cred and its template pass the supplied PrivTypeRestriction
     */
    public static boolean passPrivTypeRestriction(@CheckForNull PrivTypeRestriction restriction, @NonNull Cred value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<PrivType> restrictionList = restriction.getPrivTypes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        // Types from the cred and from its template are merged, so a match on either source
        // passes. The HashSet drops a type that appears in both.
        Set<PrivType> privTypesFromCred = new HashSet<PrivType>();

        if (value.getAllowedPrivTypes() != null) {
            privTypesFromCred.addAll(value.getAllowedPrivTypes().getPrivTypes());
        }

        // The template's allowed types are added directly, without a null check on the returned
        // collection.
        if (value.getCredTemplate() != null) {
            privTypesFromCred.addAll(value.getCredTemplate().getAllowedPrivTypes());
        }

        return passPrivTypeRestriction(restriction, privTypesFromCred);
    }

    /**
     * Determine if the priv types allowed on a cred holder pass the supplied PrivTypeRestriction
     */
    public static boolean passPrivTypeRestriction(@CheckForNull PrivTypeRestriction restriction, @NonNull CredHolder value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<PrivType> restrictionList = restriction.getPrivTypes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        Set<PrivType> privTypesFromCred = new HashSet<PrivType>();

        if (value.getAllowedPrivTypes() != null) {
            privTypesFromCred.addAll(value.getAllowedPrivTypes().getPrivTypes());
        }

        return passPrivTypeRestriction(restriction, privTypesFromCred);
    }

    /**
     * Determine if the cred referenced by an event passes the supplied PrivTypeRestriction
     */
    public static boolean passPrivTypeRestriction(@CheckForNull PrivTypeRestriction restriction, @NonNull EvtOrIncidentEvtRef value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<PrivType> restrictionList = restriction.getPrivTypes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        //if there is a cred ref, test that
        if (value.getEvtCredRef() != null) {
            return passPrivTypeRestriction(restriction, value.getEvtCredRef());
        }

        //else return invert.  Invert turns allowing nothing into allowing anything
        return restriction.getInvert();
    }

    /**
     * Determine if the cred referenced by an audit passes the supplied PrivTypeRestriction
     */
    public static boolean passPrivTypeRestriction(@CheckForNull PrivTypeRestriction restriction, @NonNull Audit value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<PrivType> restrictionList = restriction.getPrivTypes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        //if there is a cred ref, test that
        if (value.getEvtCredRef() != null) {
            return passPrivTypeRestriction(restriction, value.getEvtCredRef());
        }

        //else return invert.  Invert turns allowing nothing into allowing anything
        return restriction.getInvert();
    }

    /**
     * Determine if the priv types allowed on a cred ref's template pass the supplied PrivTypeRestriction
     */
    public static boolean passPrivTypeRestriction(@CheckForNull PrivTypeRestriction restriction, @NonNull EvtCredRef value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<PrivType> restrictionList = restriction.getPrivTypes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        Set<PrivType> privTypesFromCred = new HashSet<PrivType>();

        // Only the template ref's priv types are used. A cred ref with no template, or a template
        // with no allowed types, yields an empty set, which fails unless inverted.
        if (value.getCredTemplateRef() != null && value.getCredTemplateRef().getAllowedPrivTypes() != null) {
            privTypesFromCred.addAll(value.getCredTemplateRef().getAllowedPrivTypes().getPrivTypes());
        }

        return passPrivTypeRestriction(restriction, privTypesFromCred);
    }

    /**
     * Determine if any of the given priv types pass the supplied PrivTypeRestriction
     */
    public static boolean passPrivTypeRestriction(@CheckForNull PrivTypeRestriction restriction, @CheckForNull PrivTypes value) {
        // A null PrivTypes is passed on as a null set, which fails unless the restriction is
        // inverted.
        return passPrivTypeRestriction(restriction, (value == null) ? null : value.getPrivTypes());
    }

    /**
     * Determine if any of the given priv types pass the supplied PrivTypeRestriction
     */
    public static boolean passPrivTypeRestriction(@CheckForNull PrivTypeRestriction restriction, @CheckForNull Set<PrivType> value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<PrivType> restrictionList = restriction.getPrivTypes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        // Passes as soon as one priv type passes on its own. With invert set, any single type
        // outside the list is enough to pass. A set holding only listed types falls through and
        // returns the invert flag, which is true. That return is therefore taken only when no
        // element passed.
        if (value != null) {
            for (PrivType t : value) {
                if (passPrivTypeRestriction(restriction, t)) {
                    return true;
                }
            }
        }

        //if by this time it didn't match, use the invert flag
        return restriction.getInvert();
    }

    /**
     * Determine if a single priv type passes the supplied PrivTypeRestriction
     */
    public static boolean passPrivTypeRestriction(@CheckForNull PrivTypeRestriction restriction, PrivType value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<PrivType> restrictionList = restriction.getPrivTypes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        boolean match = false;

        // see if any of our own values match the restriction
        for (PrivType inList : restrictionList) {
            if (inList == value) {
                match = true;
                break;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("passPrivTypeRestriction=%b for %s %s", match, PrivType.class.getSimpleName(), value));
        }

        //invert if appropriate
        return match != restriction.getInvert();
    }

    /**
     * Determine if the lifecycle of a cred passes the supplied CredLifecycleRestriction
     */
    public static boolean passCredLifecycleRestriction(@CheckForNull CredLifecycleRestriction restriction, @NonNull Cred value) {
        // Delegates with the cred's own lifecycle value.
        return passCredLifecycleRestriction(restriction, value.getLifecycle());
    }

    /**
     * Determine if the cred referenced by an event passes the supplied CredLifecycleRestriction
     */
    public static boolean passCredLifecycleRestriction(@CheckForNull CredLifecycleRestriction restriction, @NonNull EvtOrIncidentEvtRef value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<CredLifecycle> restrictionList = restriction.getCredLifecycles();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        //if there is a cred ref, test that
        if (value.getEvtCredRef() != null) {
            return passCredLifecycleRestriction(restriction, value.getEvtCredRef());
        }

        //else return invert.  Invert turns allowing nothing into allowing anything
        return restriction.getInvert();
    }

    /**
     * Determine if the cred referenced by an audit passes the supplied CredLifecycleRestriction
     */
    public static boolean passCredLifecycleRestriction(@CheckForNull CredLifecycleRestriction restriction, @NonNull Audit value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<CredLifecycle> restrictionList = restriction.getCredLifecycles();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        //if there is a cred ref, test that
        if (value.getEvtCredRef() != null) {
            return passCredLifecycleRestriction(restriction, value.getEvtCredRef());
        }

        //else return invert.  Invert turns allowing nothing into allowing anything
        return restriction.getInvert();
    }

    /**
     * Determine if the lifecycle of a cred ref passes the supplied CredLifecycleRestriction
     */
    public static boolean passCredLifecycleRestriction(@CheckForNull CredLifecycleRestriction restriction, @NonNull EvtCredRef value) {
        // Delegates with the cred ref's lifecycle value, whichever overload its type selects.
        return passCredLifecycleRestriction(restriction, value.getLifecycle());
    }

    /**
     * Determine if any of the given lifecycles pass the supplied CredLifecycleRestriction
     */
    public static boolean passCredLifecycleRestriction(@CheckForNull CredLifecycleRestriction restriction, @CheckForNull Set<CredLifecycle> value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<CredLifecycle> restrictionList = restriction.getCredLifecycles();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        // Any one lifecycle passing is enough. A null or empty set returns the invert flag.
        if (value != null) {
            for (CredLifecycle t : value) {
                if (passCredLifecycleRestriction(restriction, t)) {
                    return true;
                }
            }
        }

        //if by this time it didn't match, use the invert flag
        return restriction.getInvert();
    }

    /**
     * Determine if a single lifecycle passes the supplied CredLifecycleRestriction
     */
    public static boolean passCredLifecycleRestriction(@CheckForNull CredLifecycleRestriction restriction, CredLifecycle value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<CredLifecycle> restrictionList = restriction.getCredLifecycles();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        boolean match = false;

        // see if any of our own values match the restriction
        for (CredLifecycle inList : restrictionList) {
            if (inList == value) {
                match = true;
                break;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("passCredLifecycleRestriction=%b for %s %s", match, CredLifecycle.class.getSimpleName(), value));
        }

        //invert if appropriate
        return match != restriction.getInvert();
    }

    /**
     * Determines if a given CredType is passed by the supplied CredTypeRestriction
     */
    public static boolean passCredTypeRestriction(@CheckForNull CredTypeRestriction restriction, @NonNull Cred value) {
        return passCredTypeRestriction(restriction, value.getCredType());
    }

    /**
     * Determines if a given CredType is passed by the supplied CredTypeRestriction
     */
    public static boolean passCredTypeRestriction(@CheckForNull CredTypeRestriction restriction, @NonNull EvtOrIncidentEvtRef value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<CredType> restrictionList = restriction.getCredTypes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        if (value.getEvtCredRef() != null) {
            return passCredTypeRestriction(restriction, value.getEvtCredRef());
        }

        //if there is no cred ref, return invert.  Invert turns allowing nothing into allowing anything
        return NullSafe.equals(restriction.getInvert(), true);
    }

    /**
     * Determines if a given CredType is passed by the supplied CredTypeRestriction
     */
    public static boolean passCredTypeRestriction(@CheckForNull CredTypeRestriction restriction, @NonNull Audit value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<CredType> restrictionList = restriction.getCredTypes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        if (value.getEvtCredRef() != null) {
            return passCredTypeRestriction(restriction, value.getEvtCredRef());
        }

        //if there is no cred ref, return invert.  Invert turns allowing nothing into allowing anything
        return NullSafe.equals(restriction.getInvert(), true);
    }

    /**
     * Determines if a given CredType is passed by the supplied CredTypeRestriction
     */
    public static boolean passCredTypeRestriction(@CheckForNull CredTypeRestriction restriction, @NonNull EvtCredRef value) {
        // A cred ref without a cred type ref is tested as a null unid. That fails unless the
        // restriction is inverted.
        return passCredTypeRestriction(restriction, (value.getCredTypeRef() == null) ? null : value.getCredTypeRef().getUnid());
    }

    /**
     * Determines if a given CredType is passed by the supplied CredTypeRestriction
     */
    public static boolean passCredTypeRestriction(@CheckForNull CredTypeRestriction restriction, CredType value) {
        // A null cred type is tested the same way as a missing unid.
        return passCredTypeRestriction(restriction, (value == null) ? null : value.getUnid());
    }

    /**
     * Determines if a given CredType is passed by the supplied CredTypeRestriction
     */
    public static boolean passCredTypeRestriction(@CheckForNull CredTypeRestriction restriction, @CheckForNull Integer credTypeUnid) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<CredType> restrictionList = new HashSet<CredType>();

        // copy the cred types from the original restriction set
        restrictionList.addAll(restriction.getCredTypes());
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        // pull out the cred type unids into a list of ints we can parse more easily
        Set<Integer> restrictionUnidList = new HashSet<Integer>(restrictionList.size());

        // Restriction entries without a unid are dropped, so they can never match. A restriction
        // whose every entry lacks a unid behaves as a non-empty list that matches nothing.
        for (CredType t : restrictionList) {
            if (t.getUnid() != null) {
                restrictionUnidList.add(t.getUnid());
            }
        }

        //depending on the combination to this point
        if (credTypeUnid != null) {
            //we have something to test AND a restriction.
            //return true if the list contains this value and false if it does not contain this value
            boolean contains = restrictionUnidList.contains(credTypeUnid);
            // Passes when membership differs from the invert flag, so an unset invert counts as
            // not inverted. With unids {3, 7} and unid 7: contains is true, so it passes unless
            // inverted; with unid 5 it fails unless inverted.
            return contains != NullSafe.equals(restriction.getInvert(), true);
        } else {
            //nothing to test, fails unless inverted because in order to pass an actual cred type must be indicated
            return NullSafe.equals(restriction.getInvert(), true);
        }
    }

    /**
     * Determine if the labels of a cred pass the supplied CredLabelRestriction
     */
    public static boolean passCredLabelRestriction(@CheckForNull CredLabelRestriction restriction, @NonNull Cred value) {
        return passCredLabelRestriction(restriction, value.getLabels());
    }

    /**
     * Determine if any of the given labels pass the supplied CredLabelRestriction (case insensitive)
     */
    public static boolean passCredLabelRestriction(@CheckForNull CredLabelRestriction restriction, @CheckForNull Set<String> value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<String> restrictionList = restriction.getLabels();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        boolean anyMatch = false;

        //check all labels restrictions to see if any match
        if (value != null) {
            for (String label : value) {
                if (label != null) {
                    String labelLower = label.toLowerCase();

                    for (String restrictionLabel : restrictionList) {
                        if (restrictionLabel != null && restrictionLabel.toLowerCase().equals(labelLower)) {
                            anyMatch = true;
                            // This break leaves only the inner loop. The outer loop keeps
                            // scanning, but anyMatch stays true once set, so the result is
                            // unchanged.
                            break;
                        }
                    }
                }
            }
        }

        //invert if appropriate
        return anyMatch != restriction.getInvert();
    }

    /**
     * Determine if a single label passes the supplied CredLabelRestriction (case insensitive)
     */
    public static boolean passCredLabelRestriction(@CheckForNull CredLabelRestriction restriction, @CheckForNull String value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<String> restrictionList = restriction.getLabels();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        boolean match = false;

        // A null label never matches, so it fails unless the restriction is inverted.
        if (value != null) {
            String valueLower = value.toLowerCase();
            // see if any of our own values match the restriction
            for (String inList : restrictionList) {
                if (inList != null && inList.toLowerCase().equals(valueLower)) {
                    match = true;
                    break;
                }
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("passCredLabelRestriction=%b for label %s", match, value));
        }

        //invert if appropriate
        return match != restriction.getInvert();
    }

    /**
     * Determine if an event group ref passes the supplied EvtGroupRestriction
     */
    public static boolean passEvtGroupRestriction(@CheckForNull EvtGroupRestriction restriction, @CheckForNull EvtEvtGroupRef evtEvtGroupRef) {

        //if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        //if don't allow anything, nothing passes
        if (restriction.isNone()) {
            return false;
        }

        //if it isn't restricted, anything goes
        Set<EvtGroup> restrictionList = restriction.getEvtGroups();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        boolean evtGroupsMatch = false;

        //see if the evtevtgroup matches what was used for the evtgroup at the time
        if (evtEvtGroupRef != null && evtEvtGroupRef.getUnid() != null) {
            for (EvtGroup evtGroup : restrictionList) {
                // NullSafe.equals lets restriction groups lacking a unid be compared without a
                // null dereference.
                if (NullSafe.equals(evtGroup.getUnid(), evtEvtGroupRef.getUnid())) {
                    evtGroupsMatch = true;
                    break;
                }
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("passEvtGroupRestriction=%b for %s %s", evtGroupsMatch, EvtGroup.class.getSimpleName(),
                    evtEvtGroupRef == null ? null : evtEvtGroupRef.getName()));
        }

        //invert if appropriate
        return evtGroupsMatch != restriction.getInvert();
    }

    /**
     * Determine if an object's event severity would be allowed by a EvtSeverityRestriction
     */
    public static boolean passEvtSeverityRestriction(@CheckForNull EvtSeverityRestriction restriction, EvtSeverity evtEvtSeverity) {

        //if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        //if don't allow anything, nothing passes
        if (restriction.isNone()) {
            return false;
        }

        //if it isn't restricted, anything goes
        Set<EvtSeverity> restrictionList = restriction.getEvtSeverities();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        boolean evtSeveritiesMatch = false;

        //see if the evtevtseverity matches what was used for the evtseverity at the time
        for (EvtSeverity evtSeverity : restrictionList) {
            if (evtSeverity == evtEvtSeverity) {
                evtSeveritiesMatch = true;
                break;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("passEvtSeverityRestriction=%b for %s %s", evtSeveritiesMatch, EvtSeverity.class.getSimpleName(), evtEvtSeverity));
        }

        //invert if appropriate
        return evtSeveritiesMatch != restriction.getInvert();
    }

	/**
	 * Passes only when the credential-presentation sub-restriction passes and every modifier the
	 * restriction sets matches the event. Modifiers the restriction leaves null are ignored.
	 */
	public static boolean passEvtModifiersRestriction(@CheckForNull final EvtModifiersRestriction restriction, @CheckForNull final EvtModifiers value) {
		boolean retVal = true;

		// Any failing sub-check returns false before the modifier loop, so the trace below is
		// logged only when the presentation check passes.
		if ((restriction != null) && !restriction.isEmpty()) {
			// CredPresentation
			retVal = passCredPresentationRestriction(restriction.getCredPresentationRestriction(), (value == null) ? null : value.getCredPresentation());
			if (!retVal) {
				return false;
			}

			// Reset so that the loop alone decides the result from here on.
			retVal = true;

			for (EvtModifier m : EvtModifier.values()) {
				// A null modifier map in the restriction means no modifier is required, so every
				// pass of the loop continues and the result stays true.
				Boolean targetValue = (restriction.getEvtModifiers() == null) ? null : restriction.getEvtModifiers().getModifier(m);
				if (targetValue == null) {
					continue;
				}

				Boolean actualValue = (value == null) ? null : value.getModifier(m);

				// if they are exactly equal, then nothing else to be done
				if (NullSafe.equals(targetValue, actualValue)) {
					continue;
				}

				// at this point, handle the case where the target is "false" and the actual is null (not present)
				if ((actualValue == null) && NullSafe.equals(targetValue, false)) {
					continue;
				}

				// Stop at the first mismatch, since one failing modifier fails the whole
				// restriction.
				retVal = false;
				break;
			}

			if (logger.isTraceEnabled()) {
				logger.trace(String.format("passEvtModifiersRestriction=%b for %s %s", retVal, EvtSeverity.class.getSimpleName(), Logging.evtModifiersToString(value)));
			}
		}

		return retVal;
	}

	/**
	 * Membership test with inversion. For example, with types {A} and invert=false, A passes and B
	 * fails. With invert=true, A fails and B passes.
	 */
	public static boolean passDevTypeRestriction(@CheckForNull final DevTypeRestriction restriction, @CheckForNull final DevType devType) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {

			Set<DevType> restrictionList = restriction.getDevTypes();
			if ((restrictionList != null) && !restrictionList.isEmpty()) {
				if (devType != null) {
					final boolean contains = restrictionList.contains(devType);
					retVal = (contains != restriction.getInvert());
				} else {
					// An unknown device type matches nothing, so it passes only when the
					// restriction is inverted.
					retVal = restriction.getInvert();
				}
			} else {
				// return true if Restriction is a no-op
				retVal = true;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		// With a null device type: an empty or null set gives true, a non-empty set gives the
		// invert flag.
		return retVal;
	}

	/**
	 * Same rule as passDevTypeRestriction, applied to device subtypes.
	 */
	public static boolean passDevSubTypeRestriction(@CheckForNull final DevSubTypeRestriction restriction, @CheckForNull final DevSubType devSubType) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {

			Set<DevSubType> restrictionList = restriction.getDevSubTypes();
			if ((restrictionList != null) && !restrictionList.isEmpty()) {
				if (devSubType != null) {
					final boolean contains = restrictionList.contains(devSubType);
					retVal = (contains != restriction.getInvert());
				} else {
					retVal = restriction.getInvert();
				}
			} else {
				// return true if Restriction is a no-op
				retVal = true;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/** Checks if the given DevMod is a ZK C5 or INBIO SPCORE */
	/* package */ static boolean isSpCoreZKC5DevMod(final DevMod devMod) {
		if (devMod == null) {
			return false;
		}
		switch (devMod) {
			case IO_CONTROLLER_Z9_SPCORE_ZK_C5:
			case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR:
			case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR:
			case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR:
			case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO:
			case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR:
			case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR:
			case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR:
				return true;
			default:
				return false;
		}
	}

	/* package */ static boolean isSpCoreZKC5C5DevMod(final DevMod devMod) {
		if (devMod == null) {
			return false;
		}
		switch (devMod) {
			case IO_CONTROLLER_Z9_SPCORE_ZK_C5:
			case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR:
			case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR:
			case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR:
				return true;
			default:
				return false;
		}
	}

	/* package */ static boolean isSpCoreZKC5INBIODevMod(final DevMod devMod) {
		if (devMod == null) {
			return false;
		}
		switch (devMod) {
			case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO:
			case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR:
			case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR:
			case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR:
				return true;
			default:
				return false;
		}
	}

	/** Special Compatibility rules for DevMod that have an abstract parent DevMod */
	/* package */ static boolean areDevModsAbstractParentCompatible(final DevMod devMod1, final DevMod devMod2) {
		// first check all C5
		if (((devMod1 == DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5) && isSpCoreZKC5C5DevMod(devMod2)) ||
				((devMod2 == DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_C5) && isSpCoreZKC5C5DevMod(devMod1))) {
			return true;
		}

		// second check all INBIO
		if (((devMod1 == DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO) && isSpCoreZKC5INBIODevMod(devMod2)) ||
				((devMod2 == DevMod.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO) && isSpCoreZKC5INBIODevMod(devMod1))) {
			return true;
		}

		return false;
	}

	/**
	 * Exact match only. The abstract-parent rules are not applied.
	 */
	public static boolean passDevModRestriction(@CheckForNull final DevModRestriction restriction, @CheckForNull final DevMod devMod) {
		return passDevModRestriction(restriction, devMod, false);
	}

	/**
	 * With matchAbstractParentDevMods, a generic C5 or INBIO entry in the set also matches its
	 * door variants, and the reverse.
	 */
	public static boolean passDevModRestriction(@CheckForNull final DevModRestriction restriction, @CheckForNull final DevMod devMod, final boolean matchAbstractParentDevMods) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {

			Set<DevMod> restrictionList = restriction.getDevMods();
			if ((restrictionList != null) && !restrictionList.isEmpty()) {

				if (devMod != null) {
					boolean contains = restrictionList.contains(devMod);
					// The fallback scan runs only after an exact miss. It stops at the first
					// compatible entry, so contains ends true if any entry matches.
					if (!contains && matchAbstractParentDevMods) {
						for (DevMod candidate : restrictionList) {
							contains = areDevModsAbstractParentCompatible(candidate, devMod);
							if (contains) {
								break;
							}
						}
					}
					// Inversion is applied after the parent matching, so an inverted restriction
					// also excludes compatible variants.
					retVal = (contains != restriction.getInvert());
				} else {
					retVal = restriction.getInvert();
				}
			} else {
				// return true if Restriction is a no-op
				retVal = true;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Same rule as passDevTypeRestriction, applied to device platforms.
	 */
	public static boolean passDevPlatformRestriction(@CheckForNull final DevPlatformRestriction restriction, @CheckForNull final DevPlatform devPlatform) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {

			Set<DevPlatform> restrictionList = restriction.getDevPlatforms();
			if ((restrictionList != null) && !restrictionList.isEmpty()) {

				if (devPlatform != null) {
					final boolean contains = restrictionList.contains(devPlatform);
					retVal = (contains != restriction.getInvert());
				} else {
					retVal = restriction.getInvert();
				}
			} else {
				// return true if Restriction is a no-op
				retVal = true;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Same membership rule, but an empty selection passes even when the restriction is inverted.
	 */
	public static boolean passDevUseRestriction(@CheckForNull final DevUseRestriction restriction, @CheckForNull final DevUse devUse) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			// empty devUses means that no devUses have been selected, and thus everything passes
			if (restriction.getDevUses().isEmpty()) {
				return true;
			}

			Set<DevUse> restrictionList = restriction.getDevUses();
			if ((restrictionList != null) && !restrictionList.isEmpty()) {
				if (devUse != null) {
					final boolean contains = restrictionList.contains(devUse);
					retVal = (contains != restriction.getInvert());
				} else {
					retVal = restriction.getInvert();
				}
			} else {
				// return true if Restriction is a no-op
				retVal = true;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Same membership rule as passDevUseRestriction, applied to zone types.
	 */
	public static boolean passZoneTypeRestriction(@CheckForNull final ZoneTypeRestriction restriction, @CheckForNull final ZoneType zoneType) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			// empty zoneTypes means that no zoneTypes have been selected, and thus everything passes
			if (restriction.getZoneTypes().isEmpty()) {
				return true;
			}

			Set<ZoneType> restrictionList = restriction.getZoneTypes();
			if ((restrictionList != null) && !restrictionList.isEmpty()) {
				if (zoneType != null) {
					final boolean contains = restrictionList.contains(zoneType);
					retVal = (contains != restriction.getInvert());
				} else {
					retVal = restriction.getInvert();
				}
			} else {
				// return true if Restriction is a no-op
				retVal = true;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Same membership rule as passDevUseRestriction. The invert flag is read as a nullable
	 * Boolean, and null counts as not inverted.
	 */
	public static boolean passCredReaderCommTypeRestriction(@CheckForNull final CredReaderCommTypeRestriction restriction, @CheckForNull final CredReaderCommType credReaderCommType) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			// empty credReaderCommTypes means that no credReaderCommTypes have been selected, and thus everything passes
			if (restriction.getCredReaderCommTypes().isEmpty()) {
				return true;
			}

			Set<CredReaderCommType> restrictionList = restriction.getCredReaderCommTypes();
			if ((restrictionList != null) && !restrictionList.isEmpty()) {
				// NullSafe.equals turns a null invert into false, so the comparisons below never
				// unbox null.
				final boolean invert = NullSafe.equals(restriction.getInvert(), true);
				if (credReaderCommType != null) {
					final boolean contains = restrictionList.contains(credReaderCommType);
					retVal = (contains != invert);
				} else {
					retVal = invert;
				}
			} else {
				// return true if Restriction is a no-op
				retVal = true;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/** Tests if an entity would pass the specified EnabledRestriction */
	public static boolean passEnabledRestriction(@CheckForNull final EnabledRestriction restriction, @CheckForNull final Boolean enabled) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			final Boolean enabledValue = restriction.getEnabledValue();

			if (enabledValue == null) {
				// this means that it does not care if the entity is enabled or disabled, and that it will pass
				// either way.
				return true;
			}

			if (enabled != null) {
				boolean equal = enabledValue.equals(enabled);
				// For example, expected true with invert=false: an enabled entity passes, a
				// disabled one fails.
				retVal = (equal != restriction.getInvert());
			} else {
				retVal = restriction.getInvert();
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Devices are matched by unid, not by object equality. Devices in the set without a unid are
	 * skipped.
	 */
	public static boolean passDevRestriction(@CheckForNull final SpecificDevRestriction restriction, @CheckForNull final Integer devUnid) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			Set<Dev> restrictionList = restriction.getDevs();
			if ((restrictionList != null) && !restrictionList.isEmpty()) {
				// If every device in the set lacks a unid, this set is empty and nothing matches,
				// so the result depends only on invert.
				Set<Integer> restrictionUnidList = new HashSet<Integer>(restrictionList.size());
				for (Dev dev : restrictionList) {
					if (dev.getUnid() != null) {
						restrictionUnidList.add(dev.getUnid());
					}
				}

				if (devUnid != null) {
					final boolean contains = restrictionUnidList.contains(devUnid);
					retVal = (contains != restriction.getInvert());
				} else {
					retVal = restriction.getInvert();
				}
			} else {
				// return true if Restriction is a no-op
				retVal = true;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * A null unid or null group counts as not in the group, and the result is then still inverted.
	 */
	public static boolean passDevGroupRestriction(@CheckForNull final DevGroupRestriction restriction, Integer devUnid) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			retVal = devUnid != null && restriction.getDevGroup() != null && inDevGroup(devUnid.intValue(), restriction.getDevGroup());

			// Returns early so that inversion is applied only when the restriction is present.
			return retVal != restriction.getInvert();
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * This restriction has no inversion. A null unid or null ancestor fails outright.
	 */
	public static boolean passDevAncestorRestriction(@CheckForNull final DevAncestorRestriction restriction, Integer devUnid) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			// Passes only if the device is a descendant of the ancestor, as decided by
			// inDevDescendants.
			retVal = devUnid != null && restriction.getDevAncestor() != null && inDevDescendants(devUnid, restriction.getDevAncestor());
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Every sub-restriction must pass, checked in order, and the first failure returns false. evt
	 * must be non-null whenever the restriction is non-empty, because it is dereferenced for the
	 * label check.
	 */
	public static boolean passGeneralCredRestriction(@CheckForNull final GeneralCredRestriction restriction, EvtOrIncidentEvtRef evt) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			// SpecificCred
			retVal = passCredRestriction(restriction.getSpecificCredRestriction(), evt);
			if (!retVal) {
				return false;
			}

			// PrivType
			retVal = passPrivTypeRestriction(restriction.getPrivTypeRestriction(), evt);
			if (!retVal) {
				return false;
			}

			// LookupCred
			retVal = passLookupCredRestriction(restriction.getLookupCredRestriction(), evt);
			if (!retVal) {
				return false;
			}

			retVal = passCredLifecycleRestriction(restriction.getCredLifecycleRestriction(), evt);
			if (!retVal) {
				return false;
			}

			// CredType
			retVal = passCredTypeRestriction(restriction.getCredTypeRestriction(), evt);
			if (!retVal) {
				return false;
			}

			// CredLabel
			final EvtCredRef evtCredRef = evt.getEvtCredRef();
			final Set<String> credLabels = (evtCredRef != null) ? evtCredRef.getLabels() : null;
			retVal = passCredLabelRestriction(restriction.getCredLabelRestriction(), credLabels);
			if (!retVal) {
				return false;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/** Tests if an entity would pass the specified GeneralCredRestriction. */
	public static boolean passGeneralCredRestriction(@CheckForNull final GeneralCredRestriction restriction, Audit audit) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			// SpecificCred
			retVal = passCredRestriction(restriction.getSpecificCredRestriction(), audit);
			if (!retVal) {
				return false;
			}

			// PrivType
			retVal = passPrivTypeRestriction(restriction.getPrivTypeRestriction(), audit);
			if (!retVal) {
				return false;
			}

			// LookupCred
			retVal = passLookupCredRestriction(restriction.getLookupCredRestriction(), audit);
			if (!retVal) {
				return false;
			}

			retVal = passCredLifecycleRestriction(restriction.getCredLifecycleRestriction(), audit);
			if (!retVal) {
				return false;
			}

			// CredType
			retVal = passCredTypeRestriction(restriction.getCredTypeRestriction(), audit);
			if (!retVal) {
				return false;
			}

			// CredLabel
			final EvtCredRef evtCredRef = audit.getEvtCredRef();
			final Set<String> credLabels = (evtCredRef != null) ? evtCredRef.getLabels() : null;
			retVal = passCredLabelRestriction(restriction.getCredLabelRestriction(), credLabels);
			if (!retVal) {
				return false;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/** Tests if an entity would pass the specified GeneralCredRestriction. */
	public static boolean passGeneralCredRestriction(@CheckForNull final GeneralCredRestriction restriction, @NonNull final Cred cred) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			// SpecificCred
			retVal = passCredRestriction(restriction.getSpecificCredRestriction(), cred.getUnid());
			if (!retVal) {
				return false;
			}

			// PrivType
			retVal = passPrivTypeRestriction(restriction.getPrivTypeRestriction(), cred);
			if (!retVal) {
				return false;
			}

			// LookupCred
			retVal = passLookupCredRestriction(restriction.getLookupCredRestriction(), cred);
			if (!retVal) {
				return false;
			}

			retVal = passCredLifecycleRestriction(restriction.getCredLifecycleRestriction(), cred);
			if (!retVal) {
				return false;
			}

			// CredType
			retVal = passCredTypeRestriction(restriction.getCredTypeRestriction(), cred);
			if (!retVal) {
				return false;
			}

			// CredLabel
			retVal = passCredLabelRestriction(restriction.getCredLabelRestriction(), cred);
			if (!retVal) {
				return false;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * A missing credential reference becomes a null unid, which passes only an inverted or empty
	 * restriction.
	 */
	public static boolean passCredRestriction(@CheckForNull final SpecificCredRestriction restriction, EvtOrIncidentEvtRef evt) {
		final EvtCredRef evtCredRef = evt.getEvtCredRef();
		final Integer credUnid;
		if (evtCredRef != null) {
			credUnid = evtCredRef.getUnid();
		} else {
			credUnid = null;
		}

		return passCredRestriction(restriction, credUnid);
	}

	/**
	 * A missing credential reference on the audit record becomes a null unid, with the same
	 * outcome.
	 */
	public static boolean passCredRestriction(@CheckForNull final SpecificCredRestriction restriction, Audit audit) {
		final EvtCredRef evtCredRef = audit.getEvtCredRef();
		final Integer credUnid;
		if (evtCredRef != null) {
			credUnid = evtCredRef.getUnid();
		} else {
			credUnid = null;
		}

		return passCredRestriction(restriction, credUnid);
	}

	/**
	 * Credentials are matched by unid. Credentials in the set that have no unid are ignored.
	 */
	public static boolean passCredRestriction(@CheckForNull final SpecificCredRestriction restriction, Integer credUnid) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			Set<Cred> restrictionList = restriction.getCreds();
			if ((restrictionList != null) && !restrictionList.isEmpty()) {
				Set<Integer> restrictionUnidList = new HashSet<Integer>(restrictionList.size());
				for (Cred cred : restrictionList) {
					if (cred.getUnid() != null) {
						restrictionUnidList.add(cred.getUnid());
					}
				}

				if (credUnid != null) {
					final boolean contains = restrictionUnidList.contains(credUnid);
					retVal = (contains != restriction.getInvert());
				} else {
					retVal = restriction.getInvert();
				}
			} else {
				// return true if Restriction is a no-op
				retVal = true;
			}
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * A non-empty lookup restriction always fails when the event carries no credential reference,
	 * whatever its criteria.
	 */
	public static boolean passLookupCredRestriction(@CheckForNull final LookupCredRestriction restriction, EvtOrIncidentEvtRef evt) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			final EvtCredRef evtCredRef = evt.getEvtCredRef();
			if (evtCredRef == null) {
				// we cannot pass this restriction
				return false;
			}

			retVal = passLookupCredRestriction(restriction, evtCredRef);
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * A non-empty lookup restriction always fails when the audit record carries no credential
	 * reference.
	 */
	public static boolean passLookupCredRestriction(@CheckForNull final LookupCredRestriction restriction, Audit audit) {
		boolean retVal;

		if ((restriction != null) && !restriction.isEmpty()) {
			final EvtCredRef evtCredRef = audit.getEvtCredRef();
			if (evtCredRef == null) {
				// we cannot pass this restriction
				return false;
			}

			retVal = passLookupCredRestriction(restriction, evtCredRef);
		} else {
			// return true if Restriction is null
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Every criterion that is set must match, and an unset (null) criterion is ignored. For
	 * example, name "Kim" with no other criteria passes any credential named "Kim".
	 */
	public static boolean passLookupCredRestriction(@CheckForNull final LookupCredRestriction restriction, @NonNull final Cred value) {
		if ((restriction != null) && !restriction.isEmpty()) {
			if ((restriction.getUnid() != null) && !NullSafe.equals(value.getUnid(), restriction.getUnid())) {
				return false;
			}
			if ((restriction.getName() != null) && !NullSafe.equals(value.getName(), restriction.getName())) {
				return false;
			}

			if (restriction.getLast() != null) {
				// Last and first names use sqlLike only when the matching Like flag is true. A
				// null Like flag means exact equality.
				if (NullSafe.equals(restriction.getLastLike(), true)) {
					if (!sqlLike(value.getLast(), restriction.getLast())) {
						return false;
					}
				} else {
					if (!NullSafe.equals(value.getLast(), restriction.getLast())) {
						return false;
					}
				}
			}
			if (restriction.getFirst() != null) {
				if (NullSafe.equals(restriction.getFirstLike(), true)) {
					if (!sqlLike(value.getFirst(), restriction.getFirst())) {
						return false;
					}
				} else {
					if (!NullSafe.equals(value.getFirst(), restriction.getFirst())) {
						return false;
					}
				}
			}

			if ((restriction.getIdNum() != null) && !NullSafe.equals(value.getIdNum(), restriction.getIdNum())) {
				return false;
			}

			// Card-number criteria fail when the credential has no card/PIN data, rather than
			// raising an error.
			if ((restriction.getCredNum() != null) && ((value.getCardPin() == null) || !NullSafe.equals(value.getCardPin().getCredNum(), restriction.getCredNum()))) {
				return false;
			}

			if ((restriction.getFacilityCode() != null) && ((value.getCardPin() == null) || !NullSafe.equals(value.getCardPin().getFacilityCode(), restriction.getFacilityCode()))) {
				return false;
			}

			if ((restriction.getIssueCode() != null) && ((value.getCardPin() == null) || !NullSafe.equals(value.getCardPin().getIssueCode(), restriction.getIssueCode()))) {
				return false;
			}

			// A username criterion fails when the credential has no user record.
			if ((restriction.getUsername() != null) && ((value.getUserWithEncryptedPass() == null) || !NullSafe.equals(value.getUserWithEncryptedPass().getUsername(), restriction.getUsername()))) {
				return false;
			}

			if ((restriction.getTag() != null) && !NullSafe.equals(value.getTag(), restriction.getTag())) {
				return false;
			}

			if ((restriction.getUuid() != null) && !NullSafe.equals(value.getUuid(), restriction.getUuid())) {
				return false;
			}

			// An empty template restriction is skipped like a null one. A non-empty one requires
			// the credential to have a template.
			if ((restriction.getLookupCredTemplateRestriction() != null) && !restriction.getLookupCredTemplateRestriction().isEmpty()) {
				if (value.getCredTemplate() == null) {
					return false;
				}

				if (!passLookupCredTemplateRestriction(restriction.getLookupCredTemplateRestriction(), value.getCredTemplate())) {
					return false;
				}
			}
		}

		// return true if Restriction is null or every set criterion matches
		return true;
	}

	/**
	 * Every non-null field in the restriction must equal the matching field in the value. Null
	 * fields impose no check, and a null or empty restriction passes anything.
	 */
	public static boolean passLookupCredRestriction(@CheckForNull LookupCredRestriction restriction, @NonNull EvtCredRef value) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		if (restriction.getUnid() != null) {
			if (!NullSafe.equals(value.getUnid(), restriction.getUnid())) {
				return false;
			}
		}
		if (restriction.getName() != null) {
			if (!NullSafe.equals(value.getName(), restriction.getName())) {
				return false;
			}
		}
		if (restriction.getIdNum() != null) {
			if (!NullSafe.equals(value.getIdNum(), restriction.getIdNum())) {
				return false;
			}
		}
		if (restriction.getCredNum() != null) {
			if (!NullSafe.equals(value.getCredNum(), restriction.getCredNum())) {
				return false;
			}
		}
		if (restriction.getFacilityCode() != null) {
			if (!NullSafe.equals(value.getFacilityCode(), restriction.getFacilityCode())) {
				return false;
			}
		}
		if (restriction.getIssueCode() != null) {
			if (!NullSafe.equals(value.getIssueCode(), restriction.getIssueCode())) {
				return false;
			}
		}
		if (restriction.getUsername() != null) {
			if (!NullSafe.equals(value.getUsername(), restriction.getUsername())) {
				return false;
			}
		}
		if (restriction.getTag() != null) {
			if (!NullSafe.equals(value.getTag(), restriction.getTag())) {
				return false;
			}
		}
		if (restriction.getUuid() != null) {
			if (!NullSafe.equals(value.getUuid(), restriction.getUuid())) {
				return false;
			}
		}
		// A non-empty template restriction rejects a cred with no template ref.
		if (restriction.getLookupCredTemplateRestriction() != null && !restriction.getLookupCredTemplateRestriction().isEmpty()) {
			if (value.getCredTemplateRef() == null) {
				return false;
			}
			if (!RestrictionEvaluator.passLookupCredTemplateRestriction(restriction.getLookupCredTemplateRestriction(), value.getCredTemplateRef())) {
				return false;
			}
		}

		// pass
		return true;
	}

	/**
	 * Only unid, name, tag and uuid are compared; any null restriction field is skipped.
	 */
	public static boolean passLookupCredTemplateRestriction(@CheckForNull LookupCredTemplateRestriction restriction, @NonNull CredTemplate value) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		if (restriction.getUnid() != null) {
			if (!NullSafe.equals(value.getUnid(), restriction.getUnid())) {
				return false;
			}
		}
		if (restriction.getName() != null) {
			if (!NullSafe.equals(value.getName(), restriction.getName())) {
				return false;
			}
		}
		if (restriction.getTag() != null) {
			if (!NullSafe.equals(value.getTag(), restriction.getTag())) {
				return false;
			}
		}
		if (restriction.getUuid() != null) {
			if (!NullSafe.equals(value.getUuid(), restriction.getUuid())) {
				return false;
			}
		}

		// pass
		return true;
	}

	public static boolean passLookupCredTemplateRestriction(@CheckForNull LookupCredTemplateRestriction restriction, @NonNull EvtCredTemplateRef value) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		if (restriction.getUnid() != null) {
			if (!NullSafe.equals(value.getUnid(), restriction.getUnid())) {
				return false;
			}
		}
		if (restriction.getName() != null) {
			if (!NullSafe.equals(value.getName(), restriction.getName())) {
				return false;
			}
		}
		if (restriction.getTag() != null) {
			if (!NullSafe.equals(value.getTag(), restriction.getTag())) {
				return false;
			}
		}
		if (restriction.getUuid() != null) {
			if (!NullSafe.equals(value.getUuid(), restriction.getUuid())) {
				return false;
			}
		}

		// pass
		return true;
	}

	/**
	 * Each non-null custom text slot 0–7 must equal the value's slot exactly.
	 */
	public static boolean passCustomDataRestriction(@CheckForNull CustomDataRestriction restriction, @NonNull CustomData value) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}

		if (restriction.getCustomText0() != null) {
			if (!NullSafe.equals(value.getCustomText0(), restriction.getCustomText0())) {
				return false;
			}
		}
		if (restriction.getCustomText1() != null) {
			if (!NullSafe.equals(value.getCustomText1(), restriction.getCustomText1())) {
				return false;
			}
		}
		if (restriction.getCustomText2() != null) {
			if (!NullSafe.equals(value.getCustomText2(), restriction.getCustomText2())) {
				return false;
			}
		}
		if (restriction.getCustomText3() != null) {
			if (!NullSafe.equals(value.getCustomText3(), restriction.getCustomText3())) {
				return false;
			}
		}
		if (restriction.getCustomText4() != null) {
			if (!NullSafe.equals(value.getCustomText4(), restriction.getCustomText4())) {
				return false;
			}
		}
		if (restriction.getCustomText5() != null) {
			if (!NullSafe.equals(value.getCustomText5(), restriction.getCustomText5())) {
				return false;
			}
		}
		if (restriction.getCustomText6() != null) {
			if (!NullSafe.equals(value.getCustomText6(), restriction.getCustomText6())) {
				return false;
			}
		}
		if (restriction.getCustomText7() != null) {
			if (!NullSafe.equals(value.getCustomText7(), restriction.getCustomText7())) {
				return false;
			}
		}

		// pass
		return true;
	}

	public static boolean passLookupCredHolderRestriction(@CheckForNull LookupCredHolderRestriction restriction, EvtOrIncidentEvtRef evt) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		EvtCredHolderRef evtCredHolderRef = evt.getEvtCredHolderRef();
		EvtCredRef evtCredRef = evt.getEvtCredRef();
		// An event with neither a holder ref nor a cred ref fails any non-empty restriction, since
		// there is nothing to compare against.
		if (evtCredHolderRef == null && evtCredRef == null) {
			return false;
		}
		return passLookupCredHolderRestriction(restriction, evtCredHolderRef, evtCredRef);
	}

	public static boolean passLookupCredHolderRestriction(@CheckForNull LookupCredHolderRestriction restriction, Audit audit) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		EvtCredHolderRef evtCredHolderRef = audit.getEvtCredHolderRef();
		// Unlike the event overload, an audit without a holder ref fails even when it has a cred
		// ref.
		if (evtCredHolderRef == null) {
			return false;
		}
		return passLookupCredHolderRestriction(restriction, evtCredHolderRef, audit.getEvtCredRef());
	}

	public static boolean passLookupCredHolderRestriction(@CheckForNull LookupCredHolderRestriction restriction, @NonNull CredHolder value) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		if (restriction.getUnid() != null) {
			if (!NullSafe.equals(value.getUnid(), restriction.getUnid())) {
				return false;
			}
		}
		if (restriction.getName() != null) {
			if (!NullSafe.equals(value.getName(), restriction.getName())) {
				return false;
			}
		}
		if (restriction.getLast() != null) {
			// Last and first switch to SQL LIKE matching only when the Like flag is exactly true;
			// a null flag means exact equality.
			if (NullSafe.equals(restriction.getLastLike(), true)) {
				if (!sqlLike(value.getLast(), restriction.getLast())) {
					return false;
				}
			} else {
				if (!NullSafe.equals(value.getLast(), restriction.getLast())) {
					return false;
				}
			}
		}
		if (restriction.getFirst() != null) {
			if (NullSafe.equals(restriction.getFirstLike(), true)) {
				if (!sqlLike(value.getFirst(), restriction.getFirst())) {
					return false;
				}
			} else {
				if (!NullSafe.equals(value.getFirst(), restriction.getFirst())) {
					return false;
				}
			}
		}
		if (restriction.getMiddle() != null) {
			if (!NullSafe.equals(value.getMiddle(), restriction.getMiddle())) {
				return false;
			}
		}
		if (restriction.getIdNum() != null) {
			if (!NullSafe.equals(value.getIdNum(), restriction.getIdNum())) {
				return false;
			}
		}
		if (restriction.getTag() != null) {
			if (!NullSafe.equals(value.getTag(), restriction.getTag())) {
				return false;
			}
		}
		if (restriction.getUuid() != null) {
			if (!NullSafe.equals(value.getUuid(), restriction.getUuid())) {
				return false;
			}
		}
		// A non-empty custom-data restriction rejects a holder with no custom data instead of
		// passing it.
		if (restriction.getCustomDataRestriction() != null && !restriction.getCustomDataRestriction().isEmpty()) {
			if (value.getCustomData() == null) {
				return false;
			}
			if (!RestrictionEvaluator.passCustomDataRestriction(restriction.getCustomDataRestriction(), value.getCustomData())) {
				return false;
			}
		}
		// The cred number must match the card PIN of at least one of the holder's creds. Creds
		// without a card PIN are skipped, so a holder with none fails.
		if (restriction.getCredNum() != null) {
			// check creds
			boolean match = false;
			for (Cred cred : value.getCreds()) {
				if (cred.getCardPin() != null) {
					if (NullSafe.equals(cred.getCardPin().getCredNum(), restriction.getCredNum())) {
						match = true;
						break;
					}
				}
			}
			if (!match) {
				return false;
			}
		}
		// The username must match on at least one cred that has a user-with-encrypted-pass.
		if (restriction.getUsername() != null) {
			// check creds
			boolean match = false;
			for (Cred cred : value.getCreds()) {
				if (cred.getUserWithEncryptedPass() != null) {
					if (NullSafe.equals(cred.getUserWithEncryptedPass().getUsername(), restriction.getUsername())) {
						match = true;
						break;
					}
				}
			}
			if (!match) {
				return false;
			}
		}

		// pass
		return true;
	}

	/**
	 * Unlike the other evaluators, credNum and username are checked before the empty-restriction
	 * shortcut, and only against the event's cred ref, since the holder ref carries no creds. If
	 * the restriction sets either field and the event has no cred ref, it fails even though the
	 * holder may match.
	 */
	public static boolean passLookupCredHolderRestriction(@CheckForNull LookupCredHolderRestriction restriction, @CheckForNull EvtCredHolderRef value, @CheckForNull EvtCredRef evtCredRef) {
		if (restriction != null && restriction.getCredNum() != null) {
			if (evtCredRef == null) {
				return false;
			}
			if (!NullSafe.equals(evtCredRef.getCredNum(), restriction.getCredNum())) {
				return false;
			}
		}
		if (restriction != null && restriction.getUsername() != null) {
			if (evtCredRef == null) {
				return false;
			}
			if (!NullSafe.equals(evtCredRef.getUsername(), restriction.getUsername())) {
				return false;
			}
		}

		// Reached only after the cred checks above, so an empty restriction still passes here.
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		if (restriction.getUnid() != null) {
			if (value == null || !NullSafe.equals(value.getUnid(), restriction.getUnid())) {
				return false;
			}
		}
		if (restriction.getName() != null) {
			if (value == null || !NullSafe.equals(value.getName(), restriction.getName())) {
				return false;
			}
		}
		// Name fields pass if either the holder ref or the cred ref matches, so an event with only
		// a cred ref can still satisfy a last-name filter. Unid, name, tag and uuid below accept
		// only the holder ref.
		if (restriction.getLast() != null) {
			if (NullSafe.equals(restriction.getLastLike(), true)) {
				// Under LIKE matching both sides must fail to reject, e.g. pattern "Sm%" passes
				// when the holder ref has last "Smith" even if the cred ref has "Jones".
				if ((value == null || !sqlLike(value.getLast(), restriction.getLast())) && (evtCredRef == null || !sqlLike(evtCredRef.getLast(), restriction.getLast()))) {
					return false;
				}
			} else {
				if ((value == null || !NullSafe.equals(value.getLast(), restriction.getLast())) && (evtCredRef == null || !NullSafe.equals(evtCredRef.getLast(), restriction.getLast()))) {
					return false;
				}
			}
		}
		if (restriction.getFirst() != null) {
			if (NullSafe.equals(restriction.getFirstLike(), true)) {
				if ((value == null || !sqlLike(value.getFirst(), restriction.getFirst())) && (evtCredRef == null || !sqlLike(evtCredRef.getFirst(), restriction.getFirst()))) {
					return false;
				}
			} else {
				if ((value == null || !NullSafe.equals(value.getFirst(), restriction.getFirst())) && (evtCredRef == null || !NullSafe.equals(evtCredRef.getFirst(), restriction.getFirst()))) {
					return false;
				}
			}
		}
		if (restriction.getMiddle() != null) {
			// Middle and idNum always use exact equality from either ref; there is no LIKE flag
			// for them.
			if ((value == null || !NullSafe.equals(value.getMiddle(), restriction.getMiddle())) && (evtCredRef == null || !NullSafe.equals(evtCredRef.getMiddle(), restriction.getMiddle()))) {
				return false;
			}
		}
		if (restriction.getIdNum() != null) {
			if ((value == null || !NullSafe.equals(value.getIdNum(), restriction.getIdNum())) && (evtCredRef == null || !NullSafe.equals(evtCredRef.getIdNum(), restriction.getIdNum()))) {
				return false;
			}
		}
		if (restriction.getTag() != null) {
			if (value == null || !NullSafe.equals(value.getTag(), restriction.getTag())) {
				return false;
			}
		}
		if (restriction.getUuid() != null) {
			if (value == null || !NullSafe.equals(value.getUuid(), restriction.getUuid())) {
				return false;
			}
		}

		// pass
		return true;
	}

	public static boolean passAllSerializableGeneralCredRestrictions(@CheckForNull List<SerializableGeneralCredRestriction> restrictions, EvtCredRef evtCredRef) {
		// A null list passes, and so does an empty one, since the loop never runs. All entries
		// must pass; a null entry counts as passing.
		if (restrictions == null) {
			return true;
		}
		for (SerializableGeneralCredRestriction r : restrictions) {
			if (!passSerializableGeneralCredRestriction(r, evtCredRef)) {
				return false;
			}
		}
		return true;
	}

	public static boolean passSerializableGeneralCredRestriction(@CheckForNull SerializableGeneralCredRestriction restriction, EvtCredRef evtCredRef) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		// The specific check uses only the cred unid, so a ref without a unid is decided by the
		// invert flag.
		if (!passSerializableCredRestriction(restriction.specificCredRestriction, evtCredRef.getUnid())) {
			return false;
		}
		if (!passPrivTypeRestriction(restriction.privTypeRestriction, evtCredRef)) {
			return false;
		}
		if (!passLookupCredRestriction(restriction.lookupCredRestriction, evtCredRef)) {
			return false;
		}
		return true;
	}

	public static boolean passSerializableCredRestriction(@CheckForNull SerializableSpecificCredRestriction restriction, Integer credUnid) {
		if (restriction == null || restriction.isEmpty()) {
			//no restrictions
			return true;
		}
		Set<EvtCredRef> restrictionList = restriction.creds;
		// An empty or null cred set passes regardless of invert, so an inverted empty list
		// excludes nothing.
		if (restrictionList == null || restrictionList.isEmpty()) {
			//empty cards--nothing's excluded
			return true;
		}
		Set<Integer> restrictionUnidList = new HashSet<Integer>(restrictionList.size());
		for (EvtCredRef cred : restrictionList) {
			// Set members without a unid are dropped, so they can never match any value.
			if (cred.getUnid() != null) {
				restrictionUnidList.add(cred.getUnid());
			}
		}
		if (credUnid != null) {
			boolean contains = restrictionUnidList.contains(credUnid);
			// XOR with invert: a listed unid passes when invert is false and fails when it is
			// true. An unlisted unid does the opposite.
			return contains != restriction.invert;
		} else {
			// With no unid to test, the result is invert itself: a plain include list rejects it,
			// and an exclude list lets it through.
			return restriction.invert;
		}
	}

	public static boolean passGeneralCredHolderRestriction(@CheckForNull GeneralCredHolderRestriction restriction, @NonNull CredHolder credHolder) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		if (!passCredHolderRestriction(restriction.getSpecificCredHolderRestriction(), credHolder.getUnid())) {
			return false;
		}
		if (!passLookupCredHolderRestriction(restriction.getLookupCredHolderRestriction(), credHolder)) {
			return false;
		}
		// Only the CredHolder overload applies the priv-type restriction; the event and audit
		// overloads skip it.
		if (!passPrivTypeRestriction(restriction.getPrivTypeRestriction(), credHolder)) {
			return false;
		}
		return true;

	}

	public static boolean passGeneralCredHolderRestriction(@CheckForNull GeneralCredHolderRestriction restriction, @NonNull EvtOrIncidentEvtRef evt) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		if (!passCredHolderRestriction(restriction.getSpecificCredHolderRestriction(), evt)) {
			return false;
		}
		if (!passLookupCredHolderRestriction(restriction.getLookupCredHolderRestriction(), evt)) {
			return false;
		}
		return true;
	}

	public static boolean passGeneralCredHolderRestriction(@CheckForNull GeneralCredHolderRestriction restriction, @NonNull Audit audit) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		if (!passCredHolderRestriction(restriction.getSpecificCredHolderRestriction(), audit)) {
			return false;
		}
		if (!passLookupCredHolderRestriction(restriction.getLookupCredHolderRestriction(), audit)) {
			return false;
		}
		return true;
	}

	/**
	 * A missing holder ref becomes a null unid, so the invert flag decides the result.
	 */
	public static boolean passCredHolderRestriction(@CheckForNull SpecificCredHolderRestriction restriction, EvtOrIncidentEvtRef evt) {
		EvtCredHolderRef evtCredHolderRef = evt.getEvtCredHolderRef();
		Integer credHolderUnid = null;
		if (evtCredHolderRef != null) {
			credHolderUnid = evtCredHolderRef.getUnid();
		}
		return passCredHolderRestriction(restriction, credHolderUnid);
	}

	public static boolean passCredHolderRestriction(@CheckForNull SpecificCredHolderRestriction restriction, Audit audit) {
		EvtCredHolderRef evtCredHolderRef = audit.getEvtCredHolderRef();
		Integer credHolderUnid = null;
		if (evtCredHolderRef != null) {
			credHolderUnid = evtCredHolderRef.getUnid();
		}
		return passCredHolderRestriction(restriction, credHolderUnid);
	}

	public static boolean passCredHolderRestriction(@CheckForNull SpecificCredHolderRestriction restriction, Integer credHolderUnid) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		Set<CredHolder> restrictionList = restriction.getCredHolders();
		// An empty holder set passes whatever invert is set to.
		if (restrictionList == null || restrictionList.isEmpty()) {
			return true;
		}
		Set<Integer> restrictionUnidList = new HashSet<>(restrictionList.size());
		for (CredHolder credHolder : restrictionList) {
			if (credHolder.getUnid() != null) {
				restrictionUnidList.add(credHolder.getUnid());
			}
		}
		if (credHolderUnid != null) {
			boolean contains = restrictionUnidList.contains(credHolderUnid);
			// Same XOR rule as the cred version: contains != invert. A null holder unid yields
			// invert directly.
			return contains != restriction.getInvert();
		} else {
			return restriction.getInvert();
		}
	}

	public static boolean passAllSerializableGeneralCredHolderRestrictions(@CheckForNull List<SerializableGeneralCredHolderRestriction> restrictions, Integer credHolderUnid) {
		if (restrictions == null) {
			return true;
		}
		for (SerializableGeneralCredHolderRestriction r : restrictions) {
			if (!passSerializableGeneralCredHolderRestriction(r, credHolderUnid)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only the specific-holder part is evaluated here.
	 */
	public static boolean passSerializableGeneralCredHolderRestriction(@CheckForNull SerializableGeneralCredHolderRestriction restriction, Integer credHolderUnid) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		if (!passSerializableCredHolderRestriction(restriction.specificCredHolderRestriction, credHolderUnid)) {
			return false;
		}
		return true;
	}

	public static boolean passSerializableCredHolderRestriction(@CheckForNull SerializableSpecificCredHolderRestriction restriction, Integer credHolderUnid) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		Set<EvtCredHolderRef> restrictionList = restriction.credHolders;
		if (restrictionList == null || restrictionList.isEmpty()) {
			return true;
		}
		Set<Integer> restrictionUnidList = new HashSet<Integer>(restrictionList.size());
		for (EvtCredHolderRef credHolder : restrictionList) {
			if (credHolder.getUnid() != null) {
				restrictionUnidList.add(credHolder.getUnid());
			}
		}
		if (credHolderUnid != null) {
			boolean contains = restrictionUnidList.contains(credHolderUnid);
			// Same include/exclude rule as the other specific restrictions, here over event holder
			// refs.
			return contains != restriction.invert;
		} else {
			return restriction.invert;
		}
	}

	/**
	 * Every sub-restriction must pass, in this order, and the first failure returns false. A null
	 * or empty restriction admits every event.
	 */
	public static boolean passEvtRestriction(@CheckForNull EvtRestriction restriction, @NonNull EvtOrIncidentEvtRef evt) {
		if (restriction == null || restriction.isEmpty()) {
			return true;
		}
		// isNone is checked after isEmpty, so a restriction that is both empty and none passes
		// every event.
		if (restriction.isNone()) {
			return false;
		}
		if (!passEvtCodeRestriction(restriction.getEvtCodeRestriction(), evt)) {
			return false;
		}
		if (!passEvtSubCodeRestriction(restriction.getEvtSubCodeRestriction(), evt)) {
			return false;
		}
		// when both EvtCodeAndSubCodeRestriction and EvtCategoryRestriction are set, passing either one is enough
		if ((restriction.getEvtCodeAndSubCodeRestriction() != null && !restriction.getEvtCodeAndSubCodeRestriction().isEmpty())
				&& (restriction.getEvtCategoryRestriction() != null && !restriction.getEvtCategoryRestriction().isEmpty())) {
			if (!passEvtCodeAndSubCodeRestriction(restriction.getEvtCodeAndSubCodeRestriction(), evt)
					&& !passEvtCategoryRestriction(restriction.getEvtCategoryRestriction(), evt)) {
				return false;
			}
		} else {
			if (!passEvtCodeAndSubCodeRestriction(restriction.getEvtCodeAndSubCodeRestriction(), evt)) {
				return false;
			}
			if (!passEvtCategoryRestriction(restriction.getEvtCategoryRestriction(), evt)) {
				return false;
			}
		}
		if (!passEvtSeverityRestriction(restriction.getEvtSeverityRestriction(), evt)) {
			return false;
		}
		// Priority is compared as BigDecimal so the generic value-range check can serve it. This
		// reads evt.getPriority() unconditionally, so the event must supply it.
		if (!passValueRestriction(restriction.getEvtPriorityRestriction(), BigDecimal.valueOf(evt.getPriority()))) {
			return false;
		}
		if (!passEvtGroupRestriction(restriction.getEvtGroupRestriction(), evt.getEvtGroupRef())) {
			return false;
		}
		if (!passGeneralDevRestriction(restriction.getGeneralDevRestriction(), evt)) {
			return false;
		}
		if (!passGeneralCredRestriction(restriction.getGeneralCredRestriction(), evt)) {
			return false;
		}
		if (!passGeneralCredHolderRestriction(restriction.getGeneralCredHolderRestriction(), evt)) {
			return false;
		}
		if (!passEvtModifiersRestriction(restriction.getEvtModifiersRestriction(), evt)) {
			return false;
		}
		// Compared against hardware time, not any other timestamp on the event.
		if (!passDateTimeRestriction(restriction.getHwTimeRestriction(), evt.getHwTime())) {
			return false;
		}
		if (!passLocRestriction(restriction.getLocRestriction(), evt)) {
			return false;
		}
		if (!passAccountRestriction(restriction.getAccountRestriction(), evt)) {
			return false;
		}
		if (!passPartitionRestriction(restriction.getPartitionRestriction(), evt)) {
			return false;
		}
		if (!passSchedRestriction(restriction.getSchedRestriction(), evt)) {
			return false;
		}
		return true;
	}

    /**
     * Event form: each sub-restriction must pass, in this order, and the first failure ends the
     * check. A null or empty restriction passes any event. Unlike the device forms, this also
     * checks the controlled area, the controller, account and partition, but not comm type or
     * enabled.
     */
    public static boolean passGeneralDevRestriction( @CheckForNull GeneralDevRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }
        if (!passDevTypeRestriction(restriction.getDevTypeRestriction(), evt))
        {
            return false;
        }
        if (!passDevSubTypeRestriction(restriction.getDevSubTypeRestriction(), evt))
        {
            return false;
        }
        if (!passDevModRestriction(restriction.getDevModRestriction(), evt))
        {
            return false;
        }
        if (!passDevUseRestriction(restriction.getDevUseRestriction(), evt))
        {
            return false;
        }
        if (!passZoneTypeRestriction(restriction.getZoneTypeRestriction(), evt))
        {
            return false;
        }
        if (!passDevRestriction(restriction.getSpecificDevRestriction(), evt))
        {
            return false;
        }
        if (!passDevRestriction_ControlledArea(restriction.getSpecificControlledAreaRestriction(), evt))
        {
            return false;
        }
        if (!passDevRestriction_Controller(restriction.getSpecificControllerRestriction(), evt))
        {
            return false;
        }
        if (!passDevGroupRestriction(restriction.getDevGroupRestriction(), evt))
        {
            return false;
        }
        if (!passDevAncestorRestriction(restriction.getDevAncestorRestriction(), evt))
        {
            return false;
        }
        if (!passLookupDevRestriction(restriction.getLookupDevRestriction(), evt))
        {
            return false;
        }
        if (!passAccountRestriction(restriction.getAccountRestriction(), evt))
        {
            return false;
        }
        if (!passPartitionRestriction(restriction.getPartitionRestriction(), evt))
        {
            return false;
        }
        return true;
    }

    /**
     * Dev is checked first so that a concrete device goes to the overload with the full set of
     * checks. Any other reference gets only the device-attribute checks, with no account,
     * partition, comm type or enabled checks.
     */
    public static boolean passGeneralDevRestriction( @CheckForNull GeneralDevRestriction restriction, @NonNull DevOrEvtDevRef dev )
    {
        if (dev instanceof Dev)
        { // a Dev also gets the account, partition, comm type and enabled checks
            return passGeneralDevRestriction(restriction, (Dev)dev);
        }
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }
        if (!passDevTypeRestriction(restriction.getDevTypeRestriction(), dev))
        {
            return false;
        }
        if (!passDevSubTypeRestriction(restriction.getDevSubTypeRestriction(), dev))
        {
            return false;
        }
        if (!passDevModRestriction(restriction.getDevModRestriction(), dev))
        {
            return false;
        }
        if (!passDevUseRestriction(restriction.getDevUseRestriction(), dev))
        {
            return false;
        }
        if (!passZoneTypeRestriction(restriction.getZoneTypeRestriction(), dev))
        {
            return false;
        }
        if (!passDevRestriction(restriction.getSpecificDevRestriction(), dev))
        {
            return false;
        }
        if (!passDevGroupRestriction(restriction.getDevGroupRestriction(), dev))
        {
            return false;
        }
        if (!passDevAncestorRestriction(restriction.getDevAncestorRestriction(), dev))
        {
            return false;
        }
        if (!passLookupDevRestriction(restriction.getLookupDevRestriction(), dev))
        {
            return false;
        }
        return true;
    }

    /**
     * Device form: it runs the same checks as the reference form plus account, partition, cred
     * reader comm type and enabled. A null or empty restriction passes.
     */
    public static boolean passGeneralDevRestriction( @CheckForNull GeneralDevRestriction restriction, @NonNull Dev dev )
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }
        if (!passDevTypeRestriction(restriction.getDevTypeRestriction(), dev))
        {
            return false;
        }
        if (!passDevSubTypeRestriction(restriction.getDevSubTypeRestriction(), dev))
        {
            return false;
        }
        if (!passDevModRestriction(restriction.getDevModRestriction(), dev))
        {
            return false;
        }
        if (!passDevUseRestriction(restriction.getDevUseRestriction(), dev))
        {
            return false;
        }
        if (!passZoneTypeRestriction(restriction.getZoneTypeRestriction(), dev))
        {
            return false;
        }
        if (!passDevRestriction(restriction.getSpecificDevRestriction(), dev))
        {
            return false;
        }
        if (!passDevGroupRestriction(restriction.getDevGroupRestriction(), dev))
        {
            return false;
        }
        if (!passDevAncestorRestriction(restriction.getDevAncestorRestriction(), dev))
        {
            return false;
        }
        if (!passLookupDevRestriction(restriction.getLookupDevRestriction(), dev))
        {
            return false;
        }
        if (!passAccountRestriction(restriction.getAccountRestriction(), dev))
        {
            return false;
        }
        if (!passPartitionRestriction(restriction.getPartitionRestriction(), dev))
        {
            return false;
        }
        if (!passCredReaderCommTypeRestriction(restriction.getCredReaderCommTypeRestriction(), dev))
        {
            return false;
        }
        if (!passEnabledRestriction(restriction.getEnabledRestriction(), dev))
        {
            return false;
        }
        return true;
    }

    public static boolean passEvtCodeRestriction( @CheckForNull EvtCodeRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        return passEvtCodeRestriction(restriction, evt.getEvtCode());
    }

    public static boolean passEvtSubCodeRestriction( @CheckForNull EvtSubCodeRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        return passEvtSubCodeRestriction(restriction, evt.getEvtSubCode());
    }

    public static boolean passEvtCodeAndSubCodeRestriction( @CheckForNull EvtCodeAndSubCodeRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        return passEvtCodeAndSubCodeRestriction(restriction, evt.getEvtCodeAndSubCode());
    }

    public static boolean passEvtCategoryRestriction( @CheckForNull EvtCategoryRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        return passEvtCategoryRestriction(restriction, evt.getEvtCategory());
    }

    public static boolean passEvtSeverityRestriction( @CheckForNull EvtSeverityRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        return passEvtSeverityRestriction(restriction, evt.getSeverity());
    }

    public static boolean passEvtGroupRestriction( @CheckForNull EvtGroupRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        return passEvtGroupRestriction(restriction, evt.getEvtGroupRef());
    }
    public static boolean passEvtModifiersRestriction( @CheckForNull EvtModifiersRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        return passEvtModifiersRestriction(restriction, evt.getEvtModifiers());
    }

    /**
     * When the event has no device, a null type is passed on, and the value-level overload decides
     * whether a null type passes. The same holds for the subtype, mod, use and zone type forms
     * below.
     */
    public static boolean passDevTypeRestriction( @CheckForNull DevTypeRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        EvtDevRef evtDevRef = evt.getEvtDevRef();
        DevType devType = (evtDevRef == null ? null : evtDevRef.getDevType());
        return passDevTypeRestriction(restriction, devType);
    }

    public static boolean passDevTypeRestriction( @CheckForNull DevTypeRestriction restriction, @NonNull DevOrEvtDevRef dev )
    {
        DevType devType = dev.getDevType();

        return passDevTypeRestriction(restriction, devType);
    }

    public static boolean passDevSubTypeRestriction( @CheckForNull DevSubTypeRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        EvtDevRef evtDevRef = evt.getEvtDevRef();
        DevSubType devSubType = (evtDevRef == null ? null : evtDevRef.getDevSubType());
        return passDevSubTypeRestriction(restriction, devSubType);
    }

    public static boolean passDevSubTypeRestriction( @CheckForNull DevSubTypeRestriction restriction, @NonNull DevOrEvtDevRef dev )
    {
        DevSubType devSubType = dev.getDevSubType();
        return passDevSubTypeRestriction(restriction, devSubType);
    }

    public static boolean passDevModRestriction( @CheckForNull DevModRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        EvtDevRef evtDevRef = evt.getEvtDevRef();
        DevMod devMod = (evtDevRef == null ? null : evtDevRef.getDevMod());
        return passDevModRestriction(restriction, devMod);
    }

    public static boolean passDevModRestriction( @CheckForNull DevModRestriction restriction, @NonNull DevOrEvtDevRef dev )
    {
        DevMod devMod = dev.getDevMod();
        return passDevModRestriction(restriction, devMod);
    }

    public static boolean passDevUseRestriction( @CheckForNull DevUseRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        EvtDevRef evtDevRef = evt.getEvtDevRef();
        DevUse devUse = (evtDevRef == null ? null : evtDevRef.getDevUse());
        return passDevUseRestriction(restriction, devUse);
    }

    public static boolean passDevUseRestriction( @CheckForNull DevUseRestriction restriction, @NonNull DevOrEvtDevRef dev )
    {
        DevUse devUse = dev.getDevUse();
        return passDevUseRestriction(restriction, devUse);
    }

    public static boolean passZoneTypeRestriction( @CheckForNull ZoneTypeRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        EvtDevRef evtDevRef = evt.getEvtDevRef();
        ZoneType zoneType = (evtDevRef == null ? null : evtDevRef.getZoneType());
        return passZoneTypeRestriction(restriction, zoneType);
    }

    public static boolean passZoneTypeRestriction( @CheckForNull ZoneTypeRestriction restriction, @NonNull DevOrEvtDevRef dev )
    {
        ZoneType zoneType = dev.getZoneType();
        return passZoneTypeRestriction(restriction, zoneType);
    }

    /**
     * Only a device of type CRED_READER is cast to CredReader to read its comm type. Any other
     * device, or a reader with no config, is checked with a null comm type.
     */
    public static boolean passCredReaderCommTypeRestriction( @CheckForNull CredReaderCommTypeRestriction restriction, @NonNull Dev dev )
    {
        final CredReaderCommType credReaderCommType;
        if (dev.getDevType() == DevType.CRED_READER)
        {
            // The proxySafeCast is used because dev may be a proxy object that a plain Java cast
            // would reject.
            CredReader credReader = ObjectModel.proxySafeCast(dev, CredReader.class);
            CredReaderConfig credReaderConfig = credReader.getCredReaderConfig();
            credReaderCommType = (credReaderConfig == null ? null : credReaderConfig.getCommType());
        }
        else
        {
            credReaderCommType = null;
        }

        return passCredReaderCommTypeRestriction(restriction, credReaderCommType);
    }

    public static boolean passEnabledRestriction( @CheckForNull EnabledRestriction restriction, @NonNull Dev dev )
    {
        // Boolean.valueOf wraps the flag so that this call reaches the object overload.
        return passEnabledRestriction(restriction, Boolean.valueOf(dev.getEnabled()));
    }

    public static boolean passDevRestriction( @CheckForNull SpecificDevRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        EvtDevRef evtDevRef = evt.getEvtDevRef();
        Integer devUnid = (evtDevRef != null ? evtDevRef.getUnid() : null);
        return passDevRestriction(restriction, devUnid);
    }

    public static boolean passDevRestriction( @CheckForNull SpecificDevRestriction restriction, @NonNull DevOrEvtDevRef dev )
    {
        Integer devUnid = dev.getUnid();
        return passDevRestriction(restriction, devUnid);
    }

    /**
     * This matches the event's controlled-area reference against the specific-device list, not the
     * event's own device.
     */
    public static boolean passDevRestriction_ControlledArea( @CheckForNull SpecificDevRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        EvtDevRef evtDevRef = evt.getEvtControlledAreaRef();
        Integer devUnid = (evtDevRef != null ? evtDevRef.getUnid() : null);
        return passDevRestriction(restriction, devUnid);
    }

    /**
     * This matches the event's controller reference against the specific-device list, not the
     * event's own device.
     */
    public static boolean passDevRestriction_Controller( @CheckForNull SpecificDevRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        EvtDevRef evtDevRef = evt.getEvtControllerRef();
        Integer devUnid = (evtDevRef != null ? evtDevRef.getUnid() : null);
        return passDevRestriction(restriction, devUnid);
    }

    public static boolean passDevGroupRestriction( @CheckForNull DevGroupRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        EvtDevRef evtDevRef = evt.getEvtDevRef();
        Integer devUnid = (evtDevRef != null ? evtDevRef.getUnid() : null);
        return passDevGroupRestriction(restriction, devUnid);
    }

    public static boolean passDevGroupRestriction( @CheckForNull DevGroupRestriction restriction, @NonNull DevOrEvtDevRef dev )
    {
        Integer devUnid = dev.getUnid();
        return passDevGroupRestriction(restriction, devUnid);
    }

    public static boolean passDevAncestorRestriction( @CheckForNull DevAncestorRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        EvtDevRef evtDevRef = evt.getEvtDevRef();
        Integer devUnid = (evtDevRef != null ? evtDevRef.getUnid() : null);
        return passDevAncestorRestriction(restriction, devUnid);
    }

    public static boolean passDevAncestorRestriction( @CheckForNull DevAncestorRestriction restriction, @NonNull DevOrEvtDevRef dev )
    {
        Integer devUnid = dev.getUnid();
        return passDevAncestorRestriction(restriction, devUnid);
    }

    /**
     * Unlike the type checks, a non-empty lookup restriction fails outright when the event has no
     * device, instead of passing on a null.
     */
    public static boolean passLookupDevRestriction( @CheckForNull LookupDevRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }
        EvtDevRef evtDevRef = evt.getEvtDevRef();
        if (evtDevRef == null)
        {
            return false; // a non-empty restriction needs a device to match
        }
        return passLookupDevRestriction(restriction, evtDevRef);
    }

    /**
     * Only the fields set on the restriction take part, and all of them must match. When every
     * field is null, the restriction is empty and has already passed above.
     */
    public static boolean passLookupDevRestriction( @CheckForNull LookupDevRestriction restriction, @NonNull DevOrEvtDevRef value )
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // Every field set on the restriction must match:
        if (restriction.getUnid() != null)
        {
            if (!NullSafe.equals(value.getUnid(), restriction.getUnid()))
            {
                return false;
            }
        }
        if (restriction.getName() != null)
        {
            // nameLike switches the name test from exact equality to SQL LIKE pattern matching. It
            // is used only when nameLike is exactly true, so null means an exact match.
            if (NullSafe.equals(restriction.getNameLike(), true))
            {
                if (!sqlLike(value.getName(), restriction.getName()))
                {
                    return false;
                }
            }
            else if (!NullSafe.equals(value.getName(), restriction.getName()))
            {
                return false;
            }
        }
        if (restriction.getTag() != null)
        {
            if (!NullSafe.equals(value.getTag(), restriction.getTag()))
            {
                return false;
            }
        }
        if (restriction.getUuid() != null)
        {
            if (!NullSafe.equals(value.getUuid(), restriction.getUuid()))
            {
                return false;
            }
        }
        if (restriction.getExternalId() != null)
        {
            if (!NullSafe.equals(value.getExternalId(), restriction.getExternalId()))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * A non-empty account restriction fails when the event carries no account reference.
     */
    public static boolean passAccountRestriction( @CheckForNull AccountRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }
        EvtAccountRef evtAccountRef = evt.getEvtAccountRef();
        if (evtAccountRef == null)
        {
            return false; // a non-empty restriction needs an account to match
        }
        return passAccountRestriction(restriction, evtAccountRef);
    }

    public static boolean passAccountRestriction( @CheckForNull AccountRestriction restriction, @NonNull Audit audit )
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }
        EvtAccountRef evtAccountRef = audit.getEvtAccountRef();
        if (evtAccountRef == null)
        {
            return false; // a non-empty restriction needs an account to match
        }
        return passAccountRestriction(restriction, evtAccountRef);
    }

    /**
     * A non-empty account restriction fails when the linked object has no account.
     */
    public static boolean passAccountRestriction( @CheckForNull AccountRestriction restriction, @NonNull AccountLinked value )
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }
        Account account = value.getAccount();
        if (account == null)
        {
            return false; // a non-empty restriction needs an account to match
        }
        return passAccountRestriction(restriction, account);
    }

    /**
     * The parent and grandparent unids are read from the reference itself, with no lookup of the
     * account tree.
     */
    public static boolean passAccountRestriction( @CheckForNull AccountRestriction restriction, @NonNull EvtAccountRef account )
    {
        Integer accountUnid = account.getUnid();
        Integer parentAccountUnid = account.getParentUnid();
        Integer grandparentAccountUnid = account.getGrandparentUnid();
        return passAccountRestriction(restriction, accountUnid, parentAccountUnid, grandparentAccountUnid);
    }

    /**
     * Parent and grandparent are found by walking getParent, and a missing level becomes a null
     * unid. Example: an account with no parent gives (unid, null, null).
     */
    public static boolean passAccountRestriction( @CheckForNull AccountRestriction restriction, @NonNull Account account )
    {
        Integer accountUnid = account.getUnid();
        Account parent = account.getParent();
        Integer parentAccountUnid = parent != null ? parent.getUnid() : null;
        Account grandparent = parent != null ? parent.getParent() : null;
        Integer grandparentAccountUnid = grandparent != null ? grandparent.getUnid() : null;
        return passAccountRestriction(restriction, accountUnid, parentAccountUnid, grandparentAccountUnid);
    }

    /**
     * Account match is tested against the parent, then the grandparent, then the account itself,
     * so an account passes when any of the three unids is listed. Example: list {7}, account 12
     * whose parent is 7 gives a match. Only those three levels are checked; an account four levels
     * down from a listed one does not match.
     */
    public static boolean passAccountRestriction( @CheckForNull AccountRestriction restriction, @CheckForNull Integer accountUnid, @CheckForNull Integer parentAccountUnid, @CheckForNull Integer grandparentAccountUnid )
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }
        Set<Account> restrictionList = restriction.getAccounts();
        boolean invert = NullSafe.equals(restriction.getInvert(), true);
        // An empty or null account list passes even when invert is set, so an inverted empty list
        // does not block everything.
        if (restrictionList == null || restrictionList.isEmpty())
        { // if is is an empty list of restrictions, it passes, regardless of othe settings.
            return true;
        }
        // Listed accounts with a null unid are dropped here, so a list holding only such accounts
        // matches nothing, and with invert set it passes everything.
        Set<Integer> restrictionUnidList = new HashSet<Integer>(restrictionList.size());
        for (Account dev : restrictionList)
        {
            if (dev.getUnid() != null)
            {
                restrictionUnidList.add(dev.getUnid());
            }
        }
        // The includeChildren test has an empty body, so the setting does not change the result.
        boolean match = false;
        // includeChildren currently has no effect on the checks below
        if (!NullSafe.equals(restriction.getIncludeChildren(), true))
        {
        }

        // Check the parent account:
        if (parentAccountUnid != null && restrictionUnidList.contains(parentAccountUnid))
        {
            match = true;
        }
        // check the grandparent if no match so far:
        if (!match && grandparentAccountUnid != null && restrictionUnidList.contains(grandparentAccountUnid))
        {
            match = true;
        }
        // Check the account itself:
        if (!match && accountUnid != null)
        {
            match = restrictionUnidList.contains(accountUnid);
        }
        // Invert is applied after the list check, so an account with no unids, or a null unid,
        // passes an inverted restriction because match stays false.
        if (invert)
        { // all accounts not in the restriction list...
            return !match;
        }

        return match;
    }

    public static boolean passLocRestriction( @CheckForNull LocRestriction restriction, @NonNull EvtOrIncidentEvtRef evt )
    {
        EvtLocRef evtLocRef = evt.getEvtLocRef();
        Integer locUnid = (evtLocRef != null ? evtLocRef.getUnid() : null);
        return passLocRestriction(restriction, locUnid);
    }

    /**
     * Location rule: the event's location unid must be among the listed locations, widened through
     * DbFacade.expandRecursively unless nonRecursive is true. A null location unid fails whenever
     * the expanded list is non-empty.
     */
    public static boolean passLocRestriction( @CheckForNull LocRestriction restriction, @CheckForNull Integer locUnid )
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }
        // The locations are copied into a new set first so that the recursive expansion adds to
        // this local set and not to the restriction's own collection.
        Set<Loc> restrictionList = new HashSet<Loc>();
        restrictionList.addAll(restriction.getLocs());
        if (!NullSafe.equals(restriction.getNonRecursive(), true))
        {
            DbFacade.expandRecursively(restrictionList);
        }
        // The emptiness test comes after the expansion, so it sees the expanded set; an empty list
        // passes regardless of the other settings.
        if (restrictionList == null || restrictionList.isEmpty())
        { // if is is an empty list of restrictions, it passes, regardless of othe settings.
            return true;
        }
        Set<Integer> restrictionUnidList = new HashSet<Integer>(restrictionList.size());
        for (Loc next : restrictionList)
        {
            if (next.getUnid() != null)
            {
                restrictionUnidList.add(next.getUnid());
            }
        }
        // check the location if it is set:
        if (locUnid != null)
        {
            return restrictionUnidList.contains(locUnid);
        }

        // no location to match:
        return false;
    }

    public static boolean passActivityStateRestriction(@CheckForNull final ActivityStateRestriction restriction, @CheckForNull final ActivityState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            // An empty restriction passes even when its invert flag is set. Inversion is applied
            // only after a non-empty list is found, so "not in nothing" is never evaluated.
            return true;
        }
        // The restriction was non-empty, yet the list of states it returns may still be null or
        // empty. The next check treats that case as unrestricted too.
        final Set<ActivityState> restrictionList = restriction.getActivityStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        // A null state matches only if the set itself holds a null element. Otherwise the state
        // counts as not listed, so it fails a normal restriction and passes an inverted one.
        for(ActivityState inList : restrictionList) {
            // Matching uses reference identity, not equals(). This works for enum constants, where
            // each value has exactly one instance. A state object that equals a list entry but is
            // a different instance would not match.
            if(inList == state) {
                statesMatch = true;
                // The loop stops at the first match. A Set holds no duplicates, so no later entry
                // could change the result.
                break;
            }
        }
        // The trace message is built with String.format only when trace is enabled. This keeps the
        // formatting cost off the evaluation path when tracing is off.
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passActivityStateRestriction=%b for %s %s", statesMatch, ActivityState.class.getSimpleName(), state));
        }
        // The result is the match flag XOR the invert flag. With the list {A, B} and invert false,
        // state A passes and state C fails. With invert true, state A fails and state C passes.
        // Changing this to && or || would break one of the two modes.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passArmingStateRestriction(@CheckForNull final ArmingStateRestriction restriction, @CheckForNull final ArmingState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        // The same two-level emptiness check appears in every evaluator. A restriction object that
        // reports non-empty but returns no states still passes everything.
        final Set<ArmingState> restrictionList = restriction.getArmingStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        // Identity comparison, so a null state can only match a null entry in the set.
        for(ArmingState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passArmingStateRestriction=%b for %s %s", statesMatch, ArmingState.class.getSimpleName(), state));
        }
        // XOR with the invert flag: a listed state passes only when the restriction is not
        // inverted.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passArmingTypeStateRestriction(@CheckForNull final ArmingTypeStateRestriction restriction, @CheckForNull final ArmingTypeState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<ArmingTypeState> restrictionList = restriction.getArmingTypeStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(ArmingTypeState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passArmingTypeStateRestriction=%b for %s %s", statesMatch, ArmingTypeState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passBypassStateRestriction(@CheckForNull final BypassStateRestriction restriction, @CheckForNull final BypassState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<BypassState> restrictionList = restriction.getBypassStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(BypassState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passBypassStateRestriction=%b for %s %s", statesMatch, BypassState.class.getSimpleName(), state));
        }
        // XOR with the invert flag: an inverted bypass list admits every state it does not name.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passArmingReadyStateRestriction(@CheckForNull final ArmingReadyStateRestriction restriction, @CheckForNull final ArmingReadyState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<ArmingReadyState> restrictionList = restriction.getArmingReadyStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(ArmingReadyState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passArmingReadyStateRestriction=%b for %s %s", statesMatch, ArmingReadyState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passCommStateRestriction(@CheckForNull final CommStateRestriction restriction, @CheckForNull final CommState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<CommState> restrictionList = restriction.getCommStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        // Identity comparison, with the same null rule as the other evaluators.
        for(CommState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passCommStateRestriction=%b for %s %s", statesMatch, CommState.class.getSimpleName(), state));
        }
        // XOR with the invert flag: for an inverted comm-state list, a null state passes.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passCommActivityStateRestriction(@CheckForNull final CommActivityStateRestriction restriction, @CheckForNull final CommActivityState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<CommActivityState> restrictionList = restriction.getCommActivityStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(CommActivityState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passCommActivityStateRestriction=%b for %s %s", statesMatch, CommActivityState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passCommEncryptionStateRestriction(@CheckForNull final CommEncryptionStateRestriction restriction, @CheckForNull final CommEncryptionState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<CommEncryptionState> restrictionList = restriction.getCommEncryptionStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(CommEncryptionState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passCommEncryptionStateRestriction=%b for %s %s", statesMatch, CommEncryptionState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passConfigStateRestriction(@CheckForNull final ConfigStateRestriction restriction, @CheckForNull final ConfigState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<ConfigState> restrictionList = restriction.getConfigStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(ConfigState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passConfigStateRestriction=%b for %s %s", statesMatch, ConfigState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passMaintenanceStateRestriction(@CheckForNull final MaintenanceStateRestriction restriction, @CheckForNull final MaintenanceState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<MaintenanceState> restrictionList = restriction.getMaintenanceStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(MaintenanceState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passMaintenanceStateRestriction=%b for %s %s", statesMatch, MaintenanceState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passLicenseStateRestriction(@CheckForNull final LicenseStateRestriction restriction, @CheckForNull final LicenseState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<LicenseState> restrictionList = restriction.getLicenseStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(LicenseState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passLicenseStateRestriction=%b for %s %s", statesMatch, LicenseState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passDelayStateRestriction(@CheckForNull final DelayStateRestriction restriction, @CheckForNull final DelayState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<DelayState> restrictionList = restriction.getDelayStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(DelayState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passDelayStateRestriction=%b for %s %s", statesMatch, DelayState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passMaskingStateRestriction(@CheckForNull final MaskingStateRestriction restriction, @CheckForNull final MaskingState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<MaskingState> restrictionList = restriction.getMaskingStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(MaskingState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passMaskingStateRestriction=%b for %s %s", statesMatch, MaskingState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passPowerStateRestriction(@CheckForNull final PowerStateRestriction restriction, @CheckForNull final PowerState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<PowerState> restrictionList = restriction.getPowerStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(PowerState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passPowerStateRestriction=%b for %s %s", statesMatch, PowerState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passBatteryStateRestriction(@CheckForNull final BatteryStateRestriction restriction, @CheckForNull final BatteryState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<BatteryState> restrictionList = restriction.getBatteryStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(BatteryState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passBatteryStateRestriction=%b for %s %s", statesMatch, BatteryState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passSecurityStateRestriction(@CheckForNull final SecurityStateRestriction restriction, @CheckForNull final SecurityState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<SecurityState> restrictionList = restriction.getSecurityStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        // Identity comparison: the security state must be the same instance as a list entry to
        // match.
        for(SecurityState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passSecurityStateRestriction=%b for %s %s", statesMatch, SecurityState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passTroubleStateRestriction(@CheckForNull final TroubleStateRestriction restriction, @CheckForNull final TroubleState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<TroubleState> restrictionList = restriction.getTroubleStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(TroubleState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passTroubleStateRestriction=%b for %s %s", statesMatch, TroubleState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passSupervisionStateRestriction(@CheckForNull final SupervisionStateRestriction restriction, @CheckForNull final SupervisionState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<SupervisionState> restrictionList = restriction.getSupervisionStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(SupervisionState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passSupervisionStateRestriction=%b for %s %s", statesMatch, SupervisionState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    public static boolean passTamperStateRestriction(@CheckForNull final TamperStateRestriction restriction, @CheckForNull final TamperState state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<TamperState> restrictionList = restriction.getTamperStates();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        // Identity comparison: the tamper state must be the same instance as a list entry to
        // match.
        for(TamperState inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passTamperStateRestriction=%b for %s %s", statesMatch, TamperState.class.getSimpleName(), state));
        }
        // XOR with the invert flag, exactly as in the other state evaluators.
        return statesMatch != restriction.getInvert();
    }

    /**
     * Convert a DoorMode to DoorModeType and then compare the value to a list of DoorModeTypes.
     * @param doorMode One of various door modes to convert for the door mode type match test.
     */
    public static boolean passDoorModeTypeRestriction(@CheckForNull final DoorModeTypeRestriction restriction, @CheckForNull final DoorMode doorMode) {
        // The DoorMode is first reduced to a DoorModeType, and the result is passed to the type
        // overload below. That overload receives whatever this conversion returns, including null,
        // and so applies the same null-state rule as every other evaluator here.
        final DoorModeType doorModeType = CommonDoorModes.doorModeToDoorModeType(doorMode);
        // The restriction is passed on unchanged, so a null or empty restriction still passes
        // whatever the door mode is.
        return passDoorModeTypeRestriction(restriction, doorModeType);
    }

    /**
     * Compare a DoorModeType to a restriction list of DoorModeType's.
     * @param doorModeType The door mode type to look for in the restriction list.
     */
    public static boolean passDoorModeTypeRestriction(@CheckForNull final DoorModeTypeRestriction restriction, @CheckForNull final DoorModeType doorModeType) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<DoorModeType> restrictionList = restriction.getDoorModeTypes();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean doorModeTypesMatch = false;
        // The loop has the same identity-match and null-handling rules as the state evaluators
        // above. Only the variable names differ.
        for(DoorModeType doorModeTypeInList : restrictionList) {
            if(doorModeTypeInList == doorModeType) {
                doorModeTypesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passDoorModeTypeRestriction=%b for %s %s", doorModeTypesMatch, DoorModeType.class.getSimpleName(), doorModeType));
        }
        // Same XOR rule as the state evaluators. A listed door mode type passes unless the
        // restriction is inverted.
        return doorModeTypesMatch != restriction.getInvert();
    }

    /**
     * The threat level follows the same contract as the device state evaluators. A missing or
     * empty restriction allows any level, including null.
     */
    public static boolean passThreatLvlRestriction(@CheckForNull final ThreatLvlRestriction restriction, @CheckForNull final ThreatLvl state) {
        //
        //  If no restriction list, then any value is OK.
        //
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        final Set<ThreatLvl> restrictionList = restriction.getThreatLvls();
        //
        //  If no restriction list, then any value is OK.
        //
        if(restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }
        //
        //  If I get here there is a restriction list
        //  So, check now whether the given value is in the list and return a
        //  valid restriction flag.
        //
        boolean statesMatch = false;
        for(ThreatLvl inList : restrictionList) {
            if(inList == state) {
                statesMatch = true;
                break;
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace(String.format("passThreatLvlRestriction=%b for %s %s", statesMatch, ThreatLvl.class.getSimpleName(), state));
        }
        // An inverted threat level list passes every level that is not listed, including a null
        // level.
        return statesMatch != restriction.getInvert();
    }

    /**
     * An Audit passes only if every sub-restriction passes. The checks run in a fixed order, and
     * the first failure returns false without evaluating the rest. A null or empty
     * AuditRestriction passes every audit without reading any field of it.
     */
    public static boolean passAuditRestriction(@CheckForNull final AuditRestriction restriction, @NonNull final Audit audit) {
        // Unlike the state methods, this does not read a restriction list directly. Each field is
        // delegated to its own check below.
        if(restriction == null || restriction.isEmpty()) {
            return true;
        }
        //
        //  General Audit Fields
        //
        if(!RestrictionEvaluator.passAuditTypeRestriction(restriction.getAuditTypeRestriction(), audit)) {
            // Returning false here skips all of the remaining checks.
            return false;
        }
        if(!RestrictionEvaluator.passAuditChangeTypeRestriction(restriction.getAuditChangeTypeRestriction(), audit)) {
            return false;
        }
        if(!RestrictionEvaluator.passDevActionTypeRestriction(restriction.getDevActionTypeRestriction(), audit)) {
            return false;
        }
        if(!RestrictionEvaluator.passDevActionDevRestriction(restriction.getDevActionDevRestriction(), audit)) {
            return false;
        }
        if(!RestrictionEvaluator.passGeneralSyncObjRestriction(restriction.getGeneralSyncObjRestriction(), audit)) {
            return false;
        }
        if(!RestrictionEvaluator.passGeneralCredRestriction(restriction.getGeneralCredRestriction(), audit)) {
            return false;
        }
        if(!RestrictionEvaluator.passGeneralCredHolderRestriction(restriction.getGeneralCredHolderRestriction(), audit)) {
            return false;
        }
        // The hardware time is taken from the audit and passed on as a single value. Any handling
        // of a null time belongs to the date-time check.
        if(!RestrictionEvaluator.passDateTimeRestriction(restriction.getHwTimeRestriction(), audit.getHwTime())) {
            return false;
        }
        // The account check runs last. An audit that failed an earlier check never reaches it.
        if(!RestrictionEvaluator.passAccountRestriction(restriction.getAccountRestriction(), audit)) {
            return false;
        }
        //
        //  At this point the Audit has cleared all tested restrictions.
        //
        return true;
    }

    public static boolean passAuditTypeRestriction(@CheckForNull AuditTypeRestriction restriction, @CheckForNull AuditType value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // The AuditTypes list.
        //
        Set<AuditType> restrictionList = restriction.getAuditTypes();
        // An empty or null list counts as no restriction, even when it is marked inverted.
        if (restrictionList == null || restrictionList.isEmpty())
        {
            return true;
        }

        boolean statesMatch = false;
        for (AuditType inList : restrictionList)
        {
            // Identity comparison is used, so the values are expected to be enum constants.
            if (inList == value)
            {
                statesMatch = true;
                break;
            }
        }

        if (logger.isTraceEnabled())
        {
            logger.trace(String.format("passAuditTypeRestriction=%b for %s %s", statesMatch, AuditType.class.getSimpleName(), value));
        }
        // An inverted restriction passes everything that is not in the list. A null value matches
        // no entry, so it fails a plain list and passes an inverted one.
        return (statesMatch != restriction.getInvert());
    }

    public static boolean passAuditChangeTypeRestriction(@CheckForNull AuditChangeTypeRestriction restriction, @CheckForNull AuditChangeType value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // The AuditChangeTypes list.
        //
        Set<AuditChangeType> restrictionList = restriction.getAuditChangeTypes();
        // An empty or null list counts as no restriction, even when it is marked inverted.
        if (restrictionList == null || restrictionList.isEmpty())
        {
            return true;
        }

        boolean statesMatch = false;
        for (AuditChangeType inList : restrictionList)
        {
            if (inList == value)
            {
                statesMatch = true;
                break;
            }
        }

        if (logger.isTraceEnabled())
        {
            logger.trace(String.format("passAuditChangeTypeRestriction=%b for %s %s", statesMatch, AuditChangeType.class.getSimpleName(), value));
        }
        return (statesMatch != restriction.getInvert());
    }

    public static boolean passDevActionTypeRestriction(@CheckForNull DevActionTypeRestriction restriction, @CheckForNull DevActionType value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // The DevActionType list.
        //
        Set<DevActionType> restrictionList = restriction.getDevActionTypes();
        // An empty or null list counts as no restriction, even when it is marked inverted.
        if (restrictionList == null || restrictionList.isEmpty())
        {
            return true;
        }

        boolean statesMatch = false;
        for (DevActionType inList : restrictionList)
        {
            if (inList == value)
            {
                statesMatch = true;
                break;
            }
        }

        if (logger.isTraceEnabled())
        {
            logger.trace(String.format("passDevActionTypeRestriction=%b for %s %s", statesMatch, DevActionType.class.getSimpleName(), value));
        }
        return (statesMatch != restriction.getInvert());

    }

    public static boolean passGeneralSyncObjRestriction(@CheckForNull GeneralSyncObjRestriction restriction, @NonNull Audit value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // Only DB_CHANGE audits carry an objRef.
        //
        if (value.getType() == AuditType.DB_CHANGE)
        {
            DbChangeAudit dbChangeAudit = ObjectModel.proxySafeCast(value, DbChangeAudit.class);
            return passGeneralSyncObjRestriction(restriction, dbChangeAudit.getObjRef());
        }
        else
        {
            // Audits of any other type cannot satisfy a non-empty object restriction.
            return false;
        }
    }

    public static boolean passGeneralSyncObjRestriction(@CheckForNull GeneralSyncObjRestriction restriction, @CheckForNull DbChangeAuditObjRef value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        if (value == null)
        {
            return false;
        }

        // Both the type check and the specific-object check must pass.
        if (!passSyncObjTypeRestriction(restriction.getSyncObjTypeRestriction(), value))
        {
            return false;
        }

        if (!passSpecificSyncObjRestriction(restriction.getSpecificSyncObjRestriction(), value))
        {
            return false;
        }

        return true;
    }

    public static boolean passSpecificSyncObjRestriction(@CheckForNull SpecificSyncObjRestriction restriction, @CheckForNull DbChangeAuditObjRef value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        if (value == null)
        {
            return false;
        }

        return passSpecificSyncObjRestriction(restriction, value.getUnid());
    }

    public static boolean passSpecificSyncObjRestriction(@CheckForNull SpecificSyncObjRestriction restriction, Integer objUnid)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // The unids list.
        //
        Set<Integer> restrictionUnidList = restriction.getUnids();
        if (restrictionUnidList == null || restrictionUnidList.isEmpty())
        {
            return true;
        }

        // Match the Unid.
        //
        if (objUnid != null)
        {
            // With the invert flag set, an object not in the list passes.
            boolean contains = restrictionUnidList.contains(objUnid);
            return (contains != restriction.getInvert());
        }

        // Without an object unid only an inverted restriction passes.
        //
        else
        {
            return restriction.getInvert();
        }
    }

    public static boolean passSyncObjTypeRestriction(@CheckForNull SyncObjTypeRestriction restriction, @CheckForNull SyncObjType value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // The ObjTypes list.
        //
        Set<SyncObjType> restrictionList = restriction.getObjTypes();
        // An empty or null list counts as no restriction, even when it is marked inverted.
        if (restrictionList == null || restrictionList.isEmpty())
        {
            return true;
        }

        boolean statesMatch = false;
        for (SyncObjType inList : restrictionList)
        {
            if (inList == value)
            {
                statesMatch = true;
                break;
            }
        }

        if (logger.isTraceEnabled())
        {
            logger.trace(String.format("passSyncObjTypeRestriction=%b for %s %s", statesMatch, SyncObjType.class.getSimpleName(), value));
        }
        return (statesMatch != restriction.getInvert());
    }

    public static boolean passAuditTypeRestriction(@CheckForNull AuditTypeRestriction restriction, @NonNull Audit value)
    {
        return passAuditTypeRestriction(restriction, value.getType());
    }

    public static boolean passAuditChangeTypeRestriction(@CheckForNull AuditChangeTypeRestriction restriction, @NonNull Audit value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // Make sure this type of Audit is AuditType.DB_CHANGE.
        //
        if (value.getType() == AuditType.DB_CHANGE)
        {
            DbChangeAudit dbChangeAudit = ObjectModel.proxySafeCast(value, DbChangeAudit.class);
            return passAuditChangeTypeRestriction(restriction, dbChangeAudit.getChangeType());
        }
        else
        {
            // Only DB_CHANGE audits have a change type, so other audits fail a non-empty
            // restriction.
            return false;
        }
    }

    public static boolean passDevActionTypeRestriction(@CheckForNull DevActionTypeRestriction restriction, @NonNull Audit value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // Make sure this type of Audit is AuditType.DEV_ACTION.
        //
        if (value.getType() == AuditType.DEV_ACTION)
        {
            DevActionAudit devActionAudit = ObjectModel.proxySafeCast(value, DevActionAudit.class);
            return passDevActionTypeRestriction(restriction, devActionAudit.getDevActionType());
        }
        else
        {
            // Only DEV_ACTION audits have an action type, so other audits fail a non-empty
            // restriction.
            return false;
        }
    }

    public static boolean passDevActionDevRestriction(@CheckForNull GeneralDevRestriction restriction, @NonNull Audit value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // Make sure this type of Audit is AuditType.DEV_ACTION.
        //
        if (value.getType() == AuditType.DEV_ACTION)
        {
            DevActionAudit devActionAudit = ObjectModel.proxySafeCast(value, DevActionAudit.class);
            return passGeneralDevRestriction(restriction, devActionAudit.getEvtDevRef());
        }
        else
        {
            // Only DEV_ACTION audits refer to a device, so other audits fail a non-empty
            // restriction.
            return false;
        }
    }

    public static boolean passSyncObjTypeRestriction(@CheckForNull SyncObjTypeRestriction restriction, @NonNull Audit value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // Only DB_CHANGE audits carry an objRef.
        //
        if (value.getType() == AuditType.DB_CHANGE)
        {
            DbChangeAudit dbChangeAudit = ObjectModel.proxySafeCast(value, DbChangeAudit.class);

            // A missing objRef fails here, before the restriction is looked at any further.
            if (dbChangeAudit.getObjRef() == null)
            {
                return false;
            }

            return passSyncObjTypeRestriction(restriction, dbChangeAudit.getObjRef());
        }
        else
        {
            return false;
        }
    }

    public static boolean passSyncObjTypeRestriction(@CheckForNull SyncObjTypeRestriction restriction, @NonNull DbChangeAuditObjRef value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // A missing object type fails even an inverted type restriction, unlike a null value in
        // the list check.
        if (value.getObjType() == null)
        {
            return false;
        }

        return passSyncObjTypeRestriction(restriction, value.getObjType());
    }

    public static boolean passValueRestriction(@CheckForNull ValueRestriction restriction, @CheckForNull BigDecimal value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // The value to test.
        //
        if (value == null)
        {
            // A non-empty value restriction never passes a missing value.
            return false;
        }

        return evaluateValueRestrictionOp(restriction.getOp(), value, restriction.getValue());
    }

    public static boolean evaluateValueRestrictionOp(@NonNull ValueRestrictionOp op, @NonNull BigDecimal a, @NonNull BigDecimal b)
    {
        switch (op)
        {
            case EQ:
                // compareTo ignores scale, so 1.0 equals 1.00 here, whereas equals() would not.
                return (a.compareTo(b) == 0);
            case NE:
                return (a.compareTo(b) != 0);
            case GE:
                return (a.compareTo(b) >= 0);
            case GT:
                return (a.compareTo(b) > 0);
            case LE:
                return (a.compareTo(b) <= 0);
            case LT:
                return (a.compareTo(b) < 0);
            default:
                // Reached only if an operator is added without a case here.
                throw new IllegalArgumentException("" + op);
        }
    }


    /**
     * The passed restriction must be flat it has no submembers.
     */
    @CheckForNull
    public static java.util.Date getBeforeDate(@CheckForNull DateTimeRestriction restriction, long nowMillis)
    {
        if (restriction == null)
        {
            return null;
        }

        // If using a SlidingWindow, return the values that correspond to SlidingWindow.
        //
        DateTimeSlidingWindow slidingWindow = restriction.getSlidingWindow();
        // A null window is treated the same as EXPLICIT: the stored dates are used as they are.
        if (slidingWindow != null && slidingWindow != DateTimeSlidingWindow.EXPLICIT)
        {
            // ANY_TIME means no upper bound, even if a stored before-date is present.
            if (slidingWindow == DateTimeSlidingWindow.ANY_TIME)
            {
                return null;
            }
            else
            {
                return makeExplicit(slidingWindow, nowMillis).getBeforeDate();
            }
        }

        // Explicit value.
        //
        else
        {
            return restriction.getBeforeDate();
        }
    }

    /**
     * The passed restriction must be flat it has no submembers.
     */
    @CheckForNull
    public static java.util.Date getAfterDate(@CheckForNull DateTimeRestriction restriction, long nowMillis)
    {
        if (restriction == null)
        {
            return null;
        }

        // If using a SlidingWindow, return the values that correspond to SlidingWindow.
        //
        DateTimeSlidingWindow slidingWindow = restriction.getSlidingWindow();
        // A null window is treated the same as EXPLICIT: the stored dates are used as they are.
        if (slidingWindow != null && slidingWindow != DateTimeSlidingWindow.EXPLICIT)
        {
            // ANY_TIME means no lower bound, even if a stored after-date is present.
            if (slidingWindow == DateTimeSlidingWindow.ANY_TIME)
            {
                return null;
            }
            else
            {
                return makeExplicit(slidingWindow, nowMillis).getAfterDate();
            }
        }

        // Explicit value.
        //
        else
        {
            return restriction.getAfterDate();
        }
    }

    @NonNull
    public static DateTimeRestriction makeExplicit(@CheckForNull DateTimeSlidingWindow slidingWindow, long nowMillis)
    {
        return makeExplicit(slidingWindow, nowMillis, DateTimeZone.getDefault());
    }

    @NonNull
    public static DateTimeRestriction makeExplicit(@CheckForNull DateTimeSlidingWindow slidingWindow, long nowMillis, @NonNull DateTimeZone zone)
    {
        if (slidingWindow == null)
        {
            return new DateTimeRestriction();
        }

        switch (slidingWindow)
        {
            // EXPLICIT and ANY_TIME carry no computable bounds here, so both map to an empty
            // restriction rather than a range.
            case EXPLICIT:
            case ANY_TIME:
                return new DateTimeRestriction();
        }

        // All windows are anchored to local midnight in the given zone, so the same nowMillis can
        // give different bounds in different zones.
        DateTime todayZeroTime = new DateTime(nowMillis, zone).withTimeAtStartOfDay();

        switch (slidingWindow)
        {
            case TODAY:
                return new DateTimeRestriction(todayZeroTime.toDate(), todayZeroTime.plusDays(1).toDate());
            case YESTERDAY:
                return new DateTimeRestriction(todayZeroTime.minusDays(1).toDate(), todayZeroTime.toDate());
            case THIS_WEEK:
                // Weeks start at ISO day 1 (Monday). The upper bound is tomorrow's midnight, so
                // all of today is included: on a Wednesday this gives Monday 00:00 up to Thursday
                // 00:00.
                return new DateTimeRestriction(todayZeroTime.dayOfWeek().withMinimumValue().toDate(), todayZeroTime.plusDays(1).toDate());
            case LAST_WEEK:
                // Last week runs from the Monday a week before this week's Monday up to this
                // week's Monday, so the two weeks meet without overlapping.
                return new DateTimeRestriction(todayZeroTime.dayOfWeek().withMinimumValue().minusWeeks(1).toDate(), todayZeroTime.dayOfWeek().withMinimumValue().toDate());
            case THIS_MONTH:
                return new DateTimeRestriction(todayZeroTime.dayOfMonth().withMinimumValue().toDate(), todayZeroTime.plusDays(1).toDate());
            case LAST_MONTH:
                return new DateTimeRestriction(todayZeroTime.dayOfMonth().withMinimumValue().minusMonths(1).toDate(), todayZeroTime.dayOfMonth().withMinimumValue().toDate());
            case PAST_2_MONTHS_TO_DATE:
                // Counts the current partial month as one of the two. On 15 March this gives 1
                // February 00:00 up to 16 March 00:00.
                return new DateTimeRestriction(todayZeroTime.dayOfMonth().withMinimumValue().minusMonths(1).toDate(), todayZeroTime.plusDays(1).toDate());
            case PAST_3_MONTHS_TO_DATE:
                // The current month is one of the three, so the start goes back two months: on 15
                // March, 1 January.
                return new DateTimeRestriction(todayZeroTime.dayOfMonth().withMinimumValue().minusMonths(2).toDate(), todayZeroTime.plusDays(1).toDate());
            case PAST_6_MONTHS_TO_DATE:
                // The current month is one of the six, so the start goes back five months: on 15
                // March, 1 October of the previous year.
                return new DateTimeRestriction(todayZeroTime.dayOfMonth().withMinimumValue().minusMonths(5).toDate(), todayZeroTime.plusDays(1).toDate());
            case THIS_YEAR:
                return new DateTimeRestriction(todayZeroTime.dayOfYear().withMinimumValue().toDate(), todayZeroTime.plusDays(1).toDate());
            case LAST_YEAR:
                // Last year runs from 1 January of the previous year up to 1 January of this year.
                return new DateTimeRestriction(todayZeroTime.dayOfYear().withMinimumValue().minusYears(1).toDate(), todayZeroTime.dayOfYear().withMinimumValue().toDate());
        }

        // Unknown windows are logged and turned into an empty restriction, so they pass everything
        // instead of failing.
        logger.warn("makeExplicit: unknown/unsupported DateTimeSlidingWindow: " + slidingWindow);
        return new DateTimeRestriction();
    }

    public static void resolveSlidingWindowInZone(@CheckForNull DateTimeRestriction r, @NonNull DateTimeZone zone, long nowMillis)
    {
        if (r == null)
        {
            return;
        }

        DateTimeSlidingWindow slidingWindow = r.getSlidingWindow();
        // Rewrites the restriction in place. Once it is marked EXPLICIT, later calls read the
        // stored dates and do not slide with the clock. ANY_TIME is left alone, so it stays
        // unbounded.
        if (slidingWindow != null && slidingWindow != DateTimeSlidingWindow.EXPLICIT && slidingWindow != DateTimeSlidingWindow.ANY_TIME)
        {
            DateTimeRestriction explicit = makeExplicit(slidingWindow, nowMillis, zone);
            r.setAfterDate(explicit.getAfterDate());
            r.setBeforeDate(explicit.getBeforeDate());
            r.setSlidingWindow(DateTimeSlidingWindow.EXPLICIT);
        }
    }

    public static boolean passDateTimeRestriction(@CheckForNull DateTimeRestriction restriction, @CheckForNull java.util.Date value)
    {
        if (restriction == null)
        {
            return true;
        }

        if (restriction.isEmpty())
        {
            return true;
        }

        // The value to test.
        //
        if (value == null)
        {
            // A non-empty restriction never passes a missing date, whatever its window.
            return false;
        }

        // Both bounds are read from one timestamp, so a window cannot shift across midnight
        // between the two lookups.
        long now = System.currentTimeMillis();
        java.util.Date afterDate = getAfterDate(restriction, now);
        java.util.Date beforeDate = getBeforeDate(restriction, now);

        if (afterDate != null)
        {
            // Both bounds are inclusive. A value exactly equal to a computed before-date, such as
            // tomorrow's midnight, therefore still passes.
            if (value.compareTo(afterDate) < 0)
            {
                return false;
            }
        }

        if (beforeDate != null)
        {
            if (value.compareTo(beforeDate) > 0)
            {
                return false;
            }
        }

        return true;
    }

    public static boolean passIncidentRestriction(@CheckForNull IncidentRestriction restriction, @NonNull Incident incident)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // A "none" restriction rejects every incident before the sub-restrictions are checked.
        if (restriction.isNone())
        {
            return false;
        }

        // Every sub-restriction must pass. The first failure ends the checks, and a missing
        // sub-restriction passes.
        if (!passIncidentStateRestriction(restriction.getIncidentStateRestriction(), incident))
        {
            return false;
        }

        if (!passDateTimeRestriction(restriction.getDbTimeRestriction(), incident.getDbTime()))
        {
            return false;
        }

        if (!passEvtRestriction(restriction.getEvtRestriction(), incident.getEvtRef()))
        {
            return false;
        }

        return true;
    }

    public static boolean passIncidentStateRestriction(@CheckForNull IncidentStateRestriction restriction, @NonNull Incident incident)
    {
        return passIncidentStateRestriction(restriction, incident.getState());
    }

    public static boolean passIncidentStateRestriction(@CheckForNull IncidentStateRestriction restriction, IncidentState value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // A "none" restriction rejects every state before the list or the invert flag is looked
        // at.
        if (restriction.isNone())
        {
            return false;
        }

        // The IncidentStates list.
        //
        Set<IncidentState> restrictionList = restriction.getIncidentStates();
        // An empty or null list counts as no restriction, even when it is marked inverted.
        if (restrictionList == null || restrictionList.isEmpty())
        {
            return true;
        }

        boolean match = false;
        for (IncidentState inList : restrictionList)
        {
            if (inList == value)
            {
                match = true;
                break;
            }
        }

        if (logger.isTraceEnabled())
        {
            logger.trace(String.format("passIncidentStateRestriction=%b for %s %s", match, IncidentState.class.getSimpleName(), value));
        }
        return (match != restriction.getInvert());
    }
    public static boolean passGeneralPrivRestriction(@CheckForNull GeneralPrivRestriction restriction, @NonNull Priv priv)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // Every part must pass. The checks run in order and stop at the first failure.
        if (!passPrivTypeRestriction(restriction.getPrivTypeRestriction(), priv.getPrivType()))
        {
            return false;
        }

        if (!passSpecificPrivRestriction(restriction.getSpecificPrivRestriction(), priv))
        {
            return false;
        }

        if (!passLookupPrivRestriction(restriction.getLookupPrivRestriction(), priv))
        {
            return false;
        }

        if (!passPartitionRestriction(restriction.getPartitionRestriction(), priv))
        {
            return false;
        }

        return true;
    }

    public static boolean passLookupPrivRestriction(@CheckForNull LookupPrivRestriction restriction, @NonNull Priv priv)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // If the restriction has an unid, it must match.
        //
        if (restriction.getUnid() != null && !NullSafe.equals(priv.getUnid(), restriction.getUnid()))
        {
            return false;
        }

        // If the restriction has a name, it must match.
        //
        if (restriction.getName() != null)
        {
            // If nameLike == true, we use SQL/LIKE rules to match the name.
            //
            if (NullSafe.equals(restriction.getNameLike(), true))
            {
                if (!sqlLike(priv.getName(), restriction.getName()))
                {
                    return false;
                }
            }

            // else we must match the name exactly.
            //
            else
            {
                if (!NullSafe.equals(priv.getName(), restriction.getName()))
                {
                    return false;
                }
            }
        }
        if (restriction.getTag() != null && !NullSafe.equals(priv.getTag(), restriction.getTag()))
        {
            return false;
        }

        if (restriction.getUuid() != null && !NullSafe.equals(priv.getUuid(), restriction.getUuid()))
        {
            return false;
        }
        return true;
    }

    public static boolean passSpecificPrivRestriction(@CheckForNull SpecificPrivRestriction restriction, @NonNull Priv priv)
    {
        final Integer privUnid = priv.getUnid();
        return passSpecificPrivRestriction(restriction, privUnid);
    }

    public static boolean passSpecificPrivRestriction(@CheckForNull SpecificPrivRestriction restriction, @CheckForNull Integer privUnid)
    {
        if (restriction == null)
        {
            return true;
        }

        if (restriction.isEmpty())
        {

            return true;
        }

        // The list.
        //
        Set<Priv> restrictionList = restriction.getPrivs();
        if (restrictionList == null || restrictionList.isEmpty())
        {
            return true;
        }

        // Privs without a unid are skipped, so they can never match and cannot be excluded by an
        // inverted restriction.
        Set<Integer> restrictionUnidList = new HashSet<>(restrictionList.size());

        for (Priv dev : restrictionList)
        {
            if (dev.getUnid() != null)
            {
                restrictionUnidList.add(dev.getUnid());
            }
        }

        // With the invert flag set, a priv not in the list passes.
        if (privUnid != null)
        {
            boolean contains = restrictionUnidList.contains(privUnid);
            return (contains != restriction.getInvert());
        }

        // Without a priv unid only an inverted restriction passes.
        //
        else
        {
            return restriction.getInvert();
        }
    }

    public static boolean inDevGroup(@NonNull Dev target, @NonNull DevGroup devGroup)
    {
        // A device without a unid cannot be searched for, so it is rejected outright instead of
        // returning false.
        if (target.getUnid() == null)
        {
            throw new IllegalArgumentException("Null target unid");
        }

        return inDevGroup(target.getUnid(), devGroup);
    }

    public static boolean inDevGroup(int targetUnid, @NonNull DevGroup devGroup)
    {
        for (Dev d : devGroup.getMembers())
        {
            // Found target.
            //
            if (NullSafe.equals(d.getUnid(), targetUnid))
            {
                return true;
            }

            // Recursively check subgroups.
            //
            if (d.getDevType() == DevType.DEV_GROUP)
            {
                if (inDevGroup(targetUnid, ObjectModel.proxySafeCast(d, DevGroup.class)))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Indicates whether the specified dev is among the physical descendants of devAncestor
     * (including members of any dev groups found among them).
     * @param targetUnid The unid of a dev to be evaluated.
     * @param devAncestor Dev whose physical descendants are searched.
     * @return false if specified targetUnid is not among the physical descendants of devAncestor; true otherwise
     */
    public static boolean inDevDescendants( final int targetUnid, @NonNull Dev devAncestor ) {
        // Depth-first walk over physical children. A node is compared by unid before its group
        // members and its own children are searched, so the first match found ends the search.
        for ( final Dev d : devAncestor.getPhysicalChildren() ) {
            // The child's unid may be null; NullSafe.equals is used so that a null unid counts as
            // no match instead of throwing on unboxing.
            if ( NullSafe.equals(d.getUnid(), targetUnid ) ) return true;
            // A dev group's members are searched as well as its physical children, so a target can
            // be found through either route.
            if ( d.getDevType() == DevType.DEV_GROUP && inDevGroup( targetUnid,  ObjectModel.proxySafeCast( d, DevGroup.class) ) ) return true;
            // Recursion has no visited set, so a cycle in the physical tree would not terminate.
            if ( inDevDescendants(targetUnid,  d ) ) return true;
        }
        return false;
    }

    /**
     * Indicates whether the specified target keypad command is in the specified keypadCommandGroup.
     * @param target KeypadCommand to be evaluated; unid is used
     * @param keypadCommandGroup KeypadCommandGroup to be tested for membership
     * @return false if specified target unid is not in the group; true otherwise
     * @throws IllegalArgumentException if the target unid is null
     */
    public static boolean inKeypadCommandGroup(@NonNull final KeypadCommand target, @NonNull final KeypadCommandGroup keypadCommandGroup ) {
        // The int overload below cannot take a null unid, so null is rejected here with a clear
        // message instead of failing on unboxing.
        if ( target.getUnid() == null ) throw new IllegalArgumentException("Null target unid");
        return inKeypadCommandGroup(target.getUnid(), keypadCommandGroup);
    }

    /**
     * Indicates whether the specified target unid is in the specified keypadCommandGroup.
     * @param targetUnid The unid of a keypad command to be evaluated.
     * @param keypadCommandGroup KeypadCommandGroup to be tested for membership
     * @return false if specified target unid is not in the group; true otherwise
     */
    public static boolean inKeypadCommandGroup( final int targetUnid, @NonNull final KeypadCommandGroup keypadCommandGroup ) {
        for (KeypadCommand d : keypadCommandGroup.getMembers()) {
            // Only direct members are compared; unlike the dev walk above, nested groups are not
            // searched.
            if ( NullSafe.equals(d.getUnid(), targetUnid ) ) return true;
        }
        return false;
    }

    /**
     * Indicates whether the General dev restriction evaluates to a single Dev.
     * @param r The restriction to evaluate. Note: if the restriction evaluates to more than one Dev, or if the Dev that is returned fails to pass the provided restriction, null will be returned.
     * @return reference to Dev that the restriction evaluates to, if one and only one Dev results, otherwise null
     */
    public static Dev getSingleSpecificDev(@CheckForNull GeneralDevRestriction r ) {
        if ( r==null ) return null;
        // Returns null for an empty restriction, for a missing, empty or inverted specific-dev
        // part, or for any number of listed devs other than exactly one. An inverted list names
        // devs to exclude, so it cannot pick out a single dev.
        if ( r.isEmpty() || r.getSpecificDevRestriction() == null || r.getSpecificDevRestriction().isEmpty() || r.getSpecificDevRestriction().getInvert() || r.getSpecificDevRestriction().getDevs().size() != 1 ) return null;
        // The set holds exactly one element at this point, so next() cannot throw.
        final Dev result = r.getSpecificDevRestriction().getDevs().iterator().next();
        // the single dev must also pass the rest of the restriction
        if ( !passGeneralDevRestriction(r, result) ) {
            logger.warn("getSingleSpecificDev: single Dev does not pass GeneralDevRestriction");
            return null;
        }
        return result;
    }

    /**
     * SQL LIKE style match, case-insensitive for both sides: '%' matches any run of characters,
     * and '?' stands in for SQL's '_' as exactly one character. For example, "door%" matches "Door
     * 12", and "d?or" matches "DOOR". Either input being null gives false.
     */
    public static boolean sqlLike( @CheckForNull final String value, @CheckForNull final String target) {
        if ( value==null || target==null ) return false;
        String expr = target.toLowerCase();
        // '?' becomes '.' and '%' becomes '.*'. Every other character in the target is quoted, so
        // regex metacharacters such as '.', '*', '+', '(' or '[' match literally.
        final StringBuilder regex = new StringBuilder();
        for ( final char c : expr.toCharArray() ) {
            if ( c == '?' ) regex.append('.');
            else if ( c == '%' ) regex.append(".*");
            else regex.append(Pattern.quote(String.valueOf(c)));
        }
        expr = regex.toString();
        String str = value.toLowerCase();
        // String.matches needs the whole value to match, which gives LIKE's implicit anchoring at
        // both ends.
        return str.matches(expr);
    }

    /**
     * @param restriction composite restriction for evaluation
     * @param devState current state of the dev being evaluated
     * @return true if restriction passes; false if not
     */
    public static boolean passCompoundDevStateRestriction(@CheckForNull final CompoundDevStateRestriction restriction, @CheckForNull final DevState devState ) {
// Each trace call is guarded so the string building is skipped when tracing is off. Keep that
// guard on any new trace lines.
if (logger.isTraceEnabled()) { logger.trace("passCompoundDevStateRestriction: " + Logging.compoundDevStateRestrictionToString(restriction) + " evaluating: " + Logging.devStateToString(devState)); }
        // A null or empty compound restriction imposes nothing, so it passes no matter what the
        // dev state is and ignores invert.
        if ( restriction==null ) {
if (logger.isTraceEnabled()) { logger.trace("passCompoundDevStateRestriction: " + Logging.compoundDevStateRestrictionToString(restriction) + ": returning: true: null"); }
            return true;
        }
        if ( restriction.isEmpty() ) {
if (logger.isTraceEnabled()) { logger.trace("passCompoundDevStateRestriction: " + Logging.compoundDevStateRestrictionToString(restriction) + ": returning: true: empty"); }
            return true;
        }

        final CompoundPolicyConditionOperator op = restriction.getOp();
        // Any operator other than OR, including a null one, is treated as AND. Invert is applied
        // once to the combined result, so with OR and invert set, the compound passes only when
        // every child fails.
        final boolean logicalOr = (op == CompoundPolicyConditionOperator.OR);
        // iterate through dev aspect restrictions first, then the nested compound restrictions
        for ( final DevAspectStateRestriction r : restriction.getDevAspectStateRestrictions() ) {
            // A restriction with no aspect is checked against the PRIMARY aspect state of the dev.
            DevAspect devAspect = r.getDevAspect();
            if ( devAspect == null ) devAspect = DevAspect.PRIMARY;
            DevAspectState devAspectState = null;
            if ( devState != null && devState.getDevAspectStates() != null ) {
                devAspectState = devState.getDevAspectStates().get( devAspect );
            }
            // When the dev state, its aspect map or the requested aspect is missing, null is
            // passed on, and the per-aspect check then runs every sub-restriction against null
            // values instead of failing outright.
            final boolean pass = passDevAspectStateRestriction(r, devAspectState);
            if ( !pass ) {
                // fail
                if ( !logicalOr ) {
if (logger.isTraceEnabled()) { logger.trace("passCompoundDevStateRestriction: " + Logging.compoundDevStateRestrictionToString(restriction) + ": returning: " + restriction.isInvert() + ": !passDevAspectStateRestriction: && !logicalOr" + Logging.devAspectStateRestrictionToString(r)); }
                    return restriction.isInvert(); // not a logicalOr compound (implicitly; and), so fail fast
                }
                // logicalOr - continue looking for a pass
            }
            else {
                // pass
                if ( logicalOr ) {
if (logger.isTraceEnabled()) { logger.trace("passCompoundDevStateRestriction: " + Logging.compoundDevStateRestrictionToString(restriction) + ": returning: " + restriction.isInvert() + ": passDevAspectStateRestriction && logicalOr: " + Logging.devAspectStateRestrictionToString(r)); }
                    return !restriction.isInvert(); //  one success is enough
                }
            }
        }
        // nested compound restrictions
        for ( final CompoundDevStateRestriction r : restriction.getCompoundDevStateRestrictions() ) {
            final boolean pass = passCompoundDevStateRestriction(r, devState );
            if ( !pass ) {
                // fail
                if ( !logicalOr ) {
if (logger.isTraceEnabled()) { logger.trace("passCompoundDevStateRestriction: " + Logging.compoundDevStateRestrictionToString(restriction) + ": returning: " + restriction.isInvert() + ": !passCompoundDevStateRestriction && !logicalOr: " + Logging.compoundDevStateRestrictionToString(r)); }
                    return restriction.isInvert(); // not a logicalOr compound, so fail fast
                }
                // logicalOr - continue looking for a pass
            }
            else {
                // pass
                if ( logicalOr ) {
if (logger.isTraceEnabled()) { logger.trace("passCompoundDevStateRestriction: " + Logging.compoundDevStateRestrictionToString(restriction) + ": returning: " + restriction.isInvert() + ": passCompoundDevStateRestriction && logicalOr: " + Logging.compoundDevStateRestrictionToString(r)); }
                    return !restriction.isInvert(); //  one success is enough
                }
            }
        }
        // logicalOr - none passed
        if ( logicalOr ) {
if (logger.isTraceEnabled()) { logger.trace("passCompoundDevStateRestriction: " + Logging.compoundDevStateRestrictionToString(restriction) + ": logicalOr: returning: " + restriction.isInvert()); }
            return restriction.isInvert(); // we'd be here if all failed
        }
        // not a logicalOr compound - all passed
if (logger.isTraceEnabled()) { logger.trace("passCompoundDevStateRestriction: " + Logging.compoundDevStateRestrictionToString(restriction) + ": !logicalOr: returning: " + !restriction.isInvert()); }
        // An AND compound gets here only when every child passed. With invert set, that full pass
        // becomes false.
        return !restriction.isInvert();
    }

    /**
     * Per-aspect check: passes only when every sub-restriction passes (an AND with no invert). A
     * null or empty restriction passes. The first sub-restriction that fails ends the check, which
     * is why only that one is traced.
     */
    public static boolean passDevAspectStateRestriction(@CheckForNull final DevAspectStateRestriction restriction, @CheckForNull final DevAspectState devAspectState ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + " evaluating: " + Logging.devAspectStateToString(devAspectState)); }
        if ( restriction==null ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: true: null"); }
            return true;
        }
        if ( restriction.isEmpty() ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: true: empty"); }
            return true;
        }
        // Every field starts as null so a missing aspect state still gets checked. Each pass*
        // method then decides what a null current value means for its own sub-restriction.
        ActivityState activityState=null;
        ArmingState armingState=null;
        ArmingTypeState armingTypeState=null;
        BypassState bypassState=null;
        ArmingReadyState armingReadyState=null;
        CommState commState=null;
        ConfigState configState=null;
        MaintenanceState maintenanceState=null;
        LicenseState licenseState=null;
        DelayState delayState=null;
        MaskingState maskingState=null;
        PowerState powerState=null;
        BatteryState batteryState=null;
        SecurityState securityState=null;
        TroubleState troubleState=null;
        SupervisionState supervisionState=null;
        TamperState tamperState=null;
        BigDecimal rawValue=null;
        BigDecimal cookedValue=null;
        DoorMode doorMode=null;
        ThreatLvl threatLvl=null;
        // Only the "fresh" getters are read. Whatever counts as stale is left to DevAspectState,
        // and the matching field stays null here.
        if ( devAspectState != null ) {
            activityState = devAspectState.getFreshActivityState();
            armingState = devAspectState.getFreshArmingState();
            armingTypeState = devAspectState.getFreshArmingTypeState();
            bypassState = devAspectState.getFreshBypassState();
            armingReadyState = devAspectState.getFreshArmingReadyState();
            commState = devAspectState.getFreshCommState();
            configState = devAspectState.getFreshConfigState();
            maintenanceState = devAspectState.getFreshMaintenanceState();
            licenseState = devAspectState.getFreshLicenseState();
            delayState = devAspectState.getFreshDelayState();
            maskingState = devAspectState.getFreshMaskingState();
            powerState = devAspectState.getFreshPowerState();
            batteryState = devAspectState.getFreshBatteryState();
            securityState = devAspectState.getFreshSecurityState();
            troubleState = devAspectState.getFreshTroubleState();
            supervisionState = devAspectState.getFreshSupervisionState();
            tamperState = devAspectState.getFreshTamperState();
            rawValue = devAspectState.getFreshRawValue();
            cookedValue = devAspectState.getFreshCookedValue();
            doorMode = devAspectState.getFreshDoorMode();
            threatLvl = devAspectState.getFreshThreatLvl();
        }

        if ( !passActivityStateRestriction(restriction.getActivityStateRestriction(), activityState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passActivityStateRestriction: " + Logging.activityStateRestrictionToString(restriction.getActivityStateRestriction()) + " activityState=" + activityState); }
            return false;
        }
        if ( !passArmingStateRestriction(restriction.getArmingStateRestriction(), armingState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passArmingStateRestriction: " + Logging.armingStateRestrictionToString(restriction.getArmingStateRestriction()) + " armingState=" + armingState); }
            return false;
        }
        if ( !passArmingTypeStateRestriction(restriction.getArmingTypeStateRestriction(), armingTypeState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passArmingTypeStateRestriction: " + Logging.armingTypeStateRestrictionToString(restriction.getArmingTypeStateRestriction()) + " armingTypeState=" + armingTypeState); }
            return false;
        }
        if ( !passBypassStateRestriction(restriction.getBypassStateRestriction(), bypassState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passBypassStateRestriction: " + Logging.bypassStateRestrictionToString(restriction.getBypassStateRestriction()) + " bypassState=" + bypassState); }
            return false;
        }
        if ( !passArmingReadyStateRestriction(restriction.getArmingReadyStateRestriction(), armingReadyState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passArmingReadyStateRestriction: " + Logging.armingReadyStateRestrictionToString(restriction.getArmingReadyStateRestriction()) + " armingReadyState=" + armingReadyState); }
            return false;
        }
        if ( !passCommStateRestriction(restriction.getCommStateRestriction(), commState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passCommStateRestriction: " + Logging.commStateRestrictionToString(restriction.getCommStateRestriction()) + " commState=" + commState); }
            return false;
        }
        if ( !passConfigStateRestriction(restriction.getConfigStateRestriction(), configState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passConfigStateRestriction: " + Logging.configStateRestrictionToString(restriction.getConfigStateRestriction()) + " configState=" + configState); }
            return false;
        }
        if ( !passMaintenanceStateRestriction(restriction.getMaintenanceStateRestriction(), maintenanceState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passMaintenanceStateRestriction: " + Logging.maintenanceStateRestrictionToString(restriction.getMaintenanceStateRestriction()) + " maintenanceState=" + maintenanceState); }
            return false;
        }
        if ( !passLicenseStateRestriction(restriction.getLicenseStateRestriction(), licenseState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passLicenseStateRestriction: " + Logging.licenseStateRestrictionToString(restriction.getLicenseStateRestriction()) + " licenseState=" + licenseState); }
            return false;
        }
        if ( !passDelayStateRestriction(restriction.getDelayStateRestriction(), delayState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passDelayStateRestriction: " + Logging.delayStateRestrictionToString(restriction.getDelayStateRestriction()) + " delayState=" + delayState); }
            return false;
        }
        if ( !passMaskingStateRestriction(restriction.getMaskingStateRestriction(), maskingState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passMaskingStateRestriction: " + Logging.maskingStateRestrictionToString(restriction.getMaskingStateRestriction()) + " maskingState=" + maskingState); }
            return false;
        }
        if ( !passPowerStateRestriction(restriction.getPowerStateRestriction(), powerState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passPowerStateRestriction: " + Logging.powerStateRestrictionToString(restriction.getPowerStateRestriction()) + " powerState=" + powerState); }
            return false;
        }
        if ( !passBatteryStateRestriction(restriction.getBatteryStateRestriction(), batteryState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passBatteryStateRestriction: " + Logging.batteryStateRestrictionToString(restriction.getBatteryStateRestriction()) + " batteryState=" + batteryState); }
            return false;
        }
        if ( !passSecurityStateRestriction(restriction.getSecurityStateRestriction(), securityState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passSecurityStateRestriction: " + Logging.securityStateRestrictionToString(restriction.getSecurityStateRestriction()) + " securityState=" + securityState); }
            return false;
        }
        if ( !passTroubleStateRestriction(restriction.getTroubleStateRestriction(), troubleState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passTroubleStateRestriction: " + Logging.troubleStateRestrictionToString(restriction.getTroubleStateRestriction()) + " troubleState=" + troubleState); }
            return false;
        }
        if ( !passSupervisionStateRestriction(restriction.getSupervisionStateRestriction(), supervisionState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passSupervisionStateRestriction: " + Logging.supervisionStateRestrictionToString(restriction.getSupervisionStateRestriction()) + " supervisionState=" + supervisionState); }
            return false;
        }
        if ( !passTamperStateRestriction(restriction.getTamperStateRestriction(), tamperState) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passTamperStateRestriction: " + Logging.tamperStateRestrictionToString(restriction.getTamperStateRestriction()) + " tamperState=" + tamperState); }
            return false;
        }
        // Raw and cooked values both go through the same numeric check, each against its own
        // restriction.
        if ( !passValueRestriction(restriction.getRawValueRestriction(), rawValue) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passValueStateRestriction: " + Logging.valueRestrictionToString(restriction.getRawValueRestriction()) + " rawValue=" + rawValue); }
            return false;
        }
        if ( !passValueRestriction(restriction.getCookedValueRestriction(), cookedValue) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passValueRestriction: " + Logging.valueRestrictionToString(restriction.getCookedValueRestriction()) + " cookedValue=" + cookedValue); }
            return false;
        }
        // doorMode is logged through Logging.doorModeToString instead of plain concatenation,
        // unlike the other fields.
        if ( !passDoorModeTypeRestriction(restriction.getDoorModeTypeRestriction(), doorMode) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passDoorModeTypeRestriction: " + Logging.doorModeTypeRestrictionToString(restriction.getDoorModeTypeRestriction()) + " doorMode=" + Logging.doorModeToString(doorMode)); }
            return false;
        }
        if ( !passThreatLvlRestriction(restriction.getThreatLvlRestriction(), threatLvl) ) {
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: false: !passThreatLvlRestriction: " + Logging.threatLvlRestrictionToString(restriction.getThreatLvlRestriction()) + " threatLvl=" + threatLvl); }
            return false;
        }
if (logger.isTraceEnabled()) { logger.trace("passDevAspectStateRestriction: " + Logging.devAspectStateRestrictionToString(restriction) + ": returning: true"); }
        return true;
    }

}
