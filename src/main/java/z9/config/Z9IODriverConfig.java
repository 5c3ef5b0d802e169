/*
 * Holds the I/O driver's settings as a JPA entity that is also mapped to XML: a simulation switch
 * with an optional simulation class name, an embedded host-grant block, a backup-port flag and a
 * door identity keystore. Every object-valued field is created by its initializer, so each new
 * instance owns its own HostGrantConfig and KeystoreConfig. The getters hand back those live
 * objects, so callers can edit them in place.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.HostGrantConfig;

@Entity
@Cache( usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE )
@XmlType( name="Z9IODriverConfig" , namespace="minotro.com" ,
          propOrder={"simulation", "simulationClassName", "hostGrantConfig", "autoBackupPort", "doorIdentityKeystoreConfig"} )
@NoObfuscate(reason= NoObfuscateReason.MULTIPLE)
public class Z9IODriverConfig extends DriverConfig {
    private boolean            simulation = false;
    private String             simulationClassName;

    // Stored inside this entity's own row through @Embedded on the getter; the setter replaces the
    // whole object rather than merging into it.
    private HostGrantConfig    hostGrantConfig = new HostGrantConfig();

    // Starts true, unlike simulation; as a primitive it can never be null.
    private boolean autoBackupPort = true;

    private KeystoreConfig doorIdentityKeystoreConfig = new KeystoreConfig("keys/z9io_identity.pfx", "password");

    //region accessors

    @XmlAttribute
    public boolean isSimulation() {
        return simulation;
    }

    public void setSimulation(boolean simulation) {
        this.simulation = simulation;
    }

    @XmlAttribute
    public String getSimulationClassName() {
        return simulationClassName;
    }

    public void setSimulationClassName(String simulationClassName) {
        this.simulationClassName = simulationClassName;
    }

    @Embedded
    public HostGrantConfig getHostGrantConfig() {
        return hostGrantConfig;
    }

    public void setHostGrantConfig(HostGrantConfig hostGrantConfig) {
        this.hostGrantConfig = hostGrantConfig;
    }

    @XmlAttribute
    public boolean isAutoBackupPort() {
        return autoBackupPort;
    }

    public void setAutoBackupPort(boolean autoBackupPort) {
        this.autoBackupPort = autoBackupPort;
    }

    // Transient, so the keystore settings are not stored in the database, and each loaded entity
    // starts from the initializer's default keystore.
    @Transient
    public KeystoreConfig getDoorIdentityKeystoreConfig() {
        return doorIdentityKeystoreConfig;
    }

    public void setDoorIdentityKeystoreConfig(KeystoreConfig doorIdentityKeystoreConfig) {
        this.doorIdentityKeystoreConfig = doorIdentityKeystoreConfig;
    }

    //endregion accessors
}
