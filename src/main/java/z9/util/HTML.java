package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;

/**
 * Helpers for writing HTML.
 */
@Obfuscate
public final class HTML {

    private HTML() {}

    /**
     * Escapes the characters that are special in HTML text and attribute values: &amp;, &lt;, &gt;,
     * " and '. Null gives an empty string.
     */
    @NonNull
    public static String escapeHTML(@CheckForNull String s) {
        if (s == null) return "";
        // Sized for a few escapes beyond the input; longer output just grows the builder.
        final StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                // Uses a numeric reference because &apos; is not defined in HTML 4.
                case '\'': b.append("&#39;"); break;
                // Every other character, including non-ASCII, is copied unchanged.
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
