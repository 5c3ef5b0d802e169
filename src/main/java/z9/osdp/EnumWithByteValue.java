/*
 * Lets an enum give the single byte that encodes it on the wire.
 */
package z9.osdp;

import z9.obfuscation.Obfuscate;

@Obfuscate
public interface EnumWithByteValue {

	public byte getByteValue();

}
