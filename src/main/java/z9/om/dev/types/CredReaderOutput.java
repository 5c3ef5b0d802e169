/*
 * Models a credential reader output as a Hibernate entity in the Dev hierarchy, stored under the
 * discriminator CredReaderOutput. Its config and its capabilities are each kept as a set that the
 * child maps back through its credReaderOutput property, and the single-value getters and setters
 * read or replace the one element in that set. The constructor seeds both sets with children that
 * point back at this device, so a new instance has both before any setter runs. getDevConfig,
 * setDevConfig and getDevCapabilities expose those same elements through the generic Dev contract.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.ObjectModel;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.Dev;
import z9.om.dev.DevCapabilities;
import z9.om.dev.DevConfig;
import z9.om.dev.DevType;

@ApiDocumentation("Credential (card) reader output.")
@SerializationConditional(exclude = { "NO_CRED_READER_OUTPUT" })
@Entity
@DiscriminatorValue("CredReaderOutput")
@ExplicitDiscriminatorValue("CRED_READER_OUTPUT")
@XmlRootElement(name = "CredReaderOutput", namespace = "minotro.com")
@XmlType(name = "CredReaderOutput", namespace = "minotro.com", propOrder = { "credReaderOutputConfig", "credReaderOutputCapabilities" })
public class CredReaderOutput extends Dev
{
	// Backing store for the single config; because of mappedBy, the foreign key that owns the
	// relation lives on CredReaderOutputConfig, not on this entity.
	private Set<CredReaderOutputConfig> configSet = new HashSet<>();
	private Set<CredReaderOutputCapabilities> capabilitiesSet = new HashSet<>();

	public CredReaderOutput()
	{
		// Passes CRED_READER_OUTPUT to the Dev constructor, which is the only type
		// validateDiscriminator accepts for this class.
		super(DevType.CRED_READER_OUTPUT);

		// Each child receives this as its back-reference, so its required non-null one-to-one is
		// filled before the first save.
		configSet.add(new CredReaderOutputConfig(this));
		capabilitiesSet.add(new CredReaderOutputCapabilities(this));
	}

	@Override
	protected boolean validateDiscriminator(DevType devType)
	{
		// Any other DevType returns false, and so does null, since == on an enum never matches
		// null.
		return devType == DevType.CRED_READER_OUTPUT;
	}

	// Hidden from XML and serialization; getCredReaderOutputConfig is the exposed form. Cascade
	// ALL with orphanRemoval deletes a config once it leaves this set, and OptimisticLock(excluded
	// = false) makes changes to the set bump this entity's version.
	@XmlTransient
	@SerializationTransient
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "credReaderOutput", orphanRemoval = true)
	@OptimisticLock(excluded = false)
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size = 64)
	@LazyOneToOneBackingCollection
	public Set<CredReaderOutputConfig> getCredReaderOutputConfigSet()
	{
		return configSet;
	}

	// Swaps the set reference itself, as Hibernate's property access does on load; the
	// single-value setter instead edits the current set in place.
	public void setCredReaderOutputConfigSet(Set<CredReaderOutputConfig> value)
	{
		configSet = value;
	}

	@ApiDocumentation("Credential reader output configuration.")
	@Transient
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL })
	public CredReaderOutputConfig getCredReaderOutputConfig()
	{
		// Returns the element the set's iterator yields first, or null when the set is empty; with
		// one element that is the config.
		return configSet.isEmpty() ? null : configSet.iterator().next();
	}

	public void setCredReaderOutputConfig(CredReaderOutputConfig value)
	{
		// Clearing before adding keeps the set at one element. Example: holding config A and
		// passing B leaves {B}, and A becomes an orphan to delete; passing null leaves {}.
		if (!configSet.isEmpty())
			configSet.clear();

		if (value != null)
			configSet.add(value);
	}

	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public DevConfig getDevConfig()
	{
		return getCredReaderOutputConfig();
	}

	@Override
	public void setDevConfig(DevConfig devConfig)
	{
		// Goes through setCredReaderOutputConfig, so the same clear-then-add rule applies.
		setCredReaderOutputConfig(ObjectModel.proxySafeCast(devConfig, CredReaderOutputConfig.class));
	}

	// Same mapping as the config set: the capabilities child owns the join, and removing it from
	// this set deletes it.
	@XmlTransient
	@SerializationTransient
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "credReaderOutput", orphanRemoval = true)
	@OptimisticLock(excluded = false)
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size = 64)
	@LazyOneToOneBackingCollection
	public Set<CredReaderOutputCapabilities> getCredReaderOutputCapabilitiesSet()
	{
		return capabilitiesSet;
	}

	public void setCredReaderOutputCapabilitiesSet(Set<CredReaderOutputCapabilities> value)
	{
		capabilitiesSet = value;
	}

	@ApiDocumentation("Credential reader output capabilities.")
	@Transient
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
	public CredReaderOutputCapabilities getCredReaderOutputCapabilities()
	{
		// Null when the set is empty, otherwise its first iterated element.
		return capabilitiesSet.isEmpty() ? null : capabilitiesSet.iterator().next();
	}

	public void setCredReaderOutputCapabilities(CredReaderOutputCapabilities value)
	{
		// Clears first so that at most one capabilities record remains; null empties the set.
		if (!capabilitiesSet.isEmpty())
			capabilitiesSet.clear();

		if (value != null)
			capabilitiesSet.add(value);
	}

	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public DevCapabilities getDevCapabilities()
	{
		return getCredReaderOutputCapabilities();
	}
}
