/*
 * Holds the Allegion ENGAGE driver settings: site keys, the host address used when registering a
 * site, virtual controller options, the SAM API host, port and scheme, the sync interval, a card
 * format count, an embedded SAM simulator switch, the firmware host, the executor thread count and
 * the unauthorized-password timeout. It is a cached JPA entity and an XML type with each value as
 * an attribute. Every field but samSim is boxed, so null means unset.
 * getNumDataLayoutsToApplyWhenUnspecified_NullSafe turns a null count into 1 for callers that need
 * a number.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.SerializationTransient;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "AllegionEngageDriverConfig", namespace = "minotro.com", propOrder = {"siteKey", "siteSoftwareKey", "registerSiteDefaultHostAddress", "useVirtualControllers", "maxDevicesPerVirtualController", "samApiHost", "samApiPort", "samApiUseHttps", "autoCreateVirtualControllers", "autoCreatedVirtualControllerOutboundPortStart", "samServerSyncIntervalSeconds", "numDataLayoutsToApplyWhenUnspecified", "samSim", "useSyncStateForUserIdTracking", "firmwareUpdateHost"})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class AllegionEngageDriverConfig extends DriverConfig {
	private String siteKey;
	private String siteSoftwareKey;
	// Host address used as the default when a site is registered; the command-line handler also
	// derives the SP core firmware host from it.
	private String registerSiteDefaultHostAddress;
	// Boolean rather than boolean, so null, true and false are three distinct states for callers
	// to handle.
	private Boolean useVirtualControllers;
	private Integer maxDevicesPerVirtualController;
	private String samApiHost;
	private Integer samApiPort;
	private Boolean samApiUseHttps;
	private Boolean autoCreateVirtualControllers;
	// Starts null, like the other boxed fields; the default of 10000 is kept separately in the
	// constant below.
	private Integer autoCreatedVirtualControllerOutboundPortStart;
	// Also starts null; its default of 240 seconds, four minutes, is the constant
	// DEFAULT_SAM_SERVER_SYNC_INTERVAL_SECONDS.
	private Integer samServerSyncIntervalSeconds;
	// Null here is read as 1 by the null-safe getter further down.
	private Integer numDataLayoutsToApplyWhenUnspecified;
	// The only primitive field, so it defaults to false and cannot be null; the command-line flag
	// can only turn it on.
	private boolean samSim;
	private Boolean useSyncStateForUserIdTracking;
	private String firmwareUpdateHost;
	// Executor thread count; null means unset, and this class gives it no default.
	private Integer numExecutorThreads;
	// Null until set; see the getter's description for what zero means.
	private Integer clearPasswordAfterUnauthorizedSeconds;

	/** This is the default automatic virtual controller outbound port start. */
	public static final int DEFAULT_AUTO_CREATED_VIRTUAL_CONTROLLER_OUTBOUND_PORT_START = 10000;

	/** This is the default SAM server synchronization interval, in seconds. */
	public static final int DEFAULT_SAM_SERVER_SYNC_INTERVAL_SECONDS = 240;

	public AllegionEngageDriverConfig() {
	}

	// Copies each of the 17 fields after the DriverConfig copy constructor handles the inherited
	// state; the order differs from the declarations, so a new field must be added here by hand or
	// copies will drop it. src must not be null.
	public AllegionEngageDriverConfig(@NonNull final AllegionEngageDriverConfig src) {
		super(src);
		this.siteKey = src.getSiteKey();
		this.siteSoftwareKey = src.getSiteSoftwareKey();
		this.registerSiteDefaultHostAddress = src.getRegisterSiteDefaultHostAddress();
		this.samApiHost = src.getSamApiHost();
		this.samApiPort = src.getSamApiPort();
		this.samApiUseHttps = src.getSamApiUseHttps();
		this.autoCreateVirtualControllers = src.getAutoCreateVirtualControllers();
		this.autoCreatedVirtualControllerOutboundPortStart = src.getAutoCreatedVirtualControllerOutboundPortStart();
		this.samServerSyncIntervalSeconds = src.getSamServerSyncIntervalSeconds();
		this.useVirtualControllers = src.getUseVirtualControllers();
		this.maxDevicesPerVirtualController = src.getMaxDevicesPerVirtualController();
		this.numDataLayoutsToApplyWhenUnspecified = src.getNumDataLayoutsToApplyWhenUnspecified();
		// getSamSim returns a primitive, so nothing is unboxed here, while the boxed fields are
		// copied as references, null included.
		this.samSim = src.getSamSim();
		this.useSyncStateForUserIdTracking = src.getUseSyncStateForUserIdTracking();
		this.firmwareUpdateHost = src.getFirmwareUpdateHost();
		this.numExecutorThreads = src.getNumExecutorThreads();
		this.clearPasswordAfterUnauthorizedSeconds = src.getClearPasswordAfterUnauthorizedSeconds();
	}

	// This getter and the ones through getSamSim carry only @XmlAttribute, while the getters from
	// getUseSyncStateForUserIdTracking on also carry JPA @Transient.
	@XmlAttribute
	public String getSiteKey() {
		return this.siteKey;
	}

	public void setSiteKey(final String siteKey) {
		this.siteKey = siteKey;
	}

	@XmlAttribute
	public String getSiteSoftwareKey() {
		return this.siteSoftwareKey;
	}

	public void setSiteSoftwareKey(final String siteSoftwareKey) {
		this.siteSoftwareKey = siteSoftwareKey;
	}

	@XmlAttribute
	public String getRegisterSiteDefaultHostAddress() {
		return this.registerSiteDefaultHostAddress;
	}

	public void setRegisterSiteDefaultHostAddress(final String registerSiteDefaultHostAddress) {
		this.registerSiteDefaultHostAddress = registerSiteDefaultHostAddress;
	}

	@XmlAttribute
	public Boolean getUseVirtualControllers() {
		return this.useVirtualControllers;
	}

	public void setUseVirtualControllers(final Boolean useVirtualControllers) {
		this.useVirtualControllers = useVirtualControllers;
	}

	@XmlAttribute
	public Integer getMaxDevicesPerVirtualController() {
		return this.maxDevicesPerVirtualController;
	}

	public void setMaxDevicesPerVirtualController(final Integer maxDevicesPerVirtualController) {
		this.maxDevicesPerVirtualController = maxDevicesPerVirtualController;
	}

	@XmlAttribute
	public String getSamApiHost() {
		return this.samApiHost;
	}

	public void setSamApiHost(final String samApiHost) {
		this.samApiHost = samApiHost;
	}

	@XmlAttribute
	public Integer getSamApiPort() {
		return this.samApiPort;
	}

	public void setSamApiPort(final Integer samApiPort) {
		this.samApiPort = samApiPort;
	}

	@XmlAttribute
	public Boolean getSamApiUseHttps() {
		return this.samApiUseHttps;
	}

	public void setSamApiUseHttps(final Boolean samApiUseHttps) {
		this.samApiUseHttps = samApiUseHttps;
	}

	@XmlAttribute
	public Boolean getAutoCreateVirtualControllers() {
		return this.autoCreateVirtualControllers;
	}

	public void setAutoCreateVirtualControllers(final Boolean autoCreateVirtualControllers) {
		this.autoCreateVirtualControllers = autoCreateVirtualControllers;
	}

	@XmlAttribute
	public Integer getAutoCreatedVirtualControllerOutboundPortStart() {
		return this.autoCreatedVirtualControllerOutboundPortStart;
	}

	public void setAutoCreatedVirtualControllerOutboundPortStart(final Integer autoCreatedVirtualControllerOutboundPortStart) {
		this.autoCreatedVirtualControllerOutboundPortStart = autoCreatedVirtualControllerOutboundPortStart;
	}

	@XmlAttribute
	public Integer getSamServerSyncIntervalSeconds() {
		return this.samServerSyncIntervalSeconds;
	}

	public void setSamServerSyncIntervalSeconds(final Integer samServerSyncIntervalSeconds) {
		this.samServerSyncIntervalSeconds = samServerSyncIntervalSeconds;
	}

	@XmlAttribute
	public Integer getNumDataLayoutsToApplyWhenUnspecified() {
		return this.numDataLayoutsToApplyWhenUnspecified;
	}

	public void setNumDataLayoutsToApplyWhenUnspecified(final Integer numDataLayoutsToApplyWhenUnspecified) {
		this.numDataLayoutsToApplyWhenUnspecified = numDataLayoutsToApplyWhenUnspecified;
	}

	// Returns the configured count, or 1 when none is set: null gives 1, 3 gives 3, and an
	// explicit 0 stays 0 because only null is replaced. It is marked transient for JPA, XML and
	// the project's own serialization, so it is not a separate property.
	@SerializationTransient
	@Transient
	@XmlTransient
	public int getNumDataLayoutsToApplyWhenUnspecified_NullSafe() {
		if (this.numDataLayoutsToApplyWhenUnspecified == null) {
			return 1;
		} else {
			return this.numDataLayoutsToApplyWhenUnspecified;
		}
	}

	@XmlAttribute
	public boolean getSamSim() {
		return this.samSim;
	}

	public void setSamSim(final boolean samSim) {
		this.samSim = samSim;
	}

	@Transient
	@XmlAttribute
	public Boolean getUseSyncStateForUserIdTracking() {
		return this.useSyncStateForUserIdTracking;
	}

	public void setUseSyncStateForUserIdTracking(final Boolean useSyncStateForUserIdTracking) {
		this.useSyncStateForUserIdTracking = useSyncStateForUserIdTracking;
	}

	@Transient
	@XmlAttribute
	public String getFirmwareUpdateHost() {
		return this.firmwareUpdateHost;
	}

	public void setFirmwareUpdateHost(final String firmwareUpdateHost) {
		this.firmwareUpdateHost = firmwareUpdateHost;
	}

	@Transient
	@XmlAttribute
	public Integer getNumExecutorThreads() {
		return this.numExecutorThreads;
	}

	public void setNumExecutorThreads(final Integer numExecutorThreads) {
		this.numExecutorThreads = numExecutorThreads;
	}

	/**
	 * Returns the number of seconds that must elapse after receiving nothing but
	 * 401 Unauthorized responses from the SAM server, before clearing the SAM
	 * password. Zero (0) is the default, and means the password is never cleared.
	 * 
	 * @return The number of seconds after plain 401 responses to clear the
	 *         password, or zero (0) for never.
	 */
	@Transient
	@XmlAttribute
	public Integer getClearPasswordAfterUnauthorizedSeconds() {
		// Returns the stored Integer unchanged, which is null until a value is set, so callers
		// that unbox it must check for null.
		return this.clearPasswordAfterUnauthorizedSeconds;
	}

	/**
	 * Sets the number of seconds after 401 responses to clear the SAM password.
	 * See {@link #getClearPasswordAfterUnauthorizedSeconds()}.
	 * 
	 * @param clearPasswordAfterUnauthorizedSeconds
	 *            See the descriptions above.
	 */
	public void setClearPasswordAfterUnauthorizedSeconds(final Integer clearPasswordAfterUnauthorizedSeconds) {
		this.clearPasswordAfterUnauthorizedSeconds = clearPasswordAfterUnauthorizedSeconds;
	}
}
