/*
 * Lists the two transports a VMS connection can use, plain HTTP or HTTPS, under the same NO_VIDEO
 * serialization condition as the other VMS types.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Possible communications types for a VMS.")
@SerializationConditional(exclude="NO_VIDEO")
@XmlType(namespace="minotro.com", name="VMSCommType")
public enum VMSCommType {
	@ApiDocumentation("HTTP.")
	HTTP,
	@ApiDocumentation("HTTPS.")
	HTTPS
}
