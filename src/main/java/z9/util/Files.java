package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;

import z9.obfuscation.Obfuscate;

/**
 * File helpers; see java.nio.file.Files for the rest.
 */
@Obfuscate
public final class Files {

    private Files() {}

    /**
     * Deletes a directory and everything in it. Symbolic links are deleted, not followed.
     * @return true if the directory no longer exists
     */
    public static boolean deleteDirectory(@NonNull File dir) {
        // A symbolic link is never listed, so its target's contents are left alone and only the
        // link is removed below.
        final File[] children = java.nio.file.Files.isSymbolicLink(dir.toPath()) ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Failures inside a subtree are not reported here; they only make the final
                    // exists check return false.
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        // A directory can only be removed once it is empty, so its children are deleted first.
        dir.delete();
        return !dir.exists();
    }

    /**
     * @return the part of the file name after its last dot, e.g. "mp4" for "clip.2024.mp4"; null
     * when the name has no dot or ends with one
     */
    @CheckForNull
    public static String extensionWithoutDot(@NonNull String name) {
        final int dot = name.lastIndexOf('.');
        // For example, "archive." gives null and ".profile" gives "profile".
        if (dot < 0 || dot == name.length() - 1) return null;
        return name.substring(dot + 1);
    }
}
