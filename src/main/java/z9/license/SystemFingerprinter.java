/*
 * Builds, compares and serializes a hardware fingerprint of the running machine for license
 * checks. The read methods fill a SystemFingerprint from system properties, /proc and /sys files,
 * NetworkInterface, and external tools (hdparm, dmidecode and lspci on Linux, wmic and vol on
 * Windows). The pure parsing helpers turn that tool output into identifiers. A LicenseHandler
 * decides which fields are collected and which command paths are run. compare, compare_Compact and
 * signableContent then work on the filled fingerprints, and checkSignable must pass before
 * signable text is produced.
 */
package z9.license;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

import z9.brand.BrandedHooksSingleton;
import z9.license.exceptions.UnsignableException;
import z9.obfuscation.Obfuscate;
import z9.presentation.SoftwareVersion;
import z9.util.Bytes;
import z9.util.Linux;
import z9.util.NullSafe;
import z9.util.Processes;
import z9.util.Streams;
import z9.util.Strings;
import z9.util.UnobfuscatedLoggerFactory;
import z9.windows.Windows;

/**
 * Static-only utility; the private constructor keeps it from being instantiated, and all state is
 * the constants below plus the read-once interface-name property.
 */
@Obfuscate
public final class SystemFingerprinter {

	/**
	 * Held as null; it is passed as the logger to every Processes call and gates the serial-number
	 * debug loop, which runs only when it is non-null.
	 */
	@CheckForNull
	private final static Logger nullableLogger = null;

	/**
	 * Used for all warnings and debug output; executable paths and commands are logged through
	 * censoredPath and censoredCmd tags rather than verbatim.
	 */
	private final static Logger safeLogger = UnobfuscatedLoggerFactory.getLogger(SystemFingerprinter.class, "z9.license", "SystemFingerprinter");

	/**
	 * Needs whitespace on both sides of the match and captures only the alphanumeric run, so "
	 * SerialNo=WD123ABC " yields "WD123ABC" while a serial at the very end of the output is not
	 * matched.
	 */
	private final static Pattern HDPARM_HD_SERIALNO_PATTERN = Pattern.compile("\\sSerialNo=([0-9a-zA-Z]+)\\s");

	/**
	 * Matches six groups of one or two hex digits joined by ':' or '-' after "HWaddr", e.g. "
	 * HWaddr 00:1A:2B:3C:4D:5E " captures "00:1A:2B:3C:4D:5E".
	 */
	private final static Pattern IFCONFIG_MAC_ADDRESS_PATTERN = Pattern
			.compile("\\sHWaddr\\s((([0-9a-fA-F]){1,2}[-:]){5}([0-9a-fA-F]){1,2})\\s");

	private final static boolean REQUIRE_EXTENDED_SYSTEM_INFO = false;

	private final static boolean ALLOW_SYSTEM_UUID_AS_ALTERNATIVE_TO_HD_SERIALNO = true;

	/**
	 * When true, a blank hdparm result on Linux falls back to running the HDPARM_FILE command and
	 * using its whole trimmed output as the serial.
	 */
	private final static boolean DEBUG_HDPARM_FILE = true;

	/**
	 * Raw byte count a NetworkInterface hardware address must have; addresses of any other length
	 * are skipped.
	 */
	private final static int MAC_ADDRESS_LEN = 6;

	private final static boolean TRACE = false;

	private SystemFingerprinter() {
	}

	// package-private for unit testing
	static String extractHdSerialNum(@NonNull String hdparmOutput) throws ParseException {
		// find() takes the first match anywhere in the output; the offset 0 in the exception is
		// not a real position.
		Matcher m = HDPARM_HD_SERIALNO_PATTERN.matcher(hdparmOutput);
		if (!m.find()) {
			throw new ParseException("Unable to determine serial number", 0);
		}
		return m.group(1);
	}

	// package-private for unit testing
	static String extractMacAddress(@NonNull String ifconfigOutput) throws ParseException {
		// Uses the first HWaddr match only, so with several interfaces in the output the earliest
		// one wins.
		Matcher m = IFCONFIG_MAC_ADDRESS_PATTERN.matcher(ifconfigOutput);
		if (!m.find()) {
			throw new ParseException("Unable to determine mac address", 0);
		}
		// Only the case is normalised; separators stay as given, so "AA-BB-CC-DD-EE-FF" becomes
		// "aa-bb-cc-dd-ee-ff".
		return m.group(1).toLowerCase(); // TODO normalize to one format, maybe use just colons
	}

	// package-private for unit testing
	static List<String> extractNetworkInterfaceNames_procNetDev(@NonNull String contents) {
		List<String> result = new ArrayList<>();
		// Greedy, so the name runs to the last colon on the line; /proc/net/dev header lines have
		// no colon and are skipped, while "  eth0: 1234 ..." gives "eth0".
		Pattern pattern = Pattern.compile("^ *(.*):");
		String line = null;
		// Reading from an in-memory StringReader is not expected to throw; any IOException is
		// logged and the names gathered so far are returned.
		try (Reader reader = new StringReader(contents)) {
			BufferedReader in = new BufferedReader(reader);
			while ((line = in.readLine()) != null) {
				Matcher m = pattern.matcher(line);
				if (m.find()) {
					result.add(m.group(1));
				}
			}
		} catch (IOException e) {
			safeLogger.warn(e, e);
			// we 'should never get here'
		}
		return result;
	}

	// package-private for unit testing
	@NonNull
	static List<String> preferredNetworkInterfaceNameOrder(List<String> interfaceNames, @CheckForNull String alternateNetworkInterface) {
		// Names come out in a fixed preference order; an empty result tells
		// getMacAddress_ProcNetDev that no interface can be tried.
		List<String> result = new ArrayList<>();
		// An explicit alternate interface is exclusive: the result is just that name if it is
		// present, or empty if it is not, with no fallback to other interfaces.
		if (alternateNetworkInterface != null) {
			for (String s : interfaceNames) {
				if (s.equals(alternateNetworkInterface)) {
					result.add(s);
					return result;
				}
			}
			return result;
		}
		// Without an alternate, the configured interface (default "eth0") goes first, once for
		// each time it appears in the input.
		for (String s : interfaceNames) {
			if (s.equals(LINUX_NETWORK_INTERFACE_FOR_MAC_ADDRESS)) {
				result.add(s);
			}
		}
		// All other interfaces follow in input order, with loopback "lo" dropped; for example
		// ["lo","wlan0","eth0"] becomes ["eth0","wlan0"].
		for (String s : interfaceNames) {
			if (s.equals("lo")) {
				continue;
			}
			if (s.equals(LINUX_NETWORK_INTERFACE_FOR_MAC_ADDRESS)) {
				continue;
			}
			result.add(s);
		}

		return result;
	}

	// package-private for unit testing
	static List<List<String>> lspciStanzas(@NonNull List<String> lines) throws ParseException {
		// Splits lspci output into stanzas: an unindented header line followed by indented detail
		// lines, ended by a blank line or by the end of input.
		List<List<String>> result = new ArrayList<>();
		List<String> current = new ArrayList<>();
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			if (current.isEmpty()) {
				// when looking for a new stanza, skip leading blank lines
				if (line.trim().isEmpty()) {
					continue;
				}
				// charAt(0) is reached only for lines that are non-blank after trim, so the line
				// has at least one character; the reported index is zero-based.
				if (Character.isWhitespace(line.charAt(0))) {
					throw new ParseException(String.format("Found leading whitespace when not expected on line %d: %s", i, line), 0);
				}
				current.add(line);
			} else {
				// Example: ["00:19.0 Ethernet controller: X", "\tCapabilities: ...", "", "01:00.0
				// ..."] gives two stanzas, the first with two lines.
				if (line.trim().isEmpty()) {
					result.add(current);
					current = new ArrayList<>();
				} else {
					// A new header without a blank line before it is rejected, not treated as the
					// start of a new stanza.
					if (!Character.isWhitespace(line.charAt(0))) {
						throw new ParseException(String.format("Expected leading whitespace when not expected on line %d: %s", i, line), 0);
					}
					current.add(line);
				}
			}
		}
		// Flushes a final stanza that was not followed by a blank line.
		if (!current.isEmpty()) {
			result.add(current);
		}

		return result;
	}

	/**
	 * Needs eight groups of one or two hex digits joined by ':' or '-', e.g. " Device Serial
	 * Number 00-1b-21-ff-ff-12-34-56"; a capture of six groups does not match.
	 */
	final static Pattern LSPCI_DEVICE_SERIAL_NUMBER_PATTERN = Pattern
			.compile("\\sDevice\\sSerial\\sNumber\\s((([0-9a-fA-F]){1,2}[-:]){7}([0-9a-fA-F]){1,2})");

	static final boolean USE_IFCONFIG_FOR_MAC_ADDRESS_UNDER_LINUX = false;

	/**
	 * When true, Linux reads MAC addresses from /proc/net/dev and /sys/class/net before any other
	 * route.
	 */
	static final boolean USE_PROC_NET_DEV_FOR_MAC_ADDRESS_UNDER_LINUX = true;

	static final boolean USE_EXECUTABLE_MD5_SUMS = false;

	/**
	 * Read once when the class is initialised, so later changes to the system property have no
	 * effect; defaults to "eth0".
	 */
	static final String LINUX_NETWORK_INTERFACE_FOR_MAC_ADDRESS = System.getProperty("LINUX_NETWORK_INTERFACE_FOR_MAC_ADDRESS", "eth0");

	/**
	 * Seventeen characters is six two-digit hex pairs plus five separators, as in
	 * "00:1a:2b:3c:4d:5e".
	 */
	static final int MAC_ADDRESS_FORMATTED_LEN = 17;

	@CheckForNull
	static String extractDeviceSerialNumberFromLine(@NonNull String line) {
		// Returns null rather than throwing, so the caller can scan many capability lines and keep
		// only those that match.
		Matcher m = LSPCI_DEVICE_SERIAL_NUMBER_PATTERN.matcher(line);
		if (!m.find()) {
			return null;
		}
		String sn = m.group(1);
		// TODO check sn using Strings.containsOnlyAlphanumericAndColonAndDash(sn)

		return sn;
	}

	// package-private for unit testing
	static String extractDeviceSerialNumber(@NonNull String lspciOutput) throws ParseException {
		// Stanza splitting runs first, so badly indented output fails with a ParseException before
		// any serial is searched for.
		List<String> lines = Streams.splitIntolines(lspciOutput);
		List<List<String>> stanzas = lspciStanzas(lines);

		List<String> serialNumbers = new ArrayList<>();
		for (List<String> stanza : stanzas) {
			// stanza.get(0) should be either "Ethernet controller" or "Network controller" followed by
			// possibly several 'capabilities' lines that start with "Capabilities"
			// TODO is it possible for other capabilities lines include Device Serial Number thats we'd want
			// to filter out?
			if (!stanza.get(0).contains("Network controller: ") && !stanza.get(0).contains("Ethernet controller: ")) {
				continue;
			}
			for (int i = 1; i < stanza.size(); i++) {
				String line = stanza.get(i);
				// Indentation is trimmed before the prefix test, and the header line at index 0 is
				// never scanned.
				if (line.trim().startsWith("Capabilities: ")) {
					String sn = extractDeviceSerialNumberFromLine(line);
					if (sn != null) {
						serialNumbers.add(sn);
					}
				}
			}
		}

		// Having no matching serial is an error; read() catches it and stores an empty string.
		if (serialNumbers.isEmpty()) {
			throw new ParseException("No serial numbers found", 0);
		}

		if (nullableLogger != null && nullableLogger.isDebugEnabled()) {
			for (String sn : serialNumbers) {
				nullableLogger.debug("Device Serial Number: " + sn);
			}
		}

		// return first serial number
		return serialNumbers.get(0);
	}

	/**
	 * Counts only stanzas whose header names an "Ethernet controller"; "Network controller"
	 * stanzas are not counted, and a malformed listing throws instead of returning a count.
	 */
	public static int numEthernetControllers(@NonNull String lspciOutput) throws ParseException {
		List<String> lines = Streams.splitIntolines(lspciOutput);
		List<List<String>> stanzas = lspciStanzas(lines);

		int result = 0;

		for (List<String> stanza : stanzas) {
			// count only stanzas whose first line is an "Ethernet controller"
			if (!stanza.get(0).contains("Ethernet controller: ")) {
				continue;
			}
			result++;
		}

		return result;
	}

	/**
	 * Hashes the file in 2048-byte chunks; the loop ends when read returns 0 or -1, and the
	 * finally block closes the stream even when digesting fails.
	 */
	static byte[] md5sum(@NonNull File f) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		InputStream fis = new FileInputStream(f);
		byte[] buffer = new byte[2048];
		int read = 0;
		try {
			while ((read = fis.read(buffer)) > 0) {
				md.update(buffer, 0, read);
			}
			return md.digest();
		} finally {
			fis.close();
		}
	}

	@NonNull
	public static Map<Integer, byte[]> readExecutableMd5Sums(boolean extendedMd5Sums, boolean root) throws Exception {
		Map<Integer, byte[]> executableMd5Sums = new HashMap<>();
		for (SystemFingerprintExecutable executable : extendedMd5Sums ? SystemFingerprintExecutable.values()
				: SystemFingerprintExecutable.standardValues()) {
			byte[] md5sum = new byte[0];  // zero-length byte array indicates unable to produce md5 sum

			// Root-only executables are skipped without root, and their entry stays empty.
			if (executable.isRoot() && !root) {
				safeLogger.warn("Root required, skipping: " + censoredPath(executable));
			} else {
				File f = new File(executable.getFullCmd());
				if (f.exists()) {
					// Only FileNotFoundException is absorbed here; other I/O errors while hashing
					// propagate out of this method.
					try {
						md5sum = md5sum(f);
					} catch (FileNotFoundException e) {
						safeLogger.warn("FileNotFoundException (permissions?) for " + censoredPath(executable));

						// leaving md5sum as zero-length byte array indicates unable to produce md5 sum
					}
				} else {
					if (safeLogger.isDebugEnabled()) {
						safeLogger.debug("No such file, skipping: " + censoredPath(executable));
					}
				}
			}

			executableMd5Sums.put(executable.getIndex(), md5sum);
		}

		return executableMd5Sums;
	}

	@NonNull
	static String censoredPath(@NonNull SystemFingerprintExecutable e) {
		// Logs a short tag built from the index instead of the executable path, e.g. index 3 gives
		// "fx3".
		return String.format("fx%d", e.getIndex());
	}

	@NonNull
	static String censoredCmd(@NonNull SystemFingerprintExecutable e, int variation) {
		// Adds a variation number so several commands on one executable are told apart, e.g. the
		// four dmidecode queries in read() are tagged with variations 0 to 3.
		return String.format("fx%d-%d", e.getIndex(), variation);
	}

	public static SystemFingerprint read(@CheckForNull String alternateNetworkInterface, @CheckForNull String nodeUuid,
			@NonNull final LicenseHandler licenseHandler) throws Exception {
		// Convenience entry point that always reads the root-only Linux data and passes false for
		// extendedMd5Sums.
		return read(true, false, alternateNetworkInterface, nodeUuid, licenseHandler);

	}

	@NonNull
	public static LicenseHandler getLicenseHandler() {
		// Each fallback call builds a new DefaultLicenseHandler; when a branded handler exists,
		// getLicenseHandler is called again on return.
		if (BrandedHooksSingleton.INSTANCE == null) {
			safeLogger.warn("getLicenseHandler: no BrandedHooksSingleton.INSTANCE, using DefaultLicenseHandler");
			return new DefaultLicenseHandler();
		} else if (BrandedHooksSingleton.INSTANCE.getLicenseHandler() == null) {
			safeLogger.warn("getLicenseHandler: BrandedHooksSingleton.INSTANCE.getLicenseHandler()=null, using DefaultLicenseHandler");
			return new DefaultLicenseHandler();
		} else {
			if (safeLogger.isDebugEnabled()) {
				safeLogger.debug("getLicenseHandler: BrandedHooksSingleton.INSTANCE.getLicenseHandler()="
						+ BrandedHooksSingleton.INSTANCE.getLicenseHandler().getClass().getName());
			}
		}
		return BrandedHooksSingleton.INSTANCE.getLicenseHandler();
	}

	/**
	 * @param root
	 *            whether the root-only Linux data (hdparm, dmidecode, lspci) is read
	 * @param extendedMd5Sums
	 * @param alternateNetworkInterface
	 * @param nodeUuid
	 *            used as systemUuid if the license handler asks for it
	 * @param licenseHandler
	 * @return the system fingerprint
	 * @throws Exception
	 */
	public static SystemFingerprint read(boolean root, boolean extendedMd5Sums, @CheckForNull String alternateNetworkInterface,
			@CheckForNull String nodeUuid, @NonNull final LicenseHandler licenseHandler) throws Exception {

		// system properties allow 'override' of the fingerprint
		String overrideFile = System.getProperty("z9.license.fingerprint.override.file");
		// The file override wins when both properties are set; either one returns a fingerprint
		// parsed by SystemFingerprintReader and skips all hardware probing and license-handler
		// checks.
		String overrideHex = System.getProperty("z9.license.fingerprint.override.hex");

		if (overrideFile != null) {
			safeLogger.info("Using fingerprint override from file: " + overrideFile);
			// The file is read as US-ASCII and trimmed, so a trailing newline after the hex text
			// does not reach Bytes.fromHexString.
			String hexContents = Streams.readAllFromFileToString(new File(overrideFile), "US-ASCII").trim();
			byte[] fingerprintBytes = Bytes.fromHexString(hexContents);
			SystemFingerprintReader reader = new SystemFingerprintReader();
			return reader.readFromByteArray(fingerprintBytes);
		} else if (overrideHex != null) {
			safeLogger.info("Using fingerprint override from hex string");
			byte[] fingerprintBytes = Bytes.fromHexString(overrideHex);
			SystemFingerprintReader reader = new SystemFingerprintReader();
			return reader.readFromByteArray(fingerprintBytes);
		}

		SystemFingerprint result = new SystemFingerprint();

		result.brand = SoftwareVersion.BRAND;
		// valueOf throws IllegalArgumentException if PRODUCT_ENUM does not name a Product
		// constant, which aborts the read.
		result.product = Product.valueOf(SoftwareVersion.PRODUCT_ENUM);

		if (safeLogger.isTraceEnabled()) {
			safeLogger.trace("read: brand=" + result.brand);
		}

		// A handler that excludes MAC addresses gets an empty string here, which checkSignable
		// then accepts.
		if (licenseHandler.noMacAddresses()) {
			if (safeLogger.isDebugEnabled()) {
				safeLogger.debug("read: noMacAddresses=true");
			}
			result.macAddress = "";
		} else {
			if (Linux.isLinux() && USE_PROC_NET_DEV_FOR_MAC_ADDRESS_UNDER_LINUX) {
				String macAddress = getMacAddress_ProcNetDev(alternateNetworkInterface);
				boolean macAddressFound = !NullSafe.isNullOrBlank(macAddress);
				if (macAddressFound) {
					result.macAddress = macAddress;
				} else if (!macAddressFound) {
					safeLogger.warn("Could not determine macAddress using getMacAddress_ProcNetDev()");
					result.macAddress = "";
				}
			}
			// The pure-Java route runs off Linux, or on Linux when /proc/net/dev gave nothing; on
			// Linux it returns null, so that case ends with an empty macAddress.
			if (!Linux.isLinux() || (Linux.isLinux() && NullSafe.isNullOrBlank(result.macAddress))) {
				String macAddress = getMacAddress_PureJava();
				boolean macAddressFound = macAddress != null;
				if (macAddressFound) {
					result.macAddress = macAddress;
				} else if (!macAddressFound) {
					safeLogger.warn("Could not determine macAddress using getMacAddress_PureJava()");
					result.macAddress = "";
				}
			}
		}
		// Only Linux with root reaches the hdparm, dmidecode and lspci probes; Linux without root
		// and any other non-Windows system fall through to the last branch, where every hardware
		// field is blank.
		if (Linux.isLinux() && root) {
			if (licenseHandler.noHdSerialNum()) {
				if (safeLogger.isDebugEnabled()) {
					safeLogger.debug("read: noHdSerialNum=true");
				}
				result.hdSerialNum = "";
			} else {
				try {
					// A null command path from the handler means the tool is not used, and the
					// field is set to empty without running anything.
					String cmd = licenseHandler.getFullCmd(SystemFingerprintExecutable.HDPARM);
					if (cmd != null) {
						String censoredCmd = censoredCmd(SystemFingerprintExecutable.HDPARM, 0);
						// Always queries /dev/sda, so on a machine without that device the probe
						// fails and the field becomes empty.
						String processOutput = Processes.executeProcessStringResult(String.format("%s -i /dev/sda", cmd), nullableLogger,
								String.format("[%s] ", censoredCmd), censoredCmd);
						result.hdSerialNum = NullSafe.trim(extractHdSerialNum(processOutput));
					} else {
						result.hdSerialNum = "";
					}
				} catch (Processes.ExitCodeException | IOException e) {
					String censoredCmd = censoredCmd(SystemFingerprintExecutable.HDPARM, 0);
					if (safeLogger.isDebugEnabled()) {
						safeLogger.debug(censoredCmd + " failed: " + e);
					}
					result.hdSerialNum = "";
				} catch (Exception e) {
					String censoredCmd = censoredCmd(SystemFingerprintExecutable.HDPARM, 0);
					if (safeLogger.isDebugEnabled()) {
						safeLogger.debug(censoredCmd + " failed: " + e, e);
					}
					result.hdSerialNum = "";
				}
				// The fallback also runs when hdparm succeeded but produced a blank serial.
				if (NullSafe.isNullOrBlank(result.hdSerialNum)) {
					if (DEBUG_HDPARM_FILE) {
						try {
							String cmd = licenseHandler.getFullCmd(SystemFingerprintExecutable.HDPARM_FILE);
							if (cmd != null) {
								safeLogger.info("Executing: " + cmd);
								String censoredCmd = censoredCmd(SystemFingerprintExecutable.HDPARM_FILE, 0);
								String processOutput = Processes.executeProcessStringResult(String.format("%s", cmd), nullableLogger,
										String.format("[%s] ", censoredCmd), censoredCmd);
								// The whole trimmed command output becomes the serial, with no
								// pattern extraction.
								result.hdSerialNum = NullSafe.trim(processOutput);
								safeLogger.info("Obtained hdSerialNum from file: " + result.hdSerialNum);
							} else {
								result.hdSerialNum = "";
							}
						} catch (Processes.ExitCodeException | IOException e) {
							String censoredCmd = censoredCmd(SystemFingerprintExecutable.HDPARM_FILE, 0);
							safeLogger.warn(censoredCmd + " failed: " + e, e);
							if (safeLogger.isDebugEnabled()) {
								safeLogger.debug(censoredCmd + " failed: " + e);
							}
							result.hdSerialNum = "";
						} catch (Exception e) {
							String censoredCmd = censoredCmd(SystemFingerprintExecutable.HDPARM_FILE, 0);
							safeLogger.warn(censoredCmd + " failed: " + e, e);
							if (safeLogger.isDebugEnabled()) {
								safeLogger.debug(censoredCmd + " failed: " + e, e);
							}
							result.hdSerialNum = "";
						}
					}
				}
			}
			// Looked up once, outside the try blocks, and shared by the four queries below; each
			// query has its own try, so one failing query blanks only its own field.
			String dmiDecodeCmd = licenseHandler.getFullCmd(SystemFingerprintExecutable.DMIDECODE);
			try {
				if (dmiDecodeCmd != null) {
					String censoredCmd = censoredCmd(SystemFingerprintExecutable.DMIDECODE, 0);
					String processOutput = Processes.executeProcessStringResult(String.format("%s -s system-serial-number", dmiDecodeCmd),
							nullableLogger, String.format("[%s] ", censoredCmd), censoredCmd);
					// dmidecode -s prints only the value, so trimming the output is the only
					// parsing needed.
					result.systemSerialNumber = processOutput.trim();
				} else {
					result.systemSerialNumber = "";
				}
			} catch (Processes.ExitCodeException | IOException e) {
				String censoredCmd = censoredCmd(SystemFingerprintExecutable.DMIDECODE, 0);
				if (safeLogger.isDebugEnabled()) {
					safeLogger.debug(censoredCmd + " failed: " + e);
				}
				result.systemSerialNumber = "";
			} catch (Exception e) {
				String censoredCmd = censoredCmd(SystemFingerprintExecutable.DMIDECODE, 0);
				if (safeLogger.isDebugEnabled()) {
					safeLogger.debug(censoredCmd + " failed: " + e, e);
				}
				result.systemSerialNumber = "";
			}
			try {
				if (dmiDecodeCmd != null) {
					String censoredCmd = censoredCmd(SystemFingerprintExecutable.DMIDECODE, 1);
					String processOutput = Processes.executeProcessStringResult(String.format("%s -s system-uuid", dmiDecodeCmd),
							nullableLogger, String.format("[%s] ", censoredCmd), censoredCmd);
					result.systemUuid = processOutput.trim();
				} else {
					result.systemUuid = "";
				}
			} catch (Processes.ExitCodeException | IOException e) {
				String censoredCmd = censoredCmd(SystemFingerprintExecutable.DMIDECODE, 1);
				if (safeLogger.isDebugEnabled()) {
					safeLogger.debug(censoredCmd + " failed: " + e);
				}
				result.systemUuid = "";
			} catch (Exception e) {
				String censoredCmd = censoredCmd(SystemFingerprintExecutable.DMIDECODE, 1);
				if (safeLogger.isDebugEnabled()) {
					safeLogger.debug(censoredCmd + " failed: " + e, e);
				}
				result.systemUuid = "";
			}
			try {
				if (dmiDecodeCmd != null) {
					String censoredCmd = censoredCmd(SystemFingerprintExecutable.DMIDECODE, 2);
					String processOutput = Processes.executeProcessStringResult(String.format("%s -s system-manufacturer", dmiDecodeCmd),
							nullableLogger, String.format("[%s] ", censoredCmd), censoredCmd);
					result.systemManufacturer = processOutput.trim();
				} else {
					result.systemManufacturer = "";
				}
			} catch (Processes.ExitCodeException | IOException e) {
				String censoredCmd = censoredCmd(SystemFingerprintExecutable.DMIDECODE, 2);
				if (safeLogger.isDebugEnabled()) {
					safeLogger.debug(censoredCmd + " failed: " + e);
				}
				result.systemManufacturer = "";
			} catch (Exception e) {
				String censoredCmd = censoredCmd(SystemFingerprintExecutable.DMIDECODE, 2);
				if (safeLogger.isDebugEnabled()) {
					safeLogger.debug(censoredCmd + " failed: " + e, e);
				}
				result.systemManufacturer = "";
			}
			try {
				if (dmiDecodeCmd != null) {
					String censoredCmd = censoredCmd(SystemFingerprintExecutable.DMIDECODE, 3);
					String processOutput = Processes.executeProcessStringResult(String.format("%s -s system-product-name", dmiDecodeCmd),
							nullableLogger, String.format("[%s] ", censoredCmd), censoredCmd);
					result.systemProductName = processOutput.trim();
				} else {
					result.systemProductName = "";
				}
			} catch (Processes.ExitCodeException | IOException e) {
				String censoredCmd = censoredCmd(SystemFingerprintExecutable.DMIDECODE, 3);
				if (safeLogger.isDebugEnabled()) {
					safeLogger.debug(censoredCmd + " failed: " + e);
				}
				result.systemProductName = "";
			} catch (Exception e) {
				String censoredCmd = censoredCmd(SystemFingerprintExecutable.DMIDECODE, 3);
				if (safeLogger.isDebugEnabled()) {
					safeLogger.debug(censoredCmd + " failed: " + e, e);
				}
				result.systemProductName = "";
			}
			try {
				String cmd = licenseHandler.getFullCmd(SystemFingerprintExecutable.LSPCI);
				if (cmd != null) {
					String censoredCmd = censoredCmd(SystemFingerprintExecutable.LSPCI, 0);
					String processOutput = Processes.executeProcessStringResult(String.format("%s -vvv", cmd), nullableLogger,
							String.format("[%s] ", censoredCmd), censoredCmd);
					// Throws ParseException when no controller serial is present, which the catch
					// below turns into an empty string.
					result.networkDeviceSerialNumber = extractDeviceSerialNumber(processOutput);
				} else {
					result.networkDeviceSerialNumber = "";
				}
			} catch (Processes.ExitCodeException | IOException e) {
				String censoredCmd = censoredCmd(SystemFingerprintExecutable.LSPCI, 0);
				if (safeLogger.isDebugEnabled()) {
					safeLogger.debug(censoredCmd + " failed: " + e);
				}
				result.networkDeviceSerialNumber = "";
			} catch (Exception e) {
				String censoredCmd = censoredCmd(SystemFingerprintExecutable.LSPCI, 0);
				if (safeLogger.isDebugEnabled()) {
					safeLogger.debug(censoredCmd + " failed: " + e, e);
				}
				result.networkDeviceSerialNumber = "";
			}
		} else if (Windows.isWindows()) {

			if (licenseHandler.noHdSerialNum()) {
				if (safeLogger.isDebugEnabled()) {
					safeLogger.debug("read: noHdSerialNum=true");
				}
				result.hdSerialNum = "";
			} else {

				List<String> hdSerialNumWarnings = new ArrayList<>();

				// Method 1 treats the first data line after the wmic header as the serial; only
				// the first disk listed is used.
				try {
					// method 1: disk drive serial number from wmic, expected on line 1 after the header line
					String cmd = "wmic diskdrive get serialnumber";
					String censoredCmd = censoredCmd(SystemFingerprintExecutable.HDPARM, 0);
					String processOutput = Processes.executeProcessStringResult(cmd, nullableLogger, String.format("[%s] ", censoredCmd),
							censoredCmd);
					if (safeLogger.isTraceEnabled()) {
						safeLogger.trace("processOutput: " + processOutput);
					}
					// Output is split on CRLF, so index 1 is the line right after the header.
					String[] lines = processOutput.split("\\r\\n");

					if (safeLogger.isTraceEnabled()) {
						for (int i = 0; i < lines.length; i++) {
							String line = lines[i];
							safeLogger.trace("Line " + i + ": " + line);

						}
					}
					if (lines.length >= 1) {
						if (NullSafe.isNullOrBlank(lines[1])) {
							hdSerialNumWarnings.add("hdSerialNum (method 1): line 1 is blank");
						} else {
							result.hdSerialNum = lines[1].trim();
							if (safeLogger.isDebugEnabled()) {
								safeLogger.debug("hdSerialNum (method 1): " + result.hdSerialNum);
							}
						}
					} else {
						hdSerialNumWarnings.add("Could not parse output of " + censoredCmd);
					}
				} catch (Processes.ExitCodeException | IOException e) {
					String censoredCmd = censoredCmd(SystemFingerprintExecutable.HDPARM, 0);
					if (safeLogger.isDebugEnabled()) {
						safeLogger.debug(censoredCmd + " failed: " + e);
					}
					result.hdSerialNum = "";
				} catch (Exception e) {
					safeLogger.error(e, e);
					String censoredCmd = censoredCmd(SystemFingerprintExecutable.HDPARM, 0);
					safeLogger.warn(censoredCmd + " failed: " + e);
					result.hdSerialNum = "";
				}
				// Method 2 runs only when method 1 left the serial blank or unset.
				if (NullSafe.isNullOrBlank(result.hdSerialNum)) {

					try {
						// method 2: volume serial number of drive c:
						String cmd = "cmd /c \"vol c:\"";
						String censoredCmd = censoredCmd(SystemFingerprintExecutable.HDPARM, 0);
						String processOutput = Processes.executeProcessStringResult(cmd, nullableLogger, String.format("[%s] ", censoredCmd),
								censoredCmd);
						if (safeLogger.isTraceEnabled()) {
							safeLogger.trace("processOutput: " + processOutput);
						}
						String[] lines = processOutput.split("\\r\\n");

						if (safeLogger.isTraceEnabled()) {
							for (int i = 0; i < lines.length; i++) {
								String line = lines[i];
								safeLogger.trace("Line " + i + ": " + line);

							}
						}
						if (lines.length >= 1) {
							String line = lines[1];
							if (NullSafe.isNullOrBlank(line)) {
								hdSerialNumWarnings.add("hdSerialNum (method 2): line 1 is blank");
							} else {
								line = line.trim();
								// Example: "Volume Serial Number is 1A2B-3C4D" gives "1A2B-3C4D";
								// any other second line is only recorded as a warning.
								String prefix = "Volume Serial Number is ";
								if (line.startsWith(prefix)) {
									result.hdSerialNum = line.substring(prefix.length()).trim();
									if (safeLogger.isDebugEnabled()) {
										safeLogger.debug("hdSerialNum (method 2): " + " " + result.hdSerialNum);
									}
								} else {
									hdSerialNumWarnings.add("hdSerialNum (method 2): line 1 does not start with prefix: " + prefix);
								}
							}
						} else {
							hdSerialNumWarnings.add("Could not parse output of " + censoredCmd);
						}
					} catch (Processes.ExitCodeException | IOException e) {
						String censoredCmd = censoredCmd(SystemFingerprintExecutable.HDPARM, 0);
						if (safeLogger.isDebugEnabled()) {
							safeLogger.debug(censoredCmd + " failed: " + e);
						}
						result.hdSerialNum = "";
					} catch (Exception e) {
						String censoredCmd = censoredCmd(SystemFingerprintExecutable.HDPARM, 0);
						safeLogger.warn(censoredCmd + " failed: " + e, e);
						result.hdSerialNum = "";
					}

				}

				// The collected warnings are logged, at debug level only, when both methods fail.
				if (NullSafe.isNullOrBlank(result.hdSerialNum)) {
					// we weren't able to determine the hdSerialNum using any known method
					for (String warning : hdSerialNumWarnings) {
						if (safeLogger.isDebugEnabled()) {
							safeLogger.debug(warning);
						}
					}

				}

			}

			// we're not going to bother with these under windows, zerolengthstring is same as null
			result.systemSerialNumber = "";
			// On Windows these fields are always empty; an empty systemUuid here is what lets the
			// if-otherwise-unavailable node UUID rule below apply.
			result.systemUuid = "";
			result.systemManufacturer = "";
			result.systemProductName = "";
			result.networkDeviceSerialNumber = "";
		} else {
			result.hdSerialNum = "";
			result.systemSerialNumber = "";
			result.systemUuid = "";
			result.systemManufacturer = "";
			result.systemProductName = "";
			result.networkDeviceSerialNumber = "";
		}

		// A non-blank nodeUuid replaces systemUuid when the handler always wants that, or when it
		// wants it only if systemUuid is still blank, as it is on Windows.
		if (!NullSafe.isNullOrBlank(nodeUuid) && (licenseHandler.useNodeUuidAsSystemUuid()
				|| (licenseHandler.useNodeUuidAsSystemUuid_IfOtherwiseUnavailable() && NullSafe.isNullOrBlank(result.systemUuid)))) {
			if (safeLogger.isDebugEnabled()) {
				safeLogger.debug("Using nodeUuid as systemUuid: " + nodeUuid);
			}
			result.systemUuid = nodeUuid;
		}

		if (Linux.isLinux()) {
		}

		return result;
	}

	public static SystemFingerprint read_Compact(@NonNull final LicenseHandler licenseHandler) throws Exception {
		// Passes a null alternate interface, so the normal preference order (configured interface
		// first, then others except lo) is used.
		return read_Compact(null, licenseHandler);
	}

	/**
	 * Compact variant: same overrides and MAC lookup as read(), but every other hardware field is
	 * fixed to empty and a hash is stored.
	 */
	public static SystemFingerprint read_Compact(@CheckForNull String alternateNetworkInterface, @NonNull final LicenseHandler licenseHandler)
			throws Exception {

		String overrideFile = System.getProperty("z9.license.fingerprint.override.file");
		String overrideHex = System.getProperty("z9.license.fingerprint.override.hex");

		if (overrideFile != null) {
			safeLogger.info("Using fingerprint override from file (compact): " + overrideFile);
			String hexContents = Streams.readAllFromFileToString(new File(overrideFile), "US-ASCII").trim();
			byte[] fingerprintBytes = Bytes.fromHexString(hexContents);
			SystemFingerprintReader reader = new SystemFingerprintReader();
			// Override fingerprints are returned as parsed, without computing fingerprintHash
			// here.
			return reader.readFromByteArray(fingerprintBytes);
		} else if (overrideHex != null) {
			safeLogger.info("Using fingerprint override from hex string (compact)");
			byte[] fingerprintBytes = Bytes.fromHexString(overrideHex);
			SystemFingerprintReader reader = new SystemFingerprintReader();
			return reader.readFromByteArray(fingerprintBytes);
		}

		SystemFingerprint result = new SystemFingerprint();

		result.brand = SoftwareVersion.BRAND;
		result.product = Product.valueOf(SoftwareVersion.PRODUCT_ENUM);

		// licenseHandler.noMacAddresses() is not checked here; the MAC address is
		// always an input for the fingerprint hash.

		if (Linux.isLinux()) {
			String macAddress = getMacAddress_ProcNetDev(alternateNetworkInterface);
			boolean macAddressFound = !NullSafe.isNullOrBlank(macAddress);
			if (macAddressFound) {
				result.macAddress = macAddress;
			} else if (!macAddressFound) {
				safeLogger.warn("Could not determine macAddress using getMacAddress_ProcNetDev()");
				result.macAddress = "";
			}
		}
		if (!Linux.isLinux() || (Linux.isLinux() && NullSafe.isNullOrBlank(result.macAddress))) {
			String macAddress = getMacAddress_PureJava();
			boolean macAddressFound = macAddress != null;
			if (macAddressFound) {
				result.macAddress = macAddress;
			} else if (!macAddressFound) {
				safeLogger.warn("Could not determine macAddress using getMacAddress_PureJava()");
				result.macAddress = "";
			}
		}
		// Blanking these fields before hashing keeps the hash a function of brand, product and MAC
		// address as far as this method sets fields.
		result.hdSerialNum = "";
		result.systemSerialNumber = "";
		result.systemUuid = "";
		result.systemManufacturer = "";
		result.systemProductName = "";
		result.networkDeviceSerialNumber = "";
		// Must come after every field is assigned, since the hash is computed from the finished
		// result.
		result.fingerprintHash = LicenseReader_Compact.getFingerprintHash(result);

		return result;
	}

	/**
	 * Picks the first interface in enumeration order that is not loopback and has a six-byte
	 * hardware address that is not all zeros; returns null if none qualifies.
	 */
	@CheckForNull
	public static String getMacAddress_PureJava() throws SocketException {

		// Under Linux this always returns null, leaving Linux MAC lookup to the /proc and /sys
		// route.
		if (Linux.isLinux()) {
			safeLogger.warn("getMacAddress_PureJava() under Linux is only able to determine the MAC address for 'up' interfaces - returning null");
			return null;
		}

		String macAddress = null;
		boolean macAddressFound = false;
		Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
		for (NetworkInterface networkInterface : Collections.list(networkInterfaces)) {
			if (networkInterface.isLoopback()) {
				continue;
			}
			if (networkInterface.getHardwareAddress() == null) {
				continue;
			}
			byte[] macAddressBytes = networkInterface.getHardwareAddress();
			if (macAddressBytes == null) {
				continue;
			}

			if (macAddressBytes.length != MAC_ADDRESS_LEN) {
				if (safeLogger.isDebugEnabled()) {
					safeLogger.debug("macAddress " + Bytes.toHexString(macAddressBytes) + " from NetworkInterface: name="
							+ networkInterface.getName() + " displayName=" + networkInterface.getDisplayName() + " is not of length "
							+ MAC_ADDRESS_LEN + ", skipping interface");
				}
				continue;
			}
			if (isAllZeroBytes(macAddressBytes)) {
				if (safeLogger.isDebugEnabled()) {
					safeLogger.debug("macAddress " + Bytes.toHexString(macAddressBytes) + " from NetworkInterface: name="
							+ networkInterface.getName() + " displayName=" + networkInterface.getDisplayName() + " is all zeros, skipping interface");
				}
				continue;
			}
			// Bytes.toHexString is the same formatter used by getMacAddress_ProcNetDev, so both
			// routes give the same text for the same address bytes.
			macAddress = Bytes.toHexString(macAddressBytes);
			if (safeLogger.isDebugEnabled()) {
				safeLogger.debug("Obtaining macAddress from NetworkInterface: name=" + networkInterface.getName() + " displayName="
						+ networkInterface.getDisplayName() + ": " + macAddress);
			}
			macAddressFound = true;
			break;
		}
		return macAddress;
	}

	@CheckForNull
	public static String getMacAddress_ProcNetDev(@CheckForNull String alternateNetworkInterface) {
		List<String> interfaceNamesInPreferredOrder;
		try {
			String contents = Streams.readAllFromFileToString(new File("/proc/net/dev"), "US-ASCII");
			List<String> interfaceNames = extractNetworkInterfaceNames_procNetDev(contents);
			if (safeLogger.isDebugEnabled()) {
				safeLogger.debug("Network interfaces: " + Strings.collectionToString(interfaceNames));
			}
			interfaceNamesInPreferredOrder = preferredNetworkInterfaceNameOrder(interfaceNames, alternateNetworkInterface);
			// An empty preference list, such as an alternate interface that does not exist, is
			// turned into the warn-and-null path.
			if (interfaceNamesInPreferredOrder.isEmpty()) {
				throw new Exception("Unable to determine preferred network interface name");
			}

		} catch (Exception e) {
			String censoredCmd = censoredCmd(SystemFingerprintExecutable.PROC_NET_DEV_FILE, 0);
			safeLogger.warn(censoredCmd + " failed: " + e);
			return null;
		}

		for (String interfaceNameInPreferredOrder : interfaceNamesInPreferredOrder) {
			if (safeLogger.isDebugEnabled()) {
				safeLogger.debug("Obtaining macAddress from /proc/net/dev interface: " + interfaceNameInPreferredOrder);
			}
			File f = new File("/sys/class/net/" + interfaceNameInPreferredOrder + "/address");
			String macAddressUnparsed;
			try {
				String contents = Streams.readAllFromFileToString(f, "US-ASCII").trim();
				if (safeLogger.isDebugEnabled()) {
					safeLogger.debug("Contents of " + f.getAbsolutePath() + ": " + contents);
				}
				macAddressUnparsed = contents;
				// Unreadable or blank address files are logged and the next interface in the order
				// is tried.
				if (NullSafe.isNullOrBlank(macAddressUnparsed)) {
					throw new Exception("Unable to determine macAddress from " + f.getAbsolutePath() + ": " + contents);
				}
			} catch (Exception e) {
				String censoredCmd = censoredCmd(SystemFingerprintExecutable.SYS_CLASS_NET_INTERFACE_ADDRESS_FILE, 0);
				safeLogger.warn(censoredCmd + " failed: " + e);
				continue;
			}

			// Rejects anything that is not a 17-character parseable address before converting it.
			if (!isValidMacAddress(macAddressUnparsed)) {
				if (safeLogger.isDebugEnabled()) {
					safeLogger.debug("not using invalid macAddress from " + interfaceNameInPreferredOrder + ": " + macAddressUnparsed);
				}
				continue;
			}
			try {
				// Returns the parsed bytes re-encoded as hex rather than the file text, so the
				// separator and case in the file do not matter.
				return Bytes.toHexString(MacAddress.parseMacAddress(macAddressUnparsed));
			} catch (ParseException e) {
				if (safeLogger.isDebugEnabled()) {
					safeLogger.debug("not using invalid macAddress from " + interfaceNameInPreferredOrder + ": " + macAddressUnparsed);
				}
			}
		}

		return null;
	}

	// package-private to support unit testing
	static boolean isValidMacAddress(String s) {
		if (NullSafe.isNullOrBlank(s)) {
			return false;
		}
		if (s.length() != MAC_ADDRESS_FORMATTED_LEN) {
			return false;
		}
		try {
			MacAddress.parseMacAddress(s);
		} catch (ParseException e) {
			return false;
		}
		return true;
	}

	@CheckForNull
	public static String getNetworkInterfaceNameUsedForMacAddress() throws SocketException {
		if (Linux.isLinux()) {
			return LINUX_NETWORK_INTERFACE_FOR_MAC_ADDRESS;
		}
		String macAddress = null;
		boolean macAddressFound = false;
		Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
		for (NetworkInterface networkInterface : Collections.list(networkInterfaces)) {
			if (networkInterface.isLoopback()) {
				continue;
			}
			if (networkInterface.getHardwareAddress() == null) {
				continue;
			}
			byte[] macAddressBytes = networkInterface.getHardwareAddress();
			if (macAddressBytes == null) {
				continue;
			}

			if (macAddressBytes.length != MAC_ADDRESS_LEN) {
				if (safeLogger.isDebugEnabled()) {
					safeLogger.debug("macAddress " + Bytes.toHexString(macAddressBytes) + " from NetworkInterface: name="
							+ networkInterface.getName() + " displayName=" + networkInterface.getDisplayName() + " is not of length "
							+ MAC_ADDRESS_LEN + ", skipping interface");
				}
				continue;
			}
			if (isAllZeroBytes(macAddressBytes)) {
				if (safeLogger.isDebugEnabled()) {
					safeLogger.debug("macAddress " + Bytes.toHexString(macAddressBytes) + " from NetworkInterface: name="
							+ networkInterface.getName() + " displayName=" + networkInterface.getDisplayName() + " is all zeros, skipping interface");
				}
				continue;
			}
			return networkInterface.getName();
		}
		return null;
	}

	@CheckForNull
	public static String getNetworkInterfaceDisplayNameUsedForMacAddress() throws SocketException {
		if (Linux.isLinux()) {
			// something more creative is needed here if really needed
			throw new UnsupportedOperationException();
		}
		String macAddress = null;
		boolean macAddressFound = false;
		Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
		for (NetworkInterface networkInterface : Collections.list(networkInterfaces)) {
			if (networkInterface.isLoopback()) {
				continue;
			}
			if (networkInterface.getHardwareAddress() == null) {
				continue;
			}
			byte[] macAddressBytes = networkInterface.getHardwareAddress();
			if (macAddressBytes == null) {
				continue;
			}

			if (macAddressBytes.length != MAC_ADDRESS_LEN) {
				if (safeLogger.isDebugEnabled()) {
					safeLogger.debug("macAddress " + Bytes.toHexString(macAddressBytes) + " from NetworkInterface: name="
							+ networkInterface.getName() + " displayName=" + networkInterface.getDisplayName() + " is not of length "
							+ MAC_ADDRESS_LEN + ", skipping interface");
				}
				continue;
			}
			if (isAllZeroBytes(macAddressBytes)) {
				if (safeLogger.isDebugEnabled()) {
					safeLogger.debug("macAddress " + Bytes.toHexString(macAddressBytes) + " from NetworkInterface: name="
							+ networkInterface.getName() + " displayName=" + networkInterface.getDisplayName() + " is all zeros, skipping interface");
				}
				continue;
			}
			return networkInterface.getDisplayName();
		}
		return null;
	}

	/**
	 * Fingerprints match only if version, MAC, every system field and every standard executable
	 * sum are equal; hdSerialNum is compared after trimming and only when the handler does not
	 * exclude it.
	 */
	public static boolean compare(@NonNull SystemFingerprint a, @NonNull SystemFingerprint b, @NonNull final LicenseHandler licenseHandler) {
		boolean hdSerialNumMatches = true;
		if (!licenseHandler.noHdSerialNum()) {
			hdSerialNumMatches = NullSafe.equals(NullSafe.trim(a.hdSerialNum), NullSafe.trim(b.hdSerialNum));
		}
		boolean result = NullSafe.equals(a.version, b.version) && NullSafe.equals(a.macAddress, b.macAddress) && hdSerialNumMatches
				&& NullSafe.equals(a.systemSerialNumber, b.systemSerialNumber) && NullSafe.equals(a.systemUuid, b.systemUuid)
				&& NullSafe.equals(a.systemManufacturer, b.systemManufacturer) && NullSafe.equals(a.systemProductName, b.systemProductName)
				&& NullSafe.equals(a.networkDeviceSerialNumber, b.networkDeviceSerialNumber);
		if (!result) {
			return false;
		}
		// Only standardValues() sums are compared, so extended sums never affect the result;
		// Bytes.equivalent decides how missing and empty sums compare.
		for (SystemFingerprintExecutable executable : SystemFingerprintExecutable.standardValues()) {
			byte[] aSum = a.executableMd5Sums.get(executable.getIndex());
			byte[] bSum = b.executableMd5Sums.get(executable.getIndex());
			if (!Bytes.equivalent(aSum, bSum)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * @deprecated Use {@link #compare(SystemFingerprint, SystemFingerprint, LicenseHandler)}
	 */
	@Deprecated
	public static boolean compare(@NonNull SystemFingerprint a, @NonNull SystemFingerprint b) {
		// Uses a fresh DefaultLicenseHandler, so whether hdSerialNum takes part depends on that
		// class's noHdSerialNum.
		return compare(a, b, new DefaultLicenseHandler());
	}

	/**
	 * Compact fingerprints are compared by stored hash alone; every other field is ignored.
	 */
	public static boolean compare_Compact(@NonNull SystemFingerprint a, @NonNull SystemFingerprint b) {
		if (!Bytes.equivalent(a.fingerprintHash, b.fingerprintHash)) {
			return false;
		}

		return true;
	}

	public static String signableContent(SystemFingerprint f, @NonNull final LicenseHandler licenseHandler) throws UnsignableException {
		// Default form: full (not compact) content with all signability checks applied.
		return signableContent(f, false, false, licenseHandler);
	}

	public static void checkSignable(SystemFingerprint f, boolean allowUnsignable, boolean compact, @NonNull final LicenseHandler licenseHandler)
			throws UnsignableException {
		// allowUnsignable turns off every check below.
		if (!allowUnsignable) {
			if (NullSafe.isNullOrBlank(f.version)) {
				throw new UnsignableException("version");
			}
			if (NullSafe.isNullOrBlank(f.macAddress)) {
				if (!licenseHandler.noMacAddresses()) {
					throw new UnsignableException("macAddress");
				} else {
					if (safeLogger.isDebugEnabled()) {
						safeLogger.debug("checkSignable: noMacAddresses=true, allowing null/empty macAddress");
					}
				}
			}
			// Full fingerprints need at least one of hdSerialNum or systemUuid; compact ones are
			// not checked for either.
			if (!compact) {
				if (NullSafe.isNullOrBlank(f.hdSerialNum) && NullSafe.isNullOrBlank(f.systemUuid)) {
					throw new UnsignableException("hdSerialNum/systemUuid");
				}
			}
		}
	}

	/**
	 * Builds tab-separated text whose field order is fixed; null fields become empty text but keep
	 * their separator, so positions stay stable.
	 */
	public static String signableContent(SystemFingerprint f, boolean allowUnsignable, boolean compact, @NonNull final LicenseHandler licenseHandler)
			throws UnsignableException {
		checkSignable(f, allowUnsignable, compact, licenseHandler);

		final String SEPARATOR = "\t";
		StringBuilder b = new StringBuilder();
		if (f.version != null) {
			b.append(f.version);
		}
		b.append(SEPARATOR);
		if (f.macAddress != null) {
			b.append(f.macAddress);
		}
		b.append(SEPARATOR);
		// Compact output is just "version\tmac\t", e.g. "1\taabb\t"; full output adds hdSerialNum,
		// systemSerialNumber, systemManufacturer, systemProductName and networkDeviceSerialNumber,
		// and systemUuid is not among the fields written.
		if (!compact) {
			if (f.hdSerialNum != null) {
				b.append(f.hdSerialNum);
			}
			b.append(SEPARATOR);
			if (f.systemSerialNumber != null) {
				b.append(f.systemSerialNumber);
			}
			b.append(SEPARATOR);
			if (f.systemManufacturer != null) {
				b.append(f.systemManufacturer);
			}
			b.append(SEPARATOR);
			if (f.systemProductName != null) {
				b.append(f.systemProductName);
			}
			b.append(SEPARATOR);
			if (f.networkDeviceSerialNumber != null) {
				b.append(f.networkDeviceSerialNumber);
			}
			b.append(SEPARATOR);
		}
		if (!compact) {
			// Each standard executable adds its hex sum, or nothing when the sum is missing or
			// empty, followed by a tab.
			for (SystemFingerprintExecutable executable : SystemFingerprintExecutable.standardValues()) {
				byte[] sum = f.executableMd5Sums.get(executable.getIndex());
				if (sum != null && sum.length != 0) {
					b.append(Bytes.toHexString(sum));
				}
				// even if sum is zero-length, we want to append at least the SEPARATOR
				b.append(SEPARATOR);
			}
		}

		return b.toString();
	}

	public static void logTrace(@CheckForNull Logger logger, @NonNull SystemFingerprint f) {
		// Shorthand for logging at TRACE level.
		log(logger, Level.TRACE, f);
	}

	/**
	 * Logs nothing unless the logger is non-null and enabled for the level; sums for all
	 * executables are listed, and entries missing from the map are skipped.
	 */
	public static void log(@CheckForNull Logger logger, @NonNull Level level, @NonNull SystemFingerprint f) {
		if (logger != null && logger.isEnabled(level)) {
			logger.log(level, "version: " + f.version);
			logger.log(level, "macAddress: " + f.macAddress);
			logger.log(level, "hdSerialNum: " + f.hdSerialNum);
			logger.log(level, "systemSerialNumber: " + f.systemSerialNumber);
			logger.log(level, "systemUuid: " + f.systemUuid);
			logger.log(level, "systemManufacturer: " + f.systemManufacturer);
			logger.log(level, "systemProductName: " + f.systemProductName);
			logger.log(level, "networkDeviceSerialNumber: " + f.networkDeviceSerialNumber);
			for (SystemFingerprintExecutable executable : SystemFingerprintExecutable.values()) {
				byte[] sum = f.executableMd5Sums.get(executable.getIndex());
				if (sum != null) {
					logger.log(level, String.format("sum %d: %s", executable.getIndex(), Bytes.toHexString(sum)));
				}
			}
		}
	}

	// package-private for unit testing
	static boolean isAllZeroBytes(@NonNull byte[] ba) {
		// An empty array counts as all zeros and returns true.
		for (byte b : ba) {
			if (b != 0) {
				return false;
			}
		}
		return true;
	}

}
