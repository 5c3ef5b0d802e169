/*
 * Runs a Python access-decider script on GraalPy. One shared Engine is built when the class loads
 * and is prewarmed on a daemon thread. Each decide call waits for that prewarm, builds a fresh
 * Context on the shared engine, binds the request as globals, evaluates the script and reads the
 * global named result as the verdict. A watchdog thread enforces the wall-clock cap by
 * interrupting the context; the instruction cap argument is never read. Any exception, or a result
 * that is not a bool, dict or object with grant, yields null.
 */
package z9.drivers.access.script;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import z9.drivers.access.AccessDeniedReason;
import z9.drivers.access.lua.LuaDoorAccessDecision;
import z9.drivers.policy.executors.embeddedscript.Domain2Neutral;
import z9.om.cred.Cred;
import z9.om.dev.types.Door;

@z9.obfuscation.Obfuscate
public class PyAccessDeciderEngine implements AccessDeciderEngine {

    private static final Logger logger = z9.util.UnobfuscatedLoggerFactory.getLogger(
            PyAccessDeciderEngine.class, "z9.drivers.access.script", "PyAccessDeciderEngine");

    private static final String PYTHON = "python";
    /**
     * Used when the wall-clock cap is null or not positive; a cap of 0 or -5, for example, becomes
     * 1000 ms.
     */
    private static final long DEFAULT_MAX_WALL_CLOCK_MILLIS = 1_000L;
    private static final String RESULT_GLOBAL = "result";

    /**
     * Null when GraalPy cannot be built; isAvailable and decide both test for it.
     */
    private static final org.graalvm.polyglot.Engine ENGINE = buildEngine();
    /**
     * Released once, either by prewarm's finally block or by the static block when there is no
     * engine, so callers of newContext cannot wait forever.
     */
    private static final java.util.concurrent.CountDownLatch PREWARMED =
            new java.util.concurrent.CountDownLatch(1);
    static {
        if (ENGINE != null) {
            // Prewarming in the background keeps class initialisation from blocking on the first
            // Python evaluation.
            Thread t = new Thread(PyAccessDeciderEngine::prewarm, "graalpy-decider-prewarm");
            t.setDaemon(true);
            t.start();
        } else {
            PREWARMED.countDown();
        }
    }

    private static org.graalvm.polyglot.Engine buildEngine() {
        try {
            return org.graalvm.polyglot.Engine.newBuilder(PYTHON)
                    .option("engine.WarnInterpreterOnly", "false")
                    .build();
        } catch (Throwable t) {
            logger.warn("GraalPy engine unavailable; Python access-decision scripting disabled: " + t);
            return null;
        }
    }

    private static void prewarm() {
        long t0 = System.currentTimeMillis();
        // A throwaway context that evaluates "1" warms the shared engine, and try-with-resources
        // closes it.
        try (org.graalvm.polyglot.Context ctx =
                org.graalvm.polyglot.Context.newBuilder(PYTHON).engine(ENGINE).allowAllAccess(false).build()) {
            ctx.eval(PYTHON, "1");
            logger.info("GraalPy decider engine prewarmed in " + (System.currentTimeMillis() - t0) + " ms");
        } catch (Throwable t) {
            logger.warn("GraalPy decider prewarm failed (engine still usable, first script will be cold): " + t);
        } finally {
            PREWARMED.countDown();
        }
    }

    private static org.graalvm.polyglot.Context newContext() {
        try {
            // Blocks until prewarm has ended, whether it succeeded or failed. If interrupted, it
            // restores the interrupt flag and builds the context anyway.
            PREWARMED.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // allowAllAccess(false) keeps the script from reaching host Java objects beyond the bound
        // values.
        return org.graalvm.polyglot.Context.newBuilder(PYTHON)
                .engine(ENGINE)
                .allowAllAccess(false)
                .build();
    }

    @Override
    public boolean isAvailable() {
        return ENGINE != null;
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
        if (ENGINE == null) {
            logger.warn("decide: GraalPy engine not available on this server; no overlay");
            return null;
        }
        // Example: a null cap gives 1000 ms, and a cap of 250 gives 250 ms.
        final long maxWall = maxWallClockMillisCap != null && maxWallClockMillisCap > 0
                ? maxWallClockMillisCap.longValue() : DEFAULT_MAX_WALL_CLOCK_MILLIS;

        final org.graalvm.polyglot.Context ctx = newContext();
        // Set in the finally block, so a watchdog that wakes after evaluation has ended leaves the
        // context alone.
        final java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean(false);
        // Watchdog: interrupts the evaluation once the wall-clock cap has passed; the
        // interrupted eval throws and the call yields null (keep prelim verdict).
        Thread watchdog = new Thread(new Runnable() {
            @Override
            public void run() {
                // An interrupted sleep means decide has already finished, so the watchdog exits
                // without acting.
                try { Thread.sleep(maxWall); } catch (InterruptedException ignored) { return; }
                if (!done.get()) {
                    // Exceptions are swallowed because the context may already be closing; max
                    // keeps the interrupt timeout at least 1 ms.
                    try { ctx.interrupt(java.time.Duration.ofMillis(Math.max(1L, maxWall))); } catch (Exception e) {}
                }
            }
        }, "python-decider-watchdog");
        watchdog.setDaemon(true);
        watchdog.start();
        try {
            // These bindings are the Python module globals, so the script reads the values below
            // as plain global names.
            org.graalvm.polyglot.Value globals = ctx.getBindings(PYTHON);
            globals.putMember("preliminaryGrant", preliminaryGrant);
            Object[] reasonArr = new Object[accessDeniedReasons.size()];
            for (int i = 0; i < reasonArr.length; i++) {
                reasonArr[i] = accessDeniedReasons.get(i).name();
            }
            globals.putMember("accessDeniedReasons", org.graalvm.polyglot.proxy.ProxyArray.fromArray(reasonArr));
            // With no cred the name stays unbound. An unguarded reference then raises NameError,
            // which is caught below and yields null.
            if (cred != null) {
                globals.putMember("cred", domainToPy(cred, "cred"));
            }
            // If marshalling fails, domainToPy returns null and the script sees door as None.
            globals.putMember("door", domainToPy(door, "door"));
            globals.putMember("epochMillis", (double) dateTime.getMillis());

            // The value of the evaluation is ignored; the verdict comes only from the global read
            // on the next line.
            ctx.eval(PYTHON, script);
            org.graalvm.polyglot.Value result = globals.getMember(RESULT_GLOBAL);
            return toDecision(result);
        } catch (Throwable ex) {
            logger.warn("decide: Python decider yielded no verdict (error or cap breach); "
                    + "leaving preliminary verdict in place: " + ex);
            return null;
        } finally {
            // The order matters: the done flag is set first, the watchdog is stopped next, and
            // close(true) then cancels any evaluation that is still running.
            done.set(true);
            watchdog.interrupt();
            try { ctx.close(true); } catch (Throwable ignored) {}
        }
    }

    private @CheckForNull LuaDoorAccessDecision toDecision(@CheckForNull org.graalvm.polyglot.Value result) {
        // getMember gives null when the script never assigned result, and isNull covers result =
        // None.
        if (result == null || result.isNull()) {
            logger.warn("decide: script set no 'result' (or result=None); no overlay");
            return null;
        }
        if (result.isBoolean()) {
            return new LuaDoorAccessDecision(
                    result.asBoolean() ? LuaDoorAccessDecision.Verdict.GRANT : LuaDoorAccessDecision.Verdict.DENY,
                    null);
        }
        // Dict form: a missing grant key goes through truthy(null), which is false, so the verdict
        // is DENY.
        if (result.hasHashEntries()) { // dict
            org.graalvm.polyglot.Value g = result.hasHashEntry("grant") ? result.getHashValue("grant") : null;
            org.graalvm.polyglot.Value r = result.hasHashEntry("reason") ? result.getHashValue("reason") : null;
            return new LuaDoorAccessDecision(
                    truthy(g) ? LuaDoorAccessDecision.Verdict.GRANT : LuaDoorAccessDecision.Verdict.DENY,
                    asReason(r));
        }
        // Attribute objects are accepted only when they expose grant; anything else falls through
        // to the warning.
        if (result.hasMembers() && result.hasMember("grant")) { // object with attributes
            org.graalvm.polyglot.Value g = result.getMember("grant");
            org.graalvm.polyglot.Value r = result.hasMember("reason") ? result.getMember("reason") : null;
            return new LuaDoorAccessDecision(
                    truthy(g) ? LuaDoorAccessDecision.Verdict.GRANT : LuaDoorAccessDecision.Verdict.DENY,
                    asReason(r));
        }
        logger.warn("decide: script 'result' was neither a bool nor a {grant,reason} dict; no overlay");
        return null;
    }

    /**
     * Non-string reasons are stringified, so a reason of 42 becomes "42".
     */
    private static @CheckForNull String asReason(@CheckForNull org.graalvm.polyglot.Value r) {
        if (r == null || r.isNull()) return null;
        return r.isString() ? r.asString() : r.toString();
    }

    /**
     * Approximates Python truthiness for None, bool, numbers and strings. Any other value,
     * including an empty list or dict, counts as true. For example, 0 gives false and "no" gives
     * true.
     */
    private static boolean truthy(@CheckForNull org.graalvm.polyglot.Value v) {
        if (v == null || v.isNull()) return false;
        if (v.isBoolean()) return v.asBoolean();
        if (v.isNumber()) return v.asDouble() != 0.0;
        if (v.isString()) return !v.asString().isEmpty();
        return true;
    }

    /**
     * Failures map to null, which the script sees as None rather than having the whole call
     * aborted.
     */
    private @CheckForNull Object domainToPy(Object domainObj, String label) {
        try {
            return neutralToPy(Domain2Neutral.toNeutral_Any(domainObj));
        } catch (Throwable t) {
            logger.warn("decide: could not marshal '" + label + "' to the script; binding None: " + t);
            return null;
        }
    }

    // Plain-data neutral graph -> polyglot value: maps and lists become proxies, scalars
    // coerce; any other value is marshalled again through Domain2Neutral.
    private static @CheckForNull Object neutralToPy(@CheckForNull Object o) {
        // Null becomes None. Numbers widen to double, so an int 3 reaches the script as 3.0. Bytes
        // decode as ISO-8859-1, one character per byte.
        if (o == null) return null;
        if (o instanceof Boolean || o instanceof String) return o;
        if (o instanceof Number) return ((Number) o).doubleValue();
        if (o instanceof byte[]) return new String((byte[]) o, StandardCharsets.ISO_8859_1);
        if (o instanceof java.util.List) {
            java.util.List<Object> list = (java.util.List<Object>) o;
            Object[] arr = new Object[list.size()];
            for (int i = 0; i < arr.length; i++) arr[i] = neutralToPy(list.get(i));
            return org.graalvm.polyglot.proxy.ProxyArray.fromArray(arr);
        }
        if (o instanceof Map) {
            // LinkedHashMap keeps the source map's iteration order in the proxy.
            Map<String, Object> out = new java.util.LinkedHashMap<String, Object>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                out.put(e.getKey(), neutralToPy(e.getValue()));
            }
            return org.graalvm.polyglot.proxy.ProxyObject.fromMap(out);
        }
        // Values of any other type go through Domain2Neutral again and are converted once more.
        return neutralToPy(Domain2Neutral.toNeutral_Any(o));
    }

}
