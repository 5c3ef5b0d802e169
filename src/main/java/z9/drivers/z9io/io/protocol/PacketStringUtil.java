/*
 * Turns protocol packets and their content objects into single-line text. Every entry point
 * funnels into one of two StringBuilder-based methods: the packet variant writes a header with the
 * address, sequence number and content class name, then hands the content to the content variant.
 * The content variant picks one branch by instanceof and appends space-prefixed name=value pairs
 * for that type's fields. The detailed flag changes output only for RawRead and RawWrite. The
 * class holds no state, so calls need no ordering and share nothing between them.
 */
package z9.drivers.z9io.io.protocol;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.nio.charset.StandardCharsets;

import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.z9io.io.protocol.in.Ack;
import z9.drivers.z9io.io.protocol.in.AnalogRead;
import z9.drivers.z9io.io.protocol.in.BioRead;
import z9.drivers.z9io.io.protocol.in.BioVerified;
import z9.drivers.z9io.io.protocol.in.BoardInfo;
import z9.drivers.z9io.io.protocol.in.BoardStatus;
import z9.drivers.z9io.io.protocol.in.DigitalRead;
import z9.drivers.z9io.io.protocol.in.ExtendedInfo;
import z9.drivers.z9io.io.protocol.in.FileAvailable;
import z9.drivers.z9io.io.protocol.in.FileContents;
import z9.drivers.z9io.io.protocol.in.Nak;
import z9.drivers.z9io.io.protocol.in.Pong;
import z9.drivers.z9io.io.protocol.in.ProcessFile;
import z9.drivers.z9io.io.protocol.in.RawKey;
import z9.drivers.z9io.io.protocol.in.RawKeys;
import z9.drivers.z9io.io.protocol.in.RawRead;
import z9.drivers.z9io.io.protocol.in.ReaderStatus;
import z9.drivers.z9io.io.protocol.in.TemperatureRead;
import z9.drivers.z9io.io.protocol.in.UserIdRead;
import z9.drivers.z9io.io.protocol.inout.ApplicationEncryptionKeyExchange;
import z9.drivers.z9io.io.protocol.inout.EncryptedContent;
import z9.drivers.z9io.io.protocol.inout.EncryptionKeyExchange;
import z9.drivers.z9io.io.protocol.inout.ProtocolPassthru;
import z9.drivers.z9io.io.protocol.out.AnalogInConfig;
import z9.drivers.z9io.io.protocol.out.BoardStatusQuery;
import z9.drivers.z9io.io.protocol.out.Config;
import z9.drivers.z9io.io.protocol.out.DigitalInConfig;
import z9.drivers.z9io.io.protocol.out.DigitalWrite;
import z9.drivers.z9io.io.protocol.out.DisplayWrite;
import z9.drivers.z9io.io.protocol.out.FileQuery;
import z9.drivers.z9io.io.protocol.out.Hello;
import z9.drivers.z9io.io.protocol.out.HostInfo;
import z9.drivers.z9io.io.protocol.out.HostStatus;
import z9.drivers.z9io.io.protocol.out.Ping;
import z9.drivers.z9io.io.protocol.out.Poll;
import z9.drivers.z9io.io.protocol.out.RawWrite;
import z9.drivers.z9io.io.protocol.out.ReaderState;
import z9.drivers.z9io.io.protocol.out.SerialWrite;
import z9.obfuscation.Obfuscate;
import z9.util.Bytes;

@Obfuscate
public final class PacketStringUtil
{
	/**
	 * The constructor is private, so the class cannot be instantiated and is used only through its
	 * static methods.
	 */
	private PacketStringUtil() {};
	
	public static String packetToString(@NonNull Packet packet)
	{
		// Uses the non-detailed form, so raw reads and writes show only their bit count and bit
		// string, not their byte-level fields.
		return packetToString(packet, false);
	}
	
	/**
	 * Builds a fresh StringBuilder, fills it through the three-argument overload and returns its
	 * text, so the result contains only this packet.
	 */
	public static String packetToString(@NonNull Packet packet, boolean detailed)
	{
		StringBuilder b = new StringBuilder();
		packetToString(packet, detailed, b);
		return b.toString();
	}
	
	/**
	 * Appends to the caller's builder without clearing it, so several packets can be written into
	 * one buffer in sequence. The header comes out as "Packet: address=3 seqNo=7 content=". If
	 * content is null, nothing follows "content=" and packetContentToString is never called.
	 */
	public static void packetToString(@NonNull Packet packet, boolean detailed, @NonNull StringBuilder b)
	{
		b.append(String.format("Packet: address=%d seqNo=%d content=",
				packet.address, packet.seqno));
		
		if (packet.content != null) {
			b.append(packet.content.getClass().getSimpleName());
			
			// Content is rendered into a separate builder first, so the ": " separator is added
			// only when the content produced text. A Poll therefore ends as "content=Poll", while
			// a Nak gives "content=Nak:  responseToSeqno=5 reason=..." with two spaces, because
			// every field string also starts with a space.
			StringBuilder bContent = new StringBuilder();
			packetContentToString(packet.content, detailed, bContent);
			if (bContent.length() > 0) {
				b.append(": ");
				b.append(bContent);
			}
		}
	}
	
	/**
	 * Non-detailed shortcut for content that is formatted on its own, without a packet header.
	 */
	public static String packetContentToString(PacketContent packetContent)
	{
		return packetContentToString(packetContent, false);
	}
	
	/**
	 * Same pattern as the packet overload: a new builder is filled by the three-argument method
	 * and returned as a String.
	 */
	public static String packetContentToString(PacketContent packetContent, boolean detailed)
	{
		StringBuilder b = new StringBuilder();
		packetContentToString(packetContent, detailed, b);
		return b.toString();
	}
	
	/**
	 * Only the first instanceof branch that matches is used, and each branch appends fields in a
	 * fixed order. A content type not listed here falls through to the final branch. A null
	 * argument also reaches that branch, where getClass throws NullPointerException;
	 * packetToString avoids this by checking for null before the call.
	 */
	public static void packetContentToString(PacketContent packetContent, boolean detailed, StringBuilder b)
	{
		if (packetContent instanceof Hello) {
			Hello hello = (Hello) packetContent;
			// Major and minor parts are joined with a dot, so major 1 and minor 2 print as
			// "protocolVersion=1.2".
			b.append(" protocolVersion=" + hello.protocolVersionMajor + "." + hello.protocolVersionMinor);
			b.append(" multidrop=" + hello.multidrop);
			b.append(" encryptionEnabled=" + hello.encryptionEnabled);
		}
		else if (packetContent instanceof BoardInfo) {
			BoardInfo boardInfo = (BoardInfo) packetContent;
			b.append(" protocolVersion=" + boardInfo.protocolVersionMajor + "." + boardInfo.protocolVersionMinor);
			b.append(" model=" + boardInfo.model);
			b.append(" firmwareVersion=" + boardInfo.firmwareVersionMajor + "." + boardInfo.firmwareVersionMinor);
			b.append(" encryptionEnabled=" + boardInfo.encryptionEnabled);
			b.append(" serialNumber=");
			// The serial number is rendered with Bytes.toHexString rather than printed as a
			// number.
			b.append(Bytes.toHexString(boardInfo.serialNumber));
			b.append(" webServerPort=" + boardInfo.webServerPort);
			b.append(" protocolServerPort=" + boardInfo.protocolServerPort);
			b.append(" mega=" + boardInfo.mega);
			b.append(" enableSD=" + boardInfo.enableSD);
			b.append(" enableEthernet=" + boardInfo.enableEthernet);
			b.append(" enableSystemLED=" + boardInfo.enableSystemLED);
			b.append(" enableDigitalIn=" + boardInfo.enableDigitalIn);
			b.append(" enableDigitalOut=" + boardInfo.enableDigitalOut);
			b.append(" enableAnalogIn=" + boardInfo.enableAnalogIn);
			b.append(" enableData01=" + boardInfo.enableData01);
			b.append(" enableRfid=" + boardInfo.enableRfid);
			b.append(" enableLCD=" + boardInfo.enableLCD);
			b.append(" enableKeypad=" + boardInfo.enableKeypad);
			b.append(" enableDallasTemperature=" + boardInfo.enableDallasTemperature);
			b.append(" enableSHTXTemperature=" + boardInfo.enableSHTXTemperature);
		}
		else if (packetContent instanceof RawRead) {
			RawRead rawRead = (RawRead) packetContent;
			b.append(" readerIndex=" + rawRead.readerIndex);
			// Detailed mode adds the raw length fields and the hex bytes. The hex is limited to
			// the first numBytes entries, not the whole array.
			if (detailed) {
				b.append(" trimBitsInLastByte=" + rawRead.trimBitsInLastByte + " numBytes=" + rawRead.numBytes);
				b.append(" bytes=" + (rawRead.bytes == null ? "null" : Bytes.toHexString(rawRead.bytes, 0, rawRead.numBytes)));
			}
			// The value from getNumBits is printed and is also passed to BitBuffer together with
			// the bytes, so the bit string and the printed count come from the same value.
			b.append(" numBits=" + rawRead.getNumBits());
			// This null check is separate from the one inside the detailed block, so a null array
			// still prints "bits=null" whether or not detailed output is on.
			if (rawRead.bytes == null) {
				b.append(" bits=null");
			}
			else {
				BitBuffer bb = new BitBuffer(rawRead.bytes, rawRead.getNumBits());
				b.append(" bits=" + bb.toBinaryString());
			}
		}
		else if (packetContent instanceof BioRead) {
			BioRead bioRead = (BioRead) packetContent;
			b.append(" readerIndex=" + bioRead.readerIndex);
			b.append(" bioTechnology=" + bioRead.bioTechnology);
			b.append(" bioFormat=" + bioRead.bioFormat);
			b.append(" numBytes=" + bioRead.numBytes);
		}
		else if (packetContent instanceof RawKey) {
			RawKey rawKey = (RawKey) packetContent;
			b.append(" keypadIndex=" + rawKey.keypadIndex);
			b.append(" key=0x" + Bytes.toHexString(rawKey.key));
			// The hex value is always printed. The character form is added only for codes 32
			// through 125, so key 65 also gets " [A]". Code 126 is left out by the strict
			// less-than, as are control codes.
			if (rawKey.key >= 32 && rawKey.key < 126) {
				b.append(" [" + (char) rawKey.key + "]");
			}
		}
		else if (packetContent instanceof RawWrite) {
			RawWrite rawWrite = (RawWrite) packetContent;
			b.append(" readerIndex=" + rawWrite.readerIndex);
			if (detailed) {
				b.append(" trimBitsInLastByte=" + rawWrite.trimBitsInLastByte + " numBytes=" + rawWrite.numBytes);
				// Unlike RawRead, the detailed null case is written as its own if/else. The output
				// text is the same "bytes=null".
				if (rawWrite.bytes == null) {
					b.append(" bytes=null");
				}
				else {
					b.append(" bytes=" + Bytes.toHexString(rawWrite.bytes, 0, rawWrite.numBytes));
				}
			}
			// The same getNumBits value feeds both the count and the BitBuffer, as in the RawRead
			// branch.
			b.append(" numBits=" + rawWrite.getNumBits());
			if (rawWrite.bytes == null) {
				b.append(" bits=null");
			}
			else {
				BitBuffer bb = new BitBuffer(rawWrite.bytes, rawWrite.getNumBits());
				b.append(" bits=" + bb.toBinaryString());
			}
		}
		else if (packetContent instanceof DigitalWrite) {
			DigitalWrite digitalWrite = (DigitalWrite) packetContent;
			b.append(" outputIndex=" + digitalWrite.outputIndex);
			b.append(" value=" + digitalWrite.value);
			b.append(" duration=" + digitalWrite.duration);
		}
		else if (packetContent instanceof DigitalRead) {
			DigitalRead digitalRead = (DigitalRead) packetContent;
			b.append(" inputIndex=" + digitalRead.inputIndex);
			b.append(" value=" + digitalRead.value);
			b.append(" active=" + digitalRead.active);
		}
		else if (packetContent instanceof AnalogRead) {
			AnalogRead analogRead = (AnalogRead) packetContent;
			b.append(" inputIndex=" + analogRead.inputIndex);
			b.append(" value=" + analogRead.value);
			// The active byte is passed through analogReadActiveToStr, so known codes print as
			// names instead of numbers.
			b.append(" active=" + analogReadActiveToStr(analogRead.active));
		}
		else if (packetContent instanceof TemperatureRead) {
			TemperatureRead temperatureRead = (TemperatureRead) packetContent;
			b.append(" deviceIndex=" + temperatureRead.deviceIndex);
			// A null device address prints as "deviceAddress=" with nothing after it, instead of
			// the word null.
			b.append(" deviceAddress=" + (temperatureRead.deviceAddress == null ? "" :
					Bytes.toHexString(temperatureRead.deviceAddress)));
			// A tempC of -127 is treated as an error reading, and both temperatures print ERROR.
			// getTempF is called only when tempC is not -127.
			b.append(" tempC=" + (temperatureRead.tempC == -127 ? "ERROR" : temperatureRead.tempC));
			b.append(" tempF=" + (temperatureRead.tempC == -127 ? "ERROR" : temperatureRead.getTempF()));
			b.append(" humidity=" + temperatureRead.humidity);
		}
		else if (packetContent instanceof SerialWrite) {
			SerialWrite serialWrite = (SerialWrite) packetContent;
			b.append(" portIndex=" + serialWrite.portIndex);
			// Only the first numBytes bytes are shown. A null array prints the word null, so
			// numBytes is not used in that case.
			b.append(" bytes=" + (serialWrite.bytes == null ? "null" :
				Bytes.toHexString(serialWrite.bytes, 0, serialWrite.numBytes)));
		}
		else if (packetContent instanceof DisplayWrite) {
			DisplayWrite displayWrite = (DisplayWrite) packetContent;
			b.append(" portIndex=" + displayWrite.portIndex);
			b.append(" bytes=" + (displayWrite.bytes == null ? "null" :
				Bytes.toHexString(displayWrite.bytes, 0, displayWrite.numBytes)));
		}
		else if (packetContent instanceof Config) {
			Config config = (Config) packetContent;
			// Each Config field is shown as hex with a 0x prefix. BoardInfo fields with the same
			// names are appended directly instead.
			b.append(" enableSystemLED=0x" + Bytes.toHexString(config.enableSystemLED));
			b.append(" enableDigitalIn=0x" + Bytes.toHexString(config.enableDigitalIn));
			b.append(" enableDigitalOut=0x" + Bytes.toHexString(config.enableDigitalOut));
			b.append(" enableAnalogIn=0x" + Bytes.toHexString(config.enableAnalogIn));
			b.append(" enableData01=0x" + Bytes.toHexString(config.enableData01));
			b.append(" enableRfid=0x" + Bytes.toHexString(config.enableRfid));
			b.append(" enableLCD=0x" + Bytes.toHexString(config.enableLCD));
			b.append(" enableKeypad=0x" + Bytes.toHexString(config.enableKeypad));
			b.append(" enableDallasTemperature=0x" + Bytes.toHexString(config.enableDallasTemperature));
			b.append(" enableSHTXTemperature=0x" + Bytes.toHexString(config.enableSHTXTemperature));
		}
		else if (packetContent instanceof AnalogInConfig) {
			AnalogInConfig analogInConfig = (AnalogInConfig) packetContent;
			b.append(" inputIndex=" + analogInConfig.inputIndex);
			b.append(" enabled=" + analogInConfig.enabled);
			b.append(" invert=" + analogInConfig.invert);
			b.append(" debounce=" + analogInConfig.debounce);
			b.append(" loStart=" + analogInConfig.loStart);
			b.append(" loStop=" + analogInConfig.loStop);
			b.append(" hiStart=" + analogInConfig.hiStart);
			b.append(" hiStop=" + analogInConfig.hiStop);
			b.append(" builtInNum=" + analogInConfig.builtInNum);
			b.append(" reportAllData=" + analogInConfig.reportAllData);
			b.append(" builtInInvertedNum=" + analogInConfig.builtInInvertedNum);
		}
		else if (packetContent instanceof DigitalInConfig) {
			DigitalInConfig digitalInConfig = (DigitalInConfig) packetContent;
			b.append(" inputIndex=" + digitalInConfig.inputIndex);
			b.append(" enabled=" + digitalInConfig.enabled);
			b.append(" invert=" + digitalInConfig.invert);
			b.append(" debounce=" + digitalInConfig.debounce);
			b.append(" enablePullup=" + digitalInConfig.enablePullup);
			b.append(" reportAllData=" + digitalInConfig.reportAllData);
		}
		else if (packetContent instanceof FileQuery) {
			FileQuery fileQuery = (FileQuery) packetContent;
			b.append(" fileId=" + fileQuery.fileId);
			b.append(" offset=" + fileQuery.offset);
		}
		else if (packetContent instanceof FileContents) {
			FileContents fileContents = (FileContents) packetContent;
			b.append(" fileId=" + fileContents.fileId);
			b.append(" offset=" + fileContents.offset);
			b.append(" eof=" + fileContents.eof);
			// The exception field is printed only when it is nonzero, so a normal chunk shows
			// fileId, offset, eof and bytes only.
			if (fileContents.exception != 0) {
				b.append(" exception=" + fileContents.exception);
			}
			// Bytes are cut to numBytes, as in the other length-counted payloads.
			b.append(" bytes=" + (fileContents.bytes == null ? "null" :
				Bytes.toHexString(fileContents.bytes, 0, fileContents.numBytes)));
		}
		else if (packetContent instanceof BoardStatusQuery) {
			// no fields to show
		}
		else if (packetContent instanceof BoardStatus) {
			BoardStatus boardStatus = (BoardStatus) packetContent;
			b.append(" millis=" + boardStatus.millis);
			b.append(" memoryAvailable=" + boardStatus.memoryAvailable);
			b.append(" helloReceived=" + boardStatus.helloReceived);
			b.append(" protocolConnectionType=" + boardStatus.protocolConnectionType);
			b.append(" numSerialProtocolPacketsRead=" + boardStatus.numSerialProtocolPacketsRead);
			b.append(" numSerialProtocolPacketsWritten=" + boardStatus.numSerialProtocolPacketsWritten);
			b.append(" numNetworkProtocolPacketsRead=" + boardStatus.numNetworkProtocolPacketsRead);
			b.append(" numNetworkProtocolPacketsWritten=" + boardStatus.numNetworkProtocolPacketsWritten);
			b.append(" numSerialProtocolInputErrors=" + boardStatus.numSerialProtocolInputErrors);
			b.append(" lastSerialProtocolInputError=" + boardStatus.lastSerialProtocolInputError);
			b.append(" numSerialProtocolOutputErrors=" + boardStatus.numSerialProtocolOutputErrors);
			b.append(" lastSerialProtocolOutputError=" + boardStatus.lastSerialProtocolOutputError);
			b.append(" numNetworkProtocolInputErrors=" + boardStatus.numNetworkProtocolInputErrors);
			b.append(" lastNetworkProtocolInputError=" + boardStatus.lastNetworkProtocolInputError);
			b.append(" numNetworkProtocolOutputErrors=" + boardStatus.numNetworkProtocolOutputErrors);
			b.append(" lastNetworkProtocolOutputError=" + boardStatus.lastNetworkProtocolOutputError);
			b.append(" numSdErrors=" + boardStatus.numSdErrors);
			b.append(" lastSdError=" + boardStatus.lastSdError);
		}
		else if (packetContent instanceof Poll) {
			// no fields to show
		}
		else if (packetContent instanceof Ping) {
			// no fields to show
		}
		else if (packetContent instanceof Pong) {
			// no fields to show
		}
		else if (packetContent instanceof Ack) {
			Ack ack = (Ack) packetContent;
			b.append(" responseToSeqno=" + ack.responseToSeqno);
		}
		else if (packetContent instanceof Nak) {
			Nak nak = (Nak) packetContent;
			b.append(" responseToSeqno=" + nak.responseToSeqno);
			b.append(" reason=" + nak.reason);
		}
		else if (packetContent instanceof BioVerified) {
			BioVerified bioVerified = (BioVerified) packetContent;
			b.append(" readerIndex=" + bioVerified.readerIndex);
			b.append(" bioTechnology=" + bioVerified.bioTechnology);
			b.append(" verified=" + bioVerified.verified);
			// Only the first numUserIdChars entries become the String. A count of zero or less
			// leaves the field out completely.
			if (bioVerified.numUserIdChars > 0) {
				b.append(" userIdChars=" + new String(bioVerified.userIdChars, 0, bioVerified.numUserIdChars));
			}
			// credUnid is printed only when credUnidPresent is set, so an unset value never
			// appears in the output.
			if (bioVerified.credUnidPresent) {
				b.append(" credUnid=" + bioVerified.credUnid);
			}
		}
		else if (packetContent instanceof RawKeys) {
			RawKeys rawKeys = (RawKeys) packetContent;
			b.append(" keypadIndex=" + rawKeys.keypadIndex);
			// Only the first numKeys entries are converted. With zero keys, only keypadIndex is
			// shown.
			if (rawKeys.numKeys > 0) {
				b.append(" keys=" + new String(rawKeys.keys, 0, rawKeys.numKeys));
			}
		}
		else if (packetContent instanceof UserIdRead) {
			UserIdRead userIdRead = (UserIdRead)packetContent;
			b.append(" readerIndex=" + userIdRead.readerIndex);
			if (userIdRead.numUserIdChars > 0) {
				b.append(" userIdChars=" + new String(userIdRead.userIdChars, 0, userIdRead.numUserIdChars));
			}
		}
		else if (packetContent instanceof ReaderState) {
			ReaderState readerState = (ReaderState)packetContent;
			b.append(" readerIndex=" + readerState.readerIndex);
			b.append(" doorModeType=" + readerState.doorModeType);
			b.append(" stateType=" + readerState.stateType);
			b.append(" stateTypeSeqNo=" + readerState.stateTypeSeqNo);
			// The user id is shown only when its count is positive, and only that many entries are
			// used.
			if (readerState.numUserIdChars > 0) {
				b.append(" userIdChars=" + new String(readerState.userIdChars, 0, readerState.numUserIdChars));
			}
			// Each optional id is gated by its own presence flag, so either one can appear without
			// the other.
			if (readerState.credUnidPresent) {
				b.append(" credUnid=" + readerState.credUnid);
			}
			if (readerState.credHolderUnidPresent) {
				b.append(" credHolderUnid=" + readerState.credHolderUnid);
			}
		}
		else if (packetContent instanceof ReaderStatus) {
			ReaderStatus readerStatus = (ReaderStatus) packetContent;
			b.append(" readerIndex=" + readerStatus.readerIndex);
			b.append(" offline=" + readerStatus.offline);
			b.append(" tamper=" + readerStatus.tamper);
			b.append(" power=" + readerStatus.power);
		}
		else if (packetContent instanceof ProtocolPassthru) {
			ProtocolPassthru protocolPassthru = (ProtocolPassthru) packetContent;
			b.append(" protocolId=" + protocolPassthru.protocolId);
			// Passthru bytes are cut to numBytes, and a null array prints null.
			b.append(" bytes=" + (protocolPassthru.bytes == null ? "null" :
				Bytes.toHexString(protocolPassthru.bytes, 0, protocolPassthru.numBytes)));
		}
		else if (packetContent instanceof HostInfo) {
			HostInfo hostInfo = (HostInfo) packetContent;
			b.append(" model=" + hostInfo.model);
			b.append(" firmwareVersion=" + hostInfo.firmwareVersionMajor + "." + hostInfo.firmwareVersionMinor);
			b.append(" serialNumber=" + hostInfo.serialNumber);
		}
		else if (packetContent instanceof HostStatus) {
			HostStatus hostStatus = (HostStatus) packetContent;
			b.append(" pairingState=" + hostStatus.pairingState);
			b.append(" tamper=" + hostStatus.tamper);
			b.append(" lowBattery=" + hostStatus.lowBattery);
		}
		else if (packetContent instanceof FileAvailable) {
			FileAvailable fileAvailable = (FileAvailable) packetContent;
			b.append(" fileId=" + fileAvailable.fileId);
			b.append(" fileLength=" + fileAvailable.fileLength);
		}
		else if (packetContent instanceof EncryptedContent) {
			EncryptedContent encryptedContent = (EncryptedContent) packetContent;
			// The encrypted payload is shown as hex limited to numBytes. It is not decoded here.
			b.append(" bytes=" + (encryptedContent.bytes == null ? "null" :
				Bytes.toHexString(encryptedContent.bytes, 0, encryptedContent.numBytes)));
		}
		else if (packetContent instanceof EncryptionKeyExchange) {
			EncryptionKeyExchange encryptionKeyExchange = (EncryptionKeyExchange) packetContent;
			b.append(" type=" + encryptionKeyExchange.type);
			// Here the whole array is converted to hex. No count field limits it, unlike the
			// length-counted payloads above.
			b.append(" bytes=" + (encryptionKeyExchange.bytes == null ? "null" :
					Bytes.toHexString(encryptionKeyExchange.bytes)));
		}
		else if (packetContent instanceof ApplicationEncryptionKeyExchange) {
			ApplicationEncryptionKeyExchange applicationEncryptionKeyExchange = (ApplicationEncryptionKeyExchange) packetContent;
			b.append(" type=" + applicationEncryptionKeyExchange.type);
			// Same handling as EncryptionKeyExchange: the type, then the full byte array as hex,
			// or null.
			b.append(" bytes=" + (applicationEncryptionKeyExchange.bytes == null ? "null" :
					Bytes.toHexString(applicationEncryptionKeyExchange.bytes)));
		}
		else if (packetContent instanceof ProcessFile) {
			ProcessFile processFile = (ProcessFile) packetContent;
			b.append(" fileId=" + processFile.fileId);
		}
		else if (packetContent instanceof ExtendedInfo) {
			ExtendedInfo extendedInfo = (ExtendedInfo) packetContent;
			b.append(" infoType=" + extendedInfo.infoType);
			b.append(" infoIndex=" + extendedInfo.infoIndex);
			// A count of zero or less prints an empty "valueBytes=" without reading the array at
			// all.
			if (extendedInfo.numValueBytes <= 0) {
				b.append(" valueBytes=");
			}
			// info type 0 carries ASCII text, others are shown as hex
			else if (extendedInfo.infoType == 0) {
				b.append(" valueBytes=" + new String(extendedInfo.valueBytes, 0, extendedInfo.numValueBytes, StandardCharsets.US_ASCII));
			}
			else {
				// Non-text info types are shown as hex, limited to the first numValueBytes bytes.
				b.append(" valueBytes=" + Bytes.toHexString(extendedInfo.valueBytes, 0, extendedInfo.numValueBytes));
			}
		}
		else {
			b.append("TODO: " + packetContent.getClass().getName());
		}
	}

	/**
	 * Maps codes 0 through 4 to fixed names. Any other value is printed as its signed decimal, so
	 * 7 gives "7" and a byte of -1 gives "-1".
	 */
	private static final String analogReadActiveToStr(byte value) {
		switch (value) {
		case 0: return "INACTIVE";
		case 1: return "ACTIVE";
		case 2: return "SHORT";
		case 3: return "CUT";
		case 4: return "OUT_OF_RANGE";
		default: return ""+value;
		}
	}
}
