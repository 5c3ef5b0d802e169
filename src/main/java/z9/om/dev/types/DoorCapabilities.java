/*
 * Persists the capability record of one Door as a cached entity. The record has a generated unid,
 * a required one-to-one link to the Door, and two sets of DoorModeType values, one included and
 * one excluded. Door creates this record through the package-private constructor and holds it in
 * its capabilities set. That set is mapped by the door property here, so this side writes the
 * association. getDev and setDev forward to the Door-typed accessors.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.ElementCollection;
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
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevCapabilities;

@ApiDocumentation("DevCapabilities for a Door.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "DoorCapabilities", namespace = "minotro.com")
@XmlType(name = "DoorCapabilities", namespace = "minotro.com", propOrder = { "unid", "includeDoorModeTypes", "excludeDoorModeTypes" })
public class DoorCapabilities extends DevCapabilities<z9.om.dev.types.Door> {

	private Integer unid;
	private z9.om.dev.types.Door door;
	// Each set is stored as an element collection in its own table keyed by this record, loaded
	// lazily by JPA default. Both sets start empty, hold no duplicates and keep no order. The two
	// sets are independent, and nothing in this class keeps them disjoint.
	private Set<DoorModeType> includeDoorModeTypes = new HashSet<>();
	private Set<DoorModeType> excludeDoorModeTypes = new HashSet<>();

	public DoorCapabilities() {
	}

	DoorCapabilities(z9.om.dev.types.Door door) {
		this.door = door;
	}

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

	@ApiDocumentation("Included door mode types.")
	@ElementCollection
	public Set<DoorModeType> getIncludeDoorModeTypes() {
		return includeDoorModeTypes;
	}

	public void setIncludeDoorModeTypes(Set<DoorModeType> includeDoorModeTypes) {
		this.includeDoorModeTypes = includeDoorModeTypes;
	}

	@ApiDocumentation("Excluded door mode types.")
	@ElementCollection
	public Set<DoorModeType> getExcludeDoorModeTypes() {
		return excludeDoorModeTypes;
	}

	public void setExcludeDoorModeTypes(Set<DoorModeType> excludeDoorModeTypes) {
		this.excludeDoorModeTypes = excludeDoorModeTypes;
	}


	// Must be non-null for the record to persist. It is excluded from XML and serialization, so
	// writing a Door together with its doorCapabilities does not lead back to the Door.
	@OneToOne(optional = false)
	@NotNull
	@XmlTransient
	@SerializationTransient
	public z9.om.dev.types.Door getDoor() {
		return door;
	}

	public void setDoor(z9.om.dev.types.Door door) {
		this.door = door;
	}

	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public z9.om.dev.types.Door getDev() {
		return getDoor();
	}

	@Override
	public void setDev(z9.om.dev.types.Door value) {
		setDoor(value);
	}

}
