/*
 * Lets an ANY_ADMIN caller read the root log4j level and change logging levels at runtime. An
 * update parses the requested level and calls setAllZ9Loggers. Unless that call restored saved
 * levels, it then applies Configurator.setAllLevels from the root name. The static map of original
 * levels is shared by all instances; it is filled on the first update and never cleared in this
 * class, so it keeps the levels from before the first change and is only touched under its own
 * lock.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.hibernate.Session;

import z9.om.cred.priv.AppPrivRole;
import z9.util.HTTP;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;

public final class LogLevelHandler extends BaseHandler {

	private static final Logger logger = LogManager.getLogger(LogLevelHandler.class);

	/**
	 * Key root holds the root logger's configured level. The other keys are configured logger
	 * names starting with z9., mapped to their levels at the first update. An empty map means no
	 * update has happened yet.
	 */
	@GuardedBy("originalLoggingLevelsByName")
	private static final Map<String, Level> originalLoggingLevelsByName = new HashMap<>();

	public LogLevelHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
		super(core);
	}

	@JsonMethod("/logLevel/show")
	@Operation(
			summary = "Show log level",
			description = "Returns a string corresponding to the current logging level, one of: `TRACE`, `DEBUG`, " +
					"`INFO`, `WARN`, `ERROR`, `FATAL`.",
			tags = {"General"}
	)
	@SecurityRequirement(name = "APIKeyAuth")
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "text/plain",
					schema = @Schema(type = "string")
			)
	)
	String showLogLevel(
			HttpServletRequest request,
			WebAppAuthenticatedUser webAppAuthenticatedUser,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			Session session,
			List<Runnable> cleanupRunnables
	) throws Exception {
		// Both paths check ANY_ADMIN before reading or changing anything.
		webAppRestrictionEnforcer.verifyAuthorization(AppPrivRole.ANY_ADMIN);
		return LogManager.getRootLogger().getLevel().toString();
	}

	@JsonMethod("/logLevel/update")
	@Operation(
			summary = "Update logging level",
			method = "POST",
			tags = {"General"}
	)
	@SecurityRequirement(name = "APIKeyAuth")
	@Parameter(
			name = "logLevel",
			required = true,
			in = ParameterIn.QUERY,
			description = "Logging level",
			schema = @Schema(type = "string", allowableValues = {"TRACE", "DEBUG", "INFO", "WARN", "ERROR", "FATAL"})
	)
	@ApiResponse(
			responseCode = "200",
			description = "OK",
			content = @Content(
					mediaType = "text/plain",
					schema = @Schema(type = "string")
			)
	)
	String updateLogLevel(
			HttpServletRequest request,
			WebAppAuthenticatedUser webAppAuthenticatedUser,
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			Session session,
			List<Runnable> cleanupRunnables
	) throws Exception {
		webAppRestrictionEnforcer.verifyAuthorization(AppPrivRole.ANY_ADMIN);
		String logLevelStr = HTTP.getRequiredStringParameter(request, "logLevel");
		// Upper-casing lets debug or Debug resolve to DEBUG. Level.getLevel returns null for an
		// unknown name, which is rejected rather than defaulted.
		Level logLevel = Level.getLevel(logLevelStr.toUpperCase());
		if(logLevel == null)
			throw new BadRequestException("Unknown logLevel: " + logLevelStr);
		LoggerContext context = (LoggerContext)LogManager.getContext(false);
		// Logged before any change, so it reports the old root level from the configuration.
		logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "Changing logging level from " +
				context.getConfiguration().getRootLogger().getLevel() + " to " + logLevel);
		// setAllZ9Loggers restores the original levels only when they were recorded by an earlier
		// change and the new level equals the original root level.
		boolean restoringOriginal;
		// Decided before setAllZ9Loggers runs, because that call fills the map on the first
		// update. Checked afterwards, a first request for the current root level would look like a
		// restore and skip setAllLevels.
		synchronized(originalLoggingLevelsByName) {
			restoringOriginal = !originalLoggingLevelsByName.isEmpty()
					&& logLevel.equals(originalLoggingLevelsByName.get("root"));
		}
		setAllZ9Loggers(logLevel);
		// The empty name is the root logger, so this sets every configured logger, and not only z9
		// ones, to the new level. It is skipped when setAllZ9Loggers has just restored the
		// original levels, so they are kept.
		if(!restoringOriginal)
			Configurator.setAllLevels("", logLevel);
		// Logged at the chosen level itself, so it appears whenever this logger now accepts that
		// level.
		logger.log(logLevel, "test - new logging level is " + logLevel);
		// Read back from the configuration rather than echoing logLevel, so the reply shows the
		// root level actually in place.
		return context.getConfiguration().getRootLogger().getLevel().toString();
	}

	/**
	 * Sets each configured logger whose name starts with z9. to level, taking a snapshot of the
	 * original levels on the first call. Example: with root INFO and z9.a WARN, a change to DEBUG
	 * records root=INFO and z9.a=WARN and sets z9.a to DEBUG. A later change to INFO restores root
	 * to INFO and z9.a to WARN and returns. A later change to ERROR instead sets z9.a to ERROR.
	 */
	private static void setAllZ9Loggers(@NonNull Level level) {
		logger.info("setAllZ9Loggers: " + level);
		synchronized(originalLoggingLevelsByName) {
			LoggerContext context = (LoggerContext)LogManager.getContext(false);
			if(originalLoggingLevelsByName.isEmpty()) {
				originalLoggingLevelsByName.put("root", context.getConfiguration().getRootLogger().getLevel());
				logger.info("setAllZ9Loggers: originalLoggingLevelsByName empty, populating, original root logging level: " +
						context.getConfiguration().getRootLogger().getLevel());
				Map<String,LoggerConfig> loggerConfigs = context.getConfiguration().getLoggers();
				for(Map.Entry<String,LoggerConfig> entry : loggerConfigs.entrySet()) {
					String loggerName = entry.getKey();
					// Names outside the z9. prefix are not recorded, so the restore loop below
					// touches only root and z9. loggers.
					if(!loggerName.startsWith("z9."))
						continue;
					originalLoggingLevelsByName.put(loggerName, entry.getValue().getLevel());
				}
			} else {
				Level originalRootLoggingLevel = originalLoggingLevelsByName.get("root");
				logger.info("setAllZ9Loggers: originalLoggingLevelsByName not empty, originalRootLoggingLevel=" + originalRootLoggingLevel);
				// Only an exact match restores. Any other level falls through to the overwrite
				// loop and leaves the snapshot as it was.
				if(originalRootLoggingLevel.equals(level)) {
					logger.info("setAllZ9Loggers: originalLoggingLevelsByName matches " + originalRootLoggingLevel + ", reverting");
					// restore original levels
					for(Map.Entry<String,Level> entry : originalLoggingLevelsByName.entrySet()) {
						String loggerName = entry.getKey();
						Level originalLevel = entry.getValue();
						if(loggerName.equals("root"))
							Configurator.setRootLevel(originalLevel);
						else
							Configurator.setLevel(loggerName, originalLevel);
						if(logger.isTraceEnabled())
							logger.trace("Reverting " + loggerName + " to original level " + originalLevel);
					}
					// Returning skips the overwrite loop, which would reset the restored z9.
					// loggers to level.
					return;
				}
				logger.info("setAllZ9Loggers: originalLoggingLevelsByName=" +
						originalRootLoggingLevel + ", level=" + level + ", will update");
			}
		}
		// Reached on the first call and on any non-matching level. It fetches the context and
		// configuration again instead of reusing those from the block above.
		LoggerContext context = (LoggerContext)LogManager.getContext(false);
		Map<String,LoggerConfig> loggerConfigs = context.getConfiguration().getLoggers();
		for(Map.Entry<String,LoggerConfig> entry : loggerConfigs.entrySet()) {
			String loggerName = entry.getKey();
			if(!loggerName.startsWith("z9."))
				continue;
			Configurator.setLevel(loggerName, level);
			if(logger.isTraceEnabled())
				logger.trace("Updating " + loggerName + " to level " + level);
		}
	}
}
