/*
 * A single-method lookup of a message override, taking an optional locale string and a required
 * key; the result may be null.
 */
package z9.presentation;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

public interface MessageOverrideSource {
    @CheckForNull
    String getMessageOverride(@CheckForNull String localeStr, @NonNull String key);
}
