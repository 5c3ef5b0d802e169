package z9.drivers;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import z9.obfuscation.Obfuscate;
import z9.om.sched.Sched;
import z9.om.sched.SchedElement;
import z9.util.NullSafe;

/**
 * Optional requirement fence a driver may apply before converting a {@link Sched}.
 *
 * <p>Rejects structures a basic weekly schedule cannot represent (custom-cycle,
 * calendar-aligned, day-of-month, validity window) with an explicit
 * {@link UnconvertableDomainObjectException} instead of silent data loss.
 * A driver that can map a feature names it in the allow-set.
 */
@Obfuscate
public final class SchedHardwareSupport {
	private SchedHardwareSupport() {
	}

	public enum SchedFeature {
		/** Schedule validFromDate/validThroughDate window. */
		VALIDITY_WINDOW,
		/** Custom (non-7-day) cycle on a SchedElement. */
		CUSTOM_CYCLE,
		/** Calendar-aligned recurrence (calendarCycle). */
		CALENDAR_CYCLE,
		/** Day-of-month selection (monthDays). */
		MONTH_DAYS
	}

	public static void requireBasicWeeklySched(Sched sched) throws UnconvertableDomainObjectException {
		requireBasicWeeklySched(sched, new SchedFeature[0]);
	}

	/**
	 * @param allowedFeatures features the driver can and does map; an unlisted
	 *     feature that is set throws
	 */
	public static void requireBasicWeeklySched(Sched sched, SchedFeature... allowedFeatures)
			throws UnconvertableDomainObjectException {
		// A null schedule has nothing to reject and passes.
		if (sched == null) {
			return;
		}
		// EnumSet.copyOf fails on an empty collection, so the empty and null cases use emptySet
		// instead.
		Set<SchedFeature> allow =
				(allowedFeatures == null || allowedFeatures.length == 0)
						? Collections.<SchedFeature>emptySet()
						: EnumSet.copyOf(Arrays.asList(allowedFeatures));

		if (!allow.contains(SchedFeature.VALIDITY_WINDOW)
				&& (sched.getValidFromDate() != null || sched.getValidThroughDate() != null)) {
			throw new UnconvertableDomainObjectException(
					"Schedule validity window (validFromDate/validThroughDate) is not mapped by this driver");
		}
		// Elements are checked in order and the first unsupported feature throws; later elements
		// are not checked.
		for (SchedElement e : sched.getElements()) {
			// A custom cycle counts only when it is explicitly enabled; Boolean.TRUE is compared
			// null-safely, so a null flag is treated as off.
			if (!allow.contains(SchedFeature.CUSTOM_CYCLE)
					&& e.getCustomCycle() != null
					&& NullSafe.equals(e.getCustomCycle().getEnabled(), Boolean.TRUE)) {
				throw new UnconvertableDomainObjectException(
						"Custom (non-7-day) schedule cycle is not mapped by this driver");
			}
			if (!allow.contains(SchedFeature.CALENDAR_CYCLE)
					&& e.getCalendarCycle() != null && e.getCalendarCycle().getFreq() != null) {
				throw new UnconvertableDomainObjectException(
						"Calendar-aligned schedule recurrence (calendarCycle) is not mapped by this driver");
			}
			// An empty monthDays list counts as not set.
			if (!allow.contains(SchedFeature.MONTH_DAYS)
					&& e.getMonthDays() != null && !e.getMonthDays().isEmpty()) {
				throw new UnconvertableDomainObjectException(
						"Day-of-month schedule selection (monthDays) is not mapped by this driver");
			}
		}
	}
}
