/*
 * Maps a device model to the helpers for its firmware files: a file validator, a parser that pulls
 * the version out of a filename, and, for some models, an upgrade path validator. The twelve
 * models in the first group get an accept-everything validator, the .crc filename parser and the
 * version-pair path check. The eleven models in the second group get the same validator type and
 * the .aax parser but no path check. Models outside both groups get null from all three methods.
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
import z9.platform.SoftwareUpdateUpgradePathValidator;

@Obfuscate
public class MercurySoftwareUpdateFileValidatorFactory implements SoftwareUpdateFileValidatorFactory
{
    @Override
    @CheckForNull
    public SoftwareUpdateFileValidator createSoftwareUpdateFileValidator(@NonNull DevMod devMod, @CheckForNull String arch)
    {
        // A null devMod makes the enum switch throw NullPointerException; arch plays no part in
        // the choice.
        switch(devMod)
        {
            case IO_CONTROLLER_MERCURY_EP1501:
            case IO_CONTROLLER_MERCURY_EP1502:
            case IO_CONTROLLER_MERCURY_EP2500:
            case IO_CONTROLLER_MERCURY_EP4502:
            case IO_CONTROLLER_MERCURY_LP1501:
            case IO_CONTROLLER_MERCURY_LP1502:
            case IO_CONTROLLER_MERCURY_LP2500:
            case IO_CONTROLLER_MERCURY_LP4502:
            case IO_CONTROLLER_MERCURY_MP1501:
            case IO_CONTROLLER_MERCURY_MP1502:
            case IO_CONTROLLER_MERCURY_MP2500:
            case IO_CONTROLLER_MERCURY_MP4502:
                // Both groups build the same validator type, so file validity does not depend on
                // which group matched. Each instance is given the model it was made for.
                return new AlwaysValidSoftwareUpdateFileValidator(devMod);
            case IO_CONTROLLER_MERCURY_MR50:
            case IO_CONTROLLER_MERCURY_MR52:
            case IO_CONTROLLER_MERCURY_MR16IN:
            case IO_CONTROLLER_MERCURY_MR16OUT:
            case IO_CONTROLLER_MERCURY_MR51E:
            case IO_CONTROLLER_MERCURY_MR62E:
            case IO_CONTROLLER_MERCURY_MR50_S4:
            case IO_CONTROLLER_MERCURY_MR52_S4:
            case IO_CONTROLLER_MERCURY_MR54_S4:
            case IO_CONTROLLER_MERCURY_MR16IN_S4:
            case IO_CONTROLLER_MERCURY_MR16OUT_S4:
                return new AlwaysValidSoftwareUpdateFileValidator(devMod);
        }
        // Reached by any model not listed in either group.
        return null;
    }

    @Override
    public SoftwareUpdateFilenameParser createSoftwareUpdateFilenameParser(DevMod devMod)
    {
        switch(devMod)
        {
            case IO_CONTROLLER_MERCURY_EP1501:
            case IO_CONTROLLER_MERCURY_EP1502:
            case IO_CONTROLLER_MERCURY_EP2500:
            case IO_CONTROLLER_MERCURY_EP4502:
            case IO_CONTROLLER_MERCURY_LP1501:
            case IO_CONTROLLER_MERCURY_LP1502:
            case IO_CONTROLLER_MERCURY_LP2500:
            case IO_CONTROLLER_MERCURY_LP4502:
            case IO_CONTROLLER_MERCURY_MP1501:
            case IO_CONTROLLER_MERCURY_MP1502:
            case IO_CONTROLLER_MERCURY_MP2500:
            case IO_CONTROLLER_MERCURY_MP4502:
                // Panel models read .crc names holding three or four version numbers, with an
                // optional Encrypted_ prefix.
                return new MercurySoftwareUpdateFilenameParser();
            case IO_CONTROLLER_MERCURY_MR50:
            case IO_CONTROLLER_MERCURY_MR52:
            case IO_CONTROLLER_MERCURY_MR16IN:
            case IO_CONTROLLER_MERCURY_MR16OUT:
            case IO_CONTROLLER_MERCURY_MR51E:
            case IO_CONTROLLER_MERCURY_MR62E:
            case IO_CONTROLLER_MERCURY_MR50_S4:
            case IO_CONTROLLER_MERCURY_MR52_S4:
            case IO_CONTROLLER_MERCURY_MR54_S4:
            case IO_CONTROLLER_MERCURY_MR16IN_S4:
            case IO_CONTROLLER_MERCURY_MR16OUT_S4:
                // Module models read .aax names holding exactly three version numbers.
                return new MercurySioSoftwareUpdateFilenameParser();
        }
        // Unlisted models get null here as in the other two methods.
        return null;
    }

    /**
     * @return an upgrade path validator for the Mercury panel firmware family, or null for
     *         any other device model.
     */
    @Override
    @CheckForNull
    public SoftwareUpdateUpgradePathValidator createSoftwareUpdateUpgradePathValidator(@NonNull DevMod devMod)
    {
        // Only the first group has a path check; module models fall through to the null below.
        switch(devMod)
        {
            case IO_CONTROLLER_MERCURY_EP1501:
            case IO_CONTROLLER_MERCURY_EP1502:
            case IO_CONTROLLER_MERCURY_EP2500:
            case IO_CONTROLLER_MERCURY_EP4502:
            case IO_CONTROLLER_MERCURY_LP1501:
            case IO_CONTROLLER_MERCURY_LP1502:
            case IO_CONTROLLER_MERCURY_LP2500:
            case IO_CONTROLLER_MERCURY_LP4502:
            case IO_CONTROLLER_MERCURY_MP1501:
            case IO_CONTROLLER_MERCURY_MP1502:
            case IO_CONTROLLER_MERCURY_MP2500:
            case IO_CONTROLLER_MERCURY_MP4502:
                // A new instance is made on every call; the validator's fields are all static
                // constants, so instances are interchangeable.
                return new MercuryFirmwareUpgradePathValidator();
        }
        return null;
    }
}
