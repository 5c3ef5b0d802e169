/*
 * Adjusts Liquibase's Postgres dialect so that PARTITION counts as a reserved word and table names
 * containing Partition are forced to be quoted. The constructor registers the extra word before
 * any lookups, and isReservedWord checks it without regard to case. Under legacy quoting,
 * escapeObjectName sends mixed-case names through mustQuoteObjectName, and it traces partition
 * tables when trace logging is on.
 */
package z9.db.upgrade;

import java.util.ArrayList;
import java.util.List;

import liquibase.database.ObjectQuotingStrategy;
import liquibase.database.core.PostgresDatabase;
import liquibase.structure.DatabaseObject;
import liquibase.structure.core.Table;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.UnobfuscatedLoggerFactory;

@NoObfuscate(reason=NoObfuscateReason.REFLECTION) // Liquibase instantiates this class via reflection
public class CustomPostgresDatabase extends PostgresDatabase
{
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(CustomPostgresDatabase.class,"z9.db.upgrade",CustomPostgresDatabase.class.getSimpleName());

	//-------------------------------------------------------------------------

	static final boolean LOG_Z9_OVERRIDE = false;
	
	//-------------------------------------------------------------------------

	final List<String> additionalReservedWords = new ArrayList<String>();

	//-------------------------------------------------------------------------

	public CustomPostgresDatabase()
	{
		super();

		// Entries are stored in upper case because isReservedWord compares them against the
		// uppercased input.
		additionalReservedWords.add("PARTITION");

		// Also hands the list to the inherited reserved-word set, so inherited code that consults
		// that set sees PARTITION too.
		addReservedWords(additionalReservedWords);
	}

	//-------------------------------------------------------------------------

	@Override
	public int getPriority()
	{
		// Liquibase uses the highest-priority implementation that supports a connection, so this
		// value decides whether this class is chosen over the built-in Postgres one.
		return 1000;
	}

	//-------------------------------------------------------------------------

	@Override
	public boolean isReservedWord(String tableName)
	{
		// Both lookups use the uppercased name, so partition, Partition and PARTITION all match
		// the added entry.
		if(additionalReservedWords.contains(tableName.toUpperCase()))
		{
			return true;
		}

		return super.isReservedWord(tableName.toUpperCase());
	}

	//-------------------------------------------------------------------------

	@Override
	public String escapeObjectName(String objectName,final Class<? extends DatabaseObject> objectType)
	{
		// Liquibase's own tracking tables keep the inherited escaping, with no custom quoting or
		// tracing.
		if("databasechangelog".equalsIgnoreCase(objectName)||"databasechangeloglock".equalsIgnoreCase(objectName))
		{
			return super.escapeObjectName(objectName,objectType);
		}

		// Only tables whose name contains PARTITION in any case are traced, which is a looser
		// match than the case-sensitive check in mustQuoteObjectName.
		boolean verboseLogging = logger.isTraceEnabled() && objectName!=null && objectType==Table.class && objectName.toUpperCase().contains("PARTITION");

		// Under legacy quoting, a mixed-case name is trimmed and then either quoted or returned as
		// it is, instead of using the inherited escaping.
		if(quotingStrategy==ObjectQuotingStrategy.LEGACY && hasMixedCase(objectName)==true)
		{
			if(objectName!=null)
			{
				objectName = objectName.trim();

				// Example: " FooPartition " is trimmed to FooPartition and quoted because it
				// contains Partition; a mixed-case name that both checks reject comes back trimmed
				// but unquoted.
				if(mustQuoteObjectName(objectName,objectType))
				{
					String result = quoteObject(objectName,objectType);

					if(verboseLogging)
					{
						logger.trace("escapeObjectName (0): objectName: "+objectName+" objectType: "+objectType+" result: "+result);
					}

					return result;
				}
				else if(quotingStrategy==ObjectQuotingStrategy.QUOTE_ALL_OBJECTS)
				{
					String result = quoteObject(objectName,objectType);

					if(verboseLogging)
					{
						logger.trace("escapeObjectName (1): objectName: "+objectName+" objectType: "+objectType+" result: "+result);
					}

					return result;
				}
			}

			if(verboseLogging)
			{
				logger.trace("escapeObjectName (2): objectName: "+objectName+" objectType: "+objectType+" result: "+objectName);
			}

			return objectName;
		}

		// All other names, and every name under a non-legacy strategy, use the inherited escaping.
		String result = super.escapeObjectName(objectName,objectType);

		if(verboseLogging)
		{
			logger.trace("escapeObjectName (3): objectName: "+objectName+" objectType: "+objectType+" result: "+result);
		}

		return result;
	}

	//-------------------------------------------------------------------------

	@Override
	protected boolean mustQuoteObjectName(String objectName,Class<? extends DatabaseObject> objectType)
	{
		// The match is case-sensitive: UserPartition is forced to be quoted and logged at info
		// level, while user_partition is left to the inherited rule.
		if(objectName!=null&&Table.class.equals(objectType)&&objectName.contains("Partition"))
		{
			logger.info("mustQuoteObjectName: objectName: "+objectName+" objectType: "+objectType+" overriding result and returning: true");

			return true;
		}

		return super.mustQuoteObjectName(objectName,objectType);
	}

	//-------------------------------------------------------------------------
}

//-------------------------------------------------------------------------
