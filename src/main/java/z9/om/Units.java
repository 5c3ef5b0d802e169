/*
 * Enumerates units of measure, exposed to JAXB as the XML type Units in the minotro.com namespace.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlType;

/**
 * Units of measure.
 */
@XmlType(name = "Units", namespace = "minotro.com")
public enum Units {
  FAHRENHEIT,
  CELSIUS,
  PERCENT,
  VOLTS,
  KILOPASCALS,
  POUNDS_PER_SQUARE_INCH,
  PARTS_PER_MILLION,
  AMPERES,
  KILOWATTS,
  KILOWATT_HOURS,
  HERTZ,
  LUX
}
