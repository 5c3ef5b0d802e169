package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * A script engine that runs and validates scripts against a {@link ScriptHostApi}.
 */
public interface ScriptEngineAdapter {

	/**
	 * Whether this engine can actually run.
	 *
	 * @return {@code true} if the engine is usable, {@code false} otherwise
	 */
	boolean isAvailable();

	/**
	 * Execute the given script under the given engine and host binding.
	 *
	 * @param script The script code to run
	 * @param host The engine-neutral host bindings implementation
	 * @param chunkName The name under which the script is run
	 * @throws Exception script parse or runtime errors
	 */
	void execute(@NonNull String script, @NonNull ScriptHostApi host, @NonNull String chunkName) throws Exception;

	/**
	 * Parse the given script without executing it.
	 *
	 * @param script The script to parse (not execute)
	 * @return the syntax error found, or {@code null} if none
	 */
	ScriptSyntaxError validate(@NonNull String script);
}
