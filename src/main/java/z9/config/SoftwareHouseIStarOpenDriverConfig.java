/*
 * Adds two String settings, a broker URL and a client ID, to the DriverConfig base and maps the
 * class as its own JPA entity that is also bound to XML. The copy constructor lets the base class
 * copy its part first through super(src), then copies the two added values.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * NONSTRICT_READ_WRITE lets Hibernate keep instances in its second-level cache without locking, so
 * a cached copy can briefly be stale after an update.
 */
@Entity
@Cache( usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE )
@XmlType(name = "SoftwareHouseIStarOpenDriverConfig", namespace = "minotro.com", propOrder = {
	"brokerUrl", "clientId"
})
@NoObfuscate( reason = NoObfuscateReason.MULTIPLE )
public class SoftwareHouseIStarOpenDriverConfig extends DriverConfig {

	public static final String DEFAULT_KEYS_FOLDER = "keys/mqtt";

	private String brokerUrl;
	private String clientId;

	public SoftwareHouseIStarOpenDriverConfig() {
		/* for JAXB */
	}

	public SoftwareHouseIStarOpenDriverConfig(@NonNull SoftwareHouseIStarOpenDriverConfig src) {
		super(src);
		brokerUrl = src.getBrokerUrl();
		clientId = src.getClientId();
	}

	@XmlAttribute
	public String getBrokerUrl() {
		return brokerUrl;
	}

	public void setBrokerUrl(String brokerUrl) {
		this.brokerUrl = brokerUrl;
	}

	@XmlAttribute
	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
}
