/*
 * Persists a privilege binding owned by one CredHolder. It adds a generated id and an indexed
 * back-reference to the fields inherited from PrivBinding. @SerializationOrder gives the full
 * property order, inherited fields included, for the annotation-driven serializer. The JAXB
 * propOrder names only unid, the one serialized property declared here.
 */
package z9.om.credholder;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Index;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.cred.priv.PrivBinding;

/** A binding to a Priv, for a CredHolder. */
@ApiDocumentation("A binding to a Priv, for a CredHolder.")
@SerializationConditional(exclude="NO_DATA_CRED_HOLDER")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="CredHolderPrivBinding",namespace="vendor.example")
@XmlType(name="CredHolderPrivBinding",namespace="vendor.example",propOrder={"unid"})
@SerializationOrder(
	propOrder={"effective","expires",
		"nodeRestriction","partitionRestriction","accountRestriction","locRestriction","schedRestriction",
		"priv","devAsDoorAccessPriv","doorAccessModifiers","threatLvlRestriction","unid","appAccessModifiers",
		"tag","uuid","externalId"})
public class CredHolderPrivBinding
extends PrivBinding
implements IntUnique
{
    //*****************************************************
	private Integer unid;
	// Generated on first persist. @Override matches the IntUnique contract.
	@ApiDocumentation("Unique ID." )
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	@Override
	public Integer getUnid() {return(unid);}
	// Normally assigned by the provider.
	@Override
	public void setUnid(Integer val) {unid=val;}
    //*****************************************************
	private CredHolder credHolder;
	// The ManyToOne foreign key to the holder gets the named index
	// IX__CredHolderPrivBinding_credHolder, which speeds up finding all bindings of one holder.
	// Unlike the lazy links elsewhere in this package, this uses the JPA default, eager loading.
	@ManyToOne
    @Index(name="IX__CredHolderPrivBinding_credHolder")
	@XmlTransient
	@SerializationTransient
	public CredHolder getCredHolder() {return(credHolder);}
	// Sets only this side. Any collection on the CredHolder is not updated by this call.
	public void setCredHolder(CredHolder val) {credHolder=val;}
    //*****************************************************
}//class
