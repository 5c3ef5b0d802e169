package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONObject;

import z9.util.HTTP;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.InputStreamResult;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServlet;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.NotFoundException;
import z9.webserver.rebranding.RebrandingPackage;

/**
 * General-purpose endpoints: the per-boot identifier, rebranding package download, and a disabled
 * upgrade route.
 */
public final class GeneralHandler extends BaseHandler {

	private static final Logger logger = LogManager.getLogger(GeneralHandler.class);

	/**
	 * Gives access to the rebranding package manager, which may be null when rebranding is not set
	 * up.
	 */
	private final JsonServlet jsonServlet;

	public GeneralHandler(@NonNull JsonServletCore core, @NonNull JsonServlet jsonServlet) {
		super(core);
		this.jsonServlet = jsonServlet;
	}

	@JsonMethod("/bootId")
	@Operation(summary = "boot identifier", description = "Returns a string that is unique to each startup (\"boot\") of the server.  Soft/internal restarts of the server/controller are considered a new \"boot\".", method = "GET", tags = {"General"})
	@ApiResponse(responseCode = "200", description = "OK", content = { @Content(mediaType = "text/plain", schema = @Schema(type = "string")) })

	String bootId(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e,
		Session s, List<Runnable> c) throws Exception
	{
		// Changes on every server start, including soft restarts, so clients can compare it to
		// detect a restart.
		return core.daemonGlobals.bootId;
	}

	/**
	 * Serves the rebranding package zip file for a given rebranding code.
	 *
	 * URL: /rebrandingPackage?rebrandingCode=1234
	 *
	 * @param request  HttpServletRequest containing the rebrandingCode parameter
	 * @param u        WebAppAuthenticatedUser
	 * @param e        WebAppRestrictionEnforcer
	 * @param s        Hibernate Session
	 * @param c        List of Runnable
	 * @return InputStreamResult containing the zip file
	 * @throws Exception if the code is invalid, the package or its zip file is not found, or file operations fail
	 */
	@JsonMethod("/rebrandingPackage")
	@Operation(summary = "rebranding package download", description = "Downloads the rebranding package zip file for the specified rebranding code.", method = "GET", tags = {"General"})
	@Parameter(name = "rebrandingCode", in = ParameterIn.QUERY, required = true, description = "Numeric identifier for the rebranding package", schema = @Schema(type = "integer"))
	@ApiResponses({
		@ApiResponse(responseCode = "200", description = "OK", content = { @Content(mediaType = "application/zip") }),
		@ApiResponse(responseCode = "404", description = "Rebranding package not found"),
		@ApiResponse(responseCode = "400", description = "Invalid rebranding code")
	})
	InputStreamResult rebrandingPackage(HttpServletRequest request, WebAppAuthenticatedUser u,
		WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
	{
		// Get the rebranding code from the request parameter
		Integer rebrandingCode = HTTP.getRequiredIntegerParameter(request, "rebrandingCode");
		
		// Null is not checked before the range test, so a missing parameter must be rejected by
		// the required-parameter helper.
		logger.info("rebrandingPackage: Request for rebranding code: " + rebrandingCode);
		
		// Validate the rebranding code range (1-9999)
		if (rebrandingCode < 1 || rebrandingCode > 9999) {
			// Checked before any lookup so out-of-range codes such as 0 or 10000 get 400 rather
			// than 404.
			logger.info("rebrandingPackage: Invalid rebranding code: " + rebrandingCode);
			throw new BadRequestException("Rebranding code must be between 1 and 9999 (inclusive)");
		}

		// Check if rebranding package manager is available
		if (jsonServlet.rebrandingPackageMgr == null) {
			// A missing manager is reported as 404, the same as an unknown code, rather than as a
			// server error.
			logger.info("rebrandingPackage: Rebranding package manager not available");
			throw new NotFoundException("Rebranding packages not available");
		}

		// Get the rebranding package for the requested code
		RebrandingPackage rebrandingPackage = jsonServlet.rebrandingPackageMgr
			.getRebrandingPackage(rebrandingCode);

		if (rebrandingPackage == null) {
			logger.info("rebrandingPackage: No rebranding package found for code: " + rebrandingCode);
			throw new NotFoundException("Rebranding package not found for code: " + rebrandingCode);
		}

		logger.info("rebrandingPackage: Found rebranding package for code: " + rebrandingCode);

		// Get the loader from the rebranding package
		RebrandingPackage.Loader loader = rebrandingPackage.getLoader();
		
		// Only packages loaded from a zip file can be served; the zip file is sent as is
		if (!(loader instanceof RebrandingPackage.ZipLoader)) {
			logger.info("rebrandingPackage: Rebranding package is not from zip file for code: " + rebrandingCode);
			// Packages from other loaders have no single file to stream, so they are refused with
			// 400.
			throw new BadRequestException("Rebranding package is not from a zip file");
		}
		
		RebrandingPackage.ZipLoader zipLoader = (RebrandingPackage.ZipLoader) loader;
		File zipFile = zipLoader.getFile();
		
		// Verify the zip file exists
		if (!zipFile.exists()) {
			// The package can be registered while its file is gone from disk; that case returns
			// 404.
			logger.info("rebrandingPackage: Zip file does not exist: " + zipFile.getAbsolutePath());
			throw new NotFoundException("Rebranding package zip file not found: " + zipFile.getAbsolutePath());
		}
		
		// The attachment name carries the code, for example code 42 downloads as
		// rebranding-42.zip.
		logger.info("rebrandingPackage: Serving zip file: " + zipFile.getAbsolutePath() + 
			" (size: " + zipFile.length() + " bytes)");

		// Set the content disposition header to suggest a filename
		String contentDisposition = "attachment; filename=\"rebranding-" + rebrandingCode + ".zip\"";

		// Return the zip file as an InputStreamResult
		return new InputStreamResult(
			"application/zip",
			new FileInputStream(zipFile),
			contentDisposition,
			zipFile.length() // content length
		);
	}

	@JsonMethod("/upgrade")
	public JSONObject upgrade(HttpServletRequest request, WebAppAuthenticatedUser u,
		WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception
	{
		// Kept as a routed path so callers receive a clear 400 instead of an unknown-method error.
		throw new BadRequestException("/upgrade not supported");
	}
}
