/*
 * Supplies SAML settings to the servlets by reading the authentication driver config from the
 * database, while the public URL and keystore are fixed values set by the constructor.
 * getSamlAuthenticationConfig reuses a Hibernate session the caller already has open if there is
 * one, and otherwise opens its own. It closes only the session it opened itself. It returns null
 * when no authentication config exists or that config is not set to run, so callers must check for
 * null before reading any SAML field.
 */
package z9.webapp.servlets.saml;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.config.AuthenticationConfig;
import z9.config.KeystoreConfig;
import z9.config.SamlAuthenticationConfig;
import z9.config.Z9DaemonConfigIO;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;

/**
 * Reads the SAML settings from the AuthenticationConfig driver config stored in the database, and
 * hands out the public URL and the web server's keystore fixed at construction.
 */
public class DbSamlConfigProvider implements SamlConfigProvider {

    private static final Logger logger = LogManager.getLogger(DbSamlConfigProvider.class);

    private final Z9DaemonGlobals daemonGlobals;
    private final DbFacade dbFacade;
    private final String publicUrl;
    private final KeystoreConfig keystoreConfig;

    public DbSamlConfigProvider(@NonNull Z9DaemonGlobals daemonGlobals, @NonNull String publicUrl, @CheckForNull KeystoreConfig keystoreConfig) {
        this.daemonGlobals = daemonGlobals;
        // One facade is built per provider and reused for every lookup; each lookup asks it for a
        // session.
        this.dbFacade = new DbFacade(logger, daemonGlobals);
        this.publicUrl = publicUrl;
        this.keystoreConfig = keystoreConfig;
    }

    @CheckForNull
    @Override
    public SamlAuthenticationConfig getSamlAuthenticationConfig() {
        Session session = dbFacade.existingSession();
        // Stays null when an existing session is reused, so the finally block passes null instead
        // of the caller's session, and only a session opened here is handed over for closing.
        Session openedSession = null;
        if (session == null) {
            session = dbFacade.openSession();
            openedSession = session;
        }
        try {
            AuthenticationConfig authenticationConfig = Z9DaemonConfigIO.getDriverConfig(
                    daemonGlobals.daemonConfig, daemonGlobals.commandLine, dbFacade.getDbMgr().getObjectModel(), session,
                    AuthenticationConfig.class
            );
            if (authenticationConfig == null) {
                logger.debug("No AuthenticationConfig found");
                return null;
            }
            // A config that exists but is not set to run is treated the same as a missing one, so
            // SAML counts as off in both cases.
            if (!authenticationConfig.isRun()) {
                if (logger.isDebugEnabled()) logger.debug("AuthenticationConfig not configured to run");
                return null;
            }
            return authenticationConfig.getSamlAuthenticationConfig();
        }
        finally {
            dbFacade.closeSession(openedSession);
        }
    }

    @NonNull
    @Override
    public String getPublicUrl() {
        return publicUrl;
    }

    @CheckForNull
    @Override
    public KeystoreConfig getKeystoreConfig() {
        return keystoreConfig;
    }

}
