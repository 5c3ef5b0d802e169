package z9.drivers.access.lua;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaClosure;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Prototype;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.DebugLib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.JseMathLib;

/**
 * Compile + run engine for the access-decider Lua scripts.
 *
 * Security model:
 *   - one {@code Globals} per thread, discarded after each run; bindings
 *     are set before a run and reset to nil afterwards
 *   - globals {@code load}, {@code loadstring}, {@code loadfile},
 *     {@code dofile}, {@code require}, {@code collectgarbage} removed
 *   - {@code io} / {@code os} / {@code luajava} / {@code debug} /
 *     {@code package} globals removed
 *   - {@code string.rep} / {@code string.find} / {@code string.match} /
 *     {@code string.gsub} exist and can be used for low-cost quadratic work -
 *     the instruction-cap hook caps total work per call
 */
final class LuaDeciderSandbox {

    /**
     * Per-run defaults: one million instructions, or 50 ms of wall clock.
     */
    static final long DEFAULT_MAX_INSTRUCTIONS   = 1_000_000L;
    static final long DEFAULT_MAX_WALL_CLOCK_MILLIS = 50L;

    /**
     * Compile source to a Prototype.
     */
    @NonNull
    static Prototype compile(@NonNull String script) throws IOException {
        // The Prototype holds only compiled code and is not bound to these Globals, so callers can
        // cache it and run it on any thread.
        return GLOBALS.get().compilePrototype(new StringReader(script), "luaDecider");
    }

    /**
     * Run a pre-compiled script with the given globals bound.
     *
     * @param prototype            compiled form (see {@link #compile(String)})
     * @param globalBindings       globals set for the duration of the run
     * @param maxInstructions      cap on instruction count
     * @param maxWallClockMillis   cap on wall-clock ms
     * @return                     the chunk's first return value, or
     *                             {@link LuaValue#NIL} if the chunk
     *                             returned no value
     * @throws RuntimeException    LuaError or CapExceeded (subclass of
     *                             LuaError)
     */
    static LuaValue run(@NonNull Prototype prototype,
                        @NonNull Map<String, LuaValue> globalBindings,
                        long maxInstructions,
                        long maxWallClockMillis)
    {
        Globals globals = GLOBALS.get();
        // The cast holds because newSandboxGlobals loads CappedDebugLib, which becomes the
        // debuglib of these Globals.
        CappedDebugLib hook = (CappedDebugLib) globals.debuglib;

        for (Map.Entry<String, LuaValue> entry : globalBindings.entrySet()) {
            globals.set(entry.getKey(), entry.getValue());
        }

        // The deadline is absolute: 50 ms becomes now + 50_000_000 ns.
        hook.arm(maxInstructions, System.nanoTime() + maxWallClockMillis * 1_000_000L);
        try {
            LuaClosure closure = new LuaClosure(prototype, globals);
            // The chunk is called with no arguments. call() yields only the first return value, or
            // NIL if the chunk returned nothing.
            return closure.call();
        } finally {
            hook.disarm();
            for (String key : globalBindings.keySet()) {
                globals.set(key, LuaValue.NIL);
            }
            // Dropping the Globals means the next run on this thread starts from fresh Globals, so
            // nothing a script stored globally carries over.
            GLOBALS.remove();
        }
    }

    // -- Thread-local Globals (Globals is not thread-safe).
    private static final ThreadLocal<Globals> GLOBALS = new ThreadLocal<Globals>() {
        @Override
        protected Globals initialValue() {
            return newSandboxGlobals();
        }
    };

    @NonNull
    private static Globals newSandboxGlobals() {
        // The libraries must be loaded before the strip loop below. Loading one again afterwards
        // would put its names back.
        Globals g = new Globals();
        g.load(new JseBaseLib());
        g.load(new PackageLib());
        g.load(new Bit32Lib());
        g.load(new TableLib());
        g.load(new StringLib());
        g.load(new JseMathLib());
        // Install the chunk loader and the source compiler.
        LoadState.install(g);
        LuaC.install(g);
        // Instruction-cap hook
        g.load(new CappedDebugLib());
        // Strip the unsafe bits
        String[] forbidden = {
            "load", "loadstring", "loadfile", "dofile",
            "require", "collectgarbage",
            "os", "io", "debug", "package",
            "luajava",
        };
        // Setting a name to nil removes only that global. The string library stays reachable
        // through the string metatable.
        for (String name : forbidden) {
            g.set(name, LuaValue.NIL);
        }
        return g;
    }

    /**
     * Subclass that throws on excessive work.  Installed as
     * {@code Globals.debuglib}, whose instruction hook runs for each
     * executed instruction.
     */
    static final class CappedDebugLib extends DebugLib {
        private long maxInstructions;
        private long deadlineNanos;
        private long count;
        private boolean armed;

        void arm(long maxInstructions, long deadlineNanos) {
            this.maxInstructions = maxInstructions;
            this.deadlineNanos = deadlineNanos;
            this.count = 0L;
            this.armed = true;
        }

        void disarm() {
            this.armed = false;
        }

        @Override
        public void onInstruction(int pc, Varargs v, int top) {
            // Disarmed outside run, so compiling and other Lua work on this thread is not counted.
            if (armed) {
                // The check runs before super, so with a cap of 1_000_000 the 1_000_001st
                // instruction throws instead of executing. Wall clock is only checked every 1024
                // instructions, so a single slow instruction can overrun the deadline before it is
                // caught.
                if (++count > maxInstructions) {
                    throw new CapExceeded("Lua decider exceeded instruction budget ("
                            + maxInstructions + ")");
                }
                // Sample wall-clock every 1024 instructions to keep hook cost low.
                if ((count & 0x3FF) == 0 && System.nanoTime() > deadlineNanos) {
                    throw new CapExceeded("Lua decider exceeded wall-clock budget");
                }
            }
            super.onInstruction(pc, v, top);
        }
    }

    /** Thrown when a Lua script exceeds an instruction or wall-clock cap. */
    static final class CapExceeded extends LuaError {
        /**
         * As a LuaError subclass, this is also caught by any handler for LuaError. decide catches
         * it first so it can tell a cap abort apart.
         */
        CapExceeded(String message) { super(message); }
    }

    private LuaDeciderSandbox() { /* static only */ }
}
