package z9.drivers.access.script;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;

import org.joda.time.DateTime;

import z9.drivers.access.AccessDeniedReason;
import z9.drivers.access.lua.LuaDoorAccessDecision;
import z9.om.cred.Cred;
import z9.om.dev.types.Door;

/**
 * Engine-agnostic seam that evaluates a script-driven access decider on an
 * already preliminarily graded request and returns a
 * {@link LuaDoorAccessDecision} overlay (or {@code null} to keep the
 * preliminary verdict).
 *
 * <p>{@link #isAvailable()} lets the dispatcher reject a {@code scriptType}
 * whose engine is missing on this server and leave the preliminary verdict in
 * place.
 */
public interface AccessDeciderEngine {

    /** Whether this engine can evaluate on this server (engine present). */
    boolean isAvailable();

    /**
     * Evaluate the decision overlay, or {@code null} to keep the
     * preliminary verdict (script yielded no verdict / error / cap breach).
     *
     * @param script decider script text
     * @param maxInstructionsCap optional per-call instruction cap (may be ignored by an engine)
     * @param maxWallClockMillisCap optional per-call wall-clock cap
     * @param preliminaryGrant the verdict coming into the script
     * @param door resolved door
     * @param cred resolved cred, nullable
     * @param accessDeniedReasons deny reasons found so far
     * @param dateTime request timestamp
     */
    @CheckForNull LuaDoorAccessDecision decide(@NonNull String script,
                                               @CheckForNull Integer maxInstructionsCap,
                                               @CheckForNull Integer maxWallClockMillisCap,
                                               boolean preliminaryGrant,
                                               @NonNull Door door,
                                               @CheckForNull Cred cred,
                                               @NonNull List<AccessDeniedReason> accessDeniedReasons,
                                               @NonNull DateTime dateTime);
}
