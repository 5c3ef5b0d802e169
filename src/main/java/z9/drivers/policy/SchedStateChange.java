/*
 * Immutable record of one schedule state change, delivered to
 * SchedStateObserver.onSchedStateChange. It carries when the change happened, the holiday
 * calendar, schedule, active flag and level involved, and a SchedStateChangeReason. Only dateTime
 * and reason are required.
 */
package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.joda.time.DateTime;

import z9.obfuscation.Obfuscate;
import z9.om.sched.HolCal;
import z9.om.sched.Sched;
import z9.om.sched.SchedLevel;

@Obfuscate
public class SchedStateChange {
	@NonNull
	private final DateTime				dateTime;
	@CheckForNull
	private final HolCal				holCal;
	@CheckForNull
	private final Sched					sched;
	private final boolean				active;
	@CheckForNull
	private final SchedLevel			level;
	@NonNull
	private final SchedStateChangeReason reason;

	/**
	 * holCal, sched and level may be null; a null dateTime or reason throws a NullPointerException
	 * with no message.
	 */
	public SchedStateChange(
			final @NonNull DateTime dateTime,
			final @CheckForNull HolCal holCal,
			final @CheckForNull Sched sched,
			final boolean active,
			final @CheckForNull SchedLevel level,
			final @NonNull SchedStateChangeReason reason) {
		if (dateTime == null) {
			throw new NullPointerException();
		}

		if (reason == null) {
			throw new NullPointerException();
		}

		this.dateTime = dateTime;
		this.holCal = holCal;
		this.sched = sched;
		this.active = active;
		this.level = level;
		this.reason = reason;
	}

	public @NonNull DateTime getDateTime() {
		return this.dateTime;
	}

	public @CheckForNull HolCal getHolCal() {
		return this.holCal;
	}

	public @CheckForNull Sched getSched() {
		return this.sched;
	}

	public boolean isActive() {
		return active;
	}

	public @CheckForNull SchedLevel getLevel() {
		return this.level;
	}

	public @NonNull SchedStateChangeReason getReason() {
		return this.reason;
	}

	/**
	 * Prints holCal and sched by name, or the text null when absent, so a missing one does not
	 * throw.
	 */
	@Override
	public String toString() {
		return String
				.format(
						"%s[dateTime=[%s] holCal=%s sched=%s active=%b level=%s reason=%s]",
						SchedStateChange.class.getSimpleName(), dateTime,
						holCal == null ? "null" : holCal.getName(),
						sched == null ? "null" : sched.getName(), active,
						level, reason);
	}
}
