/*
 * Filters audits by a set of AuditType values plus an invert flag; being embeddable, the set maps
 * to an element collection and the flag to the invertAuditTypes column of the owning entity.
 */
package z9.om.audit;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.util.NullSafeBooleanConverter;

@ApiDocumentation("Restriction by AuditType")
@SerializationConditional(exclude = "NO_AUDIT")
@Embeddable
@XmlType(name = "AuditTypeRestriction", namespace = "minotro.com", propOrder = { "auditTypes", "invert" })
public class AuditTypeRestriction {

	private Set<AuditType> auditTypes = new HashSet<AuditType>();
	private boolean invert = false;

	public AuditTypeRestriction() {
	}

	// Keeps the given set itself, not a copy, so later changes to that set show through this
	// restriction.
	public AuditTypeRestriction(Set<AuditType> auditTypes, boolean invert) {
		this.auditTypes = auditTypes;
		this.invert = invert;
	}

	// Adds each given type to the default HashSet, so duplicates collapse: passing DB_CHANGE twice
	// leaves one element.
	public AuditTypeRestriction(boolean invert, AuditType... auditTypes) {
		this.invert = invert;
		for (AuditType c : auditTypes) {
			this.auditTypes.add(c);
		}
	}

	// Same as the constructor above with invert left false.
	public AuditTypeRestriction(AuditType... auditTypes) {
		for (AuditType c : auditTypes) {
			this.auditTypes.add(c);
		}
	}

	@ApiDocumentation("Set of AuditType values to restrict by.")
	@ElementCollection
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size = 64)
	public Set<AuditType> getAuditTypes() {
		return auditTypes;
	}

	public void setAuditTypes(Set<AuditType> auditTypes) {
		this.auditTypes = auditTypes;
	}

	@ApiDocumentation("If true, invert the restriction.")
	@Column(name = "invertAuditTypes")
	@Convert(converter = NullSafeBooleanConverter.class)
	@XmlAttribute
	public boolean getInvert() {
		return invert;
	}

	public void setInvert(boolean invert) {
		this.invert = invert;
	}

	// Looks only at the set; invert is ignored, so an inverted restriction with no types still
	// counts as empty, as does a null set.
	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty() {
		return auditTypes == null || auditTypes.isEmpty();
	}

}
