/*
 * Hands out log4j loggers named from a caller-supplied package and class name, recording the
 * requesting class under each name so that loggerNamesMatch can later compare every name with that
 * class's runtime name. The check sees only loggers that were already requested.
 */
package z9.util;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;

@Obfuscate()
public final class UnobfuscatedLoggerFactory {

	
	private UnobfuscatedLoggerFactory() {};
	
	private static final Logger logger = LogManager.getLogger("z9.util.UnobfuscatedLoggerFactory");
	
	/**
	 * For all the classes we created getLogger() calls in
	 */
	static Map<String, Class> loggingClassesByString = new ConcurrentHashMap<>();
	
	@NonNull
	public static Logger getLogger(@NonNull Class clazz, @NonNull String packageName, @NonNull String className) {
		return getLogger(clazz, packageName + "." + className);
	}
	
	@NonNull
	private static Logger getLogger(@NonNull Class clazz, @NonNull String name) {
		// A repeated name replaces the earlier class, so only the last class registered under it
		// is checked.
		loggingClassesByString.put(name, clazz);
		return LogManager.getLogger(name);
	}
	
	public static boolean loggerNamesMatch() {
		int count = 0;
		for (Map.Entry<String, Class> e : loggingClassesByString.entrySet()) {
			if (!e.getKey().equals(e.getValue().getName())) {
				logger.warn("Logger class [" + e.getValue().getName() + "] does not match name [" + e.getKey() + "]");
				count++;
			}
		}
		
		// Also true when no logger has been requested yet.
		return count == 0;
	}
}
