/*
 * Stores a named notification with comments, an enabled flag and embedded content that holds its
 * active dates and localized text, all mapped to one table, with versioning and change tracking
 * inherited from the base class. The XML propOrder covers only the fields declared here, while
 * SerializationOrder puts the inherited version and audit properties first.
 */
package z9.om.systemnotification;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.Commented;
import z9.om.EnableDisable;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Versioned_ChangeTracked;
import z9.validation.SafeHtml;

@ApiDocumentation("A system notification, intended to be displayed to all users prior to logging in.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "SystemNotification", namespace = "minotro.com")
@XmlType(name = "SystemNotification", namespace = "minotro.com", propOrder =
{
    "unid",
    "name",
    "comments",
    "enabled",
    "content"
})
@SerializationOrder(propOrder =
{
    "version",
    "created",
    "createdBy",
    "lastModified",
    "lastModifiedBy",
    "tag",
    "uuid",
    "unid",
    "name",
    "comments",
    "enabled",
    "content"
})
public class SystemNotification extends Versioned_ChangeTracked implements IntUnique, Commented, Named, EnableDisable
{
    private Integer unid;
    private String name;
    private String comments;
    // A primitive, so a new notification starts disabled and the column never holds null.
    private boolean enabled;
    // Starts as an empty content object; its fields become columns of this entity's own table, not
    // a separate row.
    private SystemNotificationContent content = new SystemNotificationContent();

    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid()
    {
        return unid;
    }

    @Override
    public void setUnid(Integer unid)
    {
        this.unid = unid;
    }

    // Null, empty and whitespace-only names are rejected, the name must fit in 255 characters, and
    // the SafeHtml check from the project's validation package applies as well.
    @Override
    @ApiDocumentation("The name of the system notification.")
    @SafeHtml
    @NotBlank
    @Column(nullable = false)
    @XmlAttribute
    @Size(min = 0, max = 255)
    public String getName()
    {
        return name;
    }

    @Override
    public void setName(String val)
    {
        name = val;
    }

    @Override
    @ApiDocumentation("Comments.")
    @SafeHtml
    @XmlAttribute
    @Size(min = 0, max = 500)
    @Column(length = 500)
    public String getComments()
    {
        return comments;
    }

    @Override
    public void setComments(String comments)
    {
        this.comments = comments;
    }

    // Overrides EnableDisable, which declares a get-style accessor for this boolean rather than an
    // is-style one.
    @Override
    @ApiDocumentation("Whether this system notification is enabled.")
    @XmlAttribute
    public boolean getEnabled()
    {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    // Hibernate by default reads an embedded value whose columns are all null back as null, so
    // after loading, this can return null even though new instances start with content.
    @ApiDocumentation("System notification content (includes text).")
    @Embedded
    public SystemNotificationContent getContent()
    {
        return content;
    }

    public void setContent(SystemNotificationContent content)
    {
        this.content = content;
    }

}
