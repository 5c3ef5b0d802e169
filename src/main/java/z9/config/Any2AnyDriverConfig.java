/*
 * Holds the settings of the Any2Any driver as a DriverConfig subtype mapped to XML attributes. The
 * API key, URL, customer id and site name carry no Transient mark, so they belong to the persisted
 * entity. numExecutorThreads is Transient and exists only in XML and memory. No defaults are
 * applied here, so unset values read back as null.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "Any2AnyDriverConfig", namespace = "minotro.com", propOrder = {
		"numExecutorThreads",
		"apiKey",
		"apiUrl",
		"customerId",
		"siteName",
})
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public class Any2AnyDriverConfig extends DriverConfig
{
	public static final String DEFAULT_PRODUCTION_API_URL = "https://api.loop-admin.com";
	public static final String DEFAULT_STAGING_API_URL = "https://api.staging.loop-admin.com";

	private Integer numExecutorThreads;
	private String apiKey;
	private String apiUrl;
	private String customerId;
	private String siteName;

	public Any2AnyDriverConfig()
	{
	}

	// Copies all five fields after super(src). The String and Integer values are immutable, so in
	// this class the copy shares no mutable state with src.
	public Any2AnyDriverConfig(@NonNull Any2AnyDriverConfig src)
	{
		super(src);
		this.apiKey = src.getApiKey();
		this.apiUrl = src.getApiUrl();
		this.customerId = src.getCustomerId();
		this.siteName = src.getSiteName();
		this.numExecutorThreads = src.getNumExecutorThreads();

	}

	// Transient: this is the only field in the class left out of the database mapping.
	@XmlAttribute
	@Transient
	public Integer getNumExecutorThreads()
	{
		return numExecutorThreads;
	}

	public void setNumExecutorThreads(Integer numExecutorThreads)
	{
		this.numExecutorThreads = numExecutorThreads;
	}

	@XmlAttribute
	public String getApiKey()
	{
		return apiKey;
	}

	public void setApiKey(String apiKey)
	{
		this.apiKey = apiKey;
	}

	@XmlAttribute
	public String getApiUrl()
	{
		return apiUrl;
	}

	public void setApiUrl(String apiUrl)
	{
		this.apiUrl = apiUrl;
	}

	@XmlAttribute
	public String getCustomerId()
	{
		return customerId;
	}

	public void setCustomerId(String customerId)
	{
		this.customerId = customerId;
	}

	@XmlAttribute
	public String getSiteName()
	{
		return siteName;
	}

	public void setSiteName(String siteName)
	{
		this.siteName = siteName;
	}
}
