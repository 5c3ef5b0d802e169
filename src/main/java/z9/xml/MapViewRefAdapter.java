/*
 * Pairs MapView with MapViewRef for XML by passing both class tokens to the shared adapter base,
 * because erasure hides them at runtime.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.map.MapView;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class MapViewRefAdapter
        extends BaseTypedRefAdapter<MapView, MapViewRef> {

    private static final Logger logger = LogManager.getLogger(MapViewRefAdapter.class);

    public MapViewRefAdapter() {
        super(MapView.class, MapViewRef.class);
    }
}
