/*
 * Power supply choices shared by MercuryScpControllerDevModConfig and the RESERVED0 creation
 * template params; JAXB writes each constant by its name.
 */
package z9.drivers.mercury.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.SerializationConditional;

/**
 * Possible power supply types.
 *
 */
@SerializationConditional(exclude="NO_DATA_UNUSED")
@XmlType(name="MercuryAliroPowerSupplyType", namespace="minotro.com")
public enum MercuryAliroPowerSupplyType
{
	RESERVED0,
	RESERVED1,
	RESERVED2,
	RESERVED3;
}
