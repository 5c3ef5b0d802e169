/*
 * Checked exception for an API session token that has passed its expiry. The message shows the
 * token only through toLoggableToken, together with the current and expiry times. Log prefixes are
 * delegated to the supplied provider.
 */
package z9.webapp;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.util.EmptyLogPrefixProvider;
import z9.util.LogPrefixProvider;

@Obfuscate
public class ApiSessionExpiredTokenException extends ApiSessionTokenException implements LogPrefixProvider {

    private final @NonNull LogPrefixProvider logPrefixProvider;

    public ApiSessionExpiredTokenException(long apiSessionToken, long now, long expired, @CheckForNull LogPrefixProvider data) {
        super(String.format("Expired token ~0x%x; now=%d expired=%d", Z9ApiSessionTrackerBase.toLoggableToken(apiSessionToken), now, expired));
        // A null provider is replaced by an EmptyLogPrefixProvider, so getLogPrefix always has a
        // provider to call.
        this.logPrefixProvider = data != null ? data : new EmptyLogPrefixProvider();
    }

    @Override
    public String getLogPrefix() {
        return logPrefixProvider.getLogPrefix();
    }

}
