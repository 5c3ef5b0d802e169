/*
 * Carries a copy of a Site's unid, name, tag, uuid and externalId inside an Evt, so the event can
 * be shown or filtered without loading the Site. Instances are filled field by field through
 * setters, copied from another reference, or snapshotted from a Site. The values are plain copies,
 * so later changes to the Site do not show up here. Most values map to site-prefixed columns, and
 * all are exposed as XML attributes.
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
import z9.om.Site;
import z9.om.Taggable;
import z9.om.Uuidable;

@ApiDocumentation("A reference (really a summary) from an Evt to a Site, "
        + "containing its essential properties, "
        + "and without requiring any lookup of the referenced object for reporting, filtering, or display.")
@SerializationConditional(exclude = "NO_ALLEGION_ENGAGE")
@Embeddable
@XmlType(name = "EvtSiteRef", namespace = "evt-vendor.example", propOrder = {"unid", "name", "externalId", "tag", "uuid", })
public class EvtSiteRef implements IntUnique, Named, Taggable, Uuidable, Serializable {
    // Fixed so serialized forms stay compatible; changing it makes previously serialized instances
    // fail to deserialize.
    private static final long serialVersionUID = 1L;
    
    private Integer unid;
    private String name;
    private String externalId;
    private String tag;
    private String uuid;


    public EvtSiteRef() {
        // Do not initialize unid

    }


    // A null source yields a reference with every field null, the same as the no-argument
    // constructor; otherwise all five values are copied.
    public EvtSiteRef(@CheckForNull final EvtSiteRef src) {
        if (src == null) return;

        setUnid(src.getUnid());
        setName(src.getName());
        setTag(src.getTag());
        setUuid(src.getUuid());
        setExternalId(src.getExternalId());
    }

    // Snapshots the Site's current values; src must be non-null, since its getters are called
    // without a check.
    public EvtSiteRef(@NonNull final Site src) {
        setUnid(src.getUnid());
        setName(src.getName());
        setTag(src.getTag());
        setUuid(src.getUuid());
        setExternalId(src.getExternalId());
    }



    @ApiDocumentation("From referenced Site: unid")
    @Column(name = "siteUnid")
    @XmlAttribute
    @Override
    public Integer getUnid() {
        return unid;
    }


    @Override
    public void setUnid(final Integer unid) {
        this.unid = unid;
    }


    @ApiDocumentation("From referenced Site: name")
    @Column(name = "siteName")
    @XmlAttribute
    @Override
    public String getName() {
        return name;
    }


    @Override
    public void setName(final String name) {
        this.name = name;
    }

    // Tag and uuid are capped at 36 characters both in the column length and by a Size constraint,
    // so longer values are rejected whenever bean validation runs.
    @ApiDocumentation("From referenced Site: tag")
    @Column(name = "siteTag", length = 36)
    @XmlAttribute
    @Size(min = 0, max = 36)
    @Override
    public String getTag() {
        return tag;
    }


    @Override
    public void setTag(final String tag) {
        this.tag = tag;
    }


    @ApiDocumentation("From referenced Site: uuid")
    @Column(name = "siteUuid", length = 36)
    @XmlAttribute
    @Size(min = 0, max = 36)
    @Override
    public String getUuid() {
        return uuid;
    }


    @Override
    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    @ApiDocumentation("From referenced Site: externalId")
    @XmlAttribute
    public String getExternalId() {
        return externalId;
    }


    public void setExternalId(final String externalId) {
        this.externalId = externalId;
    }


    @Override
    public String toString() {
        // Lists only non-null fields, each followed by a comma and space, so any set field leaves
        // a trailing separator: unid 5 and name Lobby give "EvtSiteRef [unid=5, name=Lobby, ]",
        // and no fields give "EvtSiteRef []".
        final StringBuilder builder = new StringBuilder();
        builder.append("EvtSiteRef [");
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
        if (externalId != null) {
            builder.append("externalId=");
            builder.append(externalId);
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
