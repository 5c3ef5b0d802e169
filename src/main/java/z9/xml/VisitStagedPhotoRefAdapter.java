package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.visit.VisitStagedPhoto;

/**
 * Jaxb adapter class for generating system object dereferences. Used convert to and from Ref object and system object.
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class VisitStagedPhotoRefAdapter extends BaseTypedRefAdapter<VisitStagedPhoto, VisitStagedPhotoRef> {
    /** The logger. */
    private static final Logger logger = LogManager.getLogger(VisitStagedPhotoRefAdapter.class);

    /**
     * Object constructor.
     */
    public VisitStagedPhotoRefAdapter() {
        // Supplies both classes so the base adapter can convert staged photos to and from their
        // Refs.
        super(VisitStagedPhoto.class, VisitStagedPhotoRef.class);
    }
}
