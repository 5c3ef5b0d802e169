package z9.om.notification;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Type of Notification, or more specifically, a summary of which fields are
 * present.
 */
@ApiDocumentation("Type of Notification, or more specifically, a summary of which fields are present.")
@SerializationConditional(exclude = "NO_NOTIFICATION_Q")
@XmlType(name = "NotificationType", namespace = "minotro.com")
public enum NotificationType {
    /**
     * This is the only type; a notification carrying event fields reports EVT.
     */
    @ApiDocumentation("Evt.")
    EVT
}
