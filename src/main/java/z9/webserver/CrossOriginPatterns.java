package z9.webserver;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Converts a comma-separated list of allowed CORS origins (possibly containing glob wildcards)
 * into a set of regex patterns.
 */
public final class CrossOriginPatterns {

    private CrossOriginPatterns() {
    }

    /**
     * Converts a comma-separated allowed-origins string to regex patterns.
     * <ul>
     *   <li>{@code "*"} is returned as-is, as the only entry</li>
     *   <li>Glob-style wildcards ({@code *}) are converted to regex</li>
     *   <li>All other origins are quoted with {@link Pattern#quote(String)} for exact matching</li>
     * </ul>
     *
     * @param allowedOriginsCsv comma-separated list of origins (e.g. {@code https://app.example.com,https://*.example.com})
     * @return set of regex pattern strings; may be a singleton {@code {"*"}} for the allow-all case
     */
    @NonNull
    public static Set<String> toAllowedOriginPatterns(@NonNull String allowedOriginsCsv) {
        Set<String> patterns = new LinkedHashSet<>();
        // Entries are trimmed and blanks skipped, so "a, ,b" gives two patterns and an empty
        // string gives an empty set.
        for (String raw : allowedOriginsCsv.split(",")) {
            String entry = raw.trim();
            if (entry.isEmpty()) continue;
            // A lone "*" anywhere discards every other entry, even ones already collected.
            if (entry.equals("*")) {
                // Allow-all: return only "*"
                return Set.of("*");
            } else if (entry.indexOf('*') >= 0) {
                patterns.add(wildcardToRegex(entry));
            } else {
                patterns.add(Pattern.quote(entry));
            }
        }
        return patterns;
    }

    /**
     * Only dots are escaped; other regex characters in the origin pass through unchanged.
     */
    private static String wildcardToRegex(@NonNull String wildcard) {
        // Escape dots first, then translate * to .*
        return wildcard.replace(".", "\\.").replace("*", ".*");
    }
}
