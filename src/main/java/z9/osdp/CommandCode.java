/*
 * Maps each OSDP command to its one-byte wire code, the OSDPData class of its payload, and the
 * reply codes accepted in answer. Constants with a payload use the constructor that takes a class;
 * the others use the one that stores null. forValue turns a received byte back into its constant
 * by scanning values(). Any reply code listed is a valid answer, so OUT and MFG each accept two.
 */
package z9.osdp;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.osdp.data.command.ChallengeCommand;
import z9.osdp.data.command.CommunicationConfigurationCommand;
import z9.osdp.data.command.DataTransferCommand;
import z9.osdp.data.command.FileTransferCommand;
import z9.osdp.data.command.KeySetData;
import z9.osdp.data.command.ManufacturerSpecificCommand;
import z9.osdp.data.command.OutputControlCommand;
import z9.osdp.data.command.ReaderBuzzerControlCommand;
import z9.osdp.data.command.ReaderLedControlCommand;
import z9.osdp.data.command.ReaderTextOutputCommand;
import z9.osdp.data.command.RequestCode;
import z9.osdp.data.command.ScanAndMatchBiometricTemplate;
import z9.osdp.data.command.ScanAndSendBiometricTemplate;
import z9.osdp.data.command.ServerCryptogramCommand;
import z9.osdp.data.command.SetAutomaticReaderPromptStrings;

@Obfuscate
public enum CommandCode implements EnumWithByteValue {

	POLL((byte) 0x60, ReplyCode.ACK),
	ID((byte) 0x61, RequestCode.class, ReplyCode.PDID),
	CAP((byte) 0x62, RequestCode.class, ReplyCode.PDCAP),
	LSTAT((byte) 0x64, ReplyCode.LSTATR),
	ISTAT((byte) 0x65, ReplyCode.ISTATR),
	OSTAT((byte) 0x66, ReplyCode.OSTATR),
	RSTAT((byte) 0x67, ReplyCode.RSTATR),
	OUT((byte) 0x68, OutputControlCommand.class, ReplyCode.OSTATR, ReplyCode.ACK),
	LED((byte) 0x69, ReaderLedControlCommand.class, ReplyCode.ACK),
	BUZ((byte) 0x6A, ReaderBuzzerControlCommand.class, ReplyCode.ACK),
	TEXT((byte) 0x6B, ReaderTextOutputCommand.class, ReplyCode.ACK),
	COMSET((byte) 0x6E, CommunicationConfigurationCommand.class, ReplyCode.COM),
	DATA((byte) 0x6F, DataTransferCommand.class, ReplyCode.ACK),
	PROMPT((byte) 0x71, SetAutomaticReaderPromptStrings.class, ReplyCode.ACK),
	BIOREAD((byte) 0x73, ScanAndSendBiometricTemplate.class, ReplyCode.ACK),
	BIOMATCH((byte) 0x74, ScanAndMatchBiometricTemplate.class, ReplyCode.ACK),
	KEYSET((byte) 0x75, KeySetData.class, ReplyCode.ACK),
	CHLNG((byte) 0x76, ChallengeCommand.class, ReplyCode.CCRYPT),
	SCRYPT((byte) 0x77, ServerCryptogramCommand.class, ReplyCode.RMAC_I),
	FILETRANSFER((byte) 0x7C, FileTransferCommand.class, ReplyCode.FTSTAT),
	/**
	 * The byte casts let 0x80 and 0xA1 fit; they are stored as negative bytes, and forValue still
	 * matches them because its argument is also a byte.
	 */
	MFG((byte) 0x80, ManufacturerSpecificCommand.class, ReplyCode.MFGREP, ReplyCode.ACK),
	XWR((byte) 0xA1, ReplyCode.ACK);

	private final byte byteValue;
	/**
	 * Null for POLL, LSTAT, ISTAT, OSTAT, RSTAT and XWR, which carry no payload class.
	 */
	@CheckForNull
	private final Class<? extends OSDPData> dataClass;
	@CheckForNull
	private final ReplyCode[] expectReplyCodes;

	private CommandCode(byte byteValue, Class<? extends OSDPData> dataClass, ReplyCode... expectReplyCodes) {
		this.byteValue = byteValue;
		this.expectReplyCodes = expectReplyCodes;
		this.dataClass = dataClass;
	}

	private CommandCode(byte byteValue, ReplyCode... expectReplyCodes) {
		this.byteValue = byteValue;
		this.expectReplyCodes = expectReplyCodes;
		this.dataClass = null;
	}

	@Override
	public byte getByteValue() {
		return byteValue;
	}

	public Class<? extends OSDPData> getDataClass() {
		return dataClass;
	}

	/**
	 * Returns the stored array itself, shared by every user of the constant, so callers must not
	 * change its elements.
	 */
	public ReplyCode[] getExpectReplyCodes() {
		return expectReplyCodes;
	}

	/**
	 * A byte that matches no constant, such as 0x63, throws IllegalArgumentException rather than
	 * returning null.
	 */
	@NonNull
	public static CommandCode forValue(byte value) {
		for (CommandCode c : values()) {
			if (c.byteValue == value) {
				return c;
			}
		}
		throw new IllegalArgumentException();
	}

}
