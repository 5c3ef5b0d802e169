/*
 * Stores the PSIA driver's configuration as a Hibernate entity bound to XML; it declares no
 * fields, so all of its settings are inherited from DriverConfig.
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
@XmlType(name = "PsiaDriverConfig", namespace = "minotro.com")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class PsiaDriverConfig extends DriverConfig
{
}
