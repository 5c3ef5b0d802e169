/*
 * Runs and syntax-checks Lua scripts through the javax.script Lua engine, which is looked up once
 * at construction. Each execute call compiles the script and fills a fresh Bindings through
 * buildBindings. The bindings hold the host context, Lua-table snapshots of the event values, and
 * one Lua function per ScriptBindings entry, and the compiled script is then evaluated against
 * them. Each registered function converts its Lua arguments with luaArgsToNeutral, calls the host
 * function, and converts the result back with neutralToLua.
 */
package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.script.Bindings;
import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.logging.log4j.Logger;
import org.luaj.vm2.LuaBoolean;
import org.luaj.vm2.LuaDouble;
import org.luaj.vm2.LuaInteger;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

import z9.drivers.policy.BoundKeypadCommandParameters;
import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Embedded Lua implementation of the {@link ScriptEngineAdapter}. Looks up the Lua
 * {@link javax.script.ScriptEngine} once via {@link javax.script.ScriptEngineManager},
 * exposes the {@link ScriptBindings} function table as Lua globals, and snapshots
 * the supporting {@link ScriptHostApi} fields ({@code context}, {@code evt},
 * {@code evtKeypadCommandRef}, {@code boundKeypadCommandParameters}) via
 * {@link Domain2Lua}.
 */
@Obfuscate
public class LuaScriptEngineAdapter implements ScriptEngineAdapter {

    private static final Logger logger =
        UnobfuscatedLoggerFactory.getLogger(LuaScriptEngineAdapter.class, "z9.drivers.policy.executors.embeddedscript", "LuaScriptEngineAdapter");

    /**
     * Null when no engine registered under the name "lua" was found; set once and used by every
     * call on this instance.
     */
    private final ScriptEngine engine;

    public LuaScriptEngineAdapter() {
        ScriptEngineManager sem = new ScriptEngineManager();
        ScriptEngine e = sem.getEngineByName("lua");
        if (e == null) {
            if (logger.isDebugEnabled()) logger.debug("Unable to load Lua ScriptEngine");
        } else {
            ScriptEngineFactory f = e.getFactory();
            if (logger.isDebugEnabled()) logger.debug(String.format(
                "Lua engine name=%s version=%s languageName=%s languageVersion=%s",
                f.getEngineName(), f.getEngineVersion(), f.getLanguageName(), f.getLanguageVersion()));
        }
        // Stored even when null, so isAvailable and validate can report the missing engine instead
        // of the constructor throwing.
        this.engine = e;
    }

    @Override
    public boolean isAvailable() {
        return engine != null;
    }

    @Override
    public void execute(@NonNull String script, @NonNull ScriptHostApi api, @NonNull String logPrefix) throws Exception {
        logger.info(logPrefix + "Compiling Lua script");
        // Compile per-call to pick up syntax errors at a single point.
        CompiledScript cs = ((Compilable) engine).compile(script);
        logger.info(logPrefix + "Building bindings");
        // A new Bindings per call keeps globals set by one run, and the api captured by the
        // registered functions, out of the next run.
        Bindings b = engine.createBindings();
        buildBindings(b, api);
        // cs.eval executes the compiled script in the provided bindings.
        logger.info(logPrefix + "Executing Lua script");
        // The result is only logged, and a ScriptException or any exception raised by a host
        // function propagates to the caller.
        Object result = cs.eval(b);
        logger.info(logPrefix + "Lua script eval result: " + String.valueOf(result));
    }

    @Override
    public ScriptSyntaxError validate(@NonNull String script) {
        if (engine == null) return new ScriptSyntaxError(-1, -1, "Lua engine not available on this server");
        try {
            ((Compilable) engine).compile(script);
            return null;
        } catch (ScriptException ex) {
            // ScriptException reports -1 for a line or column the engine did not supply, matching
            // the -1 used for unknown positions elsewhere.
            return new ScriptSyntaxError(ex.getLineNumber(), ex.getColumnNumber(), ex.getMessage());
        } catch (Exception ex) {
            return new ScriptSyntaxError(-1, -1, ex.getMessage());
        }
    }

    /**
     * Event values are put only when non-null, so the script sees nil rather than an empty table.
     * Functions are put after them, so a function named like one of those values replaces it.
     */
    private void buildBindings(Bindings b, ScriptHostApi api) {
        // Snapshot the supporting state as Lua globals.
        b.put("context", api.getContext());
        if (api.getEvt() != null) b.put("evt", Domain2Lua.toLuaTable_Any(api.getEvt()));
        if (api.getEvtKeypadCommandRef() != null) b.put("evtKeypadCommandRef",
            Domain2Lua.toLuaTable_Any(api.getEvtKeypadCommandRef()));
        if (api.getBoundKeypadCommandParameters() != null) {
            b.put("boundKeypadCommandParameters", Domain2Lua.toLuaTable((BoundKeypadCommandParameters) api.getBoundKeypadCommandParameters()));
        }

        // Register the curated function table.
        Map<String, ScriptBindings.ScriptFn> fns = ScriptBindings.functions(api);
        for (Map.Entry<String, ScriptBindings.ScriptFn> e : fns.entrySet()) {
            final ScriptBindings.ScriptFn fn = e.getValue();
            // Each entry becomes a Lua vararg function, so the script may pass any number of
            // arguments and they reach fn.call in order.
            b.put(e.getKey(), new VarArgFunction() {
                @Override
                public Varargs invoke(Varargs luaArgs) {
                    Object[] args = luaArgsToNeutral(luaArgs);
                    try {
                        Object result = fn.call(args);
                        return neutralToLua(result);
                    } catch (RuntimeException ex) {
                        // Propagate as a runtime exception so Lua side gets a proper error.
                        throw ex;
                    } catch (Exception ex) {
                        // Checked exceptions are wrapped because invoke cannot declare them, and
                        // runtime exceptions pass through unchanged; either way the Lua call
                        // fails.
                        throw new RuntimeException(ex);
                    }
                }
            });
        }
    }

    /**
     * Every Lua number becomes a Double, so an integer 3 arrives as 3.0. Tables, functions and
     * other values arrive only as their tojstring text.
     */
    private static Object[] luaArgsToNeutral(Varargs luaArgs) {
        int n = luaArgs.narg();
        Object[] args = new Object[n];
        for (int i = 0; i < n; i++) {
            // Varargs positions are 1-based, hence i + 1 for the 0-based Java array.
            LuaValue v = luaArgs.arg(i + 1);
            if (v == null || v.isnil()) args[i] = null;
            else if (v.isboolean()) args[i] = v.toboolean();
            else if (v.type() == LuaValue.TNUMBER) args[i] = v.todouble();
            else args[i] = v.tojstring();
        }
        return args;
    }

    /**
     * Integer, Long and Short become Lua integers, and other Number types such as Double become
     * Lua doubles. Lists become 1-based tables, so ["a", "b"] maps to {[1]="a", [2]="b"}, and maps
     * become tables keyed by their String keys. Elements are converted recursively, so nested
     * shapes are kept.
     */
    private static LuaValue neutralToLua(Object o) {
        if (o == null) return LuaValue.NIL;
        if (o instanceof Boolean) return LuaBoolean.valueOf((Boolean) o);
        if (o instanceof Integer || o instanceof Long || o instanceof Short) return LuaInteger.valueOf(((Number) o).longValue());
        if (o instanceof Number) return LuaDouble.valueOf(((Number) o).doubleValue());
        if (o instanceof String) return LuaValue.valueOf((String) o);
        if (o instanceof byte[]) return LuaString.valueOf((byte[]) o);
        if (o instanceof List) {
            LuaTable t = new LuaTable();
            int i = 1;
            for (Object e : (List<?>) o) t.set(i++, neutralToLua(e));
            return t;
        }
        if (o instanceof Map) {
            LuaTable t = new LuaTable();
            for (Map.Entry<String, Object> e : (Set<Map.Entry<String, Object>>) ((Map) o).entrySet()) {
                t.set(e.getKey(), neutralToLua(e.getValue()));
            }
            return t;
        }
        // Other domain objects are converted to a LuaTable snapshot so the script sees
        // the field values, like the evt / boundKeypadCommandParameters bindings.
        return Domain2Lua.toLuaTable_Any(o);
    }
}
