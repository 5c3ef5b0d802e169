/*
 * Holds a flattened summary of a credential (unid, name, idNum, username, tag, uuid) embedded in
 * incident records, so the credential need not be loaded for display or filtering. Constructors
 * fill it from a Cred, from an EvtCredRef, from another instance, or from a username alone.
 * getNameOrDetails chooses the best available label for display. Column mappings sit on the
 * getters so embedding entities can override them.
 */
package z9.om.incident;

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
 * A reference (really a summary) from an {@link Incident} to a
 * {@link z9.om.cred.Cred Cred}, containing its essential properties, and
 * without requiring any lookup of the referenced object for reporting,
 * filtering, or display.
 *
 */
@ApiDocumentation("A reference (really a summary) from an "
        + "Incident to a Cred, containing its essential "
        + "properties, and without requiring any lookup of the "
        + "referenced object for reporting, filtering, or display.")
@SerializationConditional(exclude="NO_INCIDENT")
@Embeddable
@XmlType(namespace="minotro.com",name="IncidentCredRef",
        propOrder={"unid","idNum","name","username","tag","uuid"})
public class IncidentCredRef
        implements IntUnique, Taggable, Uuidable, Serializable {
    
    private static final long serialVersionUID = 1L;
    
    private Integer unid;
    private String name;
    private String idNum;
    private String username;
    private String tag;
    private String uuid;
    
    // No-argument constructor needed by JPA and JAXB; every field starts null.
    public IncidentCredRef() {
        
    }
    
    // Sets only the username, so getNameOrDetails returns that username because name and idNum
    // stay null.
    public IncidentCredRef(String username) {
        setUsername(username);
    }
    
    // The source must be non-null. The username is read through getUserWithEncryptedPass only when
    // that object exists; otherwise username stays null while the other five fields are still
    // copied.
    public IncidentCredRef(@NonNull Cred src) {
        setUnid(src.getUnid());
        setName(src.getName());
        setTag(src.getTag());
        setUuid(src.getUuid());
        setIdNum(src.getIdNum());
        if (src.getUserWithEncryptedPass()!=null) {
            setUsername(
                    src.getUserWithEncryptedPass().getUsername());
        }
    }
    
    // A null event reference produces an all-null summary rather than an exception.
    public IncidentCredRef(@CheckForNull EvtCredRef src) {
        if (src==null) {
            return;
        }
        setUnid(src.getUnid());
        setName(src.getName());
        setTag(src.getTag());
        setUuid(src.getUuid());
        setIdNum(src.getIdNum());
        setUsername(src.getUsername());
    }
    
    // Copy constructor. All values are immutable, so the two instances share no state that can
    // change.
    public IncidentCredRef(@CheckForNull IncidentCredRef src) {
        if (src==null) {
            return;
        }
        setUnid(src.getUnid());
        setName(src.getName());
        setTag(src.getTag());
        setUuid(src.getUuid());
        setIdNum(src.getIdNum());
        setUsername(src.getUsername());
    }

    // Default column credUnid; IncidentElement overrides it to incidentElementCredUnid.
    @Override
    @ApiDocumentation("Property from Cred: unid")
    @Column(name="credUnid")
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    @ApiDocumentation("Property from Cred: idNum")
    @SafeHtml
    @Column(name="credIdNum")
    @XmlAttribute
    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    @ApiDocumentation("Property from Cred: name")
    @SafeHtml
    @Column(name="credName")
    @XmlAttribute
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Unlike the other properties, username has no @Column, so JPA's default column name for the
    // property applies unless the embedding entity overrides it.
    @ApiDocumentation("Property from Cred: username")
    @SafeHtml
    @XmlAttribute
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    // Validation and the column both cap the tag at 36 characters.
    @Override
    @ApiDocumentation("Property from Cred: tag")
    @Column(name="credTag",length=36)
    @XmlAttribute
    @Size(min=0,max=36)
    public String getTag() {
        return tag;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    @ApiDocumentation("Property from Cred: uuid")
    @Column(name="credUuid",length=36)
    @XmlAttribute
    @Size(min=0,max=36)
    public String getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    
    // Returns the first non-null of name, idNum and username, in that order, or null when all
    // three are null. For example, name null and idNum "1042" give "1042". The three transient
    // annotations keep this derived value out of persistence, XML and serialization.
    @Transient
    @XmlTransient
    @SerializationTransient
    @CheckForNull
    public String getNameOrDetails() {
        return
            this.name!=null
                ? this.name
                : this.idNum!=null
                    ? this.idNum
                    : this.username!=null
                        ? this.username
                        : null;
    }

    // Each non-null field is written as "field=value" with a ", " after it, except uuid, which
    // gets none. With unid 3 and uuid set, the result is "IncidentCredRef [unid=3, uuid=...]";
    // with uuid null but tag set, a ", " remains before "]".
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("IncidentCredRef [");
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
        if (idNum != null) {
            builder.append("idNum=");
            builder.append(idNum);
            builder.append(", ");
        }
        if (username != null) {
            builder.append("username=");
            builder.append(username);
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
        }
        builder.append("]");
        return builder.toString();
    }
    
}
