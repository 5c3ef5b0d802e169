/*
 * Holds a flattened copy of a credential holder's identifying fields inside an incident record, so
 * reporting, filtering and display need no lookup of the holder itself. Three constructors copy
 * the same eight fields: from a live CredHolder, from an EvtCredHolderRef, or from another
 * instance. The last two return an all-null reference when given null. The JPA column mappings sit
 * on the getters, so an entity that embeds this class can rename each column with attribute
 * overrides. toString prints only the fields that are set.
 */
package z9.om.incident;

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
import z9.om.IntUnique;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.credholder.CredHolder;
import z9.om.evt.EvtCredHolderRef;
import z9.validation.SafeHtml;

/**
 * A reference (really a summary) from an {@link Incident} to a
 * {@link z9.om.credholder.CredHolder CredHolder}, containing its essential
 * properties, and without requiring any lookup of the referenced object for
 * reporting, filtering, or display.
 *
 */
@ApiDocumentation("A reference (really a summary) from an "
        + "Incident to a CredHolder, containing its essential "
        + "properties, and without requiring any lookup of the "
        + "referenced object for reporting, filtering, or display.")
@SerializationConditional(exclude="NO_INCIDENT")
@Embeddable
@XmlType(namespace="minotro.com",name="IncidentCredHolderRef",
        propOrder={"unid","idNum","name","last","first","middle","tag","uuid"})
public class IncidentCredHolderRef
        implements IntUnique, Taggable, Uuidable, Serializable {
    
    // Fixed serial version, because instances travel through Java serialization as part of the
    // enclosing record.
    private static final long serialVersionUID = 1L;
    
    // Every field is a nullable wrapper or String, so a reference can hold only some of the
    // holder's properties.
    private Integer unid;
    private String name;
    private String idNum;
    private String last;
    private String first;
    private String middle;
    private String tag;
    private String uuid;
    
    // No-argument constructor as required by JPA embeddables and JAXB; it leaves every field null.
    public IncidentCredHolderRef() {
        
    }
    
    // The source must be non-null: a null source throws NullPointerException at the first getter
    // call. All eight fields are copied, including any nulls.
    public IncidentCredHolderRef(@NonNull CredHolder src) {
        setUnid(src.getUnid());
        setName(src.getName());
        setTag(src.getTag());
        setUuid(src.getUuid());
        setIdNum(src.getIdNum());
        setLast(src.getLast());
        setFirst(src.getFirst());
        setMiddle(src.getMiddle());
    }
    
    // Accepts an optional event-side reference. A null source yields an all-null reference instead
    // of failing, so callers can pass an event field directly.
    public IncidentCredHolderRef(@CheckForNull EvtCredHolderRef src) {
        if (src==null) {
            return;
        }
        setUnid(src.getUnid());
        setName(src.getName());
        setTag(src.getTag());
        setUuid(src.getUuid());
        setIdNum(src.getIdNum());
        setLast(src.getLast());
        setFirst(src.getFirst());
        setMiddle(src.getMiddle());
    }
    
    // Copy constructor. All copied values are immutable Integer or String objects, so later setter
    // calls on either instance do not affect the other.
    public IncidentCredHolderRef(@CheckForNull IncidentCredHolderRef src) {
        if (src==null) {
            return;
        }
        setUnid(src.getUnid());
        setName(src.getName());
        setTag(src.getTag());
        setUuid(src.getUuid());
        setIdNum(src.getIdNum());
        setLast(src.getLast());
        setFirst(src.getFirst());
        setMiddle(src.getMiddle());
    }

    // Mapped to column credHolderUnid by default; IncidentElement overrides this to
    // incidentElementCredHolderUnid.
    @Override
    @ApiDocumentation("Property from CredHolder: unid.")
    @Column(name="credHolderUnid")
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    // @SafeHtml applies the project's HTML validation to this free-text value, as it does to last,
    // first, middle and idNum.
    @ApiDocumentation("Property from CredHolder: name.")
    @SafeHtml
    @Column(name="credHolderName")
    @XmlAttribute
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @ApiDocumentation("Property from CredHolder: last.")
    @SafeHtml
    @Column(name="credHolderLast")
    @XmlAttribute
    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    @ApiDocumentation("Property from CredHolder: first.")
    @SafeHtml
    @Column(name="credHolderFirst")
    @XmlAttribute
    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    @ApiDocumentation("Property from CredHolder: middle.")
    @SafeHtml
    @Column(name="credHolderMiddle")
    @XmlAttribute
    public String getMiddle() {
        return middle;
    }

    public void setMiddle(String middle) {
        this.middle = middle;
    }

    @ApiDocumentation("Property from CredHolder: idNum.")
    @SafeHtml
    @Column(name="credHolderIdNum")
    @XmlAttribute
    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    // The 36-character limit appears both as bean validation (@Size) and as the column length, so
    // an over-long tag is rejected before it reaches the database.
    @Override
    @ApiDocumentation("Property from CredHolder: tag.")
    @Column(name="credHolderTag",length=36)
    @XmlAttribute
    @Size(min=0,max=36)
    public String getTag() {
        return tag;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    // The uuid has the same 36-character limit as tag, enforced by both validation and column
    // length.
    @Override
    @ApiDocumentation("Property from CredHolder: uuid.")
    @Column(name="credHolderUuid",length=36)
    @XmlAttribute
    @Size(min=0,max=36)
    public String getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    // Appends "field=value, " for each non-null field in declaration order and keeps the last
    // separator. For example, unid 5 and name Ann give "IncidentCredHolderRef [unid=5, name=Ann,
    // ]", and all-null fields give "IncidentCredHolderRef []".
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("IncidentCredHolderRef [");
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
        if (last != null) {
            builder.append("last=");
            builder.append(last);
            builder.append(", ");
        }
        if (first != null) {
            builder.append("first=");
            builder.append(first);
            builder.append(", ");
        }
        if (middle != null) {
            builder.append("middle=");
            builder.append(middle);
            builder.append(", ");
        }
        if (idNum != null) {
            builder.append("idNum=");
            builder.append(idNum);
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
        builder.append("]");
        return builder.toString();
    }
    
}
