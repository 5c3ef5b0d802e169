/*
 * Abstract base for packet payload data; it only narrows OSDPSerializable.
 */
package z9.osdp;

import z9.obfuscation.Obfuscate;

@Obfuscate
public abstract class OSDPData extends OSDPSerializable
{
}
