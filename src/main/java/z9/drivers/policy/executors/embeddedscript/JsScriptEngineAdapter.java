package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.Logger;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.ClassShutter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import z9.drivers.policy.BoundKeypadCommandParameters;
import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Mozilla Rhino implementation of the embedded-script engine. This adapter owns only the engine concerns: the
 * sandboxed {@code Context} plus {@code evt} / host-function marshalling, with neutral {@code List} args and
 * {@code Map} tables marshalled to plain JS values.
 *
 * {@link #validate} compiles the script without running it and reports a syntax error with line/column.
 *
 * The standard JS globals are present; beyond those, the script sees only {@code print}, the registered host
 * functions, and {@code evt} and the keypad-command data when present. A deny-all {@link ClassShutter} blocks access to
 * Java classes.
 */
@Obfuscate
public class JsScriptEngineAdapter implements ScriptEngineAdapter {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(JsScriptEngineAdapter.class,
			"z9.drivers.policy.executors.embeddedscript", "JsScriptEngineAdapter");

	/** instruction-observer period; larger steps mean lower overhead but a later time check */
	private static final int INSTRUCTION_OBSERVER_THRESHOLD = 100000;

	/** per-execution wall-clock budget (the sandbox halts a runaway script here) */
	private static final long MAX_WALLCLOCK_MILLIS = 10_000L;

	/*
	 * Sandboxing model: a deny-all ClassShutter forms the boundary — scripts can reach ONLY the explicitly-defined
	 * functions, never arbitrary Java classes. On top of that: print is overridden to write through the logger (not
	 * stdout); an observer enforces the wall-clock budget; and the engine runs interpreted-only, so no bytecode is
	 * generated or loaded.
	 */
	private static final ClassShutter DENY_ALL_CLASSES = new ClassShutter() {
		@Override
		public boolean visibleToScripts(String fullClassName) {
			return false;
		}
	};

	/** one shared factory; per-execution Contexts are created from it */
	private final ContextFactory contextFactory = new SandboxContextFactory();

	/**
	 * Always available: Rhino is in-JVM and pure-Java.
	 */
	@Override
	public boolean isAvailable() {
		return true;
	}

	/**
	 * Compiles and runs the script in a fresh, sandboxed scope. The entered context is released in the {@code finally}.
	 */
	@Override
	public void execute(@NonNull String script, @NonNull ScriptHostApi api, @NonNull String logPrefix) throws Exception {
		logger.info(logPrefix + "Executing JavaScript script");

		// Entering binds the context to this thread; it must be exited in the finally or the
		// thread keeps a stale context.
		Context cx = contextFactory.enterContext();
		try {
			Scriptable scope = cx.initStandardObjects();
			buildScope(cx, scope, api);
			// The source name and starting line 1 are what error messages report for line numbers.
			Object result = cx.evaluateString(scope, script, "<embedded-script>", 1, null);
			logger.info(logPrefix + "JavaScript script eval result: " + Context.toString(result));
		} finally {
			Context.exit();
		}
	}

	/**
	 * Compile-only validation on a throwaway context — no scope, no functions, no {@code evt}, nothing executes. A syntax
	 * error surfaces at {@code compileString}; on success the compiled script is discarded and null is returned.
	 */
	@Override
	public ScriptSyntaxError validate(@NonNull String script) {
		Context cx = contextFactory.enterContext();
		try {
			// Compiling without a scope runs nothing, so host functions and evt are not needed
			// here.
			cx.compileString(script, "<validate>", 1, null);
			return null;                                    // compiled clean (discard the Script)
		} catch (RhinoException ex) {
			return new ScriptSyntaxError(ex.lineNumber(), ex.columnNumber(), ex.details());
		} catch (Exception ex) {                            // defensive: non-Rhino failure while compiling
			// Non-Rhino failures carry no position, so line and column are reported as -1.
			return new ScriptSyntaxError(-1, -1, ex.getMessage());
		} finally {
			Context.exit();
		}
	}

	/**
	 * Defines in the scope everything the script may use: overridden {@code print}, the {@code ScriptBindings} host
	 * functions, and the marshalled {@code evt} and keypad-command data. The deny-all {@link ClassShutter} keeps any
	 * other Java unreachable from this scope.
	 */
	private void buildScope(Context cx, Scriptable scope, ScriptHostApi api) {
		/* Override print to write through the logger (not stdout). */
		defineFunction(scope, "print", new BaseFunction() {
			@Override
			public Object call(Context ctx, Scriptable callScope, Scriptable thisObj, Object[] args) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < args.length; i++) {
					if (i > 0) {
						sb.append(' ');
					}
					sb.append(Context.toString(args[i]));
				}
				logger.info(sb.toString());
				return Undefined.instance;
			}
		});

		/* host functions; engine-neutral ScriptFn arg in / return out, converted at this script-engine boundary */
		for (Map.Entry<String, ScriptBindings.ScriptFn> entry : ScriptBindings.functions(api).entrySet()) {
			final ScriptBindings.ScriptFn fn = entry.getValue();
			defineFunction(scope, entry.getKey(), new BaseFunction() {
				@Override
				public Object call(Context ctx, Scriptable callScope, Scriptable thisObj, Object[] args) {
					// Arguments are converted to neutral values first, so host functions never see
					// Rhino types.
					Object[] neutralArgs = new Object[args.length];
					for (int i = 0; i < args.length; i++) {
						neutralArgs[i] = jsArgToNeutral(args[i]);
					}
					try {
						// Checked exceptions from a host function are wrapped because Rhino's call
						// signature cannot throw them; runtime exceptions pass through as they
						// are.
						return neutralToJs(ctx, scope, fn.call(neutralArgs));
					} catch (RuntimeException re) { // runtime exception propagates to caller
						throw re;
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
		}

		/* evt, marshalled to a JS object; not defined when absent */
		if (api.getEvt() != null) {
			// evt, evtKeypadCommandRef and boundKeypadCommandParameters are left undefined when
			// absent, so scripts must test for them before use.
			ScriptableObject.putProperty(scope, "evt", neutralToJs(cx, scope, Domain2Neutral.toNeutral_Any(api.getEvt())));
		}
		/* evtKeypadCommandRef and boundKeypadCommandParameters, when present */
		if (api.getEvtKeypadCommandRef() != null) {
			ScriptableObject.putProperty(scope, "evtKeypadCommandRef", neutralToJs(cx, scope, Domain2Neutral.toNeutral_Any(api.getEvtKeypadCommandRef())));
		}
		if (api.getBoundKeypadCommandParameters() != null) {
			ScriptableObject.putProperty(scope, "boundKeypadCommandParameters", neutralToJs(cx, scope, Domain2Neutral.toNeutral((BoundKeypadCommandParameters)api.getBoundKeypadCommandParameters())));
		}
	}

	/** defines a host function on the scope, with its prototype and parent set so it behaves like a real JS function. */
	private static void defineFunction(Scriptable scope, String name, BaseFunction fn) {
		// Without a parent scope and the Function prototype, calls such as fn.call or fn.apply
		// would not resolve.
		fn.setParentScope(scope);
		fn.setPrototype(ScriptableObject.getFunctionPrototype(scope));
		ScriptableObject.putProperty(scope, name, fn);
	}

	/**
	 * Script arg → neutral: {@code null}/{@code undefined} -> null, Boolean, Number -> Double, String pass through.
	 * Anything else (an object / array / regex passed by a script) is flattened to its JS-string form via
	 * {@link Context#toString}.
	 */
	private static Object jsArgToNeutral(Object arg) {
		if (arg == null || arg instanceof Undefined) {
			return null;
		}
		if (arg instanceof Boolean) {
			return arg;
		}
		if (arg instanceof Number) {
			// JS numbers are doubles, so every number reaches host functions as a Double, e.g. 3
			// arrives as 3.0.
			return ((Number)arg).doubleValue();
		}
		if (arg instanceof CharSequence) {
			return arg.toString();
		}
		// Objects, arrays and regexes are not passed structurally; e.g. an array [1,2] arrives as
		// the string "1,2".
		return Context.toString(arg);
	}

	/**
	 * Marshals a neutral value to a plain JS value: scalars pass through, ISO-8859-1 {@code byte[]} -> String,
	 * {@code List} -> JS Array, {@code Map} -> JS object. Any other object is first reduced via
	 * {@link Domain2Neutral#toNeutral_Any}, then marshalled.
	 */
	@SuppressWarnings("unchecked")
	private static Object neutralToJs(Context cx, Scriptable scope, Object neutral) {
		if (neutral == null) {
			return Undefined.instance;               // JS idiom for an absent/null value
		}
		if (neutral instanceof Boolean) {
			return neutral;
		}
		if (neutral instanceof Number) {
			return ((Number)neutral).doubleValue();  // normalize to a JS number
		}
		if (neutral instanceof String) {
			return neutral;
		}
		if (neutral instanceof byte[]) {
			// ISO-8859-1 maps each byte to one char of the same value, so byte 0xFF becomes U+00FF
			// and lengths match.
			return new String((byte[])neutral, StandardCharsets.ISO_8859_1);
		}
		if (neutral instanceof List) {
			List<Object> list = (List<Object>)neutral;
			Object[] elements = new Object[list.size()];
			for (int i = 0; i < elements.length; i++) {
				elements[i] = neutralToJs(cx, scope, list.get(i));
			}
			return cx.newArray(scope, elements);
		}
		if (neutral instanceof Map) {
			Scriptable obj = cx.newObject(scope);
			// Map keys are assumed to be strings; a non-string key would fail the cast while
			// iterating.
			for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>)((Map)neutral).entrySet()) {
				ScriptableObject.putProperty(obj, entry.getKey(), neutralToJs(cx, scope, entry.getValue()));
			}
			return obj;
		}
		/* a domain object: reduce to a neutral value, then marshal that */
		return neutralToJs(cx, scope, Domain2Neutral.toNeutral_Any(neutral));
	}

	/**
	 * Per-execution {@link Context}, stamped with its start time so the instruction observer can enforce the wall-clock
	 * budget for exactly the script it started.
	 */
	private static final class TimedContext extends Context {
		/**
		 * Set only at the top-level call, so the budget counts from when the script starts
		 * running, not from context creation.
		 */
		private long startTimeMillis;

		private TimedContext(ContextFactory factory) {
			super(factory);
		}
	}

	/** Creates a sandboxed TimedContext per execution and enforces the wall-clock budget. */
	private static final class SandboxContextFactory extends ContextFactory {
		@Override
		protected Context makeContext() {
			TimedContext cx = new TimedContext(this);
			/*
			 * Interpreted-only (-1): no bytecode is generated, so none can be defined and loaded by the engine's
			 * ClassLoader; defense-in-depth complementing the deny-all ClassShutter.
			 */
			cx.setOptimizationLevel(-1);
			/* pin ES6 language semantics */
			cx.setLanguageVersion(Context.VERSION_ES6);
			cx.setInstructionObserverThreshold(INSTRUCTION_OBSERVER_THRESHOLD);
			/* no script may touch an arbitrary Java class */
			cx.setClassShutter(DENY_ALL_CLASSES);
			return cx;
		}

		@Override
		protected void observeInstructionCount(Context cx, int instructionCount) {
			TimedContext tc = (TimedContext)cx;
			// Checked only every threshold instructions, so a script blocked inside a single host
			// call is not interrupted by this.
			if (System.currentTimeMillis() - tc.startTimeMillis > MAX_WALLCLOCK_MILLIS) {
				// an Error rather than an Exception, so ordinary exception handlers do not swallow it
				throw new Error("Embedded JavaScript exceeded the " + MAX_WALLCLOCK_MILLIS + "ms execution limit");
			}
		}

		@Override
		protected Object doTopCall(Callable callable, Context cx, Scriptable scope, Scriptable thisObj,
				Object[] args) {
			((TimedContext)cx).startTimeMillis = System.currentTimeMillis();
			return super.doTopCall(callable, cx, scope, thisObj, args);
		}
	}
}
