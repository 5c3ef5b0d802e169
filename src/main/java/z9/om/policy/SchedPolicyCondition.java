/*
 * Models a policy condition that limits a policy by schedule, holding an embedded SchedRestriction
 * exposed through the SchedRestricted interface. Every constructor ends up setting the SCHED
 * discriminator. The Sched-taking constructor wraps the schedule in a new SchedRestriction and
 * delegates to the SchedRestriction constructor. validateDiscriminator accepts only SCHED.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.om.sched.Sched;
import z9.om.sched.SchedRestricted;
import z9.om.sched.SchedRestriction;

@ApiDocumentation("A PolicyCondition that checks SchedRestricted.")
@Entity
@ExplicitDiscriminatorValue("SCHED")
@XmlType(name = "SchedPolicyCondition", namespace= "vendor.example", propOrder={"schedRestriction"})
public class SchedPolicyCondition extends PolicyCondition implements SchedRestricted {
	// Created up front so that the no-argument constructor leaves a non-null restriction. The
	// other constructors and the setter replace it, possibly with null.
	private SchedRestriction schedRestriction=new SchedRestriction();

	public SchedPolicyCondition()
	{
		setType(PolicyConditionType.SCHED);
	}
	public SchedPolicyCondition(SchedRestriction schedRestriction)
	{
		setType(PolicyConditionType.SCHED);
		this.schedRestriction=schedRestriction;
	}
	public SchedPolicyCondition(Sched sched)
	{
		this(new SchedRestriction(sched));
	}
	@Override
	@ApiDocumentation("Schedule restriction.")
	@Embedded
	public SchedRestriction getSchedRestriction()
	{
		return schedRestriction;
	}
	@Override
	public void setSchedRestriction(SchedRestriction schedRestriction)
	{
		this.schedRestriction=schedRestriction;
	}
	@Override
    protected boolean validateDiscriminator(PolicyConditionType type) {
		return type == PolicyConditionType.SCHED;
    }
}
