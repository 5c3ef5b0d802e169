/*
 * Holds the outcome of a password change: whether the caller authenticated, why not if it failed,
 * and a reference to the credential involved. It is a cached persistence entity with a generated
 * unid, and it is also an XML root element whose property order matches the SerializationOrder
 * list. The constructors differ mainly in how they fill the credential reference: one takes a
 * ready EvtCredRef, and the others build a minimal one from a username only when that username is
 * non-null.
 */
package z9.om.api;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.IntUnique;
import z9.om.evt.EvtCredRef;

@ApiDocumentation("Information returned from a passwordChange call.")
@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="PasswordChangeResult", namespace="minotro.com")
@XmlType(name="PasswordChangeResult", namespace="minotro.com", propOrder={"unid","authenticated",
		"notAuthenticatedReason","notAuthenticatedReasonText",
		"evtCredRef"})
@SerializationOrder(propOrder={"unid","authenticated",
		"notAuthenticatedReason","notAuthenticatedReasonText",
		"evtCredRef"})
public class PasswordChangeResult implements IntUnique {
	private Integer unid;
	// Boxed so it stays null after the no-argument constructor; the boolean constructor autoboxes
	// its argument into this field.
	private Boolean authenticated;
	private NotAuthenticatedReason notAuthenticatedReason;
	private String notAuthenticatedReasonText;
	// Stored through the getter's Embedded mapping as columns of this entity's row, not as a
	// separate entity; it is written as a child element rather than an attribute.
	private EvtCredRef evtCredRef;
	
	// Needed by the persistence provider and JAXB, which create an empty instance and then fill it
	// through the setters.
	public PasswordChangeResult() {
		// intentionally blank
	}
	
	// Success-style constructor: it sets no reason, so notAuthenticatedReason and
	// notAuthenticatedReasonText stay null.
	public PasswordChangeResult(boolean authenticated, EvtCredRef evtCredRef) {
		this.authenticated = authenticated;
		this.evtCredRef = evtCredRef;
	}
	
	// Failure-style constructor with a caller-chosen reason and text; both are stored as given,
	// including null.
	public PasswordChangeResult(Boolean authenticated, @CheckForNull String username, NotAuthenticatedReason notAuthenticatedReason,
			String notAuthenticatedReasonText) {
		this.authenticated = authenticated;
		// For example, username "alice" yields new EvtCredRef("alice"), while a null username
		// leaves evtCredRef null, so getEvtCredRef can return null.
		if (username != null) this.evtCredRef = new EvtCredRef(username);
		this.notAuthenticatedReason = notAuthenticatedReason;
		this.notAuthenticatedReasonText = notAuthenticatedReasonText;
	}
	
	// Unlike the four-argument constructor, this one always sets the reason to UNSPECIFIED instead
	// of leaving it null.
	public PasswordChangeResult(Boolean authenticated, @CheckForNull String username) {
		this.authenticated = authenticated;
		if (username != null) this.evtCredRef = new EvtCredRef(username);
		this.notAuthenticatedReason = NotAuthenticatedReason.UNSPECIFIED;
		this.notAuthenticatedReasonText = null;
	}

	/** Unique ID. */
	@Override
	@ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() {
		// Null until the persistence provider assigns a generated value, which happens when the
		// entity is saved.
		return unid;
	}
	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}
	
	/** true if authenticated, false if not. */
	@ApiDocumentation("true if authenticated, false if not.")
	@XmlAttribute
	public Boolean getAuthenticated() {
		return authenticated;
	}
	public void setAuthenticated(Boolean authenticated) {
		this.authenticated = authenticated;
	}
	
	/** If authenticated=false, the reason.  Null is equivalent to UNSPECIFIED.  
	 *  Some reasons indicate that a more complex authentication flow is needed,
	 *  for example PASSWORD_CHANGE_REQUIRED, or TWO_FACTOR_REQUIRED.  */
	@ApiDocumentation("If authenticated=false, the reason.  Null is equivalent to UNSPECIFIED.  Some reasons indicate that a more complex authentication flow is needed, "
			+ "for example PASSWORD_CHANGE_REQUIRED, or TWO_FACTOR_REQUIRED.  ")
	@XmlAttribute
	public NotAuthenticatedReason getNotAuthenticatedReason() {
		return notAuthenticatedReason;
	}
	public void setNotAuthenticatedReason(NotAuthenticatedReason notAuthenticatedReason) {
		this.notAuthenticatedReason = notAuthenticatedReason;
	}
	
	/** If authenticated=false, the text corresponding to notAuthenticatedReason.
	 *  This is provided (potentially redundantly) so that newer reasons can be
	 *  used with older clients. */
	@ApiDocumentation("If authenticated=false, the text corresponding to notAuthenticatedReason.  This is provided (potentially redundantly) so "
			+ "that newer reasons can be used with older clients. ")
	@XmlAttribute
	public String getNotAuthenticatedReasonText() {
		return notAuthenticatedReasonText;
	}
	public void setNotAuthenticatedReasonText(String notAuthenticatedReasonText) {
		this.notAuthenticatedReasonText = notAuthenticatedReasonText;
	}

	/** A reference to the logged-in credential, or, if authenticated=false, a minimal EvtCredRef
	 *  echoing back the username used. */
	@ApiDocumentation("A reference to the logged-in credential, or, if authenticated=false, a minimal EvtCredRef echoing back "
			+ "the username used. ")
	@Embedded
	public EvtCredRef getEvtCredRef() {
		// May be null, either after the no-argument constructor or when a constructor received a
		// null username.
		return evtCredRef;
	}
	public void setEvtCredRef(EvtCredRef evtCredRef) {
		this.evtCredRef = evtCredRef;
	}
}
