/*
 * Enumerates the three backup frequencies for XML binding, with the same NO_BACKUP serialization
 * condition and namespace as BackupConfig, which defaults to DAILY.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Backup frequency
 */
@ApiDocumentation("Backup frequency.")
@SerializationConditional(exclude = "NO_BACKUP")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@XmlType(name = "BackupFrequency", // NON-NLS
	     namespace = "minotro.com") // NON-NLS
public enum BackupFrequency
{
	/**
	 * Declaration order fixes each constant's ordinal, so new values belong at the end.
	 */
	@ApiDocumentation("Daily.")
	DAILY,
	@ApiDocumentation("Weekly.")
	WEEKLY,
	@ApiDocumentation("Monthly.")
	MONTHLY
}
