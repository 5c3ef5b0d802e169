/*
 * Contract for brand-specific node registration: initialize with a license configuration, offline
 * preregistration of a node that returns a string, and registration with an optional ltx file.
 */
package z9.brand;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;

import z9.config.LicenseConfig;
import z9.obfuscation.Obfuscate;
import z9.om.NodeRegistration;

@Obfuscate
public interface BrandedNodeRegistrationHandler {
	void initialize(@NonNull LicenseConfig licenseConfig);
	String offlinePreregister(@NonNull NodeRegistration nodeRegistration) throws Exception;
	void register(@NonNull NodeRegistration nodeRegistration, @CheckForNull File ltxFile) throws Exception;
}
