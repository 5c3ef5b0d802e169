package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.logging.log4j.Logger;
import z9.obfuscation.Obfuscate;
import z9.om.audit.Audit;
import z9.om.cred.Cred;
import z9.om.cred.CredLabelRestriction;
import z9.om.cred.CredLifecycle;
import z9.om.cred.CredLifecycleRestriction;
import z9.om.cred.CredPresentation;
import z9.om.cred.CredPresentationRestriction;
import z9.om.cred.CredType;
import z9.om.cred.CredTypeRestriction;
import z9.om.cred.PrivTypes;
import z9.om.cred.priv.PrivType;
import z9.om.cred.priv.PrivTypeRestriction;
import z9.om.credholder.CredHolder;
import z9.om.evt.EvtCategory;
import z9.om.evt.EvtCategoryRestriction;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCodeAndSubCode;
import z9.om.evt.EvtCodeAndSubCodeRestriction;
import z9.om.evt.EvtCodeRestriction;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtEvtGroupRef;
import z9.om.evt.EvtGroup;
import z9.om.evt.EvtGroupRestriction;
import z9.om.evt.EvtOrIncidentEvtRef;
import z9.om.evt.EvtSeverity;
import z9.om.evt.EvtSeverityRestriction;
import z9.om.evt.EvtSubCode;
import z9.om.evt.EvtSubCodeRestriction;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public final class RestrictionEvaluator {

    private final static Logger logger = UnobfuscatedLoggerFactory.getLogger(
            RestrictionEvaluator.class, "z9.drivers.access",
            "RestrictionEvaluator");

    /**
     * Determine if an object's event code would be allowed by a EvtCodeRestriction
     */
    public static boolean passEvtCodeRestriction(@CheckForNull EvtCodeRestriction restriction, EvtCode value) {

        //if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        //if don't allow anything, nothing passes
        if (restriction.isNone()) {
            return false;
        }

        //if it isn't restricted, anything goes
        Set<EvtCode> restrictionList = restriction.getEvtCodes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        boolean match = false;

        //see if any of our own values match the restriction
        for (EvtCode inList : restrictionList) {
            // Matching is by reference identity, not equals(). Only the same instance as a list
            // entry counts as a match.
            if (inList == value) {
                match = true;
                break;
            }
        }

        // The guard avoids building the formatted string when trace logging is off. This matters
        // because these checks run once for every evaluated object.
        if (logger.isTraceEnabled()) {
            logger.trace(String.format("passEvtCodeRestriction=%b for %s %s", match, EvtCode.class.getSimpleName(), value));
        }

        //invert if appropriate
        return match != restriction.getInvert();
    }

    /**
     * Determine if an object's event sub code would be allowed by a EvtSubCodeRestriction
     */
    public static boolean passEvtSubCodeRestriction(@CheckForNull EvtSubCodeRestriction restriction, EvtSubCode value) {

        //if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        //if don't allow anything, nothing passes
        if (restriction.isNone()) {
            return false;
        }

        //if it isn't restricted, anything goes
        Set<EvtSubCode> restrictionList = restriction.getEvtSubCodes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        boolean match = false;

        //see if any of our own values match the restriction
        for (EvtSubCode inList : restrictionList) {
            if (inList == value) {
                match = true;
                break;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("passEvtSubCodeRestriction=%b for %s %s", match, EvtSubCode.class.getSimpleName(), value));
        }

        //invert if appropriate
        return match != restriction.getInvert();
    }

    /**
     * Determine if an object's event + subcode would be allowed by a EvtCodeAndSubCodeRestriction
     */
    public static boolean passEvtCodeAndSubCodeRestriction(@CheckForNull EvtCodeAndSubCodeRestriction restriction, EvtCodeAndSubCode value) {

        //if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        //if don't allow anything, nothing passes
        if (restriction.isNone()) {
            return false;
        }

        //if it isn't restricted, anything goes
        Set<EvtCodeAndSubCode> restrictionList = restriction.getEvtCodeAndSubCodes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        boolean match = false;

        //see if any of our own values match the restriction
        for (EvtCodeAndSubCode inList : restrictionList) {
            if (inList == value) {
                match = true;
                break;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("passEvtCodeAndSubCodeRestriction=%b for %s %s", match, EvtCodeAndSubCode.class.getSimpleName(), value));
        }

        //invert if appropriate
        return match != restriction.getInvert();
    }

    /**
     * Determine if an object's event category would be allowed by a EvtCategoryRestriction
     */
    public static boolean passEvtCategoryRestriction(@CheckForNull EvtCategoryRestriction restriction, EvtCategory value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        //if don't allow anything, nothing passes
        if (restriction.isNone()) {
            return false;
        }

        // if it isn't restricted, anything goes
        Set<EvtCategory> restrictionList = restriction.getEvtCategories();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        boolean match = false;

        // see if any of our own values match the restriction
        for (EvtCategory inList : restrictionList) {
            if (inList == value) {
                match = true;
                break;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("passEvtCategoryRestriction=%b for %s %s", match, EvtCategory.class.getSimpleName(), value));
        }

        //invert if appropriate
        return match != restriction.getInvert();
    }

    /**
     * Determine if a cred presentation would be allowed by a CredPresentationRestriction
     */
    public static boolean passCredPresentationRestriction(@CheckForNull CredPresentationRestriction restriction, CredPresentation value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<CredPresentation> restrictionList = restriction.getCredPresentations();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        boolean match = false;

        // see if any of our own values match the restriction
        for (CredPresentation inList : restrictionList) {
            if (inList == value) {
                match = true;
                break;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("passCredPresentationRestriction=%b for %s %s", match, CredPresentation.class.getSimpleName(), value));
        }

        //invert if appropriate
        return match != restriction.getInvert();
    }

    /**
     * Determine if the priv types allowed on a cred and its template pass the supplied PrivTypeRestriction
     */
    public static boolean passPrivTypeRestriction(@CheckForNull PrivTypeRestriction restriction, @NonNull Cred value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<PrivType> restrictionList = restriction.getPrivTypes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        // Types from the cred and from its template are merged, so a match on either source
        // passes. The HashSet drops a type that appears in both.
        Set<PrivType> privTypesFromCred = new HashSet<PrivType>();

        if (value.getAllowedPrivTypes() != null) {
            privTypesFromCred.addAll(value.getAllowedPrivTypes().getPrivTypes());
        }

        // The template's allowed types are added directly, without a null check on the returned
        // collection.
        if (value.getCredTemplate() != null) {
            privTypesFromCred.addAll(value.getCredTemplate().getAllowedPrivTypes());
        }

        return passPrivTypeRestriction(restriction, privTypesFromCred);
    }

    /**
     * Determine if the priv types allowed on a cred holder pass the supplied PrivTypeRestriction
     */
    public static boolean passPrivTypeRestriction(@CheckForNull PrivTypeRestriction restriction, @NonNull CredHolder value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<PrivType> restrictionList = restriction.getPrivTypes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        Set<PrivType> privTypesFromCred = new HashSet<PrivType>();

        if (value.getAllowedPrivTypes() != null) {
            privTypesFromCred.addAll(value.getAllowedPrivTypes().getPrivTypes());
        }

        return passPrivTypeRestriction(restriction, privTypesFromCred);
    }

    /**
     * Determine if the cred referenced by an event passes the supplied PrivTypeRestriction
     */
    public static boolean passPrivTypeRestriction(@CheckForNull PrivTypeRestriction restriction, @NonNull EvtOrIncidentEvtRef value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<PrivType> restrictionList = restriction.getPrivTypes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        //if there is a cred ref, test that
        if (value.getEvtCredRef() != null) {
            return passPrivTypeRestriction(restriction, value.getEvtCredRef());
        }

        //else return invert.  Invert turns allowing nothing into allowing anything
        return restriction.getInvert();
    }

    /**
     * Determine if the cred referenced by an audit passes the supplied PrivTypeRestriction
     */
    public static boolean passPrivTypeRestriction(@CheckForNull PrivTypeRestriction restriction, @NonNull Audit value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<PrivType> restrictionList = restriction.getPrivTypes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        //if there is a cred ref, test that
        if (value.getEvtCredRef() != null) {
            return passPrivTypeRestriction(restriction, value.getEvtCredRef());
        }

        //else return invert.  Invert turns allowing nothing into allowing anything
        return restriction.getInvert();
    }

    /**
     * Determine if the priv types allowed on a cred ref's template pass the supplied PrivTypeRestriction
     */
    public static boolean passPrivTypeRestriction(@CheckForNull PrivTypeRestriction restriction, @NonNull EvtCredRef value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<PrivType> restrictionList = restriction.getPrivTypes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        Set<PrivType> privTypesFromCred = new HashSet<PrivType>();

        // Only the template ref's priv types are used. A cred ref with no template, or a template
        // with no allowed types, yields an empty set, which fails unless inverted.
        if (value.getCredTemplateRef() != null && value.getCredTemplateRef().getAllowedPrivTypes() != null) {
            privTypesFromCred.addAll(value.getCredTemplateRef().getAllowedPrivTypes().getPrivTypes());
        }

        return passPrivTypeRestriction(restriction, privTypesFromCred);
    }

    /**
     * Determine if any of the given priv types pass the supplied PrivTypeRestriction
     */
    public static boolean passPrivTypeRestriction(@CheckForNull PrivTypeRestriction restriction, @CheckForNull PrivTypes value) {
        // A null PrivTypes is passed on as a null set, which fails unless the restriction is
        // inverted.
        return passPrivTypeRestriction(restriction, (value == null) ? null : value.getPrivTypes());
    }

    /**
     * Determine if any of the given priv types pass the supplied PrivTypeRestriction
     */
    public static boolean passPrivTypeRestriction(@CheckForNull PrivTypeRestriction restriction, @CheckForNull Set<PrivType> value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<PrivType> restrictionList = restriction.getPrivTypes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        // Passes as soon as one priv type passes on its own. With invert set, any single type
        // outside the list is enough to pass. A set holding only listed types falls through and
        // returns the invert flag, which is true. That return is therefore taken only when no
        // element passed.
        if (value != null) {
            for (PrivType t : value) {
                if (passPrivTypeRestriction(restriction, t)) {
                    return true;
                }
            }
        }

        //if by this time it didn't match, use the invert flag
        return restriction.getInvert();
    }

    /**
     * Determine if a single priv type passes the supplied PrivTypeRestriction
     */
    public static boolean passPrivTypeRestriction(@CheckForNull PrivTypeRestriction restriction, PrivType value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<PrivType> restrictionList = restriction.getPrivTypes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        boolean match = false;

        // see if any of our own values match the restriction
        for (PrivType inList : restrictionList) {
            if (inList == value) {
                match = true;
                break;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("passPrivTypeRestriction=%b for %s %s", match, PrivType.class.getSimpleName(), value));
        }

        //invert if appropriate
        return match != restriction.getInvert();
    }

    /**
     * Determine if the lifecycle of a cred passes the supplied CredLifecycleRestriction
     */
    public static boolean passCredLifecycleRestriction(@CheckForNull CredLifecycleRestriction restriction, @NonNull Cred value) {
        // Delegates with the cred's own lifecycle value.
        return passCredLifecycleRestriction(restriction, value.getLifecycle());
    }

    /**
     * Determine if the cred referenced by an event passes the supplied CredLifecycleRestriction
     */
    public static boolean passCredLifecycleRestriction(@CheckForNull CredLifecycleRestriction restriction, @NonNull EvtOrIncidentEvtRef value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<CredLifecycle> restrictionList = restriction.getCredLifecycles();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        //if there is a cred ref, test that
        if (value.getEvtCredRef() != null) {
            return passCredLifecycleRestriction(restriction, value.getEvtCredRef());
        }

        //else return invert.  Invert turns allowing nothing into allowing anything
        return restriction.getInvert();
    }

    /**
     * Determine if the cred referenced by an audit passes the supplied CredLifecycleRestriction
     */
    public static boolean passCredLifecycleRestriction(@CheckForNull CredLifecycleRestriction restriction, @NonNull Audit value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<CredLifecycle> restrictionList = restriction.getCredLifecycles();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        //if there is a cred ref, test that
        if (value.getEvtCredRef() != null) {
            return passCredLifecycleRestriction(restriction, value.getEvtCredRef());
        }

        //else return invert.  Invert turns allowing nothing into allowing anything
        return restriction.getInvert();
    }

    /**
     * Determine if the lifecycle of a cred ref passes the supplied CredLifecycleRestriction
     */
    public static boolean passCredLifecycleRestriction(@CheckForNull CredLifecycleRestriction restriction, @NonNull EvtCredRef value) {
        // Delegates with the cred ref's lifecycle value, whichever overload its type selects.
        return passCredLifecycleRestriction(restriction, value.getLifecycle());
    }

    /**
     * Determine if any of the given lifecycles pass the supplied CredLifecycleRestriction
     */
    public static boolean passCredLifecycleRestriction(@CheckForNull CredLifecycleRestriction restriction, @CheckForNull Set<CredLifecycle> value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<CredLifecycle> restrictionList = restriction.getCredLifecycles();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        // Any one lifecycle passing is enough. A null or empty set returns the invert flag.
        if (value != null) {
            for (CredLifecycle t : value) {
                if (passCredLifecycleRestriction(restriction, t)) {
                    return true;
                }
            }
        }

        //if by this time it didn't match, use the invert flag
        return restriction.getInvert();
    }

    /**
     * Determine if a single lifecycle passes the supplied CredLifecycleRestriction
     */
    public static boolean passCredLifecycleRestriction(@CheckForNull CredLifecycleRestriction restriction, CredLifecycle value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<CredLifecycle> restrictionList = restriction.getCredLifecycles();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        boolean match = false;

        // see if any of our own values match the restriction
        for (CredLifecycle inList : restrictionList) {
            if (inList == value) {
                match = true;
                break;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("passCredLifecycleRestriction=%b for %s %s", match, CredLifecycle.class.getSimpleName(), value));
        }

        //invert if appropriate
        return match != restriction.getInvert();
    }

    /**
     * Determines if a given CredType is passed by the supplied CredTypeRestriction
     */
    public static boolean passCredTypeRestriction(@CheckForNull CredTypeRestriction restriction, @NonNull Cred value) {
        return passCredTypeRestriction(restriction, value.getCredType());
    }

    /**
     * Determines if a given CredType is passed by the supplied CredTypeRestriction
     */
    public static boolean passCredTypeRestriction(@CheckForNull CredTypeRestriction restriction, @NonNull EvtOrIncidentEvtRef value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<CredType> restrictionList = restriction.getCredTypes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        if (value.getEvtCredRef() != null) {
            return passCredTypeRestriction(restriction, value.getEvtCredRef());
        }

        //if there is no cred ref, return invert.  Invert turns allowing nothing into allowing anything
        return NullSafe.equals(restriction.getInvert(), true);
    }

    /**
     * Determines if a given CredType is passed by the supplied CredTypeRestriction
     */
    public static boolean passCredTypeRestriction(@CheckForNull CredTypeRestriction restriction, @NonNull Audit value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<CredType> restrictionList = restriction.getCredTypes();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        if (value.getEvtCredRef() != null) {
            return passCredTypeRestriction(restriction, value.getEvtCredRef());
        }

        //if there is no cred ref, return invert.  Invert turns allowing nothing into allowing anything
        return NullSafe.equals(restriction.getInvert(), true);
    }

    /**
     * Determines if a given CredType is passed by the supplied CredTypeRestriction
     */
    public static boolean passCredTypeRestriction(@CheckForNull CredTypeRestriction restriction, @NonNull EvtCredRef value) {
        // A cred ref without a cred type ref is tested as a null unid. That fails unless the
        // restriction is inverted.
        return passCredTypeRestriction(restriction, (value.getCredTypeRef() == null) ? null : value.getCredTypeRef().getUnid());
    }

    /**
     * Determines if a given CredType is passed by the supplied CredTypeRestriction
     */
    public static boolean passCredTypeRestriction(@CheckForNull CredTypeRestriction restriction, CredType value) {
        // A null cred type is tested the same way as a missing unid.
        return passCredTypeRestriction(restriction, (value == null) ? null : value.getUnid());
    }

    /**
     * Determines if a given CredType is passed by the supplied CredTypeRestriction
     */
    public static boolean passCredTypeRestriction(@CheckForNull CredTypeRestriction restriction, @CheckForNull Integer credTypeUnid) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<CredType> restrictionList = new HashSet<CredType>();

        // copy the cred types from the original restriction set
        restrictionList.addAll(restriction.getCredTypes());
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        // pull out the cred type unids into a list of ints we can parse more easily
        Set<Integer> restrictionUnidList = new HashSet<Integer>(restrictionList.size());

        // Restriction entries without a unid are dropped, so they can never match. A restriction
        // whose every entry lacks a unid behaves as a non-empty list that matches nothing.
        for (CredType t : restrictionList) {
            if (t.getUnid() != null) {
                restrictionUnidList.add(t.getUnid());
            }
        }

        //depending on the combination to this point
        if (credTypeUnid != null) {
            //we have something to test AND a restriction.
            //return true if the list contains this value and false if it does not contain this value
            boolean contains = restrictionUnidList.contains(credTypeUnid);
            // Passes when membership differs from the invert flag, so an unset invert counts as
            // not inverted. With unids {3, 7} and unid 7: contains is true, so it passes unless
            // inverted; with unid 5 it fails unless inverted.
            return contains != NullSafe.equals(restriction.getInvert(), true);
        } else {
            //nothing to test, fails unless inverted because in order to pass an actual cred type must be indicated
            return NullSafe.equals(restriction.getInvert(), true);
        }
    }

    /**
     * Determine if the labels of a cred pass the supplied CredLabelRestriction
     */
    public static boolean passCredLabelRestriction(@CheckForNull CredLabelRestriction restriction, @NonNull Cred value) {
        return passCredLabelRestriction(restriction, value.getLabels());
    }

    /**
     * Determine if any of the given labels pass the supplied CredLabelRestriction (case insensitive)
     */
    public static boolean passCredLabelRestriction(@CheckForNull CredLabelRestriction restriction, @CheckForNull Set<String> value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<String> restrictionList = restriction.getLabels();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        boolean anyMatch = false;

        //check all labels restrictions to see if any match
        if (value != null) {
            for (String label : value) {
                if (label != null) {
                    String labelLower = label.toLowerCase();

                    for (String restrictionLabel : restrictionList) {
                        if (restrictionLabel != null && restrictionLabel.toLowerCase().equals(labelLower)) {
                            anyMatch = true;
                            // This break leaves only the inner loop. The outer loop keeps
                            // scanning, but anyMatch stays true once set, so the result is
                            // unchanged.
                            break;
                        }
                    }
                }
            }
        }

        //invert if appropriate
        return anyMatch != restriction.getInvert();
    }

    /**
     * Determine if a single label passes the supplied CredLabelRestriction (case insensitive)
     */
    public static boolean passCredLabelRestriction(@CheckForNull CredLabelRestriction restriction, @CheckForNull String value) {

        // if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        // if it isn't restricted, anything goes
        Set<String> restrictionList = restriction.getLabels();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        boolean match = false;

        // A null label never matches, so it fails unless the restriction is inverted.
        if (value != null) {
            String valueLower = value.toLowerCase();
            // see if any of our own values match the restriction
            for (String inList : restrictionList) {
                if (inList != null && inList.toLowerCase().equals(valueLower)) {
                    match = true;
                    break;
                }
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("passCredLabelRestriction=%b for label %s", match, value));
        }

        //invert if appropriate
        return match != restriction.getInvert();
    }

    /**
     * Determine if an event group ref passes the supplied EvtGroupRestriction
     */
    public static boolean passEvtGroupRestriction(@CheckForNull EvtGroupRestriction restriction, @CheckForNull EvtEvtGroupRef evtEvtGroupRef) {

        //if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        //if don't allow anything, nothing passes
        if (restriction.isNone()) {
            return false;
        }

        //if it isn't restricted, anything goes
        Set<EvtGroup> restrictionList = restriction.getEvtGroups();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        boolean evtGroupsMatch = false;

        //see if the evtevtgroup matches what was used for the evtgroup at the time
        if (evtEvtGroupRef != null && evtEvtGroupRef.getUnid() != null) {
            for (EvtGroup evtGroup : restrictionList) {
                // NullSafe.equals lets restriction groups lacking a unid be compared without a
                // null dereference.
                if (NullSafe.equals(evtGroup.getUnid(), evtEvtGroupRef.getUnid())) {
                    evtGroupsMatch = true;
                    break;
                }
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("passEvtGroupRestriction=%b for %s %s", evtGroupsMatch, EvtGroup.class.getSimpleName(),
                    evtEvtGroupRef == null ? null : evtEvtGroupRef.getName()));
        }

        //invert if appropriate
        return evtGroupsMatch != restriction.getInvert();
    }

    /**
     * Determine if an object's event severity would be allowed by a EvtSeverityRestriction
     */
    public static boolean passEvtSeverityRestriction(@CheckForNull EvtSeverityRestriction restriction, EvtSeverity evtEvtSeverity) {

        //if it isn't restricted, anything goes
        if (restriction == null || restriction.isEmpty()) {
            return true;
        }

        //if don't allow anything, nothing passes
        if (restriction.isNone()) {
            return false;
        }

        //if it isn't restricted, anything goes
        Set<EvtSeverity> restrictionList = restriction.getEvtSeverities();
        if (restrictionList == null || restrictionList.isEmpty()) {
            return true;
        }

        boolean evtSeveritiesMatch = false;

        //see if the evtevtseverity matches what was used for the evtseverity at the time
        for (EvtSeverity evtSeverity : restrictionList) {
            if (evtSeverity == evtEvtSeverity) {
                evtSeveritiesMatch = true;
                break;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(String.format("passEvtSeverityRestriction=%b for %s %s", evtSeveritiesMatch, EvtSeverity.class.getSimpleName(), evtEvtSeverity));
        }

        //invert if appropriate
        return evtSeveritiesMatch != restriction.getInvert();
    }
}
