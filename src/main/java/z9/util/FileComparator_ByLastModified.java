/*
 * Sorts files by File.lastModified, which Java reports as 0 for missing or unreadable files, so
 * those sort as oldest. The ascending flag flips the sign of every result, so null files go first
 * when ascending and last when descending.
 */
package z9.util;

import java.io.File;
import java.util.Comparator;
import java.util.Date;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Orders files by last modification date; null files and null dates come first when ascending.
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class FileComparator_ByLastModified implements Comparator<File> {

	private final boolean ascending;
	
	public FileComparator_ByLastModified() {
		this(true);
	}
	
	public FileComparator_ByLastModified(boolean ascending) {
		super();
		this.ascending = ascending;
	}

	@Override
	public int compare(File o1, File o2) {
		if (o1==null && o2==null) return 0;
		else if (o1==null) return -1 * (ascending ? 1 : -1);
		else if (o2==null) return 1 * (ascending ? 1 : -1);
		
		Date d1 = new Date(o1.lastModified());
		Date d2 = new Date(o2.lastModified());
		
		if (d1==null && d2==null) return 0;
		else if (d1==null) return -1 * (ascending ? 1 : -1);
		else if (d2==null) return 1 * (ascending ? 1 : -1);
		
		// Example: descending, an older file first gives compareTo -1, times -1 gives 1, so newer
		// files sort ahead.
		return d1.compareTo(d2) * (ascending ? 1 : -1);
	}

}
