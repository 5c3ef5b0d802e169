/*
 * Stores the settings for a video driver: automatic camera sync, poll interval, camera status
 * reporting, certificate validation, and the lifetime of a token in minutes. Every flag starts
 * true, and the two numbers start at 5000 and 360. Hibernate persists it as an entity with
 * nonstrict read-write caching, and JAXB writes all five values as attributes in propOrder order.
 * The copy constructor duplicates base and local state.
 */
package z9.config.video;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.config.DriverConfig;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "VideoInsightDriverConfig", namespace = "minotro.com",
        propOrder = { "autoSyncCameras", "devStatePollInterval", "reportCameraStatus", "validateCert", "tokenLifetimeMinutes" } )
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class VideoInsightDriverConfig extends DriverConfig
{
    private boolean autoSyncCameras = true;
    // The poll interval is an Integer, so null is accepted and returned. No range is checked.
    private Integer devStatePollInterval = 5000;
    private boolean reportCameraStatus = true;
    // Certificate validation is on by default. Disable it explicitly when a config is created.
    private boolean validateCert = true;
    // The default of 360 minutes is six hours (360 / 60). Because this is an Integer, null can be
    // stored.
    private Integer tokenLifetimeMinutes = 360;

    public VideoInsightDriverConfig()
    {
    }

    // DriverConfig's copy constructor takes the base state first, then each of the five local
    // values is read through its getter. The validateCert flag is copied as is, so a copy of a
    // source with validation turned off also has it off.
    public VideoInsightDriverConfig(@NonNull VideoInsightDriverConfig src)
    {
        super(src);
        this.autoSyncCameras = src.isAutoSyncCameras();
        this.devStatePollInterval = src.getDevStatePollInterval();
        this.reportCameraStatus = src.isReportCameraStatus();
        this.validateCert = src.isValidateCert();
        this.tokenLifetimeMinutes = src.getTokenLifetimeMinutes();
    }

    @XmlAttribute
    public boolean isAutoSyncCameras()
    {
        return autoSyncCameras;
    }

    public void setAutoSyncCameras(boolean autoSyncCameras)
    {
        this.autoSyncCameras = autoSyncCameras;
    }

    @XmlAttribute
    public Integer getDevStatePollInterval()
    {
        return devStatePollInterval;
    }

    public void setDevStatePollInterval(Integer devStatePollInterval)
    {
        this.devStatePollInterval = devStatePollInterval;
    }

    @XmlAttribute
    public boolean isReportCameraStatus()
    {
        return reportCameraStatus;
    }

    public void setReportCameraStatus(boolean reportCameraStatus)
    {
        this.reportCameraStatus = reportCameraStatus;
    }

    @XmlAttribute
    public boolean isValidateCert()
    {
        return validateCert;
    }

    public void setValidateCert(boolean validateCert)
    {
        this.validateCert = validateCert;
    }

    @XmlAttribute
    public Integer getTokenLifetimeMinutes()
    {
        return tokenLifetimeMinutes;
    }

    public void setTokenLifetimeMinutes(Integer tokenLifetimeMinutes)
    {
        this.tokenLifetimeMinutes = tokenLifetimeMinutes;
    }
}
