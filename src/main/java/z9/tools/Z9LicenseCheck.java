/*
 * Command-line tool, also usable as a class, that verifies the product license for this node and
 * renders the license content as JSON by default or as XML. main loads the daemon config and
 * applies license and node options. It can also set system properties that point at an override
 * fingerprint, then builds a checker and prints the result of check. check initializes
 * LicenseFacade and verifies brand, node count and node id in turn. It fetches and serializes the
 * license content whether or not verification passed, unless the caller asks for failures to be
 * rethrown. Serialization goes through an ObjectModel restricted to API classes and their
 * supporting classes.
 */
package z9.tools;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.JAXBException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.UnrecognizedOptionException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z9.brand.BrandedHooksSingleton;
import z9.config.Z9DaemonConfig;
import z9.config.Z9DaemonConfigIO;
import z9.license.LicenseException;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.license.exceptions.TrialExpiredException;
import z9.meta.ObjectModel;
import z9.meta.ObjectModelException;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AllObjectModelClasses;
import z9.om.api.LicenseContent;
import z9.presentation.SoftwareVersion;
import z9.util.Logging;

/**
 * Holds the daemon config and an API-only object model, both built once in the constructor and
 * reused by every check call.
 */
@NoObfuscate(reason=NoObfuscateReason.ENTRYPOINT)
public class Z9LicenseCheck {
	private static final Logger logger = LogManager.getLogger(Z9LicenseCheck.class);
	private final static String APP_NAME = "z9licensecheck";
	
	private final Z9DaemonConfig daemonConfig;

	//we use json format ONLY for API objects, the ObjectModel uses only API fields
	private final ObjectModel objectModel_ApiOnly;
	
	/**
	 * Spaces per nesting level when the JSON text is pretty-printed.
	 */
	private static final int JSON_PRETTY_PRINT_INDENTATION = 2;
	
	/**
	 * @param args 	command-line arguments (default=none)
	 */
	public static void main(String[] args) throws Exception {
		try {
			Logging.redirectJulLogging();
			if (args.length > 0) logger.info("main: Command-line arguments: " + Logging.argsToLoggableString(args));
			long start = System.currentTimeMillis();
			Logging.banner(logger, Z9LicenseCheck.class.getSimpleName());
			
			BrandedHooksSingleton.initInstance();
			SoftwareVersion.log(logger);

			Z9DaemonConfigIO configIO = new Z9DaemonConfigIO();
			Z9DaemonConfig config = configIO.loadFromResource(); 

			// XML is chosen only for the exact value "xml" (equals is case-sensitive); any other
			// value, including "XML", gives JSON.
			boolean xmlFormat = false;
			Options options = new Options();
			Z9DaemonConfigIO.addHelpOptions(options);
			Z9DaemonConfigIO.addLicenseOptions(options);
			Z9DaemonConfigIO.addNodeConfigOptions(options);
			options.addOption("format", true, "output format: \"xml\" or \"json\" (default)");
			options.addOption("fingerprintFile", true, "system fingerprint file to use for validation (testing only)");
			options.addOption("fingerprintHex", true, "system fingerprint hex string to use for validation (testing only)");

			CommandLineParser parser = new GnuParser();
			CommandLine cmd;
			try {
				cmd = parser.parse(options, args);
			} catch (UnrecognizedOptionException e) {
				new HelpFormatter().printHelp(APP_NAME, options);
				throw e;
			}
		
			if (Z9DaemonConfigIO.hasHelpOption(cmd)) {
				new HelpFormatter().printHelp(APP_NAME, options);
				return;
			}		

			configIO.applyCommandLine(cmd, config);
			
			if (cmd.hasOption("format") && cmd.getOptionValue("format").equals("xml")) {
				xmlFormat = true;
			}
			
			// fingerprintFile takes precedence: when both options are given, only the file
			// property is set. Either property is set before the checker is built and run.
			if (cmd.hasOption("fingerprintFile")) {
				System.setProperty("z9.license.fingerprint.override.file", cmd.getOptionValue("fingerprintFile"));
				logger.info("Using fingerprint override from file: " + cmd.getOptionValue("fingerprintFile"));
			} else if (cmd.hasOption("fingerprintHex")) {
				System.setProperty("z9.license.fingerprint.override.hex", cmd.getOptionValue("fingerprintHex"));
				logger.info("Using fingerprint override hex: " + cmd.getOptionValue("fingerprintHex"));
			}
			
			Z9LicenseCheck c = new Z9LicenseCheck(config);
			
			logger.info("License Check Starting...");
			// throwIfUnlicensed is false here, so license failures are only logged and the license
			// content is still printed.
			String xmlOrJson = c.check(xmlFormat, false);
			System.out.println(xmlOrJson);
			logger.info("License Check Complete.");
			
		} catch (Throwable e) {
			logger.fatal(e,e);
			System.exit(1);
		}
	}
	
	public Z9LicenseCheck(Z9DaemonConfig daemonConfig) {
		this.daemonConfig = daemonConfig;
		
		objectModel_ApiOnly = new ObjectModel();
		objectModel_ApiOnly.configure(AllObjectModelClasses.API_ONLY_WITH_SUPPORTING);
	}
	
	@SuppressWarnings("UnusedReturnValue")
	public String check(boolean xmlFormat, boolean throwIfUnlicensed) throws LicenseException, JSONException, JAXBException, ObjectModelException {
		
		// Kept so its trial expiration date can fill the content below if the content lacks one.
		TrialExpiredException trialExpiredException = null;
		
		try {
			// Steps run in order: initialize with the license config and node UUID, then brand,
			// node-count and node-id checks. A LicenseException from any step skips the steps
			// after it.
			LicenseFacade.initialize(daemonConfig.getLicenseConfig(), daemonConfig.getNodeConfig().getNodeUuid());
			LicenseFacade.verifyBrand();
			LicenseFacade.verify(Quantifiable.IS_NODE);
			
			LicenseFacade.verifyNodeId(daemonConfig.getNodeConfig().getNodeId());
			
		} catch(TrialExpiredException e) {
			if(throwIfUnlicensed) throw e;
			logger.warn("check: " + e);
			trialExpiredException = e;
			
		} catch (LicenseException e) {
			if(throwIfUnlicensed) throw e;
			logger.warn("check: " + e);

		} 
		
		// Reached whenever verification did not rethrow, so content is produced for invalid
		// licenses too.
		LicenseContent licenseContent = LicenseFacade.getLicenseContent(null, null, daemonConfig.getNodeConfig().getNodeUuid(), BrandedHooksSingleton.INSTANCE.getLicenseHandler());
		
		//if license is invalid, fill in the trial expiration date from the exception (if available)
		if(trialExpiredException != null && licenseContent.getTrialExpirationDate() == null) {
			licenseContent.setTrialExpirationDate(trialExpiredException.getTrialExpirationDate());
		}
		
		if (xmlFormat) {
			String xml = objectModel_ApiOnly.xml().toXmlString_JAXB(licenseContent, true, true, null, ObjectModel.NO_NAMESPACE_URI, null);
			return xml;
		} else {			
			String json = toJsonString(toJson(licenseContent, objectModel_ApiOnly));
			return json;
		}
	}
	
	/**
	 * Two-stage conversion: the object model first builds an intermediate form, then turns it into
	 * JSON, which toJsonString expects to be a JSONObject or a JSONArray.
	 */
	private static Object toJson(@NonNull Object result, @NonNull ObjectModel objectModel) throws ObjectModelException {
		Object intermediate = objectModel.toIntermediate(result, null, null);
		Object json = objectModel.json().intermediateToJSON(intermediate);
		return json;
	}
	
	/**
	 * Anything that is not a JSONObject is cast to JSONArray, so any other type would raise
	 * ClassCastException.
	 */
	private static String toJsonString(@NonNull Object jsonObjectOrArray) throws JSONException {
		if(jsonObjectOrArray instanceof JSONObject) {
			return ( (JSONObject) jsonObjectOrArray).toString(JSON_PRETTY_PRINT_INDENTATION);
		} else {
			return ( (JSONArray) jsonObjectOrArray).toString(JSON_PRETTY_PRINT_INDENTATION);
		}
	}
		
}
