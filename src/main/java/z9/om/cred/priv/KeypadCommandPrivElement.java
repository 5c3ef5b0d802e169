package z9.om.cred.priv;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.Date;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.EffectiveExpires;
import z9.om.IntUnique;
import z9.om.command.KeypadCommand;
import z9.om.command.KeypadCommandGroup;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.state.ThreatLvlRestricted;
import z9.om.dev.state.ThreatLvlRestriction;
import z9.om.sched.SchedRestricted;
import z9.om.sched.SchedRestriction;
import z9.xml.KeypadCommandGroupRefAdapter;
import z9.xml.KeypadCommandRefAdapter;

/**
 * An element of a {@link KeypadCommandPriv}.
 *
 */
@ApiDocumentation("Element of a KeypadCommandPriv.")
@SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "KeypadCommandPrivElement", namespace = "accesscontrol.example",
        propOrder = {
                 "unid",
                 "effective",
                 "expires",
                 "keypadCommand",
                 "keypadCommandGroup",
                 "schedRestriction",
                 "generalDevRestriction",
                 "threatLvlRestriction"
         }
    )
public class KeypadCommandPrivElement
	implements IntUnique, EffectiveExpires, SchedRestricted, ThreatLvlRestricted {

	/* Public Methods */

	/**
	 * Gets unique ID.
	 *
	 * @return Unique ID.
	 */
	@Override
	@ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() {
		// The ID is generated on persist, so it stays null until the element has been saved.
		return unid;
	}

	/**
	 * Sets unique ID.
	 *
	 * @param unid
	 *            Unique ID.
	 */
	@Override
	public void setUnid(final Integer unid) {
		this.unid = unid;
	}

	/**
	 * Gets effective date.
	 *
	 * @return Effective date.
	 */
	@Override
	@ApiDocumentation("Effective date.")
	@XmlAttribute
	public Date getEffective() {
		return effective;
	}

	/**
	 * Sets effective date.
	 *
	 * @param effective
	 *             Effective date.
	 */
	@Override
	public void setEffective(final Date effective) {
		this.effective = effective;
	}

	/**
	 * Gets expiration date.
	 *
	 * @return Expiration date.
	 */
	@Override
	@ApiDocumentation("Expiration date.")
	@XmlAttribute
	public Date getExpires() {
		return expires;
	}

	/**
	 * Sets expiration date.
	 *
	 * @param expires
	 *             Expiration date.
	 */
	@Override
	public void setExpires(final Date expires) {
		this.expires = expires;
	}

	/**
	 * Gets specific command.
	 *
	 * @return Specific command.
	 */
	@ApiDocumentation("Which command.  If null, and keypadCommandGroup is null, then all KeypadCommand.")
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(KeypadCommandRefAdapter.class)
	public KeypadCommand getKeypadCommand() {
		// When both this and keypadCommandGroup are null, the element covers every keypad command.
		// Both are loaded lazily, so reading them outside an open session may fail.
		return keypadCommand;
	}

	/**
	 * Sets specific command.
	 *
	 * @param keypadCommand
	 *             Specific command.
	 */
	public void setKeypadCommand(final KeypadCommand keypadCommand) {
		this.keypadCommand = keypadCommand;
	}

	/**
     * Gets keypad command group.
     *
     * @return Keypad command group.
     */
    @ApiDocumentation("Keypad command group.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(KeypadCommandGroupRefAdapter.class)
    public KeypadCommandGroup getKeypadCommandGroup() {
        return keypadCommandGroup;
    }

    /**
     * Sets keypad command group.
     *
     * @param keypadCommandGroup
     *            Keypad command group.
     */
    public void setKeypadCommandGroup(final KeypadCommandGroup keypadCommandGroup) {
        this.keypadCommandGroup = keypadCommandGroup;
    }

    /**
     * Gets schedule restriction.
     *
     * @return Schedule restriction.
     */
    @Override
    @ApiDocumentation("Schedule restriction.")
    @Embedded
    public SchedRestriction getSchedRestriction() {
        return schedRestriction;
    }

    /**
     * Sets schedule restriction.
     *
     * @param schedRestriction
     *            Schedule restriction.
     */
    @Override
    public void setSchedRestriction(final SchedRestriction schedRestriction) {
        this.schedRestriction = schedRestriction;
    }

	/**
	 * Gets general device restriction.
	 *
	 * @return General device restriction.
	 */
	@ApiDocumentation("General device restriction.")
	@Embedded
	public GeneralDevRestriction getGeneralDevRestriction() {
		return generalDevRestriction;
	}

	/**
	 * Sets general device restriction.
	 *
	 * @param generalDevRestriction
	 *             General device restriction.
	 */
	public void setGeneralDevRestriction(final GeneralDevRestriction generalDevRestriction) {
		this.generalDevRestriction = generalDevRestriction;
	}

	/**
	 * Gets threat level restriction.
	 *
	 * @return Threat level restriction.
	 */
	@Override
	@ApiDocumentation("Threat level restriction.")
	@Embedded
	public ThreatLvlRestriction getThreatLvlRestriction() {
		return threatLvlRestriction;
	}

	/**
	 * Sets threat level restriction.
	 *
	 * @param threatLvlRestriction
	 *             Threat level restriction.
	 */
	@Override
	public void setThreatLvlRestriction(final ThreatLvlRestriction threatLvlRestriction) {
		this.threatLvlRestriction = threatLvlRestriction;
	}

	/**
	 * Gets parent {@link KeypadCommandPriv}.
	 *
	 * @return Parent {@link KeypadCommandPriv}.
	 */
	@XmlTransient
	@SerializationTransient
	@ManyToOne
	@NotNull
	@JoinColumn(nullable = false)
	public KeypadCommandPriv getKeypadCommandPriv() {
		// This is the owning side of the parent relation; its column may not be null, so the
		// element cannot be persisted without a parent. It is left out of XML and serialization,
		// so after deserializing it must be set again from the parent's element set.
		return keypadCommandPriv;
	}

	/**
	 * Sets parent {@link KeypadCommandPriv}.
	 *
	 * @param keypadCommandPriv
	 *            Parent {@link KeypadCommandPriv}.
	 */
	public void setKeypadCommandPriv(final KeypadCommandPriv keypadCommandPriv) {
		this.keypadCommandPriv = keypadCommandPriv;
	}

	/* Private Instance Variables */

	private Integer unid;
	// A null effective or expires date sets no bound at that end. Date is mutable and is stored
	// and returned as the same object, not a copy, so changing a Date after set or get changes
	// this element too.
	private Date effective;
	private Date expires;
	private KeypadCommand keypadCommand;
	private KeypadCommandGroup keypadCommandGroup;
	// The embedded restrictions start non-null so callers can fill them through the getters.
	// Setting one to null is not stopped here.
	private SchedRestriction schedRestriction = new SchedRestriction();
	private GeneralDevRestriction generalDevRestriction = new GeneralDevRestriction();
	private ThreatLvlRestriction threatLvlRestriction = new ThreatLvlRestriction();
	private KeypadCommandPriv keypadCommandPriv;

}
