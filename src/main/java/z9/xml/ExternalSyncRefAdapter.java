/*
 * Converts between ExternalSync objects and ExternalSyncRef references. It overrides the inherited
 * steps so that the sync type survives a round trip and the matching subclass is rebuilt.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.externalsync.ExternalSync;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ExternalSyncRefAdapter extends BaseTypedRefAdapter<ExternalSync, ExternalSyncRef> {
    private static final Logger logger = LogManager.getLogger(ExternalSyncRefAdapter.class);

    public ExternalSyncRefAdapter() {
        super(ExternalSync.class, ExternalSyncRef.class);
    }

    /**
     * A null ref gives null. A missing sync type falls back to a plain ExternalSync with a
     * warning. Otherwise the class the sync type names is created, and the shared properties are
     * then copied onto it.
     */
    @Override
    public ExternalSync unmarshal(ExternalSyncRef val) throws Exception {
        if (val == null) {
            return null;
        }

        try {
            final ExternalSync result;
            if (val.getSyncType() == null) {
                logger.warn("getSyncType is null, creating ExternalSync");
                result = new ExternalSync();
            } else {
                // Throws NoSuchMethodException if that class declares no no-argument constructor;
                // the catch below logs the exception and rethrows it unchanged.
                result = val.getSyncType().getExternalSyncClass().getDeclaredConstructor().newInstance();
            }
            unmarshalProperties(val, result);
            return result;
        } catch (Exception e) {
            logger.warn(e, e);
            throw e;
        }
    }

    /**
     * Fills the inherited reference fields first, then adds the sync type that unmarshal later
     * uses to choose the subclass.
     */
    @Override
    protected void marshalProperties(ExternalSync val, ExternalSyncRef result) throws Exception {
        try {
            super.marshalProperties(val, result);
            result.setSyncType(val.getSyncType());
        } catch (Exception e) {
            logger.warn(e, e);
            throw e;
        }
    }
}
