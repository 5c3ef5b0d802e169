/*
 * Configuration for one Elevator: a control mode, an ordered list of per-floor elements, and two
 * floor groups giving the default free-access and facility-code-only floors. It is an entity tied
 * to its elevator through a required one-to-one link, and owns its elements through a cascaded,
 * orphan-removing list keyed by each element's elevatorConfig. getDev and setDev forward to the
 * elevator link for the generic DevConfig API.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfig;
import z9.xml.DevGroupRefAdapter;

/**
 * The XmlType propOrder lists only this class's five properties, while SerializationOrder also
 * places properties not declared here, such as version and encryptionKeyRef, around them; a new
 * XML property must appear in propOrder, which JAXB requires once the list is non-empty.
 */
@ApiDocumentation("DevConfig for an Elevator")
@SerializationConditional(exclude="NO_ELEVATOR")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "ElevatorConfig", namespace = "minotro.com")
@XmlType(name = "ElevatorConfig", namespace = "minotro.com", propOrder = {"unid", "controlMode", "elements", "defaultFreeAccessFloors", "defaultFacilityCodeFloors"})
@SerializationOrder(propOrder = {"version", "username", "password", "devInitiatesConnection", "unid", "controlMode", "elements", "defaultFreeAccessFloors", "defaultFacilityCodeFloors", "keyValuePairs", "language", "devActionsDisabled", "devCreationTemplateType", "encryptionKeyRef", "encryptionKeyRefNext", "disableEncryption", 
		"authenticationType", "arch", "bacnetDevConfig", "ossDevConfig"})
public class ElevatorConfig extends DevConfig<Elevator> {
	private Integer unid;
	private ElevatorControlMode controlMode;
	private List<ElevatorConfigElement> elements = new ArrayList<ElevatorConfigElement>();
	private DevGroup defaultFreeAccessFloors;
	private DevGroup defaultFacilityCodeFloors;
	private Elevator elevator;
	
	/**
	 * Constructor
	 */
	public ElevatorConfig() {
	}

	// Used by Elevator's constructor so the new config starts linked to its elevator; the public
	// constructor leaves elevator null until setElevator or setDev.
	ElevatorConfig(Elevator elevator) {
		this.elevator = elevator;
	}

	@Override
	@ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public Integer getUnid() {
		return this.unid;
	}

	@Override
	public void setUnid(final Integer unid) {
		this.unid = unid;
	}
	
	@ApiDocumentation("Which control mode the elevator operates in.")
	@XmlAttribute
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public ElevatorControlMode getControlMode() {
		// A null mode is left out of XML, since JAXB writes no attribute for a null value.
		return controlMode;
	}

	public void setControlMode(ElevatorControlMode controlMode) {
		this.controlMode = controlMode;
	}

	@ApiDocumentation("Configuration for each floor.")
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "elevatorConfig", orphanRemoval = true)
	@OptimisticLock(excluded = false)
	@OrderBy("num")
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public List<ElevatorConfigElement> getElements() {
		// The element side owns the link, since mappedBy is elevatorConfig: each element added
		// must point to this config or its link is not stored. Removing an element from the list
		// deletes it on flush, and the list is loaded sorted by num.
		return elements;
	}

	public void setElements(List<ElevatorConfigElement> elements) {
		this.elements = elements;
	}

	@ApiDocumentation("DevGroup will have DevSubType DEV_GROUP_ELEVATOR_FLOOR. "
			+ "By default, which floors have free access all of the time. May be overridden by policies, scheduled or otherwise.")
	@ManyToOne
	@XmlJavaTypeAdapter(value = DevGroupRefAdapter.class)
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public DevGroup getDefaultFreeAccessFloors() {
		// Many-to-one, so several configs can share one floor group; the group goes to XML through
		// DevGroupRefAdapter rather than as a nested object, and null leaves no default group.
		return defaultFreeAccessFloors;
	}

	public void setDefaultFreeAccessFloors(DevGroup defaultFreeAccessFloors) {
		this.defaultFreeAccessFloors = defaultFreeAccessFloors;
	}

	@ApiDocumentation("DevGroup will have DevSubType DEV_GROUP_ELEVATOR_FLOOR. "
			+ "By default, which floors have facility code-only access all of the time. May be overridden by policies, scheduled or otherwise.")
	@ManyToOne
	@XmlJavaTypeAdapter(value = DevGroupRefAdapter.class)
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public DevGroup getDefaultFacilityCodeFloors() {
		// Same mapping and XML handling as defaultFreeAccessFloors.
		return defaultFacilityCodeFloors;
	}

	public void setDefaultFacilityCodeFloors(DevGroup defaultFacilityCodeFloors) {
		this.defaultFacilityCodeFloors = defaultFacilityCodeFloors;
	}

	@OneToOne(optional = false)
	@NotNull
	@XmlTransient
	@SerializationTransient
	public Elevator getElevator() {
		// Required link: Elevator's configSet is mappedBy "elevator", so this field holds the
		// foreign key, and a null value fails @NotNull and optional=false.
		return elevator;
	}

	public void setElevator(Elevator elevator) {
		this.elevator = elevator;
	}

	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public Elevator getDev() {
		// Delegates, so getDev and getElevator share one field.
		return getElevator();
	}

	@Override
	public void setDev(final Elevator elevator) {
		setElevator(elevator);
	}
}
