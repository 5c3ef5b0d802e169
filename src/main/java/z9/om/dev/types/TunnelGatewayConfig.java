/*
 * Defines the persisted configuration of a TunnelGateway. It holds a generated unid, the gateway's
 * tunnel identity gatewayId, the expiry of its latest enrollment token, and the required
 * back-reference to the owning gateway. Bean validation checks gatewayId for presence, length and
 * format. The class-level UniqueTunnelGatewayId constraint covers uniqueness. SerializationOrder
 * places the inherited DevConfig properties before this class's two own ones, while the XmlType
 * propOrder names only unid, gatewayId and enrollmentTokenExpires.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfig;
import z9.validation.UniqueTunnelGatewayId;
import z9.validation.ValidTunnelGatewayId;

@ApiDocumentation("DevConfig for a TunnelGateway.")
@SerializationConditional(exclude = "NO_TUNNEL_GATEWAY")
@UniqueTunnelGatewayId
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "TunnelGatewayConfig",namespace="minotro.com")
@XmlType(name = "TunnelGatewayConfig", propOrder = { "unid", "gatewayId", "enrollmentTokenExpires" }, namespace="minotro.com")
@SerializationOrder(propOrder = {
		"version",
		"username",
		"password",
		"devInitiatesConnection",
		"unid",
		"keyValuePairs",
		"language",
		"devActionsDisabled",
		"devCreationTemplateType",
		"encryptionKeyRef",
		"encryptionKeyRefNext",
		"disableEncryption",
		"authenticationType",
		"arch",
		"bacnetDevConfig",
		"ossDevConfig",
		"gatewayId",
		"enrollmentTokenExpires"
	})
public class TunnelGatewayConfig extends DevConfig<TunnelGateway> {

	// Feeds both @Size on gatewayId and the ApiDocumentation text, so one change updates both the
	// check and the documented limit.
	public static final int GATEWAY_ID_MAX_LENGTH = 63;

	// Stays null until the persistence provider assigns an id when the entity is persisted.
	private Integer unid;
	private TunnelGateway tunnelGateway;
	private String gatewayId;
	private Date enrollmentTokenExpires;
	
	public TunnelGatewayConfig(){}
	// Package-private; TunnelGateway's constructor uses it to seed its config set with the
	// back-reference set.
	TunnelGatewayConfig(TunnelGateway tunnelGateway)
	{
		this.tunnelGateway = tunnelGateway;
	}

	@ApiDocumentation("Unique ID.")
	@Override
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

	// A null id fails @NotNull. @Size counts characters only, so a 63-character id passes and a
	// 64-character one fails. The letter, digit and hyphen rules in the text are not part of
	// @Size.
	@ApiDocumentation("The gateway's identity on the tunnel: the id in its client "
		+ "certificate and the suffix in \"host@gateway-id\" controller "
		+ "addresses.  Lowercase letters, digits and inner hyphens, at most "
		+ GATEWAY_ID_MAX_LENGTH
		+ " characters.  Unique across accounts.")
	@NotNull
	@Size(max=GATEWAY_ID_MAX_LENGTH)
	@ValidTunnelGatewayId
	@XmlAttribute
	public String getGatewayId() {
		return this.gatewayId;
	}
	public void setGatewayId(String gatewayId) {
		// Performs no checks itself; the constraints sit on the getter and apply when the entity
		// is validated.
		this.gatewayId = gatewayId;
	}

	// Unlike gatewayId, this is excluded under the same four property filters as unid.
	@ApiDocumentation("When the most recently issued enrollment token stops being "
		+ "redeemable.  Null when none has been issued.")
	@XmlAttribute
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
	public Date getEnrollmentTokenExpires() {
		return this.enrollmentTokenExpires;
	}
	public void setEnrollmentTokenExpires(Date enrollmentTokenExpires) {
		this.enrollmentTokenExpires = enrollmentTokenExpires;
	}

	// Owning side of the gateway's mappedBy="tunnelGateway" set; optional=false and @NotNull
	// reject a config saved without its gateway.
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
		// Only forwards; it does not place this config in the gateway's set, which
		// setTunnelGatewayConfig does.
		setTunnelGateway(value);
	}
	
}
