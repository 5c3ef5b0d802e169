package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;

import z9.obfuscation.Obfuscate;

/**
 * Helpers for "scpdebug-*" instance directories; only recently-active ones
 * count as live.
 */
@Obfuscate
public final class ScpDebugInstanceDirs {

	/** A dir idle this long no longer counts as live */
	public static final long STALE_MS = 60 * 60 * 1000L;

	private ScpDebugInstanceDirs() {
	}

	/** True iff an entry is an "scpdebug-*" instance directory */
	public static boolean isInstanceDir(@NonNull File entry) {
		return entry.isDirectory() && entry.getName().startsWith("scpdebug-");
	}

	/** Most recent activity time (ms) of a dir: its own mtime or any direct child file's mtime */
	public static long lastActivity(@NonNull File dir) {
		// A dir with no entries, or one that cannot be listed, reports only its own mtime.
		long newest = dir.lastModified();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Only direct children are looked at; files in subdirectories do not count as
				// activity.
				newest = Math.max(newest, f.lastModified());
			}
		}
		return newest;
	}

	/** True iff a dir with the given last-activity time counts as live at nowMs */
	public static boolean isLive(long lastActivity, long nowMs) {
		// The boundary counts as live: with STALE_MS of 3,600,000, activity at now minus exactly
		// 3,600,000 ms is still live, and one ms earlier is not.
		return lastActivity >= nowMs - STALE_MS;
	}
}
