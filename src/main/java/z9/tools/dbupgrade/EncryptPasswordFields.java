/*
 * Re-saves stored rows of four configuration entity types whose password or credential field is
 * set, so each such row is written back through the Hibernate session. execute first checks that
 * EncryptedFieldHelper is initialized, then runs the four steps in a fixed order and sums the rows
 * each one re-saved into a single summary log line. Each step loads candidates with a Criteria
 * query, then evicts each entity and calls update on it, so Hibernate writes all of that entity's
 * mapped columns at the next flush. Only the DevConfig step flushes and clears the session, once
 * for each account group in which it touched a row.
 */
package z9.tools.dbupgrade;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import z9.config.AuthenticationConfig;
import z9.config.KeystoreConfig;
import z9.config.SpCoreDriverConfig;
import z9.om.Account;
import z9.om.dev.Dev;
import z9.om.dev.DevConfig;
import z9.om.util.EncryptedFieldHelper;

/**
 * Encrypts any remaining plaintext password fields across entity types.
 *
 * <p>Entity types and fields:
 * <ul>
 *   <li>KeystoreConfig: keystorePassword</li>
 *   <li>AuthenticationConfig: ldapCredentials</li>
 *   <li>SpCoreDriverConfig: ldapHostGrantCredentials in nested configs</li>
 *   <li>DevConfig: password</li>
 * </ul>
 */
public class EncryptPasswordFields implements DbUpgradeTask {

    private static final Logger logger = LogManager.getLogger(EncryptPasswordFields.class);
    private static final String LOG_PREFIX = "EncryptPasswordFields: ";

    /**
     * Shared instance; the class keeps no per-run state beyond its static logger and prefix, so
     * the same object can run the task repeatedly.
     */
    public static final EncryptPasswordFields INSTANCE = new EncryptPasswordFields();

    @Override
    public void execute(Session session) {
        // Without an initialized helper, nothing is queried or changed: the task logs a warning
        // and returns.
        if (!EncryptedFieldHelper.isInitialized()) {
            logger.warn(LOG_PREFIX + "EncryptedFieldHelper not initialized, skipping password encryption migration");
            return;
        }

        // Sum of the rows re-saved by the four steps; for example, 2 keystore rows and 3 DevConfig
        // rows give 5.
        int totalEncrypted = 0;

        // Rows re-saved by the first three steps are only queued here; they reach the database
        // when the session next flushes, for example inside the DevConfig step if that step
        // touches any row.
        totalEncrypted += encryptKeystoreConfigs(session);

        totalEncrypted += encryptAuthenticationConfigs(session);

        totalEncrypted += encryptSpCoreDriverConfigs(session);

        totalEncrypted += encryptDevConfigPasswords(session);

        if (totalEncrypted > 0) {
            logger.info(LOG_PREFIX + "Encrypted " + totalEncrypted + " plaintext password values total");
        } else {
            logger.info(LOG_PREFIX + "No plaintext passwords found to encrypt");
        }
    }

    @SuppressWarnings("unchecked")
    private int encryptKeystoreConfigs(Session session) {
        // Rows with a null keystorePassword are never loaded, so they are never rewritten.
        List<KeystoreConfig> list = session.createCriteria(KeystoreConfig.class)
                .add(Restrictions.isNotNull("keystorePassword"))
                .list();
        int count = 0;
        for (KeystoreConfig kc : list) {
            session.evict(kc);  // Detach, then update so the row is written again
            session.update(kc);
            count++;
        }
        if (count > 0) {
            logger.info(LOG_PREFIX + "Processed " + count + " KeystoreConfig rows");
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    private int encryptAuthenticationConfigs(Session session) {
        // The dotted path reaches into the nested ldapAuthenticationConfig, so only rows whose
        // LDAP credentials are non-null come back.
        List<AuthenticationConfig> list = session.createCriteria(AuthenticationConfig.class)
                .add(Restrictions.isNotNull("ldapAuthenticationConfig.credentials"))
                .list();
        int count = 0;
        for (AuthenticationConfig ac : list) {
            session.evict(ac);  // Detach, then update so the row is written again
            session.update(ac);
            count++;
        }
        if (count > 0) {
            logger.info(LOG_PREFIX + "Processed " + count + " AuthenticationConfig rows (ldapCredentials)");
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    private int encryptSpCoreDriverConfigs(Session session) {
        // SpCoreDriverConfig has nested ldapHostGrantCredentials in:
        // - hostGrantConfig.ldapHostGrantConfig
        // - defaultControllerConfig.hostGrantConfig.ldapHostGrantConfig
        // We fetch all and check in Java
        List<SpCoreDriverConfig> list = session.createCriteria(SpCoreDriverConfig.class)
                .list();
        
        // This step reads every SpCoreDriverConfig row, not just the ones with credentials, so its
        // cost grows with the size of the whole table.
        int count = 0;
        for (SpCoreDriverConfig sc : list) {
            boolean hasCreds = false;
            
            // Check hostGrantConfig.ldapHostGrantConfig.credentials
            if (sc.getHostGrantConfig() != null &&
                sc.getHostGrantConfig().getLdapHostGrantConfig() != null &&
                sc.getHostGrantConfig().getLdapHostGrantConfig().getCredentials() != null) {
                
                hasCreds = true;
            }
            
            // Check defaultControllerConfig.hostGrantConfig.ldapHostGrantConfig.credentials
            if (sc.getDefaultControllerConfig() != null &&
                sc.getDefaultControllerConfig().getHostGrantConfig() != null &&
                sc.getDefaultControllerConfig().getHostGrantConfig().getLdapHostGrantConfig() != null &&
                sc.getDefaultControllerConfig().getHostGrantConfig().getLdapHostGrantConfig().getCredentials() != null) {
                
                hasCreds = true;
            }
            
            // A row with credentials at either path or at both is re-saved and counted once,
            // because hasCreds only ORs the two checks.
            if (hasCreds) {
                session.evict(sc);  // Detach, then update so the row is written again
                session.update(sc);
                count++;
            }
        }
        if (count > 0) {
            logger.info(LOG_PREFIX + "Processed " + count + " SpCoreDriverConfig rows (ldapHostGrantCredentials)");
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    private int encryptDevConfigPasswords(Session session) {
        // Devs are processed per account
        List<Account> accounts = session.createCriteria(Account.class).list();
        
        // Devs are loaded one account at a time, so each batch can be flushed and cleared before
        // the next one. This keeps the session from holding every Dev at once.
        int count = 0;
        for (Account account : accounts) {
            List<Dev> devs = session.createCriteria(Dev.class)
                    .add(Restrictions.eq("account", account))
                    .list();
            count += encryptDevConfigPasswordsForQuery(devs, session, account.getName());
        }
        
        // Also handle devs with null account
        List<Dev> devsWithNullAccount = session.createCriteria(Dev.class)
                .add(Restrictions.isNull("account"))
                .list();
        // A Dev with no account matches none of the per-account eq queries above, so this second
        // query is what picks those rows up.
        count += encryptDevConfigPasswordsForQuery(devsWithNullAccount, session, "(no account)");
        
        if (count > 0) {
            logger.info(LOG_PREFIX + "Processed " + count + " DevConfig rows (password) total");
        }
        return count;
    }
    
    /**
     * Re-saves the DevConfig of each Dev whose config and password are both non-null, and returns
     * how many it re-saved; accountName is used only in the log line.
     */
    private int encryptDevConfigPasswordsForQuery(List<Dev> devs, Session session, String accountName) {
        int count = 0;
        for (Dev dev : devs) {
            DevConfig<?> devConfig = dev.getDevConfig();
            if (devConfig == null || devConfig.getPassword() == null) {
                continue;
            }
            
            // Detach devConfig, then update so the row is written again
            session.evict(devConfig);
            // Only the DevConfig is detached and updated; the Dev that owns it stays attached and
            // is not re-saved.
            session.update(devConfig);
            count++;
        }
        
        if (count > 0) {
            // flush writes every pending update, including any queued by the earlier steps. clear
            // then detaches all loaded entities, so Dev and Account objects already in memory are
            // no longer managed by the session.
            session.flush();
            session.clear();
            logger.info(LOG_PREFIX + "Processed " + count + " DevConfig rows for account " + accountName);
        }
        return count;
    }
}
