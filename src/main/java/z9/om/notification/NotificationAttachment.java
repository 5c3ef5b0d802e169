package z9.om.notification;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.LongUnique;
import z9.om.Named;
import z9.validation.SafeHtml;

/**
 * An attachment to an Notification.
 * May be of any content type, such as document, image, video, etc.
 */
@ApiDocumentation("An attachment to an Notification.  May be of any content type, such as document, image, video, etc.")
@SerializationConditional(exclude="NO_NOTIFICATION_Q")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="NotificationAttachment", namespace="minotro.com")
@XmlType(name="NotificationAttachment", namespace="minotro.com",
    propOrder={"unid", "name", "contentType", "bytesLen", "bytes"})
public class NotificationAttachment implements LongUnique, Named
    {
    // Null until first persisted, when a value is generated for it.
    private Long unid;
    private String name;
    private String contentType;
    // Stored separately from the bytes array and not derived from it, so the caller must keep it
    // equal to bytes.length. Validation rejects 0, which means empty attachments cannot be stored.
    private int bytesLen;
    // Serialized as an XML element, not an attribute, because it is binary content. The column
    // allows up to 10,000,000 bytes.
    private byte bytes[];
    // The owning side of Notification.attachments. This must be set for the link to persist. It is
    // left out of XML and of the serializer to avoid a cycle back to the parent.
    private Notification notification;

    /**
     * Get the unique ID for this object.
     */
    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @XmlAttribute
    public Long getUnid()
        { return unid; }

    /**
     * Set the unique ID for this object.
     */
    @Override
    public void setUnid(Long id)
        { unid=id; }

    /**
     * Get the name of the attachment.
     */
    @Override
    @ApiDocumentation("The name of the attachment.")
    @SafeHtml
    @XmlAttribute
    public String getName()
        { return name; }

    /**
     * Set the name of the attachment.
     */
    @Override
    public void setName(String val)
        { name=val; }

    /**
     * Get the MIME content type.
     */
    @ApiDocumentation("MIME content type.")
    @NotBlank
    @Column(nullable=false)
    @XmlAttribute
    public String getContentType()
        { return contentType; }

    /**
     * Set the MIME content type.
     */
    public void setContentType(String val)
        { contentType=val; }

    /**
     * Get the size of the attachment in bytes.
     */
    @ApiDocumentation("The size of the attachment in bytes.")
    @XmlAttribute
    @Min(1)
    public int getBytesLen()
        { return bytesLen; }

    /**
     * Set the size of the attachment in bytes.
     */
    public void setBytesLen(int val)
        { bytesLen=val; }

    /**
     * Get the bytes of the attachment.
     */
    @ApiDocumentation("The bytes of the attachment.")
    @Column(length=10000000, nullable=false)
    @XmlElement
    @NotNull
    public byte[] getBytes()
        { return bytes; }

    /**
     * Set the bytes of the attachment.
     */
    public void setBytes(byte[] val)
        { bytes=val; }

    /**
     * Get the Notification that this attachment is attached to.
     */
    @ManyToOne
    @XmlTransient
    @SerializationTransient
    public Notification getNotification()
        { return notification; }

    /**
     * Set the Notification that this attachment is attached to.
     */
    public void setNotification(Notification val)
        { notification=val; }
    }
