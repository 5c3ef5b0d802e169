/*
 * Pairs a possibly multi-language notification text with a category enum so a client can act on
 * the kind of notification without reading the text. It is a JAXB type and JPA embeddable without
 * a root element annotation, so it is written as part of an enclosing XML element.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.meta.annotations.ApiDocumentation;
import z9.om.MultiLocaleString;

@ApiDocumentation("A login-time notification scoped to this session/user/account (e.g. a developer-token grace warning), generated dynamically -- not stored.")
@Embeddable
@XmlType(name = "LoginNotificationContent", namespace = "minotro.com", propOrder = {
        "notificationText",
        "category"
})
public class LoginNotificationContent {

    // Starts as an empty MultiLocaleString, so the getter returns an object rather than null
    // unless the setter is given null.
    private MultiLocaleString notificationText = new MultiLocaleString();
    // Null until set, and the category XML attribute is then omitted.
    private LoginNotificationCategory category;

    /**
     * Gets the value of notificationText.
     */
    @ApiDocumentation("Notification text (potentially multiple languages).")
    @Embedded
    public MultiLocaleString getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(MultiLocaleString value) {
        this.notificationText = value;
    }

    /**
     * Gets the value of category.
     */
    @ApiDocumentation("Machine-readable category, so a client can distinguish/route/style this notification without parsing the localized text.")
    @XmlAttribute
    public LoginNotificationCategory getCategory() {
        return category;
    }

    public void setCategory(LoginNotificationCategory value) {
        this.category = value;
    }

}
