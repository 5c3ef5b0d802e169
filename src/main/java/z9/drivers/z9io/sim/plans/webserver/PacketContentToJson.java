/*
 * Converts each protocol content type shown here into a JSONObject, one overload per type.
 * Unsigned byte, short and int fields are widened with the Bytes helpers, so the JSON shows
 * non-negative numbers. Fields put without conversion keep their Java value. Display bytes are
 * decoded as UTF-8 text.
 */
package z9.drivers.z9io.sim.plans.webserver;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import z9.drivers.z9io.io.protocol.in.AnalogRead;
import z9.drivers.z9io.io.protocol.in.DigitalRead;
import z9.drivers.z9io.io.protocol.out.AnalogInConfig;
import z9.drivers.z9io.io.protocol.out.Config;
import z9.drivers.z9io.io.protocol.out.DigitalInConfig;
import z9.drivers.z9io.io.protocol.out.DigitalWrite;
import z9.drivers.z9io.io.protocol.out.DisplayWrite;
import z9.obfuscation.Obfuscate;
import z9.util.Bytes;

@Obfuscate
public final class PacketContentToJson {
    /**
     * Not instantiable; all members are static.
     */
    private PacketContentToJson() {
    }

    /**
     * Byte fields become 0 to 255, and enableAnalogIn becomes 0 to 65535. enableDigitalIn and
     * enableDigitalOut are widened to long, so a mask with every bit set appears as 4294967295
     * rather than -1.
     */
    public static JSONObject toJSONObject(@NonNull final Config value) throws JSONException {
        final JSONObject result = new JSONObject();

        result.put("enableSystemLED", Bytes.unsignedByteToInt(value.enableSystemLED));
        result.put("enableDigitalIn", Bytes.unsignedIntToLong(value.enableDigitalIn));
        result.put("enableDigitalOut", Bytes.unsignedIntToLong(value.enableDigitalOut));
        result.put("enableAnalogIn", Bytes.unsignedShortToInt(value.enableAnalogIn));
        result.put("enableData01", Bytes.unsignedByteToInt(value.enableData01));
        result.put("enableRfid", Bytes.unsignedByteToInt(value.enableRfid));
        result.put("enableLCD", Bytes.unsignedByteToInt(value.enableLCD));
        result.put("enableDallasTemperature", Bytes.unsignedByteToInt(value.enableDallasTemperature));
        result.put("enableSHTXTemperature", Bytes.unsignedByteToInt(value.enableSHTXTemperature));
        result.put("enableKeypad", Bytes.unsignedByteToInt(value.enableKeypad));

        return result;
    }

    /**
     * Thresholds, debounce and the built-in numbers are unsigned shorts, so (short) 0xFFFF appears
     * as 65535.
     */
    public static JSONObject toJSONObject(@NonNull final AnalogInConfig value) throws JSONException {
        final JSONObject result = new JSONObject();

        result.put("inputIndex", Bytes.unsignedByteToInt(value.inputIndex));
        result.put("enabled", value.enabled);
        result.put("invert", value.invert);
        result.put("reportAllData", value.reportAllData);
        result.put("debounce", Bytes.unsignedShortToInt(value.debounce));
        result.put("loStart", Bytes.unsignedShortToInt(value.loStart));
        result.put("loStop", Bytes.unsignedShortToInt(value.loStop));
        result.put("hiStart", Bytes.unsignedShortToInt(value.hiStart));
        result.put("hiStop", Bytes.unsignedShortToInt(value.hiStop));
        result.put("builtInNum", Bytes.unsignedShortToInt(value.builtInNum));
        result.put("builtInInvertedNum", Bytes.unsignedShortToInt(value.builtInInvertedNum));

        return result;
    }

    public static JSONObject toJSONObject(@NonNull final DigitalInConfig value) throws JSONException {
        final JSONObject result = new JSONObject();

        result.put("inputIndex", Bytes.unsignedByteToInt(value.inputIndex));
        result.put("enabled", value.enabled);
        result.put("invert", value.invert);
        result.put("reportAllData", value.reportAllData);
        result.put("debounce", Bytes.unsignedShortToInt(value.debounce));

        return result;
    }

    /**
     * duration is put without unsigned conversion, unlike the index and value.
     */
    public static JSONObject toJSONObject(@NonNull final DigitalWrite value) throws JSONException {
        final JSONObject result = new JSONObject();

        result.put("outputIndex", Bytes.unsignedByteToInt(value.outputIndex));
        result.put("value", Bytes.unsignedByteToInt(value.value));
        result.put("duration", value.duration);

        return result;
    }

    /**
     * Only the first numBytes bytes are decoded, and a count past the array end throws
     * IndexOutOfBoundsException. Malformed UTF-8 sequences become replacement characters. Every
     * Java platform supports UTF-8, so the wrapped exception does not occur there.
     */
    public static JSONObject toJSONObject(@NonNull final DisplayWrite value) throws JSONException {
        final JSONObject result = new JSONObject();

        result.put("portIndex", Bytes.unsignedByteToInt(value.portIndex));
        try {
            result.put("bytesAsString", new String(value.bytes, 0, value.numBytes, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        return result;
    }

    /**
     * value is an unsigned short, so 0 to 65535, and active is widened to 0 to 255.
     */
    public static JSONObject toJSONObject(@NonNull final AnalogRead value) throws JSONException {
        final JSONObject result = new JSONObject();

        result.put("inputIndex", Bytes.unsignedByteToInt(value.inputIndex));
        result.put("value", Bytes.unsignedShortToInt(value.value));
        result.put("active", Bytes.unsignedByteToInt(value.active));

        return result;
    }

    /**
     * Unlike AnalogRead, value and active are put without conversion.
     */
    public static JSONObject toJSONObject(@NonNull final DigitalRead value) throws JSONException {
        final JSONObject result = new JSONObject();

        result.put("inputIndex", Bytes.unsignedByteToInt(value.inputIndex));
        result.put("value", value.value);
        result.put("active", value.active);

        return result;
    }
}
