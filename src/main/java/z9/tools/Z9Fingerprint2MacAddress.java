/*
 * Command-line tool that decodes a stored system fingerprint and prints its MAC address in
 * colon-separated form. The fingerprint comes from a hex string (fingerprint) or a file path
 * (fingerprintfile) and is decoded by SystemFingerprintReader. A fingerprint with a null or empty
 * MAC address raises an error. Any Throwable is logged as fatal and exits with status 1.
 */
package z9.tools;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.UnrecognizedOptionException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.license.SystemFingerprint;
import z9.license.SystemFingerprintReader;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Bytes;

/**
 * Command line tool
 * Takes a fingerprint (from either a file or hex) and extracts the MAC address      
 */
@NoObfuscate(reason=NoObfuscateReason.ENTRYPOINT)
public final class Z9Fingerprint2MacAddress {
	private static final Logger logger = LogManager.getLogger(Z9Fingerprint2MacAddress.class);
	private final static String APP_NAME = "Z9Fingerprint2MacAddress";

	private Z9Fingerprint2MacAddress() {
	}

	public static void main(String[] args) throws Exception {
		try {

			Options options = new Options();
			options.addOption("fingerprint", true, "Fingerprint (hex)");
			options.addOption("fingerprintfile", true, "Fingerprint file path)");

			CommandLineParser parser = new GnuParser();
			CommandLine cmd;
			try {
				cmd = parser.parse(options, args);
			} catch (UnrecognizedOptionException e) {
				new HelpFormatter().printHelp(APP_NAME, options);
				throw e;
			}

			SystemFingerprint systemFingerprint = null;
			String fingerprintStr = cmd.hasOption("fingerprint") ? cmd.getOptionValue("fingerprint") : null;
			String fingerprintFileStr = cmd.hasOption("fingerprintfile") ? cmd.getOptionValue("fingerprintfile") : null;
			if(fingerprintStr != null) {
				systemFingerprint = new SystemFingerprintReader().readFromByteArray(Bytes.fromHexString(fingerprintStr));
			}
			// The file is read after the hex value, so when both options are given the file's
			// fingerprint replaces the hex one.
			if(fingerprintFileStr != null) {
				systemFingerprint = new SystemFingerprintReader().readFromFile(fingerprintFileStr);
			}

			if(systemFingerprint.macAddress == null || systemFingerprint.macAddress.isEmpty()) {
				throw new RuntimeException("fingerprint has no MAC address");
			}

			System.out.println(formatMacAddress(systemFingerprint.macAddress));

		} catch (Throwable e) {
			logger.fatal(e,e);
			System.exit(1);
		}
	}
	
	/**
	 * Appends a colon after each two-character word run not at the end of the string. For example,
	 * "001A2B3C4D5E" becomes "00:1A:2B:3C:4D:5E": the last pair is followed by the end of the
	 * string, so (?!$) blocks its colon. With an odd length, "ABC" becomes "AB:C".
	 */
	static String formatMacAddress(String s) {
		return(s.replaceAll("(\\w{2})(?!$)", "$1:"));
	}
}
