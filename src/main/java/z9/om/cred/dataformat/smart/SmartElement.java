/*
 * Base persistent type for smart-format elements. Its four subclasses share one table and are told
 * apart by the element_type column, while type also exposes the same kind as an ordinary property.
 * Elements form a tree through parent and the inverse elements list, ordered by num, and may point
 * lazily to a key reference. setType consults the subclass's validateDiscriminator, so a subclass
 * cannot be switched to another kind after construction. XML output leaves out the child list and
 * carries the parent link instead.
 */
package z9.om.cred.dataformat.smart;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.DiscriminatorMismatchException;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.IntUnique;
import z9.om.Numbered;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.xml.EncryptionKeyRefRefAdapter;

@ApiDocumentation("Element of a SmartFormat.")
@SerializationConditional(exclude={"NO_SMART_CARD"})
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name="element_type",discriminatorType=DiscriminatorType.STRING)
@XmlType(name="SmartElement",namespace="minotro.com",propOrder={"unid","num","type","start","len","parent","keyRef"})
@XmlSeeAlso({EncryptedSmartElement.class,FieldSmartElement.class,LengthSmartElement.class,SignatureSmartElement.class})
@SerializationOrder(subclassOrder={EncryptedSmartElement.class,FieldSmartElement.class,LengthSmartElement.class,SignatureSmartElement.class})
public class SmartElement implements IntUnique,Numbered {
	// Generated when the element is persisted, so it is null for an element that has not been
	// saved.
	private Integer unid;
	private int num;
	private SmartElementType type;
	private Integer start;
	private Integer len;
	private SmartElement parent;
	// Inverse side of parent. Adding a child here without calling its setParent does not change
	// what JPA stores.
	private List<SmartElement> elements = new ArrayList<>();
	private EncryptionKeyRef keyRef;
	
	// Leaves type null. Because the base validateDiscriminator accepts every type, a plain
	// SmartElement can be given any kind.
	public SmartElement() {}
	// Subclasses pass their own constant here. Assigning the field directly skips the setType
	// check, which is why construction cannot throw.
	protected SmartElement(SmartElementType type) {
		this.type = type;
	}
	protected SmartElement(SmartElementType type, Integer start, Integer len) {
		this.type = type;
		this.start = start;
		this.len = len;
	}
	
	@ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() {
		return unid;
	}
	public void setUnid(Integer unid) {
		this.unid = unid;
	}
	@ApiDocumentation("Number, determines order.")
	@NotNull
	@Column(nullable=false)
	@XmlAttribute
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	
	@ApiDocumentation("Parent element.")
	@ManyToOne
	public SmartElement getParent() {
		return parent;
	}
	public void setParent(SmartElement parent) {
		this.parent = parent;
	}
	@ApiDocumentation("Child elements.")
	@XmlTransient
	@OneToMany(mappedBy="parent")
	@OrderBy("num")
	public List<SmartElement> getElements() {
		return elements;
	}
	public void setElements(List<SmartElement> elements) {
		this.elements = elements;
	}

	@ApiDocumentation("Type of element.")
	@NotNull
	@Column(nullable=false)
	@ExplicitDiscriminator
	@XmlAttribute
	public SmartElementType getType() {
		return type;
	}
	public void setType(SmartElementType type) {
		// Null skips the check and clears the type, even though the getter is marked required. A
		// non-null type that the subclass rejects throws before the field changes. Example:
		// setType(SIGNATURE) on a FieldSmartElement throws a message naming FieldSmartElement and
		// its current type, FIELD.
		if( type!=null && !validateDiscriminator(type) ) {
			throw new DiscriminatorMismatchException("Cannot change type of " + getClass().getSimpleName() + " to " + type + ". " + getClass().getSimpleName() + " type must be " + this.type + ".");
		}
		this.type = type;
	}
	@ApiDocumentation("Start location.  If null, start is auto-determined to be after the end of the previous element.")
	@Min(0)
	@XmlAttribute
	public Integer getStart() {
		return start;
	}
	public void setStart(Integer start) {
		this.start = start;
	}
	@ApiDocumentation("Length.  If null, length is specified by a length element.")
	@Min(1)
	@XmlAttribute
	public Integer getLen() {
		return len;
	}
	public void setLen(Integer len) {
		this.len = len;
	}
	// Loaded lazily, so reading it from a detached element outside an open Hibernate session can
	// fail.
	@ApiDocumentation("Reference to the key(pair) to be used.  Only used for certain types of elements.")
	@ManyToOne(fetch=FetchType.LAZY)
	@XmlJavaTypeAdapter(value=EncryptionKeyRefRefAdapter.class)
	public EncryptionKeyRef getKeyRef() {
		return keyRef;
	}
	public void setKeyRef(EncryptionKeyRef keyRef) {
		this.keyRef = keyRef;
	}
	// Accepts every type in the base class; each of the four subclasses narrows it to its own
	// constant.
	protected boolean validateDiscriminator(SmartElementType type) {
		return true;
	}
}
