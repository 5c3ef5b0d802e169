/*
 * Holds the capability record of one VMS as a cached JPA entity with a generated unid and a
 * required one-to-one link to that VMS. The getDev and setDev that DevCapabilities declares
 * forward to getVMS and setVMS. The link is therefore stored and mapped once, through the VMS
 * property, while the typed accessors stay out of persistence, XML and the project's
 * serialization.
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

@ApiDocumentation("DevCapabilities for a VMS.")
@SerializationConditional(exclude = "NO_VIDEO")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)

@XmlRootElement(namespace="minotro.com", name = "VMSCapabilities")
@XmlType(namespace = "minotro.com", name = "VMSCapabilities", propOrder = {
	"unid"
})
public class VMSCapabilities extends DevCapabilities<VMS>{

	// Stays null until the persistence provider assigns an id on save.
	private Integer unid;
	private VMS vms;

	public VMSCapabilities(){}
	
	// Binds the record to its VMS; unid stays null until the entity is persisted.
	public VMSCapabilities(VMS vmsArg){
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


	// optional=false together with @NotNull means the record cannot be saved without a VMS.
	@OneToOne(optional = false) @NotNull
	@XmlTransient
	@SerializationTransient
	public VMS getVMS(){
		return this.vms;
	}

	/**
	 * Mutator to set the VMS for this VMSCapabilities.
	 *
	 * @param vmsArg The VMS to set.
	 */
	public void setVMS(VMS vmsArg){
		this.vms = vmsArg;
	}

	// Typed implementations of the generic device accessors, kept out of persistence and serialization.
	@Transient @XmlTransient @SerializationTransient
	@Override
	public VMS getDev(){
		return getVMS();
	}

	@Override
	public void setDev(VMS vmsArg){
		setVMS(vmsArg);
	}

}
