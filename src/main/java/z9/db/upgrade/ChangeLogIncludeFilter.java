/*
 * Accepts a changelog path for an includeAll scan only if it names a dated changelog for one
 * dialect, whose label each subclass passes in.
 */
package z9.db.upgrade;

import java.util.regex.Pattern;

import liquibase.changelog.IncludeAllFilter;

//-------------------------------------------------------------------------

public abstract class ChangeLogIncludeFilter implements IncludeAllFilter
{
	private final Pattern pattern;

	//-------------------------------------------------------------------------

	protected ChangeLogIncludeFilter(String dialectLabel)
	{
		// With label pg, a/db.changelog-1234-init.pg.xml matches; exactly four digits are needed,
		// and nothing after the directory part may contain a slash.
		pattern = Pattern.compile("(?:.*/)?db\\.changelog-\\d{4}-[^/]*\\."+dialectLabel+"\\.xml");
	}

	//-------------------------------------------------------------------------

	@Override
	public boolean include(String changeLogPath)
	{
		return changeLogPath!=null && pattern.matcher(changeLogPath).matches();
	}

	//-------------------------------------------------------------------------
}
