/*
 * Lists the two ways the door may process new mobile credentials, chosen through the
 * credentialOperationMode attribute of DormakabaEvoDoorDevModConfig, where null leaves the choice
 * to the driver.
 */
package z9.drivers.dormakaba.evo.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * CredentialOperationMode options when used with DormakabaEvoDoorDevModConfig.
 * @see DormakabaEvoDoorDevModConfig
 */
@ApiDocumentation("CredentialOperationMode for DormakabaEvoDoorDevModConfig.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@XmlType(name="DormakabaEvoCredentialOperationMode",namespace="minotro.com") 
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public enum DormakabaEvoCredentialOperationMode {
	/**
	 * JAXB reads and writes these constant names as the XML values, so renaming one breaks data
	 * written under the old name.
	 */
	@ApiDocumentation("The access device will need to be connected to the wifi to receive the mobile credentials.")
	ONLINE,
	@ApiDocumentation("The device does not need a wifi connection to process the newly created mobile credential.")
	OFFLINE,
	;
}
