package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.Collection;
import java.util.Map;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Comparisons and string checks that accept null arguments.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class NullSafe {

    private NullSafe() {}

    /**
     * Two nulls are equal; null never equals a non-null value; otherwise {@code a.equals(b)}.
     */
    public static boolean equals(@CheckForNull Object a, @CheckForNull Object b) {
        if (a == null) return b == null;
        if (b == null) return false;
        // a.equals decides, so an equals that is not symmetric can give different results with the
        // arguments swapped.
        return a.equals(b);
    }

    /**
     * Like {@link #equals(Object, Object)}, ignoring case.
     */
    public static boolean equalsIgnoreCase(@CheckForNull String a, @CheckForNull String b) {
        if (a == null) return b == null;
        if (b == null) return false;
        return a.equalsIgnoreCase(b);
    }

    /**
     * Two nulls are equal; null never equals a non-null collection; otherwise both must hold the
     * same elements, in any order.
     */
    public static boolean contentsEqual(@CheckForNull Collection<?> a, @CheckForNull Collection<?> b) {
        if (a == null) return b == null;
        if (b == null) return false;
        // Comparing sizes plus containsAll both ways ignores how often each element occurs: [a, a,
        // b] and [a, b, b] compare equal.
        return a.size() == b.size() && a.containsAll(b) && b.containsAll(a);
    }

    /**
     * Two nulls are equal; null never equals a non-null map; otherwise both must hold the same
     * mappings.
     */
    public static boolean contentsEqual(@CheckForNull Map<?, ?> a, @CheckForNull Map<?, ?> b) {
        if (a == null) return b == null;
        if (b == null) return false;
        // Map.equals compares mappings whatever the map class or iteration order.
        return a.equals(b);
    }

    /**
     * @return 0 for null, otherwise {@code o.hashCode()}
     */
    public static int nullSafeHashCode(@CheckForNull Object o) {
        // Gives 0 for null so that two nulls, which equals treats as equal, also hash alike.
        return o == null ? 0 : o.hashCode();
    }

    /**
     * True for null or "", but false for "  "; isNullOrBlank treats whitespace as empty.
     */
    public static boolean isNullOrEmpty(@CheckForNull String s) {
        return s == null || s.isEmpty();
    }

    /**
     * @return true for null, empty, or whitespace only
     */
    public static boolean isNullOrBlank(@CheckForNull String s) {
        // trim() strips every character up to U+0020, so control characters count as blank, but a
        // non-breaking space does not.
        return s == null || s.trim().isEmpty();
    }

    /**
     * @return null for null, otherwise {@code s.trim()}
     */
    @CheckForNull
    public static String trim(@CheckForNull String s) {
        return s == null ? null : s.trim();
    }

    /**
     * @return null for null, empty, or whitespace only; otherwise s unchanged
     */
    @CheckForNull
    public static String blankToNull(@CheckForNull String s) {
        // A non-blank value keeps its surrounding whitespace: " a " stays " a ".
        return isNullOrBlank(s) ? null : s;
    }
}
