/*
 * Captures a door's identifying fields (unid, name, tag, uuid and external id) as an embeddable
 * value, so a report row can show or filter by the locker without looking the door up again.
 * Values arrive through the copy constructor, the Door conversion constructor or the setters. The
 * getters carry the column names, XML attribute marks and length limits. toString lists only the
 * fields that are set.
 */
package z9.om.api.report;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.ExternallyIdentified;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.dev.types.Door;

@ApiDocumentation(
    "A reference (really a summary) from a Report to a Door which is a storage locker, containing "
        + "its essential properties, and without requiring any lookup of the referenced object for "
        + "reporting, filtering, or display.")
@SerializationConditional(exclude = "NO_STORAGE_LOCKER")
@Embeddable
@XmlType(
    name = "ReportStorageLockerRef",
    namespace = "minotro.com",
    propOrder = {"unid", "name", "tag", "uuid", "externalId"})
public class ReportStorageLockerRef
    implements IntUnique, Named, Taggable, Uuidable, ExternallyIdentified, Serializable {
    // The serial version is fixed at 1, so Java serialization will not report a change to the
    // field set as a version mismatch.
    private static final long serialVersionUID = 1L;

    // All five fields are nullable object types with no defaults, so a no-arg instance has every
    // field null. The getters' @Column marks give them dev-prefixed column names (devUnid,
    // devName, devTag, devUuid, devExternalId), and any entity that embeds this ref gets those
    // names.
    private Integer unid;
    private String name;
    private String tag;
    private String uuid;
    private String externalId;

    // NO_ARG CONSTRUCTOR
    public ReportStorageLockerRef() {
    }

    // COPY CONSTRUCTOR
    public ReportStorageLockerRef(@CheckForNull ReportStorageLockerRef src) {
        // A null source yields the same all-null ref as the no-arg constructor instead of
        // throwing.
        if (src == null) {
            return;
        }
        // Fields are copied through the setters; Integer and String values are immutable, so the
        // copy shares no mutable state with its source.
        setUnid(src.getUnid());
        setName(src.getName());
        setTag(src.getTag());
        setUuid(src.getUuid());
        setExternalId(src.getExternalId());
    }

    // Conversion constructor from a Door
    public ReportStorageLockerRef(@NonNull Door src) {
        // There is no null check here, so a null door fails with a NullPointerException on the
        // first getter call.
        setUnid(src.getUnid());
        setName(src.getName());
        setTag(src.getTag());
        setUuid(src.getUuid());
        setExternalId(src.getExternalId());
    }

    /** @see IntUnique#getUnid() */
    @Override
    @ApiDocumentation("Property from Dev: unid.")
    @Column(name = "devUnid")
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    /**
     * @see Named#getName()
     */
    @Override
    @ApiDocumentation("Property from Dev: name.")
    @Column(name = "devName")
    @XmlAttribute
    public String getName() {
        return name;
    }

    /** @see Named#setName(String) */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    /** @see Taggable#getTag() */
    @Override
    @ApiDocumentation("Property from Dev: tag.")
    @Column(name = "devTag", length = 36)
    @XmlAttribute
    @Size(min = 0, max = 36)
    public String getTag() {
        return tag;
    }

    // The setter does not enforce the 36-character limit. Only the @Size constraint and column
    // length on the getter express it, so a longer value is accepted here and is caught only if
    // validation runs.
    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    /** @see Uuidable#getUuid() */
    @Override
    @ApiDocumentation("Property from Dev: uuid.")
    @Column(name = "devUuid", length = 36)
    @XmlAttribute
    @Size(min = 0, max = 36)
    public String getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /** @see ExternallyIdentified#getExternalId() */
    @Override
    @ApiDocumentation("Property from Dev: externalId.")
    @Column(name = "devExternalId", length = 36)
    @XmlAttribute
    @Size(min = 0, max = 36)
    public String getExternalId() {
        return externalId;
    }

    @Override
    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    @Override
    public String toString() {
        // Only non-null fields are appended, each as name=value. For example, unid 7 and
        // externalId X1 with the rest null give "ReportStorageLockerRef [unid=7, externalId=X1]",
        // and an all-null ref gives "ReportStorageLockerRef []".
        StringBuilder builder = new StringBuilder();
        builder.append("ReportStorageLockerRef [");
        if (unid != null) {
            builder.append("unid=");
            builder.append(unid);
            builder.append(", ");
        }
        if (name != null) {
            builder.append("name=");
            builder.append(name);
            builder.append(", ");
        }
        if (tag != null) {
            builder.append("tag=");
            builder.append(tag);
            builder.append(", ");
        }
        if (uuid != null) {
            builder.append("uuid=");
            builder.append(uuid);
            builder.append(", ");
        }
        // externalId comes last, so no separator follows it.
        if (externalId != null) {
            builder.append("externalId=");
            builder.append(externalId);
        }
        builder.append("]");
        return builder.toString();
    }
}
