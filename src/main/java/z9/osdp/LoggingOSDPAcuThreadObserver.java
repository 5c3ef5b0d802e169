/*
 * Logs OSDP events for each address and tracks which addresses are online. The first packet from
 * an address marks it online; a read timeout marks it offline. ACK replies log at trace and other
 * replies at debug. Exceptions log at info.
 */
package z9.osdp;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.Bytes;

@Obfuscate
public class LoggingOSDPAcuThreadObserver implements OSDPAcuThreadThreadObserver {

	private final Logger logger;
	private final String logPrefix;
	/**
	 * Slots for addresses 0 to 0x7E.
	 */
	private final boolean[] online = new boolean[0x7F];

	public LoggingOSDPAcuThreadObserver(Logger logger, String logPrefix) {
		this.logger = logger;
		this.logPrefix = logPrefix;
	}

	final String logPrefix(byte addr) {
		return logPrefix + "[0x" + Bytes.toHexString(addr) + "] ";
	}

	@Override
	public void onPacket(byte addr, @NonNull OSDPPacket p) {
		// Any exception here, such as an addr outside the online array, is logged at error and
		// does not reach the caller.
		try {
			if (!online[addr]) {
				online[addr] = true;
				logger.info(logPrefix(addr) + "online");
			}
			if (p.replyCode == ReplyCode.ACK) {
				if (logger.isTraceEnabled()) {
					logger.trace(logPrefix(addr) + "onPacket: " + p);
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug(logPrefix(addr) + "onPacket: " + p);
				}
			}
		} catch (Exception e) {
			logger.error(logPrefix(addr) + e, e);
		}
	}

	@Override
	public void onPacketException(byte addr, @NonNull OSDPMessageException e) {
		logger.info(logPrefix(addr) + "onPacketException: " + e, e);
	}

	@Override
	public void onException(byte addr, @NonNull Exception e) {
		logger.info(logPrefix(addr) + "onException: " + e, e);
	}

	@Override
	public boolean onReadTimeout(byte addr) {
		// 0xFF marks every online address offline. The loop stays below 0x7F, so the byte counter
		// never wraps.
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
