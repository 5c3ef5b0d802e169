/*
 * Extends Hibernate's PostgreSQL dialect so that columns mapped to the JDBC CLOB type are created
 * with the PostgreSQL TEXT type.
 */
package z9.db.hibernate.dialect;

import java.sql.Types;

import org.hibernate.dialect.PostgreSQLDialect;

public class CustomPostgreSQLDialect extends PostgreSQLDialect
{
    public CustomPostgreSQLDialect()
    {
        // Map CLOB to TEXT
        registerColumnType(Types.CLOB, "TEXT");        
    }
}
