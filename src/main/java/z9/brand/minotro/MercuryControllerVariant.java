/*
 * Maps a Mercury I/O controller DevMod to its model number, whatever its family. Used with
 * MercuryControllerFamily, the two lookups split each of the twelve Mercury models into a family
 * and a number.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.om.dev.DevMod;

@Obfuscate
enum MercuryControllerVariant {
    /**
     * The leading underscore is needed because a Java identifier cannot start with a digit.
     */
    _1501,
    _1502,
    _2500,
    _4502;

    /**
     * @param devMod any type
     * @return the corresponding {@link z9.brand.minotro.MercuryControllerVariant MercuryControllerVariant}, or null if no such corresponding variant
     */
    @CheckForNull
    public static MercuryControllerVariant forDevMod(@NonNull final DevMod devMod) {
        // For example, both IO_CONTROLLER_MERCURY_EP4502 and IO_CONTROLLER_MERCURY_MP4502 return
        // _4502. Any DevMod that is not a Mercury model returns null.
        switch (devMod) {
            case IO_CONTROLLER_MERCURY_EP1501:
            case IO_CONTROLLER_MERCURY_LP1501:
            case IO_CONTROLLER_MERCURY_MP1501:
                return MercuryControllerVariant._1501;

            case IO_CONTROLLER_MERCURY_EP1502:
            case IO_CONTROLLER_MERCURY_LP1502:
            case IO_CONTROLLER_MERCURY_MP1502:
                return MercuryControllerVariant._1502;

            case IO_CONTROLLER_MERCURY_EP2500:
            case IO_CONTROLLER_MERCURY_LP2500:
            case IO_CONTROLLER_MERCURY_MP2500:
                return MercuryControllerVariant._2500;

            case IO_CONTROLLER_MERCURY_EP4502:
            case IO_CONTROLLER_MERCURY_LP4502:
            case IO_CONTROLLER_MERCURY_MP4502:
                return MercuryControllerVariant._4502;

            default:
                return null;
        }
    }
}
