/*
 * Orders files by name with case-sensitive String.compareTo, negating the result for descending
 * order when ascending is false.
 */
package z9.util;

import java.io.File;
import java.util.Comparator;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class FileComparator_ByName implements Comparator<File>
{
	private final boolean ascending;

	public FileComparator_ByName(boolean ascending)
	{
		this.ascending = ascending;
	}

	@Override
	public int compare(File o1, File o2)
	{
		return o1.getName().compareTo(o2.getName()) * (ascending ? 1 : -1);
	}
}
