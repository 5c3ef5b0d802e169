package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.sql.Date;
import java.sql.Time;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.joda.time.Weeks;

import z9.db.DbFacade;
import z9.obfuscation.Obfuscate;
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
import z9.om.sched.Hol;
import z9.om.sched.HolCal;
import z9.om.sched.HolType;
import z9.om.sched.Sched;
import z9.om.sched.SchedCalendarCycle;
import z9.om.sched.SchedDay;
import z9.om.sched.SchedElement;
import z9.util.Dates;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.HolRef;
import z9.xml.HolTypeRef;

@Obfuscate
public final class RestrictionEvaluator {

    private static final org.apache.logging.log4j.Logger logger = UnobfuscatedLoggerFactory.getLogger(RestrictionEvaluator.class,"z9.drivers.access","RestrictionEvaluator");
	/**
	 * This default anchor is a Monday, which fixes the phase of multi-week cycles when no anchor
	 * is supplied.
	 */
	private static final LocalDate DEFAULT_CALENDAR_CYCLE_ANCHOR = new LocalDate(2025,1,6);
	static final Set<HolType> ALL_HOL_TYPES = null;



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


}
