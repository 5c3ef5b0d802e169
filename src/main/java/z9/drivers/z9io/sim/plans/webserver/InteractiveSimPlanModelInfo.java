/*
 * Derives the simulator's device limits from a ModelInfo. The constructors chain: the no-argument
 * one reads a system property, the String one parses a DevMod name, the DevMod one looks up its
 * ModelInfo, and the last takes the per-model counts. A count the ModelInfo leaves null falls back
 * to its DEFAULT_ value. getDefaultDevMod accepts Z9IO models as given, maps known SP-Core models
 * to Z9IO onboard models, and otherwise falls back to DEFAULT_DEFAULT_DEV_MOD.
 */
package z9.drivers.z9io.sim.plans.webserver;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.drivers.spcore.SpCoreDriverHelper;
import z9.drivers.z9io.ModelInfo;
import z9.drivers.z9io.Z9IODriver;
import z9.om.dev.DevMod;

public class InteractiveSimPlanModelInfo {
    private static final Logger logger = LogManager.getLogger(InteractiveSimPlanModelInfo.class);

    public final ModelInfo z9ioModelInfo;

    // model information
    static final int DEFAULT_MAX_ANALOG_INS = 6;
    /**
     * Fallback counts used only when the matching ModelInfo count is null.
     */
    static final int DEFAULT_MAX_DIGITAL_INS = 4;
    static final int DEFAULT_MAX_DIGITAL_OUTS = 8;
    static final int DEFAULT_MAX_CRED_READERS = 1;

    /**
     * The effective limits. MAX_CRED_READERS is taken from maxData01s.
     */
    public final int MAX_ANALOG_INS;
    public final int MAX_DIGITAL_INS;
    public final int MAX_DIGITAL_OUTS;
    public final int MAX_CRED_READERS;

    final static DevMod DEFAULT_DEFAULT_DEV_MOD = DevMod.IO_CONTROLLER_Z9_MDI_DDC2_ONBOARD;

    /**
     * DevMod.valueOf throws IllegalArgumentException for a name that is not a constant, before any
     * fallback applies. Only real constants reach the checks below. For example,
     * IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR maps to IO_CONTROLLER_Z9_ZK_C5_ONBOARD.
     */
    static DevMod getDefaultDevMod() {
        String devModStr = System.getProperty(
                "InteractiveSimPlanModel.z9ioModelInfo",
                DEFAULT_DEFAULT_DEV_MOD + ""
        );
        DevMod devMod = DevMod.valueOf(devModStr);
        if (Z9IODriver.isZ9IODevMod(devMod)) {
            return devMod;
        }
        // SP-Core models are only traced here and then fall through to the switch, which maps
        // them.
        if (SpCoreDriverHelper.isSpCoreDevMod(devMod)) {
            if (logger.isTraceEnabled())
                logger.trace("InteractiveSimPlanModel.z9ioModelInfo: DevMod." + devMod +
                        " is an SP-Core model, will convert to Z9IO model.");
        } else {
            // A model that is neither Z9IO nor SP-Core is replaced by the default.
            logger.warn("Invalid InteractiveSimPlanModel.z9ioModelInfo: " + devMod +
                    " using default: " + DEFAULT_DEFAULT_DEV_MOD);
            return DEFAULT_DEFAULT_DEV_MOD;
        }
        switch (devMod) {
            case IO_CONTROLLER_Z9_SPCORE:
                return DevMod.IO_CONTROLLER_Z9_CUSTOM;
            case IO_CONTROLLER_Z9_SPCORE_MDI_DDC2:
                return DevMod.IO_CONTROLLER_Z9_MDI_DDC2_ONBOARD;
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR:
            case IO_CONTROLLER_Z9_SPCORE_ZK_C5:
                return DevMod.IO_CONTROLLER_Z9_ZK_C5_ONBOARD;
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR:
            case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR:
                return DevMod.IO_CONTROLLER_Z9_ZK_INBIO_ONBOARD;
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC2:
                return DevMod.IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC2;
            case IO_CONTROLLER_Z9_SPCORE_APOLLO_IC4:
                return DevMod.IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC4;
            // An SP-Core model with no mapping also gets the default.
            default:
                logger.warn("Invalid InteractiveSimPlanModel.z9ioModelInfo: " + devMod +
                        " using default: " + DEFAULT_DEFAULT_DEV_MOD);
                return DEFAULT_DEFAULT_DEV_MOD;
        }
    }

    public InteractiveSimPlanModelInfo() {
        this(getDefaultDevMod());
    }

    /**
     * Throws IllegalArgumentException if the string is not a DevMod constant name.
     */
    public InteractiveSimPlanModelInfo(
            @NonNull final String devModStr
    ) {
        this(DevMod.valueOf(devModStr));
        if (logger.isDebugEnabled()) {
            logger.debug("initialized from devModStr: " + devModStr);
        }
    }

    public InteractiveSimPlanModelInfo(
            @NonNull final DevMod devMod
    ) {
        this(ModelInfo.forDevMod(devMod));
        if (logger.isDebugEnabled()) {
            logger.debug("initialized from DevMod: " + devMod);
        }
    }

    /**
     * Each limit is the ModelInfo count when present. For example, if maxDigitalOuts is null and
     * the rest are set, only MAX_DIGITAL_OUTS takes its default of 8.
     */
    public InteractiveSimPlanModelInfo(
            @NonNull final ModelInfo z9ioModelInfo
    ) {
        if (logger.isDebugEnabled()) {
            logger.debug("initializing from ModelInfo: name=" + z9ioModelInfo.name +
                    " modelNumber=" +
                    z9ioModelInfo.modelNumber);
        }

        this.z9ioModelInfo = z9ioModelInfo;

        MAX_ANALOG_INS = this.z9ioModelInfo.maxAnalogIns != null
                ? this.z9ioModelInfo.maxAnalogIns
                : DEFAULT_MAX_ANALOG_INS;
        MAX_DIGITAL_INS = this.z9ioModelInfo.maxDigitalIns != null
                ? this.z9ioModelInfo.maxDigitalIns
                : DEFAULT_MAX_DIGITAL_INS;
        MAX_DIGITAL_OUTS = this.z9ioModelInfo.maxDigitalOuts != null
                ? this.z9ioModelInfo.maxDigitalOuts
                : DEFAULT_MAX_DIGITAL_OUTS;
        MAX_CRED_READERS = this.z9ioModelInfo.maxData01s != null
                ? this.z9ioModelInfo.maxData01s
                : DEFAULT_MAX_CRED_READERS;
        if (logger.isDebugEnabled()) {
            logger.debug(
                    "MAX_ANALOG_INS=" + MAX_ANALOG_INS + " MAX_DIGITAL_INS=" + MAX_DIGITAL_INS +
                            " MAX_DIGITAL_OUTS=" + MAX_DIGITAL_OUTS +
                            " MAX_CRED_READERS=" + MAX_CRED_READERS);
        }
    }
}
