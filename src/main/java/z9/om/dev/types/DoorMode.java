/*
 * Holds an embeddable description of how a door grants access, in which nearly every setting is a
 * nullable Boolean and null means not set. The merge constructor builds a mode by taking each set
 * value from a source mode and filling the rest from a defaults mode, and the copy constructor
 * reuses that merge. equivalent compares two modes field by field, isEmpty reports whether nothing
 * is set, and the two static helpers test for a fixed LOCKED or UNLOCKED state.
 */
package z9.om.dev.types;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.cred.bio.BioTechnology;
import z9.util.NullSafe;

@ApiDocumentation("A door mode.  Can specify whether access is allowed by unique"
    + " PIN, as well as with card, and whether a confirming PIN is required when"
    + " using a card.")
@Community
@Embeddable
@XmlType(name = "DoorMode", namespace = "acs-vendor.example", propOrder = {
    "staticState", "allowUniquePin", "allowCard", "requireConfirmingPinWithCard",
    "checkCardFacilityCodeOnly", "blocked", "emergency", "firstCredUnlock",
    "allowBio", "requireConfirmingPinWithBio", "requireCardWithBio",
    "disableRex", "bioTechnologies", "andBioTechnologies",
    "requireIdNumWithBio"
})
public class DoorMode
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    // Null means no static state is chosen, and the merge constructor then takes the value from
    // the defaults mode.
    private DoorModeStaticState staticState;

    // The flags are boxed so that null can stand for unset. The merge constructor, isEmpty and the
    // API descriptions all depend on null being distinct from false.
    private Boolean allowUniquePin;

    private Boolean allowCard;

    private Boolean requireConfirmingPinWithCard;

    private Boolean checkCardFacilityCodeOnly;

    private Boolean blocked;

    private Boolean emergency;

    private Boolean firstCredUnlock;

    private Boolean allowBio;

    private Boolean requireConfirmingPinWithBio;

    private Boolean requireCardWithBio;

    private Boolean disableRex;

    // Starts as an empty set rather than null. An empty or null set counts as unset in both the
    // merge constructor and isEmpty.
    private Set<BioTechnology> bioTechnologies = new HashSet<>();

    // Only meaningful together with bioTechnologies, and the merge constructor always takes the
    // two from the same mode.
    private Boolean andBioTechnologies;

    private Boolean requireIdNumWithBio;

    // Leaves every field unset, so a mode built this way reports isEmpty as true.
    public DoorMode() {}

    // The four biometric and REX flags not passed in are set to false, while requireIdNumWithBio
    // and andBioTechnologies stay null and bioTechnologies stays empty.
    public DoorMode(
        DoorModeStaticState staticState,
        Boolean allowUniquePin,
        Boolean allowCard,
        Boolean requireConfirmingPinWithCard,
        Boolean checkCardFacilityCodeOnly,
        Boolean blocked,
        Boolean emergency,
        Boolean firstCredUnlock)
    {
        this.staticState = staticState;
        this.allowUniquePin = allowUniquePin;
        this.allowCard = allowCard;
        this.requireConfirmingPinWithCard = requireConfirmingPinWithCard;
        this.checkCardFacilityCodeOnly = checkCardFacilityCodeOnly;
        this.blocked = blocked;
        this.emergency = emergency;
        this.firstCredUnlock = firstCredUnlock;
        // These are explicit false values, not null. When this mode is the src of a merge, they
        // therefore override any true value from the defaults.
        this.allowBio = false;
        this.requireConfirmingPinWithBio = false;
        this.requireCardWithBio = false;
        this.disableRex = false;
    }

    // Sets every scalar field except andBioTechnologies, which stays null alongside the initial
    // empty bioTechnologies set.
    public DoorMode(
        DoorModeStaticState staticState,
        Boolean allowUniquePin,
        Boolean allowCard,
        Boolean requireConfirmingPinWithCard,
        Boolean checkCardFacilityCodeOnly,
        Boolean blocked,
        Boolean emergency,
        Boolean firstCredUnlock,
        Boolean allowBio,
        Boolean requireConfirmingPinWithBio,
        Boolean requireCardWithBio,
        Boolean disableRex,
        Boolean requireIdNumWithBio)
    {
        this.staticState = staticState;
        this.allowUniquePin = allowUniquePin;
        this.allowCard = allowCard;
        this.requireConfirmingPinWithCard = requireConfirmingPinWithCard;
        this.checkCardFacilityCodeOnly = checkCardFacilityCodeOnly;
        this.blocked = blocked;
        this.emergency = emergency;
        this.firstCredUnlock = firstCredUnlock;
        this.allowBio = allowBio;
        this.requireConfirmingPinWithBio = requireConfirmingPinWithBio;
        this.requireCardWithBio = requireCardWithBio;
        this.disableRex = disableRex;
        this.requireIdNumWithBio = requireIdNumWithBio;
    }

    /**
     * Make a DoorMode taking each value from src where it is set, otherwise from defaults.
     *
     * @param src defined mode
     * @param defaults default mode
     */
    public DoorMode(@CheckForNull DoorMode src, @NonNull DoorMode defaults) {
        // Each field takes src's value only if src is non-null and that field is non-null, and
        // otherwise takes the defaults' value, which may itself be null. For example, if
        // src.allowCard is null and defaults.allowCard is TRUE, the result is TRUE; if
        // src.allowCard is FALSE, the result is FALSE whatever the default is.
        this.staticState = src != null && src.staticState != null ? src.staticState : defaults.staticState;
        this.allowUniquePin = src != null && src.allowUniquePin != null ? src.allowUniquePin : defaults.allowUniquePin;
        this.allowCard = src != null && src.allowCard != null ? src.allowCard : defaults.allowCard;
        this.requireConfirmingPinWithCard = src != null && src.requireConfirmingPinWithCard != null
            ? src.requireConfirmingPinWithCard : defaults.requireConfirmingPinWithCard;
        this.checkCardFacilityCodeOnly =
            src != null && src.checkCardFacilityCodeOnly != null
                ? src.checkCardFacilityCodeOnly : defaults.checkCardFacilityCodeOnly;
        this.blocked = src != null && src.blocked != null ? src.blocked : defaults.blocked;
        this.emergency = src != null && src.emergency != null ? src.emergency : defaults.emergency;
        this.firstCredUnlock = src != null && src.firstCredUnlock != null ? src.firstCredUnlock : defaults.firstCredUnlock;
        this.allowBio = src != null && src.allowBio != null ? src.allowBio : defaults.allowBio;
        this.requireConfirmingPinWithBio = src != null && src.requireConfirmingPinWithBio != null
            ? src.requireConfirmingPinWithBio : defaults.requireConfirmingPinWithBio;
        this.requireCardWithBio = src != null && src.requireCardWithBio != null ? src.requireCardWithBio : defaults.requireCardWithBio;
        this.disableRex = src != null && src.disableRex != null ? src.disableRex : defaults.disableRex;
        // bioTechnologies and andBioTechnologies are taken together from the same source
        if (src != null && src.bioTechnologies != null && !src.bioTechnologies.isEmpty()) {
            // A fresh set is built, so later changes to this mode's set do not reach src.
            this.bioTechnologies = new HashSet<>(src.bioTechnologies);
            this.andBioTechnologies = src.andBioTechnologies;
        } else if (defaults.bioTechnologies != null && !defaults.bioTechnologies.isEmpty()) {
            this.bioTechnologies = new HashSet<>(defaults.bioTechnologies);
            this.andBioTechnologies = defaults.andBioTechnologies;
        } else {
            // When neither mode lists any technology, the and-flag is cleared even if src or
            // defaults had set it.
            this.bioTechnologies = new HashSet<>();
            this.andBioTechnologies = null;
        }
        this.requireIdNumWithBio = src != null && src.requireIdNumWithBio != null
            ? src.requireIdNumWithBio : defaults.requireIdNumWithBio;
    }

    /**
     * Make a copy of a door mode.
     *
     * @param src mode to copy
     */
    public DoorMode(@NonNull DoorMode src) {
        // Runs the merge with no src, so every scalar comes from src through the defaults path and
        // the set is copied. However, andBioTechnologies is copied only when src's set is
        // non-empty and becomes null otherwise.
        this(null, src);
    }

    @ApiDocumentation("Whether the door is fully locked, fully unlocked, or access-controlled.")
    @Community
    @XmlAttribute
    public DoorModeStaticState getStaticState() {
        return this.staticState;
    }

    public void setStaticState(DoorModeStaticState staticState) {
        this.staticState = staticState;
    }

    @ApiDocumentation("Whether to allow access by unique PIN in CardPin."
        + " If null, use system default.")
    @Community
    @XmlAttribute
    public Boolean getAllowUniquePin() {
        return this.allowUniquePin;
    }

    public void setAllowUniquePin(Boolean value) {
        this.allowUniquePin = value;
    }

    @ApiDocumentation("Whether to allow access by card."
        + " If null, use system default.")
    @Community
    @XmlAttribute
    public Boolean getAllowCard() {
        return this.allowCard;
    }

    public void setAllowCard(Boolean allowCard) {
        this.allowCard = allowCard;
    }

    @ApiDocumentation("Whether to require confirming PIN for access by card."
        + " If null, use system default.")
    @Community
    @XmlAttribute
    public Boolean getRequireConfirmingPinWithCard() {
        return this.requireConfirmingPinWithCard;
    }

    public void setRequireConfirmingPinWithCard(Boolean value) {
        this.requireConfirmingPinWithCard = value;
    }

    @ApiDocumentation("If true, only check the facility code of the card, not"
        + " the card number or anything else.  This is often used for offline"
        + " door modes, since it can be checked by non-intelligent"
        + " sub-controllers, and it is also used for \"lobby\" or \"foyer\""
        + " modes, say, in hotels.")
    @XmlAttribute
    public Boolean getCheckCardFacilityCodeOnly() {
        return checkCardFacilityCodeOnly;
    }

    public void setCheckCardFacilityCodeOnly(Boolean checkCardFacilityCodeOnly) {
        this.checkCardFacilityCodeOnly = checkCardFacilityCodeOnly;
    }

    @ApiDocumentation("If true, only credentials which can override blocked doors"
        + " may access this door.")
    @XmlAttribute
    public Boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(Boolean blocked) {
        this.blocked = blocked;
    }

    @ApiDocumentation("If true, this is an emergency mode.  Only applicable for"
        + " staticState values of LOCKED and UNLOCKED.")
    @XmlAttribute
    public Boolean getEmergency() {
        return emergency;
    }

    public void setEmergency(Boolean emergency) {
        this.emergency = emergency;
    }

    @ApiDocumentation("If true, first valid credential presented will unlock door and leave unlocked")
    @XmlAttribute
    public Boolean getFirstCredUnlock() {
        return firstCredUnlock;
    }

    public void setFirstCredUnlock(Boolean firstCredUnlock) {
        this.firstCredUnlock = firstCredUnlock;
    }

    @ApiDocumentation("If true, allow biometric")
    @SerializationConditional(exclude = "NO_BIOMETRICS")
    @XmlAttribute
    public Boolean getAllowBio() {
        return allowBio;
    }

    public void setAllowBio(Boolean allowBio) {
        this.allowBio = allowBio;
    }

    @ApiDocumentation("If true, require confirming PIN with biometric")
    @SerializationConditional(exclude = "NO_BIOMETRICS")
    @XmlAttribute
    public Boolean getRequireConfirmingPinWithBio() {
        return requireConfirmingPinWithBio;
    }

    public void setRequireConfirmingPinWithBio(Boolean requireConfirmingPinWithBio) {
        this.requireConfirmingPinWithBio = requireConfirmingPinWithBio;
    }

    @ApiDocumentation("If true, require card with biometric.")
    @SerializationConditional(exclude = "NO_BIOMETRICS")
    @XmlAttribute
    public Boolean getRequireCardWithBio() {
        return requireCardWithBio;
    }

    public void setRequireCardWithBio(Boolean requireCardWithBio) {
        this.requireCardWithBio = requireCardWithBio;
    }

    @ApiDocumentation("true if REX is disabled (REX does not unlock door)."
        + "  Note that in many systems, the REX is wired directly to the door"
        + " such that it would always unlock the door, so if this value is true,"
        + " the door would be unlocked by a REX, but a door forced open would be reported.")
    @XmlAttribute
    public Boolean getDisableRex() {
        return disableRex;
    }

    public void setDisableRex(Boolean disableRex) {
        this.disableRex = disableRex;
    }

    @ApiDocumentation("Which BioTechnology types are accepted, if allowBio is true.")
    @SerializationConditional(exclude = "NO_BIOMETRICS")
    @ElementCollection
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    public Set<BioTechnology> getBioTechnologies() {
        return bioTechnologies;
    }

    public void setBioTechnologies(Set<BioTechnology> bioTechnologies) {
        // Stores the given reference as is, and null is accepted; isEmpty and the merge
        // constructor treat a null set like an empty one.
        this.bioTechnologies = bioTechnologies;
    }

    @ApiDocumentation("Whether all bioTechnologies must be presented (true), or just one (false).")
    @SerializationConditional(exclude = "NO_BIOMETRICS")
    @XmlAttribute
    public Boolean getAndBioTechnologies() {
        return andBioTechnologies;
    }

    public void setAndBioTechnologies(Boolean andBioTechnologies) {
        this.andBioTechnologies = andBioTechnologies;
    }

    @ApiDocumentation("If true, require ID number (on keypad) with biometric.")
    @SerializationConditional(exclude = "NO_BIOMETRICS")
    @XmlAttribute
    public Boolean getRequireIdNumWithBio() {
        return requireIdNumWithBio;
    }

    public void setRequireIdNumWithBio(Boolean requireIdNumWithBio) {
        this.requireIdNumWithBio = requireIdNumWithBio;
    }

    /**
     * Determine whether two door modes are "virtually identical".
     *
     * @param a a door mode (possibly null)
     * @param b the other door mode (possibly null)
     * @return true if the modes are equivalent
     */
    public static boolean equivalent(@CheckForNull DoorMode a, @CheckForNull DoorMode b) {
        // Two null modes are equivalent, and a null mode is never equivalent to a non-null one.
        if ((a == null) && (b == null)) {
            return true;
        }
        if ((a == null) || (b == null)) {
            return false;
        }
        return a.equivalent(b);
    }

    // Returns false for null, and otherwise requires every field to match through NullSafe.
    // bioTechnologies is compared by contents through contentsEqual rather than by identity.
    public boolean equivalent(@CheckForNull DoorMode m) {
        if (m == null) {
            return false;
        }
        return NullSafe.equals(staticState, m.staticState)
            && NullSafe.equals(allowUniquePin, m.allowUniquePin)
            && NullSafe.equals(allowCard, m.allowCard)
            && NullSafe.equals(requireConfirmingPinWithCard, m.requireConfirmingPinWithCard)
            && NullSafe.equals(checkCardFacilityCodeOnly, m.checkCardFacilityCodeOnly)
            && NullSafe.equals(blocked, m.blocked)
            && NullSafe.equals(emergency, m.emergency)
            && NullSafe.equals(firstCredUnlock, m.firstCredUnlock)
            && NullSafe.equals(allowBio, m.allowBio)
            && NullSafe.equals(requireConfirmingPinWithBio, m.requireConfirmingPinWithBio)
            && NullSafe.equals(requireCardWithBio, m.requireCardWithBio)
            && NullSafe.equals(disableRex, m.disableRex)
            && NullSafe.contentsEqual(bioTechnologies, m.bioTechnologies)
            && NullSafe.equals(andBioTechnologies, m.andBioTechnologies)
            && NullSafe.equals(requireIdNumWithBio, m.requireIdNumWithBio);
    }

    @Transient
    @SerializationTransient
    public boolean isEmpty() {
        // True only when every scalar field is null and the set is null or empty. A mode from
        // either multi-argument constructor has its REX and biometric flags set, so it is not
        // empty unless those arguments were null.
        return staticState == null && allowUniquePin == null && allowCard == null && requireConfirmingPinWithCard == null
            && checkCardFacilityCodeOnly == null && blocked == null && emergency == null && firstCredUnlock == null && allowBio == null
            && requireConfirmingPinWithBio == null && requireCardWithBio == null && disableRex == null
            && (bioTechnologies == null || bioTechnologies.isEmpty()) && andBioTechnologies == null && requireIdNumWithBio == null;
    }

    // True only for a non-null mode whose staticState is UNLOCKED. A null mode, a null state,
    // LOCKED and ACCESS_CONTROLLED all give false.
    public static boolean doorStaticallyUnlocked(@CheckForNull DoorMode doorMode) {
        if (doorMode != null) {
            if (doorMode.getStaticState() != null) {
                if (doorMode.getStaticState() == DoorModeStaticState.UNLOCKED) {
                    return true;
                }
            }
        }
        return false;
    }

    // Mirrors doorStaticallyUnlocked for LOCKED. ACCESS_CONTROLLED and a null state count as
    // neither locked nor unlocked.
    public static boolean doorStaticallyLocked(@CheckForNull DoorMode doorMode) {
        if (doorMode != null) {
            if (doorMode.getStaticState() != null) {
                if (doorMode.getStaticState() == DoorModeStaticState.LOCKED) {
                    return true;
                }
            }
        }
        return false;
    }

}
