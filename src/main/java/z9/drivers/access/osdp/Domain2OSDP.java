package z9.drivers.access.osdp;

import z9.om.dev.CredReaderLedColor;
import z9.osdp.data.command.LedColor;

/**
 * Converts z9 domain enums into their OSDP wire-level equivalents.
 *
 * <p>Every method is <code>null</code>-safe (returns <code>null</code> when the
 * input is <code>null</code>).
 */
public final class Domain2OSDP {

    private Domain2OSDP() {}

    /**
     * Maps z9 domain LED color to OSDP wire {@link LedColor}. {@code OFF} maps to
     * {@link LedColor#BLACK}; unmapped values yield <code>null</code>.
     */
    public static LedColor toLedColor(CredReaderLedColor src) {
        // A null input gives null rather than an exception, as the class contract says.
        if (src == null)
            return null;
        switch (src) {
        case OFF:
            // OSDP has no OFF value, so the domain OFF is sent as BLACK, meaning an unlit LED.
            return LedColor.BLACK;
        case RED:
            return LedColor.RED;
        case GREEN:
            return LedColor.GREEN;
        case AMBER:
            return LedColor.AMBER;
        case BLUE:
            return LedColor.BLUE;
        case MAGENTA:
            return LedColor.MAGENTA;
        case CYAN:
            return LedColor.CYAN;
        case WHITE:
            return LedColor.WHITE;
        default:
            // Any CredReaderLedColor constant not listed above, including ones added later, maps
            // to null, so callers must handle null even for non-null input.
            return null;
        }
    }

}
