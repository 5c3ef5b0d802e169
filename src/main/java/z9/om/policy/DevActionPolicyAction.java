/*
 * Policy action entity with discriminator DEV_ACTION that holds a device action type, optional
 * parameters for it, and an embedded DevExpression selecting the target devices. The parameters
 * are a separate entity that owns the one-to-one link through its devActionPolicyAction property.
 * The full constructor, which the others call, points non-null parameters back at this action
 * before storing them. Persisting or deleting the action cascades to the parameters, and detaching
 * them from it deletes them.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.OneToOne;
import javax.validation.constraints.NotNull;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.om.dev.Dev;
import z9.om.dev.actions.DevActionParams;
import z9.om.dev.actions.DevActionType;
import z9.om.policy.expression.DevExpression;

/**
 * PolicyAction which executes a DevAction.
 */
@ApiDocumentation("PolicyAction which executes a DevAction.")
@Entity
@ExplicitDiscriminatorValue("DEV_ACTION")
@XmlType(name = "DevActionPolicyAction", namespace = "minotro.com", propOrder = {
        "devActionType", "devActionParams",
        "devExpression"
})
public class DevActionPolicyAction extends PolicyAction {

    private DevActionType devActionType;

    private DevActionParams devActionParams;

    // Empty default for the no-arg constructor; every other constructor replaces it with an
    // expression built from, or passed as, its argument.
    private DevExpression devExpression = new DevExpression();

    public DevActionPolicyAction() {
        setType(PolicyActionType.DEV_ACTION);
    }

    // Wraps dev in a new DevExpression and passes null parameters to the full constructor.
    public DevActionPolicyAction(Dev dev, DevActionType devActionType) {
        this(new DevExpression(dev), devActionType, null);
    }

    /**
     * @param devActionParams Nullable.
     */
    public DevActionPolicyAction(Dev dev, DevActionType devActionType, DevActionParams devActionParams) {
        this(new DevExpression(dev), devActionType, devActionParams);
    }

    /**
     * @param devActionParams Nullable.
     */
    public DevActionPolicyAction(DevExpression devExpression, DevActionType devActionType, DevActionParams devActionParams) {
        setType(PolicyActionType.DEV_ACTION);
        this.devActionType = devActionType;
        this.devActionParams = devActionParams;
        // Sets the owning side of the link; without this the parameters would be stored with no
        // reference to this action.
        if (devActionParams != null) {
            devActionParams.setDevActionPolicyAction(this);
        }

        this.devExpression = devExpression;
    }

    // Required by both bean validation and the non-null column.
    @ApiDocumentation("The device action type.")
    @NotNull
    @Column(nullable = false)
    @XmlAttribute
    public DevActionType getDevActionType() {
        return devActionType;
    }

    public void setDevActionType(DevActionType devActionType) {
        this.devActionType = devActionType;
    }

    // Nullable!
    @ApiDocumentation("The device action parameters.")
    @OneToOne(cascade = CascadeType.ALL, mappedBy = "devActionPolicyAction", orphanRemoval = true)
    public DevActionParams getDevActionParams() {
        return devActionParams;
    }

    // Assigns only this side of the link; the back-reference on actionParams stays as it was,
    // unlike in the full constructor.
    public void setDevActionParams(DevActionParams actionParams) {
        this.devActionParams = actionParams;
    }

    @ApiDocumentation("Expression which determines which devices to execute the action on/for.")
    @Embedded
    public DevExpression getDevExpression() {
        return devExpression;
    }

    public void setDevExpression(DevExpression devExpression) {
        this.devExpression = devExpression;
    }

    @Override
    protected boolean validateDiscriminator(PolicyActionType type) {
        return type == PolicyActionType.DEV_ACTION;
    }

}
