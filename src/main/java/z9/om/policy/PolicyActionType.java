/*
 * Lists the fifteen kinds of PolicyAction, used as the discriminator stored in PolicyAction's type
 * column.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation(value = "The type (subclass) of a PolicyAction.")
@XmlType(name = "PolicyActionType", namespace = "minotro.com")
public enum PolicyActionType {
	/**
	 * Constants with SerializationConditional name an exclude flag; DEV_ACTION, DELAY and EVT
	 * carry none.
	 */
	@ApiDocumentation("e-mail.")
	@SerializationConditional(exclude = "NO_MAIL")
	MAIL,
	@ApiDocumentation("SMS (Text).")
	@SerializationConditional(exclude = "NO_SMS")
	SMS,
	@ApiDocumentation("Script execution (external).")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	SCRIPT,
	@ApiDocumentation("Device action.")
	DEV_ACTION,
	@ApiDocumentation("Script execution (embedded).")
	@SerializationConditional(exclude = "NO_LUA")
	EMBEDDED_SCRIPT,
	@ApiDocumentation("Syslog.")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	SYSLOG,
	@ApiDocumentation("URL.")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	URL,
	@ApiDocumentation("Create an Incident.")
	@SerializationConditional(exclude = "NO_INCIDENT")
	INCIDENT,
	@ApiDocumentation("Send to an external system.")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	SEND_TO_EXTERNAL_SYSTEM,
	@ApiDocumentation("Send a TCP message.")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	TCP,
	@ApiDocumentation("Take a camera snapshot.")
	@SerializationConditional(exclude = "NO_VIDEO")
	CAMERA_SNAPSHOT,
	@ApiDocumentation("Delay.")
	DELAY,
	@ApiDocumentation("Notification within application.")
	@SerializationConditional(exclude = "NO_NOTIFICATION_Q")
	NOTIFICATION,
	@ApiDocumentation("Run a report.")
	@SerializationConditional(exclude = "NO_REPORT")
	REPORT,
	@ApiDocumentation("Save an event.")
	EVT
}
