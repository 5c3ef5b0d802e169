/*
 * Enumerates remote mirror types for XML binding and the API docs; SMB is the only one.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Remote mirror type.")
@SerializationConditional(exclude="NO_BACKUP")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@XmlType(name="RemoteMirrorType", namespace="minotro.com")
public enum RemoteMirrorType {
  /**
   * JAXB writes the constant by its name, so renaming it changes the XML value.
   */
  @ApiDocumentation("SMB.")
  SMB,
}
