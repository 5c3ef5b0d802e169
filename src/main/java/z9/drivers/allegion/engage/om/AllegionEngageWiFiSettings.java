/*
 * Holds a WiFi access-point change for a door configuration as a JPA embeddable, so its six values
 * are stored as columns of whichever entity embeds it. Each value is also bound as an XML
 * attribute in the order that propOrder and SerializationOrder both fix. Getters and setters read
 * and write the fields with no checks, and the Size limits apply only when a validator runs over
 * the object.
 */
package z9.drivers.allegion.engage.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationPassword;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.network.WifiSecurityType;

@ApiDocumentation("WiFi settings for {@link AllegionEngageDoorDevModConfig}.  Translates to \"NewAccessPointConfig\" in Allegion ENGAGE JSON API data structures.  See Allegion documentation for semantics.")
@SerializationConditional(exclude="NO_ALLEGION_ENGAGE")
@Embeddable
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@XmlType(name="AllegionEngageWiFiSettings", namespace="lockvendor.example",
	propOrder={ "enabled", "ssid", "username", "password", "securityType", "effective" })
@SerializationOrder(propOrder={ "enabled", "ssid", "username", "password", "securityType", "effective" })
public class AllegionEngageWiFiSettings
{
	private Boolean							enabled;
	private String							ssid;
	private String							username;
	private String							password;
	private WifiSecurityType				securityType;
	private Date							effective;


	// Boolean rather than boolean, so enabled has three states, and a null column reads back as
	// null rather than false.
	@ApiDocumentation("Whether (change to) WiFi settings is enabled.")
	@Column(name="wifiSettingsEnabled")
	@XmlAttribute
	public Boolean getEnabled()
	{
		return(enabled);
	}
	public void setEnabled(Boolean enabled)
	{
		this.enabled = enabled;
	}


	// Bean Validation treats null as valid for Size, and min is 0, so both null and the empty
	// string pass. A 33-character SSID, for example, is rejected only when a validator checks this
	// object.
	@ApiDocumentation("WiFi SSID.")
	@XmlAttribute
	@Size(min=0, max=32)
	@Column(name="wifiSsid")
	public String getSsid()
	{
		return(ssid);
	}
	public void setSsid(String ssid)
	{
		this.ssid = ssid;
	}


	@ApiDocumentation("WiFi username.")
	@XmlAttribute
	@Size(min=0, max=16)
	@Column(name="wifiUsername")
	public String getUsername()
	{
		return(username);
	}
	public void setUsername(String username)
	{
		this.username = username;
	}


	// Carries SerializationPassword, unlike the other properties, and is capped at 64 characters;
	// the setter stores the string exactly as given.
	@ApiDocumentation("WiFi password.")
	@XmlAttribute
	@Size(min=0, max=64)
	@Column(name="wifiPassword")
	@SerializationPassword
	public String getPassword()
	{
		return(password);
	}
	public void setPassword(String password)
	{
		this.password = password;
	}


	@ApiDocumentation("WiFi security type.")
	@XmlAttribute
	@Column(name="wifiSecurityType")
	public WifiSecurityType getSecurityType()
	{
		return(securityType);
	}
	public void setSecurityType(WifiSecurityType securityType)
	{
		this.securityType = securityType;
	}


	@ApiDocumentation("Effective date of WiFi settings application.")
	@XmlAttribute
	@Column(name="wifiSettingsEffective")
	public Date getEffective()
	{
		return(effective);
	}
	public void setEffective(Date effective)
	{
		this.effective = effective;
	}
}
