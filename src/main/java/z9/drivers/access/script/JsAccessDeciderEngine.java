package z9.drivers.access.script;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.ClassShutter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import z9.drivers.access.AccessDeniedReason;
import z9.drivers.access.lua.LuaDoorAccessDecision;
import z9.drivers.policy.executors.embeddedscript.Domain2Neutral;
import z9.obfuscation.Obfuscate;
import z9.om.cred.Cred;
import z9.om.dev.types.Door;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * JavaScript access-decider {@link AccessDeciderEngine} — Mozilla Rhino in
 * pure-interpreter mode (optimization level {@code -1}).
 *
 * <p>Sandbox: only the domain bindings are added to the standard objects; ES6
 * ({@code VERSION_ES6}); a {@link ClassShutter} denies all Java classes so the
 * script cannot reach the JVM.
 *
 * <p>Deadline: a custom {@link ContextFactory} stamps the start time on each
 * top-level call and overrides {@code observeInstructionCount}, which fires every
 * {@link #INSTRUCTION_OBSERVER_THRESHOLD} interpreter instructions on the calling
 * thread, throwing an {@link Error} when the wall-clock or instruction budget is
 * exceeded.
 *
 * <p>A plain {@link Boolean} return decides directly; an object return decides by
 * its {@code grant} property ({@code grant} truthy returns
 * {@link LuaDoorAccessDecision.Verdict#GRANT}, otherwise
 * {@link LuaDoorAccessDecision.Verdict#DENY}) and its {@code reason} property
 * (string) is carried as the custom deny reason. Any cap breach, other return
 * value, or runtime error yields {@code null} (keep prelim verdict).
 */
@Obfuscate
public class JsAccessDeciderEngine implements AccessDeciderEngine {

    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(
            JsAccessDeciderEngine.class, "z9.drivers.access.script", "JsAccessDeciderEngine");

    /**
     * Default budgets apply when a cap is null, zero or negative; a caller cannot lift the limit
     * by passing 0.
     */
    private static final long DEFAULT_MAX_INSTRUCTIONS = 1_000_000;
    private static final long DEFAULT_MAX_WALL_CLOCK_MILLIS = 50;
    /**
     * The observer fires every 1000 instructions, so a budget can be overrun by up to 999
     * instructions and the clock is read only that often.
     */
    private static final int INSTRUCTION_OBSERVER_THRESHOLD = 1000;

    /** Denies all Java class access so the sandbox cannot escape to the JVM. */
    private static final ClassShutter DENY_ALL_CLASSES = new ClassShutter() {
        // Returning false for every name blocks the script from using any Java class, including
        // the standard library.
        public boolean visibleToScripts(String fullClassName) {
            return false;
        }
    };

    /**
     * One factory is shared by all calls; each call still gets its own TimedContext, so budgets
     * are not shared between calls.
     */
    private final ContextFactory contextFactory = new SandboxContextFactory();

    @Override
    public boolean isAvailable() {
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
        final long maxInstr = maxInstructionsCap != null && maxInstructionsCap > 0
                ? maxInstructionsCap.longValue() : DEFAULT_MAX_INSTRUCTIONS;
        final long maxWall = maxWallClockMillisCap != null && maxWallClockMillisCap > 0
                ? maxWallClockMillisCap.longValue() : DEFAULT_MAX_WALL_CLOCK_MILLIS;

        // The cast holds because SandboxContextFactory.makeContext always builds a TimedContext.
        final TimedContext cx = (TimedContext) contextFactory.enterContext();
        try {
            // The caps are set before evaluation, because doTopCall resets only the start time and
            // the instruction count.
            cx.maxInstructions = maxInstr;
            cx.maxWallClockMillis = maxWall;
            // A fresh scope per call keeps globals from one script away from the next.
            Scriptable scope = cx.initStandardObjects();

            ScriptableObject.putProperty(scope, "preliminaryGrant", preliminaryGrant);
            Object[] reasonArr = new Object[accessDeniedReasons.size()];
            for (int i = 0; i < reasonArr.length; i++) {
                // Reasons reach the script as enum names, for example "EXPIRED", not as Java
                // objects, because the class shutter would hide them.
                reasonArr[i] = accessDeniedReasons.get(i).name();
            }
            ScriptableObject.putProperty(scope, "accessDeniedReasons", cx.newArray(scope, reasonArr));
            if (cred != null) {
                ScriptableObject.putProperty(scope, "cred", domainToJs(cx, scope, cred, "cred"));
            }
            ScriptableObject.putProperty(scope, "door", domainToJs(cx, scope, door, "door"));
            // Request time as numeric epoch millis.
            ScriptableObject.putProperty(scope, "epochMillis", (double) dateTime.getMillis());

            Object result = cx.evaluateString(scope, script, "<access-decider>", 1, null);
            return toDecision(result);
        } catch (Throwable ex) { // Error (cap breach) or script error
            logger.warn("decide: JavaScript decider yielded no verdict (error or cap breach); "
                    + "leaving preliminary verdict in place: " + ex);
            return null;
        } finally {
            // Context.exit must pair with enterContext on this thread even on failure, or the
            // thread stays bound to a stale context.
            Context.exit();
        }
    }

    private @CheckForNull LuaDoorAccessDecision toDecision(@CheckForNull Object result) {
        // Scripts that end in a statement with no value yield Undefined, which leaves the
        // preliminary verdict.
        if (result == null || result instanceof Undefined) {
            logger.warn("decide: script returned undefined/null; no overlay");
            return null;
        }
        if (result instanceof Boolean) {
            return new LuaDoorAccessDecision(
                    ((Boolean) result) ? LuaDoorAccessDecision.Verdict.GRANT : LuaDoorAccessDecision.Verdict.DENY,
                    null);
        }
        if (result instanceof Scriptable) {
            Scriptable obj = (Scriptable) result;
            Object g = ScriptableObject.getProperty(obj, "grant");
            // A missing grant counts as DENY, so an object such as {reason:"x"} still denies with
            // that reason.
            boolean grant = g != Scriptable.NOT_FOUND && Context.toBoolean(g);
            Object r = ScriptableObject.getProperty(obj, "reason");
            // Null or undefined reason becomes no custom reason rather than the text "null" or
            // "undefined".
            String reason = (r != Scriptable.NOT_FOUND && r != null && !(r instanceof Undefined))
                    ? Context.toString(r) : null;
            return new LuaDoorAccessDecision(
                    grant ? LuaDoorAccessDecision.Verdict.GRANT : LuaDoorAccessDecision.Verdict.DENY, reason);
        }
        logger.warn("decide: script returned non-boolean/non-object result (" + Context.toString(result) + "); no overlay");
        return null;
    }

    /**
     * If marshalling fails the binding is undefined instead of failing the whole decision, so the
     * script has to cope with a missing door or cred.
     */
    private Object domainToJs(Context cx, Scriptable scope, Object domainObj, String label) {
        try {
            return neutralToJs(cx, scope, Domain2Neutral.toNeutral_Any(domainObj));
        } catch (Throwable t) {
            logger.warn("decide: could not marshal '" + label + "' to the script; binding undefined: " + t);
            return Undefined.instance;
        }
    }

    /**
     * Plain-data neutral graph -> ES6 value. Maps and lists become plain
     * objects/arrays; scalars coerce; {@code null} becomes {@code undefined}.
     * Any other value is marshalled again through {@link Domain2Neutral}.
     */
    private static Object neutralToJs(Context cx, Scriptable scope, Object o) {
        if (o == null) return Undefined.instance;
        if (o instanceof Boolean) return o;
        // Every number becomes a double, so longs above 2^53 lose precision.
        if (o instanceof Number) return ((Number) o).doubleValue();
        if (o instanceof String) return o;
        // ISO-8859-1 maps each byte to one char, so every byte value survives into the string.
        if (o instanceof byte[]) return new String((byte[]) o, StandardCharsets.ISO_8859_1);
        if (o instanceof List) {
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) o;
            Object[] arr = new Object[list.size()];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = neutralToJs(cx, scope, list.get(i));
            }
            return cx.newArray(scope, arr);
        }
        if (o instanceof Map) {
            Scriptable obj = cx.newObject(scope);
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                ScriptableObject.putProperty(obj, e.getKey(), neutralToJs(cx, scope, e.getValue()));
            }
            return obj;
        }
        // This recursion relies on Domain2Neutral giving back a neutral type; a value it maps to
        // itself would recurse without end.
        return neutralToJs(cx, scope, Domain2Neutral.toNeutral_Any(o));
    }

    /** Per-context execution budget: wall-clock deadline + instruction ceiling. */
    private static final class TimedContext extends Context {
        private long startTimeMillis;
        private long maxWallClockMillis;
        private long maxInstructions;
        private long instructionCount;

        private TimedContext(ContextFactory factory) {
            super(factory);
        }
    }

    private static final class SandboxContextFactory extends ContextFactory {
        @Override
        protected Context makeContext() {
            TimedContext cx = new TimedContext(this);
            cx.setOptimizationLevel(-1); // interpreter ONLY (no generated classes)
            cx.setLanguageVersion(Context.VERSION_ES6);
            cx.setInstructionObserverThreshold(INSTRUCTION_OBSERVER_THRESHOLD);
            cx.setClassShutter(DENY_ALL_CLASSES);
            return cx;
        }

        @Override
        protected void observeInstructionCount(Context cx, int instructionCount) {
            TimedContext tc = (TimedContext) cx;
            tc.instructionCount += instructionCount;
            if (tc.instructionCount > tc.maxInstructions) {
                throw new Error("Embedded JavaScript decider exceeded the "
                        + tc.maxInstructions + "-instruction budget");
            }
            // The clock is read only at observer ticks, so a script blocked inside one native call
            // is not stopped by this check.
            if (System.currentTimeMillis() - tc.startTimeMillis > tc.maxWallClockMillis) {
                throw new Error("Embedded JavaScript decider exceeded the "
                        + tc.maxWallClockMillis + "ms execution limit");
            }
        }

        @Override
        protected Object doTopCall(Callable callable, Context cx, Scriptable scope,
                Scriptable thisObj, Object[] args) {
            TimedContext tc = (TimedContext) cx;
            // The budget restarts on each top-level call, so start time and count cover only the
            // current evaluation.
            tc.startTimeMillis = System.currentTimeMillis();
            tc.instructionCount = 0;
            return super.doTopCall(callable, cx, scope, thisObj, args);
        }
    }
}
