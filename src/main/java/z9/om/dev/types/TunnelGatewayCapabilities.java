/*
 * Defines the persisted capabilities record of one TunnelGateway, identified by a generated unid
 * and linked to it through a required one-to-one reference. getDev and setDev expose that
 * reference under the generic DevCapabilities type. Only unid is listed for XML output.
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

@ApiDocumentation("TunnelGateway capabilities.")
@SerializationConditional(exclude = "NO_TUNNEL_GATEWAY")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "TunnelGatewayCapabilities",namespace="minotro.com")
@XmlType(name = "TunnelGatewayCapabilities", propOrder = { "unid"}, namespace="minotro.com")
public class TunnelGatewayCapabilities extends DevCapabilities<TunnelGateway> {

	// Stays null until the persistence provider assigns an id when the entity is persisted.
	private Integer unid;
	private TunnelGateway tunnelGateway;
	
	public TunnelGatewayCapabilities(){}
	// Package-private; TunnelGateway's constructor uses it to seed its capabilities set with the
	// back-reference already in place.
	TunnelGatewayCapabilities(TunnelGateway tunnelGateway)
	{
		this.tunnelGateway = tunnelGateway;
	}
	
	@ApiDocumentation("Unique ID.")
	@Override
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

	// This is the owning side for the gateway's mappedBy="tunnelGateway" set, so the foreign key
	// comes from this value; optional=false and @NotNull reject a save without a gateway.
	@OneToOne(optional=false)
	@NotNull
	@XmlTransient
	@SerializationTransient
	public TunnelGateway getTunnelGateway() {
		return tunnelGateway;
	}
	public void setTunnelGateway(TunnelGateway tunnelGateway) {
		this.tunnelGateway = tunnelGateway;
	}

	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public TunnelGateway getDev() {
		return getTunnelGateway();
	}
	@Override
	public void setDev(TunnelGateway value) {
		// Only forwards to setTunnelGateway and does not add this object to the gateway's set, so
		// callers also need setTunnelGatewayCapabilities to keep both sides matching.
		setTunnelGateway(value);
	}
	
}
