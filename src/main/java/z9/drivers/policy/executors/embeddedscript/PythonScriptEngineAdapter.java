/*
 * Runs and syntax-checks Python scripts with GraalPy on one process-wide polyglot Engine, which is
 * built and prewarmed during static initialization. Each execute call waits for the prewarm to
 * end, creates a fresh Context and starts a watchdog thread. It then fills the globals through
 * buildScope, evaluates the script and closes the context whether or not evaluation succeeded.
 * Values cross into Java through pyArgToNeutral and back through neutralToPy, while validate only
 * parses the script in a throwaway context.
 */
package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.Logger;
import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.Engine;
import org.graalvm.polyglot.PolyglotException;
import org.graalvm.polyglot.SourceSection;
import org.graalvm.polyglot.Value;
import org.graalvm.polyglot.proxy.ProxyArray;
import org.graalvm.polyglot.proxy.ProxyExecutable;
import org.graalvm.polyglot.proxy.ProxyObject;

import z9.drivers.policy.BoundKeypadCommandParameters;
import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Embedded Python implementation of the {@link ScriptEngineAdapter}, backed by
 * GraalPy ({@code org.graalvm.polyglot}). A fresh {@link org.graalvm.polyglot.Context}
 * is created per execution on a single shared {@link Engine}; the {@link ScriptBindings}
 * function table is installed as Python globals, and the supporting
 * {@link ScriptHostApi} fields ({@code evt}, {@code evtKeypadCommandRef},
 * {@code boundKeypadCommandParameters}) are snapshotted via {@link Domain2Neutral}.
 *
 * <p>The shared {@link Engine} is prewarmed in a background thread so that the first
 * real execution does not pay the cold-start cost.</p>
 *
 * <p>A daemon watchdog thread calls {@link Context#interrupt} after a 10s wall-clock
 * limit.</p>
 */
@Obfuscate
public class PythonScriptEngineAdapter implements ScriptEngineAdapter {

    private static final Logger logger =
        UnobfuscatedLoggerFactory.getLogger(PythonScriptEngineAdapter.class, "z9.drivers.policy.executors.embeddedscript", "PythonScriptEngineAdapter");

    private static final String PYTHON = "python";
    /**
     * Wall-clock limit for one execute call, counted from when the watchdog starts: 10_000 ms is
     * ten seconds.
     */
    private static final long MAX_WALLCLOCK_MILLIS = 10_000L;

    /** Process-wide shared {@link Engine}. {@code null} if GraalPy failed to initialize. */
    private static final Engine ENGINE = buildEngine();

    /**
     * Latch that opens once the background prewarm has finished (or immediately if
     * no engine is available). {@link #newContext()} waits on it.
     */
    private static final CountDownLatch PREWARMED = new CountDownLatch(1);

    static {
        // The prewarm runs on a daemon thread, so class loading does not wait for it and it cannot
        // keep the JVM alive. Without an engine the latch opens at once, so newContext never
        // blocks.
        if (ENGINE != null) {
            Thread t = new Thread(PythonScriptEngineAdapter::prewarm, "graalpy-prewarm");
            t.setDaemon(true);
            t.start();
        } else {
            PREWARMED.countDown();
        }
    }

    /**
     * Any Throwable, including linkage errors when the GraalPy runtime is absent, yields null,
     * which isAvailable and validate report as Python being unavailable.
     */
    private static Engine buildEngine() {
        try {
            return Engine.newBuilder(PYTHON)
                .option("engine.WarnInterpreterOnly", "false")
                .build();
        } catch (Throwable t) {
            // GraalPy not usable — disable python scripting for this node rather than
            // failing class init.
            logger.warn("GraalPy engine unavailable; Python embedded scripting disabled: " + t);
            return null;
        }
    }

    private static void prewarm() {
        long t0 = System.currentTimeMillis();
        try (Context ctx = Context.newBuilder(PYTHON).engine(ENGINE).allowAllAccess(false).build()) {
            // Evaluating a trivial expression forces the Python runtime to initialize on the
            // shared engine, so later contexts reuse that work.
            ctx.eval(PYTHON, "1");
            logger.info("GraalPy engine prewarmed in " + (System.currentTimeMillis() - t0) + " ms");
        } catch (Throwable t) {
            logger.warn("GraalPy prewarm failed (engine still usable, first script will be cold): " + t);
        } finally {
            // Counted down in finally, so a failed prewarm still releases every thread waiting in
            // newContext.
            PREWARMED.countDown();
        }
    }

    private static Context newContext() {
        // If the wait is interrupted, the interrupt flag is restored and a context is still built,
        // so the caller goes ahead without the prewarm.
        try { PREWARMED.await(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        return Context.newBuilder(PYTHON).engine(ENGINE).allowAllAccess(false).build();
    }

    @Override
    public boolean isAvailable() { return ENGINE != null; }

    @Override
    public void execute(@NonNull String script, @NonNull ScriptHostApi api, @NonNull String logPrefix) throws Exception {
        logger.info(logPrefix + "Executing Python script");

        Context ctx = newContext();
        AtomicBoolean done = new AtomicBoolean(false);
        // Sleeps for the limit, then interrupts the context if the script has not finished,
        // allowing it one second to stop. Being interrupted during the sleep means execute has
        // ended, so the thread just returns.
        Thread watchdog = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(MAX_WALLCLOCK_MILLIS);
                } catch (InterruptedException ignored) {
                    return;
                }
                if (!done.get()) {
                    try { ctx.interrupt(Duration.ofSeconds(1)); } catch (Exception ignored) { }
                }
            }
        }, "python-script-watchdog");
        watchdog.setDaemon(true);
        watchdog.start();

        try {
            Value globals = ctx.getBindings(PYTHON);
            buildScope(globals, api);
            Value result = ctx.eval(PYTHON, script);
            logger.info(logPrefix + "Python script eval result: " + result);
        } finally {
            // done is set before the watchdog is interrupted, so a watchdog checking after this
            // point skips its interrupt. close(true) cancels any evaluation still running before
            // releasing the context.
            done.set(true);
            watchdog.interrupt();
            ctx.close(true);
        }
    }

    @Override
    public ScriptSyntaxError validate(@NonNull String script) {
        if (ENGINE == null) {
            return new ScriptSyntaxError(-1, -1, "Python engine not available on this server");
        }
        // Parsing without evaluating reports syntax errors without running any script code.
        try (Context ctx = Context.newBuilder(PYTHON).engine(ENGINE).allowAllAccess(false).build()) {
            ctx.parse(PYTHON, script);
            return null;
        } catch (PolyglotException ex) {
            // The source location may be null, in which case line and column are reported as -1.
            SourceSection loc = ex.getSourceLocation();
            int line = loc != null ? loc.getStartLine() : -1;
            int column = loc != null ? loc.getStartColumn() : -1;
            return new ScriptSyntaxError(line, column, ex.getMessage());
        } catch (Exception ex) {
            return new ScriptSyntaxError(-1, -1, ex.getMessage());
        }
    }

    private void buildScope(Value globals, ScriptHostApi api) {
        // Replaces print so output goes to this class's log at info level: arguments are joined by
        // single spaces with null shown as None, so print("a", 1) logs "a 1". Returning null gives
        // the script None.
        globals.putMember("print", new ProxyExecutable() {
            @Override
            public Object execute(Value... args) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < args.length; i++) {
                    if (i > 0) sb.append(' ');
                    sb.append(args[i] == null ? "None" : args[i].toString());
                }
                logger.info(sb.toString());
                return null;
            }
        });

        // Host functions are installed after print, and event values after the functions, so a
        // later entry with the same name replaces an earlier one.
        for (Map.Entry<String, ScriptBindings.ScriptFn> e : ScriptBindings.functions(api).entrySet()) {
            final ScriptBindings.ScriptFn fn = e.getValue();
            globals.putMember(e.getKey(), new ProxyExecutable() {
                @Override
                public Object execute(Value... args) {
                    Object[] neutral = new Object[args.length];
                    for (int i = 0; i < args.length; i++) neutral[i] = pyArgToNeutral(args[i]);
                    try {
                        Object result = fn.call(neutral);
                        return neutralToPy(result);
                    } catch (RuntimeException ex) {
                        // Runtime exceptions propagate as they are, and checked ones are wrapped
                        // because execute cannot declare them; either way the Python call fails.
                        throw ex;
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }
                }
            });
        }

        if (api.getEvt() != null) {
            globals.putMember("evt", neutralToPy(Domain2Neutral.toNeutral_Any(api.getEvt())));
        }
        if (api.getEvtKeypadCommandRef() != null) {
            globals.putMember("evtKeypadCommandRef", neutralToPy(Domain2Neutral.toNeutral_Any(api.getEvtKeypadCommandRef())));
        }
        if (api.getBoundKeypadCommandParameters() != null) {
            globals.putMember("boundKeypadCommandParameters",
                neutralToPy(Domain2Neutral.toNeutral((BoundKeypadCommandParameters) api.getBoundKeypadCommandParameters())));
        }
    }

    /**
     * Every Python number becomes a Double, so an int 5 arrives as 5.0. Lists, dicts and other
     * objects arrive only as their string form.
     */
    private static Object pyArgToNeutral(Value v) {
        if (v == null || v.isNull()) return null;
        if (v.isBoolean()) return v.asBoolean();
        if (v.isNumber()) return v.asDouble();
        if (v.isString()) return v.asString();
        return v.toString();
    }

    /**
     * Integer, Long, Short and Byte widen to Long, and other numbers become Double. Lists become
     * Python-visible arrays, and maps become objects whose members follow the source map's
     * iteration order. Each element and value is converted recursively.
     */
    private static Object neutralToPy(Object o) {
        if (o == null) return null;
        if (o instanceof Boolean) return o;
        if (o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte) return ((Number) o).longValue();
        if (o instanceof Number) return ((Number) o).doubleValue();
        if (o instanceof String) return o;
        if (o instanceof byte[]) return new String((byte[]) o, StandardCharsets.ISO_8859_1);
        if (o instanceof List) {
            List<Object> list = (List<Object>) o;
            Object[] arr = new Object[list.size()];
            for (int i = 0; i < arr.length; i++) arr[i] = neutralToPy(list.get(i));
            return ProxyArray.fromArray(arr);
        }
        if (o instanceof Map) {
            Map<String, Object> m = (Map<String, Object>) o;
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Set<Map.Entry<String, Object>>) m.entrySet())) {
                out.put(e.getKey(), neutralToPy(e.getValue()));
            }
            return ProxyObject.fromMap(out);
        }
        // Other domain objects — convert via Domain2Neutral and recurse.
        return neutralToPy(Domain2Neutral.toNeutral_Any(o));
    }
}
