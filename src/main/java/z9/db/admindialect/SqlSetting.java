/*
 * Immutable pair of SQL statements, one that applies a setting and one that resets it. Either may
 * be null, and NONE holds neither.
 */
package z9.db.admindialect;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class SqlSetting {

	public static final SqlSetting NONE = new SqlSetting(null, null);

	@CheckForNull
	private final String applyStatement;

	@CheckForNull
	private final String resetStatement;

	public SqlSetting(
			@CheckForNull String applyStatement,
			@CheckForNull String resetStatement) {
		this.applyStatement = applyStatement;
		this.resetStatement = resetStatement;
	}

	@CheckForNull
	public String getApplyStatement() {
		return applyStatement;
	}

	@CheckForNull
	public String getResetStatement() {
		return resetStatement;
	}

	/**
	 * Looks only at the apply statement, so a setting that has just a reset statement still counts
	 * as none.
	 */
	public boolean isNone() {
		return applyStatement == null;
	}

	@Override
	public String toString() {
		return "SqlSetting[apply=" + applyStatement + ", reset=" + resetStatement + "]";
	}
}
