/*
 * Holds a set of nullable door access modifiers, where null means "not set", and stores it as a
 * JPA embeddable and as JAXB attributes. Three merge paths share the per-field helpers further
 * down. apply overlays only the fields that are set. combine_Hierarchical lets a set value from
 * src replace this one, except booleans, where true wins. combine_LeastRestrictive keeps the most
 * permissive outcome of two grants. The DoorMode and DoorModeType helpers merge door modes in the
 * same way, going through CommonDoorModes to convert a type to a DoorMode and back. isEmpty and
 * equivalent treat an all-unset instance the same as a null one.
 */
package z9.om.cred.priv;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Transient;
import javax.validation.constraints.Min;

import z9.db.commondata.CommonDoorModes;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.DoorModeStaticState;
import z9.om.dev.types.DoorModeType;
import z9.util.NullSafe;

/**
 * Both order lists name the same properties in the same order. A new property has to be added to
 * both lists, and also to apply, both combine methods, isEmpty and equivalent, or it will be
 * dropped when instances are merged or compared.
 */
@ApiDocumentation(value = "Modifiers to a Cred, CredHolder, or a PrivBinding for Door access.")
@Community
@Embeddable
@XmlType(name = "DoorAccessModifiers", namespace = "minotro.com", propOrder = { 
	"watch",
	"duress",
	"extDoorTime",
	"useLimit",
	"apbExempt",
    "blockedExempt",
    "confirmingPinExempt",
    "owner",
    "escort",
	"overrideDoorMode",
	"privacyExempt",
	"storageLockerAdmin",
	"multiCredExempt",
	"staticStateLockedExempt",
	"staticStateLockedOverrideDoorMode",
	"emergencyStaticStateLockedExempt",
	"emergencyStaticStateLockedOverrideDoorMode",
	"emergency",
	"firstCredUnlock",
	"administrator",
	"remoteUnlock"
	})
@SerializationOrder(propOrder = { 
	"watch",
	"duress",
	"extDoorTime",
	"useLimit",
	"apbExempt",
    "blockedExempt",
    "confirmingPinExempt",
    "owner",
    "escort",
	"overrideDoorMode",
	"privacyExempt",
	"storageLockerAdmin",
	"multiCredExempt",
	"staticStateLockedExempt",
	"staticStateLockedOverrideDoorMode",
	"emergencyStaticStateLockedExempt",
	"emergencyStaticStateLockedOverrideDoorMode",
	"emergency",
	"firstCredUnlock",
	"administrator",
	"remoteUnlock"
	})
public class DoorAccessModifiers implements Serializable {
	// Every field is a wrapper or reference type so that null can mean "not set". The merge
	// helpers treat null as different from false or zero.
	private Boolean watch;
	private Boolean duress;
	private Boolean extDoorTime;
	// Null means no limit, which is why the least-restrictive merge returns null as soon as either
	// side is unset.
	private Integer useLimit;
	private Boolean apbExempt;
    private Boolean blockedExempt;
    private Boolean confirmingPinExempt;
	private Boolean owner;
	private EscortModifier escort;
	// An empty DoorMode counts as unset everywhere in this class, the same as a null one.
	private DoorMode overrideDoorMode;
	private Boolean privacyExempt;
	private Boolean storageLockerAdmin;
	private Boolean multiCredExempt;
	private Boolean staticStateLockedExempt;
	// Stored only as a type; combine_LeastRestrictive expands it to a full DoorMode through
	// CommonDoorModes when two different types must be merged.
	private DoorModeType staticStateLockedOverrideDoorMode;
	private Boolean emergencyStaticStateLockedExempt;
	private DoorModeType emergencyStaticStateLockedOverrideDoorMode;
	private Boolean emergency;
	private Boolean firstCredUnlock;
	private Boolean administrator;
	private Boolean remoteUnlock;

	// Creates an instance with every modifier unset, so isEmpty() is true until a setter, apply or
	// combine sets something.
	public DoorAccessModifiers() {
	}
	
	// Because every field of the new instance starts null, apply copies each set field of src. The
	// override door mode is wrapped in a new DoorMode rather than shared. A null src gives an
	// empty instance.
	public DoorAccessModifiers(@CheckForNull DoorAccessModifiers src) {
		if (src != null)
			apply(src);
	}

	// Overlays only the fields that are non-null in src, so apply can set values but never clear
	// them. Example: this.watch=true with src.watch=null stays true, while src.watch=false turns
	// it into false.
	public void apply(@CheckForNull DoorAccessModifiers src) {
	    if (src == null)
	        return;
        // Booleans, integers and enum values are immutable, so a plain assignment is enough here.
        if (src.watch != null) this.watch = src.watch;
        if (src.duress != null) this.duress = src.duress;
        if (src.extDoorTime != null) this.extDoorTime = src.extDoorTime;
        if (src.useLimit != null) this.useLimit = src.useLimit;
        if (src.apbExempt != null) this.apbExempt = src.apbExempt;
        if (src.blockedExempt != null) this.blockedExempt = src.blockedExempt;
        if (src.confirmingPinExempt != null) this.confirmingPinExempt = src.confirmingPinExempt;
        if (src.owner != null) this.owner = src.owner;
        if (src.escort != null) this.escort = src.escort;
        // An empty override door mode in src counts as unset and leaves the current one in place.
        // A set one is copied into a new DoorMode so later changes to this instance do not reach
        // src.
        if (src.overrideDoorMode != null && !src.overrideDoorMode.isEmpty())
            this.overrideDoorMode = new DoorMode(src.overrideDoorMode);
        if (src.privacyExempt != null) this.privacyExempt = src.privacyExempt;
        if (src.storageLockerAdmin != null) this.storageLockerAdmin = src.storageLockerAdmin;
        if (src.multiCredExempt != null) this.multiCredExempt = src.multiCredExempt;
        if (src.staticStateLockedExempt != null) this.staticStateLockedExempt = src.staticStateLockedExempt;
        if (src.staticStateLockedOverrideDoorMode != null) this.staticStateLockedOverrideDoorMode = src.staticStateLockedOverrideDoorMode;
        if (src.emergencyStaticStateLockedExempt != null) this.emergencyStaticStateLockedExempt = src.emergencyStaticStateLockedExempt;
        if (src.emergencyStaticStateLockedOverrideDoorMode != null) this.emergencyStaticStateLockedOverrideDoorMode = src.emergencyStaticStateLockedOverrideDoorMode;
        if (src.emergency != null) this.emergency = src.emergency;
        if (src.firstCredUnlock != null) this.firstCredUnlock = src.firstCredUnlock;
        if (src.administrator != null) this.administrator = src.administrator;
        if (src.remoteUnlock != null) this.remoteUnlock = src.remoteUnlock;
	}
	
	/**
	 * Combine in a hierarchical manner (e.g. 'src' is the CredHolder, and 'this' is the results for Cred).
	 * Non-boolean data from 'src' that is set replaces data from 'this'; boolean fields are combined with
	 * true/false/null logic.
	 */
	public void combine_Hierarchical(@CheckForNull DoorAccessModifiers src) {
	    // A null src leaves this instance unchanged, unlike combine_LeastRestrictive, which treats
	    // null as an empty instance.
	    if (src == null)
	        return;
	    
	    // Boolean fields go through the true/false/null rule, so true on either level wins.
	    // Example: cred watch=false and holder watch=true gives true; cred false and holder null
	    // keeps false.
	    this.watch = combine_Hierarchical(this.watch, src.watch);
	    this.duress = combine_Hierarchical(this.duress, src.duress);
	    this.extDoorTime = combine_Hierarchical(this.extDoorTime, src.extDoorTime);
        // Unlike the least-restrictive merge, the use limit is replaced here rather than reduced
        // to the lower value. Example: this 5 and src 10 gives 10.
        if (src.useLimit != null) this.useLimit = src.useLimit;
        this.apbExempt = combine_Hierarchical(this.apbExempt, src.apbExempt);
        this.blockedExempt = combine_Hierarchical(this.blockedExempt, src.blockedExempt);
        this.confirmingPinExempt = combine_Hierarchical(this.confirmingPinExempt, src.confirmingPinExempt);
        this.owner = combine_Hierarchical(this.owner, src.owner);
        if (src.escort != null) this.escort = src.escort; // replacement
        if (src.overrideDoorMode != null && !src.overrideDoorMode.isEmpty())
            this.overrideDoorMode = new DoorMode(src.overrideDoorMode); // replacement
        this.privacyExempt = combine_Hierarchical(this.privacyExempt, src.privacyExempt);
        this.storageLockerAdmin = combine_Hierarchical(this.storageLockerAdmin, src.storageLockerAdmin);
        this.multiCredExempt = combine_Hierarchical(this.multiCredExempt, src.multiCredExempt);
        this.staticStateLockedExempt = combine_Hierarchical(this.staticStateLockedExempt, src.staticStateLockedExempt);
        // Both static-state override types are replaced outright when src sets them; they are not
        // merged.
        if (src.staticStateLockedOverrideDoorMode != null) this.staticStateLockedOverrideDoorMode = src.staticStateLockedOverrideDoorMode;
        this.emergencyStaticStateLockedExempt = combine_Hierarchical(this.emergencyStaticStateLockedExempt, src.emergencyStaticStateLockedExempt);
        if (src.emergencyStaticStateLockedOverrideDoorMode != null) this.emergencyStaticStateLockedOverrideDoorMode = src.emergencyStaticStateLockedOverrideDoorMode;
        this.emergency = combine_Hierarchical(this.emergency, src.emergency);
        this.firstCredUnlock = combine_Hierarchical(this.firstCredUnlock, src.firstCredUnlock);
        this.administrator = combine_Hierarchical(this.administrator, src.administrator);
        this.remoteUnlock = combine_Hierarchical(this.remoteUnlock, src.remoteUnlock);
	}
    // Delegates to the least-restrictive true/false/null rule, so the hierarchical boolean merge
    // gives the same result whichever argument is the cred and whichever is the holder.
    static Boolean combine_Hierarchical(Boolean cred, Boolean credHolder) { //for a boolean field, assumes true/false/null 'tri-state' logic
        return combine_LeastRestrictive_TrueFalseNull(cred , credHolder);
    }
	
	/**
	 * In particular, this combines modifiers in this way:
	 * - exemption-like fields are true if either is true, otherwise false if either is false, otherwise null
	 * - watch, duress and emergency are only set if set on both, and true only if true on both
	 * - range limits take the lower limit, and are unset if either is unset (e.g. use limit).
	 * <p>
	 * A null 'src' is treated as having no modifiers.
	 */
	public void combine_LeastRestrictive(@CheckForNull DoorAccessModifiers src) {
	    // Merging with a fresh empty instance is not a no-op. Fields using the null/false/true
	    // rule, the use limit, and escort values other than MAY_ESCORT become null.
	    // True/false/null fields and door modes keep this instance's value. Example: useLimit=5
	    // and watch=true both become null, while apbExempt=true stays true.
	    if (src == null)
	        src = new DoorAccessModifiers();
	    
	    // Watch, duress and emergency stay set only when both sides set them, and are true only
	    // when both are true. A flag held by one grant is dropped.
	    this.watch = combine_LeastRestrictive_NullFalseTrue(this.watch, src.watch);
	    this.duress = combine_LeastRestrictive_NullFalseTrue(this.duress, src.duress);
	    this.extDoorTime = combine_LeastRestrictive_TrueFalseNull(this.extDoorTime, src.extDoorTime);
	    // Takes the lower of two set limits. Example: 3 and 10 gives 3, while 3 and null gives
	    // null.
	    this.useLimit = combine_LeastRestrictive_LowToHigh(this.useLimit, src.useLimit);
	    this.apbExempt = combine_LeastRestrictive_TrueFalseNull(this.apbExempt, src.apbExempt);
	    this.blockedExempt = combine_LeastRestrictive_TrueFalseNull(this.blockedExempt, src.blockedExempt);
	    this.confirmingPinExempt = combine_LeastRestrictive_TrueFalseNull(this.confirmingPinExempt, src.confirmingPinExempt);
	    this.owner = combine_LeastRestrictive_TrueFalseNull(this.owner, src.owner);
	    this.escort = combine_LeastRestrictive(this.escort, src.escort);
	    // Returns a new DoorMode, or null when both sides are missing or empty, so this field is
	    // never left holding an empty DoorMode from this merge.
	    this.overrideDoorMode = combine_LeastRestrictive(this.overrideDoorMode, src.overrideDoorMode);
	    this.privacyExempt = combine_LeastRestrictive_TrueFalseNull(this.privacyExempt, src.privacyExempt);
	    this.storageLockerAdmin = combine_LeastRestrictive_TrueFalseNull(this.storageLockerAdmin, src.storageLockerAdmin);
	    this.multiCredExempt = combine_LeastRestrictive_TrueFalseNull(this.multiCredExempt, src.multiCredExempt);
	    this.staticStateLockedExempt = combine_LeastRestrictive_TrueFalseNull(this.staticStateLockedExempt, src.staticStateLockedExempt);
	    // Uses the DoorModeType overload: one unset side yields the other side, and two different
	    // types are merged through full door modes.
	    this.staticStateLockedOverrideDoorMode = combine_LeastRestrictive(this.staticStateLockedOverrideDoorMode, src.staticStateLockedOverrideDoorMode);
	    this.emergencyStaticStateLockedExempt = combine_LeastRestrictive_TrueFalseNull(this.emergencyStaticStateLockedExempt, src.emergencyStaticStateLockedExempt);
	    this.emergencyStaticStateLockedOverrideDoorMode = combine_LeastRestrictive(this.emergencyStaticStateLockedOverrideDoorMode, src.emergencyStaticStateLockedOverrideDoorMode);
	    this.emergency = combine_LeastRestrictive_NullFalseTrue(this.emergency, src.emergency);
	    this.firstCredUnlock = combine_LeastRestrictive_TrueFalseNull(this.firstCredUnlock, src.firstCredUnlock);
	    this.administrator = combine_LeastRestrictive_TrueFalseNull(this.administrator, src.administrator);
	    this.remoteUnlock = combine_LeastRestrictive_TrueFalseNull(this.remoteUnlock, src.remoteUnlock);
	}
	
	// Returns a new instance in every case. values[0] is copied through the copy constructor
	// before merging, so the merges never modify it. Example: no arguments gives an empty
	// instance, and a single argument gives a copy of it.
	public static DoorAccessModifiers combine_LeastRestrictive(DoorAccessModifiers... values) {
	    if (values.length == 0)
	        return new DoorAccessModifiers();
	    DoorAccessModifiers result = new DoorAccessModifiers(values[0]);
	    // Folds the remaining values in order, one pairwise merge at a time. A null element is
	    // merged as an empty instance, which clears the fields described at the instance method.
	    for (int i=1; i<values.length; i++)
	        result.combine_LeastRestrictive(values[i]);
	    return result;
	}
    // Example: true and true gives true, true and false gives false, true and null gives null. A
    // value survives only when both sides state it.
    static Boolean combine_LeastRestrictive_NullFalseTrue(Boolean cred, Boolean credHolder) { // for a boolean field, assumes null/false/true 'tri-state' logic
        if (cred != null && credHolder != null) 
            return cred && credHolder; // for some of these null means false, so can generate false if any is false
        return null; // null means "unset" ("no modifier")
    }
    // Ranks true above false above null, and the result does not depend on argument order.
    // Example: false and null gives false, null and null gives null, false and true gives true.
    static Boolean combine_LeastRestrictive_TrueFalseNull(Boolean cred, Boolean credHolder) { // for a boolean field, assumes true/false/null 'tri-state' logic
        if (cred != null && cred) return true; // any cred is true
        if (credHolder != null && credHolder) return true; // any credHolder is true
        if (cred != null && !cred) return false; // any cred is false (there are no 'true', so this means all are false)
        if (credHolder != null && !credHolder) return false; // any credHolder is false (there are no 'true', so this means all are false)
        return null;
    }
    // When the two limits are equal, the credHolder value is returned, which is the same number.
    static Integer combine_LeastRestrictive_LowToHigh(Integer cred, Integer credHolder) { // for an int field, take the one with the lower/least-restrictive on it
        if (cred != null && credHolder != null) 
            return cred < credHolder ? cred : credHolder;
        return null; // if either is unset, then unset means => unset is least restrictive
    }
    // MAY_ESCORT on either side wins even when the other side is null. Otherwise both sides must
    // be set, and NONE beats REQUIRES_ESCORT. Example: REQUIRES_ESCORT and null gives null; NONE
    // and REQUIRES_ESCORT gives NONE. Any other pair of non-null values throws
    // IllegalArgumentException.
    static EscortModifier combine_LeastRestrictive(EscortModifier cred, EscortModifier credHolder) {
        if (cred == EscortModifier.MAY_ESCORT || credHolder == EscortModifier.MAY_ESCORT)
            return EscortModifier.MAY_ESCORT;
        if (cred != null && credHolder != null) {
            if (cred == EscortModifier.NONE || credHolder == EscortModifier.NONE)
                return EscortModifier.NONE;
            if (cred == EscortModifier.REQUIRES_ESCORT || credHolder == EscortModifier.REQUIRES_ESCORT)
                return EscortModifier.REQUIRES_ESCORT;
            throw new IllegalArgumentException();
        }
        return null;
    }
    // Returns null rather than an empty DoorMode when neither side has content. Otherwise it fills
    // a fresh DoorMode through the three-argument overload, leaving both inputs untouched.
    public static DoorMode combine_LeastRestrictive(DoorMode cred, DoorMode credHolder) {
        if ((cred == null || cred.isEmpty()) && (credHolder == null || credHolder.isEmpty()))
            return null;
        
        DoorMode result = new DoorMode();
        combine_LeastRestrictive(cred, credHolder, result);
        return result;
    }
    // Writes into result in place. The allow, require and blocked settings are always overwritten.
    // Static state and the last four settings are written only while result still has no value for
    // them, so values already in result take precedence there. If both inputs are missing or
    // empty, result is left untouched.
    public static void combine_LeastRestrictive(DoorMode cred, DoorMode credHolder, DoorMode result) {
        if ((cred == null || cred.isEmpty()) && (credHolder == null || credHolder.isEmpty()))
            return;
        // a missing door mode is treated like an empty one
        if (cred == null)
            cred = new DoorMode();
        // A null side is replaced by a fresh DoorMode so that its getters can be called below
        // without null checks.
        if (credHolder == null)
            credHolder = new DoorMode();

        // Allowing a credential type on either side allows it. Example: allowBio true and null
        // gives true.
        result.setAllowCard(combine_LeastRestrictive_TrueFalseNull(cred.getAllowCard(),credHolder.getAllowCard()));
        result.setAllowUniquePin(combine_LeastRestrictive_TrueFalseNull(cred.getAllowUniquePin(),credHolder.getAllowUniquePin()));
        result.setAllowBio(combine_LeastRestrictive_TrueFalseNull(cred.getAllowBio(),credHolder.getAllowBio()));
        // Requirements and blocking stay set only when both sides set them, and are true only when
        // both are true. So a requirement on one side alone is dropped.
        result.setRequireConfirmingPinWithCard(combine_LeastRestrictive_NullFalseTrue(cred.getRequireConfirmingPinWithCard(), credHolder.getRequireConfirmingPinWithCard()));
        result.setRequireConfirmingPinWithBio(combine_LeastRestrictive_NullFalseTrue(cred.getRequireConfirmingPinWithBio(), credHolder.getRequireConfirmingPinWithBio()));
        result.setRequireCardWithBio(combine_LeastRestrictive_NullFalseTrue(cred.getRequireCardWithBio(), credHolder.getRequireCardWithBio()));
        result.setRequireIdNumWithBio(combine_LeastRestrictive_NullFalseTrue(cred.getRequireIdNumWithBio(), credHolder.getRequireIdNumWithBio()));
        result.setBlocked(combine_LeastRestrictive_NullFalseTrue(cred.getBlocked(), credHolder.getBlocked()));
        // Static state is set only when both sides are ACCESS_CONTROLLED. Any other combination
        // leaves result's static state as it was, possibly null.
        if (result.getStaticState() == null && cred.getStaticState() == DoorModeStaticState.ACCESS_CONTROLLED && credHolder.getStaticState() == DoorModeStaticState.ACCESS_CONTROLLED)
            result.setStaticState(DoorModeStaticState.ACCESS_CONTROLLED);
        if (result.getCheckCardFacilityCodeOnly() == null)
            result.setCheckCardFacilityCodeOnly(combine_LeastRestrictive_NullFalseTrue(cred.getCheckCardFacilityCodeOnly(), credHolder.getCheckCardFacilityCodeOnly()));
        // Unlike its neighbours, firstCredUnlock uses the true/false/null rule, so it becomes true
        // when either side allows it.
        if (result.getFirstCredUnlock() == null)
            result.setFirstCredUnlock(combine_LeastRestrictive_TrueFalseNull(cred.getFirstCredUnlock(), credHolder.getFirstCredUnlock()));
        if (result.getDisableRex() == null)
            result.setDisableRex(combine_LeastRestrictive_NullFalseTrue(cred.getDisableRex(), credHolder.getDisableRex()));
        if (result.getEmergency() == null)
            result.setEmergency(combine_LeastRestrictive_NullFalseTrue(cred.getEmergency(), credHolder.getEmergency()));
    }
    // A null on one side yields the other type unchanged, and equal types are returned as they
    // are. Only two different non-null types reach the door-mode merge below.
    public static DoorModeType combine_LeastRestrictive(DoorModeType a, DoorModeType b) {
        if (a == null && b == null)
            return null;
        if (a == null)
            return b;
        if (b == null)
            return a;
        if (a == b)
            return a;
        // Each type is expanded to its full DoorMode so the two can be merged setting by setting
        // with the three-argument overload.
        DoorMode aDoorMode = CommonDoorModes.forDoorModeType(a);
        DoorMode bDoorMode = CommonDoorModes.forDoorModeType(b);
        // A new DoorMode is used as the merge target so neither expanded mode is modified.
        DoorMode abDoorMode = new DoorMode();
        DoorAccessModifiers.combine_LeastRestrictive(aDoorMode, bDoorMode, abDoorMode);
        DoorModeType abDoorModeType = CommonDoorModes.doorModeToDoorModeType(abDoorMode); // may return null
        if (abDoorModeType != null)
            return abDoorModeType;
        // When the merged settings map to no type, the first argument is returned, so the result
        // can depend on argument order.
        return a; // default (arbitrary)
    }

	// Watch merges differently on each path: true on either level wins in combine_Hierarchical,
	// but combine_LeastRestrictive needs true on both sides.
	@ApiDocumentation("Whether the Cred or CredHolder is under \"watch\", meaning the door access events are to be flagged as \"watch\" (EvtModifiers.watch=true).")
	@XmlAttribute
	public Boolean getWatch() {
		return watch;
	}

	public void setWatch(Boolean watch) {
		this.watch = watch;
	}

	@ApiDocumentation("Whether the credential is fundamentally a \"duress\" credential, that is, any time it is used, it is considered duress (and corresponding "
			+ "events are to be flagged as \"duress\" (EvtModifiers.duress=true).")
    @SerializationConditional(exclude = {"NO_DURESS"})
	@XmlAttribute
	public Boolean getDuress() {
		return duress;
	}

	public void setDuress(Boolean duress) {
		this.duress = duress;
	}

	@ApiDocumentation("If true, use the extended door strike and door held times.  Also known as \"ADA\" mode or accessibility mode.")
	@Community
	@XmlAttribute
	public Boolean getExtDoorTime() {
		return extDoorTime;
	}

	public void setExtDoorTime(Boolean extDoorTime) {
		this.extDoorTime = extDoorTime;
	}

	// @Min(0) is a Bean Validation constraint, and it accepts null, which stands for "no limit"
	// here.
	@ApiDocumentation("If not null, the maximum number of times the credential may be used.")
	@Min(0)
	@XmlAttribute
	public Integer getUseLimit() {
		return useLimit;
	}

	public void setUseLimit(Integer useLimit) {
		this.useLimit = useLimit;
	}

	@ApiDocumentation("Anti-passback (APB) exempt.")
    @SerializationConditional(exclude = {"NO_APB"})
	@XmlAttribute
	public Boolean getApbExempt() {
		return apbExempt;
	}

	public void setApbExempt(Boolean apbExempt) {
		this.apbExempt = apbExempt;
	}

    @ApiDocumentation("Exempt from BLOCKED door mode.")
    @XmlAttribute
    public Boolean getBlockedExempt() {
        return blockedExempt;
    }

    public void setBlockedExempt(Boolean blockedExempt) {
        this.blockedExempt = blockedExempt;
    }

    @ApiDocumentation("Exempt from confirming PIN in door modes that require a confirming PIN (e.g. card and PIN, bio and PIN).")
    @XmlAttribute
    public Boolean getConfirmingPinExempt() {
        return confirmingPinExempt;
    }

    public void setConfirmingPinExempt(Boolean value) {
        this.confirmingPinExempt = value;
    }

    @ApiDocumentation("Whether the credential is the \"owner\" of the door.  The exact semantics of this is hardware-specific.")
	@XmlAttribute
	public Boolean getOwner() {
		return owner;
	}

	public void setOwner(Boolean owner) {
		this.owner = owner;
	}

	@ApiDocumentation("Modifier which can indicate that the Cred may escort other Creds, or that the Cred requires an escort Cred")
    @XmlAttribute
    public EscortModifier getEscort() {
        return escort;
    }

    public void setEscort(EscortModifier escort) {
        this.escort = escort;
    }

    // Not an XML attribute like the other properties; it is mapped as an @Embedded DoorMode inside
    // this embeddable.
    @ApiDocumentation("Specifies elements of the door mode to override when the credential is specified.  This is a generalization of "
            + "confirmingPinExempt; it can be used to indicate things like confirming card is not required, confirming bio not required.")
    @Embedded
    public DoorMode getOverrideDoorMode() {
        return overrideDoorMode;
    }

    // Stores the given reference as it is, unlike apply and the combine methods, which place a new
    // DoorMode in this field.
    public void setOverrideDoorMode(DoorMode overrideDoorMode) {
        this.overrideDoorMode = overrideDoorMode;
    }

    @ApiDocumentation("Exempt from PRIVACY active.")
    @XmlAttribute
    public Boolean getPrivacyExempt() {
        return privacyExempt;
    }

    public void setPrivacyExempt(Boolean privacyExempt) {
        this.privacyExempt = privacyExempt;
    }

    @ApiDocumentation("Storage locker admin: does not occupy storage lockers, always vacates them if they are occupied.")
    @SerializationConditional(exclude = {"NO_STORAGE_LOCKER"})
    @XmlAttribute
    public Boolean getStorageLockerAdmin() {
        return storageLockerAdmin;
    }

    public void setStorageLockerAdmin(Boolean storageLockerAdmin) {
        this.storageLockerAdmin = storageLockerAdmin;
    }

    @ApiDocumentation("Exempt from multi-credential rules.")
    @SerializationConditional(exclude = {"NO_MULTI_CRED"})
    @XmlAttribute
    public Boolean getMultiCredExempt() {
        return multiCredExempt;
    }

    public void setMultiCredExempt(Boolean multiCredExempt) {
        this.multiCredExempt = multiCredExempt;
    }

    @ApiDocumentation("Exempt from STATIC_STATE_LOCKED door mode.")
    @XmlAttribute
    public Boolean getStaticStateLockedExempt() {
        return staticStateLockedExempt;
    }

    public void setStaticStateLockedExempt(Boolean staticStateLockedExempt) {
        this.staticStateLockedExempt = staticStateLockedExempt;
    }

    // Nothing in this class checks staticStateLockedExempt before setting or merging this value;
    // the two fields are merged independently.
    @ApiDocumentation("If staticStateLockedExempt is true, the DoorModeType in effect for this credential instead of STATIC_STATE_LOCKED.")
    @XmlAttribute
    public DoorModeType getStaticStateLockedOverrideDoorMode() {
        return staticStateLockedOverrideDoorMode;
    }

    public void setStaticStateLockedOverrideDoorMode(DoorModeType staticStateLockedOverrideDoorMode) {
        this.staticStateLockedOverrideDoorMode = staticStateLockedOverrideDoorMode;
    }

    @ApiDocumentation("Exempt from EMERGENCY_STATIC_STATE_LOCKED door mode.")
    @XmlAttribute
    public Boolean getEmergencyStaticStateLockedExempt() {
        return emergencyStaticStateLockedExempt;
    }

    public void setEmergencyStaticStateLockedExempt(Boolean emergencyStaticStateLockedExempt) {
        this.emergencyStaticStateLockedExempt = emergencyStaticStateLockedExempt;
    }

    // As with the static-state override, this value is merged independently of
    // emergencyStaticStateLockedExempt.
    @ApiDocumentation("If emergencyStaticStateLockedExempt is true, the DoorModeType in effect for this credential instead of "
    		+ "EMERGENCY_STATIC_STATE_LOCKED.")
    @XmlAttribute
    public DoorModeType getEmergencyStaticStateLockedOverrideDoorMode() {
        return emergencyStaticStateLockedOverrideDoorMode;
    }

    public void setEmergencyStaticStateLockedOverrideDoorMode(DoorModeType emergencyStaticStateLockedOverrideDoorMode) {
        this.emergencyStaticStateLockedOverrideDoorMode = emergencyStaticStateLockedOverrideDoorMode;
    }

    // Merged with the same rule as watch and duress in the least-restrictive combine: set only
    // when both sides are set, and true only when both are true.
    @ApiDocumentation("Whether the credential is fundamentally an \"emergency\" credential, that is, any time it is used, it is considered an emergency"
    		+ " (and corresponding events are to be flagged as \"emergency\" (EvtModifiers.emergency=true)")
    @XmlAttribute
    public Boolean getEmergency() {
        return emergency;
    }

    public void setEmergency(Boolean emergency) {
        this.emergency = emergency;
    }

    // In the least-restrictive combine, true on either side wins for this flag, unlike emergency
    // just above.
    @ApiDocumentation("Whether first cred unlock is allowed.  Note that the door must be in a first-cred unlock door mode as well.")
    @XmlAttribute
    public Boolean getFirstCredUnlock() {
        return firstCredUnlock;
    }

    public void setFirstCredUnlock(Boolean firstCredUnlock) {
        this.firstCredUnlock = firstCredUnlock;
    }

    @ApiDocumentation("If true, the credential has administrator rights to configure/manipulate the door.  This is generally only applicable "
    		+ "for credential technologies that are based on a mobile application, where the doors are offline/wireless locks "
    		+ "that can only be administered through such a mobile device/app.")
    @XmlAttribute
    public Boolean getAdministrator() {
        return administrator;
    }

    public void setAdministrator(Boolean administrator) {
        this.administrator = administrator;
    }

    // Merged with the true/false/null rule in both combine methods, so one grant that allows
    // remote unlock is enough.
    @ApiDocumentation("If true, the credential-holder may remotely unlock the door via the intercom (buzz someone in during a call)."
    		+ "  Evaluated independently of physical pass-through.")
    @XmlAttribute
    public Boolean getRemoteUnlock() {
        return remoteUnlock;
    }

    public void setRemoteUnlock(Boolean remoteUnlock) {
        this.remoteUnlock = remoteUnlock;
    }
    
    // Derived from the fields and excluded from persistence, XML and the project's own
    // serialization. A field set to false or zero still counts as set, so isEmpty() is then false.
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {
        return 
        		this.watch == null &&
        		this.duress == null &&
                this.extDoorTime == null &&
                this.useLimit == null &&
                this.apbExempt == null &&
                this.blockedExempt == null &&
                this.confirmingPinExempt == null &&
                this.owner == null && 
                this.escort == null && 
                (this.overrideDoorMode == null || this.overrideDoorMode.isEmpty()) &&
                this.privacyExempt == null &&
                this.storageLockerAdmin == null &&
                this.multiCredExempt == null &&
                this.staticStateLockedExempt == null &&
                this.staticStateLockedOverrideDoorMode == null &&
                this.emergencyStaticStateLockedExempt == null &&
                this.emergencyStaticStateLockedOverrideDoorMode == null &&
                this.emergency == null &&
                this.firstCredUnlock == null && 
                this.administrator == null &&
                this.remoteUnlock == null;
    }

    // Compares by content. Null and all-unset instances are equivalent to each other, and a set
    // field is compared with NullSafe.equals. The override door mode is compared with
    // DoorMode.equivalent. Example: null and new DoorAccessModifiers() gives true, while null and
    // an instance with watch=false gives false.
    public static boolean equivalent(@CheckForNull DoorAccessModifiers a, @CheckForNull DoorAccessModifiers b) {
        if ((a == null || a.isEmpty()) && (b == null || b.isEmpty())) // if both null/empty then match (same level of granted access or no access)
            return true;
        if ((a == null || a.isEmpty()) || (b == null || b.isEmpty())) // since not both null/empty, differences in "null" leads to failure of equivalency
            return false;
        // both != null
        return NullSafe.equals(a.getWatch(), b.getWatch()) &&
                NullSafe.equals(a.getDuress(), b.getDuress()) &&
                NullSafe.equals(a.getExtDoorTime(), b.getExtDoorTime()) &&
                NullSafe.equals(a.getUseLimit(), b.getUseLimit()) &&
                NullSafe.equals(a.getApbExempt(), b.getApbExempt()) &&
                NullSafe.equals(a.getBlockedExempt(), b.getBlockedExempt()) &&
                NullSafe.equals(a.getConfirmingPinExempt(), b.getConfirmingPinExempt()) &&
                NullSafe.equals(a.getOwner(), b.getOwner()) &&
                NullSafe.equals(a.getEscort(), b.getEscort()) &&
                DoorMode.equivalent(a.getOverrideDoorMode(), b.getOverrideDoorMode()) &&
                NullSafe.equals(a.getPrivacyExempt(), b.getPrivacyExempt()) &&
                NullSafe.equals(a.getStorageLockerAdmin(), b.getStorageLockerAdmin()) &&
                NullSafe.equals(a.getMultiCredExempt(), b.getMultiCredExempt()) &&
                NullSafe.equals(a.getStaticStateLockedExempt(), b.getStaticStateLockedExempt()) &&
                NullSafe.equals(a.getStaticStateLockedOverrideDoorMode(), b.getStaticStateLockedOverrideDoorMode()) &&
                NullSafe.equals(a.getEmergencyStaticStateLockedExempt(), b.getEmergencyStaticStateLockedExempt()) &&
                NullSafe.equals(a.getEmergencyStaticStateLockedOverrideDoorMode(), b.getEmergencyStaticStateLockedOverrideDoorMode()) &&
                NullSafe.equals(a.getEmergency(), b.getEmergency()) &&
                NullSafe.equals(a.getFirstCredUnlock(), b.getFirstCredUnlock()) &&
                NullSafe.equals(a.getAdministrator(), b.getAdministrator()) &&
                NullSafe.equals(a.getRemoteUnlock(), b.getRemoteUnlock());
    }
}
