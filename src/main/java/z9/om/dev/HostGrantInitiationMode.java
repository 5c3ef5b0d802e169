/*
 * Three-value enum that JAXB binds to a named schema type and writes by constant name. Renaming a
 * constant therefore changes the XML that is produced and accepted.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("If host grant is enabled, more specifically, when it is to be initiated.")
@XmlType(namespace = "minotro.com", name = "HostGrantInitiationMode")
public enum HostGrantInitiationMode {
  @ApiDocumentation("Never initiate (equivalent to enabled=false).") NEVER,
  @ApiDocumentation("Initiate on unknown credential presented.") UNKNOWN_CRED,
  @ApiDocumentation("Always initiate.") ALWAYS
}
