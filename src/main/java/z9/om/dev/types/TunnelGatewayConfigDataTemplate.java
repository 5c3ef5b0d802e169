/*
 * Defines the persisted config record of a TunnelGatewayDataTemplate. It follows the ownership
 * pattern of TunnelGatewayConfig but carries no gateway fields, only a generated unid and a
 * required back-reference to the template. Its SerializationConditional exclude value is
 * NO_DATA_UNUSED, where the gateway classes use NO_TUNNEL_GATEWAY.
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
import z9.om.dev.DevConfigDataTemplate;

@ApiDocumentation("DevConfigDataTemplate for a TunnelGatewayConfig.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "TunnelGatewayConfigDataTemplate",namespace="minotro.com")
@XmlType(name = "TunnelGatewayConfigDataTemplate", propOrder = { "unid"}, namespace="minotro.com")
public class TunnelGatewayConfigDataTemplate extends DevConfigDataTemplate<TunnelGatewayDataTemplate> {

	private Integer unid;
	// Holds the template, not a gateway; the name has to match mappedBy="tunnelGateway" in
	// TunnelGatewayDataTemplate.
	private TunnelGatewayDataTemplate tunnelGateway;
	
	public TunnelGatewayConfigDataTemplate(){}
	// Package-private; the template's constructor uses it to seed its config set with the
	// back-reference set.
	TunnelGatewayConfigDataTemplate(TunnelGatewayDataTemplate tunnelGateway)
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

	// Owning side of the template's config set, so this value supplies the foreign key;
	// optional=false and @NotNull reject a save without a template.
	@OneToOne(optional=false)
	@NotNull
	@XmlTransient
	@SerializationTransient
	public TunnelGatewayDataTemplate getTunnelGateway() {
		return tunnelGateway;
	}
	public void setTunnelGateway(TunnelGatewayDataTemplate tunnelGateway) {
		this.tunnelGateway = tunnelGateway;
	}

	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public TunnelGatewayDataTemplate getDev() {
		return getTunnelGateway();
	}
	@Override
	public void setDev(TunnelGatewayDataTemplate value) {
		// Only forwards; adding this record to the template's set is done through
		// setTunnelGatewayConfig.
		setTunnelGateway(value);
	}
	
}
