/*
 * Holds the qualifiers of one event as nullable Boolean flags plus three other typed attributes,
 * mapped as a JPA embeddable and as JAXB XML attributes. Flags can be reached by their own
 * accessors, by EvtModifier key through getModifier and setModifier, or in bulk as a Set of
 * EvtModifier through getModifierSet and setModifierSet, which the convenience constructors reuse.
 * The Set form is lossy: only true flags become members, and absent members are written back as
 * null, so false values and the three non-flag attributes do not survive a round trip.
 */
package z9.om.evt;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Embeddable;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.cred.CredPresentation;
import z9.om.cred.bio.BioTechnology;
import z9.om.cred.priv.EscortModifier;

@Community
@ApiDocumentation("Evt modifiers")
@Embeddable
@XmlType(namespace = "minotro.com", name = "EvtModifiers", propOrder = {
		"apb",
		"hostGrant",
		"duress",
		"watch",
		"startup",
		"defaultValue",
		"scheduled",
		"triggered",
		"override",
		"armed",
		"inaccurateHwTime",
		"nonRealTime",
		"usedCard",
		"usedPin",
		"usedUsername",
		"usedPassword",
		"usedBio",
		"credPresentation",
		"escort",
		"bioTechnology",
		"facilityCodeOnly",
		"usedIdNum",
		"emergency",
		"offlineBehavior",
})
@SerializationOrder(propOrder = {
		"apb",
		"hostGrant",
		"duress",
		"watch",
		"startup",
		"defaultValue",
		"scheduled",
		"triggered",
		"override",
		"armed",
		"inaccurateHwTime",
		"nonRealTime",
		"usedCard",
		"usedPin",
		"usedUsername",
		"usedPassword",
		"usedBio",
		"credPresentation",
		"escort",
		"bioTechnology",
		"facilityCodeOnly",
		"usedIdNum",
		"emergency",
		"offlineBehavior",
})
public class EvtModifiers implements Serializable {
	// Each flag is tri-state: null means unset and is what setModifierSet writes for an absent
	// modifier, true marks the modifier, and false can only arrive through a direct setter or
	// setModifier.
	private Boolean apb;
	private Boolean hostGrant;
	private Boolean duress;
	private Boolean watch;
	private Boolean startup;
	private Boolean defaultValue;
	private Boolean scheduled;
	private Boolean triggered;
	private Boolean override;
	private Boolean armed;
	private Boolean inaccurateHwTime;
	private Boolean nonRealTime;
	private Boolean usedCard;
	private Boolean usedPin;
	private Boolean usedUsername;
	private Boolean usedPassword;
	private Boolean usedBio;
	// These three fields have no EvtModifier key in this class, so getModifierSet, setModifierSet,
	// isEmpty and the copy constructor never read or write them.
	private BioTechnology bioTechnology;
	private CredPresentation credPresentation;
	private EscortModifier escort;
	private Boolean facilityCodeOnly;
	private Boolean usedIdNum;
	private Boolean emergency;
	private Boolean offlineBehavior;

	// Leaves every field null, so isEmpty returns true and getModifierSet returns an empty set;
	// JPA and JAXB both instantiate through a no-argument constructor.
	public EvtModifiers() {
	}

	// Copies through getModifierSet, so only flags that are true in src arrive as true; flags
	// false in src become null, and bioTechnology, credPresentation and escort stay null. A null
	// src gives an all-null instance.
	public EvtModifiers(@CheckForNull EvtModifiers src) {
		if (src != null) {
			setModifierSet(src.getModifierSet());
		}
	}

	// The set must not be null: setModifierSet calls contains on it straight away and would throw
	// NullPointerException.
	public EvtModifiers(@NonNull Set<EvtModifier> value) {
		setModifierSet(value);
	}

	// Called with no arguments, Java picks the no-argument constructor instead; an explicit null
	// array would throw NullPointerException in the loop.
	public EvtModifiers(EvtModifier... values) {
		// Duplicates collapse in the HashSet, so passing APB twice is the same as passing it once.
		Set<EvtModifier> valuesSet = new HashSet<>();
		for (EvtModifier m : values) {
			valuesSet.add(m);
		}
		setModifierSet(valuesSet);
	}

	@ApiDocumentation("If true: APB violation. May apply to access granted or denied.")
	@XmlAttribute
	@SerializationConditional(exclude = "NO_APB")
	public Boolean getApb() {
		return apb;
	}

	// Setters store the value as given, including null and false; nothing keeps related flags
	// consistent with one another.
	public void setApb(Boolean apb) {
		this.apb = apb;
	}

	@ApiDocumentation("If true: host grant processing used. Does not imply access granted, can apply to access denied as well.")
	@XmlAttribute
	public Boolean getHostGrant() {
		return hostGrant;
	}

	public void setHostGrant(Boolean hostGrant) {
		this.hostGrant = hostGrant;
	}

	@ApiDocumentation("If true: duress. May apply to access granted or denied.")
	@SerializationConditional(exclude = "NO_DURESS")
	@XmlAttribute
	public Boolean getDuress() {
		return duress;
	}

	public void setDuress(Boolean duress) {
		this.duress = duress;
	}

	@ApiDocumentation("true for Cred watch.")
	@XmlAttribute
	public Boolean getWatch() {
		return watch;
	}

	public void setWatch(Boolean watch) {
		this.watch = watch;
	}

	@ApiDocumentation("true for events which occur at startup (or initial online) to indicate the state of things, it does not mean that the state actually changed at that time.")
	@XmlAttribute
	public Boolean getStartup() {
		return startup;
	}

	public void setStartup(Boolean startup) {
		this.startup = startup;
	}

	@ApiDocumentation("true for state changes to the default value, typically on startup or end of a policy.")
	@XmlAttribute
	public Boolean getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Boolean defaultValue) {
		this.defaultValue = defaultValue;
	}

	@ApiDocumentation("true for schedule-driven events (from a Policy).")
	@XmlAttribute
	public Boolean getScheduled() {
		return scheduled;
	}

	public void setScheduled(Boolean scheduled) {
		this.scheduled = scheduled;
	}

	@ApiDocumentation("true for trigger- or assertion-driven events (from a Policy).")
	@XmlAttribute
	public Boolean getTriggered() {
		return triggered;
	}

	public void setTriggered(Boolean triggered) {
		this.triggered = triggered;
	}

	@ApiDocumentation("true for manually driven events, such as a manual schedule override, or a manual execution of a dev action.")
	@XmlAttribute
	public Boolean getOverride() {
		return override;
	}

	public void setOverride(Boolean override) {
		this.override = override;
	}

	@ApiDocumentation("true for sensor/other activity involving an armed device.")
	@SerializationConditional(exclude = "NO_INTRUSION")
	@XmlAttribute
	public Boolean getArmed() {
		return armed;
	}

	public void setArmed(Boolean armed) {
		this.armed = armed;
	}

	@ApiDocumentation("true if the hwTime is not accurate.  Generally set to be same as dbTime if hwTime not accurate.  Useful when the clock on a controller or door is known to be off or not correctly set.")
	@Community
	@XmlAttribute
	public Boolean getInaccurateHwTime() {
		return inaccurateHwTime;
	}

	public void setInaccurateHwTime(Boolean inaccurateHwTime) {
		this.inaccurateHwTime = inaccurateHwTime;
	}

	@ApiDocumentation("true if the event is not considered a real-time event, for example a low priority event that is pulled periodically.  Used to screen these events out of real-time event displays.")
	@XmlAttribute
	public Boolean getNonRealTime() {
		return nonRealTime;
	}

	public void setNonRealTime(Boolean nonRealTime) {
		this.nonRealTime = nonRealTime;
	}

	@ApiDocumentation("For door access events: true if used: card.")
	@Community
	@XmlAttribute
	public Boolean getUsedCard() {
		return usedCard;
	}

	public void setUsedCard(Boolean usedCard) {
		this.usedCard = usedCard;
	}

	@ApiDocumentation("For door access events: true if used: PIN.")
	@Community
	@XmlAttribute
	public Boolean getUsedPin() {
		return usedPin;
	}

	public void setUsedPin(Boolean usedPin) {
		this.usedPin = usedPin;
	}

	@ApiDocumentation("For access events: true if used: username.")
	@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
	@XmlAttribute
	public Boolean getUsedUsername() {
		return usedUsername;
	}

	public void setUsedUsername(Boolean usedUsername) {
		this.usedUsername = usedUsername;
	}

	@ApiDocumentation("For access events: true if used: password.")
	@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
	@XmlAttribute
	public Boolean getUsedPassword() {
		return usedPassword;
	}

	public void setUsedPassword(Boolean usedPassword) {
		this.usedPassword = usedPassword;
	}

	@ApiDocumentation("For door access events: true if used: biometric.")
	@SerializationConditional(exclude = "NO_BIOMETRICS")
	@XmlAttribute
	public Boolean getUsedBio() {
		return usedBio;
	}

	public void setUsedBio(Boolean usedBio) {
		this.usedBio = usedBio;
	}

	// bioTechnology is set independently of usedBio, so a value can be present while usedBio is
	// null or false.
	@ApiDocumentation("For door access events: if biometric used, which technology.")
	@XmlAttribute
	public BioTechnology getBioTechnology() {
		return bioTechnology;
	}

	public void setBioTechnology(BioTechnology bioTechnology) {
		this.bioTechnology = bioTechnology;
	}

	@ApiDocumentation("Credential presentation: single, double, etc.")
	@XmlAttribute
	public CredPresentation getCredPresentation() {
		return credPresentation;
	}

	public void setCredPresentation(CredPresentation credPresentation) {
		this.credPresentation = credPresentation;
	}

	@ApiDocumentation("Escort modifier.")
	@XmlAttribute
	public EscortModifier getEscort() {
		return escort;
	}

	public void setEscort(EscortModifier escort) {
		this.escort = escort;
	}

	@ApiDocumentation("true for facility code-only access.")
	@XmlAttribute
	public Boolean getFacilityCodeOnly() {
		return facilityCodeOnly;
	}

	public void setFacilityCodeOnly(Boolean facilityCodeOnly) {
		this.facilityCodeOnly = facilityCodeOnly;
	}

	@ApiDocumentation("For door access events: true if used: idNum.")
	@XmlAttribute
	public Boolean getUsedIdNum() {
		return usedIdNum;
	}

	public void setUsedIdNum(Boolean usedIdNum) {
		this.usedIdNum = usedIdNum;
	}

	@ApiDocumentation("If true: this is an event flagged as emergency.")
	@XmlAttribute
	public Boolean getEmergency() {
		return emergency;
	}

	public void setEmergency(Boolean emergency) {
		this.emergency = emergency;
	}

	@ApiDocumentation("If true: the event is something that happened using fall-back \"offline\" behavior, such as an input change on an offline subcontroller, or a facility-code-only grant on an offline subcontroller")
	@XmlAttribute
	public Boolean getOfflineBehavior() {
		return offlineBehavior;
	}

	public void setOfflineBehavior(Boolean offlineBehavior) {
		this.offlineBehavior = offlineBehavior;
	}

	@Transient
	@XmlTransient
	@SerializationTransient
	@NonNull
	public Set<EvtModifier> getModifierSet() {
		// Each Boolean is checked for null before it is unboxed, because unboxing a null Boolean
		// throws NullPointerException. Example: apb=true, duress=false, usedCard=null gives {APB},
		// since false is skipped just like null.
		Set<EvtModifier> result = new HashSet<>();
		if (getApb() != null && getApb()) {
			result.add(EvtModifier.APB);
		}
		if (getHostGrant() != null && getHostGrant()) {
			result.add(EvtModifier.HOST_GRANT);
		}
		if (getDuress() != null && getDuress()) {
			result.add(EvtModifier.DURESS);
		}
		if (getWatch() != null && getWatch()) {
			result.add(EvtModifier.WATCH);
		}
		if (getStartup() != null && getStartup()) {
			result.add(EvtModifier.STARTUP);
		}
		if (getDefaultValue() != null && getDefaultValue()) {
			result.add(EvtModifier.DEFAULT_VALUE);
		}
		if (getScheduled() != null && getScheduled()) {
			result.add(EvtModifier.SCHEDULED);
		}
		if (getTriggered() != null && getTriggered()) {
			result.add(EvtModifier.TRIGGERED);
		}
		if (getOverride() != null && getOverride()) {
			result.add(EvtModifier.OVERRIDE);
		}
		if (getArmed() != null && getArmed()) {
			result.add(EvtModifier.ARMED);
		}
		if (getInaccurateHwTime() != null && getInaccurateHwTime()) {
			result.add(EvtModifier.INACCURATE_HW_TIME);
		}
		if (getNonRealTime() != null && getNonRealTime()) {
			result.add(EvtModifier.NON_REAL_TIME);
		}
		if (getUsedCard() != null && getUsedCard()) {
			result.add(EvtModifier.USED_CARD);
		}
		if (getUsedPin() != null && getUsedPin()) {
			result.add(EvtModifier.USED_PIN);
		}
		if (getUsedUsername() != null && getUsedUsername()) {
			result.add(EvtModifier.USED_USERNAME);
		}
		if (getUsedPassword() != null && getUsedPassword()) {
			result.add(EvtModifier.USED_PASSWORD);
		}
		if (getUsedBio() != null && getUsedBio()) {
			result.add(EvtModifier.USED_BIO);
		}
		if (getFacilityCodeOnly() != null && getFacilityCodeOnly()) {
			result.add(EvtModifier.FACILITY_CODE_ONLY);
		}
		if (getUsedIdNum() != null && getUsedIdNum()) {
			result.add(EvtModifier.USED_ID_NUM);
		}
		if (getEmergency() != null && getEmergency()) {
			result.add(EvtModifier.EMERGENCY);
		}
		if (getOfflineBehavior() != null && getOfflineBehavior()) {
			result.add(EvtModifier.OFFLINE_BEHAVIOR);
		}
		// A fresh HashSet is built on every call, so changes to the returned set do not reach the
		// fields.
		return result;
	}

	@Transient
	@SerializationTransient
	@CheckForNull
	public Boolean getModifier(EvtModifier m) {
		// A null key throws here, while setModifier ignores a null key.
		if (m == null) {
			throw new NullPointerException();
		}
		// Returns the raw field, so callers can tell null (unset) from false, which getModifierSet
		// cannot.
		switch (m) {
			case APB:
				return getApb();
			case HOST_GRANT:
				return getHostGrant();
			case DURESS:
				return getDuress();
			case WATCH:
				return getWatch();
			case STARTUP:
				return getStartup();
			case DEFAULT_VALUE:
				return getDefaultValue();
			case SCHEDULED:
				return getScheduled();
			case TRIGGERED:
				return getTriggered();
			case OVERRIDE:
				return getOverride();
			case ARMED:
				return getArmed();
			case INACCURATE_HW_TIME:
				return getInaccurateHwTime();
			case NON_REAL_TIME:
				return getNonRealTime();
			case USED_CARD:
				return getUsedCard();
			case USED_PIN:
				return getUsedPin();
			case USED_USERNAME:
				return getUsedUsername();
			case USED_PASSWORD:
				return getUsedPassword();
			case USED_BIO:
				return getUsedBio();
			case FACILITY_CODE_ONLY:
				return getFacilityCodeOnly();
			case USED_ID_NUM:
				return getUsedIdNum();
			case EMERGENCY:
				return getEmergency();
			case OFFLINE_BEHAVIOR:
				return getOfflineBehavior();
		}
		// Reached only for an EvtModifier constant that has no case above; isEmpty calls this for
		// every constant, so such a constant would make isEmpty throw too.
		throw new IllegalArgumentException(String.valueOf(m));
	}

	public void setModifier(EvtModifier m, @CheckForNull Boolean value) {
		// A null key is a silent no-op rather than an exception.
		if (m == null) {
			return;
		}
		// There is no default branch, so a constant without a case leaves every field unchanged.
		// Passing null as value clears the flag to unset.
		switch (m) {
			case APB:
				setApb(value);
				break;
			case HOST_GRANT:
				setHostGrant(value);
				break;
			case DURESS:
				setDuress(value);
				break;
			case WATCH:
				setWatch(value);
				break;
			case STARTUP:
				setStartup(value);
				break;
			case DEFAULT_VALUE:
				setDefaultValue(value);
				break;
			case SCHEDULED:
				setScheduled(value);
				break;
			case TRIGGERED:
				setTriggered(value);
				break;
			case OVERRIDE:
				setOverride(value);
				break;
			case ARMED:
				setArmed(value);
				break;
			case INACCURATE_HW_TIME:
				setInaccurateHwTime(value);
				break;
			case NON_REAL_TIME:
				setNonRealTime(value);
				break;
			case USED_CARD:
				setUsedCard(value);
				break;
			case USED_PIN:
				setUsedPin(value);
				break;
			case USED_USERNAME:
				setUsedUsername(value);
				break;
			case USED_PASSWORD:
				setUsedPassword(value);
				break;
			case USED_BIO:
				setUsedBio(value);
				break;
			case FACILITY_CODE_ONLY:
				setFacilityCodeOnly(value);
				break;
			case USED_ID_NUM:
				setUsedIdNum(value);
				break;
			case EMERGENCY:
				setEmergency(value);
				break;
			case OFFLINE_BEHAVIOR:
				setOfflineBehavior(value);
				break;
		}
	}

	public void setModifierSet(@NonNull Set<EvtModifier> value) {
		// Every one of the 21 flags is overwritten, so a modifier missing from the set clears its
		// flag to null even if it held true or false before. Example: {DURESS, USED_PIN} leaves
		// duress=true and usedPin=true and the other 19 flags null, with bioTechnology,
		// credPresentation and escort left as they were.
		setApb(value.contains(EvtModifier.APB) ? true : null);
		setHostGrant(value.contains(EvtModifier.HOST_GRANT) ? true : null);
		setDuress(value.contains(EvtModifier.DURESS) ? true : null);
		setWatch(value.contains(EvtModifier.WATCH) ? true : null);
		setStartup(value.contains(EvtModifier.STARTUP) ? true : null);
		setDefaultValue(value.contains(EvtModifier.DEFAULT_VALUE) ? true : null);
		setScheduled(value.contains(EvtModifier.SCHEDULED) ? true : null);
		setTriggered(value.contains(EvtModifier.TRIGGERED) ? true : null);
		setOverride(value.contains(EvtModifier.OVERRIDE) ? true : null);
		setArmed(value.contains(EvtModifier.ARMED) ? true : null);
		setInaccurateHwTime(value.contains(EvtModifier.INACCURATE_HW_TIME) ? true : null);
		setNonRealTime(value.contains(EvtModifier.NON_REAL_TIME) ? true : null);
		setUsedCard(value.contains(EvtModifier.USED_CARD) ? true : null);
		setUsedPin(value.contains(EvtModifier.USED_PIN) ? true : null);
		setUsedUsername(value.contains(EvtModifier.USED_USERNAME) ? true : null);
		setUsedPassword(value.contains(EvtModifier.USED_PASSWORD) ? true : null);
		setUsedBio(value.contains(EvtModifier.USED_BIO) ? true : null);
		setFacilityCodeOnly(value.contains(EvtModifier.FACILITY_CODE_ONLY) ? true : null);
		setUsedIdNum(value.contains(EvtModifier.USED_ID_NUM) ? true : null);
		setEmergency(value.contains(EvtModifier.EMERGENCY) ? true : null);
		setOfflineBehavior(value.contains(EvtModifier.OFFLINE_BEHAVIOR) ? true : null);
	}

	@Transient
	@SerializationTransient
	public @CheckForNull boolean isEmpty() {
		// Relies on getModifier having a case for every EvtModifier constant. A flag holding false
		// counts as present: after setApb(false) this returns false even though getModifierSet is
		// empty. The three non-flag attributes are not checked, so an instance with only escort
		// set reports empty.
		for (EvtModifier m : EvtModifier.values()) {
			if (getModifier(m) != null) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		// Only non-null fields are printed, each followed by ", ", so apb=true and usedCard=false
		// give "EvtModifiers [apb=true, usedCard=false, ]" and an all-null instance gives
		// "EvtModifiers []". facilityCodeOnly is printed right after usedCard, not in field order.
		StringBuilder builder = new StringBuilder();
		builder.append("EvtModifiers [");
		if (apb != null) {
			builder.append("apb=");
			builder.append(apb);
			builder.append(", ");
		}
		if (hostGrant != null) {
			builder.append("hostGrant=");
			builder.append(hostGrant);
			builder.append(", ");
		}
		if (duress != null) {
			builder.append("duress=");
			builder.append(duress);
			builder.append(", ");
		}
		if (watch != null) {
			builder.append("watch=");
			builder.append(watch);
			builder.append(", ");
		}
		if (startup != null) {
			builder.append("startup=");
			builder.append(startup);
			builder.append(", ");
		}
		if (defaultValue != null) {
			builder.append("defaultValue=");
			builder.append(defaultValue);
			builder.append(", ");
		}
		if (scheduled != null) {
			builder.append("scheduled=");
			builder.append(scheduled);
			builder.append(", ");
		}
		if (triggered != null) {
			builder.append("triggered=");
			builder.append(triggered);
			builder.append(", ");
		}
		if (override != null) {
			builder.append("override=");
			builder.append(override);
			builder.append(", ");
		}
		if (armed != null) {
			builder.append("armed=");
			builder.append(armed);
			builder.append(", ");
		}
		if (inaccurateHwTime != null) {
			builder.append("inaccurateHwTime=");
			builder.append(inaccurateHwTime);
			builder.append(", ");
		}
		if (nonRealTime != null) {
			builder.append("nonRealTime=");
			builder.append(nonRealTime);
			builder.append(", ");
		}
		if (usedCard != null) {
			builder.append("usedCard=");
			builder.append(usedCard);
			builder.append(", ");
		}
		if (facilityCodeOnly != null) {
			builder.append("facilityCodeOnly=");
			builder.append(facilityCodeOnly);
			builder.append(", ");
		}
		if (usedPin != null) {
			builder.append("usedPin=");
			builder.append(usedPin);
			builder.append(", ");
		}
		if (usedUsername != null) {
			builder.append("usedUsername=");
			builder.append(usedUsername);
			builder.append(", ");
		}
		if (usedPassword != null) {
			builder.append("usedPassword=");
			builder.append(usedPassword);
			builder.append(", ");
		}
		if (usedBio != null) {
			builder.append("usedBio=");
			builder.append(usedBio);
			builder.append(", ");
		}
		if (bioTechnology != null) {
			builder.append("bioTechnology=");
			builder.append(bioTechnology);
			builder.append(", ");
		}
		if (credPresentation != null) {
			builder.append("credPresentation=");
			builder.append(credPresentation);
			builder.append(", ");
		}
		if (escort != null) {
			builder.append("escort=");
			builder.append(escort);
			builder.append(", ");
		}
		if (usedIdNum != null) {
			builder.append("usedIdNum=");
			builder.append(usedIdNum);
			builder.append(", ");
		}
		if (emergency != null) {
			builder.append("emergency=");
			builder.append(emergency);
			builder.append(", ");
		}
		if (offlineBehavior != null) {
			builder.append("offlineBehavior=");
			builder.append(offlineBehavior);
			builder.append(", ");
		}
		builder.append("]");
		return builder.toString();
	}
}
