/*
 * Selects the payload of a SendToExternalSystemPolicyAction: EVT goes with that action's evtFormat
 * field, and MESSAGE goes with its message text.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Content specifier for SendToExternalSystemPolicyAction. Indicates what should be sent.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@XmlType(name = "SendToExternalSystemContentSpecifier", namespace="vendor.example")
public enum SendToExternalSystemContentSpecifier {
    @ApiDocumentation("Event.")
    EVT,

    @ApiDocumentation("Fixed message.")
	MESSAGE,
}
