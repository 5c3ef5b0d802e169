/*
 * Describes one device discovery request: the unid of the Dev to search under, plus five
 * independent filters on model, sub-type, type, use and platform. Each filter is embedded, so its
 * columns live in this entity's own row, and each starts as a fresh instance rather than null.
 * isEmpty reads only the five filters to tell whether any filtering was asked for. Neither unid
 * nor discoveryRoot plays any part in that test. All annotations sit on getters, so persistence
 * reads and writes through them.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.dev.DevModRestriction;
import z9.om.dev.DevPlatformRestriction;
import z9.om.dev.DevSubTypeRestriction;
import z9.om.dev.DevTypeRestriction;
import z9.om.dev.DevUseRestriction;

/**
 * Parameters used when initiating Dev discovery.
 * <p>
 * The discoveryRoot is the unid of the Dev under which to discover.
 */

@ApiDocumentation(value = "Parameters used when initiating device discovery.")
@SerializationConditional(exclude = "NO_DISCOVERY")

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)

@XmlRootElement(name = "DevDiscoveryParams", namespace = "minotro.com")
@XmlType(name = "DevDiscoveryParams", namespace = "minotro.com",
		propOrder = {"unid", "devModRestriction", "devSubTypeRestriction", "devTypeRestriction", "devUseRestriction", "devPlatformRestriction", "discoveryRoot"} )

public class DevDiscoveryParams implements IntUnique {

	private Integer unid;
	// Every filter setter here accepts null, and isEmpty treats a null filter the same as an empty
	// one.
	private DevModRestriction devModRestriction = new DevModRestriction();
	private DevSubTypeRestriction devSubTypeRestriction = new DevSubTypeRestriction();
	private DevTypeRestriction devTypeRestriction = new DevTypeRestriction();
	private DevUseRestriction devUseRestriction = new DevUseRestriction();
	private DevPlatformRestriction devPlatformRestriction = new DevPlatformRestriction();
	// This is not a filter. It selects the starting point of discovery and is written as an XML
	// attribute, while the filters are written as child elements.
	private Integer discoveryRoot;

	// AUTO leaves the choice of id generation strategy to the persistence provider.
	@Override
	@ApiDocumentation(value = "Unique ID." )
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() { return unid; }

	@Override
	public void setUnid(final Integer unid) { this.unid = unid; }


	@ApiDocumentation(value = "Restriction on the device model." )
	@Embedded
	public DevModRestriction getDevModRestriction() { return devModRestriction; }

	public void setDevModRestriction(final DevModRestriction devModRestriction) { this.devModRestriction = devModRestriction; }


	@ApiDocumentation(value = "Restriction on the device sub-type." )
	@Embedded
	public DevSubTypeRestriction getDevSubTypeRestriction() { return devSubTypeRestriction; }

	public void setDevSubTypeRestriction(final DevSubTypeRestriction devSubTypeRestriction) { this.devSubTypeRestriction = devSubTypeRestriction; }


	@ApiDocumentation(value = "Restriction on the device type." )
	@Embedded
	public DevTypeRestriction getDevTypeRestriction() { return devTypeRestriction; }

	public void setDevTypeRestriction(final DevTypeRestriction devTypeRestriction) { this.devTypeRestriction = devTypeRestriction; }


	@ApiDocumentation(value = "Restriction on the device use." )
	@Embedded
	public DevUseRestriction getDevUseRestriction() { return devUseRestriction; }

	public void setDevUseRestriction(final DevUseRestriction devUseRestriction) { this.devUseRestriction = devUseRestriction; }


	@ApiDocumentation(value = "Restriction on the device platform." )
	@Embedded
	public DevPlatformRestriction getDevPlatformRestriction() { return devPlatformRestriction; }

	public void setDevPlatformRestriction(final DevPlatformRestriction devPlatformRestriction) { this.devPlatformRestriction = devPlatformRestriction; }


	@ApiDocumentation(value = "The discovery root: the unid of the Dev under which to discover (a controller discovers its devices; a device node enumerates its objects)." )
	@XmlAttribute
	public Integer getDiscoveryRoot() { return discoveryRoot; }

	public void setDiscoveryRoot(final Integer discoveryRoot) { this.discoveryRoot = discoveryRoot; }


	/**
	 * Whether every restriction is absent or empty.
	 */

	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty() {
		// True only when each of the five filters is null or reports itself empty. The && chain
		// runs in the order model, sub-type, type, use, platform and stops at the first filter
		// with content. For example, a non-empty devModRestriction makes the result false without
		// checking the other four. The three transient markers keep this computed value out of
		// storage and out of both serialized forms.
		return (devModRestriction == null || devModRestriction.isEmpty()) &&
			(devSubTypeRestriction == null || devSubTypeRestriction.isEmpty()) &&
			(devTypeRestriction == null || devTypeRestriction.isEmpty()) &&
			(devUseRestriction == null || devUseRestriction.isEmpty()) &&
			(devPlatformRestriction == null || devPlatformRestriction.isEmpty());
	}
}
