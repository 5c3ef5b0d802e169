/*
 * Logs events from the peripheral side for each address and tracks which addresses are online.
 * Packets are sorted by command, so polls log at trace and other commands at debug. Unlike the ACU
 * observer, onPacket has no catch, so its exceptions reach the caller.
 */
package z9.osdp;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.Bytes;

@Obfuscate
public class LoggingOSDPPdThreadObserver implements OSDPPdThreadObserver {

	private final Logger logger;
	private final String logPrefix;
	/**
	 * Slots for addresses 0 to 0x7E. An addr outside that range makes onPacket throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private final boolean[] online = new boolean[0x7F];

	public LoggingOSDPPdThreadObserver(Logger logger, String logPrefix) {
		this.logger = logger;
		this.logPrefix = logPrefix;
	}

	private final String logPrefix(byte addr) {
		return logPrefix + "[0x" + Bytes.toHexString(addr) + "] ";
	}

	@Override
	public void onPacket(byte addr, OSDPPacket p) {
		if (!online[addr]) {
			online[addr] = true;
			logger.info(logPrefix(addr) + "online");
		}
		// Polls arrive constantly, so they go to trace to keep debug output readable.
		if (p.commandCode == CommandCode.POLL) {
			if (logger.isTraceEnabled()) {
				logger.trace(logPrefix(addr) + "onPacket: " + p);
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug(logPrefix(addr) + "onPacket: " + p);
			}
		}
	}

	@Override
	public void onPacketException(byte addr, OSDPMessageException e) {
		logger.info(logPrefix(addr) + "onPacketException: " + e, e);
	}

	@Override
	public void onException(byte addr, Exception e) {
		logger.info(logPrefix(addr) + "onException: " + e, e);
	}

	@Override
	public boolean onReadTimeout(byte addr) {
		// 0xFF marks every online address offline. The byte loop stops at 0x7E, so the counter
		// does not overflow.
		if (addr == (byte) 0xFF) {
			for (byte i = 0; i < online.length; i++) {
				if (online[i]) {
					logger.info(logPrefix(i) + "onReadTimeout");
					online[i] = false;
					logger.info(logPrefix(i) + "offline");
				}
			}
		} else if (online[addr]) {
			logger.info(logPrefix(addr) + "onReadTimeout");
			online[addr] = false;
			logger.info(logPrefix(addr) + "offline");
		}
		if (logger.isTraceEnabled()) {
			logger.trace(logPrefix(addr) + "onReadTimeout");
		}
		return false;
	}

}
