/*
 * Lists the languages an EmbeddedScriptPolicyAction's scriptType may name.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Script types for EmbeddedScriptPolicyAction.")
@SerializationConditional(exclude = "NO_LUA")
@XmlType(name = "EmbeddedScriptType", namespace = "minotro.com")
public enum EmbeddedScriptType {

  @ApiDocumentation("Lua.")
  LUA,
  /**
   * Keeps JS at ordinal 2; under JPA's default ordinal enum mapping, removing or reordering
   * constants would shift stored values.
   */
  RESERVED1,
  @ApiDocumentation("JavaScript.")
  JS,
  @ApiDocumentation("Python.")
  PYTHON
  ;
}
