/*
 * JAXB adapter for BioSample and BioSampleRef. The base does the work, copying identifying fields
 * into new reflection-built instances in each direction.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.bio.BioSample;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class BioSampleRefAdapter extends BaseTypedRefAdapter<BioSample, BioSampleRef> {

    public BioSampleRefAdapter() {
        super(BioSample.class, BioSampleRef.class);
    }

    private static final Logger logger = LogManager.getLogger(BioSampleRefAdapter.class);
}
