package z9.util;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;
import org.apache.logging.log4j.core.pattern.ConverterKeys;
import org.apache.logging.log4j.core.pattern.LogEventPatternConverter;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Custom PatternConverter that appends the task id from {@link LoggingTaskIdUtil}.
 */
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
@Plugin(
	// This is the plugin name (used in log4j2.xml)
	name = "TaskIdPatternConverter",
	// This is always "Converter" for a PatternConverter
	category = "Converter"
)
@ConverterKeys(
	// This is the converter key (used in log4j2.xml)
	{ "taskid" }
)
public class LoggingTaskIdPatternConverter extends LogEventPatternConverter {

	// One shared instance is used, since format keeps no per-event state; the plugin factory
	// returns it for any options.
	private static final LoggingTaskIdPatternConverter INSTANCE = new LoggingTaskIdPatternConverter();

	@PluginFactory
	public static LoggingTaskIdPatternConverter newInstance(String[] options) {
		return INSTANCE;
	}

	private LoggingTaskIdPatternConverter() {
		// The name "TaskId" is the converter name; "taskid" is the style name, matching the key
		// used in the log pattern.
		super("TaskId", "taskid");
	}

	@Override
	public void format(LogEvent event, StringBuilder toAppendTo) {
		// Appends the same id to every event in this JVM.
		toAppendTo.append(LoggingTaskIdUtil.getTaskId());
	}
}
