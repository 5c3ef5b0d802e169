/*
 * Two-value enum that JAXB binds to a named schema type in the minotro.com namespace and writes by
 * constant name. It carries a serialization condition keyed on NO_HOST_GRANT.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Host grant fallback mode - in the case of host grant timeout or unreachable.")
@SerializationConditional(exclude = "NO_HOST_GRANT")
@XmlType(namespace = "minotro.com", name = "HostGrantFallbackMode")
public enum HostGrantFallbackMode {
  @ApiDocumentation("Deny access.") DENY,
  @ApiDocumentation("Local decision.") LOCAL_DECISION
}
