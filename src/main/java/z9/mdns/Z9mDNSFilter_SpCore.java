/*
 * Decides whether a discovered mDNS HTTP service is a device of the targeted product type by
 * checking the TXT properties of a jmDNS ServiceInfo, and offers static helpers that turn the
 * device mode and use properties into enum values. isTargetService checks the product type first,
 * then the product, then the brand, and rejects on the first mismatch. An instance's optional
 * brand and product name narrow the match; with neither set, any brand or product value passes as
 * long as the property exists. The toDevMod and toDevUse pairs read either a ServiceInfo or a
 * property map and return null on an absent or unparsable value.
 */
package z9.mdns;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Map;

import javax.jmdns.ServiceInfo;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevMod;
import z9.om.dev.DevUse;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class Z9mDNSFilter_SpCore implements MDNSFilter {
    /**
     * Used only by the static converters, to log values that do not parse.
     */
    private static final Logger logger = LogManager.getLogger(Z9mDNSFilter_SpCore.class);

    public static final String SERVICE_TYPE = "_http._tcp.local.";
    public static final String APPLICATION = "http";
    public static final String PRODUCT_TYPE_KEY = "product.type";
    public static final String PRODUCT_TYPE_VALUE = "z9.spcore";
    public static final String DEV_MOD_KEY = "spCoreDevMod";
    public static final String DEV_USE_KEY = "spCoreDevUse";
    public static final String BRAND_KEY = "build.brand";
    public static final String PRODUCT_KEY = "build.product";
    public static final String CONFIG_ID_KEY = "config.id";
    public static final String SERIAL_NUMBER_KEY = "serialNumber";

    private static final boolean SERVICE_NAME_MUST_START_WITH_PRODUCT_NAME = false;

    @CheckForNull
    private final String brand;

    @CheckForNull
    private final String productName;

    /**
     * With no brand or product name, any brand and product value is accepted, but both properties
     * must still be present.
     */
    public Z9mDNSFilter_SpCore() {
        this(null, null);
    }

    /**
     * A null or blank argument counts as unset in isTargetService.
     */
    public Z9mDNSFilter_SpCore(@CheckForNull final String brand, @CheckForNull final String productName) {
        super();

        this.brand = brand;
        this.productName = productName;
    }

    @Override
    public String getServiceType() {
        return SERVICE_TYPE;
    }

    @Override
    public String getApplication() {
        return APPLICATION;
    }

    @Override
    public boolean isTargetService(final ServiceInfo info) {
        // Any service whose product type property is not exactly this constant is rejected before
        // the brand and product checks run.
        if (!NullSafe.equals(info.getPropertyString(PRODUCT_TYPE_KEY), PRODUCT_TYPE_VALUE)) {
            return false;
        }

        // product name, if set, must match; otherwise the property must be present
        if (!NullSafe.isNullOrBlank(this.productName)) {
            if (!NullSafe.equals(info.getPropertyString(PRODUCT_KEY), this.productName)) {
                return false;
            }
        } else {
            if (info.getPropertyString(PRODUCT_KEY) == null) {
                return false;
            }
        }

        // brand, if set, must match; otherwise the property must be present
        if (!NullSafe.isNullOrBlank(this.brand)) {
            if (!NullSafe.equals(info.getPropertyString(BRAND_KEY), this.brand)) {
                return false;
            }
        } else {
            if (info.getPropertyString(BRAND_KEY) == null) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String getDescription() {
        // A null brand or product name prints as the text null through String.format.
        return String.format("[filter=%s brand=%s productName=%s]", "Z9mDNSFilter_SpCore", brand, productName);
    }

    @CheckForNull
    public static final DevMod toDevMod(@NonNull final ServiceInfo info) {
        // valueOf needs the exact, case-sensitive name of an enum constant, so a value in another
        // case falls into the catch below.
        final String devModStr = info.getPropertyString(DEV_MOD_KEY);

        if (devModStr == null) {
            return null;
        }

        // A failed parse is logged and becomes null, the same result as a missing property, so
        // callers cannot tell the two apart.
        try {
            return DevMod.valueOf(devModStr);
        } catch (Exception ignored) {
            logger.warn(ignored, ignored);
            return null;
        }
    }

    /**
     * Same conversion as the ServiceInfo overload, reading from a property map instead; the map
     * itself must not be null.
     */
    @CheckForNull
    public static final DevMod toDevMod(@NonNull final Map<String, String> properties) {
        final String devModStr = properties.get(DEV_MOD_KEY);

        if (devModStr == null) {
            return null;
        }

        try {
            return DevMod.valueOf(devModStr);
        } catch (Exception ignored) {
            logger.warn(ignored, ignored);
            return null;
        }
    }

    @CheckForNull
    public static final DevUse toDevUse(@NonNull final ServiceInfo info) {
        final String devUseStr = info.getPropertyString(Z9mDNSFilter_SpCore.DEV_USE_KEY);

        if (devUseStr == null) {
            return null;
        }

        // The current name is tried first, and the former spellings are checked only when it
        // fails. For example, IO_CONTROLLER_SLAVE yields IO_CONTROLLER_SECONDARY without logging a
        // warning.
        try {
            return DevUse.valueOf(devUseStr);
        } catch (final Exception ignored) {
            // map former value names to the current ones
            if (devUseStr.equals("IO_CONTROLLER_SLAVE")) {
                return DevUse.IO_CONTROLLER_SECONDARY;
            } else if (devUseStr.equals("IO_CONTROLLER_MASTER")) {
                return DevUse.IO_CONTROLLER_PRIMARY;
            }

            logger.warn(ignored, ignored);
            return null;
        }
    }

    /**
     * Mirrors the ServiceInfo overload, and both must keep the same mapping of former names.
     */
    @CheckForNull
    public static final DevUse toDevUse(@NonNull final Map<String, String> properties) {
        final String devUseStr = properties.get(Z9mDNSFilter_SpCore.DEV_USE_KEY);

        if (devUseStr == null) {
            return null;
        }

        try {
            return DevUse.valueOf(devUseStr);
        } catch (final Exception ignored) {
            // map former value names to the current ones
            if (devUseStr.equals("IO_CONTROLLER_SLAVE")) {
                return DevUse.IO_CONTROLLER_SECONDARY;
            } else if (devUseStr.equals("IO_CONTROLLER_MASTER")) {
                return DevUse.IO_CONTROLLER_PRIMARY;
            }

            logger.warn(ignored, ignored);
            return null;
        }
    }
}
