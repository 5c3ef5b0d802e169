/*
 * Empty embeddable type for the intrusion part of a controlled area's capabilities. It declares no
 * properties, so its XML type has an empty propOrder and it carries only class-level annotations.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Intrusion component of ControlledAreaCapabilities for a ControlledArea.")
@SerializationConditional(exclude="NO_INTRUSION")
@Embeddable
@XmlRootElement(name="ControlledAreaIntrusionCapabilities",namespace="minotro.com")
@XmlType(name="ControlledAreaIntrusionCapabilities",namespace="minotro.com",propOrder= {})
public class ControlledAreaIntrusionCapabilities
{
}
