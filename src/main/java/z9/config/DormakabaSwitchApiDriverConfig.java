/*
 * Holds the settings of a second driver: API login and URL, site contact details, a site
 * background mode and minimum PIN length, and the timing and batch size of event listing and
 * missed-event lookback. Like the other driver settings class, it is a JPA entity and a JAXB type
 * whose getters carry @XmlAttribute, so each value becomes an attribute of the XML element. Only
 * numExecutorThreads is @Transient, so every other property is stored in the entity's table. Two
 * URL constants at the end join different hosts to one shared path.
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
 * Each propOrder entry must match the property name exactly as JAXB derives it from the getter,
 * including the underscore in missedEventsLookbackIntervalMinutes_Startup. A rename on either side
 * makes the type fail when its JAXB context is built.
 */
@Entity
@Cache( usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE )
@XmlType( name = "DormakabaSwitchApiDriverConfig", namespace = "minotro.com", propOrder = {"numExecutorThreads",
        "apiUsername", "apiPassword", "siteContactInfoName", "siteContactInfoPhone", "siteContactInfoEmail", "apiUrl",
        "siteBackgroundMode", "siteSelfAssignedPinMinimumLength", "missedEventsLookbackIntervalMinutes",
        "missedEventsLookbackIntervalMinutes_Startup", "lookForMissedEventsIntervalMinutes", "listEventBatchSize",
        "listEventByDbTimeLookbackIntervalSeconds", "listEventUseMostRecentDbTimeFromReceivedEvents",
        "listEventBreatheIntervalMillis"} )
@NoObfuscate( reason = NoObfuscateReason.MULTIPLE )
public class DormakabaSwitchApiDriverConfig extends DriverConfig
{
    // Field order here differs from propOrder. XML order follows propOrder alone, and JPA maps
    // through the getters because access is by property.
    private Integer numExecutorThreads;
    private String apiUsername;
    private String apiPassword;
    private String siteContactInfoName;
    private String siteContactInfoPhone;
    private String siteContactInfoEmail;
    // Holds one of the four enum constants, or null when unset.
    private DormakabaSwitchApiSiteBackgroundMode siteBackgroundMode;
    private Integer siteSelfAssignedPinMinimumLength;
    // This class checks no range on these numbers, so zero or negative values pass straight
    // through to whatever reads them.
    private Integer missedEventsLookbackIntervalMinutes;
    private Integer missedEventsLookbackIntervalMinutes_Startup;
    private Integer lookForMissedEventsIntervalMinutes;
    private Integer listEventBatchSize;
    private Integer listEventByDbTimeLookbackIntervalSeconds;
    private Boolean listEventUseMostRecentDbTimeFromReceivedEvents;
    private Integer listEventBreatheIntervalMillis;
    private String apiUrl;

    public DormakabaSwitchApiDriverConfig()
    {
    }

    // Lets the parent copy its shared fields, then copies the credentials, contact details, URL,
    // background mode and event-listing settings from src. unid and version stay null, so
    // persisting the result inserts a new row instead of updating the row of src.
    public DormakabaSwitchApiDriverConfig( @NonNull DormakabaSwitchApiDriverConfig src )
    {
        super( src );
        apiUsername = src.getApiUsername();
        apiPassword = src.getApiPassword();
        siteContactInfoName = src.getSiteContactInfoName();
        siteContactInfoPhone = src.getSiteContactInfoPhone();
        siteContactInfoEmail = src.getSiteContactInfoEmail();
        apiUrl = src.getApiUrl();
        siteBackgroundMode = src.getSiteBackgroundMode();
        siteSelfAssignedPinMinimumLength = src.getSiteSelfAssignedPinMinimumLength();
        missedEventsLookbackIntervalMinutes = src.getMissedEventsLookbackIntervalMinutes();
        missedEventsLookbackIntervalMinutes_Startup = src.getMissedEventsLookbackIntervalMinutes_Startup();
        lookForMissedEventsIntervalMinutes = src.getLookForMissedEventsIntervalMinutes();
        listEventBatchSize = src.getListEventBatchSize();
        listEventByDbTimeLookbackIntervalSeconds = src.getListEventByDbTimeLookbackIntervalSeconds();
        listEventUseMostRecentDbTimeFromReceivedEvents = src.getListEventUseMostRecentDbTimeFromReceivedEvents();
        listEventBreatheIntervalMillis = src.getListEventBreatheIntervalMillis();
    }

    @XmlAttribute
    public String getApiUsername()
    {
        return apiUsername;
    }

    public void setApiUsername( String apiUsername )
    {
        this.apiUsername = apiUsername;
    }

    @XmlAttribute
    public String getApiPassword()
    {
        return apiPassword;
    }

    public void setApiPassword( String apiPassword )
    {
        this.apiPassword = apiPassword;
    }

    @XmlAttribute
    public String getSiteContactInfoName()
    {
        return siteContactInfoName;
    }

    public void setSiteContactInfoName( String siteContactInfoName )
    {
        this.siteContactInfoName = siteContactInfoName;
    }

    @XmlAttribute
    public String getSiteContactInfoPhone()
    {
        return siteContactInfoPhone;
    }

    public void setSiteContactInfoPhone( String siteContactInfoPhone )
    {
        this.siteContactInfoPhone = siteContactInfoPhone;
    }

    @XmlAttribute
    public String getSiteContactInfoEmail()
    {
        return siteContactInfoEmail;
    }

    public void setSiteContactInfoEmail( String siteContactInfoEmail )
    {
        this.siteContactInfoEmail = siteContactInfoEmail;
    }

    // With no @Enumerated, JPA stores this property as the constant's ordinal position, while JAXB
    // writes the constant's name into the XML attribute.
    @XmlAttribute
    public DormakabaSwitchApiSiteBackgroundMode getSiteBackgroundMode()
    {
        return siteBackgroundMode;
    }

    public void setSiteBackgroundMode( DormakabaSwitchApiSiteBackgroundMode siteBackgroundMode )
    {
        this.siteBackgroundMode = siteBackgroundMode;
    }

    @XmlAttribute
    public Integer getSiteSelfAssignedPinMinimumLength()
    {
        return siteSelfAssignedPinMinimumLength;
    }

    public void setSiteSelfAssignedPinMinimumLength( Integer siteSelfAssignedPinMinimumLength )
    {
        this.siteSelfAssignedPinMinimumLength = siteSelfAssignedPinMinimumLength;
    }

    @XmlAttribute
    public String getApiUrl()
    {
        return apiUrl;
    }

    public void setApiUrl( String apiUrl )
    {
        this.apiUrl = apiUrl;
    }

    @XmlAttribute
    public Integer getMissedEventsLookbackIntervalMinutes()
    {
        return missedEventsLookbackIntervalMinutes;
    }

    public void setMissedEventsLookbackIntervalMinutes( Integer missedEventsLookbackIntervalMinutes )
    {
        this.missedEventsLookbackIntervalMinutes = missedEventsLookbackIntervalMinutes;
    }

    @XmlAttribute
    public Integer getMissedEventsLookbackIntervalMinutes_Startup()
    {
        return missedEventsLookbackIntervalMinutes_Startup;
    }

    public void setMissedEventsLookbackIntervalMinutes_Startup( Integer missedEventsLookbackIntervalMinutes_Startup )
    {
        this.missedEventsLookbackIntervalMinutes_Startup = missedEventsLookbackIntervalMinutes_Startup;
    }

    @XmlAttribute
    public Integer getLookForMissedEventsIntervalMinutes()
    {
        return lookForMissedEventsIntervalMinutes;
    }

    public void setLookForMissedEventsIntervalMinutes( Integer lookForMissedEventsIntervalMinutes )
    {
        this.lookForMissedEventsIntervalMinutes = lookForMissedEventsIntervalMinutes;
    }

    @XmlAttribute
    public Integer getListEventBatchSize()
    {
        return listEventBatchSize;
    }

    public void setListEventBatchSize( Integer listEventBatchSize )
    {
        this.listEventBatchSize = listEventBatchSize;
    }

    @XmlAttribute
    public Integer getListEventByDbTimeLookbackIntervalSeconds()
    {
        return listEventByDbTimeLookbackIntervalSeconds;
    }

    public void setListEventByDbTimeLookbackIntervalSeconds( Integer listEventByDbTimeLookbackIntervalSeconds )
    {
        this.listEventByDbTimeLookbackIntervalSeconds = listEventByDbTimeLookbackIntervalSeconds;
    }

    // Because this is a wrapper, null, false and true are three distinct states for the code that
    // reads it.
    @XmlAttribute
    public Boolean getListEventUseMostRecentDbTimeFromReceivedEvents()
    {
        return listEventUseMostRecentDbTimeFromReceivedEvents;
    }

    public void setListEventUseMostRecentDbTimeFromReceivedEvents( Boolean listEventUseMostRecentDbTimeFromReceivedEvents )
    {
        this.listEventUseMostRecentDbTimeFromReceivedEvents = listEventUseMostRecentDbTimeFromReceivedEvents;
    }

    @XmlAttribute
    public Integer getListEventBreatheIntervalMillis()
    {
        return listEventBreatheIntervalMillis;
    }

    public void setListEventBreatheIntervalMillis( Integer listEventBreatheIntervalMillis )
    {
        this.listEventBreatheIntervalMillis = listEventBreatheIntervalMillis;
    }

    // This is the only @Transient getter in the class, so the thread count exists in memory and in
    // XML but has no column.
    @XmlAttribute
    @Transient
    public Integer getNumExecutorThreads()
    {
        return numExecutorThreads;
    }

    public void setNumExecutorThreads( Integer numExecutorThreads )
    {
        this.numExecutorThreads = numExecutorThreads;
    }

    // Both URL constants below join a host to this path as compile-time constants, so editing this
    // path changes both.
    public static final String DEFAULT_PRODUCTION_API_URI = "/public/v1";
    public static final String PRODUCTION_API_URL = "https://api.switchbybest.com" + DEFAULT_PRODUCTION_API_URI;
    public static final String DEVELOPMENT_API_URL = "https://api-integration.switchbybest.com" + DEFAULT_PRODUCTION_API_URI;
}
