/*
 * Picks and builds the AdminDialect subclass for a database configuration. One entry point reads a
 * Hibernate XML classpath resource with dom4j and lets override key/value pairs take precedence
 * over its property elements. It then passes the five resulting strings to the second entry point,
 * which maps the exact dialect class name to a subclass. The class has only static methods and a
 * private constructor.
 */
package z9.db.admindialect;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

import z9.db.util.HibernateResourceEntityResolver;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.KeyValuePair;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public final class AdminDialectMgr {

  private static final Logger logger = LogManager.getLogger(AdminDialectMgr.class);

  private AdminDialectMgr() {}

  /**
   * Reads the connection settings from a Hibernate XML configuration resource, with optional
   * overrides, and returns the matching admin dialect.
   */
  public static AdminDialect forDialect(
      @NonNull String hibernateXmlConfigurationPath,
      @CheckForNull Set<KeyValuePair> hibernateConfigOverrideProperties
  ) throws Exception {
    // Declared outside the block below so the reader, document and override map go out of scope
    // before the dialect is built.
    String fullPath;
    String dialect;
    String driverClass;
    String url;
    String username;
    String password;

    {
      final SAXReader reader = new SAXReader();
      reader.setEntityResolver(new HibernateResourceEntityResolver());
      // The leading slash makes getResourceAsStream resolve from the classpath root, not this
      // class's package; for example "conf/db.xml" becomes "/conf/db.xml".
      fullPath = "/" + hibernateXmlConfigurationPath;
      final Document doc;
      final InputStream is = AdminDialectMgr.class.getResourceAsStream(fullPath);
      if (is == null) throw new Exception("Unable to load as resource: " + fullPath);
      try {
        doc = reader.read(is);
      } finally {
        is.close();
      }

      // Override keys carry a "hibernate." prefix that the XML names lack; for example
      // "hibernate.connection.url" replaces the element with name='connection.url'. When a key
      // repeats, the pair seen last in the set's iteration order wins.
      final Map<String, String> overridesMap = new HashMap<>();
      if (hibernateConfigOverrideProperties != null) {
        for (KeyValuePair kvp : hibernateConfigOverrideProperties) {
          overridesMap.put(kvp.getKeyStr(), kvp.getValueStr());
        }
      }

      // Each value comes from the overrides when present, otherwise from the XML. textAt throws
      // when a node is missing, so all five settings, password included, must come from one source
      // or the other.
      dialect = overridesMap.get("hibernate.dialect");
      if (dialect == null) dialect = textAt(doc, "/hibernate-configuration/session-factory/property[@name='dialect']");
      driverClass = overridesMap.get("hibernate.connection.driver_class");
      if (driverClass == null) driverClass = textAt(doc, "/hibernate-configuration/session-factory/property[@name='connection.driver_class']");
      url = overridesMap.get("hibernate.connection.url");
      if (url == null) url = textAt(doc, "/hibernate-configuration/session-factory/property[@name='connection.url']");
      username = overridesMap.get("hibernate.connection.username");
      if (username == null) username = textAt(doc, "/hibernate-configuration/session-factory/property[@name='connection.username']");
      password = overridesMap.get("hibernate.connection.password");
      if (password == null) password = textAt(doc, "/hibernate-configuration/session-factory/property[@name='connection.password']");

      // The password is left out of the trace output.
      if (logger.isTraceEnabled()) {
        logger.trace("dialect: " + dialect);
        logger.trace("driver_class: " + driverClass);
        logger.trace("url: " + url);
        logger.trace("username: " + username);
      }
    }
    return forDialect(dialect, driverClass, url, username, password);
  }

  /**
   * Returns the text of the first node matching the XPath; no match throws IllegalStateException
   * naming the expression, and an empty element gives an empty string.
   */
  private static String textAt(Document doc, String xpathExpr) {
    final Node node = doc.selectSingleNode(xpathExpr);
    if (node == null) throw new IllegalStateException("No node found for XPath: " + xpathExpr);
    return node.getText();
  }

  /**
   * Matches exact class-name strings, and several names map to the same subclass. The five values
   * are passed on unchanged. An unrecognised name throws IllegalArgumentException, and a null
   * dialect throws NullPointerException from equals.
   */
  public static AdminDialect forDialect(String dialect, String driver_class, String url, String username, String password) throws Exception {
    if (dialect.equals("org.hibernate.dialect.HSQLDialect") || dialect.equals("z9.db.hibernate.dialect.CachedHSQLDialect")) {
      return new HSQLAdminDialect(dialect, driver_class, url, username, password);
    }
    if (dialect.equals("org.hibernate.dialect.MySQLInnoDBDialect") || dialect.equals("org.hibernate.dialect.MySQL5InnoDBDialect")) {
      return new MySQLAdminDialect(dialect, driver_class, url, username, password);
    }
    if (dialect.equals("org.hibernate.dialect.PostgreSQLDialect") || dialect.equals("z9.db.hibernate.dialect.CustomPostgreSQLDialect")) {
      return new PostgreSQLAdminDialect(dialect, driver_class, url, username, password);
    }
    if (dialect.equals("org.hibernate.dialect.H2Dialect")) {
      return new H2AdminDialect(dialect, driver_class, url, username, password);
    }
    if (dialect.equals("org.hibernate.dialect.SQLServerDialect") || dialect.equals("z9.db.hibernate.dialect.UnicodeSQLServerDialect")) {
      return new SqlServerAdminDialect(dialect, driver_class, url, username, password);
    }
    if (dialect.equals("org.hibernate.dialect.Oracle10gDialect")) {
      return new OracleAdminDialect(dialect, driver_class, url, username, password);
    }
    throw new IllegalArgumentException("Unknown or unsupported dialect: " + dialect);
  }
}
