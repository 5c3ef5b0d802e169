/*
 * Contract for objects exposing a validated time-zone string.
 */
package z9.om.loc;

import z9.validation.TimeZoneValid;

public interface TimeZoneLocated {
    /** Time zone. */
    @TimeZoneValid
    String getTimeZone();
    void setTimeZone(String z);
}
