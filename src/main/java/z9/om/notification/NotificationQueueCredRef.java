/*
 * Embeddable copy of a Cred's identifying values (unid, name, idNum, username, tag, uuid), stored
 * as columns of whichever entity embeds it. Instances start empty, from a username alone, or by
 * copying from a Cred, an EvtCredRef or another NotificationQueueCredRef; the copy constructors
 * transfer the values field by field, and a null EvtCredRef or NotificationQueueCredRef gives an
 * empty instance. The mapping is on the getters, so the stored columns are credUnid, credName,
 * credIdNum, credTag and credUuid, plus username under its default name. getNameOrDetails and
 * toString read these fields to produce text for display.
 */
package z9.om.notification;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Transient;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.cred.Cred;
import z9.om.evt.EvtCredRef;
import z9.validation.SafeHtml;

/**
 * A reference (really a summary) from an NotificationQueue to a Cred, containing
 * its essential properties, and without requiring any lookup of the referenced
 * object for reporting, filtering, or display.
 * <p>
 * Embedded.
 */
@ApiDocumentation("A reference (really a summary) from an NotificationQueue to a Cred, containing its essential properties, and without requiring any lookup of the referenced object for reporting, filtering, or display.")
@SerializationConditional(exclude = "NO_NOTIFICATION_Q")
@Embeddable
@XmlType(name = "NotificationQueueCredRef", namespace = "minotro.com", propOrder = {
        "unid", "idNum",
        "name",
        "username",
        "tag", "uuid"
})
public class NotificationQueueCredRef implements IntUnique, Taggable, Uuidable, Serializable{

    private static final long serialVersionUID = 1L;

    private Integer unid;

    private String name;

    private String idNum;

    private String username;

    private String tag;

    private String uuid;

    public NotificationQueueCredRef() {
    }

    public NotificationQueueCredRef(String username) {
        setUsername(username);
    }

    // Copies unid, name, tag, uuid and idNum directly. Username is read from the Cred's
    // getUserWithEncryptedPass() result and stays null when that returns null. src must not be
    // null, because its getters are called without a check.
    public NotificationQueueCredRef(@NonNull Cred src) {
        setUnid(src.getUnid());
        setName(src.getName());
        setTag(src.getTag());
        setUuid(src.getUuid());
        setIdNum(src.getIdNum());
        if (src.getUserWithEncryptedPass() != null) {
            setUsername(src.getUserWithEncryptedPass().getUsername());
        }
    }

    // A null source gives the same all-null state as the no-arg constructor rather than throwing.
    public NotificationQueueCredRef(@CheckForNull EvtCredRef src) {
        if (src == null) {
            return;
        }
        setUnid(src.getUnid());
        setName(src.getName());
        setTag(src.getTag());
        setUuid(src.getUuid());
        setIdNum(src.getIdNum());
        setUsername(src.getUsername());
    }

    // Copy constructor; the copy shares the field values, which is enough because every field is
    // an immutable Integer or String.
    public NotificationQueueCredRef(@CheckForNull NotificationQueueCredRef src) {
        if (src == null) {
            return;
        }
        setUnid(src.getUnid());
        setName(src.getName());
        setTag(src.getTag());
        setUuid(src.getUuid());
        setIdNum(src.getIdNum());
        setUsername(src.getUsername());
    }

    // Mapped to credUnid so it does not collide with the unid column of an embedding entity such
    // as NotificationQueue.
    @Override
    @ApiDocumentation("Property from referenced Cred: unid.")
    @Column(name = "credUnid")
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    @ApiDocumentation("Property from referenced Cred: name.")
    @SafeHtml
    @Column(name = "credIdNum")
    @XmlAttribute
    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    @ApiDocumentation("Property from referenced Cred: name.")
    @SafeHtml
    @Column(name = "credName")
    @XmlAttribute
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @ApiDocumentation("Property from referenced Cred: username.")
    @XmlAttribute
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    // Tag is limited to 36 characters both by the column length and by bean validation; @Size
    // still accepts null.
    @Override
    @ApiDocumentation("Property from referenced Cred: tag.")
    @Column(name = "credTag", length = 36)
    @Size(min = 0, max = 36)
    @XmlAttribute
    public String getTag() {
        return tag;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    // Same 36-character limit as tag, enforced both in the column and by validation.
    @Override
    @ApiDocumentation("Property from referenced Cred: uuid.")
    @Column(name = "credUuid", length = 36)
    @Size(min = 0, max = 36)
    @XmlAttribute
    public String getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    // Neither persisted nor serialized. Returns the first non-null of name, idNum and username:
    // for example, name null and idNum A1 give A1. It returns null only when all three are null.
    @Transient
    @XmlTransient
    @SerializationTransient
    @CheckForNull
    public String getNameOrDetails() {
        if (name != null) {
            return name;
        }
        if (idNum != null) {
            return idNum;
        }
        if (username != null) {
            return username;
        }

        return null;
    }

    // Lists only the non-null fields, in declaration order: for example, unid 5 and uuid u1 with
    // everything else null give NotificationQueueCredRef [unid=5, uuid=u1].
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("NotificationQueueCredRef [");
        if (unid != null) {
            builder.append("unid=");
            builder.append(unid);
            builder.append(", ");
        }
        if (this.name != null) {
            builder.append("name=");
            builder.append(this.name);
            builder.append(", ");
        }
        if (this.idNum != null) {
            builder.append("idNum=");
            builder.append(this.idNum);
            builder.append(", ");
        }
        if (this.username != null) {
            builder.append("username=");
            builder.append(this.username);
            builder.append(", ");
        }
        if (tag != null) {
            builder.append("tag=");
            builder.append(this.tag);
            builder.append(", ");
        }
        if (uuid != null) {
            builder.append("uuid=");
            builder.append(this.uuid);
        }

        builder.append("]");
        return builder.toString();
    }

}
