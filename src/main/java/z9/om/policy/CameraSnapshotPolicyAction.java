/*
 * Policy action entity with discriminator CAMERA_SNAPSHOT whose only data is an embedded
 * DevExpression selecting the camera to use. Every constructor sets the type to CAMERA_SNAPSHOT,
 * the only value validateDiscriminator accepts.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.dev.Dev;
import z9.om.dev.actions.DevActionParams;
import z9.om.dev.actions.DevActionType;
import z9.om.policy.expression.DevExpression;

/**
 * PolicyAction which takes a snapshot image from a Camera.
 */
@ApiDocumentation("PolicyAction which takes a snapshot image from a Camera.")
@SerializationConditional(exclude = "NO_VIDEO")
@Entity
@ExplicitDiscriminatorValue("CAMERA_SNAPSHOT")
@XmlType(name = "CameraSnapshotPolicyAction", namespace = "minotro.com", propOrder = {
        "devExpression"
})
public class CameraSnapshotPolicyAction extends PolicyAction {

    // Starts as an empty expression, so an action built with the no-arg constructor has one to
    // fill in rather than null.
    private DevExpression devExpression = new DevExpression();

    public CameraSnapshotPolicyAction() {
        setType(PolicyActionType.CAMERA_SNAPSHOT);
    }

    // Wraps dev in a new DevExpression and delegates to the single-expression constructor.
    public CameraSnapshotPolicyAction(Dev dev, DevActionType devActionType, DevActionParams devActionParams) {
        this(new DevExpression(dev));
    }

    // Stores the given expression as is; passing null leaves the action with no expression.
    public CameraSnapshotPolicyAction(DevExpression devExpression) {
        setType(PolicyActionType.CAMERA_SNAPSHOT);
        this.devExpression = devExpression;
    }

    @ApiDocumentation("Device expression used to determine the Camera from which the snapshot should be taken.")
    @Embedded
    public DevExpression getDevExpression() {
        return devExpression;
    }

    public void setDevExpression(DevExpression devExpression) {
        this.devExpression = devExpression;
    }

    @Override
    protected boolean validateDiscriminator(PolicyActionType type) {
        return type == PolicyActionType.CAMERA_SNAPSHOT;
    }

}
