/*
 * Supplies the dialect label "sqlserver" to the shared changelog include filter, through a public
 * no-argument constructor.
 */
package z9.db.upgrade;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
public class SqlServerChangeLogIncludeFilter extends ChangeLogIncludeFilter {
    public SqlServerChangeLogIncludeFilter() {
        super("sqlserver");
    }
}
