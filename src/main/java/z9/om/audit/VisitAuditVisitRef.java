/*
 * Copies a visit's id and name into an embeddable value stored as the visitUnid and visitName
 * columns of an audit record. The Visit constructor fills both fields, and the no-argument
 * constructor leaves them null for JPA and JAXB to populate.
 */
package z9.om.audit;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.visit.Visit;
import z9.validation.SafeHtml;

/**
 * Denormalized reference to a Visit for VisitAudit.
 *
 */
@ApiDocumentation(
		"A lean denormalized reference from a VisitAudit to the Visit it records."
)
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Embeddable
@XmlType(
        name = "VisitAuditVisitRef", 
        namespace = "minotro.com",
        propOrder = { "unid", "name" }
)
public class VisitAuditVisitRef implements Serializable {

	private static final long serialVersionUID = 1L;

	// Plain integer column; JPA treats it as a value, so the Visit is never loaded or cascaded
	// through it.
	private Integer unid;
	private String name;

    public VisitAuditVisitRef() {}

    // No null check: a null visit fails on src.getUnid(), so callers must pass one, as the NonNull
    // annotation states.
    public VisitAuditVisitRef( @NonNull Visit src ) {
    	this.setUnid(src.getUnid());
    	this.setName(src.getName());
    }

    @ApiDocumentation("Property from Visit: unid (non-FK correlation id).")
    @Column(name="visitUnid")
    @XmlAttribute(required=false)
	public Integer getUnid() {
		return unid;
	}
	public void setUnid(Integer unid) {
		this.unid = unid;
	}

    @ApiDocumentation("Property from Visit: name.")
    @SafeHtml
    @Column(name="visitName")
    @XmlAttribute(required=false)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
