/*
 * Adapts the static Lua decider holder to the engine interface, so the dispatcher can treat Lua
 * like the other script languages. Neither method keeps any state.
 */
package z9.drivers.access.script;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;

import org.joda.time.DateTime;

import z9.drivers.access.AccessDeniedReason;
import z9.drivers.access.lua.LuaDoorAccessDeciderHolder;
import z9.drivers.access.lua.LuaDoorAccessDecision;
import z9.om.cred.Cred;
import z9.om.dev.types.Door;

/**
 * Lua access-decider {@link AccessDeciderEngine} — delegates to
 * {@code LuaDoorAccessDeciderHolder}.
 */
public class LuaAccessDeciderEngine implements AccessDeciderEngine {

    @Override
    public boolean isAvailable() {
        // Returns true unconditionally, so availability checks never filter Lua out before decide
        // is called.
        return true;
    }

    @Override
    public @CheckForNull LuaDoorAccessDecision decide(@NonNull String script,
                                                      @CheckForNull Integer maxInstructionsCap,
                                                      @CheckForNull Integer maxWallClockMillisCap,
                                                      boolean preliminaryGrant,
                                                      @NonNull Door door,
                                                      @CheckForNull Cred cred,
                                                      @NonNull List<AccessDeniedReason> accessDeniedReasons,
                                                      @NonNull DateTime dateTime) {
        // Every argument is passed through unchanged, including null caps and a null cred;
        // applying default caps is left to the holder.
        return LuaDoorAccessDeciderHolder.decide(script, maxInstructionsCap, maxWallClockMillisCap,
                preliminaryGrant, door, cred, accessDeniedReasons, dateTime);
    }
}
