/*
 * Holds a flat summary of a credential type (its unid, name, tag and uuid) as a JPA embeddable
 * nested in EvtCredRef, filled from a CredType or copied from another summary. Unlike the template
 * summary it carries no nested objects, so a copy shares nothing mutable with its source. The
 * whole class is marked @SerializationConditional with NO_DATA_CRED_TYPE as its excluding
 * condition.
 */
package z9.om.evt;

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
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.cred.CredType;

@ApiDocumentation("A reference (really a summary) from an Evt to a CredType, containing its essential properties, and without requiring any lookup of the "
        +"referenced object for reporting, filtering, or display.")
@SerializationConditional(exclude="NO_DATA_CRED_TYPE")
@Embeddable
@XmlType (
    name="EvtCredTypeRef",
    namespace="minotro.com",
    propOrder= {
        "unid", "name", "tag", "uuid"
    }
)
public class EvtCredTypeRef implements IntUnique, Named, Taggable, Uuidable, Serializable {
    private static final long           serialVersionUID = 1L;

    private Integer                     unid;
    private String                      name;                  
    private String                      tag;
    private String                      uuid;

    public EvtCredTypeRef() {
        super();
    }

    // Copy constructor; a null src yields an all-null summary rather than an exception.
    public EvtCredTypeRef(@CheckForNull EvtCredTypeRef src) {
        super();
        if (src == null) return;
        setUnid(src.getUnid());
        setName(src.getName());
        setTag(src.getTag());
        setUuid(src.getUuid());
    }

    // src must be non-null; its four identifying values are copied through the setters.
    public EvtCredTypeRef(@NonNull CredType src) {
        super();
        setUnid(src.getUnid());
        setName(src.getName());
        setTag(src.getTag());
        setUuid(src.getUuid());
    }

    // Columns use a credType prefix so they do not collide with the cred* and credTemplate*
    // columns of the sibling summaries in the same owning table.
    @Override
    @ApiDocumentation("From referenced CredType: unid")
    @Column(name="credTypeUnid")
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    @Override
    @ApiDocumentation("From referenced CredType: name")
    @Column(name="credTypeName")
    @XmlAttribute
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    // Tag and uuid declare the 36-character limit both as column length and in @Size.
    @Override
    @ApiDocumentation("From referenced CredType: tag")
    @Column(name="credTypeTag", length=36)
    @XmlAttribute
    @Size(min=0, max=36)
    public String getTag() {
        return tag;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    @ApiDocumentation("From referenced CredType: uuid")
    @Column(name="credTypeUuid", length=36)
    @XmlAttribute
    @Size(min=0, max=36)
    public String getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    // Appends only non-null fields; when uuid is null, the trailing ", " of the last present field
    // remains before the bracket.
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("EvtCredTypeRef [");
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
        }
        builder.append("]");
        return builder.toString();
    }
}
