/*
 * Adjusts Hibernate's legacy JPA implicit naming so that join tables and join columns built from
 * embedded restriction components get short fixed names, not names derived from the full component
 * path. Hibernate calls each hook while building the mapping, and each hook first asks the parent
 * class for its default name. It then either returns that default or, for a few recognised
 * attribute paths, a replacement that keeps the default's quoting. Collection table names are only
 * traced. The physical naming strategy in this package matches the same path suffixes and the same
 * long column names at the next naming stage.
 */
package z9.db;

import org.apache.logging.log4j.Logger;
import org.hibernate.boot.model.naming.Identifier;
import org.hibernate.boot.model.naming.ImplicitCollectionTableNameSource;
import org.hibernate.boot.model.naming.ImplicitJoinColumnNameSource;
import org.hibernate.boot.model.naming.ImplicitJoinTableNameSource;
import org.hibernate.boot.model.naming.ImplicitNamingStrategyLegacyJpaImpl;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class ComponentSafeImplicitNamingStrategy extends ImplicitNamingStrategyLegacyJpaImpl {

    private final static Logger logger = UnobfuscatedLoggerFactory.getLogger(
            ComponentSafeImplicitNamingStrategy.class, "z9.db", "ComponentSafePhysicalNamingStrategy");

    // Uses the default collection table name; only traces the result.
    @Override
    public Identifier determineCollectionTableName(ImplicitCollectionTableNameSource source) {
        // The default is computed first because it is returned unchanged.
        Identifier i = super.determineCollectionTableName(source);
        if (logger.isTraceEnabled())
            logger.trace("determineCollectionTableName: "
                    + " table=" + source.getOwningPhysicalTableName()
                    + " owningAttributePath=" + source.getOwningAttributePath()
                    + " --> " + i.getText());
        return i;
    }

    // The join tables of the specificControllerRestriction / specificControlledAreaRestriction components
    // are named <owning table>_Controller and <owning table>_ControlledArea instead of after the component path.
    @Override
    public Identifier determineJoinTableName(ImplicitJoinTableNameSource source) {
        // The default is computed first so that its quoted flag can be copied onto a replacement
        // name, and so that it can be returned as is when no suffix matches.
        Identifier i = super.determineJoinTableName(source);
        String i2 = null;
        boolean changed = false;
        // The full dotted path is used, so the suffix test matches the restriction wherever the
        // component is embedded; for example, a path ending in
        // ".specificControllerRestriction.devs" owned by table X gives "X_Controller".
        String attributePath = source.getAssociationOwningAttributePath().getFullPath();
        if (attributePath.endsWith(".specificControllerRestriction.devs")) {
            i2 = source.getOwningPhysicalTableName() + "_Controller";
            changed = true;
            if (logger.isTraceEnabled())
                logger.trace("determineJoinTableName: " + attributePath + " --> " + i2);
        }
        else if (attributePath.endsWith(".specificControlledAreaRestriction.devs")) {
            i2 = source.getOwningPhysicalTableName() + "_ControlledArea";
            changed = true;
            if (logger.isTraceEnabled())
                logger.trace("determineJoinTableName: " + attributePath + " --> " + i2);
        }
        // changed is set only alongside i2, so i2 is never null when the replacement is built.
        if (changed) {
            if (logger.isTraceEnabled())
                logger.trace("determineJoinTableName(...) returning component-safe name (modified): " + i2);
            return new Identifier(i2, i.isQuoted());
        }
        else {
            if (logger.isTraceEnabled())
                logger.trace("determineJoinTableName(...) returning component-safe name: " + i.getText());
            return i;
        }
    }

    // Join columns of the AppCredPrefs event restriction components referencing AppCredPrefs.unid
    // are named AppCredPrefs_unid, so that they do not contain a component attribute name.
    @Override
    public Identifier determineJoinColumnName(ImplicitJoinColumnNameSource source) {
        Identifier i = super.determineJoinColumnName(source);
        // With no attribute path, the default name is returned.
        if (source.getAttributePath() != null) {
            // The path's string form is compared for exact equality with the four
            // underscore-joined names, so any other component path keeps the default.
            String attributePath = source.getAttributePath().toString();
            if (attributePath.equals("appCredPrefs_EvtModulePrefs_EvtRestriction_LocRestriction")
                    || attributePath.equals("appCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificDevRestriction")
                    || attributePath.equals("appCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificControllerRestriction")
                    || attributePath.equals("appCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction")) {
                // The rename applies only when the column references AppCredPrefs.unid; any other
                // referenced table or column is logged as a warning and falls through to the
                // default name.
                if (source.getReferencedTableName().getText().equals("AppCredPrefs")) {
                    if (source.getReferencedColumnName().getText().equals("unid")) {
                        if (logger.isTraceEnabled())
                            logger.trace("determineJoinColumnName: " + attributePath + " --> AppCredPrefs_unid");
                        return Identifier.toIdentifier("AppCredPrefs_unid", i.isQuoted());
                    }
                    else {
                        logger.warn("determineJoinColumnName: " + attributePath
                        		                 + " source.getReferencedColumnName().getText()="
                                                 + source.getReferencedColumnName().getText());
                    }
                }
                else {
                    logger.warn("determineJoinColumnName: " + attributePath
                    		                 + " source.getReferencedTableName().getText()="
                                             + source.getReferencedTableName().getText());
                }
            }
        }
        // This trace is reached for every name that was not replaced, including the cases warned
        // about above.
        if (logger.isTraceEnabled())
            logger.trace("determineJoinColumnName: "
                    + " attributePath=" + source.getAttributePath()
                    + " referencedTableName=" + source.getReferencedTableName()
                    + " referencedColumnName=" + source.getReferencedColumnName()
                    + " --> " + i.getText());
        return i;
    }

}
