/*
 * Node-specific device configuration entity. It holds a generated id and a required one-to-one
 * link to its NodeDev, and all other settings come from DevConfig. getDev/setDev delegate to the
 * nodeDev field, so generic and typed code agree on the device. JAXB orders only unid here. The
 * SerializationOrder list covers the inherited properties and matches KioskConfig's order without
 * the two enrollment fields.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfig;

@ApiDocumentation("DevConfig for a NodeDev.")
@Community
@SerializationConditional(exclude = {"NO_DATA_UNUSED"})
@Entity @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "NodeDevConfig", namespace = "minotro.com")
@XmlType(name = "NodeDevConfig", namespace = "minotro.com",
    propOrder = {"unid"})
@SerializationOrder(propOrder = {"version", "username", "password", "devInitiatesConnection",
            "unid", "keyValuePairs", "language", "devActionsDisabled", "devCreationTemplateType",
            "encryptionKeyRef", "encryptionKeyRefNext", "disableEncryption", "authenticationType",
            "arch", "bacnetDevConfig", "ossDevConfig",})
public class NodeDevConfig extends DevConfig<NodeDev> {

    private Integer unid;
    private NodeDev nodeDev;

    public NodeDevConfig() {

    }

    // Called by the NodeDev constructor, so the new config points at that device before the device
    // adds it to its set.
    NodeDevConfig(NodeDev nodeDev) {
        this.nodeDev = nodeDev;
    }

    @Override
    @ApiDocumentation("Unique ID.")
    @Community
    @Id @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    @ExcludedByPropertyFilter(filters ={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY})
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    // NodeDev's mappedBy = "nodeDev" names this property. Before saving, it must be set and must
    // name the device whose set holds this config.
    @OneToOne(optional = false)
    @NotNull
    @XmlTransient
    @SerializationTransient
    public NodeDev getNodeDev() {
        return nodeDev;
    }

    public void setNodeDev(NodeDev node) {
        this.nodeDev = node;
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public NodeDev getDev() {
        return getNodeDev();
    }

    @Override
    public void setDev(NodeDev value) {
        setNodeDev(value);
    }

}
