/*
 * Pairs CsvExternalSync with its reference type CsvExternalSyncRef for BaseTypedRefAdapter; the
 * subclass only fixes the two type arguments.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.externalsync.CsvExternalSync;

/**
 * Adapter for {@link CsvExternalSyncRef}.
 * 
 * @see CsvExternalSyncRef
 * @see BaseTypedRefAdapter
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class CsvExternalSyncRefAdapter
        extends BaseTypedRefAdapter<CsvExternalSync, CsvExternalSyncRef> {

    @SuppressWarnings("unused")
    private static final Logger logger = LogManager.getLogger(
            CsvExternalSyncRefAdapter.class);

    /**
     * Create a new instance of {@link CsvExternalSyncRefAdapter}.
     */
    public CsvExternalSyncRefAdapter() {
        // Type arguments are erased at run time, so the entity and reference class tokens are
        // passed to the base explicitly.
        super(CsvExternalSync.class, CsvExternalSyncRef.class);
    }
}
