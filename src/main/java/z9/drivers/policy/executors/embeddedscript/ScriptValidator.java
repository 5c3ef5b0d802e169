package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.om.policy.EmbeddedScriptType;

/**
 * Server-side dispatcher for script validation calls.
 * Routes host-side syntax checks to the engine adapter for the declared script type.
 *
 * <p>Each per-engine adapter owns the host-side syntax check; this dispatcher only routes
 * and handles the unavailable-engine case. A missing or broken engine for one script type must
 * not affect validation of scripts for other engines.
 */
public final class ScriptValidator
{
   private ScriptValidator() {}

   /**
    * Validate a saved script's syntax.
    *
    * @return {@code null} on success, or a {@link ScriptSyntaxError} on failure.
    */
   public static ScriptSyntaxError validate(@NonNull EmbeddedScriptType scriptType, @NonNull String script)
   {
      // A fresh adapter is built on every call. Nothing is cached between validations.
      ScriptEngineAdapter adapter = adapterFor(scriptType);
      if (adapter == null)
         return new ScriptSyntaxError(-1, -1, "No script engine for type " + scriptType);

      // Reported as a syntax error at position -1,-1 so callers can handle it the same way as any
      // other failure.
      if (!adapter.isAvailable())
         return new ScriptSyntaxError(-1, -1, scriptType + " engine not available on this server");

      return adapter.validate(script);
   }

   private static ScriptEngineAdapter adapterFor(EmbeddedScriptType scriptType)
   {
      switch (scriptType) {
      case LUA:
         return new LuaScriptEngineAdapter();
      case JS:
         return new JsScriptEngineAdapter();
      case PYTHON:
         return newPythonAdapter();
      default:
         // Script types with no adapter fall through to null, which validate reports as an error.
         return null;
      }
   }

   // Any failure while creating the Python adapter is treated as "no engine".
   private static ScriptEngineAdapter newPythonAdapter()
   {
      try {
         return new PythonScriptEngineAdapter();
      }
      catch (Throwable t) {
         // Catching Throwable also covers class-loading errors, so a missing Python runtime cannot
         // break Lua or JS validation.
         return null;
      }
   }
}
