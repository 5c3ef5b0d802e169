/*
 * Supplies the dialect label "postgresql" to the shared changelog include filter, through a public
 * no-argument constructor.
 */
package z9.db.upgrade;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
public class PostgresqlChangeLogIncludeFilter extends ChangeLogIncludeFilter {
    public PostgresqlChangeLogIncludeFilter() {
        super("postgresql");
    }
}
