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

/**
 * A reference from an Evt to an EvtGroup, containing the essential properties of the EvtGroup, but without requiring
 * any lookup of the actual EvtGroup object for many uses, such as reporting, filtering, or display.
 */
@ApiDocumentation("A reference (really a summary) from an Evt to an EvtGroup that includes the essential identifying properties of the EvtGroup.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Embeddable
@XmlType(name = "EvtEvtGroupRef", namespace = "minotro.com", propOrder = { "unid", "name", "tag",
	"uuid" })
public class EvtEvtGroupRef implements IntUnique, Named, Taggable, Uuidable, Serializable {
    /*
     * Compatibility version id for Java serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Identifies the EvtGroup.
     */
    private Integer unid;

    /**
     * Name of the EvtGroup.
     */
    private String name;

    /**
     * Tag of the EvtGroup, or null.
     */
    private String tag;

    /**
     * Uuid of the EvtGroup.
     */
    private String uuid;

    /**
     * Constructor.
     */
    public EvtEvtGroupRef() {
    }

    /**
     * Copy constructor.
     * 
     * @param src
     *            EvtEvtGroupRef to copy, or null.
     */
    public EvtEvtGroupRef(@CheckForNull final EvtEvtGroupRef src) {
	// A null source leaves all four fields null.
	if (src == null) {
	    return;
	}

	// The field values are copied as they stand; nothing is checked against the EvtGroup they came
	// from.
	setUnid(src.getUnid());
	setName(src.getName());
	setTag(src.getTag());
	setUuid(src.getUuid());
    }

    /**
     * Constructor from EvtGroup.
     * 
     * @param src
     *            EvtGroup to copy.
     */
    public EvtEvtGroupRef(@NonNull final EvtGroup src) {
	// Takes a snapshot of the group's identifying fields at construction time; later changes to
	// the EvtGroup are not reflected here.
	setUnid(src.getUnid());
	setName(src.getName());
	setTag(src.getTag());
	setUuid(src.getUuid());
    }

    @Override
    @ApiDocumentation("From referenced EvtGroup: unid")
    @Column(name = "evtGroupUnid")
    @XmlAttribute
    public Integer getUnid() {
	return unid;
    }

    @Override
    public void setUnid(final Integer unid) {
	this.unid = unid;
    }

    @Override
    @ApiDocumentation("From referenced EvtGroup: name")
    @Column(name = "evtGroupName")
    @XmlAttribute
    public String getName() {
	return name;
    }

    @Override
    public void setName(final String name) {
	this.name = name;
    }

    @Override
    @ApiDocumentation("From referenced EvtGroup: tag")
    @Column(name = "evtGroupTag", length = 36)
    @XmlAttribute
    @Size(min = 0, max = 36)
    public String getTag() {
	return tag;
    }

    @Override
    public void setTag(final String tag) {
	this.tag = tag;
    }

    @Override
    @ApiDocumentation("From referenced EvtGroup: uuid")
    @Column(name = "evtGroupUuid", length = 36)
    @XmlAttribute
    @Size(min = 0, max = 36)
    public String getUuid() {
	return uuid;
    }

    @Override
    public void setUuid(final String uuid) {
	this.uuid = uuid;
    }

    @Override
    public String toString() {
	// As in EvtDevRef, null fields are skipped, and a null uuid leaves a trailing ", " before the
	// closing bracket.
	final StringBuilder builder = new StringBuilder();
	builder.append("EvtEvtGroupRef [");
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
