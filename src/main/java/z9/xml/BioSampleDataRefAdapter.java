/*
 * Connects BioSampleData to BioSampleDataRef for JAXB. Marshalling writes the identifiers only,
 * and unmarshalling yields a new BioSampleData that holds just those identifiers.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.bio.BioSampleData;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class BioSampleDataRefAdapter extends BaseTypedRefAdapter<BioSampleData, BioSampleDataRef> {

    public BioSampleDataRefAdapter() {
        super(BioSampleData.class, BioSampleDataRef.class);
    }

    private static final Logger logger = LogManager.getLogger(BioSampleDataRefAdapter.class);
}
