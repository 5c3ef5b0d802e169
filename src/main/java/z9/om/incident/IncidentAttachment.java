/*
 * Persistent, XML-marshalled file attached to an Incident, holding the raw content in bytes with
 * its MIME type, declared length and optional comments. It also stores flattened reference
 * summaries of the device, location, credential and credential holder involved. Incident maps its
 * attachments set by this class's incident property, so this entity holds the foreign key, and
 * setIncident must be called for the link to be stored. setDbDateTime splits a Joda DateTime into
 * the Date and millisecond fields the same way Incident does, and the getter constraints apply
 * only when the bean validator runs.
 */
package z9.om.incident;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.validator.constraints.NotBlank;
import org.joda.time.DateTime;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.LongUnique;
import z9.om.Named;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtLocRef;
import z9.validation.SafeHtml;

/**
 * propOrder leaves out incident because that getter is XmlTransient; any new XML-visible getter
 * must be added to the list or JAXB rejects the class.
 */
@ApiDocumentation("An attachment to an Incident. May be of any content type, such as document, image, video, etc.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "IncidentAttachment", namespace = "minotro.com")
@XmlType(name = "IncidentAttachment", namespace = "minotro.com", propOrder = { "unid", "name", "evtDevRef",
        "evtLocRef", "credRef", "dbTime", "dbTimeMillis", "comments", "contentType", "bytesLen", "bytes", "credHolderRef" })
public class IncidentAttachment implements LongUnique, Named {
    // Assigned on persist and null until then; IncidentAttachmentRef copies it as it is at
    // construction time.
    private Long unid;

    private String name;

    private EvtDevRef evtDevRef;

    private EvtLocRef evtLocRef;

    private IncidentCredRef credRef;

    private IncidentCredHolderRef credHolderRef;

    // Unlike Incident, these carry no @NotNull or 0-999 constraints, so a null time or
    // out-of-range millis passes validation here.
    private Date dbTime;
    private Short dbTimeMillis;
    
    private String comments;

    private String contentType;
    // Kept in step by hand, because setBytes does not update bytesLen and callers must set both.
    // @Min(1) rejects the primitive's default 0, so an unset length fails validation.
    private int bytesLen;
    private byte[] bytes;

    // Owning side of Incident.attachments, whose foreign key column lives in this table.
    private Incident incident;
    
    public IncidentAttachment() {}

    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Long getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Long unid) {
        this.unid = unid;
    }

    @Override
    @ApiDocumentation("Attachment name.")
    @SafeHtml
    @XmlAttribute
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @ApiDocumentation("Device reference.")
    @Embedded
    public EvtDevRef getEvtDevRef() {
        return evtDevRef;
    }

    public void setEvtDevRef(EvtDevRef evtDevRef) {
        this.evtDevRef = evtDevRef;
    }

    @ApiDocumentation("Location reference.")
    @Embedded
    public EvtLocRef getEvtLocRef() {
        return evtLocRef;
    }

    public void setEvtLocRef(EvtLocRef evtLocRef) {
        this.evtLocRef = evtLocRef;
    }

    @ApiDocumentation("Credential reference.")
    @Embedded
    public IncidentCredRef getCredRef() {
        return credRef;
    }

    public void setCredRef(IncidentCredRef credRef) {
        this.credRef = credRef;
    }
    
    // Only this embedded reference overrides its columns, prefixing them
    // incidentAttachmentCredHolder; credRef, evtDevRef and evtLocRef keep their embeddables'
    // default names.
    @ApiDocumentation("Credential holder reference.")
    @Embedded
    @AttributeOverrides({
            @AttributeOverride(name = "unid", column = @Column(name = "incidentAttachmentCredHolderUnid")),
            @AttributeOverride(name = "idNum", column = @Column(name = "incidentAttachmentCredHolderIdNum")),
            @AttributeOverride(name = "name", column = @Column(name = "incidentAttachmentCredHolderName")),
            @AttributeOverride(name = "first", column = @Column(name = "incidentAttachmentCredHolderFirst")),
            @AttributeOverride(name = "middle", column = @Column(name = "incidentAttachmentCredHolderMiddle")),
            @AttributeOverride(name = "last", column = @Column(name = "incidentAttachmentCredHolderLast")),
            @AttributeOverride(name = "tag", column = @Column(name = "incidentAttachmentCredHolderTag", length=36)),
            @AttributeOverride(name = "uuid", column = @Column(name = "incidentAttachmentCredHolderUuid", length=36)) 
            })
    public IncidentCredHolderRef getCredHolderRef() {
        return credHolderRef;
    }
    
    public void setCredHolderRef(IncidentCredHolderRef credHolderRef) {
        this.credHolderRef = credHolderRef;
    }
    
    @XmlAttribute
    public Date getDbTime() {
        return dbTime;
    }

    public void setDbTime(Date dbTime) {
        this.dbTime = dbTime;
    }

    @ApiDocumentation("Additional millisecond precision for dbTime.")
    @XmlAttribute
    public Short getDbTimeMillis() {
        return dbTimeMillis;
    }

    public void setDbTimeMillis(Short dbTimeMillis) {
        this.dbTimeMillis = dbTimeMillis;
    }

    // utility method (does not represent a database property).
    public void setDbDateTime(DateTime dt) {
        // Null clears both fields. Otherwise a time of 08:00:00.999 gives dbTime from toDate and
        // dbTimeMillis 999, the largest value getMillisOfSecond returns, which fits a short.
        if (dt == null) {
            setDbTime(null);
            setDbTimeMillis(null);
        } else {
            setDbTime(dt.toDate());
            setDbTimeMillis((short) dt.getMillisOfSecond());
        }
    }

    // Size max 500 matches the column length of 500, so an over-long comment fails validation
    // before it reaches the database; min 0 allows an empty string, and a null also passes.
    @ApiDocumentation("Comments.")
    @SafeHtml
    @XmlAttribute
    @Size(min = 0, max = 500)
    @Column(length = 500)
    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
    
    @ApiDocumentation("MIME content type.")
    @NotBlank
    @Column(nullable = false)
    @XmlAttribute
    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @ApiDocumentation("The size of the attachment in bytes.")
    @XmlAttribute
    @Min(value = 1)
    public int getBytesLen() {
        return bytesLen;
    }

    public void setBytesLen(int bytesLen) {
        this.bytesLen = bytesLen;
    }

    // Column length 10000000 sizes the binary column, and @NotNull with nullable = false requires
    // an array to be present; an empty array still passes @NotNull.
    @ApiDocumentation("The bytes of the attachment.")
    @Column(length = 10000000, nullable = false)
    @XmlElement
    @NotNull
    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    // XmlTransient and SerializationTransient keep the parent out of the output, so marshalling an
    // incident does not loop from each attachment back to it.
    @ManyToOne
    @XmlTransient
    @SerializationTransient
    public Incident getIncident() {
        return incident;
    }

    public void setIncident(Incident incident) {
        this.incident = incident;
    }
}
