/*
 * Holds the capabilities of one Keypad as its own entity, with a generated unid and a required
 * one-to-one link back to the keypad. getDev and setDev route the generic DevCapabilities owner
 * through that link.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;

import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevCapabilities;

@z9.meta.annotations.ApiDocumentation("DevCapabilities for a Keypad.")
@Entity
@Cache(usage = org.hibernate.annotations.CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "KeypadCapabilities", namespace = "minotro.com")
@XmlType(name = "KeypadCapabilities", namespace = "minotro.com", propOrder = "unid")
public class KeypadCapabilities extends DevCapabilities<Keypad> {

	private Integer unid;
	private Keypad keypad;

	/**
	 * Persistence and XML binding need a no-argument constructor; here the keypad stays null until
	 * it is set.
	 */
	public KeypadCapabilities() {
	}

	/**
	 * Package-private so that Keypad's constructor can create the seeded child already linked to
	 * it.
	 */
	KeypadCapabilities(Keypad keypad) {
		this.keypad = keypad;
	}

	@Override
	@z9.meta.annotations.ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() {
		return unid;
	}

	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}

	@OneToOne(optional = false)
	@NotNull
	@XmlTransient
	@SerializationTransient
	public Keypad getKeypad() {
		return keypad;
	}

	public void setKeypad(Keypad Keypad) {
		this.keypad = Keypad;
	}

	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public Keypad getDev() {
		return getKeypad();
	}

	@Override
	public void setDev(Keypad value) {
		setKeypad(value);
	}

}
