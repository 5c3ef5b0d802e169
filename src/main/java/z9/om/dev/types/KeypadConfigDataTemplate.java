/*
 * Holds the template counterpart of KeypadConfig for one KeypadDataTemplate: a KeyMap value plus
 * an applyKeyMap flag, persisted as its own entity with a generated unid. A required one-to-one
 * link ties it to its owning template, and getDev and setDev expose that link to generic
 * DevConfigDataTemplate code.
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

import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfigDataTemplate;
import z9.om.dev.KeyMap;
import z9.xml.KeyMapRefAdapter;

@z9.meta.annotations.ApiDocumentation("DevConfigDataTemplate for a KeypadConfig.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = org.hibernate.annotations.CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "KeypadConfigDataTemplate", namespace = "minotro.com")
@XmlType(name = "KeypadConfigDataTemplate", namespace = "minotro.com", propOrder = { //
		"unid", //
		"keyMap", //
		"applyKeyMap", //
})
public class KeypadConfigDataTemplate extends DevConfigDataTemplate<KeypadDataTemplate> {

	private Integer unid;
	private KeyMap keyMap;
	// A Boolean, so it can be null as well as true or false; nothing in this class sets a default.
	private Boolean applyKeyMap;
	private KeypadDataTemplate keypad;

	// No-argument form for persistence and XML binding; the keypad stays null until it is set.
	public KeypadConfigDataTemplate() {
	}

	// Package-private; KeypadDataTemplate's constructor uses it to seed a child linked back to
	// itself.
	KeypadConfigDataTemplate(KeypadDataTemplate keypad) {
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

	// A shared, lazily loaded reference like KeypadConfig.keyMap, marshalled through
	// KeyMapRefAdapter. Unlike KeypadConfig, no property filter excludes it.
	@z9.meta.annotations.ApiDocumentation("Corresponds to same property on KeyMapConfig: keyMap.")
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(KeyMapRefAdapter.class)
	public KeyMap getKeyMap() {
		return keyMap;
	}

	public void setKeyMap(KeyMap keyMap) {
		this.keyMap = keyMap;
	}

	@z9.meta.annotations.ApiDocumentation("Whether to apply the property from the template to the KeypadConfig: keyMap.")
	@XmlAttribute
	public Boolean getApplyKeyMap() {
		return applyKeyMap;
	}

	public void setApplyKeyMap(Boolean applyKeyMap) {
		this.applyKeyMap = applyKeyMap;
	}

	// Owning side of KeypadDataTemplate.getKeypadConfigSet; optional=false and @NotNull require
	// the owner before save.
	@OneToOne(optional = false)
	@NotNull
	@XmlTransient
	@SerializationTransient
	public KeypadDataTemplate getKeypad() {
		return keypad;
	}

	public void setKeypad(KeypadDataTemplate Keypad) {
		this.keypad = Keypad;
	}

	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public KeypadDataTemplate getDev() {
		return getKeypad();
	}

	@Override
	public void setDev(KeypadDataTemplate value) {
		setKeypad(value);
	}

}
