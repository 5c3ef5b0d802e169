/*
 * Adjusts PINs as part of Hibernate's update handling whenever a CredTemplate that sets a minimum
 * or maximum PIN length is saved or updated, then lets the default listener carry on. For each
 * Cred of the template, it handles a PIN longer than the maximum by regenerating it (GROUP_CODE
 * and EMERGENCY_CODE Creds) or clearing it (all other Creds), and pads a PIN shorter than the
 * minimum with leading zeros. For a template tagged "CARD_PIN", it queries CredHolders whose PIN
 * length is out of range and applies the same clear-or-pad rules to their PIN and explicit duress
 * PIN. Changed objects have their lazy associations touched through the two static helpers before
 * the save goes on.
 */
package z9.db;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.hibernate.event.internal.DefaultUpdateEventListener;
import org.hibernate.event.spi.SaveOrUpdateEvent;
import org.hibernate.type.StandardBasicTypes;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.Cred;
import z9.om.cred.CredLifecycle;
import z9.om.cred.CredTemplate;
import z9.om.cred.DuressPinAlgorithm;
import z9.om.credholder.CredHolder;
import z9.util.NullSafe;
import z9.validation.CredPinStrengthValidator;
import z9.xml.CredHolderRef;
import z9.xml.CredRef;
import z9.xml.CredTemplateRef;

@NoObfuscate
public class UpdateEventListener extends DefaultUpdateEventListener {
    private static final Logger logger = LogManager.getLogger(UpdateEventListener.class);

    /**
     * True to cascade the update of the CredTemplate PIN length parameters to
     * the PIN of all the associated Creds and CredHolders.
     */
    public static final boolean CASCADE_UPDATE_CRED_TEMPLATE_PIN_LENGTH_TO_CRED = true;

    /**
     * Runs before the superclass save or update, so every PIN change made here is already on the
     * entity when the default handling takes over.
     */
    @Override
    protected Serializable performSaveOrUpdate(SaveOrUpdateEvent event) {
        // The guard keeps the string concatenation from running when trace logging is off.
        if (logger.isTraceEnabled()) {
            logger.trace("performSaveOrUpdate: entityName=" + event.getEntityName() + " object=" + event.getObject());
        }

        // Applied to every entity, before the CredTemplate check.
        DbFacade.setAutoProperties(event.getObject());

        // Cascading CredTemplate min/max PIN length update
        //
        if (CASCADE_UPDATE_CRED_TEMPLATE_PIN_LENGTH_TO_CRED && event.getObject() instanceof CredTemplate) {

            CredTemplate credTemplate = (CredTemplate)event.getObject();
            // The cascade runs only if at least one of the two length bounds is set, so a template
            // with no PIN template, or one with neither bound, passes straight through.
            if (credTemplate.getCardPinTemplate() != null &&
                    (credTemplate.getCardPinTemplate().getMinPinLength() != null ||
                    credTemplate.getCardPinTemplate().getMaxPinLength() != null)) {

                Integer minPinLength = credTemplate.getCardPinTemplate().getMinPinLength();
                Integer maxPinLength = credTemplate.getCardPinTemplate().getMaxPinLength();

                logger.info(new CredTemplateRef(credTemplate) +
                        ": minPinLength=" + minPinLength + " maxPinLength=" + maxPinLength);

                if (maxPinLength != null && minPinLength != null && minPinLength > maxPinLength) {
                    logger.warn("minPinLength > maxPinLength: " + minPinLength + " > " + maxPinLength);
                }

                // When both bounds are set, the minimum is forced to equal the maximum, so the PIN
                // length becomes fixed. For example, min 4 and max 6 become min 6, and "1234" is
                // later padded to "001234". The warning at the previous check is still logged
                // first.
                if (maxPinLength != null && minPinLength != null && minPinLength.intValue() != maxPinLength.intValue()) {
                    logger.warn("minPinLength != maxPinLength: " + minPinLength + " != " + maxPinLength + ", treating minPinLength as " + maxPinLength);
                    minPinLength = maxPinLength;
                }

                // Cache pins we generate for GROUP_CODE and EMERGENCY_CODE Creds, to avoid
                // duplicate pins
                //
                Set<String> generatedPins = new HashSet<>();

                // Update the Cred pin
                //
                for (Cred cred : credTemplate.getCreds()) {
                    // Creds with no card PIN or a blank PIN are skipped.
                    if (cred.getCardPin() != null && !NullSafe.isNullOrBlank(cred.getCardPin().getPin())) {
                        String pin = cred.getCardPin().getPin();

                        // The maximum is checked first and the minimum only in the else branch, so
                        // a PIN is never both shortened and padded.
                        if (maxPinLength != null && pin.length() > maxPinLength) {
                            int pinLength = maxPinLength;
                            if (cred.getLifecycle() == CredLifecycle.GROUP_CODE || cred.getLifecycle() == CredLifecycle.EMERGENCY_CODE) {
                                logger.info("performSaveOrUpdate: cascading update of " + new CredTemplateRef(credTemplate) +
                                        " to regenerate PIN of length " + pin.length() + " to length " + pinLength +
                                        " for " + new CredRef(cred) + " with CredLifecycle " + cred.getLifecycle());
                                boolean generated = false;
                                // Tries up to 1000 random PINs of the maximum length. The first
                                // one that passes the complexity check and was not already
                                // generated in this call is kept. Uniqueness is checked only
                                // against the generatedPins set for this template update.
                                for (int i = 0; i < 1000; i++) {
                                    pin = DbFacade.generateRandomPin(pinLength);
                                    if (CredPinStrengthValidator.isComplexPin(pin) && !generatedPins.contains(pin)) {
                                        generated = true;
                                        generatedPins.add(pin);
                                        cred.getCardPin().setPin(pin);
                                        break;
                                    }
                                }
                                // If all attempts fail, the PIN is cleared, the same result a Cred
                                // with any other lifecycle gets.
                                if (!generated) {
                                    logger.warn("performSaveOrUpdate: unable to generate unique PIN of length " + pinLength +
                                            " within 1000 attempts for " + new CredRef(cred) +
                                            " with CredLifecycle " + cred.getLifecycle() + ", clearing instead");
                                    cred.getCardPin().setPin(null);
                                }
                            } else {
                                logger.info("performSaveOrUpdate: cascading update of " + new CredTemplateRef(credTemplate) +
                                        " to clear PIN of length " + pin.length() + " because it is greater than length " +
                                        maxPinLength + " for " + new CredRef(cred));
                                cred.getCardPin().setPin(null);
                            }
                            // Called only for Creds whose PIN was regenerated or cleared in this
                            // branch.
                            fullyLoadCred(cred);
                        } else if (minPinLength != null && pin.length() < minPinLength) {
                            logger.info("performSaveOrUpdate: cascading update of " + new CredTemplateRef(credTemplate) +
                                    " to lengthen PIN by prepending zeros, from length " + pin.length() + " to length " + minPinLength +
                                    " for " + new CredRef(cred));
                            // Pads with leading zeros until the minimum is reached. For example,
                            // "42" with minimum 4 becomes "0042".
                            while (pin.length() < minPinLength) {
                                pin = "0" + pin;
                            }
                            cred.getCardPin().setPin(pin);
                            fullyLoadCred(cred);
                        }
                    }
                }

                // Update the CredHolder pin for special tagged CredTemplates
                //
                if (NullSafe.equals(credTemplate.getTag(), "CARD_PIN")) {
                    logger.info("performSaveOrUpdate: CredTemplate has tag " + credTemplate.getTag());
                    // The SQL length function is chosen from the session's dialect, and Hibernate
                    // replaces {alias} with the CredHolder table alias.
                    String lengthFunction = DbFacade.lengthFunction(DbFacade.getDialect(event.getSession()));
                    Criteria c = event.getSession().createCriteria(CredHolder.class);
                    c.add(Restrictions.sqlRestriction(lengthFunction + "({alias}.pin) > 0"));

                    // Construct optional minPinLengthRestriction
                    //
                    Criterion minPinLengthRestriction = null;
                    if (minPinLength != null) {
                        // The bound is passed as an INTEGER bind parameter, not concatenated into
                        // the SQL.
                        minPinLengthRestriction = Restrictions.sqlRestriction(lengthFunction + "({alias}.pin) < ?", minPinLength, StandardBasicTypes.INTEGER);
                    }

                    // Construct optional maxPinLengthRestriction
                    //
                    Criterion maxPinLengthRestriction = null;
                    if (maxPinLength != null) {
                        maxPinLengthRestriction = Restrictions.sqlRestriction(lengthFunction + "({alias}.pin) > ?", maxPinLength, StandardBasicTypes.INTEGER);
                    }

                    // When both bounds exist, a row matches if its PIN is too short or too long.
                    // Because of the block guard, at least one restriction is always present.
                    if (minPinLengthRestriction != null && maxPinLengthRestriction != null) {
                        c.add(Restrictions.or(minPinLengthRestriction, maxPinLengthRestriction));
                    } else if (minPinLengthRestriction != null) {
                        c.add(minPinLengthRestriction);
                    } else if (maxPinLengthRestriction != null) {
                        c.add(maxPinLengthRestriction);
                    }

                    // Only CredHolders whose stored PIN length is non-zero and out of range are
                    // returned. A CredHolder whose main PIN is in range is therefore never
                    // reached, even if its duress PIN is out of range.
                    for (Object obj : c.list()) {
                        CredHolder credHolder = (CredHolder) obj;
                        // The Java length checks repeat the SQL filter, so a PIN is cleared or
                        // padded only when its Java string length is also out of range.
                        if (!NullSafe.isNullOrBlank(credHolder.getPin())) {
                            logger.info("Processing " + new CredHolderRef(credHolder));
                            String pin = credHolder.getPin();
                            if (maxPinLength != null && pin.length() > maxPinLength) {
                                logger.info("performSaveOrUpdate: cascading update of " + new CredTemplateRef(credTemplate) +
                                        " to clear PIN of length " + pin.length() + " because it is greater than length " +
                                        maxPinLength + " for " + new CredHolderRef(credHolder));
                                credHolder.setPin(null);
                            } else if (minPinLength != null && pin.length() < minPinLength) {
                                logger.info("performSaveOrUpdate: cascading update of " + new CredTemplateRef(credTemplate) +
                                        " to lengthen PIN by prepending zeros, from length " + pin.length() + " to length " + minPinLength +
                                        " for " + new CredHolderRef(credHolder));
                                while (pin.length() < minPinLength) {
                                    pin = "0" + pin;
                                }
                                credHolder.setPin(pin);
                            }
                            // Loads the holder's Creds for every processed CredHolder with a
                            // non-blank PIN, whether or not the PIN changed.
                            fullyLoadCredHolder(credHolder);
                        }

                        // Only duress PINs with the EXPLICIT algorithm and a non-blank value are
                        // adjusted.
                        if (credHolder.getDuressPinAlgorithm() == DuressPinAlgorithm.EXPLICIT &&
                                !NullSafe.isNullOrBlank(credHolder.getDuressPin())) {
                            logger.info("Processing (duress) " + new CredHolderRef(credHolder));
                            String pin = credHolder.getDuressPin();
                            if (maxPinLength != null && pin.length() > maxPinLength) {
                                logger.info("performSaveOrUpdate: cascading update of " + new CredTemplateRef(credTemplate) +
                                        " to clear (duress) PIN of length " + pin.length() + " because it is greater than length " +
                                        maxPinLength + " for " + new CredHolderRef(credHolder));
                                credHolder.setDuressPin(null);
                                // The algorithm is cleared together with the duress PIN, so no
                                // CredHolder is left marked EXPLICIT without a duress PIN.
                                credHolder.setDuressPinAlgorithm(null);
                            } else if (minPinLength != null && pin.length() < minPinLength) {
                                logger.info("performSaveOrUpdate: cascading update of " + new CredTemplateRef(credTemplate) +
                                        " to lengthen (duress) PIN by prepending zeros, from length " + pin.length() + " to length " + minPinLength +
                                        " for " + new CredHolderRef(credHolder));
                                while (pin.length() < minPinLength) {
                                    pin = "0" + pin;
                                }
                                credHolder.setDuressPin(pin);
                            }
                            fullyLoadCredHolder(credHolder);
                        }
                    }
                }
            }
        }

        // The default update handling then runs for every entity, whether or not a cascade took
        // place.
        return super.performSaveOrUpdate(event);
    }

    /**
     * Applies fullyLoadCred to each Cred of the CredHolder, so the Creds' lazy associations are
     * initialized along with the holder.
     */
    static void fullyLoadCredHolder(CredHolder credHolder) {
        for (Cred cred : credHolder.getCreds()) {
            fullyLoadCred(cred);
        }
    }

    /**
     * Touches the lazily loaded associations of the Cred so they are initialized
     */
    static void fullyLoadCred(Cred cred) {
        // The getters are called only for their side effect of loading lazy associations. Their
        // return values are discarded.
        cred.getPrivBindings();
        // Each nested restriction is checked for null before it is used, so a Cred without escort
        // restrictions touches only its priv bindings.
        if (cred.getEscortByRestriction() != null) {
            if (cred.getEscortByRestriction().getSpecificCredRestriction() != null) {
                cred.getEscortByRestriction().getSpecificCredRestriction().getCreds();
            }
            if (cred.getEscortByRestriction().getPrivTypeRestriction() != null) {
                cred.getEscortByRestriction().getPrivTypeRestriction().getPrivTypes();
            }
        }
    }
}
