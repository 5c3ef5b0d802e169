/*
 * Holds template values for a CredReaderOutputConfig: commType and keyMap, each paired with a
 * Boolean flag that says whether that value should be applied to a device's config. It hangs off a
 * CredReaderOutputDataTemplate through a required one-to-one, in the same way
 * CredReaderOutputConfig hangs off CredReaderOutput, and getDev and setDev route to that link. The
 * whole type is under the NO_DATA_UNUSED serialization condition.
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
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfigDataTemplate;
import z9.om.dev.KeyMap;
import z9.xml.KeyMapRefAdapter;

@ApiDocumentation("DevConfigDataTemplate for a CredReaderOutputConfig.")
@SerializationConditional(exclude = { "NO_DATA_UNUSED" })
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "CredReaderOutputConfigDataTemplate", namespace = "minotro.com")
@XmlType(name = "CredReaderOutputConfigDataTemplate", namespace = "minotro.com", propOrder = { "unid", "commType", "applyCommType", "keyMap", "applyKeyMap" })
public class CredReaderOutputConfigDataTemplate extends DevConfigDataTemplate<CredReaderOutputDataTemplate>
{
	private Integer unid;
	private CredReaderCommType commType;
	// Boxed Boolean, so it may be null as well as true or false; nothing in this class turns null
	// into a default.
	private Boolean applyCommType;
	private KeyMap keyMap;
	// Same tri-state Boolean as applyCommType, governing keyMap.
	private Boolean applyKeyMap;
	// Named credReaderOutput although it points at the template, because the parent's set is
	// mappedBy "credReaderOutput".
	private CredReaderOutputDataTemplate credReaderOutput;

	public CredReaderOutputConfigDataTemplate()
	{
	}

	// Package-private; the CredReaderOutputDataTemplate constructor passes itself so both sides
	// are linked.
	CredReaderOutputConfigDataTemplate(CredReaderOutputDataTemplate credReaderOutput)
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

	@ApiDocumentation("CredReaderOutput property: commType.")
	@XmlAttribute
	public CredReaderCommType getCommType()
	{
		return commType;
	}

	public void setCommType(CredReaderCommType commType)
	{
		this.commType = commType;
	}

	// Lazy many-to-one, like keyMap on the real config; it is converted for XML by
	// KeyMapRefAdapter.
	@ApiDocumentation("CredReaderOutput property: keyMap.")
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(KeyMapRefAdapter.class)
	public KeyMap getKeyMap()
	{
		return keyMap;
	}

	public void setKeyMap(KeyMap keyMap)
	{
		this.keyMap = keyMap;
	}

	@ApiDocumentation("Whether to apply the corresponding property from the template to the object: commType.")
	@XmlAttribute
	public Boolean getApplyCommType()
	{
		return applyCommType;
	}

	public void setApplyCommType(Boolean applyCommType)
	{
		this.applyCommType = applyCommType;
	}

	@ApiDocumentation("Whether to apply the corresponding property from the template to the object: keyMap.")
	@XmlAttribute
	public Boolean getApplyKeyMap()
	{
		return applyKeyMap;
	}

	public void setApplyKeyMap(Boolean applyKeyMap)
	{
		this.applyKeyMap = applyKeyMap;
	}

	// Required: optional = false and @NotNull, so a template config without its parent template is
	// rejected when saved.
	@OneToOne(optional = false)
	@NotNull
	@XmlTransient
	@SerializationTransient
	public CredReaderOutputDataTemplate getCredReaderOutput()
	{
		return credReaderOutput;
	}

	public void setCredReaderOutput(CredReaderOutputDataTemplate credReaderOutput)
	{
		this.credReaderOutput = credReaderOutput;
	}

	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public CredReaderOutputDataTemplate getDev()
	{
		return getCredReaderOutput();
	}

	@Override
	public void setDev(CredReaderOutputDataTemplate value)
	{
		setCredReaderOutput(value);
	}
}
