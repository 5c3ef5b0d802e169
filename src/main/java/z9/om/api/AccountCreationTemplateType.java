/*
 * Lists the templates an account can be created from, serialized under the minotro.com XML
 * namespace.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Template types for creating new account data.
 */
@ApiDocumentation(value = "Template types for creating new account data.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@XmlType(name = "AccountCreationTemplateType", namespace = "minotro.com")
public enum AccountCreationTemplateType {
  @ApiDocumentation(value = "Default.")
  DEFAULT,
  /**
   * JAXB writes each constant by its name, so renaming one changes the value clients send.
   */
  @ApiDocumentation(value = "Explicit quantities - creates AccountLicense with explicit quantity values.")
  EXPLICIT_QUANTITIES
} //enum
