/*
 * Sends the board-wide configuration, tagged with discriminator 66: on/off flags for the LED,
 * RFID, LCD, keypad and temperature sensors, and bit masks choosing which digital inputs, digital
 * outputs, analog inputs and Wiegand readers are used.
 */
package z9.drivers.z9io.io.protocol.out;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Board configuration.
 *
 */
@ProtocolDocumentation("Board configuration.  Enables features and, for indexed features, one bit per index (bit i for index i).")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"enableSystemLED",
	"enableDigitalIn",
	"enableDigitalOut",
	"enableAnalogIn",
	"enableData01",
	"enableRfid",
	"enableLCD",
	"enableKeypad",
	"enableDallasTemperature",
	"enableSHTXTemperature"
})
@DiscriminatorValue(66)
public class Config extends PacketContent {

	@ProtocolDocumentation("1 to enable the system LED.")
	public byte enableSystemLED;

	// Bit i is index i: enabling inputs 0 and 2 gives 0b101, which is 5; bit 31 makes the int
	// negative without changing the mask.
	@ProtocolDocumentation("Digital inputs to enable, bit mask of 32 inputs.")
	public int enableDigitalIn;

	@ProtocolDocumentation("Digital outputs to enable, bit mask of 32 outputs.")
	public int enableDigitalOut;

	// Sixteen bits in a short; enabling input 15 sets the sign bit, so all sixteen inputs is
	// (short)0xFFFF, which is -1.
	@ProtocolDocumentation("Analog inputs to enable, bit mask of 16 inputs.")
	public short enableAnalogIn;

	// Reader 7 is the sign bit, so enabling all eight readers is (byte)0xFF.
	@ProtocolDocumentation("Data0/Data1 (Wiegand) readers to enable, bit mask of 8 readers.")
	public byte enableData01;

	@ProtocolDocumentation("1 to enable RFID.")
	public byte enableRfid;

	@ProtocolDocumentation("1 to enable the LCD.")
	public byte enableLCD;

	@ProtocolDocumentation("1 to enable the keypad.")
	public byte enableKeypad;

	@ProtocolDocumentation("1 to enable Dallas temperature sensors.")
	public byte enableDallasTemperature;

	@ProtocolDocumentation("1 to enable the SHTX temperature/humidity sensor.")
	public byte enableSHTXTemperature;

}
