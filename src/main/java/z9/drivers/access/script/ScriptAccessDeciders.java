package z9.drivers.access.script;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import z9.drivers.access.AccessDeniedReason;
import z9.drivers.access.lua.LuaDoorAccessDecision;
import z9.om.cred.Cred;
import z9.om.dev.types.Door;
import z9.om.policy.EmbeddedScriptType;

/**
 * All-languages access-decider dispatcher. It selects the
 * {@link AccessDeciderEngine} matching the policy's {@link EmbeddedScriptType}
 * and returns its overlay, falling back to {@code null} (= keep the preliminary
 * verdict) when there is no script text, the engine is unavailable on this
 * server, or the engine yields no verdict.
 *
 * <p>Lua is delegated to the Lua decider holder; JavaScript runs on Mozilla
 * Rhino in pure-interpreter mode; Python runs on GraalPy and is skipped when
 * GraalPy is not available.
 */
public final class ScriptAccessDeciders {

    private static final Logger logger = LogManager.getLogger(ScriptAccessDeciders.class);

    private static final AccessDeciderEngine LUA = new LuaAccessDeciderEngine();
    private static final AccessDeciderEngine JS = new JsAccessDeciderEngine();

    /** {@code null} if the Python engine could not be created on this server. */
    private static final @CheckForNull AccessDeciderEngine PYTHON = newPythonEngine();

    private ScriptAccessDeciders() {}

    @CheckForNull
    private static AccessDeciderEngine newPythonEngine() {
        try {
            return new PyAccessDeciderEngine();
        } catch (Throwable t) {
            logger.warn("Python access-decision engine unavailable (GraalPy not on classpath): " + t);
            return null;
        }
    }

    /** The engine for a script language, or {@code null} if it has none. {@code LUA} default. */
    public static @CheckForNull AccessDeciderEngine engineFor(@CheckForNull EmbeddedScriptType scriptType) {
        // A null type means a Lua script, which keeps policies that have no scriptType working.
        if (scriptType == null) return LUA; // no type given -> Lua
        switch (scriptType) {
            case LUA:    return LUA;
            case JS:     return JS;
            // May be null when the Python engine could not be built; callers treat null as
            // unavailable.
            case PYTHON: return PYTHON;
            // A type that has no engine returns null and never throws.
            default:     return null;
        }
    }

    /** Whether scripting for {@code scriptType} is available on this server. */
    public static boolean isEngineAvailable(@CheckForNull EmbeddedScriptType scriptType) {
        AccessDeciderEngine e = engineFor(scriptType);
        return e != null && e.isAvailable();
    }

    /**
     * Evaluate the decision overlay for the policy's
     * {@code scriptType}, returning {@code null} (keep the preliminary verdict)
     * when there is no script text, no available engine for the language, or the
     * engine yields no verdict.
     */
    public static @CheckForNull LuaDoorAccessDecision decide(
            @CheckForNull EmbeddedScriptType scriptType,
            @CheckForNull String script,
            @CheckForNull Integer maxInstructionsCap,
            @CheckForNull Integer maxWallClockMillisCap,
            boolean preliminaryGrant,
            @NonNull Door door,
            @CheckForNull Cred cred,
            @NonNull List<AccessDeniedReason> accessDeniedReasons,
            @NonNull DateTime dateTime) {
        // Blank or whitespace-only text is treated as no script, and no engine is entered.
        if (script == null || script.trim().isEmpty()) {
            logger.warn("decide: no script text; leaving preliminary verdict in place");
            return null;
        }
        AccessDeciderEngine engine = engineFor(scriptType);
        // Both checks are needed: engineFor can return null, and an engine can exist with its
        // runtime missing, as PYTHON does when GraalPy fails to start.
        if (engine == null || !engine.isAvailable()) {
            logger.warn("decide: no available access-decision engine for scriptType=" + scriptType
                    + " on this server; leaving preliminary verdict in place (apply fallbackMode). "
                    + "Check that the script's language engine is built into this server.");
            return null;
        }
        return engine.decide(script, maxInstructionsCap, maxWallClockMillisCap, preliminaryGrant,
                door, cred, accessDeniedReasons, dateTime);
    }
}
