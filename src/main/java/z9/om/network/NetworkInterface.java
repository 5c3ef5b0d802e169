/*
 * Persistent, XML-mapped network interface configuration: addressing method, static address
 * fields, DNS lists, an enable flag and comments, keyed by a string unid. The subclasses
 * EthernetNetworkInterface and WifiNetworkInterface are stored in joined tables and told apart by
 * the type property. setType guards that property through validateDiscriminator, so a subclass
 * instance cannot take the other subclass's type. Entities sit in Hibernate's second-level cache
 * with nonstrict read-write, so a cached copy can briefly lag behind a concurrent update.
 */
package z9.om.network;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.DiscriminatorMismatchException;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.Commented;
import z9.om.EnableDisable;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.om.StringUnique;
import z9.validation.NetworkInterfaceValid;
import z9.validation.SafeHtml;

@ApiDocumentation("Network interface.")
@SerializationConditional(exclude = "NO_NETWORK_CONFIG")
@NetworkInterfaceValid
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "NetworkInterface", namespace = "minotro.com")
@XmlType(name = "NetworkInterface", namespace = "minotro.com", propOrder = {
        // StringUnique
        "unid"

        // NetworkInterfaceType
        , "type"

        // Commented
        , "comments"

        // EnableDisable
        , "enabled"

        // NetworkInterface
        , "method"
        , "address"
        , "currentIp4Address"
        , "network"
        , "netmask"
        , "broadcast"
        , "gateway"
        , "dnsNameservers"
        , "dnsSearch"
})
@XmlSeeAlso({
        EthernetNetworkInterface.class
        , WifiNetworkInterface.class
})
@SerializationOrder(subclassOrder = {
        EthernetNetworkInterface.class
        , WifiNetworkInterface.class
})
public class NetworkInterface extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked implements StringUnique, Commented, EnableDisable {

    // Primary key, set by the caller through setUnid; nothing here generates it.
    private String unid;
    private NetworkInterfaceType type;
    private String comments;
    private boolean enabled;
    private NetworkAddressMethod method;
    private String address;
    // Live address reported at runtime. @Transient on the getter keeps it out of the database,
    // while JAXB still writes it as an attribute.
    private String currentIp4Address;
    private String network;
    private String netmask;
    private String broadcast;
    private String gateway;
    // Both DNS lists start empty. Their setters replace the list reference, so a null passed in
    // replaces the empty default.
    private List<String> dnsNameservers = new ArrayList<>();
    private List<String> dnsSearch = new ArrayList<>();

    // Placing @Id on a getter selects JPA property access, so the provider reads and writes every
    // persistent property through these getters and setters, setType included when a row is
    // loaded.
    @ApiDocumentation("Unique ID.")
    @Id
    @XmlAttribute
    @Override
    public String getUnid() {
        return unid;
    }

    @Override
    public void setUnid(String unid) {
        this.unid = unid;
    }

    @ApiDocumentation("Type of network interface: Ethernet, WiFi, etc.")
    @ExplicitDiscriminator
    @XmlAttribute
    @NotNull
    @Column(nullable = false)
    public NetworkInterfaceType getType() {
        return type;
    }

    // A null type skips the check and is stored; @NotNull and the non-null column reject it later,
    // at validation or flush. A non-null type must pass validateDiscriminator. For example,
    // setType(WIFI) on an EthernetNetworkInterface fails the override's ETHERNET comparison and
    // throws, with a message naming the class, the requested type and the current one.
    public void setType(NetworkInterfaceType type) {
        if (type != null && !validateDiscriminator(type)) {
            throw new DiscriminatorMismatchException("Cannot change type of " + this.getClass().getSimpleName() + " to " + type + ". " + this.getClass().getSimpleName() + " type must be " + this.type + ".");
        }
        this.type = type;
    }

    // The base class accepts any type, so a plain NetworkInterface can hold either value.
    // Subclasses override this to fix their own type.
    protected boolean validateDiscriminator(NetworkInterfaceType type) {
        return true;
    }

    // The @Size limit of 500 matches the column length, so a longer value fails validation before
    // it reaches the 500-character column.
    @ApiDocumentation("Comments")
    @SafeHtml
    @XmlAttribute
    @Size(min = 0, max = 500)
    @Column(length = 500)
    @Override
    public String getComments() {
        return comments;
    }

    @Override
    public void setComments(String comments) {
        this.comments = comments;
    }

    @ApiDocumentation("Enabled")
    @XmlAttribute
    @Override
    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @ApiDocumentation("Network addressing method: static, dynamic (DHCP), loopback, etc.")
    @XmlAttribute
    public NetworkAddressMethod getMethod() {
        return method;
    }

    public void setMethod(NetworkAddressMethod method) {
        this.method = method;
    }

    @ApiDocumentation("Address")
    @XmlAttribute
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @ApiDocumentation("Current IPv4 address (read-only, live value).")
    @XmlAttribute
    @Transient
    public String getCurrentIp4Address() {
        return currentIp4Address;
    }

    public void setCurrentIp4Address(String currentIp4Address) {
        this.currentIp4Address = currentIp4Address;
    }

    @ApiDocumentation("Network")
    @XmlAttribute
    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    @ApiDocumentation("Netmask")
    @XmlAttribute
    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    @ApiDocumentation("Broadcast")
    @XmlAttribute
    public String getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    @ApiDocumentation("Gateway")
    @XmlAttribute
    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    @ApiDocumentation("DNS nameservers")
    @ElementCollection
    public List<String> getDnsNameservers() {
        return dnsNameservers;
    }

    public void setDnsNameservers(List<String> dnsNameservers) {
        this.dnsNameservers = dnsNameservers;
    }

    @ApiDocumentation("DNS search domains")
    @ElementCollection
    public List<String> getDnsSearch() {
        return dnsSearch;
    }

    public void setDnsSearch(List<String> dnsSearch) {
        this.dnsSearch = dnsSearch;
    }

}
