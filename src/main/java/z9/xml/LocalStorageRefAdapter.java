/*
 * Couples LocalStorage with LocalStorageRef for XML by passing both class tokens to the shared
 * base adapter, because erasure hides them.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.LocalStorage;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class LocalStorageRefAdapter
		extends BaseTypedRefAdapter<LocalStorage, LocalStorageRef> {

	private static final Logger logger = LogManager.getLogger(LocalStorageRefAdapter.class);

	public LocalStorageRefAdapter() {
		super(LocalStorage.class, LocalStorageRef.class);
	}
}
