/*
 * Persists and serializes the configuration record of a single Display as a cached entity. The
 * record holds a generated unid and a required one-to-one link to its Display. getDev and setDev
 * forward to the Display-typed accessors, so DevConfig's generic code and Display code share one
 * field. Serialized output follows the SerializationOrder list, in which unid is the only name
 * declared in this class. The link back to the Display is never written out.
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
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfig;

@ApiDocumentation("DevConfig for a Display.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "DisplayConfig", namespace = "minotro.com")
@XmlType(name = "DisplayConfig", namespace = "minotro.com", propOrder = {"unid"})
@SerializationOrder(propOrder = { "version", "username", "password", "devInitiatesConnection", "unid", "keyValuePairs", "language", "devActionsDisabled", "devCreationTemplateType", "encryptionKeyRef", "encryptionKeyRefNext", "disableEncryption", "authenticationType", "arch", "bacnetDevConfig", "ossDevConfig"})
public class DisplayConfig extends DevConfig<z9.om.dev.types.Display> {

	private   Integer unid;
	private   z9.om.dev.types.Display display;
	
	public DisplayConfig() {
	}
	
	// Package-private, so code in this package can create a config already attached to its owner.
	// The public no-arg constructor leaves display null until setDisplay or setDev is called.
	DisplayConfig(z9.om.dev.types.Display display) {
		this.display = display;
	}
	// unid is null until the first persist assigns it. It is omitted whenever the IDENTITY,
	// MINIMAL, SUMMARY or HIERARCHY property filter is applied.
	@Override
	@ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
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
	public  z9.om.dev.types.Display getDisplay() {
		return display;
	}

	public void setDisplay(z9.om.dev.types.Display  display) {
		this.display = display;
	}

	@Override
	@Transient
	@SerializationTransient
	@XmlTransient
	public  z9.om.dev.types.Display  getDev() {
		return getDisplay();
	}

	@Override
	public void setDev( z9.om.dev.types.Display  value) {
		setDisplay(value);
	}

}
