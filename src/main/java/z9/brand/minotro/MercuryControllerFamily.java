/*
 * Maps a Mercury I/O controller DevMod to its family by the EP, LP or MP in the model. Each family
 * covers the same four model numbers, and any other DevMod maps to null.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.om.dev.DevMod;

@Obfuscate
enum MercuryControllerFamily {
    EP,
    LP,
    MP;

    /**
     * @param devMod any type
     * @return the corresponding {@link z9.brand.minotro.MercuryControllerFamily MercuryControllerFamily}, or null if no such corresponding family
     */
    @CheckForNull
    public static MercuryControllerFamily forDevMod(@NonNull final DevMod devMod) {
        // For example, IO_CONTROLLER_MERCURY_LP2500 returns LP. Any DevMod outside the twelve
        // Mercury cases falls to the default and returns null, so callers must handle null.
        switch (devMod) {
            case IO_CONTROLLER_MERCURY_EP1501:
            case IO_CONTROLLER_MERCURY_EP1502:
            case IO_CONTROLLER_MERCURY_EP2500:
            case IO_CONTROLLER_MERCURY_EP4502:
                return MercuryControllerFamily.EP;
            case IO_CONTROLLER_MERCURY_LP1501:
            case IO_CONTROLLER_MERCURY_LP1502:
            case IO_CONTROLLER_MERCURY_LP2500:
            case IO_CONTROLLER_MERCURY_LP4502:
                return MercuryControllerFamily.LP;
            case IO_CONTROLLER_MERCURY_MP1501:
            case IO_CONTROLLER_MERCURY_MP1502:
            case IO_CONTROLLER_MERCURY_MP2500:
            case IO_CONTROLLER_MERCURY_MP4502:
                return MercuryControllerFamily.MP;
            default:
                return null;
        }
    }
}
