/*
 * Carries a batch of keypad key presses in one packet, tagged with discriminator 14: the keypad
 * index, then a count, then that many ASCII key bytes.
 */
package z9.drivers.z9io.io.protocol.in;

import javax.validation.constraints.Size;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.DynamicLength;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Several key presses at once.
 *
 */
@ProtocolDocumentation("Several key presses from a keypad, delivered together.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"keypadIndex",
	"numKeys",
	"keys"
})
@DiscriminatorValue(14)
public class RawKeys extends PacketContent {

	@ProtocolDocumentation("Keypad index (or reader index), starting at 0")
	public byte keypadIndex;

	// Counts the entries of keys, e.g. 3 for the presses '1', '2', '#'; with at most 32 it fits a
	// signed byte.
	@ProtocolDocumentation("Number of keys that follow, maximum 32.")
	@DynamicLength
	public byte numKeys;

	// Null until filled in, since no constructor allocates it.
	@ProtocolDocumentation("The keys pressed, in order, each an ASCII value.")
	@Size(max=32)
	public byte[] keys;

}
