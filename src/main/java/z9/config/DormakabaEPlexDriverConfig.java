/*
 * Holds the settings of the driver it configures: the API URL and client credentials, the MQTT
 * port, client ID and TLS flag, the executor thread count, and the tunnel-service URL and stream
 * proxy used for controllers whose address carries an @gateway-id suffix. It is a cached JPA
 * entity and a JAXB type whose settings are XML attributes. The thread count and both tunnel
 * settings are @Transient, so they are carried in XML but not mapped by JPA. The command-line
 * options class fills it through the setters, and the copy constructor builds an independent
 * duplicate.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Configuration for the Dormakaba ePlex driver (DormakabaEPlexDriver). The host
 * part of the API URL doubles as the MQTT broker host.
 *
 */
@ApiDocumentation("Configuration for the Dormakaba ePlex Driver (DormakabaEPlexDriver).")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "DormakabaEPlexDriverConfig", namespace = "minotro.com", propOrder = { "apiUrl", "apiClientId",
		"apiClientSecret", "mqttBrokerPort", "mqttClientId", "mqttUseSsl", "numExecutorThreads",
		"tunnelServiceUrl", "tunnelStreamProxy" })
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class DormakabaEPlexDriverConfig extends DriverConfig {

	// No field has an initializer, so every setting is null until set. No default for the port or
	// the TLS flag is supplied here.
	private String apiUrl;
	private String apiClientId;
	private String apiClientSecret;
	// Null until set. From the command line it is filled through Integer.parseInt, so only whole
	// numbers reach it that way.
	private Integer mqttBrokerPort;
	private String mqttClientId;
	private Boolean mqttUseSsl;
	private Integer numExecutorThreads;
	private String tunnelServiceUrl;
	private String tunnelStreamProxy;

	/**
	 * Public constructor.
	 */
	public DormakabaEPlexDriverConfig() {
		super();
	}

	/**
	 * Constructor.
	 *
	 * @param src Source configuration.
	 */
	public DormakabaEPlexDriverConfig(@NonNull DormakabaEPlexDriverConfig src) {
		// Lets the base class copy the inherited settings before this class copies its own fields.
		super(src);

		// Every field is an immutable String, Integer or Boolean, so copying the references gives
		// a copy that later setter calls on either object cannot affect. Any new field must be
		// added here as well as to propOrder.
		apiUrl = src.getApiUrl();
		apiClientId = src.getApiClientId();
		apiClientSecret = src.getApiClientSecret();
		mqttBrokerPort = src.getMqttBrokerPort();
		mqttClientId = src.getMqttClientId();
		mqttUseSsl = src.getMqttUseSsl();
		numExecutorThreads = src.getNumExecutorThreads();
		tunnelServiceUrl = src.getTunnelServiceUrl();
		tunnelStreamProxy = src.getTunnelStreamProxy();
	}

	@XmlAttribute
	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	@XmlAttribute
	public String getApiClientId() {
		return apiClientId;
	}

	public void setApiClientId(String apiClientId) {
		this.apiClientId = apiClientId;
	}

	@XmlAttribute
	public String getApiClientSecret() {
		return apiClientSecret;
	}

	public void setApiClientSecret(String apiClientSecret) {
		this.apiClientSecret = apiClientSecret;
	}

	@XmlAttribute
	public Integer getMqttBrokerPort() {
		return mqttBrokerPort;
	}

	public void setMqttBrokerPort(Integer mqttBrokerPort) {
		this.mqttBrokerPort = mqttBrokerPort;
	}

	@XmlAttribute
	public String getMqttClientId() {
		return mqttClientId;
	}

	public void setMqttClientId(String mqttClientId) {
		this.mqttClientId = mqttClientId;
	}

	@XmlAttribute
	public Boolean getMqttUseSsl() {
		return mqttUseSsl;
	}

	public void setMqttUseSsl(Boolean mqttUseSsl) {
		this.mqttUseSsl = mqttUseSsl;
	}

	@XmlAttribute
	@Transient
	public Integer getNumExecutorThreads() {
		return numExecutorThreads;
	}

	public void setNumExecutorThreads(Integer numExecutorThreads) {
		this.numExecutorThreads = numExecutorThreads;
	}

	/**
	 * Base URL of the z9-proxy-tunnel tunnel-service, used for the OEM API of
	 * controllers whose address carries an {@code @gateway-id} suffix.
	 */
	@ApiDocumentation("Base URL of the z9-proxy-tunnel tunnel-service, used for the OEM API of controllers whose address carries an @gateway-id suffix.")
	@XmlAttribute
	@Transient
	public String getTunnelServiceUrl() {
		return tunnelServiceUrl;
	}

	public void setTunnelServiceUrl(String tunnelServiceUrl) {
		this.tunnelServiceUrl = tunnelServiceUrl;
	}

	/**
	 * {@code host:port} of the z9-proxy-tunnel <i>stream</i> (CONNECT) listener,
	 * used for the MQTT broker of controllers whose address carries an
	 * {@code @gateway-id} suffix.
	 */
	@ApiDocumentation("host:port of the z9-proxy-tunnel stream (CONNECT) listener, used for the MQTT broker of controllers whose address carries an @gateway-id suffix.")
	@XmlAttribute
	@Transient
	public String getTunnelStreamProxy() {
		return tunnelStreamProxy;
	}

	public void setTunnelStreamProxy(String tunnelStreamProxy) {
		this.tunnelStreamProxy = tunnelStreamProxy;
	}
}
