package z9.drivers.z9lockio;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;

import z9.drivers.z9io.io.protocol.out.HostPairingState;
import z9.macos.MacOS;
import z9.util.Linux;
import z9.util.NullSafe;
import z9.windows.Windows;

/**
 * Launch settings for the embedded lock, bound as XML attributes.
 */
public class Z9LockEmbeddedConfig {
	
	/**
	 * Enabled by default on Windows; only the exact value "false" turns it off.
	 */
	public static final boolean USE_NATIVE_WINDOWS_Z9LOCK = Windows.isWindows() && !NullSafe.equals(System.getProperty("USE_NATIVE_WINDOWS_Z9LOCK", "true"), "false");
	
	public static final boolean USE_NATIVE_MACOS_Z9LOCK = MacOS.isMacOS() && !NullSafe.equals(System.getProperty("USE_NATIVE_MACOS_Z9LOCK", "true"), "false");
	
	/**
	 * Run the lock in docker when not on Linux and no native Windows/macOS build applies.
	 */
	public static final boolean USE_DOCKER = !Linux.isLinux() && !(USE_NATIVE_WINDOWS_Z9LOCK && Windows.isWindows()) && !(USE_NATIVE_MACOS_Z9LOCK && MacOS.isMacOS());
	
	public static final String DEFAULT_LOG_FILE_DIR = "log";
	
	private boolean deleteDbOnce;
	private boolean noUnitTests;
	private String id;
	private HostPairingState pairingState;
	private String lockPrivateKeyHex;
	private String muxIO_Host;
	private Integer muxIO_Port;
	
	public Z9LockEmbeddedConfig() {}
	
	/**
	 * Copies only deleteDbOnce, noUnitTests, id and muxIO_Port; pairingState, lockPrivateKeyHex
	 * and muxIO_Host stay null in the copy.
	 */
	public Z9LockEmbeddedConfig(final @NonNull Z9LockEmbeddedConfig src) {
		this.deleteDbOnce = src.isDeleteDbOnce();
		this.noUnitTests = src.isNoUnitTests();
		this.id = src.getId();
		this.muxIO_Port = src.muxIO_Port;
	}
	
	/**
	 * @return Should the DB file be deleted once
	 */
	@XmlAttribute
	public boolean isDeleteDbOnce() {return deleteDbOnce;}
	
	public void setDeleteDbOnce(final boolean deleteDbOnce) {this.deleteDbOnce = deleteDbOnce;}
	
	/**
	 * @return Should UnitTests be disabled
	 */
	@XmlAttribute
	public boolean isNoUnitTests() {return noUnitTests;}
	
	public void setNoUnitTests(final boolean noUnitTests) {this.noUnitTests = noUnitTests;}
	
	@XmlAttribute
	public String getId() {return id;}
	
	public void setId(final String id) {this.id = id;}
	
	@XmlAttribute
	public HostPairingState getPairingState() {return pairingState;}
	
	public void setPairingState(final HostPairingState pairingState) {this.pairingState = pairingState;}
	
	/**
	 * Optional fixed lock private key (hex) passed to the native_sim lock; null when unset.
	 */
	@XmlAttribute
	public String getLockPrivateKeyHex() {return lockPrivateKeyHex;}
	
	public void setLockPrivateKeyHex(final String lockPrivateKeyHex) {this.lockPrivateKeyHex = lockPrivateKeyHex;}
	
	/**
	 * When set, the launched lock connects to this IO mux host.
	 */
	@XmlAttribute
	public String getMuxIO_Host() {return muxIO_Host;}
	
	public void setMuxIO_Host(final String muxIO_Host) {this.muxIO_Host = muxIO_Host;}
	
	@XmlAttribute
	public Integer getMuxIO_Port() {return muxIO_Port;}
	
	public void setMuxIO_Port(final Integer muxIO_Port) {this.muxIO_Port = muxIO_Port;}
	
}
