/*
 * Holds a notification's effective and expiry dates and its multi-language text as an embeddable
 * value, so all three are stored in the owning notification's table; the two dates are written as
 * XML attributes.
 */
package z9.om.systemnotification;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.EffectiveExpires;
import z9.om.MultiLocaleString;

@ApiDocumentation("Essential component of a SystemNotification.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Embeddable
@XmlType(name = "SystemNotificationContent", namespace = "minotro.com", propOrder =
    {
        "effective",
        "expires",
        "notificationText"
    })
public class SystemNotificationContent implements EffectiveExpires
{
    private Date effective;
    private Date expires;
    // A nested embeddable, so its columns also land in the notification table.
    private MultiLocaleString notificationText = new MultiLocaleString();

    // JPA needs a no-argument constructor to build the embeddable when it loads a row.
    public SystemNotificationContent()
    {
    }

    @Override
    @ApiDocumentation("Effective date: system notification inactive before this date.")
    @XmlAttribute
    public Date getEffective()
    {
        return effective;
    }

    // Keeps the caller's Date object itself, not a copy, so later changes to that Date change this
    // value too; setExpires behaves the same way.
    @Override
    public void setEffective(Date effective)
    {
        this.effective = effective;
    }

    @Override
    @ApiDocumentation("Expiration date: system notification inactive after this date.")
    @XmlAttribute
    public Date getExpires()
    {
        return expires;
    }

    @Override
    public void setExpires(Date expires)
    {
        this.expires = expires;
    }

    @ApiDocumentation("Notification text (potentially multiple languages).")
    @Embedded
    public MultiLocaleString getNotificationText()
    {
        return notificationText;
    }

    public void setNotificationText(MultiLocaleString notificationText)
    {
        this.notificationText = notificationText;
    }

}
