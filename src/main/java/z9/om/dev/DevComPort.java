/*
 * Persists serial-port settings as rows linked many-to-one to a controller Dev, with at most one
 * row for each pair of controller_unid and serialPortAddress. The two-argument constructor fills
 * the link and the address, and speed stays null until it is set. The persistence provider assigns
 * unid and version when the row is saved. The controller link is left out of XML and other
 * serialization, so output carries only the port's own values.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.persistence.Version;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.Versioned;

/**
 * Port-level serial communication settings for a controller. Stores RS-485 port configuration (baud rate) keyed by serial
 * port address ({@code 1}, {@code 2}, ...).
 */
@ApiDocumentation("Port-level serial communication settings for a controller. Stores RS-485 port configuration (baud rate) keyed by serial port address.")
@Community
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Table(uniqueConstraints = @UniqueConstraint(columnNames = { "controller_unid", "serialPortAddress" }))
@XmlRootElement(namespace = "minotro.com", name = "DevComPort")
@XmlType(namespace = "minotro.com", name = "DevComPort", propOrder = { "unid", "serialPortAddress",
                "speed", "version" })
@SerializationOrder(propOrder = { "unid", "serialPortAddress", "speed",
        "version" })
public class DevComPort implements Versioned, IntUnique {
    private Integer unid;
    // The unique constraint compares this value as text, so 1 and 01 count as different addresses.
    private String serialPortAddress;
    // Not range-checked here; any Integer, including zero or a negative value, is accepted.
    private Integer speed;
    private Integer version;
    private Dev controller;

    public DevComPort() {
    }

    // Does not set speed, unid or version.
    public DevComPort(Dev controller, String serialPortAddress) {
        this.controller = controller;
        this.serialPortAddress = serialPortAddress;
    }

    // AUTO leaves the choice of generation strategy to the provider; unid stays null until the
    // entity is persisted.
    @Override
    @ApiDocumentation("Unique ID.")
    @Community
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    @ApiDocumentation("The serial port address (e.g. \"1\", \"2\").")
    @Community
    @NotNull
    @XmlAttribute
    public String getSerialPortAddress() {
        return serialPortAddress;
    }

    public void setSerialPortAddress(String serialPortAddress) {
        this.serialPortAddress = serialPortAddress;
    }

    @ApiDocumentation("The baud rate for the serial port. Null means use per-device defaults.")
    @Community
    @XmlAttribute
    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    // The provider sets this on insert and increments it on each update. An update made against a
    // stale version fails with an optimistic lock error.
    @Override
    @ApiDocumentation("Version (for optimistic locking).")
    @Community
    @Version
    @XmlAttribute
    public Integer getVersion() {
        return version;
    }

    @Override
    public void setVersion(Integer version) {
        this.version = version;
    }

    // optional=false together with @NotNull means a DevComPort cannot be saved without a
    // controller.
    @ManyToOne(optional = false)
    @NotNull
    @XmlTransient
    @SerializationTransient
    public Dev getController() {
        return controller;
    }

    public void setController(Dev controller) {
        this.controller = controller;
    }
}
