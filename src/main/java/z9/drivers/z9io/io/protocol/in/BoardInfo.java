/*
 * Incoming packet content the board sends after Hello, describing itself: protocol and firmware
 * versions as separate major and minor bytes, model, serial number, encryption state, its two TCP
 * ports, and a row of boolean feature flags. The layout is fixed: no field is marked
 * DynamicLength, and the only array is the preallocated 16-byte serial number. propOrder lists all
 * 22 fields in the order they are declared.
 */
package z9.drivers.z9io.io.protocol.in;

import javax.validation.constraints.Size;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Board information, the board's reply to Hello.
 *
 */
@ProtocolDocumentation("Board information.  Sent by the board in response to Hello: protocol version, model, firmware version and capabilities.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"protocolVersionMajor",
	"protocolVersionMinor",
	"model",
	"firmwareVersionMajor",
	"firmwareVersionMinor",
	"encryptionEnabled",
	"serialNumber",
	"webServerPort",
	"protocolServerPort",
	"mega",
	"enableSD",
	"enableEthernet",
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
@DiscriminatorValue(6)
public class BoardInfo extends PacketContent {

	// With major 1 and minor 2 the protocol version reads as 1.2; the two parts stay in separate
	// bytes rather than packed into one.
	@ProtocolDocumentation("Protocol version, major part.")
	public byte protocolVersionMajor;

	@ProtocolDocumentation("Protocol version, minor part.")
	public byte protocolVersionMinor;

	@ProtocolDocumentation("Board model number.")
	public short model;

	@ProtocolDocumentation("Firmware version, major part.")
	public byte firmwareVersionMajor;

	@ProtocolDocumentation("Firmware version, minor part.")
	public byte firmwareVersionMinor;

	@ProtocolDocumentation("true (1) if link encryption is enabled.")
	public boolean encryptionEnabled;

	// Preallocated so a BoardInfo built without a serial number still prints and sends zeros.
	@ProtocolDocumentation("Board serial number.  16 bytes.")
	@Size(max=16)
	public byte[] serialNumber = new byte[16];

	// A short tops out at 32767, so a port such as 50000 reads as -15536; Short.toUnsignedInt
	// returns 50000, and the same holds for protocolServerPort.
	@ProtocolDocumentation("TCP port of the board's web server.")
	public short webServerPort;

	@ProtocolDocumentation("TCP port of the board's protocol server.")
	public short protocolServerPort;

	// Each flag from here on reports one capability, and all default to false in a BoardInfo built
	// locally.
	@ProtocolDocumentation("true (1) if the board is a Mega.")
	public boolean mega;

	@ProtocolDocumentation("true (1) if SD card is supported.")
	public boolean enableSD;

	@ProtocolDocumentation("true (1) if Ethernet is supported.")
	public boolean enableEthernet;

	@ProtocolDocumentation("true (1) if the system LED is supported.")
	public boolean enableSystemLED;

	@ProtocolDocumentation("true (1) if digital inputs are supported.")
	public boolean enableDigitalIn;

	@ProtocolDocumentation("true (1) if digital outputs are supported.")
	public boolean enableDigitalOut;

	@ProtocolDocumentation("true (1) if analog inputs are supported.")
	public boolean enableAnalogIn;

	@ProtocolDocumentation("true (1) if Data0/Data1 (Wiegand) readers are supported.")
	public boolean enableData01;

	@ProtocolDocumentation("true (1) if RFID is supported.")
	public boolean enableRfid;

	@ProtocolDocumentation("true (1) if an LCD is supported.")
	public boolean enableLCD;

	@ProtocolDocumentation("true (1) if a keypad is supported.")
	public boolean enableKeypad;

	@ProtocolDocumentation("true (1) if Dallas temperature sensors are supported.")
	public boolean enableDallasTemperature;

	@ProtocolDocumentation("true (1) if an SHTX temperature/humidity sensor is supported.")
	public boolean enableSHTXTemperature;

}
