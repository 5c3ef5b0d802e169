/*
 * Lists the three sources a property can be inherited from: a Loc, or a Dev's physical or logical
 * parent. It is bound to XML under ns.example.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Ways of inheriting a property.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@XmlType(name = "PropInheritanceType", namespace = "ns.example")
public enum PropInheritanceType {
  @ApiDocumentation("From a Loc.") LOC,
  @ApiDocumentation("From a physical parent property (Dev).") PHYSICAL_PARENT,
  @ApiDocumentation("From a logical parent property (Dev).") LOGICAL_PARENT,
}
