/*
 * Persistent, cached, XML-mapped DriverConfig subtype that adds no fields, so a virtual driver is
 * configured only through the settings inherited from DriverConfig.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(namespace="minotro.com", name="VirtualDriverConfig")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public class VirtualDriverConfig extends DriverConfig {
}
