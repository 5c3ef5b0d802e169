package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;

/**
 * A syntax error found when a script was parsed: its line and column (1-based, or -1 when the
 * engine does not tell) and the engine's message.
 */
public final class ScriptSyntaxError {
	private final int line;
	private final int column;
	@CheckForNull
	private final String message;

	/**
	 * The values are stored as given; nothing here checks that line and column are 1-based or -1.
	 */
	public ScriptSyntaxError(int line, int column, @CheckForNull String message) {
		this.line = line;
		this.column = column;
		this.message = message;
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}

	@CheckForNull
	public String getMessage() {
		return message;
	}
}
