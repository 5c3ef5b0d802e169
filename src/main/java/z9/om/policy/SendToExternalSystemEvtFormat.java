/*
 * Lists the encodings a SendToExternalSystemPolicyAction can apply to an event when its content
 * specifier is EVT. The action holds null here to mean the destination's native format.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Evt Format for SendToExternalSystemPolicyAction.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@XmlType(name = "SendToExternalSystemEvtFormat", namespace="vendor.example")
public enum SendToExternalSystemEvtFormat {
    @ApiDocumentation("Syslog.")
    SYSLOG,

    @ApiDocumentation("SMS.")
	SMS,

    @ApiDocumentation("Email subject.")
	EMAIL_SUBJECT,

    @ApiDocumentation("JSON.")
	JSON,

	@ApiDocumentation("XML.")
	XML,

	CSV,
}
