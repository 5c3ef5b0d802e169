/*
 * Persists and serializes the capability record of a single Display as a cached entity. The record
 * holds a generated unid and a required one-to-one link back to its Display. The generic getDev
 * and setDev of DevCapabilities forward to getDisplay and setDisplay, so generic device code and
 * Display-specific code read and write the same field.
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
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevCapabilities;

@ApiDocumentation("DevCapabilities for a Display.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "DisplayCapabilities", namespace = "minotro.com")
@XmlType(name = "DisplayCapabilities", namespace = "minotro.com", propOrder = {"unid"})
public class DisplayCapabilities extends DevCapabilities<z9.om.dev.types.Display> {

	private   Integer unid;
	private   z9.om.dev.types.Display display;
	
	public DisplayCapabilities() {
	}
	
	// Package-private, so only classes in this package can create a record already attached to its
	// Display.
	DisplayCapabilities(z9.om.dev.types.Display display) {
		this.display = display;
	}
	// The JPA annotations sit on getters, so the provider uses property access and goes through
	// these getters and setters rather than the fields. unid stays null until the first persist
	// assigns it.
	@Override
	@ApiDocumentation("Unique ID.")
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


	// This is the owning side of the one-to-one, and it must be non-null before persist or
	// validation. It never appears in XML or serialized output.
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
