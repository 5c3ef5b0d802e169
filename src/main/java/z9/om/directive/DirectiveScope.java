/*
 * Groups the four restriction dimensions of a Directive (device, schedule, credential, credential
 * holder) with an applicability object into one embeddable value. JPA maps it inline, and JAXB and
 * the object model serialize it in a fixed property order. Each field starts as a fresh instance,
 * while setters store whatever they are given, including null. isEmpty folds all five into one
 * answer, and SnapshotBuilder uses that answer to leave a Directive's scope JSON unset when
 * nothing is restricted.
 */
package z9.om.directive;

import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.meta.annotations.SkunkWorks;
import z9.om.cred.GeneralCredRestriction;
import z9.om.credholder.GeneralCredHolderRestriction;
import z9.om.dev.GeneralDevRestriction;
import z9.om.sched.SchedRestriction;

/**
 * Both propOrder lists name the same five properties in the same order. A new dimension needs an
 * entry in each list and a clause in isEmpty; otherwise serialization order and the emptiness
 * check will not match the fields.
 */
@ApiDocumentation("Structured scope of a Directive -- every dimension along which a directive narrows which decisions it applies to.  Entity/time restrictions (devRestriction + schedRestriction + credRestriction + credHolderRestriction) plus decision-context applicability flags.  Designed for expansion to additional restriction dimensions comparable to Policy.")
@Embeddable
@XmlType(name="DirectiveScope",namespace="minotro.com"
,propOrder={"devRestriction","schedRestriction","credRestriction","credHolderRestriction","applicability"}
)
@SerializationOrder(propOrder={"devRestriction","schedRestriction","credRestriction","credHolderRestriction","applicability"})
@SkunkWorks
@SerializationConditional(exclude="NO_LLM")
public class DirectiveScope implements Serializable  {

	private static final long serialVersionUID = 1L;

	// Defaults are real instances rather than null, so callers can read and change any dimension
	// of a new scope without a null check. Only an explicit setter call with null leaves a
	// dimension unset.
	private GeneralDevRestriction devRestriction = new GeneralDevRestriction();
	private SchedRestriction schedRestriction = new SchedRestriction();
	private GeneralCredRestriction credRestriction = new GeneralCredRestriction();
	private GeneralCredHolderRestriction credHolderRestriction = new GeneralCredHolderRestriction();
	private DirectiveApplicability applicability = new DirectiveApplicability();

	@ApiDocumentation(value="Restricts which devices (typically doors) the directive applies to.  Same primitive Policy uses.")
	@Embedded
	public GeneralDevRestriction getDevRestriction() {
		return this.devRestriction;
	}
	// Stores the reference as given, so the caller and this scope share the same restriction
	// object afterwards. Null is accepted, and isEmpty counts it as empty.
	public void setDevRestriction( final GeneralDevRestriction devRestriction ) {
		this.devRestriction = devRestriction;
	}
	
	@ApiDocumentation(value="Restricts when (schedule-wise) the directive applies.  Same primitive Policy uses.")
	@Embedded
	public SchedRestriction getSchedRestriction() {
		return this.schedRestriction;
	}
	public void setSchedRestriction( final SchedRestriction schedRestriction ) {
		this.schedRestriction = schedRestriction;
	}
	
	@ApiDocumentation(value="Restricts which credentials the directive applies to.  Same primitive Policy uses.")
	@Embedded
	public GeneralCredRestriction getCredRestriction() {
		return this.credRestriction;
	}
	public void setCredRestriction( final GeneralCredRestriction credRestriction ) {
		this.credRestriction = credRestriction;
	}
	
	@ApiDocumentation(value="Restricts which credential holders the directive applies to.  Same primitive Policy uses.")
	@Embedded
	public GeneralCredHolderRestriction getCredHolderRestriction() {
		return this.credHolderRestriction;
	}
	public void setCredHolderRestriction( final GeneralCredHolderRestriction credHolderRestriction ) {
		this.credHolderRestriction = credHolderRestriction;
	}

	@ApiDocumentation(value="Which decision contexts the directive is applicable to.  All flags default to null (treated as false) -- the operator must explicitly enable each context the directive is supposed to participate in.")
	@Embedded
	public DirectiveApplicability getApplicability() {
        return this.applicability;
    }
    // A null applicability is allowed here; isEmpty then treats the scope as not enabling door
    // access.
    public void setApplicability( final DirectiveApplicability applicability ) {
        this.applicability = applicability;
    }

	// Structurally empty means: every dimension in this composite is missing/empty.
	// Null dimensions count as empty.  A scope whose applicability enables door
	// access transactions is not empty.
	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty() {
		// Each clause checks for null before calling isEmpty, and the && chain stops at the first
		// non-empty dimension. Only the door-access flag of applicability is consulted. Example:
		// with all four restrictions null and appliesToDoorAccessTransaction returning true, the
		// result is false; the same scope with applicability null gives true.
		return (this.devRestriction         == null || this.devRestriction.isEmpty())
			&& (this.schedRestriction       == null || this.schedRestriction.isEmpty())
			&& (this.credRestriction        == null || this.credRestriction.isEmpty())
			&& (this.credHolderRestriction  == null || this.credHolderRestriction.isEmpty())
			&& (this.applicability          == null || !this.applicability.appliesToDoorAccessTransaction())
			;
	}
	
}
