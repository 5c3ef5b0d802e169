/*
 * Specialises BaseTypedRefAdapter for AnalogSensorRange and AnalogSensorRangeRef; the constructor
 * passes the two classes, and this subclass adds no conversion logic.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.AnalogSensorRange;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class AnalogSensorRangeRefAdapter extends BaseTypedRefAdapter<AnalogSensorRange,AnalogSensorRangeRef>
{
    private static final Logger logger=LogManager.getLogger(AnalogSensorRangeRefAdapter.class);

    public AnalogSensorRangeRefAdapter()
    {
        super(AnalogSensorRange.class,AnalogSensorRangeRef.class);
    }
}
