/*
 * Persists the change detail for one Audit as its own JPA entity, linked back to that Audit
 * through a lazily fetched one-to-one join and kept in the second-level cache under a nonstrict
 * read-write strategy. Only the generated unid and the deltaJson text are written to XML, in that
 * order, because the back-link to the Audit is marked transient for both XML and the project's
 * serializer.
 */
package z9.om.audit;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.LongUnique;

/**
 * Lazily-loaded sub-object of an {@link Audit}. Holds a JSON-serialized
 * Delta describing the field-level changes captured at /save or /update time.
 */
@ApiDocumentation("Per-Audit change-detail payload, lazily loaded. Holds a JSON-serialized Delta describing the field-level changes captured at /save or /update time.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "AuditDetail", namespace = "minotro.com")
@XmlType(name = "AuditDetail", namespace = "minotro.com", propOrder = {"unid", "deltaJson"})
public class AuditDetail implements LongUnique {

	// Null until the persistence provider assigns it on insert, as the AUTO generation strategy on
	// the getter directs.
	private Long unid;
	private Audit audit;
	private String deltaJson;

	@Override
	@ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	public Long getUnid() {
		return unid;
	}

	@Override
	public void setUnid(Long unid) {
		this.unid = unid;
	}

	// The join column auditUnid is non-null and unique, so setAudit must be called before
	// persisting, and no two details may point at the same Audit.
	@ApiDocumentation("Parent Audit.")
	@OneToOne(fetch = FetchType.LAZY, optional = false)
	@JoinColumn(name = "auditUnid", nullable = false, unique = true)
	@XmlTransient
	@SerializationTransient
	public Audit getAudit() {
		return audit;
	}

	public void setAudit(Audit audit) {
		this.audit = audit;
	}

	// Stored through Hibernate's TextType with a very large declared length rather than as a short
	// bounded string column.
	@ApiDocumentation("JSON-serialized Delta describing what changed on the parent Audit's source entity.")
	@Type(type = "org.hibernate.type.TextType")
	@Column(length = 1000000)
	@XmlElement
	public String getDeltaJson() {
		return deltaJson;
	}

	public void setDeltaJson(String deltaJson) {
		this.deltaJson = deltaJson;
	}

}
