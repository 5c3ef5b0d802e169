/*
 * Defines the VMS device data template, a JPA subclass of DevDataTemplate stored under the
 * VMSDataTemplate discriminator and accepting only DevType.VMS. Its VMSConfigDataTemplate is kept
 * in a one-to-many set that cascades every operation and removes orphans. getVMSConfig and
 * setVMSConfig treat that set as holding zero or one element, and getDevConfig hands the same
 * element out as the generic config type.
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

@ApiDocumentation("DevDataTemplate for VMS.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Entity
@DiscriminatorValue("VMSDataTemplate")
@ExplicitDiscriminatorValue("VMS")

@XmlRootElement(namespace="minotro.com", name = "VMSDataTemplate")
@XmlType(namespace = "minotro.com", name = "VMSDataTemplate", propOrder = {
	"VMSConfig"
})
public class VMSDataTemplate extends DevDataTemplate{

	private Set<VMSConfigDataTemplate> configSet = new HashSet<>();	// never null, so initialize it now

	// Every new template starts with one VMSConfigDataTemplate already linked back to it, so
	// getVMSConfig returns non-null until the set is cleared or replaced.
	public VMSDataTemplate(){
		super(DevType.VMS);
		configSet.add(new VMSConfigDataTemplate(this));
	}

	// Returns true only for DevType.VMS; every other type is rejected.
	@Override
	protected boolean validateDiscriminator(DevType devTypeArg) {
		return devTypeArg == DevType.VMS;
	}

	// Backing collection for the single VMSConfigDataTemplate, exposed through getVMSConfig().
	@XmlTransient
	@SerializationTransient
	@OneToMany(
		cascade=CascadeType.ALL,
		mappedBy="VMS",
		orphanRemoval=true
	)
	@OptimisticLock(excluded=false)
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size=64)
	@LazyOneToOneBackingCollection
	public Set<VMSConfigDataTemplate> getVMSConfigSet(){
		return this.configSet;
	}
	// Replaces the collection reference itself; the setter does not copy the given set.
	public void setVMSConfigSet(Set<VMSConfigDataTemplate> configSetArg){
		this.configSet = configSetArg;
	}

	@ApiDocumentation("Template property for VMS: VMSConfig")
	@Transient
	@ExcludedByPropertyFilter(
		filters={
			PropertyFilter.IDENTITY,
			PropertyFilter.MINIMAL,
			PropertyFilter.SUMMARY,
			PropertyFilter.HIERARCHY
		}
	)
	public VMSConfigDataTemplate getVMSConfig(){
		// An empty set gives null; otherwise the first element the set's iterator yields is
		// returned.
		return (this.configSet.isEmpty() ? null : this.configSet.iterator().next());
	}
	// Passing null empties the set; because orphanRemoval is on, the previously held config is
	// then deleted when the change is flushed.
	public void setVMSConfig(VMSConfigDataTemplate configArg){
		if( !this.configSet.isEmpty() ){
			this.configSet.clear();
		}
		if( configArg != null ){
			this.configSet.add(configArg);
		}
	}

	@XmlTransient @SerializationTransient
	@Transient @Override
	public DevConfigDataTemplate getDevConfig(){
		return getVMSConfig();
	}

}
