package z9.xml;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.sql.Date;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.NullSafe;

/**
 * XML adapter to map a {@link java.sql.Date} to a {@link String} and vice
 * versa
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class DateAdapter extends XmlAdapter<String, Date> {

	/**
	 * Create a string representation of given date
	 * 
	 * @param val date to process
	 * @return string representation of given date or null
	 */
	@Override
	public String marshal(Date val) throws Exception {
		// A null date produces no value.
		if (val == null) {
			return null;
		}
		// java.sql.Date.toString yields yyyy-mm-dd, e.g. "2024-03-05", the form unmarshal accepts.
		return val.toString();
	}

	/**
	 * Create a date from given string in the format yyyy-mm-dd
	 * 
	 * @param val string to process
	 * @return date or null if value is null, empty or blank
	 */
	@Override
	public Date unmarshal(final String val) throws Exception {
		// Blank input means no date, not a parse error.
		if (NullSafe.isNullOrBlank(val)) {
			return null;
		}

		// Anything other than yyyy-[m]m-[d]d throws IllegalArgumentException, which propagates to
		// JAXB.
		return Date.valueOf(val);
	}

}
