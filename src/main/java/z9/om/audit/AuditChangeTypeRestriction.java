/*
 * Embeddable filter that pairs a set of AuditChangeType values with an invert flag; both are
 * stored with the owning entity and serialized along with it. How invert is applied is left to the
 * code that reads it. isEmpty tells that code whether any types were chosen at all.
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

@ApiDocumentation("Restriction by AuditChangeType")
@Embeddable
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@XmlType(name = "AuditChangeTypeRestriction", namespace = "minotro.com",
    propOrder = {
        "auditChangeTypes",
        "invert",
    })
public class AuditChangeTypeRestriction {
    
    // Element collection kept in its own table, loaded by subselect in batches of 64. It starts as
    // an empty set, so a new restriction lists no types.
    private Set<AuditChangeType> auditChangeTypes = new HashSet<>();
    private boolean invert = false;
    
    @ApiDocumentation("Set of AuditChangeType values to restrict by.")
    @ElementCollection
    @Fetch(FetchMode.SUBSELECT) 
    @BatchSize(size = 64)
    public Set<AuditChangeType> getAuditChangeTypes() {
        return this.auditChangeTypes;
    }
    
    public void setAuditChangeTypes(Set<AuditChangeType> auditChangeTypes) {
        this.auditChangeTypes = auditChangeTypes;
    }
    
    // Stored in the owner's table under the column name invertAuditChangeTypes through
    // NullSafeBooleanConverter; defaults to false.
    @ApiDocumentation("If true, invert the restriction.")
    @XmlAttribute
    @Column(name = "invertAuditChangeTypes")
    @Convert(converter = NullSafeBooleanConverter.class)
    public boolean getInvert() {
        return this.invert;
    }
    
    public void setInvert(boolean invert) {
        this.invert = invert;
    }

    // Treats a null set, which setAuditChangeTypes(null) can produce, the same as an empty one. It
    // is marked transient for JPA, XML and the serializer, so it is neither stored nor written
    // out.
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {
        return (this.auditChangeTypes == null) || this.auditChangeTypes.isEmpty();
    }
}
