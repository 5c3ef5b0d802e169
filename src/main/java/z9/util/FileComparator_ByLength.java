/*
 * Sorts files by File.length, which Java reports as 0 for missing files, so those sort together
 * with empty files. ascending=false negates each result, putting null files last and larger files
 * first.
 */
package z9.util;

import java.io.File;
import java.util.Comparator;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Orders files by length; null files and null lengths come first when ascending.
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class FileComparator_ByLength implements Comparator<File> {

	private final boolean ascending;
	
	public FileComparator_ByLength() {
		this(true);
	}
	
	public FileComparator_ByLength(boolean ascending) {
		super();
		this.ascending = ascending;
	}

	@Override
	public int compare(File o1, File o2) {
		if (o1==null && o2==null) return 0;
		else if (o1==null) return -1 * (ascending ? 1 : -1);
		else if (o2==null) return 1 * (ascending ? 1 : -1);
		
		Long l1 = o1.length();
		Long l2 = o2.length();
		
		if (l1==null && l2==null) return 0;
		else if (l1==null) return -1 * (ascending ? 1 : -1);
		else if (l2==null) return 1 * (ascending ? 1 : -1);
		
		// Long.compareTo yields -1, 0 or 1, so negating it for descending cannot overflow.
		return l1.compareTo(l2) * (ascending ? 1 : -1);
	}

}
