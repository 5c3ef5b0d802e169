/*
 * Holds the process-wide license and the failure from loading it. INITIALIZE reads the primary
 * license from a configured file or the default resource. It verifies the license on the default
 * network interface and retries on a configured alternate one. It stores the result, or stores the
 * exception after logging the machine's fingerprint. After success it scans the license folder for
 * other ".license" files, skips content already seen by SHA-256, and verifies each one. Each then
 * goes to MERGE_INSTANCE, which adds its bundles and extra compact licenses into the stored
 * primary in place. INSTANCE hands out the stored license and initializes lazily with no config.
 */
package z9.license;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.brand.BrandedHooksSingleton;
import z9.config.LicenseConfig;
import z9.license.exceptions.MissingLicenseException;
import z9.obfuscation.Obfuscate;
import z9.util.NullSafe;

@Obfuscate
final class LicenseSingleton {
    private LicenseSingleton() {
    }

    private static final Logger logger = LogManager.getLogger("z9.license");
    /**
     * Set only after the primary license verifies; MERGE_INSTANCE then changes this same object in
     * place.
     */
    private static License LICENSE;
    /**
     * Never cleared in this class, so after one failed INITIALIZE every INSTANCE and
     * MERGE_INSTANCE call rethrows it, even if a later INITIALIZE succeeds.
     */
    private static LicenseException EXCEPTION;

    public static synchronized void INITIALIZE(@CheckForNull LicenseConfig licenseConfig, @CheckForNull String nodeUuid, @NonNull LicenseHandler licenseHandler) throws LicenseException {
        try {
            final LicenseVerifier licenseVerifier = new LicenseVerifier();
            final LicenseReader licenseReader = new LicenseReader();

            final License license;
            // The license is read from folder/filename only when doNotLoadAsResource equals true;
            // otherwise it comes from the default resource.
            if (licenseConfig != null && NullSafe.equals(licenseConfig.getDoNotLoadAsResource(), true)) {
                final File f = new File(licenseConfig.getLicenseFolder(), licenseConfig.getLicenseFilename());
                if (!f.exists()) {
                    throw new MissingLicenseException("Does not exist: " + f);
                }
                logger.info("Reading license from file: " + f);
                license = licenseReader.readFromFile(f);

            } else {
                license = licenseReader.readFromDefaultResource();
            }

            try {
                licenseVerifier.verify(license, null, nodeUuid, licenseHandler);
            } catch (LicenseException e) {
                // The retry happens only when an alternate interface is configured, and any
                // failure of the retry propagates to the outer catch.
                if (licenseConfig == null || licenseConfig.getAlternateNetworkInterface() == null) {
                    throw e;

                } else {
                    logger.warn(e + ": attempting to verify with alternate network interface");
                    licenseVerifier.verify(license, licenseConfig.getAlternateNetworkInterface(), nodeUuid, licenseHandler);
                }
            }

            if (license.trialExpirationDate != null) {
                // A null trialExpirationDateIsRenewalDate counts as false, so the date is logged
                // as a trial expiration.
                final boolean isRenewalDate = license.trialExpirationDateIsRenewalDate != null && license.trialExpirationDateIsRenewalDate;
                final String dateType = isRenewalDate ? "Renewal date" : "Trial expiration date";
                logger.warn((dateType + ": " + license.trialExpirationDate));
            }

            logger.info("License verified");
            LICENSE = license;
        } catch (LicenseException e) {
            logger.error(e);
            dumpSystemFingerprint(licenseConfig, nodeUuid, licenseHandler);
            EXCEPTION = e;
            throw EXCEPTION;
        } catch (Exception e) {
            logger.error(e, e);
            dumpSystemFingerprint(licenseConfig, nodeUuid, licenseHandler);
            // Other exceptions are wrapped so callers only ever receive LicenseException.
            EXCEPTION = new LicenseException("" + e, e);
            throw EXCEPTION;
        }

        // The supplementary scan runs only after the primary has been stored, because
        // MERGE_INSTANCE throws "Not initialized" without it.
        if (licenseConfig != null && !NullSafe.isNullOrBlank(licenseConfig.getLicenseFolder())) {
            final File licenseFolderFile = new File(licenseConfig.getLicenseFolder());
            if (licenseFolderFile.exists()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Scanning for supplementary licenses in folder: " + licenseConfig.getLicenseFolder());
                }

                final String filterSuffix = ".license";
                final File[] files = licenseFolderFile.listFiles();
                if (files != null) {
                    // keep track of file hashes and skip files whose contents were already processed
                    final Set<String> fileHashes = new HashSet<>();

                    for (final File f : files) {
                        // Only regular files ending in ".license" are taken, and the primary
                        // license file is excluded by name so it is not merged into itself.
                        if (!f.isDirectory() && f.isFile() && f.getName().endsWith(filterSuffix) && !f.getName().equals(licenseConfig.getLicenseFilename())) {
                            final String logPrefix = "[Supplementary - " + f.getName() + "] ";

                            try {
                                final String fileHash = hashFile(f);
                                if (logger.isTraceEnabled()) {
                                    logger.trace(logPrefix + "file hash: " + fileHash);
                                }

                                // Two files with identical bytes under different names are merged
                                // once. A file whose hash cannot be computed is skipped entirely.
                                if (fileHashes.contains(fileHash)) {
                                    logger.warn(logPrefix + "Duplicate file contents, skipping");
                                    continue;
                                }

                                if (logger.isTraceEnabled()) {
                                    logger.trace(logPrefix + "Unique file contents, processing");
                                }
                                fileHashes.add(fileHash);
                            } catch (Exception e) {
                                logger.error(logPrefix + "Error obtaining file hash: " + e, e);
                                continue;
                            }

                            if (logger.isDebugEnabled()) {
                                logger.debug(logPrefix + "Checking");
                            }
                            // A failure in one supplementary file, whether in reading, verifying
                            // or merging, is only logged. The primary license and the other files
                            // are unaffected.
                            try {
                                final LicenseVerifier licenseVerifier = new LicenseVerifier();
                                final LicenseReader licenseReader = new LicenseReader();
                                final License license = licenseReader.readFromFile(f);

                                try {
                                    licenseVerifier.verify(license, null, nodeUuid, licenseHandler);
                                } catch (LicenseException e) {
                                    if (licenseConfig == null || licenseConfig.getAlternateNetworkInterface() == null) {
                                        throw e;

                                    } else {
                                        logger.warn(e + ": attempting to verify with alternate network interface");
                                        licenseVerifier.verify(license, licenseConfig.getAlternateNetworkInterface(), nodeUuid, licenseHandler);
                                    }
                                }

                                if (license.trialExpirationDate != null) {
                                    final boolean isRenewalDate = license.trialExpirationDateIsRenewalDate != null && license.trialExpirationDateIsRenewalDate;
                                    final String dateType = isRenewalDate ? "Renewal date" : "Trial expiration date";
                                    logger.warn(logPrefix + (dateType + ": " + license.trialExpirationDate));
                                }

                                if (logger.isDebugEnabled()) {
                                    logger.debug(logPrefix + "License verified");
                                }
                                MERGE_INSTANCE(license);
                            } catch (LicenseException e) {
                                logger.warn(logPrefix + e);
                            } catch (Exception e) {
                                logger.warn(logPrefix + e, e);
                            }
                        }
                    }
                }
            }
        }
    }

    @NonNull
    private static String hashFile(@NonNull final File file) throws IOException, NoSuchAlgorithmException {
        final MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        final byte[] fileBytes = Files.readAllBytes(file.toPath());
        final byte[] digest = sha256.digest(fileBytes);

        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Merges a verified supplementary license into the stored primary. The brand must match when
     * the primary has one, and the product must match when the primary has one. The incoming trial
     * date is checked before anything changes.
     */
    static void MERGE_INSTANCE(@NonNull License instanceToMerge) throws LicenseException, Exception {
        if (EXCEPTION != null) {
            throw EXCEPTION;
        }

        if (LICENSE == null) {
            throw new LicenseException("Not initialized");
        }
        License license = LICENSE;

        if (!NullSafe.isNullOrBlank(license.brand) && !NullSafe.equals(license.brand, instanceToMerge.brand)) {
            logger.warn("license.brand=" + license.brand + " instanceToMerge.brand=" + instanceToMerge.brand);
            throw new LicenseException("Brand mismatch");

        } else if (license.product != null && license.product != instanceToMerge.product) {
            logger.warn("license.product=" + license.product + " instanceToMerge.product=" + instanceToMerge.product);
            throw new LicenseException("Brand mismatch");
        }

        final LicenseVerifier licenseVerifier = new LicenseVerifier();
        licenseVerifier.verifyTrialExpirationDate(instanceToMerge);

        // bundles
        final List<Bundle> newBundles = new ArrayList<>();
        for (final Bundle j : license.bundles) {
            newBundles.add(j);
        }
        for (final Bundle i : instanceToMerge.bundles) {
            boolean found = false;
            for (Bundle j : license.bundles) {
                if (i == j) {
                    found = true;
                    break;
                }
            }

            if (!found || i.isOnlyAdditive()) {
                newBundles.add(i);
                if (i.isOnlyAdditive()) {
                    logger.info("Merged (additive) license bundle: " + i);
                } else {
                    logger.info("Merged license bundle: " + i);
                }

            } else {
                logger.info("Skipping duplicate license bundle: " + i);
            }
        }
        // The array is replaced only when something was added, so a merge that adds nothing leaves
        // the original array object in place.
        if (newBundles.size() > license.bundles.length) {
            license.bundles = newBundles.toArray(new Bundle[newBundles.size()]);
        }

        // additionalSerializedCompactLicenses
        final List<String> newAdditionalSerializedCompactLicenses = new ArrayList<>();
        if (license.additionalSerializedCompactLicenses != null) {
            for (final String j : license.additionalSerializedCompactLicenses) {
                newAdditionalSerializedCompactLicenses.add(j);
            }
        }
        if (instanceToMerge.additionalSerializedCompactLicenses != null) {
            for (final String i : instanceToMerge.additionalSerializedCompactLicenses) {
                boolean found = false;
                if (license.additionalSerializedCompactLicenses != null) {
                    for (final String j : license.additionalSerializedCompactLicenses) {
                        if (NullSafe.equals(i, j)) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    newAdditionalSerializedCompactLicenses.add(i);
                    logger.info("Merged license bundle: " + i);
                }
            }
        }
        if (newAdditionalSerializedCompactLicenses.size() > (license.additionalSerializedCompactLicenses == null ? 0 : license.additionalSerializedCompactLicenses.length)) {
            license.additionalSerializedCompactLicenses = newAdditionalSerializedCompactLicenses.toArray(new String[newAdditionalSerializedCompactLicenses.size()]);
        }
    }

    /**
     * Rethrows a stored failure first. Otherwise it returns the stored license, or initializes
     * with no config and the branded handler, which reads the default resource.
     */
    public static synchronized License INSTANCE() throws LicenseException {
        if (EXCEPTION != null) {
            throw EXCEPTION;
        }

        if (LICENSE != null) {
            return LICENSE;
        }
        logger.info("INSTANCE(): Not initialized, initializing with defaults for tests");

        final LicenseHandler licenseHandler = BrandedHooksSingleton.INSTANCE.getLicenseHandler();
        INITIALIZE(null, null, licenseHandler);
        if (LICENSE != null) {
            return LICENSE;
        }
        throw new LicenseException("Not initialized");
    }

    private static void dumpSystemFingerprint(@CheckForNull LicenseConfig licenseConfig, @CheckForNull String nodeUuid, @NonNull LicenseHandler licenseHandler) {
        // The (String) cast selects the overload below; a bare null would be ambiguous between
        // LicenseConfig and String.
        dumpSystemFingerprint((String) null, nodeUuid, licenseHandler);
        if (licenseConfig != null && licenseConfig.getAlternateNetworkInterface() != null) {
            dumpSystemFingerprint(licenseConfig.getAlternateNetworkInterface(), nodeUuid, licenseHandler);
        }
    }

    /**
     * Logs the fingerprint read for the given interface (null means the default) as hex. Errors
     * are only logged, so the dump never replaces the original license failure.
     */
    private static void dumpSystemFingerprint(@CheckForNull String alternateNetworkInterface, @CheckForNull String nodeUuid, @NonNull LicenseHandler licenseHandler) {
        try {
            final SystemFingerprint readFingerprint = SystemFingerprinter.read(alternateNetworkInterface, nodeUuid, licenseHandler);
            logger.warn("Read fingerprint: " + (alternateNetworkInterface != null ? "alternate: " : "") + (new SystemFingerprintWriter().writeToHexString(readFingerprint)));
        } catch (Exception e) {
            logger.warn(e);
        }
    }
}
