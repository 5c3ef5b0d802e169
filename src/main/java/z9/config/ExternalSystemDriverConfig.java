/*
 * A persisted, cached driver configuration with no fields beyond DriverConfig, given its own JPA
 * entity and XML type name.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@SuppressWarnings("serial")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(
        name = "ExternalSystemDriverConfig",
        namespace = "minotro.com"
)
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class ExternalSystemDriverConfig extends DriverConfig {

    /**
     * A new instance starts with run false, so it must be switched on explicitly.
     */
    public ExternalSystemDriverConfig() {
        setRun(false);
    }
}
