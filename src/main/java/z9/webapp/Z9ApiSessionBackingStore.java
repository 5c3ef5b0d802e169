/*
 * Storage contract behind the session tracker. It holds sessions by long token, issues tokens and
 * token handles, and carries a session limit and an expiration interval. Callers use it to look
 * up, refresh, replace data for, or remove sessions.
 */
package z9.webapp;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.List;

public interface Z9ApiSessionBackingStore<T_SESSION_DATA> {
    public int getMaxApiSessions();

    public void setMaxApiSessions(int maxApiSessions);

    public long getApiSessionExpirationInterval();

    public void setApiSessionExpirationInterval(long apiSessionExpirationInterval);

    public List<Z9ApiSession<T_SESSION_DATA>> getApiSessions();

    public void remove(Long token);

    @CheckForNull
    public Z9ApiSession<T_SESSION_DATA> get(long token);

    /**
     * May return null. The flags choose whether the remote address and the expiry are checked, and
     * failures surface as ApiSessionTokenException subtypes.
     */
    @CheckForNull
    public Z9ApiSession<T_SESSION_DATA> getAndUpdate(long token, long now, boolean validateIpAddr, boolean validateExpiration) //
            throws ApiSessionTokenException;

    public long generateToken() throws SessionTrackerSessionUnavailableException;

    public long generateTokenHandle();

    public void put(long token, Z9ApiSession<T_SESSION_DATA> session) throws SessionTrackerSessionUnavailableException;

    public void updateData(long token, T_SESSION_DATA sessionData);
}
