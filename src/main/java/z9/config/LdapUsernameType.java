/*
 * Lists the username forms that LdapAuthenticationConfig.usernameType can hold, with CUSTOM paired
 * with customUsernameQueryProperty there. JAXB writes each constant by its name, so renaming one
 * changes serialized values.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("LDAP username type - used for searching")
@SerializationConditional(exclude = "NO_LDAP")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@XmlType(name = "LdapUsernameType", namespace = "minotro.com")
public enum LdapUsernameType {

  @ApiDocumentation("UPN - generally speaking, the default.")
  UPN,
  @ApiDocumentation("SAM Account.")
  SAM_ACCOUNT,
  @ApiDocumentation("Unadorned UID.")
  UID,
  @ApiDocumentation("Specific custom property.")
  CUSTOM;

}
