/*
 * Copies a credential's id, name and credential number into an embeddable value stored in
 * issuedCred-prefixed columns of an audit record. One constructor reads a Cred and takes the
 * number from its card PIN part. The other reads an event's credential reference, which exposes
 * the number directly. Both leave every field null for a null source.
 */
package z9.om.audit;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.cred.Cred;
import z9.om.evt.EvtCredRef;
import z9.validation.SafeHtml;

/**
 * Denormalized reference to a Cred for VisitAudit.
 *
 */
@ApiDocumentation(
		"A lean denormalized reference from a VisitAudit to the credential issued or returned at check-in/out."
)
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Embeddable
@XmlType(
        name = "VisitAuditCredRef",
        namespace = "minotro.com",
        propOrder = { "unid", "credNum", "name" }
)
public class VisitAuditCredRef implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer unid;
	// BigInteger, so a credential number of any width is carried without truncation.
	private BigInteger credNum;
	private String name;

    public VisitAuditCredRef() {
    }

	// The number comes from src.getCardPin(); when the credential has no card PIN part, credNum
	// stays null while unid and name are still copied.
	public VisitAuditCredRef(@CheckForNull Cred src) {
		if( src == null ) {
			return;
		}
		this.setUnid(src.getUnid());
		this.setName(src.getName());
		if( src.getCardPin() != null ) {
			this.setCredNum(src.getCardPin().getCredNum());
		}
	}

	// Unlike the Cred form, the event reference needs no PIN lookup, so all three fields come
	// straight from its getters.
	public VisitAuditCredRef(@CheckForNull EvtCredRef src) {
		if( src == null ) {
			return;
		}
		this.setUnid(src.getUnid());
		this.setName(src.getName());
		this.setCredNum(src.getCredNum());
	}

    @ApiDocumentation("Property from Cred: unid.")
    @Column(name="issuedCredUnid")
    @XmlAttribute(required=false)
	public Integer getUnid() {
		return unid;
	}
	public void setUnid(Integer unid) {
		this.unid = unid;
	}

    @ApiDocumentation("Property from Cred: credential number.")
    @Column(name="issuedCredNum")
    @XmlAttribute(required=false)
	public BigInteger getCredNum() {
		return credNum;
	}
	public void setCredNum(BigInteger credNum) {
		this.credNum = credNum;
	}

    @ApiDocumentation("Property from Cred: name.")
    @SafeHtml
    @Column(name="issuedCredName")
    @XmlAttribute(required=false)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
