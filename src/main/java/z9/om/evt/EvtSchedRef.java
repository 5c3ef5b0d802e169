/*
 * Holds a copy of a Sched's unid, name, tag, uuid and externalId together with an invert flag, so
 * an Evt carries its schedule's identity in its own row and XML without looking the Sched up.
 * Values are copied once at construction, either from a Sched or from another reference, and
 * nothing here updates them when the Sched changes later. Each property is persisted under a
 * sched-prefixed column and marshalled as an XML attribute in propOrder order.
 */
package z9.om.evt;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Embeddable;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.om.ExternallyIdentified;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.sched.Sched;
import z9.om.util.NullSafeBooleanConverter;

@Community
@Embeddable
@ApiDocumentation("A reference (really a summary) from an Evt to a Sched, containing its essential properties, and without requiring any lookup of the referenced object for reporting, filtering, or display.")
@XmlType(name="EvtSchedRef", namespace="minotro.com",
         propOrder={
             "unid",
             "name",
             "invert",
             "tag",
             "uuid",
             "externalId"
         })
public class EvtSchedRef implements IntUnique, Named, Taggable, Uuidable, ExternallyIdentified, Serializable {
    private static final long serialVersionUID = 1L;
    private Integer unid;
    private String name;
    // Primitive, so it defaults to false and is never null, unlike the other five properties.
    private boolean invert;
    private String tag;
    private String uuid;
    private String externalId;
    
    public EvtSchedRef() {
    }
    
    // A null source yields a reference with all fields null and invert false, so an optional
    // reference can be copied without a null check.
    public EvtSchedRef(@CheckForNull EvtSchedRef src) {
        if (src == null) {
            return;
        }
        
        setUnid(src.getUnid());
        setName(src.getName());
        setTag(src.getTag());
        setUuid(src.getUuid());
        setExternalId(src.getExternalId());
        setInvert(src.getInvert());
        return;
    }
    
    // Delegates with invert false.
    public EvtSchedRef(@NonNull Sched sched) {
        this(sched, false);
    }

    // The Sched must be non-null. Its identifying fields are read through its getters, and invert
    // comes from the argument, not from the Sched.
    public EvtSchedRef(@NonNull Sched sched, boolean invert) {
        setUnid(sched.getUnid());
        setName(sched.getName());
        setTag(sched.getTag());
        setUuid(sched.getUuid());
        setExternalId(sched.getExternalId());
        setInvert(invert);
        return;
    }

    @Community
    @ApiDocumentation("From referenced Sched: unid")
    @Column(name="schedUnid")
    @Override
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }
    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }
    
    @Community
    @ApiDocumentation("From referenced Sched: name")
    @Column(name="schedName")
    @Override
    @XmlAttribute
    public String getName() {
        return name;
    }
    @Override
    public void setName(String name) {
        this.name = name;
    }

    // The column length of 36 and the Size bound of 36 agree here and on uuid and externalId, so
    // bean validation flags a value longer than the column holds.
    @Community
    @ApiDocumentation("From referenced Sched: tag")
    @Column(name="schedTag", length = 36)
    @Override
    @XmlAttribute
    @Size(min = 0, max = 36)
    public String getTag() {
        return tag;
    }
    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }
    
    @Community
    @ApiDocumentation("From referenced Sched: uuid")
    @Column(name="schedUuid", length = 36)
    @Override
    @XmlAttribute
    @Size(min = 0, max = 36)
    public String getUuid() {
        return uuid;
    }
    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @ApiDocumentation("From referenced Sched: externalId")
    @Column(name="schedExternalId", length = 36)
    @Override
    @XmlAttribute
    @Size(min = 0, max = 36)
    public String getExternalId() {
        return externalId;
    }
    @Override
    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    @Community
    @Column(name="schedInvert")
    @XmlAttribute
    @Convert(converter = NullSafeBooleanConverter.class)
    public boolean getInvert() {
        return invert;
    }
    public void setInvert(boolean invert) {
        this.invert = invert;
    }

    @Override
    public String toString() {
        // Omits any null field but always prints invert. For a reference with only unid 7 set, the
        // result is "EvtSchedRef [unid=7, invert=false, ]".
        StringBuilder builder = new StringBuilder();
        builder.append("EvtSchedRef [");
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
        builder.append("invert=");
        builder.append(invert);
        builder.append(", ");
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
        if (externalId != null) {
            builder.append("externalId=");
            builder.append(externalId);
        }
        builder.append("]");
        return builder.toString();
    }
}
