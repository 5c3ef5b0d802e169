/*
 * Command-line tool that sets a new password for one stored user credential and resets the related
 * login state. main reads the config and options, checks password strength, and hashes a plaintext
 * password when a username is known. It then opens the database and calls the six-argument
 * changePassword. That method finds exactly one Cred by tag or by username, may rename it, and
 * writes the hash. It also clears expiry, the temporary flag and the failed-login counters, and
 * can clear the two-factor requirement, all in one committed transaction. Each expected failure
 * ends the process with its own exit code.
 */
package z9.tools;

import java.util.Date;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.UnrecognizedOptionException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.brand.BrandedHooksSingleton;
import z9.config.Z9DaemonConfig;
import z9.config.Z9DaemonConfigIO;
import z9.db.DbFacade;
import z9.db.DbMgr;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.Cred;
import z9.om.cred.UserWithEncryptedPass;
import z9.om.cred.state.CredState;
import z9.om.cred.state.CredStateRecord;
import z9.om.credholder.CredHolder;
import z9.presentation.SoftwareVersion;
import z9.util.Bytes;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.validation.PasswordStrengthValidator;
import z9.validation.ValidUsernameValidator;

@NoObfuscate(reason = NoObfuscateReason.ENTRYPOINT)
public class Z9PasswordChange {
    private static final Logger logger = LogManager.getLogger(Z9PasswordChange.class);
    private static final String APP_NAME = "z9passwordchange";
    
    /**
     * Process exit codes: 0 on success, 1 for any failure without its own code, 2 when a weak
     * password is rejected, 3 when the new password matches the current one under enforcement, 4
     * when no user or more than one user matches, 5 when a rename target is not a valid username.
     */
    private static final int EXIT_SUCCESS = 0;
    private static final int EXIT_GENERAL_ERROR = 1;
    private static final int EXIT_WEAK_PASSWORD = 2;
    private static final int EXIT_SAME_PASSWORD = 3;
    private static final int EXIT_USER_NOT_FOUND = 4;
    private static final int EXIT_INVALID_USERNAME = 5;

    /**
     * Supplies the sessions and the load and save helpers used by changePassword; main builds this
     * from its own DbMgr.
     */
    private final DbFacade dbFacade;

    public Z9PasswordChange(DbFacade dbFacade) {
        this.dbFacade = dbFacade;
    }

    /**
     * Steps run in a fixed order: logging, branding, config, options, argument checks, then the
     * database. So help, bad options or a weak password stop the process before any connection is
     * opened.
     */
    public static void main(String[] args) throws Exception {
        try {
            Logging.redirectJulLogging();
            if (args.length > 0) {
                logger.info("main: Command-line arguments: " + Logging.argsToLoggableString(args));
            }

            Logging.banner(logger, Z9PasswordChange.class.getSimpleName());

            BrandedHooksSingleton.initInstance();

            SoftwareVersion.log(logger);

            Z9DaemonConfigIO configIO = new Z9DaemonConfigIO();
            Z9DaemonConfig config = configIO.loadFromResource();

            Options options = new Options();

            Z9DaemonConfigIO.addHelpOptions(options);

            Z9DaemonConfigIO.addDbConfigOptions(options);

            Z9DaemonConfigIO.addNodeConfigOptions(options);

            options.addOption("username", true, "username");
            options.addOption("tag", true, "tag to identify user (e.g., 'ADMIN')");
            options.addOption("password", true, "password");
            options.addOption("passwordHash", true, "password hash");
            options.addOption("allowWeakPassword", false, "allow weak password");
            options.addOption("clearTwoFactorRequired", false, "turn off 2-factor requirement for the given user");
            options.addOption("enforceDifferentPassword", false, "enforce that new password is different from current password");
            CommandLineParser parser = new GnuParser();
            CommandLine cmd;
            try {
                cmd = parser.parse(options, args);
            } catch (UnrecognizedOptionException e) {
                new HelpFormatter().printHelp(APP_NAME, options);
                throw e;
            }

            if (Z9DaemonConfigIO.hasHelpOption(cmd)) {
                new HelpFormatter().printHelp(APP_NAME, options);
                return;
            }

            configIO.applyCommandLine(cmd, config);

            String username = null;
            String tag = null;
            String passwordHash;
            String newPasswordPlaintext = null;
            boolean allowWeakPassword = false;
            boolean clearTwoFactorRequired = false;
            boolean enforceDifferentPassword = false;

            if (cmd.hasOption("username"))
                username = cmd.getOptionValue("username");

            if (cmd.hasOption("tag"))
                tag = cmd.getOptionValue("tag");

            // Both may be given: the tag then selects the user, and the username becomes that
            // user's new name if it differs.
            if (username == null && tag == null) {
                throw new Exception("Missing argument: username or tag (at least one required)");
            }

            if (cmd.hasOption("allowWeakPassword"))
                allowWeakPassword = true;

            if (cmd.hasOption("enforceDifferentPassword"))
                enforceDifferentPassword = true;

            // When both -password and -passwordHash are given, the plaintext wins and the hash
            // option is ignored.
            if (cmd.hasOption("password")) {
                String password = cmd.getOptionValue("password");
                newPasswordPlaintext = password;

                // A weak password ends the process with code 2 before any database work, unless
                // -allowWeakPassword turns the rejection into a warning.
                if (!PasswordStrengthValidator.validate(password)) {
                    if (allowWeakPassword) {
                        logger.warn("Weak password, allowing");
                    } else {
                        logger.warn("Weak password, rejecting");
                        System.exit(EXIT_WEAK_PASSWORD);
                    }
                }

                // The hash is computed from both username and password, so with only a tag it
                // cannot be built yet. changePassword then hashes the plaintext once the tag
                // lookup has found the real username.
                if (username != null) {
                    byte [] encryptedPass = UserWithEncryptedPass.hash(username, password);
                    passwordHash = Bytes.toHexString(encryptedPass);
                } else {
                    passwordHash = null;
                }
            } else if (cmd.hasOption("passwordHash")) {
                // A precomputed hash is passed through unchecked, so neither strength nor the
                // same-password test can be applied to it.
                passwordHash = cmd.getOptionValue("passwordHash");
            } else {
                throw new Exception("Missing argument: password or passwordHash");
            }

           if (cmd.hasOption("clearTwoFactorRequired")) {
               clearTwoFactorRequired = true;
            }

            // init and configure must both run before the DbFacade opens sessions on this manager.
            DbMgr dbMgr = new DbMgr(config.getDbConfig());

            dbMgr.init();
            dbMgr.configure();

            DbFacade dbFacade = new DbFacade(logger, dbMgr);

            Z9PasswordChange passwordChange = new Z9PasswordChange(dbFacade);
            
            // Only these three exception types get their own exit codes. Every other exception
            // falls to the outer catch and code 1. System.exit in these branches ends the process
            // before dbMgr.close runs.
            try {
                passwordChange.changePassword(username, tag, passwordHash, clearTwoFactorRequired, enforceDifferentPassword, newPasswordPlaintext);
                String identifier = username != null ? username : "user with tag '" + tag + "'";
                logger.info("Password for " + identifier + " changed.");
                System.out.println("Password for " + identifier + " changed.");
            } catch (SamePasswordException e) {
                logger.error("Password change failed: " + e);
                System.exit(EXIT_SAME_PASSWORD);
            } catch (UserNotFoundException e) {
                logger.error("Password change failed: " + e);
                System.exit(EXIT_USER_NOT_FOUND);
            } catch (InvalidUsernameException e) {
                logger.error("Password change failed: " + e);
                System.exit(EXIT_INVALID_USERNAME);
            }

            dbMgr.close();

        } catch (Throwable e) {
            // Catches Throwable so any failure, including errors, is logged and turned into exit
            // code 1 rather than a stack dump with the JVM default code.
            logger.fatal(e, e);
            System.exit(EXIT_GENERAL_ERROR);
        }
    }

    /**
     * Finds the credential, builds or takes the hash, runs the optional same-password check, then
     * applies all changes and commits in one transaction. The session is closed in the finally
     * block whether or not the commit is reached. On an exception nothing is committed.
     */
    public void changePassword(String username, String tag, String newPasswordHash, boolean clearTwoFactorRequired, boolean enforceDifferentPassword, String newPasswordPlaintext) throws Exception {
        Session session = dbFacade.openSession();
        try {
            Cred cred = null;
            String actualUsername = null;

            // A tag takes precedence for lookup. Zero matches and several matches both raise
            // UserNotFoundException, so an ambiguous tag never updates an arbitrary user.
            if (tag != null) {
                List<Cred> creds = DbFacade.listCredsMatchingTag(session, tag);
                if (creds.isEmpty()) {
                    logger.error("No such user with tag: " + tag);
                    throw new UserNotFoundException("No such user with tag: " + tag);
                }
                if (creds.size() > 1) {
                    logger.error("Multiple users with tag: " + tag);
                    throw new UserNotFoundException("Multiple users with tag: " + tag);
                }
                cred = creds.get(0);
                actualUsername = cred.getUserWithEncryptedPass().getUsername();

                // A differing username is checked by ValidUsernameValidator before it is applied.
                // Example: tag 'ADMIN' finds 'admin'; passing username 'root' renames the record
                // to 'root'.
                if (username != null && !NullSafe.equals(username, actualUsername)) {
                    if (!ValidUsernameValidator.validate(username)) {
                        logger.error("Invalid username format: " + username);
                        throw new InvalidUsernameException("Username must start with a letter and contain only letters, digits, and underscores (or be a valid email address)");
                    }
                    logger.info("Updating username from '" + actualUsername + "' to '" + username + "' for user with tag '" + tag + "'");
                    cred.getUserWithEncryptedPass().setUsername(username);
                    // Later hashing and verification use the new name, matching the hash main
                    // already computed from the supplied username.
                    actualUsername = username;
                }
            } else {
                // Only reachable on a direct call; main already refuses to run without a username
                // or tag.
                if (username == null) {
                    throw new IllegalArgumentException("Either username or tag must be provided");
                }
                List<Cred> creds = DbFacade.listCredsMatchingUsername(session, username);
                if (creds.isEmpty()) {
                    logger.error("No such user: " + username);
                    throw new UserNotFoundException("No such user: " + username);
                }
                if (creds.size() > 1) {
                    logger.error("Multiple users: " + username);
                    throw new UserNotFoundException("Multiple users: " + username);
                }
                cred = creds.get(0);
                actualUsername = username;
            }

            // The transaction starts only after the lookup succeeds, so lookup failures leave no
            // open transaction behind.
            DbFacade.beginTransactionIfNotActive(session);

            dbFacade.fullyLoad(cred);

            String passwordHashToUse = newPasswordHash;
            // This covers the tag-only path, where main could not hash. Example: -tag ADMIN
            // -password x reaches here with a null hash, and the hash is built from the stored
            // username and x.
            if (passwordHashToUse == null && newPasswordPlaintext != null) {
                byte[] encryptedPass = UserWithEncryptedPass.hash(actualUsername, newPasswordPlaintext);
                passwordHashToUse = Bytes.toHexString(encryptedPass);
            }

            if (passwordHashToUse == null) {
                throw new IllegalArgumentException("Either newPasswordHash or newPasswordPlaintext must be provided");
            }

            // The same-password test needs the plaintext, because verify checks it against the
            // stored hex hash using the current username. A match is fatal only under
            // enforceDifferentPassword; otherwise it just warns on the log and stdout.
            if (newPasswordPlaintext != null) {
                String currentPasswordHash = cred.getUserWithEncryptedPass().getEncryptedPasswordHex();
                if (currentPasswordHash != null) {
                    if (UserWithEncryptedPass.verify(actualUsername, newPasswordPlaintext, currentPasswordHash)) {
                        if (enforceDifferentPassword) {
                            logger.error("New password is the same as current password for user: " + actualUsername);
                            throw new SamePasswordException("New password cannot be the same as current password");
                        } else {
                            logger.warn("WARNING: New password is the same as current password for user: " + actualUsername);
                            System.out.println("WARNING: New password is the same as current password");
                        }
                    }
                }
            } else {
                // With only a hash there is nothing to verify, so enforcement degrades to a
                // warning and the change goes ahead.
                if (enforceDifferentPassword) {
                    logger.warn("Cannot verify if password is different when using passwordHash parameter instead of password");
                }
            }

            cred.getUserWithEncryptedPass().setEncryptedPasswordHex(passwordHashToUse);

            // Two-factor requirement is cleared on both the credential and its holder, each only
            // when present and explicitly true. Null modifiers are skipped.
            if (clearTwoFactorRequired) {
                if (cred.getAppAccessModifiers() != null && NullSafe.equals(cred.getAppAccessModifiers().getTwoFactorRequired(), true)) {
                    cred.getAppAccessModifiers().setTwoFactorRequired(false);
                }

                CredHolder credHolder = cred.getCredHolder();
                if (credHolder != null && credHolder.getAppAccessModifiers() != null
                        && NullSafe.equals(credHolder.getAppAccessModifiers().getTwoFactorRequired(), true)) {
                    credHolder.getAppAccessModifiers().setTwoFactorRequired(false);
                }
            }

            // A reset password never expires and is not marked temporary, whatever state the
            // account was in before.
            cred.getUserWithEncryptedPass().setPasswordExpires(null);
            cred.getUserWithEncryptedPass().setPasswordIsTemporary(false);

            session.update(cred);

            // If a state record exists, its login-denied and password-error counters are zeroed
            // and its modification time is stamped, so earlier failed attempts no longer count
            // against the user.
            CredStateRecord credStateRecord = dbFacade.getCredStateRecord(session, cred);
            CredState credState = credStateRecord == null ? null : credStateRecord.getCredState();
            if (credState != null) {
                credState.setConsecutiveLoginDenieds(0);
                credState.setConsecutiveLoginPasswordErrors(0);
                credState.setLastModified(new Date());

                dbFacade.saveOrUpdateCredStateRecord("Z9PasswordChange: ", session, credStateRecord);
            }

            DbFacade.flushAndCommit(session);
        } finally {
            DbFacade.closeSession(logger, session);
        }
    }

    /**
     * These overloads all pass a null tag and so always look the user up by username. Those
     * without a plaintext argument also skip the same-password check.
     */
    public void changePassword(String username, String newPasswordHash) throws Exception {
        changePassword(username, null, newPasswordHash, false, false, null);
    }

    public void changePassword(String username, String newPasswordHash, boolean clearTwoFactorRequired) throws Exception {
        changePassword(username, null, newPasswordHash, clearTwoFactorRequired, false, null);
    }

    public void changePassword(String username, String newPasswordHash, boolean clearTwoFactorRequired, boolean enforceDifferentPassword) throws Exception {
        changePassword(username, null, newPasswordHash, clearTwoFactorRequired, enforceDifferentPassword, null);
    }

    public void changePassword(String username, String newPasswordHash, boolean clearTwoFactorRequired, boolean enforceDifferentPassword, String newPasswordPlaintext) throws Exception {
        changePassword(username, null, newPasswordHash, clearTwoFactorRequired, enforceDifferentPassword, newPasswordPlaintext);
    }

    /**
     * Thrown when enforceDifferentPassword is set and the plaintext verifies against the stored
     * hash; main maps it to exit code 3.
     */
    public static class SamePasswordException extends Exception {
        public SamePasswordException(String message) {
            super(message);
        }
    }

    /**
     * Thrown for both no match and more than one match, by tag or username; main maps it to exit
     * code 4.
     */
    public static class UserNotFoundException extends Exception {
        public UserNotFoundException(String message) {
            super(message);
        }
    }

    /**
     * Thrown when renaming through a tag lookup to a name that fails validation; main maps it to
     * exit code 5.
     */
    public static class InvalidUsernameException extends Exception {
        public InvalidUsernameException(String message) {
            super(message);
        }
    }
}
