/*
 * Converts java.sql.Time to and from its text form for XML.
 */
package z9.xml;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.sql.Time;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class TimeAdapter extends XmlAdapter<String, Time> {
    @Override
    public Time unmarshal(String val) throws Exception {
        // Null, empty or whitespace-only input yields null instead of a parse error.
        if (NullSafe.isNullOrBlank(val)) {
            return null;
        }

        // Expects hh:mm:ss, so "08:30:00" parses; other text makes valueOf throw
        // IllegalArgumentException.
        return Time.valueOf(val);
    }

    @Override
    public String marshal(Time val) throws Exception {
        if (val == null) {
            return null;
        }

        // Writes hh:mm:ss, which unmarshal reads back.
        return val.toString();
    }
}
