/*
 * Describes one device found during discovery. It holds the device's name, its classification
 * along five axes, the host addresses and port it was reached at, and its logical address. It also
 * holds a reference to the matching Dev when one already exists. The object is filled field by
 * field through setters and has no logic of its own. Its only checks come from the validation and
 * column constraints on name and devType. Host addresses are kept in a separate collection table,
 * and the Dev reference is embedded into this row.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.evt.EvtDevRef;

/**
 * A single Dev discovery result.  Generally returned as a list by Dev discovery API methods.
 */

@ApiDocumentation(value = "A single result of a Dev discovery.  Dev discovery generally returns a list of these.")
@SerializationConditional(exclude = "NO_DISCOVERY")

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)

@XmlRootElement(name = "DevDiscoveryResult", namespace = "minotro.com")
@XmlType(name = "DevDiscoveryResult", namespace = "minotro.com",
		propOrder = {"unid", "name", "devType", "devSubType", "devMod", "devPlatform", "devUse", "hostAddresses", "dev", "logicalAddress", "port"} )

public class DevDiscoveryResult implements IntUnique, Named {

	private Integer unid;
	private String name;
	private DevType devType;
	private DevSubType devSubType;
	private DevMod devMod;
	private DevPlatform devPlatform;
	private DevUse devUse;
 	// Starts empty so callers can add addresses through the getter without a null check; the
 	// setter keeps the caller's list as given.
 	private List<String> hostAddresses = new ArrayList<>();
	// Null when the discovered device matches no existing Dev. When set, it is stored in this
	// row's own columns rather than as a link to another table.
	private EvtDevRef dev;
	private Integer logicalAddress;
	private Integer port;

	@Override
	@ApiDocumentation(value = "Unique ID." )
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() { return unid; }

	@Override
	public void setUnid(final Integer unid) { this.unid = unid; }


	// NotBlank rejects null, empty and whitespace-only names at validation, and the non-null
	// column also blocks null in the database. Each result therefore needs a name before it is
	// saved.
	@Override
	@ApiDocumentation(value = "Name." )
	@NotBlank
	@Column(nullable = false)
	@XmlAttribute
	public String getName() { return name; }

	@Override
	public void setName(final String val) { name = val; }


	// Required in two ways, like name: a bean-validation check and a non-null column. The other
	// four classification fields are optional.
	@ApiDocumentation(value = "Device type." )
	@NotNull
	@Column(nullable = false)
	@ExplicitDiscriminator
	@XmlAttribute
	public DevType getDevType() { return devType; }

	public void setDevType(final DevType devType) { this.devType = devType; }


	@ApiDocumentation(value = "Device sub-type." )
	@XmlAttribute
	public DevSubType getDevSubType() { return devSubType; }

	public void setDevSubType(final DevSubType devSubType) { this.devSubType = devSubType; }


	@ApiDocumentation(value = "Device model." )
	@XmlAttribute
	public DevMod getDevMod() { return devMod; }

	public void setDevMod(final DevMod devMod) { this.devMod = devMod; }


	@ApiDocumentation(value = "Device (hardware) platform." )
	@XmlAttribute
	public DevPlatform getDevPlatform() { return devPlatform; }

	public void setDevPlatform(final DevPlatform devPlatform) { this.devPlatform = devPlatform; }


	@ApiDocumentation(value = "Device use." )
	@XmlAttribute
	public DevUse getDevUse() { return devUse; }

	public void setDevUse(final DevUse devUse) { this.devUse = devUse; }


	@ApiDocumentation(value = "Host addresses." )
	@ElementCollection
	public List<String> getHostAddresses() { return hostAddresses; }

	public void setHostAddresses(final List<String> hostAddresses) { this.hostAddresses = hostAddresses; }


	@ApiDocumentation(value = "If the discovered device already corresponds to a Dev in the system, this is the Dev" )
	@Embedded
	public EvtDevRef getDev() { return dev; }

	public void setDev(final EvtDevRef dev) { this.dev = dev; }


	// Integer wrappers, so an unknown logical address or port stays null and its attribute is left
	// out of the XML.
	@ApiDocumentation(value = "Logical (secondary) address of the discovered device (e.g. the BACnet device instance number)." )
	@XmlAttribute
	public Integer getLogicalAddress() { return logicalAddress; }

	public void setLogicalAddress(final Integer logicalAddress) { this.logicalAddress = logicalAddress; }


	@ApiDocumentation(value = "Network port of the discovered device, when applicable (e.g. the BACnet/IP UDP port)." )
	@XmlAttribute
	public Integer getPort() { return port; }

	public void setPort(final Integer port) { this.port = port; }
}
