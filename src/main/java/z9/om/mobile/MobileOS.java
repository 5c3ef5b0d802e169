/*
 * Lists the mobile operating systems a device can report, as held in MobileDevice.os, written to
 * XML as the MobileOS type in the minotro.com namespace.
 */
package z9.om.mobile;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Operating system of a mobile device.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@XmlType(name = "MobileOS", namespace = "minotro.com")
public enum MobileOS {

	@ApiDocumentation("Android.")
	ANDROID,

	@ApiDocumentation("iOS.")
	IOS;

	/**
	 * Creates a new {@link MobileOS} instance.
	 */
	private MobileOS() {
	}
}
