package z9.om.script;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SkunkWorks;

/**
 * Indicates how a Script is used. Each usage determines what API is available to the script.
 */
@ApiDocumentation("Indicates how a Script is used. The usage determines the API available to the script.")
@SerializationConditional(exclude = {"NO_LUA"})
@XmlType(name = "ScriptUsage", namespace = "minotro.com")
@SkunkWorks
public enum ScriptUsage {
  // The usage value determines which API is available to the script. Adding a constant therefore
  // adds a new API context that callers must handle.
  @ApiDocumentation("Custom logic within a door access transaction.")
  DOOR_ACCESS_TRANSACTION,
  @ApiDocumentation("Logic invoked as a policy action.")
  POLICY_ACTION,
}
