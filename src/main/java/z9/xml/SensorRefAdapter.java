/*
 * Pairs Sensor with SensorRef for BaseTypedRefAdapter, which does the conversion unchanged.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.Sensor;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class SensorRefAdapter extends BaseTypedRefAdapter<Sensor, SensorRef> {
    private static final Logger logger = LogManager.getLogger(SensorRefAdapter.class);

    /**
     * The fixed class tokens let JAXB use this no-argument constructor.
     */
    public SensorRefAdapter() {
        super(Sensor.class, SensorRef.class);
    }
}
