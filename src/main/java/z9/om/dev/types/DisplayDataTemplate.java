/*
 * Defines the Display data template, a DevDataTemplate subtype stored under the
 * DisplayDataTemplate discriminator and tied to DevType.DISPLAY. It keeps its single
 * DisplayConfigDataTemplate in a one-to-many set. getDisplayConfig, setDisplayConfig and the
 * generic getDevConfig treat that set as holding at most one value.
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

@ApiDocumentation("DevDataTemplate for Display.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@DiscriminatorValue("DisplayDataTemplate")
@ExplicitDiscriminatorValue("DISPLAY")
@XmlRootElement(name = "DisplayDataTemplate", namespace = "minotro.com")
@XmlType(name = "DisplayDataTemplate", namespace = "minotro.com", propOrder = {"displayConfig"})
public class DisplayDataTemplate extends DevDataTemplate {
	
	private   Set< DisplayConfigDataTemplate > configSet = new HashSet< DisplayConfigDataTemplate >();

	public DisplayDataTemplate() {
		// Each new template starts with one config already back-linked to it, so getDisplayConfig
		// is non-null until that config is replaced or cleared.
		super( DevType.DISPLAY );
		configSet.add(new DisplayConfigDataTemplate(this));
	}

	@Override
	protected boolean validateDiscriminator(DevType devType) {
		return devType == DevType.DISPLAY;
	}

	// Cascade ALL saves and deletes the config together with the template, and orphanRemoval
	// deletes a config dropped from the set. Any change to the set bumps this template's
	// optimistic-lock version, and subselect fetching loads the sets of many templates in one
	// query.
	@XmlTransient
	@SerializationTransient
	@OneToMany( cascade = CascadeType.ALL, mappedBy = "display", orphanRemoval = true )
	@OptimisticLock( excluded = false )
	@Fetch( FetchMode.SUBSELECT )
	@BatchSize( size = 64 )
	@LazyOneToOneBackingCollection
	public  Set< DisplayConfigDataTemplate > getDisplayConfigSet() {
		return configSet;
	}

	public  void setDisplayConfigSet( Set< DisplayConfigDataTemplate > value ) {
		configSet = value;
	}
	
	@ApiDocumentation("Display property: displayConfig.")
	@Transient
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
	public DisplayConfigDataTemplate getDisplayConfig() {
		// Returns null when the set is empty. If the set held two elements, HashSet order would
		// decide which one comes back.
		return configSet.isEmpty() ? null : configSet.iterator().next();
	}
	
	public void setDisplayConfig( DisplayConfigDataTemplate value ) {
		// Replaces the set's content in place. For example, with A stored, setDisplayConfig(B)
		// clears A and adds B, and A is deleted on flush by orphan removal; passing null leaves
		// the set empty.
		if( !configSet.isEmpty() )
			configSet.clear();
		if( value != null )
			configSet.add(value);
	}

	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public DevConfigDataTemplate getDevConfig() {
		return getDisplayConfig();
	}

}
