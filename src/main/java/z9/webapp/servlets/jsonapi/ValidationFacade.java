/*
 * Validates a model object with Bean Validation, then validates the nested configuration objects
 * that its type-specific branch reaches, and renders the violations as a JSON array of field,
 * message and code entries. validateToJson is the entry point. It first compares the caller's
 * expected version with the version the object carries now. Only if they agree does it call
 * validate, which returns the violations paired with a map from each nested violation to the
 * dotted property prefix it was found under. toJsonErrors joins that prefix to each violation's
 * own path to build the field name, and the optional logger is the only instance state.
 */
package z9.webapp.servlets.jsonapi;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z9.config.DbMaintenanceDriverConfig;
import z9.config.PolicyDriverConfig;
import z9.config.SpCoreDriverConfig;
import z9.db.DbMgr;
import z9.drivers.spcore.om.SpCoreControllerDevModConfig;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.ObjPropertyAuto;
import z9.om.api.DevCreationTemplateParams;
import z9.om.cred.Cred;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderEmail;
import z9.om.credholder.CredHolderPhone;
import z9.om.credholder.CredHolderStreetAddr;
import z9.om.dev.Dev;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;
import z9.om.dev.claim.DevClaim;
import z9.presentation.Messages;
import z9.util.Logging;
import z9.util.NullSafe;

@Obfuscate
public class ValidationFacade {

    /**
     * Optional: every logging call below checks it for null first, so passing null silences the
     * facade without changing any result.
     */
    @CheckForNull
    private final Logger logger;

    public ValidationFacade( @CheckForNull Logger logger ) {
        this.logger = logger;
    }

    /**
     * @see #toJsonErrors(Set, Map, Object)
     */
    @NonNull
    Pair<Set<ConstraintViolation<Object>>,Map<ConstraintViolation<Object>,String>> validate( @NonNull Object o, @CheckForNull Integer versionBefore, DbMgr dbMgr, Locale locale ) throws JSONException {
        // The validator is fetched per locale so that violation messages, which become
        // defaultMessage in the JSON, are interpolated for that locale.
        Validator validator = dbMgr.getValidator( locale );
        return validate( o, validator, versionBefore );
    }

    /**
     * Validates the object and, depending on its type, its nested configuration objects. Violations of nested
     * objects are mapped to the property path prefix under which they occur.
     */
    @NonNull
    public Pair<Set<ConstraintViolation<Object>>,Map<ConstraintViolation<Object>,String>> validate( @NonNull Object o, Validator validator, @CheckForNull Integer versionBefore ) throws JSONException {
        if( logger != null && logger.isTraceEnabled() )
            logger.trace(  Logging.logPrefix(o) + "validate: " + Logging.toRefString(o) );

        // Copies the validator's result into a HashSet so the nested results found below can be
        // added to it.
        Set<ConstraintViolation<Object>> violations = new HashSet( validator.validate( o ) );
        if( violations.isEmpty() ) {
            if( logger != null && logger.isTraceEnabled() )
                logger.trace(  Logging.logPrefix(o) + "validate: initial: no violations found for " + Logging.toRefString(o) );
        }
        else {
            if( logger != null && logger.isTraceEnabled() )
                logger.trace(  Logging.logPrefix(o) + "validate: initial: found " + violations.size() + " violations for " + Logging.toRefString(o) );
        }
        // Only violations from nested objects get an entry here; violations on o itself have none,
        // so toJsonErrors reports their path without a prefix.
        Map<ConstraintViolation<Object>,String> prefixes = new HashMap<>();
        // The branches form an else-if chain, so an object matching several of these types gets
        // only the first matching branch's nested checks, and a type matching none gets top-level
        // validation only. Dev and DevCreationTemplateParams share the devModConfig check, but
        // only Dev also has its devConfig validated.
        if( o instanceof Dev || o instanceof DevCreationTemplateParams ) {
            if( logger != null && logger.isTraceEnabled() )
                logger.trace(  Logging.logPrefix(o) + "validate: checking Dev/DevCreationTemplateParams specific validations: " + Logging.toRefString(o) );
            if( o instanceof Dev && ((Dev) o).getDevConfig() != null ) {
                // Validating a nested object reports paths relative to that object, so a violation
                // with path "name" is tagged "devConfig" here and is reported as "devConfig.name".
                Set<ConstraintViolation<Object>> subViolations = validator.validate( ((Dev) o).getDevConfig() );
                for( ConstraintViolation<Object> violation : subViolations )
                    prefixes.put( violation, "devConfig" );
                violations.addAll( subViolations );
            }
            DevModConfig devModConfig;
            if( o instanceof Dev )
                devModConfig = ((Dev) o).getDevModConfig();
            else
                devModConfig = ((DevCreationTemplateParams) o).getDevModConfig();
            if( devModConfig != null ) {
                Set<ConstraintViolation<Object>> subViolations = validator.validate( devModConfig );
                for( ConstraintViolation<Object> violation : subViolations )
                    prefixes.put( violation, "devModConfig" );
                violations.addAll( subViolations );
                // Only for this module type is the config cast to SpCoreControllerDevModConfig and
                // its authentication config validated as a third level, under
                // "devModConfig.authenticationConfig".
                if( devModConfig.getType() == DevModConfigType.CONTROLLER_Z9_SPCORE ) {
                    SpCoreControllerDevModConfig spCoreControllerDevModConfig = ObjectModel.proxySafeCast( devModConfig, SpCoreControllerDevModConfig.class );
                    if( spCoreControllerDevModConfig.getAuthenticationConfig() != null ) {
                        subViolations = validator.validate( spCoreControllerDevModConfig.getAuthenticationConfig() );
                        for( ConstraintViolation<Object> violation : subViolations )
                            prefixes.put( violation, "devModConfig.authenticationConfig" );
                        violations.addAll( subViolations );
                    }
                }
            }
        }
        else if( o instanceof DevDataTemplate ) {
            DevDataTemplate devDataTemplate = (DevDataTemplate) o;
            // Same single-level pattern as for Dev: the nested config is validated only when
            // present, and each of its violations is tagged "devConfig".
            if( devDataTemplate.getDevConfig() != null ) {
                Set<ConstraintViolation<Object>> subViolations = validator.validate( devDataTemplate.getDevConfig() );
                for( ConstraintViolation<Object> violation : subViolations )
                    prefixes.put( violation, "devConfig" );
                violations.addAll( subViolations );
            }
        }
        else if( o instanceof CredHolder ) {
            CredHolder credHolder = (CredHolder) o;
            // customData violations are tagged with the "customData" prefix.
            if( credHolder.getCustomData() != null ) {
                Set<ConstraintViolation<Object>> subViolations = validator.validate( credHolder.getCustomData() );
                for( ConstraintViolation<Object> violation : subViolations )
                    prefixes.put( violation, "customData" );
                violations.addAll( subViolations );
            }
            if( credHolder.getPhones() != null ) {
                // Phone, email and street-address items are validated one by one, but their
                // violations get no prefix entry, so each is reported with only the item's own
                // property path.
                for( CredHolderPhone item : credHolder.getPhones() )
                    violations.addAll( validator.validate( item ) );
            }
            if( credHolder.getEmails() != null ) {
                for( CredHolderEmail item : credHolder.getEmails() )
                    violations.addAll( validator.validate( item ) );
            }
            if( credHolder.getStreetAddrs() != null ) {
                for( CredHolderStreetAddr item : credHolder.getStreetAddrs() )
                    violations.addAll( validator.validate( item ) );
            }
        }
        else if( o instanceof DevClaim ) {
            DevClaim devClaim = (DevClaim) o;
            // The claim's action is validated only when set, and its violations are tagged
            // "action".
            if( devClaim.getAction() != null ) {
                Set<ConstraintViolation<Object>> subViolations = validator.validate( devClaim.getAction() );
                for( ConstraintViolation<Object> violation : subViolations )
                    prefixes.put( violation, "action" );
                violations.addAll( subViolations );
            }
        }
        else if( o instanceof Cred ) {
            Cred cred = (Cred) o;
            // The encrypted-password user and the card PIN are checked independently, so both can
            // contribute violations in one call.
            if( cred.getUserWithEncryptedPass() != null ) {
                Set<ConstraintViolation<Object>> subViolations = validator.validate( cred.getUserWithEncryptedPass() );
                for( ConstraintViolation<Object> violation : subViolations )
                    prefixes.put( violation, "userWithEncryptedPass" );
                violations.addAll( subViolations );
            }
            if( cred.getCardPin() != null ) {
                Set<ConstraintViolation<Object>> subViolations = validator.validate( cred.getCardPin() );
                for( ConstraintViolation<Object> violation : subViolations )
                    prefixes.put( violation, "cardPin" );
                violations.addAll( subViolations );
            }
        }
        else if( o instanceof Account ) {
            Account account = (Account) o;
            if( account.getPrimaryContact() != null) {
                Set<ConstraintViolation<Object>> subViolations = validator.validate( account.getPrimaryContact() );
                for( ConstraintViolation<Object> violation : subViolations )
                    prefixes.put( violation, ObjPropertyAuto.Account.primaryContact.propertyName );
                violations.addAll( subViolations );
            }
            if( account.getBillingContact() != null) {
                Set<ConstraintViolation<Object>> subViolations = validator.validate( account.getBillingContact() );
                for( ConstraintViolation<Object> violation : subViolations )
                    prefixes.put( violation, ObjPropertyAuto.Account.billingContact.propertyName );
                violations.addAll( subViolations );
            }
        }
        else if( o instanceof DbMaintenanceDriverConfig ) {
            DbMaintenanceDriverConfig dbMaintenanceDriverConfig = (DbMaintenanceDriverConfig) o;
            // Each of the three archive and backup configs is validated only when present, each
            // under its own prefix.
            if( dbMaintenanceDriverConfig.getEvtArchiveConfig() != null) {
                Set<ConstraintViolation<Object>> subViolations = validator.validate( dbMaintenanceDriverConfig.getEvtArchiveConfig() );
                for( ConstraintViolation<Object> violation : subViolations )
                    prefixes.put( violation, "evtArchiveConfig" );
                violations.addAll( subViolations );
            }
            if( dbMaintenanceDriverConfig.getAuditArchiveConfig() != null) {
                Set<ConstraintViolation<Object>> subViolations = validator.validate( dbMaintenanceDriverConfig.getAuditArchiveConfig() );
                for( ConstraintViolation<Object> violation : subViolations )
                    prefixes.put( violation, "auditArchiveConfig" );
                violations.addAll( subViolations );
            }
            if( dbMaintenanceDriverConfig.getBackupConfig() != null) {
                Set<ConstraintViolation<Object>> subViolations = validator.validate( dbMaintenanceDriverConfig.getBackupConfig() );
                for( ConstraintViolation<Object> violation : subViolations )
                    prefixes.put( violation, "backupConfig" );
                violations.addAll( subViolations );
            }
        }
        else if( o instanceof PolicyDriverConfig ) {
            PolicyDriverConfig policyDriverConfig = (PolicyDriverConfig) o;
            // The mail server config is validated only when set, and its violations are tagged
            // "mailServerConfig".
            if( policyDriverConfig.getMailServerConfig() != null) {
                Set<ConstraintViolation<Object>> subViolations = validator.validate( policyDriverConfig.getMailServerConfig() );
                for( ConstraintViolation<Object> violation : subViolations )
                    prefixes.put( violation, "mailServerConfig" );
                violations.addAll( subViolations );
            }
        }
        else if( o instanceof SpCoreDriverConfig ) {
            SpCoreDriverConfig spCoreDriverConfig = (SpCoreDriverConfig) o;
            if( spCoreDriverConfig.getDefaultControllerConfig() != null) {
                Set<ConstraintViolation<Object>> subViolations = validator.validate( spCoreDriverConfig.getDefaultControllerConfig() );
                for( ConstraintViolation<Object> violation : subViolations )
                    prefixes.put( violation, "defaultControllerConfig" );
                violations.addAll( subViolations );
                // Each deeper level is validated only when its parent is non-null, and its prefix
                // extends the parent's, so a violation with path "port" in the LDAP config is
                // reported as "defaultControllerConfig.hostGrantConfig.ldapHostGrantConfig.port".
                if( spCoreDriverConfig.getDefaultControllerConfig().getHostGrantConfig() != null) {
                    subViolations = validator.validate( spCoreDriverConfig.getDefaultControllerConfig().getHostGrantConfig() );
                    for( ConstraintViolation<Object> violation : subViolations )
                        prefixes.put( violation, "defaultControllerConfig.hostGrantConfig" );
                    violations.addAll( subViolations );
                    if( spCoreDriverConfig.getDefaultControllerConfig().getHostGrantConfig().getLdapHostGrantConfig() != null) {
                        subViolations = validator.validate( spCoreDriverConfig.getDefaultControllerConfig().getHostGrantConfig().getLdapHostGrantConfig() );
                        for( ConstraintViolation<Object> violation : subViolations )
                            prefixes.put( violation, "defaultControllerConfig.hostGrantConfig.ldapHostGrantConfig" );
                        violations.addAll( subViolations );
                    }
                }
            }
            if( spCoreDriverConfig.getDefaultDevModConfig() != null) {
                Set<ConstraintViolation<Object>> subViolations = validator.validate( spCoreDriverConfig.getDefaultDevModConfig() );
                for( ConstraintViolation<Object> violation : subViolations )
                    prefixes.put( violation, "defaultDevModConfig" );
                violations.addAll( subViolations );
                // Mirrors the controller chain: the authentication config and then its LDAP config
                // are reached only through non-null parents.
                if( spCoreDriverConfig.getDefaultDevModConfig().getAuthenticationConfig() != null) {
                    subViolations = validator.validate( spCoreDriverConfig.getDefaultDevModConfig().getAuthenticationConfig() );
                    for( ConstraintViolation<Object> violation : subViolations )
                        prefixes.put( violation, "defaultDevModConfig.authenticationConfig" );
                    violations.addAll( subViolations );
                    if( spCoreDriverConfig.getDefaultDevModConfig().getAuthenticationConfig().getLdapAuthenticationConfig() != null) {
                        subViolations = validator.validate( spCoreDriverConfig.getDefaultDevModConfig().getAuthenticationConfig().getLdapAuthenticationConfig() );
                        for( ConstraintViolation<Object> violation : subViolations )
                            prefixes.put( violation, "defaultDevModConfig.authenticationConfig.ldapAuthenticationConfig" );
                        violations.addAll( subViolations );
                    }
                }
            }
        }

        // The casts only restate the generic types so Pair.of yields the declared return type.
        return Pair.of( (Set<ConstraintViolation<Object>>)violations, (Map<ConstraintViolation<Object>,String>)prefixes );
    }

    /**
     * <p>The format of the response is:</p>
     * <pre>
     * [ { "field": "something", "defaultMessage": "something invalid", "code": "somecode" } ]
     * </pre>
     * <p>If the model object is the root object - top of the hierarchy - then it will be returned with no prefix. If
     * it is subordinated to some other object then this can be indicated through the prefixes Map.</p>
     *
     * <p>No violations will cause a <code>null</code> to be returned rather than an empty <code>JSONArray</code>.</p>
     *
     * <p>A versionBefore of <code>null</code> will not be checked against the versionAfter of the passed object.</p>
     */
    JSONArray validateToJson( @NonNull Object o, @CheckForNull Integer versionBefore, DbMgr dbMgr, Locale locale ) throws JSONException {
        // Reads the version the object carries now, for comparison with the version the caller
        // started from.
        Integer versionAfter = JsonServletCore.getVersion( o );
        if( logger != null && logger.isTraceEnabled() )
            logger.trace(  Logging.logPrefix(o) + "validate: " + o.getClass().getSimpleName() + " versionBefore=" + versionBefore + " versionAfter=" + versionAfter );
        // The comparison is skipped when versionBefore is null. A mismatch means the object
        // changed since the caller read it, so the response is a single optimistic-locking error
        // and constraint validation is not run at all.
        if( versionBefore != null && ! NullSafe.equals( versionBefore, versionAfter) ) {
            if( logger != null )
                logger.warn(  Logging.logPrefix(o) + "validate " + String.format( "%s: optimistic locking failure: versionBefore=%s versionAfter=%s", o.getClass().getSimpleName(), versionBefore, versionAfter ) );
            String code = "default.optimistic.locking.failure";
            JSONArray jsonErrors = new JSONArray();
            JSONObject jsonError = new JSONObject();
            // The message is looked up for the request's locale. No field key is set because the
            // error concerns the whole object.
            jsonError.put( "defaultMessage", Messages.getString( locale, "default.optimistic.locking.failure" ) );
            // The code is wrapped in braces, the same form as a Bean Validation message template,
            // which is what toJsonErrors puts in the code field for ordinary violations.
            jsonError.put( "code", "{default.optimistic.locking.failure}" );
            jsonErrors.put( jsonError );
            return jsonErrors;
        }
        Pair<Set<ConstraintViolation<Object>>,Map<ConstraintViolation<Object>,String>> pair = validate( o, versionBefore, dbMgr, locale );
        Set<ConstraintViolation<Object>> violations = pair.getLeft();
        Map<ConstraintViolation<Object>,String> prefixes = pair.getRight();
        // Returns null rather than an empty array, so callers detect success with a null check.
        if( violations.isEmpty() )
            return null;

        return toJsonErrors( violations, prefixes, o );
    }

    /**
     * Adapter for callers holding a raw List of violations. Entries equal to one another collapse
     * into one in the set, so the array can have fewer elements than the list, and list order is
     * not kept.
     */
    public JSONArray toJsonErrors( @NonNull List<ConstraintViolation> violations, @CheckForNull Map<ConstraintViolation<Object>,String> prefixes, @CheckForNull Object o )
    throws JSONException {
        Set<ConstraintViolation<Object>> violationsSet = new HashSet();
        for( ConstraintViolation cv : violations )
            violationsSet.add( cv );

        return toJsonErrors( violationsSet, prefixes, o );
    }

    /**
     * @see #validateToJson(Object, Integer, DbMgr, Locale)
     *
     * @param o
     *      is just a reference for logging
     */
    JSONArray toJsonErrors( @NonNull Set<ConstraintViolation<Object>> violations, @CheckForNull Map<ConstraintViolation<Object>,String> prefixes, @CheckForNull Object o ) throws JSONException {
        JSONArray jsonErrors = new JSONArray();
        // Iterates a HashSet, so the order of errors in the array is unspecified.
        for( ConstraintViolation violation : violations ) {
            // Every violation is logged at warn level, whatever the logger's trace setting.
            if( logger != null )
                logger.warn(  Logging.logPrefix(o) + "toJsonErrors " + String.format( "%s: %s: message=%s messageTemplate=%s", (o != null ? o.getClass().getSimpleName() : "Object"), violation.getPropertyPath(), violation.getMessage(), violation.getMessageTemplate() ) );
            JSONObject jsonError = new JSONObject();
            // A violation with an empty path, as from a class-level constraint, gets no field key
            // at all. Otherwise prefix "devConfig" and path "name" give field "devConfig.name".
            if( violation.getPropertyPath() != null && ! violation.getPropertyPath().toString().isEmpty() ) {
                // The lookup key is the violation itself, so a violation with no entry, whether
                // top-level or from a list item, keeps its bare path.
                String prefix = prefixes == null ? null : prefixes.get(violation);
                jsonError.put( "field", ( prefix == null ? "" : prefix + "." ) + violation.getPropertyPath().toString() );
            }
            // The interpolated message goes to defaultMessage and the raw message template goes to
            // code.
            jsonError.put( "defaultMessage", violation.getMessage() );
            jsonError.put( "code", violation.getMessageTemplate() );
            jsonErrors.put( jsonError );
        }

        return jsonErrors;
    }

}
