/*
 * Stores a flat copy of a Dev's identifying and classifying properties inside an Evt's table, so
 * readers can filter, report or display the device without loading it. Each getter carries the JPA
 * column and JAXB attribute mapping for its field. The XML order is fixed by propOrder. One
 * constructor takes a snapshot from a live Dev. Another duplicates an existing reference and
 * tolerates null. After construction the values do not follow later changes to the Dev. toString
 * lists only the fields that are not null.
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

import z9.db.DbFacade;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.om.ExternallyIdentified;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.dev.Dev;
import z9.om.dev.DevAddrSpace;
import z9.om.dev.DevMod;
import z9.om.dev.DevOrEvtDevRef;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.ZoneType;

/**
 * A reference from an Evt to a Dev, containing the essential properties of the Dev, but without requiring any lookup of
 * the actual Dev object for many uses, such as reporting, filtering, or display.
 */
@ApiDocumentation("A reference (really a summary) from an Evt to a Dev, containing its essential properties, and without requiring any lookup of the referenced object for reporting, filtering, or display.")
@Community
@Embeddable
@XmlType(name = "EvtDevRef", namespace = "minotro.com", propOrder = { "unid", "name", "address",
	"logicalAddress", "devPlatform", "devType", "externalDevTypeText", "externalDevTypeId", "devSubType",
	"devMod", "devAddrSpace", "externalDevModText", "externalDevModId", "devUse", "zoneType", "tag", "uuid",
	"externalId" })
public class EvtDevRef implements IntUnique, Named, Taggable, Uuidable, ExternallyIdentified, Serializable,
	DevOrEvtDevRef {
    /*
     * Compatibility version id for Java serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Identifies the Dev.
     */
    private Integer unid;

    /**
     * Name of the Dev.
     */
    private String name;

    /**
     * Address of the Dev, or null.
     */
    private String address;

    /**
     * Logical address of the Dev, or null.
     */
    private Integer logicalAddress;

    /**
     * DevPlatform of the Dev, or null.
     */
    private DevPlatform devPlatform;

    /**
     * DevType of the Dev, or null.
     */
    private DevType devType;

    /**
     * External DevType text.
     */
    private String externalDevTypeText;

    /**
     * External DevType id.
     */
    private String externalDevTypeId;

    /**
     * Dev sub type, or null.
     */
    private DevSubType devSubType;

    /**
     * DevMod for the Dev, or null.
     */
    private DevMod devMod;

    /**
     * DevAddrSpace (address space) of the Dev, or null.
     */
    private DevAddrSpace devAddrSpace;

    /**
     * External DevMod text.
     */
    private String externalDevModText;

    /**
     * External DevMod id.
     */
    private String externalDevModId;

    /**
     * DevUse for the Dev, or null.
     */
    private DevUse devUse;

    /**
     * ZoneType of the Dev, or null.
     */
    private ZoneType zoneType;

    /**
     * Tag of the Dev, or null.
     */
    private String tag;

    /**
     * Uuid of the Dev.
     */
    private String uuid;

    /**
     * External id of the Dev.
     */
    private String externalId;

    /**
     * Constructor.
     */
    public EvtDevRef() {
    }

    /**
     * Copy constructor.
     * 
     * @param src
     *            EvtDevRef to copy, or null.
     */
    public EvtDevRef(@CheckForNull final EvtDevRef src) {
	// A null src leaves every field null, the same as the no-argument constructor, so callers can
	// copy an optional reference without a check.
	if (src == null) {
	    return;
	}

	// Setter order does not matter because each setter only assigns its field. Object values such
	// as the enums and platform are shared with src, not cloned.
	setUnid(src.getUnid());
	setName(src.getName());
	setDevPlatform(src.getDevPlatform());
	setAddress(src.getAddress());
	setLogicalAddress(src.getLogicalAddress());
	setDevType(src.getDevType());
	setDevSubType(src.getDevSubType());
	setDevMod(src.getDevMod());
	setDevAddrSpace(src.getDevAddrSpace());
	setExternalDevModText(src.getExternalDevModText());
	setExternalDevModId(src.getExternalDevModId());
	setDevUse(src.getDevUse());
	setZoneType(src.getZoneType());
	setTag(src.getTag());
	setUuid(src.getUuid());
	setExternalId(src.getExternalId());
	setExternalDevTypeText(src.getExternalDevTypeText());
	setExternalDevTypeId(src.getExternalDevTypeId());
    }

    /**
     * Constructor from Dev.
     * 
     * @param src
     *            Dev to copy.
     */
    public EvtDevRef(@NonNull final Dev src) {
	// A null src throws NullPointerException on this first call. Every field is read directly from
	// a getter on src except the platform below.
	setUnid(src.getUnid());
	setName(src.getName());
	// The platform is the one value obtained through DbFacade.getDevPlatform instead of a getter
	// on the Dev. Building a reference this way therefore depends on DbFacade being usable at that
	// moment.
	setDevPlatform(DbFacade.getDevPlatform(src));
	setAddress(src.getAddress());
	setLogicalAddress(src.getLogicalAddress());
	setDevType(src.getDevType());
	setDevSubType(src.getDevSubType());
	setDevMod(src.getDevMod());
	setDevAddrSpace(src.getDevAddrSpace());
	setExternalDevModText(src.getExternalDevModText());
	setExternalDevModId(src.getExternalDevModId());
	setDevUse(src.getDevUse());
	setZoneType(src.getZoneType());
	setTag(src.getTag());
	setUuid(src.getUuid());
	setExternalId(src.getExternalId());
	setExternalDevTypeText(src.getExternalDevTypeText());
	setExternalDevTypeId(src.getExternalDevTypeId());
    }

    // Stored in column devUnid when embedded. The explicit dev-prefixed names used here and on
    // name, address, logicalAddress, devType, tag, uuid and externalId keep these columns distinct
    // within the owning table.
    @Override
    @ApiDocumentation("From referenced Dev: unid")
    @Community
    @Column(name = "devUnid")
    @XmlAttribute
    public Integer getUnid() {
	return unid;
    }

    @Override
    public void setUnid(final Integer unid) {
	this.unid = unid;
    }

    @Override
    @ApiDocumentation("From referenced Dev: name")
    @Community
    @Column(name = "devName")
    @XmlAttribute
    public String getName() {
	return name;
    }

    @Override
    public void setName(final String name) {
	this.name = name;
    }

    @Override
    @ApiDocumentation("From referenced Dev: address")
    @Community
    @Column(name = "devAddress")
    @XmlAttribute
    public String getAddress() {
	return address;
    }

    @Override
    public void setAddress(final String address) {
	this.address = address;
    }

    @Override
    @ApiDocumentation("From referenced Dev: logicalAddress")
    @Community
    @Column(name = "devLogicalAddress")
    @XmlAttribute
    public Integer getLogicalAddress() {
	return logicalAddress;
    }

    @Override
    public void setLogicalAddress(final Integer logicalAddress) {
	this.logicalAddress = logicalAddress;
    }

    // The column name is given explicitly even though it matches the property name.
    @Override
    @ApiDocumentation("From referenced Dev: devType")
    @Community
    @Column(name = "devType")
    @XmlAttribute
    public DevType getDevType() {
	return devType;
    }

    @Override
    public void setDevType(final DevType devType) {
	this.devType = devType;
    }

    // This getter, and the following ones for devSubType, devMod, devAddrSpace, the external mod
    // fields, devUse, zoneType and devPlatform, have no @Column, so they take JPA's default column
    // names from the property names.
    @Override
    @ApiDocumentation("From referenced Dev: externalDevTypeText")
    @Community
    @XmlAttribute
    public String getExternalDevTypeText() {
	return externalDevTypeText;
    }

    @Override
    public void setExternalDevTypeText(final String externalDevTypeText) {
	this.externalDevTypeText = externalDevTypeText;
    }

    @Override
    @ApiDocumentation("From referenced Dev: externalDevTypeId")
    @Community
    @XmlAttribute
    public String getExternalDevTypeId() {
	return externalDevTypeId;
    }

    @Override
    public void setExternalDevTypeId(final String externalDevTypeId) {
	this.externalDevTypeId = externalDevTypeId;
    }

    @Override
    @ApiDocumentation("From referenced Dev: devSubType")
    @Community
    @XmlAttribute
    public DevSubType getDevSubType() {
	return devSubType;
    }

    @Override
    public void setDevSubType(final DevSubType devSubType) {
	this.devSubType = devSubType;
    }

    @Override
    @ApiDocumentation("From referenced Dev: devMod")
    @Community
    @XmlAttribute
    public DevMod getDevMod() {
	return devMod;
    }

    @Override
    public void setDevMod(final DevMod devMod) {
	this.devMod = devMod;
    }

    // Unlike most getters in this class, it carries no @Community annotation; zoneType below is
    // the other one without it.
    @Override
    @ApiDocumentation("From referenced Dev: devAddrSpace")
    @XmlAttribute
    public DevAddrSpace getDevAddrSpace() {
	return devAddrSpace;
    }

    @Override
    public void setDevAddrSpace(final DevAddrSpace devAddrSpace) {
	this.devAddrSpace = devAddrSpace;
    }

    @Override
    @ApiDocumentation("From referenced Dev: externalDevModText")
    @Community
    @XmlAttribute
    public String getExternalDevModText() {
	return externalDevModText;
    }

    @Override
    public void setExternalDevModText(final String externalDevModText) {
	this.externalDevModText = externalDevModText;
    }

    @Override
    @ApiDocumentation("From referenced Dev: externalDevModId")
    @Community
    @XmlAttribute
    public String getExternalDevModId() {
	return externalDevModId;
    }

    @Override
    public void setExternalDevModId(final String externalDevModId) {
	this.externalDevModId = externalDevModId;
    }

    @Override
    @ApiDocumentation("From referenced Dev: devUse")
    @Community
    @XmlAttribute
    public DevUse getDevUse() {
	return devUse;
    }

    @Override
    public void setDevUse(final DevUse devUse) {
	this.devUse = devUse;
    }

    @Override
    @ApiDocumentation("From referenced Dev: zoneType")
    @XmlAttribute
    public ZoneType getZoneType() {
	return zoneType;
    }

    @Override
    public void setZoneType(final ZoneType zoneType) {
	this.zoneType = zoneType;
    }

    // The limit of 36 is stated twice, as the column length and as the Bean Validation @Size
    // maximum; changing one without the other lets validation and the column disagree. A minimum
    // of 0 allows a zero-length tag.
    @Override
    @ApiDocumentation("From referenced Dev: tag")
    @Community
    @Column(name = "devTag", length = 36)
    @XmlAttribute
    @Size(min = 0, max = 36)
    public String getTag() {
	return tag;
    }

    @Override
    public void setTag(final String tag) {
	this.tag = tag;
    }

    // Same 36-character limit as tag, set in both the column definition and the @Size constraint.
    @Override
    @ApiDocumentation("From referenced Dev: uuid")
    @Community
    @Column(name = "devUuid", length = 36)
    @XmlAttribute
    @Size(min = 0, max = 36)
    public String getUuid() {
	return uuid;
    }

    @Override
    public void setUuid(final String uuid) {
	this.uuid = uuid;
    }

    // Same 36-character limit as tag and uuid, in both the column and the validation constraint.
    @Override
    @ApiDocumentation("From referenced Dev: externalId")
    @Community
    @Column(name = "devExternalId", length = 36)
    @XmlAttribute
    @Size(min = 0, max = 36)
    public String getExternalId() {
	return externalId;
    }

    @Override
    public void setExternalId(final String externalId) {
	this.externalId = externalId;
    }

    // Its value comes from DbFacade when the reference is built from a Dev, and is copied as-is
    // when it is built from another reference.
    @Override
    @ApiDocumentation("From referenced Dev: devPlatform")
    @Community
    @XmlAttribute
    public DevPlatform getDevPlatform() {
        return devPlatform;
    }
    
    @Override
    public void setDevPlatform(final DevPlatform devPlatform) {
	this.devPlatform = devPlatform;
    }

    @Override
    public String toString() {
	// Builds the text in field declaration order, skipping every null field. Example: with unid =
	// 5 and externalId = "x" and all other fields null, the result is "EvtDevRef [unid=5,
	// externalId=x]".
	final StringBuilder builder = new StringBuilder();
	builder.append("EvtDevRef [");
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
	if (address != null) {
	    builder.append("address=");
	    builder.append(address);
	    builder.append(", ");
	}
	if (logicalAddress != null) {
	    builder.append("logicalAddress=");
	    builder.append(logicalAddress);
	    builder.append(", ");
	}
	if (devPlatform != null) {
	    builder.append("devPlatform=");
	    builder.append(devPlatform);
	    builder.append(", ");
	}
	if (devType != null) {
	    builder.append("devType=");
	    builder.append(devType);
	    builder.append(", ");
	}
	if (externalDevTypeText != null) {
	    builder.append("externalDevTypeText=");
	    builder.append(externalDevTypeText);
	    builder.append(", ");
	}
	if (externalDevTypeId != null) {
	    builder.append("externalDevTypeId=");
	    builder.append(externalDevTypeId);
	    builder.append(", ");
	}
	if (devSubType != null) {
	    builder.append("devSubType=");
	    builder.append(devSubType);
	    builder.append(", ");
	}
	if (devMod != null) {
	    builder.append("devMod=");
	    builder.append(devMod);
	    builder.append(", ");
	}
	if (devAddrSpace != null) {
	    builder.append("devAddrSpace=");
	    builder.append(devAddrSpace);
	    builder.append(", ");
	}
	if (externalDevModText != null) {
	    builder.append("externalDevModText=");
	    builder.append(externalDevModText);
	    builder.append(", ");
	}
	if (externalDevModId != null) {
	    builder.append("externalDevModId=");
	    builder.append(externalDevModId);
	    builder.append(", ");
	}
	if (devUse != null) {
	    builder.append("devUse=");
	    builder.append(devUse);
	    builder.append(", ");
	}
	if (zoneType != null) {
	    builder.append("zoneType=");
	    builder.append(zoneType);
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
	// externalId is written last, so no separator follows it.
	if (externalId != null) {
	    builder.append("externalId=");
	    builder.append(externalId);
	}
	builder.append("]");
	return builder.toString();
    }

}
