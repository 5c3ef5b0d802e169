/*
 * Carries one key press reported by a keypad, tagged with discriminator 2; the fields are listed
 * in propOrder, keypad index first, then the key.
 */
package z9.drivers.z9io.io.protocol.in;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Single key press.
 *
 */
@ProtocolDocumentation("Single key press from a keypad.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"keypadIndex",
	"key"
})
@DiscriminatorValue(2)
public class RawKey extends PacketContent {

	// Zero-based and held in a signed byte.
	@ProtocolDocumentation("Keypad index (or reader index), starting at 0")
	public byte keypadIndex;

	// The key arrives as its ASCII character, e.g. '5' or '#'.
	@ProtocolDocumentation("The key pressed, as an ASCII value.")
	public byte key;

}
