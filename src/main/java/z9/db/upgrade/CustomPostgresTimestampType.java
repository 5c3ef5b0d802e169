/*
 * Maps Liquibase's timestamp type to TIMESTAMP WITHOUT TIME ZONE on any PostgresDatabase,
 * subclasses included, and leaves other databases to the inherited mapping.
 */
package z9.db.upgrade;

import liquibase.database.Database;
import liquibase.database.core.PostgresDatabase;
import liquibase.datatype.DatabaseDataType;
import liquibase.datatype.core.TimestampType;

public class CustomPostgresTimestampType extends TimestampType
{
	@Override
	public DatabaseDataType toDatabaseDataType(Database database)
	{
		if(database instanceof PostgresDatabase)
		{
			return new DatabaseDataType("TIMESTAMP WITHOUT TIME ZONE");
		}
		else
		{
			return super.toDatabaseDataType(database);
		}
	}
}
