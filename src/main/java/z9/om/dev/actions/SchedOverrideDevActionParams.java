/*
 * Carries the parameters of a schedule override device action: a schedule expression that picks
 * the schedule, an indefinite flag and a schedule level. It is stored as a JPA entity and mapped
 * to XML in the order expression, indefinite, level. Every constructor sets the type to
 * SCHED_OVERRIDE, the only value validateDiscriminator accepts. Constructors taking a Sched wrap
 * it in a new SchedExpression. None of them sets the level, so it stays null until setLevel is
 * called.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.om.policy.expression.SchedExpression;
import z9.om.sched.Sched;
import z9.om.sched.SchedLevel;

@Entity
@ExplicitDiscriminatorValue("SCHED_OVERRIDE")
@XmlType(namespace = "acme.example", name = "SchedOverrideDevActionParams", propOrder = {"schedExpression", "indefinite", "level"})
@ApiDocumentation("DevActionParams for Sched override actions (DevActionType.SCHED_OVERRIDE).")
public class SchedOverrideDevActionParams extends DevActionParams {

    private SchedExpression schedExpression;
    // Defaults to false, and each constructor that does not take the flag leaves it or sets it
    // false.
    private boolean indefinite;
    private SchedLevel level;

    public SchedOverrideDevActionParams() {
        setType(DevActionParamsType.SCHED_OVERRIDE);
    }

    public SchedOverrideDevActionParams(Sched sched) {
        setType(DevActionParamsType.SCHED_OVERRIDE);
        // Goes through the setter, whereas the SchedExpression constructors assign the field
        // directly; since the setter only assigns, the result is the same.
        setSchedExpression(new SchedExpression(sched));
        setIndefinite(false);
    }


    public SchedOverrideDevActionParams(Sched sched, boolean indefinite) {
        setType(DevActionParamsType.SCHED_OVERRIDE);
        setSchedExpression(new SchedExpression(sched));
        setIndefinite(indefinite);
    }

    public SchedOverrideDevActionParams(SchedExpression schedExpression, boolean indefinite) {
        setType(DevActionParamsType.SCHED_OVERRIDE);
        this.schedExpression = schedExpression;
        this.indefinite = indefinite;
    }

    public SchedOverrideDevActionParams(SchedExpression schedExpression) {
        setType(DevActionParamsType.SCHED_OVERRIDE);
        this.schedExpression = schedExpression;
        this.indefinite = false;
    }

    // Embedded, so the expression's fields are stored in this entity's own table rather than as a
    // separate entity; getLevel below is mapped the same way.
    @Embedded
    @ApiDocumentation("Schedule expression determining which schedule to override.")
    public SchedExpression getSchedExpression() {
        return schedExpression;
    }

    public void setSchedExpression(SchedExpression schedExpression) {
        this.schedExpression = schedExpression;
    }

    @XmlAttribute
    @ApiDocumentation("If true, override lasts indefinitely.  If false, override lasts until next schedule change.  For reset actions, this is ignored, and should be set to false.")
    public boolean isIndefinite() {
        return indefinite;
    }

    public void setIndefinite(boolean indefinite) {
        this.indefinite = indefinite;
    }

    @Embedded
    @ApiDocumentation("Schedule level.")
    public SchedLevel getLevel() {
        return level;
    }

    public void setLevel(SchedLevel level) {
        this.level = level;
    }

    @Override
    protected boolean validateDiscriminator(DevActionParamsType type) {
        return type == DevActionParamsType.SCHED_OVERRIDE;
    }

}
