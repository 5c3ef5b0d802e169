package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.drivers.access.offlinepin.OfflinePinValidator;
import z9.drivers.access.offlinepin.TimeGranularity;
import z9.drivers.policy.BoundKeypadCommandParameter;
import z9.drivers.policy.BoundKeypadCommandParameters;
import z9.drivers.policy.VariableBindingByRef;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.command.KeypadCommand;
import z9.om.command.KeypadCommandParameter;
import z9.om.command.KeypadCommandParameterType;
import z9.om.command.KeypadSequence;
import z9.om.command.VariableBinding;
import z9.om.command.VariableBindingType;
import z9.om.cred.CardPinTemplate;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtModifiers;
import z9.om.policy.Policy;
import z9.om.sched.Sched;
import z9.util.Bytes;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.DoorRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DoorAccessTransaction extends AccessTransaction {

    private static final Logger logger =
        LogManager.getLogger(DoorAccessTransaction.class);

    // PIN length settings, determined from the cred templates of the door's account.
    // Across multiple CredTemplates the lowest min and the highest max are used;
    // duress PIN lengths are included as well.
    private Integer minPinLength;
    private Integer maxPinLength;
    private Boolean requirePinTerminator;   // Determined from DoorConfig.

    @CheckForNull
    private static VariableBindingType toVariableBindingType(@NonNull KeypadCommandParameterType type) {
        switch (type) {
            case VARIABLE_DEV:
                return VariableBindingType.DEV;
            case VARIABLE_SCHED:
                return VariableBindingType.SCHED;
            case VARIABLE_CRED:
                return VariableBindingType.CRED;
            case VARIABLE_POLICY:
                return VariableBindingType.POLICY;
            default:
                return null;
        }
    }

    private static boolean match(
        @NonNull VariableBinding b,
        @NonNull KeypadCommandParameterType type,
        @CheckForNull DevType devType,
        @NonNull String keyString) {

        VariableBindingType variableBindingType = toVariableBindingType(type);
        // Only the four VARIABLE_* parameter types map to a binding type; any other type never
        // matches.
        if (variableBindingType == null) {
            logger.warn("No VariableBindingType for KeypadCommandParameterType " + type);
            return false;
        }

        if (b.getType() != variableBindingType) {
            return false;
        }

        // Device variables must also match the device type.
        if (type == KeypadCommandParameterType.VARIABLE_DEV && !NullSafe.equals(b.getDevType(), devType)) {
            return false;
        }

        // An exact string match wins even when numeric matching is off or the strings are not
        // integers.
        if (NullSafe.equals(b.getKeyString(), keyString)) {
            return true;        // if the strings are the same, no need to look for numeric matches
        }

        // The strings are different, compare as integers if requested.
        boolean numericMatch = b.getNumericMatch() == null ? true : b.getNumericMatch();  // default true
        if (numericMatch) {
            // Try to compare as integers.
            try {
                return Integer.parseInt(b.getKeyString()) == Integer.parseInt(keyString);
            } catch (NumberFormatException e) {
                // One or both of the strings is not an integer, so no match.
                return false;
            }
        }

        return false;
    }

    /**
     * This method
     *
     * <ul>
     * <li> parses remainder according to the KeypadCommandParameters in the given
     * KeypadCommand;
     * <li> resolves the parsed keyStrings to VariableBindings for variables; and
     * <li> validates that the parameters are within the ranges defined by the KeypadCommand.
     * </ul>
     *
     * If some validation fails, a log message explaining the issue is written.
     *
     * This method only writes to the result's internal map.
     *
     * @param keypadCommand the KeypadCommand.
     * @param remainder the keys to parse into parameters.
     * @param session the Hibernate session.
     * @param result the result of our parsing.
     *
     * @return true for success, false on failure.
     */
    private boolean getBoundKeypadCommandParameters(
        @NonNull KeypadCommand keypadCommand,
        @NonNull String remainder,
        @NonNull Session session,
        @NonNull BoundKeypadCommandParameters result) {

        for (int i = 0; i < keypadCommand.getParameters().size(); i++) {
            KeypadCommandParameter p = keypadCommand.getParameters().get(i);

            boolean last = (i == keypadCommand.getParameters().size() - 1);

            // Only the last parameter may vary in length; every earlier one has minLen == maxLen,
            // so its key count is fixed and the split needs no separators.
            if (!last && p.getMinLen() != p.getMaxLen()) {
                logger.warn("KeypadCommandParameter: p.getMinLen() != p.getMaxLen() for KeypadCommand "
                    + keypadCommand.getName());
                return false;
            }

            // For a fixed parameter this is the exact key count it needs; for the last one it is
            // the lower bound. Example: remainder "0412" with fixed lengths 2 and 2 gives "04"
            // then "12".
            if (remainder.length() < p.getMinLen()) {
                logger.warn("KeypadCommandParameter: not enough keys for parameter " + i
                    + " for KeypadCommand " + keypadCommand.getName());
                return false;
            }

            // Only the last parameter gets a max check, because earlier ones take exactly minLen
            // keys and leave the rest for later parameters.
            if (last && remainder.length() > p.getMaxLen()) {
                logger.warn("KeypadCommandParameter: too many keys for parameter " + i
                    + " for KeypadCommand " + keypadCommand.getName());
                return false;
            }

            BoundKeypadCommandParameter boundKeypadCommandParameter = new BoundKeypadCommandParameter();
            boundKeypadCommandParameter.type = p.getType();
            boundKeypadCommandParameter.units = p.getUnits();
            boundKeypadCommandParameter.devType = p.getDevType();

            if (last) {
                // Use the remainder.  Just for clarity set the remainder to empty at the end.
                boundKeypadCommandParameter.keyString = remainder;
                remainder = "";     // clear it, just semantically
            } else {
                // Take only the required number from remainder.
                boundKeypadCommandParameter.keyString = remainder.substring(0, p.getMinLen());
                remainder = remainder.substring(p.getMinLen(), remainder.length());     // remove the substring
            }

            // An empty key string can only come from the last parameter when its minLen is 0 and
            // no keys are left; it is rejected even though the length checks passed.
            if (boundKeypadCommandParameter.keyString.length() == 0) {
                logger.error("KeypadCommandParameter: empty string for parameter " + i
                    + " for KeypadCommand " + keypadCommand.getName());
                return false;
            }

            if (logger.isDebugEnabled()) {
                logger.debug("KeypadCommandParameter "
                    + i + ": keyString=" + boundKeypadCommandParameter.keyString);
            }

            // A parse failure here is not yet an error: variable parameters may match a binding by
            // string. Non-variable types reject a null numericValue below.
            try {
                // parseInt accepts a leading sign and rejects values outside the int range, so an
                // overlong digit string ends up non-numeric.
                boundKeypadCommandParameter.numericValue = Integer.parseInt(boundKeypadCommandParameter.keyString);
                if (logger.isDebugEnabled()) {
                    logger.debug("KeypadCommandParameter "
                        + i + ": numericValue=" + boundKeypadCommandParameter.numericValue);
                }
            } catch (NumberFormatException e) {
                logger.warn("KeypadCommandParameter: Non-numeric string for parameter " + i
                    + " for KeypadCommand " + keypadCommand.getName() + ": " + boundKeypadCommandParameter.keyString);
            }

            switch (boundKeypadCommandParameter.type) {
                case VARIABLE_DEV:
                case VARIABLE_SCHED:
                case VARIABLE_CRED:
                case VARIABLE_POLICY:
                    // The key strings should be a match for certain variables.  Check that the string matches
                    // the variables.
                    for (VariableBinding b : p.getVariableBindings().getBindings()) {
                        if (match(b, boundKeypadCommandParameter.type, boundKeypadCommandParameter.devType,
                            boundKeypadCommandParameter.keyString)) {
                            boundKeypadCommandParameter.variableBindingByRef = new VariableBindingByRef(b);
                            if (!validateVariableBindingByRef(boundKeypadCommandParameter.variableBindingByRef, session)) {
                                logger.error("KeypadCommandParameter: validateVariableBindingByRef failed"
                                    + " for parameter " + i + " for KeypadCommand " + keypadCommand.getName());
                                return false;
                            }
                            break;
                        }
                    }
                    if (boundKeypadCommandParameter.variableBindingByRef == null) {
                        logger.warn("KeypadCommandParameter: no matching VariableBinding found for parameter " + i
                            + " for KeypadCommand " + keypadCommand.getName()
                            + ", keyString=" + boundKeypadCommandParameter.keyString);
                        return false;
                    }
                    break;
                default:
                    // The string should be numeric.  Check it.
                    if (boundKeypadCommandParameter.numericValue == null) {
                        logger.warn("KeypadCommandParameter: non-numeric string for parameter " + i
                            + " for KeypadCommand " + keypadCommand.getName() + ": "
                            + boundKeypadCommandParameter.keyString);
                        return false;
                    }

                    if (p.getMinNumericValue() != null
                        && boundKeypadCommandParameter.numericValue < p.getMinNumericValue()) {
                        logger.warn("KeypadCommandParameter: numeric value below minimum " + p.getMinNumericValue()
                            + " for parameter " + i + " for KeypadCommand " + keypadCommand.getName() + ": "
                            + boundKeypadCommandParameter.keyString);
                        return false;
                    }

                    if (p.getMaxNumericValue() != null
                        && boundKeypadCommandParameter.numericValue > p.getMaxNumericValue()) {
                        logger.warn("KeypadCommandParameter: numeric value above maximum " + p.getMaxNumericValue()
                            + " for parameter " + i + " for KeypadCommand " + keypadCommand.getName() + ": "
                            + boundKeypadCommandParameter.keyString);
                        return false;
                    }

                    break;
            }

            if (logger.isDebugEnabled()) {
                logger.debug("getBoundKeypadCommandParameters: putting"
                    + " " + boundKeypadCommandParameter.type
                    + " -> " + Logging.boundKeypadCommandParameterToString(boundKeypadCommandParameter));
            }

            // The result is keyed by parameter type, so two parameters of the same type leave only
            // the later one in the map. Earlier puts stay in the map even when a later parameter
            // fails.
            result.map.put(boundKeypadCommandParameter.type, boundKeypadCommandParameter);
        }

        // This can only trigger when the command has no parameters, since the last parameter
        // always takes the rest of the keys.
        if (!remainder.isEmpty()) {
            logger.warn("getBoundKeypadCommandParameters: Non-empty remainder: " + remainder);
            return false;
        }

        return true;
    }

    private static boolean validateVariableBindingByRef(
        @NonNull VariableBindingByRef b,
        @NonNull Session session) {

        // Each variable ref must carry a unid that resolves to an existing row in this session.
        // For devices, the stored type must also equal the binding's devType when one is given.
        switch (b.variableBindingType) {
            case DEV:
                if (b.evtDevRef == null || b.evtDevRef.getUnid() == null) {
                    logger.warn("validateVariableBindingByRef: missing ref/unid for " + b.variableBindingType);
                    return false;
                }

                Dev dev = (Dev)session.get(Dev.class, b.evtDevRef.getUnid());
                if (dev == null) {
                    logger.warn("validateVariableBindingByRef: object not found unid "
                        + b.evtDevRef.getUnid() + " for " + b.variableBindingType);
                    return false;
                }

                if (b.devType != null) {
                    if (dev.getDevType() != b.devType) {
                        logger.warn("validateVariableBindingByRef: devType does not match: "
                            + b.devType + " " + dev.getDevType());
                        return false;
                    }
                }

                return true;
            case SCHED:
                if (b.evtSchedRef == null || b.evtSchedRef.getUnid() == null) {
                    logger.warn("validateVariableBindingByRef: missing ref/unid for " + b.variableBindingType);
                    return false;
                }

                Sched sched = (Sched)session.get(Sched.class, b.evtSchedRef.getUnid());
                if (sched == null) {
                    logger.warn("validateVariableBindingByRef: object not found unid "
                        + b.evtSchedRef.getUnid() + " for " + b.variableBindingType);
                    return false;
                }

                return true;
            case CRED:
                if (b.evtCredRef == null || b.evtCredRef.getUnid() == null) {
                    logger.warn("validateVariableBindingByRef: missing ref/unid for " + b.variableBindingType);
                    return false;
                }

                Cred cred = (Cred)session.get(Cred.class, b.evtCredRef.getUnid());
                if (cred == null) {
                    logger.warn("validateVariableBindingByRef: object not found unid "
                        + b.evtCredRef.getUnid() + " for " + b.variableBindingType);
                    return false;
                }

                return true;
            case POLICY:
                if (b.evtPolicyRef == null || b.evtPolicyRef.getUnid() == null) {
                    logger.warn("validateVariableBindingByRef: missing ref/unid for " + b.variableBindingType);
                    return false;
                }

                Policy policy = (Policy)session.get(Policy.class, b.evtPolicyRef.getUnid());
                if (policy == null) {
                    logger.warn("validateVariableBindingByRef: object not found unid "
                        + b.evtPolicyRef.getUnid() + " for " + b.variableBindingType);
                    return false;
                }

                return true;

            default:
                return false;
        }
    }

    // Get the KeypadSequences with the given key string from the DB that are allowed at the door
    // and have a KeypadCommand.
    @NonNull
    private List<KeypadSequence> matchingKeypadSequences(
        @NonNull String keySequence,
        @NonNull Session session,
        @NonNull Door door) {

        if (logger.isDebugEnabled()) {
            logger.debug("Looking up KeypadSequence for: " + keySequence);
        }

        // Every sequence with this exact key string is fetched. Door restrictions are then applied
        // in memory, so more than one sequence can be returned.
        List<KeypadSequence> list = session.createCriteria(KeypadSequence.class)
            .add(Restrictions.eq("keyString", keySequence))
            .list();

        List<KeypadSequence> matchingKeypadSequences = new ArrayList<>(list.size());
        for (KeypadSequence s : list) {
            if (logger.isDebugEnabled()) {
                logger.debug("Matching KeypadSequence: " + s.getKeyString());
            }

            // Sequences not allowed at this door are dropped quietly; a sequence with no command
            // is dropped with a warning because it cannot be run.
            if (!RestrictionEvaluator.passGeneralDevRestriction(s.getGeneralDevRestriction(), door)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("KeypadSequence " + s.getKeyString() + " not allowed at Door " + door.getName());
                }
                continue;
            }

            if (s.getKeypadCommand() == null) {
                logger.warn("KeypadSequence " + s.getKeyString() + ": no KeypadCommand");
                continue;
            }

            matchingKeypadSequences.add(s);
        }

        return matchingKeypadSequences;
    }

    /**
     * Find an enabled offline-code cred for the door whose algorithmic PIN matches the entered PIN
     * and whose schedules grant access at the given time. Returns null without the
     * CRED_LIFECYCLE_OFFLINE_CODE license.
     *
     * @param session session to use to hit the database for creds.
     * @param door the door accepting the code.
     * @param enteredPin the PIN value entered on the keypad.
     * @param dateTime time at which the PIN was entered.
     * @return the matching cred; else null.
     */
    @CheckForNull
    private Cred recomputeOfflinePinCred(
            @NonNull Session session,
            @NonNull Door door,
            @NonNull String enteredPin,
            @NonNull DateTime dateTime) {

        // Without the offline-code license the method returns null before any cred is read, so
        // offline PINs are never matched.
        if (!LicenseFacade.check(Quantifiable.CRED_LIFECYCLE_OFFLINE_CODE, door.getAccount())) {
            return null;
        }

        // The validator gets whole seconds since the epoch. Example: 1700000000999 ms becomes
        // 1700000000.
        long nowEpochSecond = dateTime.getMillis() / 1000L;
        List<Cred> reachable = new ArrayList<>();

        // A cred is skipped if it has no card PIN, has a blank seed, or has no schedule granting
        // access at this door at dateTime. Skipped creds do not count toward the limit of 8.
        for (Cred cred : DbFacade.listEnabledOfflineCodeCreds(session, door)) {
            if (cred.getCardPin() == null) {
                continue;
            }
            String seedHex = cred.getCardPin().getAlgorithmicPinSeed();
            if (NullSafe.isNullOrBlank(seedHex)) {
                continue;
            }
            if (SchedsOrAlways.getAccessGrantedScheds(cred, door, dateTime).isNever()) {
                continue;
            }
            reachable.add(cred);
        }

        // Only the first 8 credentials, sorted by unid, are evaluated.
        reachable.sort((a, b) -> a.getUnid().compareTo(b.getUnid()));
        if (reachable.size() > 8) {
            logger.warn("recomputeOfflinePinCred: " + reachable.size()
                    + " offline-PIN credentials reach " + new DoorRef(door)
                    + "; only the first 8 (unid ascending) are evaluated -- reduce the offline codes assigned to this door.");
        }

        // Example: 11 reachable creds means only the 8 lowest unids are tried; the warning above
        // is logged, and the other 3 can never open the door by offline PIN.
        final int limit = Math.min(reachable.size(), 8);
        for (int i = 0; i < limit; i++) {
            Cred cred = reachable.get(i);
            byte[] seed = Bytes.fromHexString(cred.getCardPin().getAlgorithmicPinSeed());
            // The entered PIN's own length is passed as the code length, so a code is checked at
            // the length the user typed. Returns the granularity that matched, or null.
            TimeGranularity matched = OfflinePinValidator.matchesAnyGranularity(
                    seed, enteredPin, nowEpochSecond, enteredPin.length(), 1);
            if (matched != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("recomputeOfflinePinCred: matched " + new EvtCredRef(cred)
                            + " (" + matched + ") for " + new DoorRef(door));
                }
                // The first match in unid order wins. If two creds would accept the same PIN, the
                // lower unid is returned.
                return cred;
            }
        }
        return null;
    }

    /**
     * Only cred templates of the door's account are considered; the instance fields are
     * overwritten on every call.
     */
    void determineMinMaxPinLength(@NonNull Session session, @NonNull Door door) {
        List<CredTemplate> credTemplates =
            DbFacade.addAccountCriteria(door, session.createCriteria(CredTemplate.class)).list();

        MinMaxPinLength result = determineMinMaxPinLength(credTemplates);
        minPinLength = result.minPinLength;
        maxPinLength = result.maxPinLength;
    }

    public static class MinMaxPinLength {
        public int minPinLength;
        public int maxPinLength;
    }

    /**
     * Null and non-positive template lengths are ignored. A duress PIN's length can widen either
     * bound, so a duress PIN always fits the range.
     */
    @NonNull
    public static MinMaxPinLength determineMinMaxPinLength(@NonNull List<CredTemplate> credTemplates) {
        Integer minPinLength = null;
        Integer maxPinLength = null;

        for (CredTemplate t : credTemplates) {
            CardPinTemplate cardPinTemplate = t.getCardPinTemplate();
            if (cardPinTemplate == null) {
                continue;
            }

            if (cardPinTemplate.getMaxPinLength() != null
                    && cardPinTemplate.getMaxPinLength() > 0
                    && (maxPinLength == null || cardPinTemplate.getMaxPinLength() > maxPinLength)) {
                maxPinLength = cardPinTemplate.getMaxPinLength();
            }

            if (cardPinTemplate.getMinPinLength() != null
                    && cardPinTemplate.getMinPinLength() > 0
                    && (minPinLength == null || cardPinTemplate.getMinPinLength() < minPinLength)) {
                minPinLength = cardPinTemplate.getMinPinLength();
            }

            // Example: template min 4, max 6 and duress PIN "1234567" give min 4, max 7.
            if (!NullSafe.isNullOrBlank(cardPinTemplate.getDuressPin())) {
                int duressPinLength = cardPinTemplate.getDuressPin().length();

                if (maxPinLength == null || duressPinLength > maxPinLength) {
                    maxPinLength = duressPinLength;
                }

                if (minPinLength == null || duressPinLength < minPinLength) {
                    minPinLength = duressPinLength;
                }
            }
        }

        // Defaults in case nothing is found:
        if (minPinLength == null) {
            // With no usable lengths at all, both bounds fall back to 4, so exactly four keys are
            // expected.
            minPinLength = 4;
        }

        if (maxPinLength == null) {
            maxPinLength = 4;
        }

        // This can happen only when a template's min is above every max found, e.g. min 8 and max
        // 6 with no duress PIN. The method then throws rather than return an empty range.
        if (minPinLength > maxPinLength) {
            throw new RuntimeException("minPinLength > maxPinLength");
        }

        MinMaxPinLength result = new MinMaxPinLength();
        result.minPinLength = minPinLength;
        result.maxPinLength = maxPinLength;
        return result;
    }

    void determineRequirePinTerminator(@NonNull Session session, @NonNull Door door) {
        DoorConfig doorConfig = door.getDoorConfig();
        // A missing DoorConfig and an unset flag are treated the same and both give false.
        requirePinTerminator = doorConfig == null ? null : doorConfig.getRequirePinTerminator();

        if (requirePinTerminator == null) {
            // Default when the door config does not set it
            requirePinTerminator = false;
        }
    }

    protected static void checkDoor(
        @NonNull Door door, @CheckForNull DateTime dateTime, @CheckForNull EvtModifiers evtModifiers,
        @NonNull List<AccessDeniedReason> accessDeniedReasons) {
        // getEnabled() is unboxed here, so a null value throws instead of denying access. This
        // check only adds a reason; the caller decides what to do with it.
        if (!door.getEnabled()) {
            accessDeniedReasons.add(AccessDeniedReason.DOOR_DISABLED);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Derived Door Access Restrictions
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Get the derived door access restrictions, using the current time for the effective expires.
     *
     * @param cred the cred.
     * @param door the door.
     * @param result the restrictions to be filled.
     *
     * @return the result of the full computation.
     */
    public static boolean computeDerivedDoorAccessRestrictions(@NonNull Cred cred,
        @NonNull Door door,
        @NonNull DerivedDoorAccessRestrictions result) {
        // The current time is read once, so every expiry in one computation uses the same instant.
        DateTime dateTimeForEffectiveExpires = new DateTime();

        List<AccessDeniedReason> accessDeniedReasons = new ArrayList<>();
        return computeDerivedDoorAccessRestrictions(cred, door, result, dateTimeForEffectiveExpires,
            DerivedDoorAccessRestrictions.EffectiveExpiresApplication.EXPIRES_ONLY, accessDeniedReasons);
    }

    /**
     * Get the derived door access restrictions for the given effective expires time.
     *
     * @param cred the cred.
     * @param door the door.
     * @param result the restrictions to be filled.
     * @param dateTimeForEffectiveExpires the time used for the effective expires; may be null.
     * @param effectiveExpiresApplication how the effective expires is applied.
     *
     * @return the result of the full computation.
     */
    public static boolean computeDerivedDoorAccessRestrictions(@NonNull Cred cred,
        @NonNull Door door,
        @NonNull DerivedDoorAccessRestrictions result,
        @CheckForNull DateTime dateTimeForEffectiveExpires,
        @NonNull DerivedDoorAccessRestrictions.EffectiveExpiresApplication effectiveExpiresApplication) {
        // The denied reasons collected here are discarded; only the boolean result and the filled
        // result object reach the caller.
        List<AccessDeniedReason> accessDeniedReasons = new ArrayList<>();
        return computeDerivedDoorAccessRestrictions(cred, door, result, dateTimeForEffectiveExpires,
            effectiveExpiresApplication, accessDeniedReasons);
    }

}
