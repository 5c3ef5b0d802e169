/*
 * Holds the configuration of one Keypad as its own entity: a generated unid, an optional KeyMap
 * that other configs can share, and a required one-to-one link back to the keypad. getDev and
 * setDev route the generic DevConfig owner through that link. SerializationOrder places unid and
 * keyMap among the inherited properties, after devInitiatesConnection and before keyValuePairs.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;

import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfig;
import z9.om.dev.KeyMap;
import z9.xml.KeyMapRefAdapter;

@z9.meta.annotations.ApiDocumentation("DevConfig for a Keypad.")
@Entity
@Cache(usage = org.hibernate.annotations.CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "KeypadConfig", namespace = "minotro.com")
@XmlType(name = "KeypadConfig", namespace = "minotro.com", propOrder = { //
		"unid", //
		"keyMap", //
})
@SerializationOrder(propOrder = { //
		"version", //
		"username", //
		"password", //
		"devInitiatesConnection", //
		"unid", //
		"keyMap", //
		"keyValuePairs", //
		"language", //
		"devActionsDisabled", //
		"devCreationTemplateType", //
		"encryptionKeyRef", //
		"encryptionKeyRefNext", //
		"disableEncryption", //
		"authenticationType", //
		"arch", //
		"bacnetDevConfig", //
		"ossDevConfig", //
})
public class KeypadConfig extends DevConfig<Keypad> {

	private Integer unid;
	private KeyMap keyMap;
	private Keypad keypad;

	// Used by persistence and XML binding, which need a no-argument constructor; the keypad stays
	// null until it is set.
	public KeypadConfig() {
	}

	// Package-private; Keypad's constructor uses it to seed a config already linked back.
	KeypadConfig(Keypad keypad) {
		this.keypad = keypad;
	}

	@Override
	@z9.meta.annotations.ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
			PropertyFilter.HIERARCHY })
	public Integer getUnid() {
		return unid;
	}

	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}

	// Many configs can reference one KeyMap. It loads lazily, so it may be an uninitialized proxy
	// until first accessed inside a session, and it is marshalled through KeyMapRefAdapter. Like
	// unid, it is omitted under the IDENTITY, MINIMAL, SUMMARY and HIERARCHY filters.
	@z9.meta.annotations.ApiDocumentation("KeyMap.")
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(KeyMapRefAdapter.class)
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
			PropertyFilter.HIERARCHY })
	public KeyMap getKeyMap() {
		return keyMap;
	}

	public void setKeyMap(KeyMap keyMap) {
		this.keyMap = keyMap;
	}

	// Owning side of Keypad.getKeypadConfigSet: this link holds the foreign key, and
	// optional=false together with @NotNull require it before save.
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
