/*
 * Carries the SAFR driver settings: executor thread count, base URLs for three SAFR services,
 * login credentials, the data directory and a flag for enrolling ID photos. Every field starts
 * null, and the DEFAULT_ constants are declared but not applied by this class. The copy
 * constructor copies base state through super and then each field in turn. Every getter is
 * @Transient, which leaves the values to XML binding rather than JPA property mapping.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Configuration for the SAFR Driver (SafrDriver).")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name="SafrDriverConfig", namespace="minotro.com",
  propOrder={"numExecutorThreads", "coviUrl", "cvosUrl", "eventsUrl", "userId", "password", "directory", "syncIdPhotoDirectly"})
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)

public class SafrDriverConfig extends DriverConfig {

  public static final String DEFAULT_COVI_URL = "https://covi.real.com";
  public static final String DEFAULT_CVOS_URL = "https://cvos.real.com";
  // Default SAFR Event Server API base URL.
  public static final String DEFAULT_EVENTS_URL = "https://cv-event.real.com";
  public static final String DEFAULT_DIRECTORY = "main";

  // Boxed types let null mark a setting that was never supplied, either by XML or by the
  // command-line options.
  private Integer numExecutorThreads;
  private String coviUrl;
  private String cvosUrl;
  private String eventsUrl;
  private String userId;
  private String password;
  private String directory;
  private Boolean syncIdPhotoDirectly;

  public SafrDriverConfig() {
  }

  // Copies references field by field. Strings and boxed values are immutable, so through these
  // fields the copy shares no mutable state with source.
  public SafrDriverConfig(final @NonNull SafrDriverConfig source) {
    super(source);

    this.numExecutorThreads = source.getNumExecutorThreads();
    this.coviUrl = source.getCoviUrl();
    this.cvosUrl = source.getCvosUrl();
    this.eventsUrl = source.getEventsUrl();
    this.userId = source.getUserId();
    this.password = source.getPassword();
    this.directory = source.getDirectory();
    this.syncIdPhotoDirectly = source.isSyncIdPhotoDirectly();
  }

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
  public String getCoviUrl() {
    return this.coviUrl;
  }

  public void setCoviUrl(final String coviUrl) {
    this.coviUrl = coviUrl;
  }

  @XmlAttribute
  @Transient
  public String getCvosUrl() {
    return this.cvosUrl;
  }

  public void setCvosUrl(final String cvosUrl) {
    this.cvosUrl = cvosUrl;
  }

  @XmlAttribute
  @Transient
  public String getEventsUrl() {
    return this.eventsUrl;
  }

  public void setEventsUrl(final String eventsUrl) {
    this.eventsUrl = eventsUrl;
  }

  @XmlAttribute
  @Transient
  public String getUserId() {
    return this.userId;
  }

  public void setUserId(final String userId) {
    this.userId = userId;
  }

  // Read and written as an XML attribute, like the other settings.
  @XmlAttribute
  @Transient
  public String getPassword() {
    return this.password;
  }

  public void setPassword(final String password) {
    this.password = password;
  }

  @XmlAttribute
  @Transient
  public String getDirectory() {
    return this.directory;
  }

  public void setDirectory(final String directory) {
    this.directory = directory;
  }

  // Returns the boxed value, so an unset flag comes back null, and unboxing it straight into a
  // boolean throws NullPointerException.
  @XmlAttribute
  @Transient
  public Boolean isSyncIdPhotoDirectly() {
    return this.syncIdPhotoDirectly;
  }

  public void setSyncIdPhotoDirectly(final Boolean syncIdPhotoDirectly) {
    this.syncIdPhotoDirectly = syncIdPhotoDirectly;
  }
}
