/*
 * Holds clock settings as one persisted record. These cover whether NTP sync is on and which
 * servers it uses, and the current date and time in three forms. They also cover the time zone as
 * the user picks it, plus the zone actually used for formatting. Every value is a plain field with
 * no checks or derivation here. Any code that changes timeZone or ignoreDaylightSavings must
 * therefore recompute effectiveTimeZone itself. Scalar values serialize as XML attributes in
 * propOrder, while the server list becomes repeated elements.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.om.IntUnique;
import z9.xml.DateAdapter;
import z9.xml.TimeAdapter;

/**
 * Config for date/time stuff.
 */

@ApiDocumentation(value = "Date/Time configuration")

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)

@XmlRootElement(name = "DateTimeConfig", namespace = "minotro.com")
@XmlType(name = "DateTimeConfig", namespace = "minotro.com",
		propOrder = {"unid", "ntp", "ntpServers", "dateTime", "date", "time", "timeZone", "ignoreDaylightSavings", "effectiveTimeZone"} )

public class DateTimeConfig implements IntUnique {

	private Integer unid;
	// A Boolean wrapper, so null means unset, and a null attribute is left out of the XML.
	private Boolean ntp;
	// Stored in its own collection table. It starts empty, and the setter keeps the caller's list
	// as given.
	private List<String> ntpServers = new ArrayList<String>();
	// A full timestamp using JAXB's default date-time mapping, unlike date and time below, which
	// each go through their own adapter.
	private Date dateTime;
	private java.sql.Date date;
	private Time time;
	private String timeZone;
	private Boolean ignoreDaylightSavings;
	// As an example of the documented rule, take timeZone America/New_York with
	// ignoreDaylightSavings true. Its standard offset is UTC-5, which the tz database names
	// Etc/GMT+5, because the signs of the Etc zones run opposite to the offset.
	private String effectiveTimeZone;

	@Override
	@ApiDocumentation(value = "Unique ID." )
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() { return unid; }

	@Override
	public void setUnid(final Integer unid) { this.unid = unid; }


	@ApiDocumentation(value = "whether NTP is enabled." )
	@XmlAttribute
	public Boolean getNtp() { return ntp; }

	public void setNtp(final Boolean ntp) { this.ntp = ntp; }


	@ApiDocumentation(value = "List of NTP servers to be used, if NTP is enabled." )
	@ElementCollection
	public List<String> getNtpServers() { return ntpServers; }

	public void setNtpServers(final List<String> ntpServers) { this.ntpServers = ntpServers; }


	@ApiDocumentation(value = "The current date/time." )
	@XmlAttribute
	public Date getDateTime() { return dateTime; }

	public void setDateTime(final Date dateTime) { this.dateTime = dateTime; }


	@ApiDocumentation(value = "The current date." )
	@XmlAttribute
	@XmlJavaTypeAdapter(DateAdapter.class)
	public java.sql.Date getDate() { return date; }

	public void setDate(final java.sql.Date date) { this.date = date; }


	@ApiDocumentation(value = "The current time." )
	@XmlAttribute
	@XmlJavaTypeAdapter(TimeAdapter.class)
	public Time getTime() { return time; }

	public void setTime(final Time time) { this.time = time; }


	@ApiDocumentation(value = "Time zone, e.g. America/New_York.  From the perspective of a user.  May be different from effectiveTimeZone, if ignoreDaylightSavings is true." )
	@XmlAttribute
	public String getTimeZone() { return timeZone; }

	public void setTimeZone(final String timeZone) { this.timeZone = timeZone; }


	@ApiDocumentation(value = "Whether to ignore daylight savings." )
	@XmlAttribute
	public Boolean getIgnoreDaylightSavings() { return ignoreDaylightSavings; }

	public void setIgnoreDaylightSavings(final Boolean ignoreDaylightSavings) { this.ignoreDaylightSavings = ignoreDaylightSavings; }


	@ApiDocumentation(value = "Time zone, for formatting date/time.  The same as timeZone, unless ignoreDaylightSavings is true, in which case it will "
			+ "be the Etc/GMT +/- time zone corresponding to the standard offset of timeZone." )
	@XmlAttribute
	public String getEffectiveTimeZone() { return effectiveTimeZone; }

	public void setEffectiveTimeZone(final String effectiveTimeZone) { this.effectiveTimeZone = effectiveTimeZone; }

}
