package z9.platform;

import z9.daemon.Z9DaemonGlobals;

/**
 * A factory to obtain instances of {@link PresentCredProcessor}.
 */
public interface PresentCredProcessorFactory {
	/**
	 * Gets the daemon globals so that the processor it creates can use them.
	 */
	public PresentCredProcessor create(Z9DaemonGlobals daemonGlobals);
}
