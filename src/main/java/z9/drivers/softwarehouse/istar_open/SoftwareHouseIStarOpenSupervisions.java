/*
 * Supplies the built-in supervision choices for the iStar Open platform as static factory methods,
 * each building a BuiltInSupervision from that platform, a localized label, a key string and two
 * integer codes. The label is looked up through Messages with the key string prefixed by
 * "Supervision.", so each key and its message entry must stay in step. Entries whose names end in
 * DUAL_NONC or DOUBLE_NC pass null as the second code; the rest pass two consecutive integers.
 */
package z9.drivers.softwarehouse.istar_open;

import z9.obfuscation.Obfuscate;
import z9.om.dev.BuiltInSupervision;
import z9.om.dev.DevPlatform;
import z9.presentation.Messages;

/**
 * BuiltInSupervisions supported on the iStar Open panels
 */
@Obfuscate
public final class SoftwareHouseIStarOpenSupervisions {

    /**
     * Each call constructs a new instance and repeats the label lookup, so results of two calls
     * are never the same object.
     */
    public static final BuiltInSupervision RESISTOR_1K_DUAL_NONC() {
        return new BuiltInSupervision(DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, Messages.getString(
                "Supervision.SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_1K_DUAL_NONC" ),
                "SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_1K_DUAL_NONC", 1, null);
    }

    /**
     * The second code is the first plus one, the pattern kept by every entry that has a second
     * code.
     */
    public static final BuiltInSupervision RESISTOR_1K_SINGLE() {
        return new BuiltInSupervision(DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, Messages.getString(
                "Supervision.SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_1K_SINGLE" ),
                "SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_1K_SINGLE", 2, 3);
    }

    /**
     * As with the 1K dual entry, the second code is null.
     */
    public static final BuiltInSupervision RESISTOR_5K_DUAL_NONC() {
        return new BuiltInSupervision(DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, Messages.getString(
                "Supervision.SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_5K_DUAL_NONC" ),
                "SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_5K_DUAL_NONC", 4, null);
    }

    /**
     * Codes 5 and 6 follow the 4 used by the 5K dual entry.
     */
    public static final BuiltInSupervision RESISTOR_5K_SINGLE() {
        return new BuiltInSupervision(DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, Messages.getString(
                "Supervision.SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_5K_SINGLE" ),
                "SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_5K_SINGLE", 5, 6);
    }

    public static final BuiltInSupervision RESISTOR_10K_DUAL_NONC() {
        return new BuiltInSupervision(DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, Messages.getString(
                "Supervision.SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_10K_DUAL_NONC" ),
                "SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_10K_DUAL_NONC", 7, null);
    }

    public static final BuiltInSupervision RESISTOR_10K_SINGLE() {
        return new BuiltInSupervision(DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, Messages.getString(
                "Supervision.SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_10K_SINGLE" ),
                "SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_10K_SINGLE", 8, 9);
    }

    /**
     * Named DOUBLE_NC yet, unlike the other DOUBLE entries, it passes null as its second code, as
     * the DUAL_NONC entries do.
     */
    public static final BuiltInSupervision RESISTOR_1K2K_DOUBLE_NC() {
        return new BuiltInSupervision(DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, Messages.getString(
                "Supervision.SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_1K2K_DOUBLE_NC" ),
                "SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_1K2K_DOUBLE_NC", 12, null);
    }

    /**
     * Codes 13 and 14 follow directly after the 12 used by the 1K2K entry.
     */
    public static final BuiltInSupervision RESISTOR_68K18K_DOUBLE() {
        return new BuiltInSupervision(DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, Messages.getString(
                "Supervision.SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_68K18K_DOUBLE" ),
                "SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_68K18K_DOUBLE", 13, 14);
    }

    public static final BuiltInSupervision RESISTOR_200_10K_DOUBLE() {
        return new BuiltInSupervision(DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, Messages.getString(
                "Supervision.SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_200_10K_DOUBLE" ),
                "SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_200_10K_DOUBLE", 15, 16);
    }

    public static final BuiltInSupervision RESISTOR_1K_DOUBLE() {
        return new BuiltInSupervision(DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, Messages.getString(
                "Supervision.SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_1K_DOUBLE" ),
                "SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_1K_DOUBLE", 17, 18);
    }

    public static final BuiltInSupervision RESISTOR_10K_DOUBLE() {
        return new BuiltInSupervision(DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, Messages.getString(
                "Supervision.SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_10K_DOUBLE" ),
                "SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_10K_DOUBLE", 19, 20);
    }

    public static final BuiltInSupervision RESISTOR_5K_DOUBLE() {
        return new BuiltInSupervision(DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, Messages.getString(
                "Supervision.SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_5K_DOUBLE" ),
                "SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_5K_DOUBLE", 21, 22);
    }

    /**
     * Its first code, 23, is the largest passed by any factory here, and like the other DUAL_NONC
     * entries it has no second code.
     */
    public static final BuiltInSupervision RESISTOR_CALIBRATABLE_DUAL_NONC() {
        return new BuiltInSupervision(DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN, Messages.getString(
                "Supervision.SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_CALIBRATABLE_DUAL_NONC" ),
                "SOFTWARE_HOUSE_ISTAR_OPEN_RESISTOR_CALIBRATABLE_DUAL_NONC", 23, null);
    }

}
