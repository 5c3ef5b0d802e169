/*
 * Represents one authenticated API session: identity and scoping refs fixed at login, mutable
 * expiry and last-use times, and a generic data payload. toZ9ApiSessionSummary turns it into the
 * public summary and maps sentinel times to null. getLogPrefix prefers the payload's own prefix
 * when the payload provides one.
 */
package z9.webapp;

import java.io.Serializable;
import java.util.Date;

import z9.obfuscation.Obfuscate;
import z9.om.api.ApiClientType;
import z9.om.api.ApiSessionSummary;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtPartitionRef;
import z9.util.LogPrefixProvider;
import z9.util.Logging;

@Obfuscate
public class Z9ApiSession<T_SESSION_DATA> implements Serializable, LogPrefixProvider {
    private static final long serialVersionUID = 5842635866826292778L;

    public final ApiClientType apiClientType;

    public final String clientId;
    public final String user;
    public final EvtCredRef evtCredRef;
    public final EvtAccountRef evtAccountRef;
    public final EvtPartitionRef evtPartitionRef;
    public final EvtCredHolderRef evtCredHolderRef;
    public final long token;
    /**
     * The summary exposes this handle as a string in place of the token itself.
     */
    public final long tokenHandle;
    public final long loggableToken;
    public final long authenticationTime;

    /**
     * Effective expiry after capping by hardExpires; a value of -1 is reported as null in the
     * summary.
     */
    public long expires;
    public long hardExpires;
    /**
     * Stays 0 until a use is recorded, and is reported as null while it is 0.
     */
    public long lastUseMillis;

    public final T_SESSION_DATA data;

    public Z9ApiSession(ApiClientType apiClientType, String clientId, String username, EvtCredRef evtCredRef, EvtCredHolderRef evtCredHolderRef, //
            EvtAccountRef evtAccountRef, EvtPartitionRef evtPartitionRef, //
            long token, long tokenHandle, long loggableToken, long authenticationTime, long inactivityExpires, long hardExpires, //
            T_SESSION_DATA data) {
        this.apiClientType = apiClientType;

        this.clientId = clientId;
        this.user = username;
        this.evtCredRef = evtCredRef;

        this.evtAccountRef = evtAccountRef;
        this.evtPartitionRef = evtPartitionRef;
        this.evtCredHolderRef = evtCredHolderRef;
        this.token = token;
        this.tokenHandle = tokenHandle;
        this.loggableToken = loggableToken;
        this.authenticationTime = authenticationTime;
        // Takes the earlier of the inactivity and hard limits, and a hardExpires of -1 skips the
        // cap. Example: inactivity 5000 with hard 3000 gives 3000; hard -1 keeps 5000; inactivity
        // -1 with hard 3000 stays -1, because -1 > 3000 is false.
        this.expires = (hardExpires != -1L && inactivityExpires > hardExpires) ? hardExpires : inactivityExpires;
        this.hardExpires = hardExpires;
        this.lastUseMillis = 0L;

        this.data = data;
    }

    public ApiSessionSummary toZ9ApiSessionSummary() {
        return new ApiSessionSummary(//
                apiClientType, //
                clientId, //
                user, //
                evtCredRef, //
                evtCredHolderRef, //
                "" + tokenHandle, //
                authenticationTime == 0L ? null : new Date(authenticationTime), //
                expires == -1L ? null : new Date(expires), //
                hardExpires == -1L ? null : new Date(hardExpires), //
                lastUseMillis == 0L ? null : new Date(lastUseMillis), //
                evtAccountRef, //
                evtPartitionRef);
    }

    @Override
    public String getLogPrefix() {
        // A payload that is itself a LogPrefixProvider supplies the prefix; otherwise the prefix
        // is built from the account ref.
        if (data != null && data instanceof LogPrefixProvider) {
            return ((LogPrefixProvider) data).getLogPrefix();
        } else {
            return Logging.logPrefix(evtAccountRef);
        }
    }

}
