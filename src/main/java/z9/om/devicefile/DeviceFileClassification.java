/*
 * Enumerates the three semantic kinds a DeviceFile may be tagged with: configuration data, key
 * material, or anything else. DeviceFile allows the field to be null, which stands for unspecified
 * and is distinct from OTHER.
 */
package z9.om.devicefile;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Semantic classification of a DeviceFile -- what kind of file it is." +
	" Optional; null means unspecified.")
@SerializationConditional(exclude="NO_DATA_DEVICE_FILE")
@XmlType(namespace="minotro.com", name="DeviceFileClassification")
public enum DeviceFileClassification {
	@ApiDocumentation("Device configuration data.")
	CONFIGURATION,
	@ApiDocumentation("Encryption keys or key material.")
	ENCRYPTION_KEYS,
	@ApiDocumentation("Some other kind of file, not one of the enumerated classifications.")
	OTHER
}
