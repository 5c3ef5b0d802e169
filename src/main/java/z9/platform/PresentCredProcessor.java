package z9.platform;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.hibernate.Session;

import z9.config.KeystoreConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.obfuscation.Obfuscate;
import z9.om.dev.Dev;
import z9.om.dev.actions.PresentCredDevActionParams;
import z9.om.dev.types.Controller;

/*
 * Handler for a present cred device action.
 */
@Obfuscate 
public interface PresentCredProcessor {

	/**
	 * Handles a present cred.
	 * 
	 * @param controller Optional parent controller (from which the present was received)
	 * @param dbFacade The db access facade
	 * @param session The current session
	 * @param dev The dev that was presented to
	 * @param receivedPresentCredParams The data sent in the present cred device action
	 * @param daemonGlobals Daemon's globals
	 * @param keystoreConfig Current keystore config, may be null
	 * @param credValue The presented credential value
	 * @return PresentCredProcessorResult Encapsulates the outcome. Never null.
	 */
	public @NonNull PresentCredProcessorResult onPresentCred(
			Controller controller,
			@NonNull DbFacade dbFacade, 
			@NonNull Session session, 
			@NonNull Dev dev, 
			@NonNull PresentCredDevActionParams receivedPresentCredParams,
			@NonNull Z9DaemonGlobals daemonGlobals,
			@CheckForNull KeystoreConfig keystoreConfig,
			@NonNull String credValue)
			throws Exception;

}
