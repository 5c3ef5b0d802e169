/*
 * Acts as a Log4j rewrite policy built by its plugin factory. Each event passed to rewrite is
 * either returned untouched or rebuilt as a copy at level WARN. The cause-chain walk runs only
 * after the cheaper level and logger-name checks pass.
 */
package z9.util;

import java.net.SocketTimeoutException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.rewrite.RewritePolicy;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Downgrades errors logged by JedisFactory to warnings when they are caused
 * by a socket read timeout (searched within the first causes of the thrown exception).
 */
@NoObfuscate(reason=NoObfuscateReason.REFLECTION)
@Plugin(name = "JedisPoolValidationRewritePolicy", category = "Core", elementType = "rewritePolicy", printObject = true)
public final class JedisPoolValidationRewritePolicy implements RewritePolicy
{
	private static final String JEDIS_FACTORY_LOGGER = "redis.clients.jedis.JedisFactory";
	/**
	 * Caps the cause-chain walk so a cyclic or very deep chain cannot loop forever; with 25, the
	 * thrown exception and its first 24 causes are checked.
	 */
	private static final int MAX_CAUSE_DEPTH = 25;

	@PluginFactory
	public static JedisPoolValidationRewritePolicy createPolicy()
	{
		return new JedisPoolValidationRewritePolicy();
	}

	@Override
	public LogEvent rewrite(LogEvent event)
	{
		if (event.getLevel() == Level.ERROR
			&& JEDIS_FACTORY_LOGGER.equals(event.getLoggerName())
			&& isSocketReadTimeout(event.getThrown()))
		{
			// The builder copies the event's other fields, so only the level changes.
			return new Log4jLogEvent.Builder(event).setLevel(Level.WARN).build();
		}

		return event;
	}

	private static boolean isSocketReadTimeout(Throwable thrown)
	{
		int depth = 0;
		// A null thrown ends the loop at once and yields false.
		for (Throwable t = thrown; t != null && depth < MAX_CAUSE_DEPTH; t = t.getCause(), depth++)
		{
			if (t instanceof SocketTimeoutException)
			{
				return true;
			}
		}

		return false;
	}
}
