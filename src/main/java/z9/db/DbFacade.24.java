package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;
import z9.drivers.access.RestrictionEvaluator;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.DbMetadata;
import z9.om.KeyValuePair;
import z9.om.Named;
import z9.om.ObjPropertyAuto;
import z9.om.cred.Cred;
import z9.om.cred.CredLifecycle;
import z9.om.cred.CredLifecycleExclusions;
import z9.om.cred.DuressPinAlgorithm;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.PrivBinding;
import z9.om.cred.priv.PrivExclusion;
import z9.om.cred.priv.PrivType;
import z9.om.cred.priv.Role;
import z9.om.credholder.CredHolder;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.types.Door;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DbFacade {

    private static final Logger staticLogger = LogManager.getLogger(DbFacade.class);

    /**
     * Records addKey=addValue in the map, and also updates the first key-value pair in dbMetadata
     * with the same key, or appends a new one. The map is written even when the value is already
     * set. Returns true when dbMetadata changed, and false only if the same value was already
     * stored.
     */
    public static boolean addToOrUpdateDbMetadata(String addKey, String addValue, Map<String, String> dbMetadataKeyValuePairsAsMap, DbMetadata dbMetadata, String logPrefix) {
        String addValueLog = addValue;
        // Values of keys containing "password" in any case are masked in the logs. The stored
        // value is not changed.
        if (addKey.toLowerCase().contains("password")) {
            addValueLog = "********";
        }
        dbMetadataKeyValuePairsAsMap.put(addKey, addValue);
        boolean alreadySet = false;
        boolean foundAndUpdated = false;
        for (KeyValuePair kvp : dbMetadata.getKeyValuePairs()) {
            if (NullSafe.equals(kvp.getKeyStr(), addKey)) {
                if (NullSafe.equals(kvp.getValueStr(), addValue)) {
                    if (staticLogger.isDebugEnabled()) {
                        staticLogger.debug(logPrefix + "Already set: " + addKey + "=" + addValueLog);
                    }
                    alreadySet = true;
                }
                else {
                    String kvpValueStrLog = kvp.getValueStr();
                    if (addKey.toLowerCase().contains("password")) {
                        kvpValueStrLog = "********";
                    }
                    staticLogger.info(logPrefix + "Updating: " + kvp.getKeyStr() + ": " + kvpValueStrLog + "->" + addValueLog);
                    kvp.setValueStr(addValue);
                    foundAndUpdated = true;
                }
                // Only the first pair with a matching key is examined. Any later duplicate keys
                // stay as they are.
                break;
            }
        }
        if (!alreadySet && !foundAndUpdated) {
            staticLogger.info(logPrefix + "Adding: " + addKey + "=" + addValueLog);
            KeyValuePair kvp = new KeyValuePair();
            kvp.setKeyStr(addKey);
            kvp.setValueStr(addValue);
            dbMetadata.getKeyValuePairs().add(kvp);
        }
        return !alreadySet;
    }

    /**
     * Adds an OR of matches for each space-separated term of q to the criteria. If q is empty or the class has no
     * searchable properties, the criteria is made to return nothing.
     */
    @NonNull
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Criteria searchCriteria(@NonNull Criteria criteria, @NonNull Class clazz, @NonNull String q) {
        if (q == null || q.trim().isEmpty()) {
            staticLogger.warn("searchCriteria: empty query");
            return returnNothingCriteria(criteria);
        }
        List<Criterion> expressions = new ArrayList<>();
        // Splitting on single spaces leaves empty tokens when spaces repeat. Those are skipped
        // below, so "a  b" searches only for "a" and "b".
        String[] split = q.split(" ");
        for (String s : split) {
            if (s != null) {
                s = s.trim();
                if (!s.isEmpty()) {
                    // Every term adds its own alternatives, and all of them are ORed together. So
                    // a row matches if any single term matches any single property, not all terms.
                    if (Named.class.isAssignableFrom(clazz)) {
                        expressions.add(Restrictions.ilike("name", s, MatchMode.ANYWHERE));
                    }
                    if (Cred.class.isAssignableFrom(clazz)) {
                        expressions.add(Restrictions.ilike(ObjPropertyAuto.Cred.first.propertyName, s, MatchMode.ANYWHERE));
                        expressions.add(Restrictions.ilike(ObjPropertyAuto.Cred.last.propertyName, s, MatchMode.ANYWHERE));
                        // The idNum and username matches are exact, while the first and last name
                        // matches ignore case and match anywhere.
                        expressions.add(Restrictions.eq(ObjPropertyAuto.Cred.idNum.propertyName, s));
                        expressions.add(Restrictions.eq(ObjPropertyAuto.Cred.userWithEncryptedPass.propertyName + "."
                                + ObjPropertyAuto.UserWithEncryptedPass.username.propertyName, s));
                        BigInteger credNum = null;
                        try {
                            // Only terms that parse as integers, e.g. "00123" giving 123, also
                            // match the card number. Leading zeros are therefore lost for that
                            // comparison.
                            credNum = new BigInteger(s);
                        }
                        catch (NumberFormatException e) {
                            // ignore
                        }
                        if (credNum != null) {
                            expressions.add(Restrictions.eq(ObjPropertyAuto.Cred.cardPin.propertyName + "."
                                    + ObjPropertyAuto.CardPin.credNum.propertyName, credNum));
                        }
                    }
                }
            }
        }
        // This is reached only when the class is neither Named nor Cred, because the query was
        // already known to have a non-blank term.
        if (expressions.isEmpty()) {
            staticLogger.warn("searchCriteria: class does not contain any searchable properties: " + clazz.getName());
            return returnNothingCriteria(criteria);
        }
        else if (expressions.size() == 1) {
            criteria.add(expressions.get(0));
        }
        else {
            // The ORs are built left-nested as or(or(a,b),c). The size-1 branch avoids wrapping a
            // single criterion.
            Criterion c = expressions.get(0);
            for (int i = 1; i < expressions.size(); i++) {
                c = Restrictions.or(c, expressions.get(i));
            }
            criteria.add(c);
        }
        return criteria;
    }

    @NonNull
    static Set<PrivBinding> filterPrivBindingsByCredLifecycle(@NonNull Set<PrivBinding> privBindings, @CheckForNull CredLifecycle credLifecycle) {
        Set<PrivBinding> result = new HashSet<>();
        for (PrivBinding pb : privBindings) {
            if (pb.getPriv() != null && pb.getPriv().getPrivType() == PrivType.DOOR) {
                DoorAccessPriv doorAccessPriv = ObjectModel.proxySafeCast(pb.getPriv(), DoorAccessPriv.class);
                CredLifecycleExclusions credLifecycleExclusions = doorAccessPriv.getCredLifecycleExclusions();
                if (credLifecycleExclusions != null
                        && !credLifecycleExclusions.isEmpty()
                        && !RestrictionEvaluator.passCredLifecycleRestriction(credLifecycleExclusions.toCredLifecycleRestriction(), credLifecycle)) {
                    continue;
                }
            }
            else if (pb.getDevAsDoorAccessPriv() != null && pb.getDevAsDoorAccessPriv().getDevType() == DevType.DOOR) {
                Door door = ObjectModel.proxySafeCast(pb.getDevAsDoorAccessPriv(), Door.class);
                // This assumes a door device always has a door config, because getDoorConfig is
                // not null-checked.
                CredLifecycleExclusions credLifecycleExclusions = door.getDoorConfig().getCredLifecycleExclusions();
                if (credLifecycleExclusions != null
                        && !credLifecycleExclusions.isEmpty()
                        && !RestrictionEvaluator.passCredLifecycleRestriction(credLifecycleExclusions.toCredLifecycleRestriction(), credLifecycle)) {
                    continue;
                }
            }
            result.add(pb);
        }
        return result;
    }

    /**
     * Bindings of the cred and its cred holder, with roles expanded, filtered by the cred's lifecycle.
     */
    @NonNull
    public static Set<PrivBinding> getPrivBindings(@NonNull Cred cred) {
        Set<PrivBinding> result = new HashSet<>();
        result.addAll(cred.getPrivBindings());
        CredHolder credHolder = cred.getCredHolder();
        if (credHolder != null) {
            result.addAll(credHolder.getPrivBindings());
        }

        Set<Role> roles = new HashSet<>();
        Set<PrivBinding> toRemove = new HashSet<>();
        // Role bindings are collected first and removed after the loop, because result cannot be
        // changed while it is being iterated. Roles are expanded only one level, so a role inside
        // a role's bindings stays in the result.
        for (PrivBinding b : result) {
            if (b.getPriv() != null && b.getPriv().getPrivType() == PrivType.ROLE) {
                Role role = ObjectModel.proxySafeCast(b.getPriv(), Role.class);
                roles.add(role);
                toRemove.add(b);
            }
        }
        for (Role role : roles) {
            result.addAll(role.getPrivBindings());
        }
        // Removing after addAll also drops any role binding that is equal to one added from a
        // role.
        result.removeAll(toRemove);
        return filterPrivBindingsByCredLifecycle(result, cred.getLifecycle());
    }

    @NonNull
    public static Set<PrivExclusion> getPrivExclusions(@NonNull Cred cred) {
        Set<PrivExclusion> result = new HashSet<>();
        result.addAll(cred.getPrivExclusions());
        CredHolder ch = cred.getCredHolder();
        if (ch != null) {
            result.addAll(ch.getPrivExclusions());
        }

        Set<PrivBinding> privBindings = new HashSet<>();
        privBindings.addAll(cred.getPrivBindings());
        if (ch != null) {
            privBindings.addAll(ch.getPrivBindings());
        }

        // Exclusions come from directly bound roles only, and lifecycle filtering is not applied
        // here, unlike getPrivBindings.
        for (PrivBinding b : privBindings) {
            if (b.getPriv() != null && b.getPriv().getPrivType() == PrivType.ROLE) {
                Role role = ObjectModel.proxySafeCast(b.getPriv(), Role.class);
                result.addAll(role.getPrivExclusions());
            }
        }
        return result;
    }


    /**
     * The card PIN setting wins over the cred holder's. Null means neither one has set it.
     */
    public static Boolean getPinUnique(@NonNull Cred cred) {
        if (cred.getCardPin() != null && cred.getCardPin().getPinUnique() != null) {
            return cred.getCardPin().getPinUnique();
        }
        if (cred.getCredHolder() != null && cred.getCredHolder().getPinUnique() != null) {
            return cred.getCredHolder().getPinUnique();
        }
        return null;
    }

    @CheckForNull
    public static String getPin(@NonNull Cred cred) {
        if (cred.getCardPin() != null
                && !NullSafe.isNullOrBlank(cred.getCardPin().getPin())) {
            return cred.getCardPin().getPin();
        }
        if (cred.getCredHolder() != null
                && !NullSafe.isNullOrBlank(cred.getCredHolder().getPin())) {
            return cred.getCredHolder().getPin();
        }
        return null;
    }

    @CheckForNull
    public static boolean isPinOnCred(@NonNull Cred cred) {
        if (cred.getCardPin() != null
                && !NullSafe.isNullOrBlank(cred.getCardPin().getPin())) {
            return true;
        }
        return false;
    }


    @CheckForNull
    public static DuressPinAlgorithm getDuressPinAlgorithm(@NonNull Cred cred) {
        if (cred.getCredTemplate() != null
                && cred.getCredTemplate().getCardPinTemplate() != null
                && cred.getCredTemplate().getCardPinTemplate().getDuressPinAlgorithm() != null) {
            return cred.getCredTemplate().getCardPinTemplate().getDuressPinAlgorithm();
        }
        if (cred.getCredHolder() != null) {
            if (cred.getCredHolder().getDuressPinAlgorithm() != null) {
                return cred.getCredHolder().getDuressPinAlgorithm();
            }
        }
        return DEFAULT_DURESS_PIN_ALGORITHM;
    }

    @CheckForNull
    public static DuressPinAlgorithm getDuressPinAlgorithm(@NonNull CredHolder credHolder) {
        if (credHolder.getDuressPinAlgorithm() != null) {
            return credHolder.getDuressPinAlgorithm();
        }
        return DEFAULT_DURESS_PIN_ALGORITHM;
    }

    @CheckForNull
    public static String getDuressPinAlgorithmInput(@NonNull Cred cred) {
        if (cred.getCredTemplate() != null
                && cred.getCredTemplate().getCardPinTemplate() != null
                && !NullSafe.isNullOrBlank(cred.getCredTemplate().getCardPinTemplate().getDuressPinAlgorithmInput())) {
            return cred.getCredTemplate().getCardPinTemplate().getDuressPinAlgorithmInput();
        }
        // Once a cred holder exists, its value is returned with blank turned into null, and there
        // is no further fallback.
        if (cred.getCredHolder() != null) {
            return NullSafe.blankToNull(cred.getCredHolder().getDuressPinAlgorithmInput());
        }
        return null;
    }

    @CheckForNull
    public static String getExplicitDuressPin(@NonNull Cred cred) {
        if (cred.getCredTemplate() != null
                && cred.getCredTemplate().getCardPinTemplate() != null
                && !NullSafe.isNullOrBlank(cred.getCredTemplate().getCardPinTemplate().getDuressPin())) {
            return cred.getCredTemplate().getCardPinTemplate().getDuressPin();
        }
        if (cred.getCredHolder() != null) {
            return NullSafe.blankToNull(cred.getCredHolder().getDuressPin());
        }
        return null;
    }

    static final BigInteger DEFAULT_DURESS_PIN_ADD_CONSTANT_INPUT = new BigInteger("1");
    static final boolean DURESS_ADD_CONSTANT_SAME_AS_ADD_TO_LAST_DIGIT = true;

    public static final int MAX_RANDOM_PIN_ATTEMPTS = 1000;

    static final int NUM_PASSWORD_CHAR_TYPES = 4;

    public static final int GENERATED_ACCOUNT_ID_NUMERIC_SUFFIX_MAX = 9999;
    public static final int GENERATED_ACCOUNT_ID_NUMERIC_SUFFIX_DIGITS = 4;

    @CheckForNull
    public static String getDuressPin(@NonNull Cred cred) {
        return getDuressPin(getPin(cred), getDuressPinAlgorithm(cred), getDuressPinAlgorithmInput(cred), getExplicitDuressPin(cred));
    }

    @CheckForNull
    public static String getDuressPin(@NonNull CredHolder credHolder) {
        return getDuressPin(credHolder.getPin(), DbFacade.getDuressPinAlgorithm(credHolder), credHolder.getDuressPinAlgorithmInput(), credHolder.getDuressPin());
    }

    @CheckForNull
    public static String getDuressPin(String pin, DuressPinAlgorithm duressPinAlgorithm, String duressPinAlgorithmInput, String explicitDuressPin) {
        // A null algorithm is handled like EXPLICIT and returns the explicit duress PIN as given.
        // The explicit PIN does not depend on the PIN, so this check must stay ahead of the
        // blank-PIN check.
        if (duressPinAlgorithm == null || duressPinAlgorithm == DuressPinAlgorithm.EXPLICIT) {
            return explicitDuressPin;
        }
        // Derived algorithms need a non-blank PIN. Without this check, charAt(length - 1) would
        // throw on an empty PIN.
        if (NullSafe.isNullOrBlank(pin)) {
            return null;
        }
        if (duressPinAlgorithm == DuressPinAlgorithm.ADD_CONSTANT) {
            BigInteger parsedDuressPinAlgorithmInput = DEFAULT_DURESS_PIN_ADD_CONSTANT_INPUT;
            if (!NullSafe.isNullOrBlank(duressPinAlgorithmInput)) {
                try {
                    parsedDuressPinAlgorithmInput = new BigInteger(duressPinAlgorithmInput);
                }
                catch (NumberFormatException e) {
                    // ignore, parsedDuressPinAlgorithmInput already set to default
                    staticLogger.warn("getDuressPin: unable to parse duressPinAlgorithmInput, using default: " + parsedDuressPinAlgorithmInput);
                }
            }
            else {
                // ignore, parsedDuressPinAlgorithmInput already set to default
                staticLogger.warn("getDuressPin: no duressPinAlgorithmInput, using default: " + parsedDuressPinAlgorithmInput);
            }
            // An input of zero is replaced by 1 here. An input of 10 or 20 is not replaced, yet it
            // still leaves the last digit unchanged, since (d+10)%10 = d.
            if (parsedDuressPinAlgorithmInput.equals(BigInteger.ZERO)) {
                // adding zero would leave the PIN unchanged, so fall back to the default input
                parsedDuressPinAlgorithmInput = DEFAULT_DURESS_PIN_ADD_CONSTANT_INPUT;
                staticLogger.warn("getDuressPin: zero duressPinAlgorithmInput, using default: " + parsedDuressPinAlgorithmInput);
            }
            // ADD_CONSTANT adds the parsed input to the last digit, like ADD_*_TO_LAST_DIGIT below
            char lastDigitChar = pin.charAt(pin.length() - 1);
            // A PIN ending in a non-digit gets no derived duress PIN, rather than a mangled
            // character.
            if (!Character.isDigit(lastDigitChar)) {
                return null;
            }
            int lastDigitInt = lastDigitChar - '0';
            // intValue keeps only the low 32 bits of a huge input, and a negative input can make
            // the remainder negative. With 7 and input 3, (7+3)%10 = 0. With 2 and input -5, the
            // result is -3, which gives a character below '0'.
            int newLastDigitInt = (lastDigitInt + parsedDuressPinAlgorithmInput.intValue()) % 10;
            char newLastDigitChar = (char) ('0' + newLastDigitInt);
            return pin.substring(0, pin.length() - 1) + newLastDigitChar;
        }
        else if (isAddToLastDigitAlgorithm(duressPinAlgorithm)) {
            char lastDigitChar = pin.charAt(pin.length() - 1);
            if (!Character.isDigit(lastDigitChar)) {
                return null;
            }
            int lastDigitInt = lastDigitChar - '0';
            // With ADD_THREE_TO_LAST_DIGIT, the PIN "1238" becomes "1231", since (8+3)%10 = 1.
            // Only the last digit changes; there is no carry into the other digits.
            int newLastDigitInt = (lastDigitInt + addToLastDigit(duressPinAlgorithm)) % 10;
            char newLastDigitChar = (char) ('0' + newLastDigitInt);
            return pin.substring(0, pin.length() - 1) + newLastDigitChar;
        }
        else {
            // Any algorithm that is neither EXPLICIT, ADD_CONSTANT nor ADD_*_TO_LAST_DIGIT yields
            // no duress PIN.
            return null;
        }
    }

    static boolean isAddToLastDigitAlgorithm(@NonNull DuressPinAlgorithm duressPinAlgorithm) {
        switch (duressPinAlgorithm) {
            case ADD_ONE_TO_LAST_DIGIT:
            case ADD_TWO_TO_LAST_DIGIT:
            case ADD_THREE_TO_LAST_DIGIT:
            case ADD_FOUR_TO_LAST_DIGIT:
            case ADD_FIVE_TO_LAST_DIGIT:
            case ADD_SIX_TO_LAST_DIGIT:
            case ADD_SEVEN_TO_LAST_DIGIT:
            case ADD_EIGHT_TO_LAST_DIGIT:
            case ADD_NINE_TO_LAST_DIGIT:
                return true;
            default:
                return false;
        }
    }

    /**
     * This must agree with isAddToLastDigitAlgorithm. A constant added there but not here would
     * return 0 and leave the PIN unchanged.
     */
    static int addToLastDigit(@NonNull DuressPinAlgorithm duressPinAlgorithm) {
        switch (duressPinAlgorithm) {
            case ADD_ONE_TO_LAST_DIGIT:
                return 1;
            case ADD_TWO_TO_LAST_DIGIT:
                return 2;
            case ADD_THREE_TO_LAST_DIGIT:
                return 3;
            case ADD_FOUR_TO_LAST_DIGIT:
                return 4;
            case ADD_FIVE_TO_LAST_DIGIT:
                return 5;
            case ADD_SIX_TO_LAST_DIGIT:
                return 6;
            case ADD_SEVEN_TO_LAST_DIGIT:
                return 7;
            case ADD_EIGHT_TO_LAST_DIGIT:
                return 8;
            case ADD_NINE_TO_LAST_DIGIT:
                return 9;
            default:
                return 0;
        }
    }



    public static String getLanguage(@NonNull Cred cred) {
        if (!NullSafe.isNullOrBlank(cred.getLanguage())) {
            return cred.getLanguage();
        }
        if (cred.getCredHolder() != null
                && !NullSafe.isNullOrBlank(cred.getCredHolder().getLanguage())) {
            return cred.getCredHolder().getLanguage();
        }
        return null;
    }

    /**
     * Language falls back from the device config to the account chain, and otherwise to the
     * physical parent chain. The physical parent is tried only when there is no account. The
     * device config is assumed to be non-null.
     */
    public static String getLanguage(@NonNull Dev dev) {
        if (!NullSafe.isNullOrBlank(dev.getDevConfig().getLanguage())) {
            return dev.getDevConfig().getLanguage();
        }
        if (dev.getAccount() != null) {
            return getLanguage(dev.getAccount());
        }
        if (dev.getPhysicalParent() != null) {
            return getLanguage(dev.getPhysicalParent());
        }
        return null;
    }

    public static String getLanguage(@NonNull Account account) {
        if (!NullSafe.isNullOrBlank(account.getLanguage())) {
            return account.getLanguage();
        }
        // Walks up the account parents recursively until it finds a non-blank language. A cycle in
        // the parents would never end.
        if (account.getParent() != null) {
            return getLanguage(account.getParent());
        }
        return null;
    }

}
