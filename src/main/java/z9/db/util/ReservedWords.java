package z9.db.util;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import z9.db.admindialect.DatabaseType;
import z9.obfuscation.Obfuscate;

/**
 * Words a database reserves, in upper case, which cannot be used as plain table or column names.
 */
@Obfuscate
public final class ReservedWords {

	/**
	 * Oracle SQL reserved words, as listed in the Oracle SQL language reference.
	 */
	private static final String[] ORACLE = {
		"ACCESS", "ADD", "ALL", "ALTER", "AND", "ANY", "AS", "ASC", "AUDIT", "BETWEEN", "BY",
		"CHAR", "CHECK", "CLUSTER", "COLUMN", "COLUMN_VALUE", "COMMENT", "COMPRESS", "CONNECT",
		"CREATE", "CURRENT", "DATE", "DECIMAL", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DROP",
		"ELSE", "EXCLUSIVE", "EXISTS", "FILE", "FLOAT", "FOR", "FROM", "GRANT", "GROUP", "HAVING",
		"IDENTIFIED", "IMMEDIATE", "IN", "INCREMENT", "INDEX", "INITIAL", "INSERT", "INTEGER",
		"INTERSECT", "INTO", "IS", "LEVEL", "LIKE", "LOCK", "LONG", "MAXEXTENTS", "MINUS",
		"MLSLABEL", "MODE", "MODIFY", "NESTED_TABLE_ID", "NOAUDIT", "NOCOMPRESS", "NOT", "NOWAIT",
		"NULL", "NUMBER", "OF", "OFFLINE", "ON", "ONLINE", "OPTION", "OR", "ORDER", "PCTFREE",
		"PRIOR", "PUBLIC", "RAW", "RENAME", "RESOURCE", "REVOKE", "ROW", "ROWID", "ROWNUM", "ROWS",
		"SELECT", "SESSION", "SET", "SHARE", "SIZE", "SMALLINT", "START", "SUCCESSFUL", "SYNONYM",
		"SYSDATE", "TABLE", "THEN", "TO", "TRIGGER", "UID", "UNION", "UNIQUE", "UPDATE", "USER",
		"VALIDATE", "VALUES", "VARCHAR", "VARCHAR2", "VIEW", "WHENEVER", "WHERE", "WITH"
	};

	/**
	 * Only static members; no instances.
	 */
	private ReservedWords() {
	}

	/**
	 * @return a new, modifiable set of the reserved words of the given database type; empty for a
	 *         type without a list here
	 */
	@NonNull
	public static Set<String> forDatabaseType(@NonNull DatabaseType databaseType) {
		// Lookups must use upper case, since every entry is upper case.
		switch (databaseType) {
		case ORACLE:
			// A fresh set on each call, so a caller can add or remove words without touching the
			// shared array.
			return new HashSet<>(Arrays.asList(ORACLE));
		default:
			// Any type other than ORACLE gets an empty set, so no name counts as reserved for it.
			return new HashSet<>();
		}
	}
}
