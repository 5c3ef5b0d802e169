/*
 * Holds a flat summary of a credential template (unid, name, tag, uuid and allowed PrivTypes) as a
 * JPA embeddable nested inside EvtCredRef. Instances come from a CredTemplate or from another
 * summary, and in both cases the PrivTypes value is rebuilt through new PrivTypes(...). Columns
 * carry a credTemplate prefix so they stay distinct from the other cred summaries in the owning
 * table.
 */
package z9.om.evt;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.cred.CredTemplate;
import z9.om.cred.PrivTypes;

@ApiDocumentation("A reference (really a summary) from an Evt to a CredTemplate, containing its essential properties, "
        +"and without requiring any lookup of the referenced object for reporting, filtering, or display.")
@Community
@Embeddable
@XmlType (
    name="EvtCredTemplateRef",
    namespace="minotro.com",
    propOrder= {
            "unid", "name", "tag", "uuid", "allowedPrivTypes"
    }
)
public class EvtCredTemplateRef implements IntUnique, Named, Taggable, Uuidable, Serializable {
    private static final long               serialVersionUID = 1L;

    private Integer                         unid;
    private String                          name;                  
    private String                          tag;
    private String                          uuid;
    // Starts as a fresh PrivTypes, so getAllowedPrivTypes is non-null unless setAllowedPrivTypes
    // is given null. The constructors replace it only when the source value is non-null; otherwise
    // this default remains.
    private PrivTypes                       allowedPrivTypes = new PrivTypes();


    public EvtCredTemplateRef() {
        super();
    }

    // Copy constructor; a null src leaves the defaults. It reads src.allowedPrivTypes directly and
    // wraps it in a new PrivTypes, so the copy holds its own PrivTypes object rather than src's.
    public EvtCredTemplateRef(@CheckForNull EvtCredTemplateRef src) {
        super();
        if (src == null) return;
        setUnid(src.getUnid());
        setName(src.getName());
        setTag(src.getTag());
        setUuid(src.getUuid());
        if (src.allowedPrivTypes != null)
            this.allowedPrivTypes = new PrivTypes(src.allowedPrivTypes);
    }
    
    // src must be non-null; scalar fields are copied as they are, and the template's PrivTypes is
    // wrapped in a new PrivTypes.
    public EvtCredTemplateRef(@NonNull CredTemplate src) {
        super();
        setUnid(src.getUnid());
        setName(src.getName());
        setTag(src.getTag());
        setUuid(src.getUuid());
        if (src.getAllowedPrivTypes() != null)
            this.allowedPrivTypes = new PrivTypes(src.getAllowedPrivTypes());
    }

    // The credTemplate column prefix keeps these columns apart from EvtCredRef's cred* and
    // EvtCredTypeRef's credType* columns.
    @Override
    @ApiDocumentation("From referenced CredTemplate: unid")
    @Community
    @Column(name="credTemplateUnid")
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    @Override
    @ApiDocumentation("From referenced CredTemplate: name")
    @Community
    @Column(name="credTemplateName")
    @XmlAttribute
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    @ApiDocumentation("From referenced CredTemplate: tag")
    @Community
    @Column(name="credTemplateTag", length=36)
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
    @ApiDocumentation("From referenced CredTemplate: uuid")
    @Community
    @Column(name="credTemplateUuid", length=36)
    @XmlAttribute
    @Size(min=0, max=36)
    public String getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    // Embedded without @XmlAttribute, so JAXB writes it as an element, listed last in propOrder.
    @Embedded
    public PrivTypes getAllowedPrivTypes() {
        return allowedPrivTypes;
    }

    // Accepts null, which toString tolerates.
    public void setAllowedPrivTypes(PrivTypes allowedPrivTypes) {
        this.allowedPrivTypes = allowedPrivTypes;
    }

    // Lists only non-null fields; a null allowedPrivTypes leaves the trailing ", " after uuid
    // before the bracket.
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("EvtCredTemplateRef [");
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
        if (allowedPrivTypes != null) {
            builder.append("allowedPrivTypes=");
            builder.append(allowedPrivTypes);
        }
        builder.append("]");
        return builder.toString();
    }
}
