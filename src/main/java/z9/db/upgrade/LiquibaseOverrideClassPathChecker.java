package z9.db.upgrade;

import java.net.URL;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;

/**
 * Logs where the liquibase PostgresDatabase class is loaded from and whether it is
 * the overriding version (marked with {@link NoObfuscate}) or the one from Liquibase.
 */
public class LiquibaseOverrideClassPathChecker {
    private static final Logger logger = LogManager.getLogger(LiquibaseOverrideClassPathChecker.class);

    /**
     * Reports which PostgresDatabase class wins on the classpath, for example whether
     * CustomPostgresDatabase has replaced the library's version.
     */
    public static void check() {
        checkClassPath("liquibase.database.core.PostgresDatabase");
    }

    private static void checkClassPath(String className) {
        try {
            Class<?> clazz = Class.forName(className);

            // Get the location URL where the class is being loaded from
            URL location = clazz.getProtectionDomain().getCodeSource().getLocation();
            logger.info("Class " + className + " found at: " + location);
            NoObfuscate annotation = clazz.getAnnotation(NoObfuscate.class);
            if (annotation != null) {
                logger.info("Class " + className + " is from Z9 Security");
            } else {
                logger.warn("Class " + className + " is from Liquibase");
            }
        } catch (ClassNotFoundException e) {
            logger.error("Class " + className + " not found on classpath.");
        }
    }
}
