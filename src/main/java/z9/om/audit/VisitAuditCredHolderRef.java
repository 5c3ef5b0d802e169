/*
 * Copies the id, full name, first and last name of a credential holder into an embeddable value,
 * so an audit row keeps its own columns for them instead of a relationship. Either source
 * constructor fills all four fields through the setters. The no-argument constructor exists for
 * JPA and JAXB, which create the object empty and then set its fields. When embedded, the getters
 * map to columns prefixed credHolder and to optional XML attributes in the order unid, name,
 * first, last.
 */
package z9.om.audit;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.PII;
import z9.meta.annotations.SerializationConditional;
import z9.om.credholder.CredHolder;
import z9.om.evt.EvtCredHolderRef;
import z9.validation.SafeHtml;

/**
 * Denormalized reference to a CredHolder for VisitAudit. 
 *
 */
@ApiDocumentation(
		"A lean denormalized reference from a VisitAudit to a credential holder (the visitor or the host)."
)
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Embeddable
@XmlType(
        name = "VisitAuditCredHolderRef", 
        namespace = "minotro.com",
        propOrder = { "unid", "name", "first", "last" }
)
public class VisitAuditCredHolderRef implements Serializable {

	private static final long serialVersionUID = 1L;

	// Mapped as a plain integer column, not a relationship, so loading an audit row never loads or
	// cascades to the holder.
	private Integer unid;
	private String name;
    private String first;
    private String last;

    public VisitAuditCredHolderRef() {}

    // Reads src with no null check, so callers must pass a holder, as the NonNull annotation
    // states; a null here fails on the first getter call.
    public VisitAuditCredHolderRef( @NonNull CredHolder src ) {
    	this.setUnid(src.getUnid());
    	this.setName(src.getName());
    	this.setFirst(src.getFirst());
    	this.setLast(src.getLast());
    }

    // A null event reference returns before any setter runs, giving a reference whose four fields
    // are all null instead of an exception.
    public VisitAuditCredHolderRef( @CheckForNull EvtCredHolderRef src) {
    	if( src == null ) {
    		return;
    	}
    	this.setUnid(src.getUnid());
    	this.setName(src.getName());
    	this.setFirst(src.getFirst());
    	this.setLast(src.getLast());
    }

    @ApiDocumentation("Property from CredHolder: unid.")
    @Column(name="credHolderUnid")
    @XmlAttribute(required=false)
    public Integer getUnid() {
		return unid;
	}
	public void setUnid(Integer unid) {
		this.unid = unid;
	}

    @ApiDocumentation("Property from CredHolder: name.")
    @PII
    @SafeHtml
    @Column(name="credHolderName")
    @XmlAttribute(required=false)
    public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

    @ApiDocumentation("Property from CredHolder: first.")
    @PII
    @SafeHtml
    @Column(name="credHolderFirst")
    @XmlAttribute(required=false)
    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    @ApiDocumentation("Property from CredHolder: last.")
    @PII
    @SafeHtml
    @Column(name="credHolderLast")
    @XmlAttribute(required=false)
    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

}
