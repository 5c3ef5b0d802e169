/*
 * Holds the stored, XML-mapped settings for a web service publisher, built on DriverConfig. A new
 * instance starts with two listener entries: HTTPS on DEFAULT_PORT and plain HTTP on
 * DEFAULT_HTTP_PORT. Command-line handling or a loaded copy may then change or replace these
 * entries. The scalar fields are boxed, so null means the setting was never given, and the
 * command-line class writes a field only when its option is present.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "AllegionEngageWebServicePublisherConfig", namespace = "minotro.com", propOrder = {
		"webServerConfigs",
		"overrideDbDownloadIntervalMinutes",
		"allowNonHttpsRequests",
		"obtainCertFromHostAddress",
		"rootCaDerFolder"
})
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public class AllegionEngageWebServicePublisherConfig extends DriverConfig {

	// Mutable list handed out by reference from getWebServerConfigs, so callers such as the
	// command-line applier edit these entries in place rather than on a copy.
	private List<WebServerConfig> webServerConfigs = new ArrayList<>();
	public static final int DEFAULT_PORT = 443;
	public static final int DEFAULT_HTTP_PORT = 80;
	private Integer overrideDbDownloadIntervalMinutes;
	private Boolean allowNonHttpsRequests;
	private String obtainCertFromHostAddress;
	private String rootCaDerFolder; // not persisted

	// Seeds exactly two listeners in this order. Entry 0 serves HTTPS using the keystore path and
	// password set below. Entry 1 serves plain HTTP with no keystore. Both turn authorization off
	// and request logging on.
	public AllegionEngageWebServicePublisherConfig() {

		WebServerConfig webServerConfig = new WebServerConfig();
		webServerConfig.setListenPort(DEFAULT_PORT);
		webServerConfig.getKeystoreConfig().setKeystore("keys/z9.allegion.engage.webservice.jks");
		webServerConfig.getKeystoreConfig().setKeystorePassword("KEYSTORE_PASSWORD");
		webServerConfig.setUseHttps(true);
		webServerConfig.setUseAuthorization(false);
		webServerConfig.setEnableRequestLogging(true);
		getWebServerConfigs().add(webServerConfig);

		WebServerConfig webServerConfig2 = new WebServerConfig();
		webServerConfig2.setListenPort(DEFAULT_HTTP_PORT);
		webServerConfig2.setUseHttps(false);
		webServerConfig2.setUseAuthorization(false);
		webServerConfig2.setEnableRequestLogging(true);
		getWebServerConfigs().add(webServerConfig2);

	}

	// Cascade ALL with orphanRemoval means an entry dropped from this list is deleted when the
	// entity is saved. excluded=false makes changes to the list count toward optimistic-lock
	// versioning.
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OptimisticLock(excluded = false)
	public List<WebServerConfig> getWebServerConfigs() {
		return webServerConfigs;
	}

	// Replaces the list object itself, discarding the two constructor defaults, and keeps the
	// given list by reference.
	public void setWebServerConfigs(List<WebServerConfig> webServerConfigs) {
		this.webServerConfigs = webServerConfigs;
	}

	@XmlAttribute
	public Integer getOverrideDbDownloadIntervalMinutes() {
		return overrideDbDownloadIntervalMinutes;
	}

	public void setOverrideDbDownloadIntervalMinutes(Integer overrideDbDownloadIntervalMinutes) {
		this.overrideDbDownloadIntervalMinutes = overrideDbDownloadIntervalMinutes;
	}

	@XmlAttribute
	public Boolean getAllowNonHttpsRequests() { return allowNonHttpsRequests; }
	public void setAllowNonHttpsRequests(Boolean allowNonHttpsRequests) { this.allowNonHttpsRequests = allowNonHttpsRequests; }

	@XmlAttribute
	public String getObtainCertFromHostAddress() { return obtainCertFromHostAddress; }
	public void setObtainCertFromHostAddress(String obtainCertFromHostAddress) { this.obtainCertFromHostAddress = obtainCertFromHostAddress; }

	// Transient keeps this value out of the database while XmlAttribute still writes it to XML, so
	// it lasts only through XML or command-line input.
	@XmlAttribute
	@Transient
	public String getRootCaDerFolder() { return rootCaDerFolder; }
	public void setRootCaDerFolder(String rootCaDerFolder) { this.rootCaDerFolder = rootCaDerFolder; }
}
