/*
 * Embeddable holder for a set of DevPlatform values. @ElementCollection stores the set in its own
 * collection table, and the set is bound to XML as devPlatforms.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevPlatform;

@XmlType(name = "DevPlatformConfig", namespace = "minotro.com", propOrder = { "devPlatforms" })
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@Embeddable
public class DevPlatformConfig
{
	// The HashSet collapses entries that are equal under DevPlatform's equals.
	private Set<DevPlatform> devPlatforms = new HashSet<>();

	@ElementCollection
	public Set<DevPlatform> getDevPlatforms()
	{
		return devPlatforms;
	}

	// The setter replaces the set reference without copying it.
	public void setDevPlatforms(Set<DevPlatform> devPlatforms)
	{
		this.devPlatforms = devPlatforms;
	}
}
