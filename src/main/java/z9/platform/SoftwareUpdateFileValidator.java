package z9.platform;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;

import z9.obfuscation.Obfuscate;

/**
 * Listener for validating a software update file. Created by a {@link SoftwareUpdateFileValidatorFactory}.
 */
@Obfuscate
public interface SoftwareUpdateFileValidator {
	/**
	 * Signals an invalid file by throwing; a normal return means the file is accepted.
	 */
	public void validateFile(@NonNull File file) throws Exception;
}
