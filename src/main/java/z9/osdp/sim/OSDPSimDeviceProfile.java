/*
 * Describes a simulated device's hardware as a fixed set of counts and feature flags. A profile is
 * built through the nested `Builder`, picked by model name in `forName`, and turned into an OSDP
 * capabilities report by `buildCapabilitiesReport`. The report gets one element for each present
 * feature, plus check-character and communication-security elements that are added for every
 * profile. The `Builder` defaults match the default reader profile.
 */
package z9.osdp.sim;

import java.util.ArrayList;
import java.util.List;

import z9.osdp.data.reply.DeviceCapabilitiesReport;
import z9.osdp.data.reply.FunctionCode;

/**
 * Defines the device profile (capabilities) for different OSDP simulator models.
 *
 * <p>Each profile specifies what hardware features are supported:
 * <ul>
 *   <li>Number of inputs and outputs</li>
 *   <li>Credential reader presence</li>
 *   <li>LED, buzzer, display, keypad capabilities</li>
 * </ul>
 */
public class OSDPSimDeviceProfile {

    private final String name;
    private final int inputCount;
    private final int outputCount;
    private final boolean hasCredentialReader;
    private final boolean hasKeypad;
    private final boolean hasLed;
    private final boolean hasBuzzer;
    private final boolean hasDisplay;

    /**
     * Reachable only through `Builder.build`. It copies the builder's values, so later setter
     * calls on the builder do not change a profile that was already built.
     */
    private OSDPSimDeviceProfile(Builder builder) {
        this.name = builder.name;
        this.inputCount = builder.inputCount;
        this.outputCount = builder.outputCount;
        this.hasCredentialReader = builder.hasCredentialReader;
        this.hasKeypad = builder.hasKeypad;
        this.hasLed = builder.hasLed;
        this.hasBuzzer = builder.hasBuzzer;
        this.hasDisplay = builder.hasDisplay;
    }

    public String getName() {
        return name;
    }

    public int getInputCount() {
        return inputCount;
    }

    public int getOutputCount() {
        return outputCount;
    }

    public boolean hasCredentialReader() {
        return hasCredentialReader;
    }

    public boolean hasKeypad() {
        return hasKeypad;
    }

    public boolean hasLed() {
        return hasLed;
    }

    public boolean hasBuzzer() {
        return hasBuzzer;
    }

    public boolean hasDisplay() {
        return hasDisplay;
    }

    /**
     * Build the DeviceCapabilitiesReport for this device profile.
     *
     * @return capabilities report reflecting this profile
     */
    public DeviceCapabilitiesReport buildCapabilitiesReport() {
        // Elements are added in a fixed order: inputs, outputs, card format, LED, buzzer, text,
        // check character, security, readers.
        List<DeviceCapabilitiesReport.Element> elements = new ArrayList<>();

        // Contact Status Monitoring (inputs)
        if (inputCount > 0) {
            // Added only for a count above zero, so a negative count is skipped as well. The cast
            // to byte wraps large counts, for example 256 becomes 0.
            elements.add(new DeviceCapabilitiesReport.Element(
                    FunctionCode.CONTACT_STATUS_MONITORING, (byte) 1, (byte) inputCount));
        }

        // Output Control
        if (outputCount > 0) {
            // As with inputs, the count is narrowed to a byte, and a profile with no outputs sends
            // no output element.
            elements.add(new DeviceCapabilitiesReport.Element(
                    FunctionCode.OUTPUT_CONTROL, (byte) 4, (byte) outputCount));
        }

        // Card Data Format (only if reader present)
        if (hasCredentialReader) {
            // Present only with a credential reader, together with the readers element added near
            // the end.
            elements.add(new DeviceCapabilitiesReport.Element(
                    FunctionCode.CARD_DATA_FORMAT, (byte) 1, (byte) 0));
        }

        // Reader LED Control
        if (hasLed) {
            elements.add(new DeviceCapabilitiesReport.Element(
                    FunctionCode.READER_LED_CONTROL, (byte) 1, (byte) 1));
        }

        // Buzzer
        if (hasBuzzer) {
            elements.add(new DeviceCapabilitiesReport.Element(
                    FunctionCode.READER_AUDIBLE_OUTPUT, (byte) 2, (byte) 1));
        }

        // Text Output (display)
        if (hasDisplay) {
            elements.add(new DeviceCapabilitiesReport.Element(
                    FunctionCode.READER_TEXT_OUTPUT, (byte) 1, (byte) 1));
        }

        // Check Character Support
        elements.add(new DeviceCapabilitiesReport.Element(
                FunctionCode.CHECK_CHARACTER_SUPPORT, (byte) 1, (byte) 0));

        // Communication Security
        elements.add(new DeviceCapabilitiesReport.Element(
                FunctionCode.COMMUNICATION_SECURITY, (byte) 1, (byte) 1));

        // Readers count (only if credential reader)
        if (hasCredentialReader) {
            // The check-character and communication-security elements just above have no
            // condition, so even a profile with no features reports two elements.
            elements.add(new DeviceCapabilitiesReport.Element(
                    FunctionCode.READERS, (byte) 1, (byte) 1));
        }

        // Sizes follow from the flags. The default reader gives 8 elements (no inputs), the
        // AHEB0808 gives 4, the PDQ hub gives 6 and the OSM-1000 gives 9.
        return new DeviceCapabilitiesReport(elements.toArray(new DeviceCapabilitiesReport.Element[0]));
    }

    // ===== Factory Methods for Predefined Profiles =====

    /**
     * Default profile: Full-featured card reader.
     */
    public static OSDPSimDeviceProfile defaultReader() {
        // Repeats the `Builder` defaults explicitly, so the profile stays the same if those
        // defaults change.
        return new Builder("OSDP Reader")
                .inputCount(0)
                .outputCount(2)
                .hasCredentialReader(true)
                .hasKeypad(true)
                .hasLed(true)
                .hasBuzzer(true)
                .hasDisplay(true)
                .build();
    }

    /**
     * IO Controller: ZK AHEB0808 - 8 inputs, 8 outputs, no reader.
     */
    public static OSDPSimDeviceProfile aheb0808() {
        // With no reader, the report leaves out both the card format and the readers elements.
        return new Builder("ZK AHEB0808")
                .inputCount(8)
                .outputCount(8)
                .hasCredentialReader(false)
                .hasKeypad(false)
                .hasLed(false)
                .hasBuzzer(false)
                .hasDisplay(false)
                .build();
    }

    /**
     * IO Controller: Cypress OSM-1000 - 2 inputs, 1 output, reader, keypad, LED, buzzer, display.
     */
    public static OSDPSimDeviceProfile osm1000() {
        return new Builder("Cypress OSM-1000")
                .inputCount(2)
                .outputCount(1)
                .hasCredentialReader(true)
                .hasKeypad(true)
                .hasLed(true)
                .hasBuzzer(true)
                .hasDisplay(true)
                .build();
    }

    /**
     * IO Controller: PDQ OSDP Hub - 2 inputs, 1 output, reader, keypad, no LED/buzzer/display.
     */
    public static OSDPSimDeviceProfile pdqOsdpHub() {
        // Keeps the keypad flag but clears LED, buzzer and display, so only those three report
        // elements differ from the OSM-1000.
        return new Builder("PDQ OSDP Hub")
                .inputCount(2)
                .outputCount(1)
                .hasCredentialReader(true)
                .hasKeypad(true)
                .hasLed(false)
                .hasBuzzer(false)
                .hasDisplay(false)
                .build();
    }

    /**
     * Get profile by model name (case-sensitive).
     *
     * @param modelName the device model name
     * @return matching profile, or defaultReader() if not recognized
     */
    public static OSDPSimDeviceProfile forName(String modelName) {
        // The simulator's `main` passes null when no `--devMod` option is given, which lands here.
        if (modelName == null) {
            return defaultReader();
        }
        // A String switch matches exactly, so a name in another letter case or an unknown name
        // falls back to the default reader without any error.
        switch (modelName) {
            case "IO_CONTROLLER_ZK_AHEB0808":
                return aheb0808();
            case "IO_CONTROLLER_CYPRESS_OSM_1000":
                return osm1000();
            case "IO_CONTROLLER_PDQ_OSDP_HUB":
                return pdqOsdpHub();
            default:
                return defaultReader();
        }
    }

    /**
     * Builder for OSDPSimDeviceProfile.
     */
    public static class Builder {
        private final String name;
        private int inputCount = 0;
        /**
         * These defaults (no inputs, two outputs, every feature on) are the same as
         * `defaultReader`.
         */
        private int outputCount = 2;
        private boolean hasCredentialReader = true;
        private boolean hasKeypad = true;
        private boolean hasLed = true;
        private boolean hasBuzzer = true;
        private boolean hasDisplay = true;

        /**
         * The name is stored without a check; `getName` returns it for the startup log.
         */
        public Builder(String name) {
            this.name = name;
        }

        /**
         * No range check is made. Values outside 1 to 255 are either left out of the report or
         * wrapped when cast to byte.
         */
        public Builder inputCount(int count) {
            this.inputCount = count;
            return this;
        }

        public Builder outputCount(int count) {
            this.outputCount = count;
            return this;
        }

        public Builder hasCredentialReader(boolean has) {
            this.hasCredentialReader = has;
            return this;
        }

        public Builder hasKeypad(boolean has) {
            this.hasKeypad = has;
            return this;
        }

        public Builder hasLed(boolean has) {
            this.hasLed = has;
            return this;
        }

        public Builder hasBuzzer(boolean has) {
            this.hasBuzzer = has;
            return this;
        }

        public Builder hasDisplay(boolean has) {
            this.hasDisplay = has;
            return this;
        }

        /**
         * Each call makes a new profile from the builder's current values, so one builder can
         * produce several profiles.
         */
        public OSDPSimDeviceProfile build() {
            return new OSDPSimDeviceProfile(this);
        }
    }
}
