package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

}
