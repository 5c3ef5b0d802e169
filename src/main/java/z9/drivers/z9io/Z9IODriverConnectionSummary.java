package z9.drivers.z9io;

import java.util.Date;

import z9.drivers.z9io.io.protocol.in.BoardInfo;
import z9.obfuscation.Obfuscate;

/**
 * Immutable snapshot of one driver connection for status display; the Date and BoardInfo
 * references are shared with the caller, not copied.
 */
@Obfuscate
public class Z9IODriverConnectionSummary {

	public final String portName;
	public final boolean connected;
	public final Date connectedSince; //null if !connected
	public final Integer connectedSpeed; //null if !connected
	public final BoardInfo boardInfo;//==null means no connection, !=null means connection completed
	public final ModelInfo modelInfo;//==null means not identified yet
	/**
	 * Time of the last pong in milliseconds; the shown code does not fix which clock it is
	 * measured on.
	 */
	public final long lastPongMillis;
	public final Byte lastProtocolInputSeqno;//null means none received yet
	/**
	 * A byte, so it wraps from 127 to -128 as sequence numbers advance.
	 */
	public final byte nextProtocolOutputSeqno;

	public Z9IODriverConnectionSummary(
		String portName,
		boolean connected,
		Date connectedSince,
		Integer connectedSpeed,
		BoardInfo boardInfo,
		ModelInfo modelInfo,
		long lastPongMillis,
		Byte lastProtocolInputSeqno,
		byte nextProtocolOutputSeqno)
	{
		this.portName = portName;
		this.connected = connected;
		this.connectedSince = connectedSince;//null if !connected
		this.connectedSpeed = connectedSpeed;//null if !connected
		this.boardInfo = boardInfo;
		this.modelInfo = modelInfo;
		this.lastPongMillis = lastPongMillis;
		this.lastProtocolInputSeqno = lastProtocolInputSeqno;
		this.nextProtocolOutputSeqno = nextProtocolOutputSeqno;
	}

}
