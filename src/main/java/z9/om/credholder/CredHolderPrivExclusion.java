/*
 * Persists a PrivExclusion that belongs to one CredHolder. It adds a generated id and an eager
 * back-reference, which is hidden from both XML and annotation-driven serialization.
 */
package z9.om.credholder;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.cred.priv.PrivExclusion;

/** PrivExclusion for a CredHolder. */
@ApiDocumentation("PrivExclusion for a CredHolder.")
@SerializationConditional(exclude="NO_DATA_CRED_HOLDER")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name="CredHolderPrivExclusion",namespace="vendor.example",propOrder={"unid"})
public class CredHolderPrivExclusion
extends PrivExclusion
{
    //*****************************************************
	private Integer unid;
	// @Override here means PrivExclusion or one of its supertypes already declares getUnid, even
	// though this class implements no interface itself.
	@ApiDocumentation("Unique ID." )
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	@Override
	public Integer getUnid() {return(unid);}
	// Filled by the provider on first persist.
	@Override
	public void setUnid(Integer val) {unid=val;}
    //*****************************************************
	private CredHolder credHolder;
	// Uses the JPA default, eager loading, so reading an exclusion also loads its holder. Unlike
	// CredHolderPrivBinding, this foreign key gets no named index.
	@ManyToOne
	@XmlTransient
	@SerializationTransient
	public CredHolder getCredHolder() {return(credHolder);}
	// Sets only this side of the association.
	public void setCredHolder(CredHolder val) {credHolder=val;}
    //*****************************************************
}//class
