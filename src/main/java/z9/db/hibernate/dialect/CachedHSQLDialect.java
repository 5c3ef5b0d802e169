/*
 * Makes Hibernate create HSQLDB tables as CACHED tables, which keep their rows on disk rather than
 * wholly in memory.
 */
package z9.db.hibernate.dialect;

import org.hibernate.dialect.HSQLDialect;

import z9.obfuscation.NoObfuscate;

@NoObfuscate
public class CachedHSQLDialect extends HSQLDialect
{    
    @Override
    public String getCreateTableString()
    {
        return "create cached table";
    }           
}
