/*
 * Holds the configuration record of a VMSDataTemplate, as a cached JPA entity with a generated
 * unid and a required one-to-one link to its template. Its VMS property is the one that
 * VMSDataTemplate's config collection names in mappedBy="VMS", so this entity is the owning side
 * of that relationship. getDev and setDev forward to getVMS and setVMS, and the link is hidden
 * from XML and the project's serialization.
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
import z9.om.dev.DevConfigDataTemplate;

@ApiDocumentation("DevConfigDataTemplate for a VMSConfig.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)

@XmlRootElement(namespace="minotro.com", name = "VMSConfigDataTemplate")
@XmlType(namespace = "minotro.com", name = "VMSConfigDataTemplate", propOrder = {
	"unid"
})
public class VMSConfigDataTemplate extends DevConfigDataTemplate<VMSDataTemplate>{

	private Integer unid;
	private VMSDataTemplate vms;

	public VMSConfigDataTemplate(){}

	// VMSDataTemplate calls this with itself in its constructor, so a new template and its config
	// point at each other from the start.
	public VMSConfigDataTemplate(VMSDataTemplate vmsArg){
		this.vms = vmsArg;
	}

	@Override
	@Id @GeneratedValue(strategy=GenerationType.AUTO)
	@ApiDocumentation("Unique ID.")
	@XmlAttribute
	public Integer getUnid(){
		return this.unid;
	}

	@Override
	public void setUnid(Integer unidArg){
		this.unid = unidArg;
	}


	// Required: a config row cannot be saved without its template.
	@OneToOne(optional = false) @NotNull
	@XmlTransient
	@SerializationTransient
	public VMSDataTemplate getVMS(){
		return this.vms;
	}

	/**
	 * Mutator to set the VMS for this VMSConfigDataTemplate.
	 *
	 * @param vmsArg The VMS to set.
	 */
	public void setVMS(VMSDataTemplate vmsArg){
		this.vms = vmsArg;
	}

	// Typed implementations of the generic device accessors, kept out of persistence and serialization.
	@Transient @XmlTransient @SerializationTransient
	@Override
	public VMSDataTemplate getDev(){
		return getVMS();
	}

	@Override
	public void setDev(VMSDataTemplate vmsArg){
		setVMS(vmsArg);
	}

}
