/*
 * Acts as the shared JPA base for card data format definitions, with one joined table per
 * subclass. The dataFormatType field works as an explicit discriminator. Every write to it goes
 * through setDataFormatType, which asks the overridable validateDiscriminator hook whether the
 * value fits the concrete class and throws DiscriminatorMismatchException if it does not. The
 * protected constructors set the type through that same check. Deleting a format cascades to the
 * BasicDataLayouts that point to it.
 */
package z9.om.cred.dataformat;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.DiscriminatorMismatchException;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.Commented;
import z9.om.ExternallyIdentified;
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.om.cred.dataformat.bcd.AnsiIsoBcdFormat;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.dataformat.smart.SmartFormat;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.validation.SafeHtml;
import z9.validation.UniqueTag;
import z9.validation.UniqueUuid;

@ApiDocumentation("Base class for card data format definitions, including ANSI/ISO BCD (Magstripe), Binary (Wiegand).")
@Community
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Inheritance(strategy = InheritanceType.JOINED)
@UniqueTag
@UniqueUuid
@XmlType(name="DataFormat", namespace="minotro.com", propOrder={
		"unid",
		"comments",
		"dataFormatType",
		"externalId"})
@SerializationOrder(subclassOrder={
		AnsiIsoBcdFormat.class, 
		BinaryFormat.class,
		SmartFormat.class})
public class DataFormat 
extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked 
implements IntUnique, Commented, ExternallyIdentified{

	private Integer unid;
	private String comments;
	private DataFormatType dataFormatType;
	private String externalId;
	// Starts empty rather than null, so a new format can be iterated before it is persisted.
	private Set<BasicDataLayout> basicDataLayouts = new HashSet<BasicDataLayout>();



	public DataFormat() {
		super();
	}



	// Goes through the setter, so a subclass's validateDiscriminator override runs while the
	// object is still being built.
	protected DataFormat(DataFormatType dataFormatType) {
		super();
		setDataFormatType(dataFormatType);
	}



	protected DataFormat(DataFormatType dataFormatType, String name) {
		super();
		setDataFormatType(dataFormatType);
		setName(name);
	}



	@ApiDocumentation("Unique ID.")
	@Override
	@Community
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
	// The 500-character @Size limit matches the column length, so validation rejects a value
	// before the database would.
	@ApiDocumentation("Comments.")
	@SafeHtml
	@Override
	@XmlAttribute
	@Size(min=0,max=500)
	@Column(length=500)
	public String getComments() {
		return comments;
	}
	@Override
	public void setComments(String comments) {
		this.comments = comments;
	}
	@ApiDocumentation("Data format type, determines subclass.")
	@Community
	@NotNull
	@Column(nullable = false)
	@ExplicitDiscriminator
	@XmlAttribute
	public DataFormatType getDataFormatType() {
		return dataFormatType;
	}
	// A null value skips the check. Any other value the concrete class rejects throws before the
	// field changes. For example, a class that accepts only BINARY throws when given SMART, and
	// the message names both the new value and the current one.
	public void setDataFormatType(DataFormatType dataFormatType) {
		if(dataFormatType!=null && !validateDiscriminator(dataFormatType)) throw new DiscriminatorMismatchException("Cannot change "
				+"dataFormatType of "+getClass().getSimpleName()+" to "
				+dataFormatType+". "
				+getClass().getSimpleName()+" dataFormatType must be "+this.dataFormatType+".");
		this.dataFormatType = dataFormatType;
	}

	/**
	 * Subclasses override this to restrict which data format types they accept.
	 */
	protected boolean validateDiscriminator(DataFormatType dataFormatType) {
		// The base class accepts every type, and only an override narrows this.
		return true; 
	}



	// The limit of 36 matches the column length and fits a standard UUID string.
	@ApiDocumentation("External ID.")
	@Override
	@Column(length=36)
	@XmlAttribute
	@Size(min=0,max=36)
	public String getExternalId() {
		return externalId;
	}



	@Override
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}



	/**
	 * @return the basicDataLayouts
	 */
	@OneToMany(mappedBy="dataFormat", fetch=FetchType.LAZY,
			cascade=CascadeType.REMOVE)
	@XmlTransient
	@SerializationTransient
	public Set<BasicDataLayout> getBasicDataLayouts() {
		return basicDataLayouts;
	}



	/**
	 * @param basicDataLayouts the basicDataLayouts to set
	 */
	public void setBasicDataLayouts(Set<BasicDataLayout> basicDataLayouts) {
		this.basicDataLayouts = basicDataLayouts;
	}



}
