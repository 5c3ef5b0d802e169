/*
 * Carries the listen port and the advertised host for an HTTP publisher as nullable XML attributes
 * on a driver config entity. The entity is held in Hibernate's second-level cache with nonstrict
 * read-write concurrency.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "IpcHttpPublisherConfig", namespace = "minotro.com", propOrder = {
        "port",
        "advertiseHost"
})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class IpcHttpPublisherConfig extends DriverConfig {

    /**
     * Default listen port.
     */
    public static final int DEFAULT_PORT = 9000;

    // Null means unset. Nothing in this class substitutes DEFAULT_PORT, so code reading getPort
    // must apply that default itself.
    private Integer port = null;
    private String advertiseHost = null;

    @XmlAttribute
    public Integer getPort() {
        return port;
    }

    // No range check is made, so a value such as 0 or 70000 is stored as given.
    public void setPort(Integer port) {
        this.port = port;
    }

    /**
     * Host this publisher advertises via Redis. When unset, the ECS task metadata and then
     * the local InetAddress are used.
     */
    @XmlAttribute
    public String getAdvertiseHost() {
        return advertiseHost;
    }

    public void setAdvertiseHost(String advertiseHost) {
        this.advertiseHost = advertiseHost;
    }

}
