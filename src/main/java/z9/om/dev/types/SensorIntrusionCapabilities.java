/*
 * Declares the intrusion part of a sensor's capabilities as an embeddable XML type; it has no
 * properties, so it adds no columns and marshals with no content.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Intrusion component of SensorCapabilities for a Sensor.")
@SerializationConditional(exclude="NO_INTRUSION")
@Embeddable
@XmlRootElement(name="SensorIntrusionCapabilities",namespace="minotro.com")
@XmlType(name="SensorIntrusionCapabilities",namespace="minotro.com",
	propOrder={
	}
)
public class SensorIntrusionCapabilities {
	
}
