/*
 * Device entity for a node, holding one NodeDevConfig and one NodeDevCapabilities, each in a set
 * that serves as a one-to-one holder. The constructor seeds both sets with a child already
 * pointing back at this device. The typed getters return each set's single element, and the
 * setters clear the set before adding. getDevConfig and getDevCapabilities expose the same
 * children to Dev-level code, and setDevConfig routes a generic config through
 * ObjectModel.proxySafeCast into the typed setter. Both relations are mapped by the children's
 * nodeDev property.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.ObjectModel;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.Dev;
import z9.om.dev.DevCapabilities;
import z9.om.dev.DevConfig;
import z9.om.dev.DevType;
import z9.validation.UniqueName;

@ApiDocumentation("A device corresponding to a Node.")
@Community
@Entity @DiscriminatorValue("NodeDev") @ExplicitDiscriminatorValue("NODE_DEV")
@UniqueName
@SerializationConditional(exclude = {"NO_DATA_UNUSED"})
@XmlRootElement(name = "NodeDev", namespace = "minotro.com")
@XmlType(name = "NodeDev", namespace = "minotro.com",
    propOrder = {"nodeDevConfig", "nodeDevCapabilities"})
public class NodeDev extends Dev {

    private Set<NodeDevConfig>       nodeDevConfigSet       = new HashSet<NodeDevConfig>();
    private Set<NodeDevCapabilities> nodeDevCapabilitiesSet = new HashSet<NodeDevCapabilities>();

    public NodeDev() {
        // Both children are created here with this device as their parent, so a freshly built
        // device already has one of each, linked back to it before anything is saved.
        super(DevType.NODE_DEV);
        nodeDevConfigSet.add(new NodeDevConfig(this));
        nodeDevCapabilitiesSet.add(new NodeDevCapabilities(this));
    }

    @Override
    protected boolean validateDiscriminator(DevType devType) {
        // Accepts only NODE_DEV, the type passed to the base constructor above.
        return devType == DevType.NODE_DEV;
    }

    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "nodeDev", orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @LazyOneToOneBackingCollection
    public Set<NodeDevConfig> getNodeDevConfigSet() {
        return this.nodeDevConfigSet;
    }

    public void setNodeDevConfigSet(Set<NodeDevConfig> value) {
        this.nodeDevConfigSet = value;
    }

    @ApiDocumentation("Node device configuration.")
    @Community
    @Transient
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL})
    public NodeDevConfig getNodeDevConfig() {
        // Returns the only element, or null when the set is empty. With more than one element,
        // HashSet iteration order would decide which is returned.
        return (this.nodeDevConfigSet.isEmpty() ? null : this.nodeDevConfigSet.iterator().next());
    }

    // Keeps the set at zero or one element, and passing null empties it. The value's nodeDev must
    // already refer to this device, since that property owns the mapping.
    public void setNodeDevConfig(NodeDevConfig value) {
        if (!this.nodeDevConfigSet.isEmpty()) {
            this.nodeDevConfigSet.clear();
        }
        if (value != null) {
            this.nodeDevConfigSet.add(value);
        }
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public DevConfig getDevConfig() {
        return getNodeDevConfig();
    }

    @Override
    public void setDevConfig(DevConfig devConfig) {
        // The generic config goes through ObjectModel.proxySafeCast to a NodeDevConfig and is then
        // stored via setNodeDevConfig, so the clear-then-add rule applies here too.
        setNodeDevConfig(ObjectModel.proxySafeCast(devConfig, NodeDevConfig.class));
    }

    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "nodeDev", orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @LazyOneToOneBackingCollection
    public Set<NodeDevCapabilities> getNodeDevCapabilitiesSet() {
        return this.nodeDevCapabilitiesSet;
    }

    public void setNodeDevCapabilitiesSet(Set<NodeDevCapabilities> value) {
        this.nodeDevCapabilitiesSet = value;
    }

    @ApiDocumentation("Node device capabilities.")
    @Transient
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
            PropertyFilter.HIERARCHY})
    public NodeDevCapabilities getNodeDevCapabilities() {
        return (this.nodeDevCapabilitiesSet.isEmpty()) ? null
        : this.nodeDevCapabilitiesSet.iterator().next();
    }

    // Same replace rule as setNodeDevConfig: at most one element remains, and null leaves the set
    // empty so getDevCapabilities then returns null.
    public void setNodeDevCapabilities(NodeDevCapabilities value) {
        if (!this.nodeDevCapabilitiesSet.isEmpty()) {
            this.nodeDevCapabilitiesSet.clear();
        }
        if (value != null) {
            this.nodeDevCapabilitiesSet.add(value);
        }
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public DevCapabilities getDevCapabilities() {
        return getNodeDevCapabilities();
    }

}
