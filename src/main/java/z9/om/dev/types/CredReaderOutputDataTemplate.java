/*
 * Template counterpart of CredReaderOutput: a DevDataTemplate entity with the discriminator
 * CredReaderOutputDataTemplate that carries one CredReaderOutputConfigDataTemplate. The config
 * template lives in a set mapped back by the child's credReaderOutput property. The constructor
 * seeds that set with a child linked to this template, and the single-value accessor and
 * getDevConfig read its one element.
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

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfigDataTemplate;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.DevType;

@ApiDocumentation("DevDataTemplate for CredReaderOutput.")
@SerializationConditional(exclude = { "NO_DATA_UNUSED" })
@Entity
@DiscriminatorValue("CredReaderOutputDataTemplate")
@ExplicitDiscriminatorValue("CRED_READER_OUTPUT")
@XmlRootElement(name = "CredReaderOutputDataTemplate", namespace = "minotro.com")
@XmlType(name = "CredReaderOutputDataTemplate", namespace = "minotro.com", propOrder = { "credReaderOutputConfig" })
public class CredReaderOutputDataTemplate extends DevDataTemplate
{
	// Backing store for the single config template; the child owns the join column through
	// mappedBy.
	private Set<CredReaderOutputConfigDataTemplate> configSet = new HashSet<>();

	public CredReaderOutputDataTemplate()
	{
		// Uses the same DevType as the device class, and ExplicitDiscriminatorValue is also
		// CRED_READER_OUTPUT; only the JPA DiscriminatorValue differs from the device's.
		super(DevType.CRED_READER_OUTPUT);

		// Seeds one child whose back-link is this template, meeting its non-null one-to-one before
		// saving.
		configSet.add(new CredReaderOutputConfigDataTemplate(this));
	}

	@Override
	protected boolean validateDiscriminator(DevType devType)
	{
		// Rejects every other DevType, and null as well.
		return devType == DevType.CRED_READER_OUTPUT;
	}

	// Cascade ALL with orphanRemoval deletes a config template dropped from this set, and
	// OptimisticLock(excluded = false) makes changes to the set bump this template's version.
	@XmlTransient
	@SerializationTransient
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "credReaderOutput", orphanRemoval = true)
	@OptimisticLock(excluded = false)
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size = 64)
	@LazyOneToOneBackingCollection
	public Set<CredReaderOutputConfigDataTemplate> getCredReaderOutputConfigSet()
	{
		return configSet;
	}

	public void setCredReaderOutputConfigSet(Set<CredReaderOutputConfigDataTemplate> value)
	{
		configSet = value;
	}

	@ApiDocumentation("CredReaderOutput property: credReaderOutputConfig")
	@Transient
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
	public CredReaderOutputConfigDataTemplate getCredReaderOutputConfig()
	{
		// First iterated element, or null if the set is empty.
		return configSet.isEmpty() ? null : configSet.iterator().next();
	}

	public void setCredReaderOutputConfig(CredReaderOutputConfigDataTemplate value)
	{
		// Clears before adding, so the set keeps at most one element; null leaves it empty.
		if (!configSet.isEmpty())
			configSet.clear();

		if (value != null)
			configSet.add(value);
	}

	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public DevConfigDataTemplate getDevConfig()
	{
		return getCredReaderOutputConfig();
	}
}
