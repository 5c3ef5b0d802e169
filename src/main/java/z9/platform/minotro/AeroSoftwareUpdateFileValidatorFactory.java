/*
 * Maps a device model to the helpers for its update files. The one listed model gets a validator
 * that accepts every file and a parser for .crc names with four numeric version parts. Every other
 * model gets null from both methods, so callers must handle a null result.
 */
package z9.platform.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.om.dev.DevMod;
import z9.platform.AlwaysValidSoftwareUpdateFileValidator;
import z9.platform.SoftwareUpdateFileValidator;
import z9.platform.SoftwareUpdateFileValidatorFactory;
import z9.platform.SoftwareUpdateFilenameParser;

@Obfuscate
public class AeroSoftwareUpdateFileValidatorFactory implements SoftwareUpdateFileValidatorFactory
{
    @Override
    @CheckForNull
    public SoftwareUpdateFileValidator createSoftwareUpdateFileValidator(@NonNull DevMod devMod, @CheckForNull String arch)
    {
        // A null devMod makes the enum switch throw NullPointerException; arch is never consulted.
        switch(devMod)
        {
            case IO_CONTROLLER_MERCURY_AERO_X1100:
                return new AlwaysValidSoftwareUpdateFileValidator(devMod);
        }
        return null;
    }

    @Override
    public SoftwareUpdateFilenameParser createSoftwareUpdateFilenameParser(DevMod devMod)
    {
        switch(devMod)
        {
            case IO_CONTROLLER_MERCURY_AERO_X1100:
                return new AeroSoftwareUpdateFilenameParser();
        }
        return null;
    }
}
