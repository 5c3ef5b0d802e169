/*
 * Lists the supported database kinds, each with a short lowercase label that AdminDialect.getLabel
 * returns.
 */
package z9.db.admindialect;

import z9.obfuscation.Obfuscate;

@Obfuscate
public enum DatabaseType {
  HSQLDB("hsqldb"),
  H2("h2"),
  SQL_SERVER("sqlserver"),
  POSTGRESQL("postgresql"),
  MYSQL("mysql"),
  ORACLE("oracle");

  public final String label;

  DatabaseType(String label) {
    this.label = label;
  }
}
