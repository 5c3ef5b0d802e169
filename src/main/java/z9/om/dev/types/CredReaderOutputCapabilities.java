/*
 * Holds the capabilities record of a CredReaderOutput as its own cached entity with a generated
 * unid. It owns the one-to-one join back to the device, which the device's capabilities set maps
 * through this credReaderOutput property. getDev and setDev route the generic DevCapabilities
 * contract to that same field.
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

@ApiDocumentation("DevCapabilities for a CredReaderOutput.")
@SerializationConditional(exclude = { "NO_CRED_READER_OUTPUT" })
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "CredReaderOutputCapabilities", namespace = "minotro.com")
@XmlType(name = "CredReaderOutputCapabilities", namespace = "minotro.com", propOrder = { "unid" })
public class CredReaderOutputCapabilities extends DevCapabilities<CredReaderOutput>
{
	// Null until generated on persist; it is also the only property in the XML form, written as an
	// attribute.
	private Integer unid;

	// Required link, with both @NotNull and optional = false, so a record without its device is
	// rejected when saved.
	private CredReaderOutput credReaderOutput;

	// No-argument form for Hibernate and JAXB; credReaderOutput stays null until setDev or
	// setCredReaderOutput is called.
	public CredReaderOutputCapabilities()
	{
	}

	// Package-private; the CredReaderOutput constructor calls it with itself so the new pair
	// points at each other.
	CredReaderOutputCapabilities(CredReaderOutput credReaderOutput)
	{
		this.credReaderOutput = credReaderOutput;
	}

	@Override
	@ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid()
	{
		return unid;
	}

	@Override
	public void setUnid(Integer unid)
	{
		this.unid = unid;
	}

	@OneToOne(optional = false)
	@NotNull
	@XmlTransient
	@SerializationTransient
	public CredReaderOutput getCredReaderOutput()
	{
		return credReaderOutput;
	}

	public void setCredReaderOutput(CredReaderOutput credReaderOutput)
	{
		this.credReaderOutput = credReaderOutput;
	}

	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public CredReaderOutput getDev()
	{
		return getCredReaderOutput();
	}

	@Override
	public void setDev(CredReaderOutput value)
	{
		setCredReaderOutput(value);
	}
}
