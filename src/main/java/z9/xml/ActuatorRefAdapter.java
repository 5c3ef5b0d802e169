/*
 * Configures BaseTypedRefAdapter for the Actuator and ActuatorRef pair; the subclass contributes
 * nothing beyond those two classes.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.Actuator;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ActuatorRefAdapter extends BaseTypedRefAdapter<Actuator,ActuatorRef>
{
    private static final Logger logger=LogManager.getLogger(ActuatorRefAdapter.class);

    public ActuatorRefAdapter()
    {
        super(Actuator.class,ActuatorRef.class);
    }

}
