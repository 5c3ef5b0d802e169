/*
 * Accepts any software update file without inspecting it. validateFile only logs a warning naming
 * the DevMod and the file's absolute path, and throws nothing, so every call returns normally.
 */
package z9.platform;

import java.io.File;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.om.dev.DevMod;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class AlwaysValidSoftwareUpdateFileValidator implements SoftwareUpdateFileValidator {
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(AlwaysValidSoftwareUpdateFileValidator.class,
            "z9.platform", "AlwaysValidSoftwareUpdateFileValidator");

    private final DevMod devMod;


    public AlwaysValidSoftwareUpdateFileValidator(DevMod devMod) {
        this.devMod = devMod;
    }

    @Override
    public void validateFile(File f) throws Exception {
        logger.warn("assuming file is valid for DevMod " + devMod + " without checking anything: " + f.getAbsolutePath());
    }
}
