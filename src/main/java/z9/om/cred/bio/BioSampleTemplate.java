/*
 * Describes, as part of a CredTemplate, what biometric component a credential may carry: whether
 * it is required, optional or absent, and its technology, aspects and data format. A template
 * built from a BioFormat takes its technology from that format, but the two can later be changed
 * separately. The link back to the owning CredTemplate is kept out of serialization.
 */
package z9.om.cred.bio;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.cred.CredComponentPresence;
import z9.om.cred.CredComponentTemplate;
import z9.om.cred.CredTemplate;

/**
 * CredComponentTemplate for a BioSample.
 */
@ApiDocumentation("CredComponentTemplate for a BioSample.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@SerializationConditional(exclude = "NO_BIOMETRICS")
@XmlType(name="BioSampleTemplate", namespace="minotro.com", propOrder={
		"unid",
		"credComponentPresence",
		"technology",
		"aspects",
		"format"})
public class BioSampleTemplate implements CredComponentTemplate, IntUnique{
	private Integer unid;
	// Starts as ABSENT, so a new template asks for no biometric until a caller raises it. The
	// column is non-null.
	private CredComponentPresence credComponentPresence = CredComponentPresence.ABSENT;
	private BioTechnology technology;
	// Left null by both constructors, and stored through the element collection below.
	private Set<BioAspect> aspects;
	private BioFormat format;
	private CredTemplate credTemplate;

	public BioSampleTemplate(){

	}
	
	// technology is copied from the format when one is given. For example, a null format leaves
	// both fields null and does not throw.
	public BioSampleTemplate(@CheckForNull BioFormat format){
		this.format = format;
		this.technology = format==null ? null : format.technology;
	}

	@Override
	@ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() {
		return unid; 
	}

	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}
	
	@Override
	@ApiDocumentation("Whether this credential component is required, optional, or absent.")
	@XmlAttribute
	@NotNull
	@Column(nullable = false)
	public CredComponentPresence getCredComponentPresence(){
		return credComponentPresence;
	}
	@Override
	public void setCredComponentPresence(CredComponentPresence credComponentPresence) {
		this.credComponentPresence = credComponentPresence;
	}
	@ApiDocumentation("Biometric technology type.")
	@XmlAttribute
	public BioTechnology getTechnology() {
		return technology;
	}

	public void setTechnology(BioTechnology technology) {
		this.technology = technology;
	}

	@ElementCollection
	public Set<BioAspect> getAspects() {
		return aspects;
	}

	public void setAspects(Set<BioAspect> aspects) {
		this.aspects = aspects;
	}

	@ApiDocumentation("Data format.")
	@XmlAttribute
	public BioFormat getFormat() {
		return format;
	}

	public void setFormat(BioFormat format) {
		this.format = format;
	}

	// Back-reference to the owning credential template. It is stored as a foreign key but excluded
	// from XML and other serialization to avoid a cycle.
	@ManyToOne
	@XmlTransient
	@SerializationTransient
	public CredTemplate getCredTemplate() {
		return credTemplate;
	}

	public void setCredTemplate(CredTemplate credTemplate) {
		this.credTemplate = credTemplate;
	}


}
