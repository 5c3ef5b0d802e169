/*
 * Static helpers that count denied access attempts at a door in two tumbling windows kept in
 * DoorPersistentState. They set a locked-until time when either count reaches its limit. Tier 1
 * locks for five minutes after 10 counted denials within one minute. Tier 2 locks for an hour
 * after 100 counted denials within an hour. recordCountedDenial changes only the state object
 * passed to it. isLockedOut compares a stored lock time with the current time.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Date;

import org.joda.time.DateTime;

import z9.om.cred.state.DoorPersistentState;
import z9.om.dev.types.DoorConfig;

public final class DoorBruteForceLockout {

	public static final boolean DEFAULT_ENABLED = true;

	public static final int TIER1_MAX_DENIALS = 10;

	public static final long TIER1_WINDOW_MILLIS = 60 * 1000L;

	public static final long TIER1_LOCKOUT_MILLIS = 5 * 60 * 1000L;

	public static final int TIER2_MAX_DENIALS = 100;

	public static final long TIER2_WINDOW_MILLIS = 60 * 60 * 1000L;

	public static final long TIER2_LOCKOUT_MILLIS = 60 * 60 * 1000L;

	private DoorBruteForceLockout() {}

	/**
	 * A missing config or an unset flag falls back to DEFAULT_ENABLED, which is true.
	 */
	public static boolean isEnabled(@CheckForNull DoorConfig doorConfig) {
		if (doorConfig == null || doorConfig.getBruteForceLockoutEnabled() == null) {
			return DEFAULT_ENABLED;
		}
		return doorConfig.getBruteForceLockoutEnabled();
	}

	/**
	 * Strictly before: when now equals lockedUntil, the door is no longer locked out.
	 */
	public static boolean isLockedOut(@CheckForNull Date lockedUntil, @NonNull DateTime now) {
		return lockedUntil != null && now.getMillis() < lockedUntil.getTime();
	}

	public static boolean recordCountedDenial(@NonNull DoorPersistentState dps, @NonNull DateTime now) {
		long nowMillis = now.getMillis();

		int tier1Count = advanceTumblingWindow(dps.getBruteForceLockoutTier1Count(),
				dps.getBruteForceLockoutTier1WindowStart(), nowMillis, TIER1_WINDOW_MILLIS);
		dps.setBruteForceLockoutTier1Count(tier1Count);
		// A count of 1 means the window was just started or reset, so its start moves to now.
		// Later denials keep that start, which makes the window tumble rather than slide.
		if (tier1Count == 1) {
			dps.setBruteForceLockoutTier1WindowStart(now.toDate());
		}
		if (tier1Count >= TIER1_MAX_DENIALS) {
			// Example: ten denials within the first minute give count 10, so lockedUntil becomes
			// now + 300000 ms. Each further denial in the same window pushes it later.
			extendLockout(dps, nowMillis + TIER1_LOCKOUT_MILLIS);
		}

		int tier2Count = advanceTumblingWindow(dps.getBruteForceLockoutTier2Count(),
				dps.getBruteForceLockoutTier2WindowStart(), nowMillis, TIER2_WINDOW_MILLIS);
		dps.setBruteForceLockoutTier2Count(tier2Count);
		if (tier2Count == 1) {
			dps.setBruteForceLockoutTier2WindowStart(now.toDate());
		}
		if (tier2Count >= TIER2_MAX_DENIALS) {
			extendLockout(dps, nowMillis + TIER2_LOCKOUT_MILLIS);
		}

		// The result covers any lockout already in force, not only one set by this call.
		return isLockedOut(dps.getBruteForceLockedUntil(), now);
	}

	private static int advanceTumblingWindow(
			@CheckForNull Integer count, @CheckForNull Date windowStart, long nowMillis, long windowMillis) {
		// The window expires only after more than windowMillis. A denial exactly 60000 ms after
		// the tier-1 start still counts in the old window.
		if (count == null || windowStart == null || nowMillis - windowStart.getTime() > windowMillis) {
			return 1;
		}
		return count + 1;
	}

	private static void extendLockout(@NonNull DoorPersistentState dps, long candidateLockedUntilMillis) {
		Date existing = dps.getBruteForceLockedUntil();
		// Only ever extends the lock, so a five-minute tier-1 lockout never shortens a longer
		// tier-2 one.
		if (existing == null || existing.getTime() < candidateLockedUntilMillis) {
			dps.setBruteForceLockedUntil(new Date(candidateLockedUntilMillis));
		}
	}
}
