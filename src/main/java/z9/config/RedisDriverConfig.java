/*
 * Holds a Redis driver's connection settings as a persisted entity that is also bound to XML. Host
 * and then port are written as attributes, and both fields are added on top of what DriverConfig
 * carries.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Redis driver settings. Host and port are null when not configured; the driver then uses
 * localhost and 6379.
 */
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "RedisDriverConfig", namespace="minotro.com", propOrder={
        "host",
        "port",
    })
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public class RedisDriverConfig extends DriverConfig {

    private String host = null;
    // Integer rather than int, so an unset port stays null instead of silently becoming 0.
    private Integer port = null;

    // The getter is marked as an XML attribute, so JAXB reads and writes host through this
    // getter/setter pair.
    @XmlAttribute
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    // Bound the same way as host; a null port is left out of the XML rather than written as 0.
    @XmlAttribute
    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

}
