package z9.config;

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
 * Configuration for the Badge Hub Driver (BadgeHubDriver).
 */
@ApiDocumentation("Configuration for the Badge Hub Driver (BadgeHubDriver).")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "BadgeHubDriverConfig", // NON-NLS
		namespace = "minotro.com", // NON-NLS
		propOrder = {"numExecutorThreads"}) // NON-NLS
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class BadgeHubDriverConfig extends DriverConfig
{
	// Null until set; the class has no constructors or defaults of its own.
	private Integer numExecutorThreads;

	/** @return the number of worker threads to use in the Badge Hub API driver executor thread pool */
	@XmlAttribute
	@Transient
	@SuppressWarnings("unused")
	public Integer getNumExecutorThreads()
	{
		return this.numExecutorThreads;
	}

	/** @param numExecutorThreads the number of worker threads in the Badge Hub API driver executor thread pool */
	@SuppressWarnings("unused")
	public void setNumExecutorThreads(final Integer numExecutorThreads)
	{
		this.numExecutorThreads = numExecutorThreads;
	}
}
