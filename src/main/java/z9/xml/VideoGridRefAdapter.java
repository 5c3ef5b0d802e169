package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.video.VideoGrid;

/**
 * Jaxb adapter class for generating system object dereferences. Used convert to and from Ref object and system object.
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class VideoGridRefAdapter extends BaseTypedRefAdapter<VideoGrid, VideoGridRef> {
    /** The logger. */
    private static final Logger logger = LogManager.getLogger(VideoGridRefAdapter.class);

    /**
     * Object constructor.
     */
    public VideoGridRefAdapter() {
        // Both class tokens let the base adapter create VideoGrid and VideoGridRef instances.
        super(VideoGrid.class, VideoGridRef.class);
    }
}
