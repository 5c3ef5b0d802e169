/*
 * Stores the configuration of a CredReaderOutput: communication type, key map, data layout and the
 * required link back to its device. It is the owning side of the one-to-one that CredReaderOutput
 * maps through a single-element set, and getDev and setDev expose that link through the generic
 * DevConfig contract. The XmlType propOrder fixes the XML element order, while SerializationOrder
 * gives a longer list that also names properties this class does not declare, such as version and
 * username.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.DevConfig;
import z9.om.dev.KeyMap;
import z9.xml.DataLayoutRefAdapter;
import z9.xml.KeyMapRefAdapter;

@ApiDocumentation("DevConfig for a CredReaderOutput")
@SerializationConditional(exclude = { "NO_CRED_READER_OUTPUT" })
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "CredReaderOutputConfig", namespace = "minotro.com")
@XmlType(name = "CredReaderOutputConfig", namespace = "minotro.com", propOrder = { "unid", "commType", "keyMap", "dataLayout" })
@SerializationOrder(propOrder = { "version", "username", "password", "devInitiatesConnection", "unid", "commType", "keyMap", "keyValuePairs", "language", "dataLayout", "devActionsDisabled", "devCreationTemplateType", "encryptionKeyRef", "encryptionKeyRefNext", "disableEncryption", "authenticationType", "arch", "bacnetDevConfig", "ossDevConfig" })
public class CredReaderOutputConfig extends DevConfig<CredReaderOutput>
{
	// Generated on persist. Like the other declared properties here, it is excluded under the
	// IDENTITY, MINIMAL, SUMMARY and HIERARCHY property filters.
	private Integer unid;
	// Written as an XML attribute; no constraint here rejects null.
	private CredReaderCommType commType;
	// Lazily loaded many-to-one, so reading it after the session closes can hit an uninitialized
	// Hibernate proxy; in XML it goes through KeyMapRefAdapter.
	private KeyMap keyMap;
	// Many-to-one without a fetch setting, so it takes the JPA default of eager loading, unlike
	// keyMap; in XML it goes through DataLayoutRefAdapter.
	private DataLayout dataLayout;
	// Required back-link; optional = false plus @NotNull means a config cannot be saved without
	// its device.
	private CredReaderOutput credReaderOutput;

	public CredReaderOutputConfig()
	{
	}

	// Package-private; the CredReaderOutput constructor passes itself so both sides are linked
	// from the start.
	CredReaderOutputConfig(CredReaderOutput credReaderOutput)
	{
		this.credReaderOutput = credReaderOutput;
	}

	@Override
	@ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
	public Integer getUnid()
	{
		return unid;
	}

	@Override
	public void setUnid(Integer unid)
	{
		this.unid = unid;
	}

	@ApiDocumentation("Communication type.")
	@XmlAttribute
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
	public CredReaderCommType getCommType()
	{
		return commType;
	}

	public void setCommType(CredReaderCommType commType)
	{
		this.commType = commType;
	}

	@ApiDocumentation("Key map.")
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(KeyMapRefAdapter.class)
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
	public KeyMap getKeyMap()
	{
		return keyMap;
	}

	public void setKeyMap(KeyMap keyMap)
	{
		this.keyMap = keyMap;
	}

	@ApiDocumentation("Data layout.")
	@ManyToOne
	@XmlJavaTypeAdapter(DataLayoutRefAdapter.class)
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
	public DataLayout getDataLayout()
	{
		return dataLayout;
	}

	public void setDataLayout(DataLayout dataLayout)
	{
		this.dataLayout = dataLayout;
	}

	// Owning side of the join; the device's config set is mappedBy this property name, so renaming
	// it breaks that mapping.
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
		// Routes the generic DevConfig setter to the typed back-link.
		setCredReaderOutput(value);
	}
}
