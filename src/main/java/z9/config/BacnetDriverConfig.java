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

/**
 * Configuration for the daemon-side BACnet/IP client driver (BacnetDriver).
 */
@ApiDocumentation("Configuration for the daemon-side BACnet/IP client driver (BacnetDriver).")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "BacnetDriverConfig", // NON-NLS
	     namespace = "minotro.com", // NON-NLS
	     propOrder = {"numExecutorThreads", "listenPort", "bindAddress", "broadcastAddress", "broadcastPort", "pollIntervalSeconds", "covLifetimeSeconds"})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class BacnetDriverConfig extends DriverConfig
{
	// Every field is boxed with no default, so null means not configured. All getters are
	// @Transient, so these values travel through XML and copies but are never mapped to columns of
	// this entity.
	private Integer numExecutorThreads;
	private Integer listenPort;
	private String bindAddress;
	private String broadcastAddress;
	private Integer broadcastPort;
	private Integer pollIntervalSeconds;
	private Integer covLifetimeSeconds;

	/** Default constructor */
	public BacnetDriverConfig()
	{
	}

	/**
	 * Copy constructor
	 * @param src copy from here
	 */
	public BacnetDriverConfig(@NonNull final BacnetDriverConfig src)
	{
		// Lets DriverConfig copy its own state before the BACnet-specific fields are copied.
		super(src);
		this.numExecutorThreads = src.getNumExecutorThreads();
		this.listenPort = src.getListenPort();
		this.bindAddress = src.getBindAddress();
		this.broadcastAddress = src.getBroadcastAddress();
		this.broadcastPort = src.getBroadcastPort();
		this.pollIntervalSeconds = src.getPollIntervalSeconds();
		this.covLifetimeSeconds = src.getCovLifetimeSeconds();
	}

	/** @return the number of worker threads to use in the driver executor thread pool */
	@XmlAttribute
	@Transient
	public Integer getNumExecutorThreads()
	{
		// Can be null when the command-line option was not given and no XML value was set.
		return this.numExecutorThreads;
	}

	/** @param numExecutorThreads the number of worker threads in the driver executor thread pool */
	public void setNumExecutorThreads(final Integer numExecutorThreads)
	{
		this.numExecutorThreads = numExecutorThreads;
	}

	/** @return UDP port the daemon's BACnet/IP socket binds to */
	@XmlAttribute
	@Transient
	public Integer getListenPort()
	{
		// Null here is not the 47808 shown in the option help text; that default is not applied in
		// this class.
		return this.listenPort;
	}

	/** @param listenPort UDP port the daemon's BACnet/IP socket binds to */
	public void setListenPort(final Integer listenPort)
	{
		this.listenPort = listenPort;
	}

	/** @return local address the BACnet/IP socket binds to */
	@XmlAttribute
	@Transient
	public String getBindAddress()
	{
		return this.bindAddress;
	}

	/** @param bindAddress local address to bind the BACnet/IP socket to */
	public void setBindAddress(final String bindAddress)
	{
		this.bindAddress = bindAddress;
	}

	/** @return broadcast address used for Who-Is */
	@XmlAttribute
	@Transient
	public String getBroadcastAddress()
	{
		return this.broadcastAddress;
	}

	/** @param broadcastAddress broadcast address used for Who-Is */
	public void setBroadcastAddress(final String broadcastAddress)
	{
		this.broadcastAddress = broadcastAddress;
	}

	/** @return broadcast UDP port */
	@XmlAttribute
	@Transient
	public Integer getBroadcastPort()
	{
		return this.broadcastPort;
	}

	/** @param broadcastPort broadcast UDP port */
	public void setBroadcastPort(final Integer broadcastPort)
	{
		this.broadcastPort = broadcastPort;
	}

	/** @return the seconds between BACnet sensor poll cycles */
	@XmlAttribute
	@Transient
	public Integer getPollIntervalSeconds()
	{
		// Like the other values, it is not checked for zero or negative values.
		return this.pollIntervalSeconds;
	}

	/** @param pollIntervalSeconds the seconds between BACnet sensor poll cycles */
	public void setPollIntervalSeconds(final Integer pollIntervalSeconds)
	{
		this.pollIntervalSeconds = pollIntervalSeconds;
	}

	/** @return SubscribeCOV lifetime in seconds */
	@XmlAttribute
	@Transient
	public Integer getCovLifetimeSeconds()
	{
		return this.covLifetimeSeconds;
	}

	/** @param covLifetimeSeconds SubscribeCOV lifetime in seconds */
	public void setCovLifetimeSeconds(final Integer covLifetimeSeconds)
	{
		this.covLifetimeSeconds = covLifetimeSeconds;
	}
}
