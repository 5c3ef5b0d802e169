/*
 * Mapped superclass that extends the node-linked base with a lazily fetched external system
 * reference and an external ID string of at most 36 characters, the two properties required by
 * ExternalSystemLinkedAndIdentified.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.validation.constraints.Size;

import z9.meta.annotations.Community;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.xml.ExternalSystemRefAdapter;

@MappedSuperclass
@XmlType(name = "Named_Versioned_ChangeTracked_Partitioned_NodeLinked_ExternalSystemLinkedAndIdentified",
		propOrder = {"externalSystem", "externalId"})
public abstract class Named_Versioned_ChangeTracked_Partitioned_NodeLinked_ExternalSystemLinkedAndIdentified
		extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked
		implements ExternalSystemLinkedAndIdentified {
	
	private ExternalSystem externalSystem;
	
	// Dropped only under the IDENTITY filter, whereas the inherited node is also dropped under
	// MINIMAL; written to XML as a reference through ExternalSystemRefAdapter.
	@Override
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(ExternalSystemRefAdapter.class)
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY})
	public ExternalSystem getExternalSystem() {
		return externalSystem;
	}
	
	@Override
	public void setExternalSystem(ExternalSystem value) {
		this.externalSystem = value;
	}
	
	private String externalId;

	// The column length and @Size both cap the ID at 36 characters, so a longer value fails bean
	// validation before it reaches the database; null passes because @Size does not check null.
	@Override
	@Community
	@Column(length = 36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	public String getExternalId() {
		return externalId;
	}
	
	@Override
	public void setExternalId(String value) {
		this.externalId = value;
	}
	
}
