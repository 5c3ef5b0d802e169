/*
 * Stores the configuration of one VMS as a cached JPA entity: a generated unid, the communication
 * type, and a required one-to-one link to the VMS. As with the capabilities entity, getDev and
 * setDev from DevConfig forward to getVMS and setVMS, so only the VMS property is mapped. The XML
 * propOrder covers only the two attributes declared here, while SerializationOrder places them
 * among the other configuration properties named in its list.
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
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfig;

@ApiDocumentation("DevConfig for a VMS.")
@SerializationConditional(exclude="NO_VIDEO")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)

@XmlRootElement(namespace="minotro.com", name = "VMSConfig")
@XmlType(namespace = "minotro.com", name = "VMSConfig", propOrder = {
	"unid",
	"commType"
})
@SerializationOrder(propOrder = {
	"version",
	"username",
	"password",
	"devInitiatesConnection",
	"unid",
	"keyValuePairs",
	"language",
	"devActionsDisabled",
	"devCreationTemplateType",
	"commType",
	"encryptionKeyRef",
	"encryptionKeyRefNext",
	"disableEncryption",
	"authenticationType",
	"arch",
	"bacnetDevConfig",
	"ossDevConfig"
})
public class VMSConfig extends DevConfig<VMS>{

	private Integer unid;
	private VMS vms;
	// Null until set; no default transport is chosen in this class.
	private VMSCommType commType;

	public VMSConfig(){}

	public VMSConfig(VMS vmsArg){
		this.vms = vmsArg;
	}

	// The id is left out of output filtered by IDENTITY, MINIMAL, SUMMARY or HIERARCHY.
	@Override
	@Id @GeneratedValue(strategy=GenerationType.AUTO)
	@ApiDocumentation("Unique ID.")
	@XmlAttribute
	@ExcludedByPropertyFilter(
		filters={
			PropertyFilter.IDENTITY,
			PropertyFilter.MINIMAL,
			PropertyFilter.SUMMARY,
			PropertyFilter.HIERARCHY
		}
	)
	public Integer getUnid(){
		return this.unid;
	}

	@Override public void setUnid(Integer unidArg){
		this.unid = unidArg;
	}

	// Excluded by the same four property filters as unid, so those reduced views of a config show
	// neither the id nor the transport.
	@ApiDocumentation("Communication type.")
	@XmlAttribute
	@ExcludedByPropertyFilter(
		filters={
			PropertyFilter.IDENTITY,
			PropertyFilter.MINIMAL,
			PropertyFilter.SUMMARY,
			PropertyFilter.HIERARCHY
		}
	)
	public VMSCommType getCommType(){
		return commType;
	}

	public void setCommType(VMSCommType commTypeArg){
		this.commType = commTypeArg;
	}

	// The VMS back-reference is required for saving and is hidden from XML and from the project's
	// serialization.
	@OneToOne(optional = false) @NotNull
	@XmlTransient
	@SerializationTransient
	public VMS getVMS(){
		return this.vms;
	}

	/**
	 * Mutator to set the VMS for this VMSConfig.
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
