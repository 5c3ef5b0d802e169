/*
 * Capability record for a NodeDev. It declares nothing beyond a generated id and a required
 * one-to-one link to its device. getDev/setDev delegate to getNodeDev/setNodeDev, so generic
 * DevCapabilities code and node code share one field. The nodeDev property is the owning side
 * named in mappedBy by NodeDev.nodeDevCapabilitiesSet.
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
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevCapabilities;

@ApiDocumentation("DevCapabilities for a NodeDev.")
@SerializationConditional(exclude = {"NO_DATA_UNUSED"})
@Entity @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "NodeDevCapabilities", namespace = "minotro.com")
@XmlType(name = "NodeDevCapabilities", namespace = "minotro.com",
    propOrder = {"unid"})
public class NodeDevCapabilities extends DevCapabilities<NodeDev> {

    private Integer unid;
    private NodeDev nodeDev;

    public NodeDevCapabilities() {

    }

    // Used by the NodeDev constructor to create a capabilities object already linked to the new
    // device.
    NodeDevCapabilities(NodeDev nodeDev) {
        this.nodeDev = nodeDev;
    }

    @Override
    @ApiDocumentation("Unique ID.")
    @Id @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    // Required link, hidden from XML and the other serializer so the device is not nested inside
    // its own capabilities.
    @OneToOne(optional = false)
    @NotNull
    @XmlTransient
    @SerializationTransient
    public NodeDev getNodeDev() {
        return nodeDev;
    }

    // This side writes the join column, so pointing it at another device moves the row to that
    // device.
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
