package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Configuration for the LicenseServerDriver - periodic reporting to the license server.
 */
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "LicenseServerDriverConfig", namespace = "minotro.com", propOrder = {"licenseServerUrl", "serverCertPath",
        "reportIntervalMinutes", "warnAfterUnreachableDays", "suspendAfterUnreachableDays", "enforceLicenseStatus"})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class LicenseServerDriverConfig extends DriverConfig {

  /** Base URL of the license server. */
  private String licenseServerUrl;

  /** Filesystem path to the license server's X.509 certificate (PEM). */
  private String serverCertPath;

  /** How often to report, in minutes (default 1440 = 24 hours). */
  private Integer reportIntervalMinutes;

  /** Days with no successful report before a warning (default DEFAULT_WARN_AFTER_UNREACHABLE_DAYS). */
  private Integer warnAfterUnreachableDays;

  /** Days with no successful report before suspension
   *  (default DEFAULT_SUSPEND_AFTER_UNREACHABLE_DAYS). */
  private Integer suspendAfterUnreachableDays;

  /**
   * Whether SUSPENDED directives from the license server actually suspend the system.
   * Default false (report-only).
   */
  private Boolean enforceLicenseStatus;

  // 1440 minutes is 24 hours. With the defaults, a warning comes after 14 days without a
  // successful report and suspension after 60, and suspension only takes effect when
  // enforceLicenseStatus is true.
  public static final int DEFAULT_REPORT_INTERVAL_MINUTES = 1440;
  public static final int DEFAULT_WARN_AFTER_UNREACHABLE_DAYS = 14;
  public static final int DEFAULT_SUSPEND_AFTER_UNREACHABLE_DAYS = 60;

  // Unlike the sync drivers, this driver has run set to true by default.
  public LicenseServerDriverConfig() {
    super();
    this.setRun(true);
  }

  @XmlAttribute
  public String getLicenseServerUrl() {
    return licenseServerUrl;
  }

  public void setLicenseServerUrl(String licenseServerUrl) {
    this.licenseServerUrl = licenseServerUrl;
  }

  @XmlAttribute
  public String getServerCertPath() {
    return serverCertPath;
  }

  public void setServerCertPath(String serverCertPath) {
    this.serverCertPath = serverCertPath;
  }

  @XmlAttribute
  public Integer getReportIntervalMinutes() {
    return reportIntervalMinutes;
  }

  public void setReportIntervalMinutes(Integer reportIntervalMinutes) {
    this.reportIntervalMinutes = reportIntervalMinutes;
  }

  @XmlAttribute
  public Integer getWarnAfterUnreachableDays() {
    return warnAfterUnreachableDays;
  }

  public void setWarnAfterUnreachableDays(Integer warnAfterUnreachableDays) {
    this.warnAfterUnreachableDays = warnAfterUnreachableDays;
  }

  @XmlAttribute
  public Integer getSuspendAfterUnreachableDays() {
    return suspendAfterUnreachableDays;
  }

  public void setSuspendAfterUnreachableDays(Integer suspendAfterUnreachableDays) {
    this.suspendAfterUnreachableDays = suspendAfterUnreachableDays;
  }

  @XmlAttribute
  public Boolean getEnforceLicenseStatus() {
    return enforceLicenseStatus;
  }

  public void setEnforceLicenseStatus(Boolean enforceLicenseStatus) {
    this.enforceLicenseStatus = enforceLicenseStatus;
  }
}
