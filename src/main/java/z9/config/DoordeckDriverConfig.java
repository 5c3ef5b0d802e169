/*
 * Holds the executor thread count of the driver it configures, as a cached JPA entity and a JAXB
 * type. The matching command-line options class fills it in.
 */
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
 * Configuration for the Doordeck driver
 */
@ApiDocumentation("onfiguration for the Doordeck driver (DoordeckDriver).")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name="DoordeckDriverConfig", namespace="minotro.com", propOrder={"numExecutorThreads"})
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public class DoordeckDriverConfig extends DriverConfig
{
    // Null until set; the class gives it no default.
    private Integer               numExecutorThreads;

	// @Transient, so the value travels as an XML attribute but JPA does not map it.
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
}
