/*
 * Holds SALTO Spaces driver settings: the ID windows for timezone tables and calendars, an
 * executor thread count and two polling intervals. Fields start null, and the DEFAULT_ constants
 * are not applied here. Unlike the other three getters, the four window getters lack @Transient,
 * so only they are candidates for JPA property mapping. The copy constructor copies all seven
 * fields after the base state.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Configuration for the SALTO Spaces driver.
 */
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name="SaltoSpacesDriverConfig", namespace="minotro.com",
         propOrder={
                    "timezoneTableIdBase",
                    "timezoneTableIdCount",
                    "numExecutorThreads",
                    "evtPollIntervalMillis",
                    "devStatePollIntervalMillis",
                   })
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public class SaltoSpacesDriverConfig extends DriverConfig {
  // Default ID allocation windows in Spaces.
  public static final int DEFAULT_TIMEZONE_TABLE_ID_BASE = 501;
  // With the defaults, timezone table IDs 501 through 1000 are claimed (501 + 500 - 1), and
  // calendar IDs 100 through 499 (100 + 400 - 1).
  public static final int DEFAULT_TIMEZONE_TABLE_ID_COUNT = 500;
  public static final int DEFAULT_CALENDAR_ID_BASE = 100;
  public static final int DEFAULT_CALENDAR_ID_COUNT = 400;

  // Events are polled every 5000 ms, and device state every 60000 ms, which is twelve times less
  // often.
  public static final int DEFAULT_EVT_POLL_INTERVAL_MILLIS = 5000;
  public static final int DEFAULT_DEV_STATE_POLL_INTERVAL_MILLIS = 60000; // 1 min

  // Boxed so that null marks an unset value; callers must handle null before unboxing.
  private Integer timezoneTableIdBase;
  private Integer timezoneTableIdCount;
  private Integer calendarIdBase;
  private Integer calendarIdCount;
  private Integer numExecutorThreads;
  private Integer evtPollIntervalMillis;
  private Integer devStatePollIntervalMillis;

  public SaltoSpacesDriverConfig() {
  }

  // Copying references is enough here because Integer values are immutable.
  public SaltoSpacesDriverConfig(final @NonNull SaltoSpacesDriverConfig source) {
    super(source);
    this.timezoneTableIdBase = source.getTimezoneTableIdBase();
    this.timezoneTableIdCount = source.getTimezoneTableIdCount();
    this.calendarIdBase = source.getCalendarIdBase();
    this.calendarIdCount = source.getCalendarIdCount();
    this.numExecutorThreads = source.getNumExecutorThreads();
    this.evtPollIntervalMillis = source.getEvtPollIntervalMillis();
    this.devStatePollIntervalMillis = source.getDevStatePollIntervalMillis();
  }

  @XmlAttribute
  public Integer getTimezoneTableIdBase() {
    return this.timezoneTableIdBase;
  }

  public void setTimezoneTableIdBase(final Integer timezoneTableIdBase) {
    this.timezoneTableIdBase = timezoneTableIdBase;
  }

  @XmlAttribute
  public Integer getTimezoneTableIdCount() {
    return this.timezoneTableIdCount;
  }

  public void setTimezoneTableIdCount(final Integer timezoneTableIdCount) {
    this.timezoneTableIdCount = timezoneTableIdCount;
  }

  @XmlAttribute
  public Integer getCalendarIdBase() {
    return this.calendarIdBase;
  }

  public void setCalendarIdBase(final Integer calendarIdBase) {
    this.calendarIdBase = calendarIdBase;
  }

  @XmlAttribute
  public Integer getCalendarIdCount() {
    return this.calendarIdCount;
  }

  public void setCalendarIdCount(final Integer calendarIdCount) {
    this.calendarIdCount = calendarIdCount;
  }

  // From here on the getters are @Transient, so the thread count and poll intervals are not
  // JPA-mapped properties.
  @XmlAttribute
  @Transient
  public Integer getNumExecutorThreads() {
    return this.numExecutorThreads;
  }

  public void setNumExecutorThreads(final Integer numExecutorThreads) {
    this.numExecutorThreads = numExecutorThreads;
  }

  @XmlAttribute
  @Transient
  public Integer getEvtPollIntervalMillis() {
    return this.evtPollIntervalMillis;
  }

  public void setEvtPollIntervalMillis(final Integer evtPollIntervalMillis) {
    this.evtPollIntervalMillis = evtPollIntervalMillis;
  }

  @XmlAttribute
  @Transient
  public Integer getDevStatePollIntervalMillis() {
    return this.devStatePollIntervalMillis;
  }

  public void setDevStatePollIntervalMillis(final Integer devStatePollIntervalMillis) {
    this.devStatePollIntervalMillis = devStatePollIntervalMillis;
  }
}
