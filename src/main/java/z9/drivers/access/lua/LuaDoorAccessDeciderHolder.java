package z9.drivers.access.lua;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Prototype;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.ThreeArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

import z9.drivers.access.AccessDeniedReason;
import z9.drivers.policy.executors.embeddedscript.Domain2Lua;
import z9.om.cred.Cred;
import z9.om.dev.types.Door;

/**
 * Holder for the access-decider Lua script.
 *
 * {@link #decide} exposes {@code preliminaryGrant}, {@code accessDeniedReasons},
 * {@code cred} (when present), {@code door} and {@code epochMillis} to the
 * script, which returns either {@code true}/{@code false} (no reason) or a
 * table {@code { grant = boolean, reason = string }}.  The result is an
 * overlay on the caller's preliminary verdict; {@code null} means no overlay.
 *
 * Compile is split from run: {@link #getCompiledPrototype} compiles the
 * source once and caches the resulting {@link Prototype} keyed by source
 * text.  All sandboxing lives in {@link LuaDeciderSandbox}.
 *
 * Safety caps bound worst-case work per call.  If a script exceeds either,
 * the run is aborted, a warning is logged and no overlay is returned.
 *
 * Test isolation: {@link #reset()} restores caps to defaults, empties the
 * proto cache, and clears the last-run state.
 */
public class LuaDoorAccessDeciderHolder {

    private static final Logger logger = LogManager.getLogger(LuaDoorAccessDeciderHolder.class);

    /**
     * Volatile, so a cap set on one thread applies to the next decide on any thread. The setters
     * accept only positive values.
     */
    private static volatile long maxInstructions   = LuaDeciderSandbox.DEFAULT_MAX_INSTRUCTIONS;
    private static volatile long maxWallClockMillis = LuaDeciderSandbox.DEFAULT_MAX_WALL_CLOCK_MILLIS;

    /**
     * Cache of compiled prototypes keyed by source text.  Cleared on
     * {@link #reset()}.
     */
    private static final ConcurrentHashMap<String, Prototype>
            PROTO_CACHE = new ConcurrentHashMap<>();

    /**
     * Non-null iff the most recent {@link #decide} call returned an overlay.
     * Null means "host's preliminary verdict stands."
     */
    @CheckForNull private static volatile LuaDoorAccessDecision lastDecision;

    /**
     * Non-null iff the most recent {@link #decide} call observed an exception
     * (compile error, runtime error, instruction-cap abort).
     * Cleared at the start of every {@link #decide} call.
     */
    @CheckForNull private static volatile Throwable lastError;

    /**
     * {@code true} iff the most recent {@link #decide} call hit a safety cap.
     */
    private static volatile boolean lastAborted = false;

    private LuaDoorAccessDeciderHolder() { /* static only */ }

    // -- Caps -----------------------------------------------------------

    public static long getMaxInstructions() { return maxInstructions; }

    public static void setMaxInstructions(long v) {
        // A zero cap would abort on the first instruction, and a negative wall-clock cap would
        // leave the deadline already passed.
        if (v <= 0) throw new IllegalArgumentException("maxInstructions must be > 0");
        maxInstructions = v;
    }

    public static long getMaxWallClockMillis() { return maxWallClockMillis; }

    public static void setMaxWallClockMillis(long v) {
        if (v <= 0) throw new IllegalArgumentException("maxWallClockMillis must be > 0");
        maxWallClockMillis = v;
    }

    /** Restore caps to defaults, drop cache + last-run state. */
    public static void reset() {
        maxInstructions    = LuaDeciderSandbox.DEFAULT_MAX_INSTRUCTIONS;
        maxWallClockMillis = LuaDeciderSandbox.DEFAULT_MAX_WALL_CLOCK_MILLIS;
        PROTO_CACHE.clear();
        lastDecision = null;
        lastError    = null;
        lastAborted  = false;
    }

    /**
     * Non-null iff the most recent {@link #decide} call returned an overlay.
     */
    @CheckForNull
    public static LuaDoorAccessDecision getLastDecision() { return lastDecision; }

    /**
     * Non-null iff the most recent {@link #decide} call observed an
     * exception (compile error / runtime error / instruction-cap abort).
     * Cleared at the start of every {@link #decide} call.
     */
    @CheckForNull
    public static Throwable getLastError() { return lastError; }

    /**
     * {@code true} iff the most recent {@link #decide} call hit a safety
     * cap, distinguishing a runaway script from other errors.
     */
    public static boolean getLastAborted() { return lastAborted; }

    // -------- Decide -----------------------------------------------------

    /**
     * Compile (cached) + run the script.  Returns the script's overlay
     * decision, or {@code null} when there is no script, the script
     * returned no decision, or it failed (host's preliminary verdict stays).
     *
     * Compilation is cached by source text ({@link #PROTO_CACHE}); the
     * first decide for a given source pays the parse cost, subsequent
     * decides go straight to runtime.
     */
    @CheckForNull
    public static LuaDoorAccessDecision decide(@CheckForNull String script,
                                               @CheckForNull Integer maxInstructions,
                                               @CheckForNull Integer maxWallClockMillis,
                                               boolean preliminaryGrant, @NonNull Door door, @CheckForNull Cred cred,
                                               @NonNull List<AccessDeniedReason> accessDeniedReasons,
                                               @NonNull DateTime dateTime)
    {
        // These statics are shared by all threads. Under concurrent decide calls they show
        // whichever call wrote last.
        lastDecision = null;
        lastError    = null;
        lastAborted  = false;
        if (script == null || script.trim().isEmpty()) {
            logger.warn("decide: no active Lua script; leaving preliminary verdict in place");
            return null;
        }
        try {
            // Compile failures land in the generic catch below, with lastError set and lastAborted
            // left false.
            Prototype proto = getCompiledPrototype(script);
            Map<String, LuaValue> bindings = new HashMap<>();
            bindings.put("preliminaryGrant", LuaValue.valueOf(preliminaryGrant));
            LuaTable reasonsTable = new LuaTable();
            // Lua arrays start at 1. Reasons appear as enum names in list order, and an empty list
            // gives an empty table.
            int reasonsIndex = 1;
            for (AccessDeniedReason reason : accessDeniedReasons) {
                reasonsTable.set(reasonsIndex++, LuaValue.valueOf(reason.name()));
            }
            bindings.put("accessDeniedReasons", reasonsTable);

            // With no cred, the global stays nil, because each run starts from fresh Globals.
            if (cred != null) {
                bindings.put("cred", Domain2Lua.toLuaTable(cred));
            }
            // The door goes through wrapJava so the script cannot reach getClass or Class and
            // ClassLoader values through it.
            bindings.put("door", wrapJava(CoerceJavaToLua.coerce(door)));
            // Milliseconds since the Unix epoch, which do not depend on the DateTime's zone.
            bindings.put("epochMillis", LuaValue.valueOf(dateTime.getMillis()));

            // Non-null positive caps passed in win; otherwise the
            // configured caps apply.
            long effInstr = (maxInstructions != null && maxInstructions > 0)
                    ? maxInstructions : LuaDoorAccessDeciderHolder.maxInstructions;
            // For example, a per-call cap of 5000 overrides the configured 1_000_000, while a
            // per-call 0 or -1 falls back to the configured cap.
            long effWall  = (maxWallClockMillis != null && maxWallClockMillis > 0)
                    ? maxWallClockMillis : LuaDoorAccessDeciderHolder.maxWallClockMillis;
            LuaValue result = LuaDeciderSandbox.run(
                    proto, bindings,
                    effInstr,
                    effWall);
            LuaDoorAccessDecision decision = toDecision(result);
            lastDecision = decision;
            return decision;
        } catch (LuaDeciderSandbox.CapExceeded ex) {
            // Safety cap tripped: abort with no overlay.
            lastError   = ex;
            // This catch must stay ahead of the Throwable catch, which would otherwise take
            // CapExceeded too.
            lastAborted = true;
            logger.warn("decide: Lua script aborted by safety cap; leaving preliminary verdict in place: " + ex.getMessage());
            return null;
        } catch (Throwable ex) {
            // Any other failure: no overlay.
            lastError = ex;
            // Catching Throwable means Errors raised during the run also end here and yield no
            // overlay.
            logger.warn("decide: Lua script error; leaving preliminary verdict in place: " + ex, ex);
            return null;
        }
    }

    /**
     * Exposes a coerced Java object to the script through a proxy table
     * that forwards member access but hides {@code getClass} and any
     * {@link Class} / {@link ClassLoader} values.  Values returned from
     * members are exposed the same way.
     */
    @NonNull
    private static LuaValue wrapJava(@NonNull final LuaValue inner) {
        // Strings, numbers, nil and plain tables pass through unwrapped.
        if (!inner.isuserdata()) return inner;
        Object target = inner.touserdata();
        // Class and ClassLoader values reach the script as nil.
        if (target instanceof Class || target instanceof ClassLoader) return LuaValue.NIL;
        LuaTable proxy = new LuaTable();
        LuaTable meta = new LuaTable();
        meta.set(LuaValue.INDEX, new TwoArgFunction() {
            @Override
            public LuaValue call(LuaValue self, LuaValue key) {
                if ("getClass".equals(key.tojstring())) return LuaValue.NIL;
                final LuaValue member = inner.get(key);
                // Non-function members are wrapped the same way, so a nested object is also hidden
                // behind a proxy.
                if (!member.isfunction()) return wrapJava(member);
                return new VarArgFunction() {
                    @Override
                    public Varargs invoke(Varargs args) {
                        // With colon syntax, such as door:getName(), the proxy arrives as the
                        // first argument. subargs(2) drops it and passes the real object instead.
                        Varargs r = member.invoke(LuaValue.varargsOf(inner, args.subargs(2)));
                        LuaValue[] out = new LuaValue[r.narg()];
                        for (int i = 0; i < out.length; i++) out[i] = wrapJava(r.arg(i + 1));
                        return LuaValue.varargsOf(out);
                    }
                };
            }
        });
        meta.set(LuaValue.NEWINDEX, new ThreeArgFunction() {
            @Override
            public LuaValue call(LuaValue self, LuaValue key, LuaValue value) {
                // Writes go straight to the wrapped object.
                inner.set(key, value);
                return LuaValue.NONE;
            }
        });
        meta.set(LuaValue.TOSTRING, new OneArgFunction() {
            @Override
            public LuaValue call(LuaValue self) { return LuaValue.valueOf(inner.tojstring()); }
        });
        meta.set(LuaValue.LEN, new OneArgFunction() {
            @Override
            public LuaValue call(LuaValue self) { return inner.len(); }
        });
        // The proxy itself stays empty, so every read goes through __index.
        proxy.setmetatable(meta);
        return proxy;
    }

    /**
     * Look up or compile-and-cache the prototype for {@code source}.
     * Two threads racing on a previously-unseen script may both compile;
     * the first cached prototype wins and is used by both.
     */
    @NonNull
    private static Prototype getCompiledPrototype(@NonNull String source) throws IOException {
        // The cache is keyed by exact source text and grows until reset, so scripts that differ
        // only in whitespace compile and cache separately.
        Prototype p = PROTO_CACHE.get(source);
        if (p == null) {
            p = LuaDeciderSandbox.compile(source);
            // The first prototype stored wins, and a losing thread discards its own compile.
            Prototype existing = PROTO_CACHE.putIfAbsent(source, p);
            if (existing != null) {
                p = existing;
            }
        }
        return p;
    }

    /**
     * Accepts either a boolean (no reason) or a table
     * {@code { grant = boolean, reason = string }}.  Anything else
     * is logged and treated as no-decision.
     */
    @CheckForNull
    private static LuaDoorAccessDecision toDecision(@CheckForNull LuaValue result) {
        if (result == null || result.isnil()) {
            logger.warn("decide: script returned nil; no overlay");
            return null;
        }
        boolean grant;
        String reason = null;
        if (result.istable()) {
            // A table with no grant field yields false and so DENY. Any value other than nil or
            // false counts as true: grant = 0 grants.
            grant = result.get("grant").toboolean();
            LuaValue reasonV = result.get("reason");
            // A non-nil reason is converted to text, so reason = 42 becomes "42".
            if (!reasonV.isnil()) reason = reasonV.tojstring();
        } else if (result.isboolean()) {
            grant = result.toboolean();
        } else {
            logger.warn("decide: script returned non-boolean/non-table result ("
                    + result.typename() + "); no overlay");
            return null;
        }
        return new LuaDoorAccessDecision(grant
                ? LuaDoorAccessDecision.Verdict.GRANT
                : LuaDoorAccessDecision.Verdict.DENY,
                reason);
    }
}
