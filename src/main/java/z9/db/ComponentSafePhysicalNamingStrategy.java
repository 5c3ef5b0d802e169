/*
 * Turns logical table and column names into physical ones, after implicit naming has run. Table
 * paths ending in the restriction component suffixes become Controller or ControlledArea. The long
 * AppCredPrefs event restriction column names collapse to AppCredPrefs_unid or AppCredPrefs_KEY.
 * Any name found in the reserved-word set gets an underscore appended. Only Oracle loads a
 * reserved-word set, so for other database types only the fixed renames take effect. Each result
 * keeps the quoting of the incoming identifier.
 */
package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.Logger;
import org.hibernate.boot.model.naming.Identifier;
import org.hibernate.boot.model.naming.PhysicalNamingStrategyStandardImpl;
import org.hibernate.engine.jdbc.env.spi.JdbcEnvironment;

import z9.db.admindialect.DatabaseType;
import z9.db.util.ReservedWords;
import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class ComponentSafePhysicalNamingStrategy extends PhysicalNamingStrategyStandardImpl {

    private final static Logger logger = UnobfuscatedLoggerFactory.getLogger(
            ComponentSafePhysicalNamingStrategy.class, "z9.db", "ComponentSafePhysicalNamingStrategy");

    private final DatabaseType databaseType;
    /**
     * Lookups upper-case the candidate name first; for example, a table "user" is checked as
     * "USER".
     */
    private final Set<String> reservedWords;

    public ComponentSafePhysicalNamingStrategy(@CheckForNull DatabaseType databaseType) {
        this.databaseType = databaseType;
        // A null or non-Oracle type gets an empty set, so the reserved-word checks below never
        // match for it.
        if (databaseType != null && databaseType == DatabaseType.ORACLE)
            reservedWords = ReservedWords.forDatabaseType(databaseType);
        else
            reservedWords = new HashSet<>();
    }

    // Translate logical table name to physical table name.
    @Override
    public Identifier toPhysicalTableName(Identifier name, JdbcEnvironment context) {
        // A null logical name maps to a null physical name.
        if (name == null)
            return null;
        String s = name.getText();
        boolean changed = false;
        // Tables of the specificControllerRestriction.devs / specificControlledAreaRestriction.devs
        // component attributes are named Controller / ControlledArea.
        if (s.endsWith(".specificControllerRestriction.devs")) {
            s = "Controller";
            changed = true;
            if (logger.isTraceEnabled())
                logger.trace("classToTableName: " + name.getText() + " --> " + s);
        }
        else if (s.endsWith(".specificControlledAreaRestriction.devs")) {
            s = "ControlledArea";
            changed = true;
            if (logger.isTraceEnabled())
                logger.trace("classToTableName: " + name.getText() + " --> " + s);
        }

        // The reserved-word check runs after the component renaming, so the renamed Controller and
        // ControlledArea names are checked too; if "FOO" were in the set, "foo" would become
        // "foo_".
        if (reservedWords.contains(s.toUpperCase())) {
            s += '_';
            changed = true;
            if (logger.isDebugEnabled())
                logger.debug("classToTableName: " + name.getText() + " --> " + s);

        }

        // changed only chooses the trace message; the returned identifier is built the same way in
        // both cases.
        if (changed) {
            if (logger.isTraceEnabled())
                logger.trace("toPhysicalTableName(...) returning component-safe name (modified): " + s);
        }
        else
            if (logger.isTraceEnabled())
                logger.trace("toPhysicalTableName(...) returning component-safe name: " + s);
        return Identifier.toIdentifier(s, name.isQuoted());
    }

    @Override
    public Identifier toPhysicalColumnName(Identifier name, JdbcEnvironment context) {
        if (name == null)
            return null;
        String n = name.getText();
        boolean changed = false;
        // These four exact names collapse onto one column, the same AppCredPrefs_unid that the
        // implicit strategy uses for join columns. They are returned at once, so they skip the
        // reserved-word check.
        if (n.equals("appCredPrefs_EvtModulePrefs_EvtRestriction_LocRestriction_unid")
                || n.equals("appCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificDevRestriction_unid")
                || n.equals("appCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificControllerRestriction_unid")
                || n.equals("appCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction_unid")) {
                n = "AppCredPrefs_unid";
            if (logger.isTraceEnabled())
                logger.trace("propertyToColumnName: " + name.getText() + " --> " + n);
            return Identifier.toIdentifier(n, name.isQuoted());
        }
        else if (n.equals("appCredPrefs_EvtModulePrefs_EvtRestriction_LocRestriction_KEY")
                || n.equals("appCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificDevRestriction_KEY")
                || n.equals("appCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificControllerRestriction_KEY")
                || n.equals("appCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction_KEY")) {
                // The KEY variants likewise collapse onto AppCredPrefs_KEY and return before the
                // reserved-word check.
                n = "AppCredPrefs_KEY";
            if (logger.isTraceEnabled())
                logger.trace("propertyToColumnName: " + name.getText() + " --> " + n);
            return Identifier.toIdentifier(n, name.isQuoted());
        }

        // The whole name is checked first.
        if (reservedWords.contains(n.toUpperCase())) {
            n += '_';
            changed = true;
            if (logger.isTraceEnabled())
                logger.trace("propertyToColumnName: " + name.getText() + " --> " + n);
        }
        // Only the last dotted segment is then checked on its own. For "x.group", with "GROUP"
        // reserved, the result is "x.group_", because appending to the whole name also suffixes
        // its last segment. A name without dots gives one token, so this step does nothing for it.
        String[] tokens = n.split("\\.");
        if (tokens.length > 1) {
            String s = tokens[tokens.length-1];
            if (reservedWords.contains(s.toUpperCase())) {
                n += '_';
                changed = true;
                if (logger.isTraceEnabled())
                    logger.trace("propertyToColumnName: " + name.getText() + " --> " + n);
            }
        }

        // As in the table case, changed only selects the trace text.
        if (changed) {
            if (logger.isTraceEnabled())
                logger.trace("toPhysicalColumnName(...) returning component-safe name (modified): " + n);
        }
        else
            if (logger.isTraceEnabled())
                logger.trace("toPhysicalColumnName(...) returning component-safe name: " + n);
        return Identifier.toIdentifier(n, name.isQuoted());
    }

}
