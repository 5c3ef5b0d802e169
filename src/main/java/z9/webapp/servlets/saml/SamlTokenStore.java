/*
 * Holds SAML login results in memory under random UUID keys, each of which can be removed only
 * once. The ACS servlet stores an entry and receives the key it puts in the redirect. Old entries
 * are purged on each store and refused on consume. The concurrent map lets request threads use the
 * store without further locking. Entries do not survive a restart.
 */
package z9.webapp.servlets.saml;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import z9.om.cred.priv.AppPrivRole;
import z9.om.evt.EvtCredRef;

/**
 * Short-lived token store for SAML authentication results.
 * The SamlAcsServlet stores validated SAML auth results here;
 * each token can be consumed once via consumeToken.
 * Tokens expire after 60 seconds.
 */
public class SamlTokenStore {

    private static final long TOKEN_TTL_MS = 60_000;

    private final Map<String, SamlTokenEntry> tokens = new ConcurrentHashMap<>();

    @NonNull
    public String storeToken(@NonNull EvtCredRef evtCredRef, @NonNull Set<AppPrivRole> appPrivRoles) {
        purgeExpired();
        String token = UUID.randomUUID().toString();
        tokens.put(token, new SamlTokenEntry(evtCredRef, appPrivRoles, System.currentTimeMillis()));
        return token;
    }

    @CheckForNull
    public SamlTokenEntry consumeToken(@NonNull String token) {
        // remove happens before the age check, so a token is gone after its first lookup even when
        // it turns out expired. Two concurrent lookups cannot both receive the entry.
        SamlTokenEntry entry = tokens.remove(token);
        if (entry == null) {
            return null;
        }
        // Example: an entry created at 1,000 ms is accepted at 61,000 ms (difference 60,000, not
        // greater) and refused at 61,001.
        if (System.currentTimeMillis() - entry.createdAt > TOKEN_TTL_MS) {
            return null;
        }
        return entry;
    }

    private void purgeExpired() {
        long now = System.currentTimeMillis();
        // Runs only when a token is stored, so expired entries that are never consumed stay in the
        // map until the next store.
        tokens.entrySet().removeIf(e -> now - e.getValue().createdAt > TOKEN_TTL_MS);
    }

    public static class SamlTokenEntry {
        public final EvtCredRef evtCredRef;
        public final Set<AppPrivRole> appPrivRoles;
        public final long createdAt;

        SamlTokenEntry(@NonNull EvtCredRef evtCredRef, @NonNull Set<AppPrivRole> appPrivRoles, long createdAt) {
            this.evtCredRef = evtCredRef;
            this.appPrivRoles = appPrivRoles;
            this.createdAt = createdAt;
        }
    }

}
