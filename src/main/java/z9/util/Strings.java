/*
 * Text helpers that join arrays, collections and Properties into bracketed, comma-separated text;
 * parse booleans strictly; pad, truncate and lower-case strings; and escape text for Java,
 * JavaScript or C++ string literals. The join methods share one loop, and a null input yields the
 * text null. propertiesToString sorts its keys and hands the key=value pairs to
 * collectionToString.
 */
package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import z9.obfuscation.Obfuscate;

@Obfuscate
public final class Strings {

    private Strings() {}

    // TODO Add some `separate()` method that adds a separator between elements, and calls `collectionToString()` ??

    public static String arrayToString(@CheckForNull String[] array) {
        return arrayToString(array, ", ", "[", "]");
    }
    
    /**
     * A separator is added only when the builder is already non-empty, so empty leading elements
     * get none: {"", "a"} gives [a]. Null elements print as null.
     */
    public static String arrayToString(@CheckForNull String[] array, String sep, String pre, String post) {
        if(array == null) return "null";

        StringBuilder b = new StringBuilder();
        for(String s : array) {
            if(b.length() != 0) b.append(sep);
            b.append(s);
        }
        return pre + b + post;
    }

    public static String arrayToString(@CheckForNull Object array) {
        return arrayToString(array, ", ", "[", "]");
    }

    /**
     * Reflection lets primitive arrays such as int[] work too. A non-array argument makes
     * Array.getLength throw IllegalArgumentException.
     */
    public static String arrayToString(@CheckForNull Object array, String sep, String pre, String post) {
        if(array == null) return "null";

        StringBuilder b = new StringBuilder();
        int len = Array.getLength(array);
        for(int i = 0; i < len; i++) {
            Object s = Array.get(array, i);
            if(b.length() != 0) b.append(sep);
            b.append(s);
        }
        return pre + b + post;
    }

    public static String collectionToString(@CheckForNull Collection collection) {
        return collectionToString(collection, ", ", "[", "]");
    }
    
    public static String collectionToString(@CheckForNull Collection collection, String sep, String pre, String post) {
        if(collection == null) return "null";

        StringBuilder b = new StringBuilder();
        for(Object s : collection) {
            if(b.length() != 0) b.append(sep);
            b.append(s);
        }
        return pre + b + post;
    }

    public static String propertiesToString(@CheckForNull Properties p) {
        if(p == null) return "null";

        // keySet holds only keys set directly on p, not its defaults, and getProperty returns null
        // for a non-String value. For example, {b=2, a=1} gives [a=1, b=2].
        List<String> keys = new ArrayList(p.keySet());
        Collections.sort(keys);
        List<String> assignments = new ArrayList<>();
        for(String key : keys) {
            String value = p.getProperty(key);
            assignments.add(String.format("%s=%s", key, value));
        }

        return collectionToString(assignments);
    }

    /**
     * Only the exact lower-case words are accepted, so "True" or " true" throw
     * NumberFormatException.
     */
    public static boolean parseBoolean(String value) throws NumberFormatException {
        if(NullSafe.equals(value, "true")) return true;
        if(NullSafe.equals(value, "false")) return false;

        throw new NumberFormatException("Unexpected value: " + value);
    }

    /**
     * Compares element by element in order, so the same strings in a different order are not
     * equivalent. Both lists must be non-null.
     */
    public static boolean stringListsEquivalent(List<String> a, List<String> b) {
        if(a.size() != b.size()) return false;
        for(int i = 0; i < a.size(); i++) {
            if(!NullSafe.equals(a.get(i), b.get(i))) return false;
        }
        return true;
    }

    @NonNull
    public static String leftZeroPad(int value, int pad) {
        return leftZeroPad("" + value, pad);
    }

    /**
     * Prepends zeros until the length reaches pad, so ("7", 3) gives 007. Values already that long
     * are returned unchanged.
     */
    @NonNull
    public static String leftZeroPad(@NonNull String value, int pad) {
        while(value.length() < pad) value = "0" + value;
        return value;
    }

    @NonNull
    public static String truncate(@CheckForNull String s, int maxChars) {
        if(s == null) return "null";
        if(s.length() <= maxChars) return s;
        // The suffix is added on top of maxChars: ("abcdef", 4) gives abcd...[+2 more].
        return s.substring(0, maxChars) + "...[+" + (s.length()-maxChars) + " more]";
    }
    
    @NonNull
    public static String toJavaString(@NonNull String s) {
        // Escapes CR, LF, tab, quote and backslash, keeps printable ASCII from space to tilde, and
        // writes every other char as a backslash-u escape followed by the text from
        // Bytes.toHexString. The char 0xFFFF fails the below-0xffff test and throws
        // IllegalArgumentException.
        StringBuilder b = new StringBuilder();
        for(int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            
            if(c == '\r') {
                b.append("\\r");
            } else if(c == '\n') {
                b.append("\\n");
            } else if(c == '\t') {
                b.append("\\t");
            } else if(c == '\"') {                    
                b.append("\\\"");
            } else if(c == '\\') {                    
                b.append("\\\\");
            } else if(c >= ' ' && c <= '~') {
                b.append(c);
            } else if(c >= 0 && c < 0xffff) {
                b.append("\\u");
                b.append(Bytes.toHexString((short)c));
            } else {
                throw new IllegalArgumentException("char out of bounds");
            }
        }
        
        return b.toString();
    }

    @NonNull
    public static String toJavascriptString(@NonNull String s) {
        // Javascript and Java are similar enough for this to work
        return Strings.toJavaString(s);
    }

    @NonNull
    public static String toCppString(@NonNull String s) {
        StringBuilder b = new StringBuilder();
        for(int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);

            if(c == '\r') {
                b.append("\\r");
            } else if(c == '\n') {
                b.append("\\n");
            } else if(c == '\t') {
                b.append("\\t");
            } else if(c == '\"') {
                b.append("\\\"");
            } else if(c == '\\') {
                b.append("\\\\");
            } else if(c >= ' ' && c <= '~') {
                b.append(c);
            } else if(c >= 0 && c < 0xffff) {
                b.append("\\u");
                b.append(Bytes.toHexString((short)c));
            } else {
                // Only the char 0xFFFF reaches this branch, since every other char value is below
                // 0xffff.
                b.append("\\U");
                b.append(Bytes.toHexString(c));
            }
        }

        return b.toString();
    }

    /**
     * Null and empty strings come back unchanged. Otherwise only the first char is lowered, so
     * FooBar gives fooBar.
     */
    public static String initLowerCase(String s) {
        if((s == null) || s.isEmpty()) return s;

        String result = "" + Character.toLowerCase(s.charAt(0));
        if(s.length() > 1) result += s.substring(1);
        return result;
    }
}
