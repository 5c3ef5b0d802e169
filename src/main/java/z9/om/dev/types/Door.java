/*
 * Models an access point as a Dev entity stored under the Door discriminator and tied to
 * DevType.DOOR, with several class-level validation constraints. It holds entry and exit areas,
 * plus one config and one capabilities record kept in one-to-many sets mapped by the door property
 * of each. Single-value accessors read the first element of a set or replace its content, and the
 * generic getDevConfig, setDevConfig and getDevCapabilities go through them. Inverse collections
 * also link the door to privilege elements and to state records whose accessGrantedDoor points at
 * it.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.ObjectModel;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationTransient;
import z9.om.cred.priv.DoorAccessPrivElement;
import z9.om.cred.state.CredHolderStateRecord;
import z9.om.cred.state.CredStateRecord;
import z9.om.dev.Dev;
import z9.om.dev.DevCapabilities;
import z9.om.dev.DevConfig;
import z9.om.dev.DevType;
import z9.validation.AperioDoorAddressValid;
import z9.validation.DoorApbAreasValid;
import z9.validation.DoorExternalIdUnique;
import z9.validation.MaxAperioDoorsPerController;
import z9.validation.MaxCount_Door;
import z9.validation.UniqueDoorName;
import z9.xml.ControlledAreaRefAdapter;

@ApiDocumentation("A door, AKA access point.  May be any sort of access-controlled portal, from a door, to a storage locker, to a turnstile, to a parking gate.")
@Entity
@DiscriminatorValue("Door")
@ExplicitDiscriminatorValue("DOOR")
@Community
@MaxCount_Door
@UniqueDoorName
@DoorApbAreasValid
@AperioDoorAddressValid
@MaxAperioDoorsPerController
@DoorExternalIdUnique
@XmlRootElement(name = "Door", namespace = "minotro.com")
@XmlType(name = "Door", namespace = "minotro.com", propOrder = {"doorConfig", "doorCapabilities", "exitArea", "entryArea"})
public class Door extends Dev {
	// The config and capabilities sets hold at most one element each through their single-value
	// accessors. On load, the provider swaps in its own collections through the set setters.
	private Set< DoorConfig > configSet = new HashSet< DoorConfig >();
	private Set< DoorCapabilities > capabilitiesSet = new HashSet< DoorCapabilities >();
	private ControlledArea entryArea;
	private ControlledArea exitArea;
	private Set<DoorAccessPrivElement> doorAccessPrivElements = new HashSet<DoorAccessPrivElement>();
	private Set<CredHolderStateRecord> credHolderStateRecords = new HashSet<CredHolderStateRecord>();
	private Set<CredStateRecord> credStateRecords = new HashSet<CredStateRecord>();

	public Door() {
		// Seeds one DoorConfig and one DoorCapabilities already back-linked to this door, so a new
		// door's getDoorConfig and getDoorCapabilities are non-null.
		super( DevType.DOOR );
		configSet.add(new DoorConfig(this));
		capabilitiesSet.add(new DoorCapabilities(this));
	}

	@Override
	protected boolean validateDiscriminator( DevType devType ) {
		return devType == DevType.DOOR;
	}

	// Loaded lazily and written to XML through ControlledAreaRefAdapter. It is omitted under the
	// IDENTITY and MINIMAL filters.
	@ManyToOne( fetch = FetchType.LAZY )
	@XmlJavaTypeAdapter(value = ControlledAreaRefAdapter.class)
	@ApiDocumentation("The ControlledArea that this door is an entrance to")
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL })
	public ControlledArea getEntryArea() {
		return entryArea;
	}
	
	public void setEntryArea( ControlledArea entryArea ) {
		this.entryArea = entryArea;
	}

	@ManyToOne( fetch = FetchType.LAZY )
	@XmlJavaTypeAdapter(value = ControlledAreaRefAdapter.class)
	@ApiDocumentation("The ControlledArea that this door is an exit from.  Note that the entryArea property is the ControlledArea that this door is an entrance to.")
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL })
	public ControlledArea getExitArea() {
		return exitArea;
	}
	
	public void setExitArea( ControlledArea exitArea ) {
		this.exitArea = exitArea;
	}


	// Cascade ALL with orphan removal saves and deletes the config along with the door, and
	// deletes any config dropped from the set. A change to the set bumps the door's
	// optimistic-lock version.
	@XmlTransient
	@SerializationTransient
	@OneToMany( cascade = CascadeType.ALL, mappedBy = "door", orphanRemoval = true )
	@OptimisticLock( excluded = false )
	@Fetch( FetchMode.SUBSELECT )
	@BatchSize( size = 64 )
	@LazyOneToOneBackingCollection
	public Set<DoorConfig> getDoorConfigSet() {
		return configSet;
	}

	public void setDoorConfigSet(Set<DoorConfig> value) {
		configSet = value;
	}
	
	@ApiDocumentation("Door configuration")
	@Community
	@Transient
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL })
	public DoorConfig getDoorConfig() {
		// Returns null when the set is empty. If the set ever held two elements, HashSet order
		// would decide which one is returned.
		return configSet.isEmpty() ? null : configSet.iterator().next();
	}
	
	public void setDoorConfig(DoorConfig value) {
		// Replaces rather than appends: with X stored, setDoorConfig(Y) leaves only Y, and X is
		// deleted on flush. Y's door must point at this door, because that field owns the
		// association.
		if (!configSet.isEmpty())
			configSet.clear();
		if (value != null)
			configSet.add(value);
	}

	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public DevConfig getDevConfig() {
		return getDoorConfig();
	}

	@Override
	public void setDevConfig(DevConfig devConfig) {
		// Narrows the value through ObjectModel.proxySafeCast rather than a plain cast, since a
		// lazily loaded proxy typed as DevConfig need not be a DoorConfig instance. The result
		// then goes through setDoorConfig's replace logic.
		setDoorConfig(ObjectModel.proxySafeCast(devConfig, DoorConfig.class));
	}

	@XmlTransient
	@SerializationTransient
	@OneToMany( cascade = CascadeType.ALL, mappedBy = "door", orphanRemoval = true )
	@OptimisticLock( excluded = false )
	@Fetch( FetchMode.SUBSELECT )
	@BatchSize( size = 64 )
	@LazyOneToOneBackingCollection
	public Set< DoorCapabilities > getDoorCapabilitiesSet() {
		return capabilitiesSet;
	}

	public void setDoorCapabilitiesSet( Set< DoorCapabilities > value ) {
		capabilitiesSet = value;
	}

	
	@ApiDocumentation("Door capabilities")
	@Transient
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
	public DoorCapabilities getDoorCapabilities() {
		return capabilitiesSet.isEmpty() ? null : capabilitiesSet.iterator().next();
	}
	
	// Follows the same replace-in-place rule as setDoorConfig, so a dropped capabilities record is
	// deleted by orphan removal.
	public void setDoorCapabilities( DoorCapabilities value ) {
		if( !capabilitiesSet.isEmpty() )
			capabilitiesSet.clear();
		if( value != null )
			capabilitiesSet.add(value);
	}

	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public DevCapabilities getDevCapabilities() {
		return getDoorCapabilities();
	}


	// Cascade REMOVE deletes these elements when the door is deleted. There is no orphan removal,
	// so taking an element out of the set does not delete it.
	@OneToMany(mappedBy = "door", fetch = FetchType.LAZY, cascade = CascadeType.REMOVE)
	@XmlTransient
	@SerializationTransient
	public Set<DoorAccessPrivElement> getDoorAccessPrivElements() {
		return doorAccessPrivElements;
	}

	public void setDoorAccessPrivElements(Set<DoorAccessPrivElement> doorAccessPrivs) {
		this.doorAccessPrivElements = doorAccessPrivs;
	}


	// The owning attribute is accessGrantedDoor inside each record's credHolderState. Persisting
	// the door also persists new records in this set, but deleting the door does not cascade to
	// them.
	@OneToMany(mappedBy = "credHolderState.accessGrantedDoor", fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
	@XmlTransient
	@SerializationTransient
	public Set<CredHolderStateRecord> getCredHolderStateRecords() {
		return credHolderStateRecords;
	}

	public void setCredHolderStateRecords(Set<CredHolderStateRecord> credHolderStateRecords) {
		this.credHolderStateRecords = credHolderStateRecords;
	}

	// Uses the same persist-only cascade, mapped through credState.accessGrantedDoor.
	@OneToMany(mappedBy = "credState.accessGrantedDoor", fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
	@XmlTransient
	@SerializationTransient
	public Set<CredStateRecord> getCredStateRecords() {
		return credStateRecords;
	}

	public void setCredStateRecords(Set<CredStateRecord> credStateRecords) {
		this.credStateRecords = credStateRecords;
	}
}
