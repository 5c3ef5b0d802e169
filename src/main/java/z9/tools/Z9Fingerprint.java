/*
 * Command-line tool that reads this machine's system fingerprint, checks that it is complete
 * enough to sign, and either prints it or writes it to a file. Node settings come from the bundled
 * resource, or from an empty NodeConfig when none is found, with node options from the command
 * line applied on top. Option combinations are checked first: c and f exclude each other, and m,
 * s, b and x are accepted only with c. The fingerprint is read with the chosen root mode, extended
 * sums, alternate interface and node UUID, and then passed to the signability check. Console
 * output can be the raw bytes or an MD5 or SHA-512 digest, printed as hex or base-64.
 * Process.ExitCodeException exits with status 1 without a stack trace; any other Throwable exits
 * with status 2.
 */
package z9.tools;

import java.io.File;
import java.security.MessageDigest;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.UnrecognizedOptionException;
import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.brand.BrandedHooksSingleton;
import z9.config.NodeConfig;
import z9.config.NodeConfigIO;
import z9.config.Z9DaemonConfigIO;
import z9.license.SystemFingerprint;
import z9.license.SystemFingerprintWriter;
import z9.license.SystemFingerprinter;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.presentation.SoftwareVersion;
import z9.util.Bytes;
import z9.util.Logging;
import z9.util.Processes;

/**
 * The Node Fingerprint Creation Tool
 */

@NoObfuscate(reason=NoObfuscateReason.ENTRYPOINT)
final public class Z9Fingerprint {
	private static final Logger logger = LogManager.getLogger(Z9Fingerprint.class);

	private final static String APP_NAME = "z9fingerprint";
	
	private final static boolean LOG_FINGERPRINT = false;
	
	private Z9Fingerprint() {
	}

	public static void main(String[] args) throws Exception {
		try {
			Logging.redirectJulLogging();
			// Arguments are logged only at debug level and only when there are any.
			if (logger.isDebugEnabled() && args.length > 0) logger.debug("main: Command-line arguments: " + Logging.argsToLoggableString(args));
			
			long start = System.currentTimeMillis();
			Logging.bannerDebug(logger, Z9Fingerprint.class.getSimpleName());
			BrandedHooksSingleton.initInstance();
			SoftwareVersion.logDebug(logger);

			Options options = new Options();
			Z9DaemonConfigIO.addHelpOptions(options);
			NodeConfigIO.addNodeOptions(options);
			options.addOption("f", true, "Output file");
			options.addOption("c", false, "Output to console");
			options.addOption("b", false, "Output as base-64");
			options.addOption("m", false, "Output md5 sum instead of value");
			options.addOption("s", false, "Output sha-512 sum instead of value");
			options.addOption("u", false, "Run in usermode (non-root).  For testing only.");
			options.addOption("x", false, "Extended md5 sums");
			options.addOption("allowUnsignable", false, "Do not fail if fingerprint is incomplete (\"unsignable\")");
			options.addOption("alternateNetworkInterface", true, "alternate network interface");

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
			
			NodeConfigIO nodeConfigIO = new NodeConfigIO();
			NodeConfig nodeConfig = nodeConfigIO.loadFromResource();
			// loadFromResource can yield null; an empty NodeConfig is used then so command-line
			// node options still have an object to fill.
			if (nodeConfig != null) {
				if (logger.isDebugEnabled()) logger.debug(String.format("Using NodeConfig from default resource, nodeId=%s nodeUuid=%s nodeName=%s serviceTag=%s", 
						nodeConfig.getNodeId(), nodeConfig.getNodeUuid(), nodeConfig.getNodeName(), nodeConfig.getServiceTag()));
			}
			else {
				nodeConfig = new NodeConfig();
				logger.info("Using empty NodeConfig");
			}
			nodeConfigIO.applyCommandLine(cmd, nodeConfig);
			if (logger.isDebugEnabled()) logger.debug(String.format("NodeConfig after apply command line: nodeId=%s nodeUuid=%s nodeName=%s serviceTag=%s", 
						nodeConfig.getNodeId(), nodeConfig.getNodeUuid(), nodeConfig.getNodeName(), nodeConfig.getServiceTag()));

			// Each of m, s, b and x only shapes console output, so each one is rejected unless c
			// is present.
			if (cmd.hasOption("c") && cmd.hasOption("f"))
				throw new Exception("Incompatible options: c f");

			if (cmd.hasOption("m") && !cmd.hasOption("c"))
				throw new Exception("Option m requires option c");
			if (cmd.hasOption("s") && !cmd.hasOption("c"))
				throw new Exception("Option s requires option c");
			if (cmd.hasOption("b") && !cmd.hasOption("c"))
				throw new Exception("Option b requires option c");
			if (cmd.hasOption("x") && !cmd.hasOption("c"))
				throw new Exception("Option x requires option c");
			
			// Root mode is the default, and u switches to user mode; x turns on extended MD5 sums
			// in the fingerprint read.
			boolean root = !cmd.hasOption("u");
			boolean extendedMd5Sums = cmd.hasOption("x");
			
			// null when no alternate interface is named.
			String alternateNetworkInterface = cmd.hasOption("alternateNetworkInterface") ? cmd.getOptionValue("alternateNetworkInterface") : null;
			
			SystemFingerprint f = SystemFingerprinter.read(root, extendedMd5Sums, alternateNetworkInterface, nodeConfig.getNodeUuid(), BrandedHooksSingleton.INSTANCE.getLicenseHandler());
			
			boolean allowUnsignable = false;
			if (cmd.hasOption("allowUnsignable")) allowUnsignable = true;
			
			// Without allowUnsignable this check is strict and can throw, ending the run before
			// anything is printed or written.
			SystemFingerprinter.checkSignable(f, allowUnsignable, false, BrandedHooksSingleton.INSTANCE.getLicenseHandler());

			SystemFingerprintWriter w = new SystemFingerprintWriter();

			if (cmd.hasOption("c")) {
				byte[] bytes = w.writeToByteArray(f);
				byte[] outputBytes;
				// s wins over m when both are given. The digest is 64 bytes for SHA-512, which
				// prints as 128 hex characters or 88 base-64 characters, and 16 bytes for MD5,
				// which prints as 32 hex characters.
				if (cmd.hasOption("s"))
					outputBytes = sha512sum(bytes);
				else if (cmd.hasOption("m"))
					outputBytes = md5sum(bytes);
				else
					outputBytes = bytes;
				// Whitespace is stripped from the encoded text so the base-64 value prints on a
				// single line.
				if (cmd.hasOption("b"))
					System.out.println(new String(new Base64().encode(outputBytes)).replaceAll("\\s", ""));
				else
					System.out.println(Bytes.toHexString(outputBytes));
			} else {
				File file;
				// Without f, the file is system.fingerprint in the JVM temp directory given by
				// java.io.tmpdir.
				if (cmd.hasOption("f"))
					file = new File(cmd.getOptionValue("f"));
				else
					file = new File(System.getProperty("java.io.tmpdir"), "system.fingerprint");
				w.writeToFile(f, file);
				logger.info("Wrote to: " + file.getAbsolutePath());
				// The path is both logged and printed so a caller reading stdout can find the
				// file.
				System.out.println("Wrote to: " + file.getAbsolutePath());
			}
			
		} catch (Processes.ExitCodeException e) {
			logger.fatal(e);
			// Exit status 1 marks a failed external process and 2 marks any other failure; only
			// the latter logs a stack trace.
			System.exit(1);		//no stack trace
			
		} catch (Throwable e) {
			logger.fatal(e, e);
			System.exit(2);
		}
	}
	
	/**
	 * One-shot MD5 over the whole array, returning a 16-byte digest.
	 */
	static byte[] md5sum(byte[] bytes) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(bytes);
		return md.digest();
	}
	
	/**
	 * One-shot SHA-512 over the whole array, returning a 64-byte digest.
	 */
	static byte[] sha512sum(byte[] bytes) throws Exception {
		MessageDigest md = MessageDigest.getInstance("SHA-512");
		md.update(bytes);
		return md.digest();
	}
}
