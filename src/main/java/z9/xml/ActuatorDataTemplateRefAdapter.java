/*
 * Specialises BaseTypedRefAdapter for ActuatorDataTemplate and ActuatorDataTemplateRef; the
 * constructor only supplies the two classes, and no conversion logic is added in this subclass.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.ActuatorDataTemplate;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ActuatorDataTemplateRefAdapter extends BaseTypedRefAdapter<ActuatorDataTemplate,ActuatorDataTemplateRef>
{
    private static final Logger logger=LogManager.getLogger(ActuatorDataTemplateRefAdapter.class);

    public ActuatorDataTemplateRefAdapter()
    {
        super(ActuatorDataTemplate.class,ActuatorDataTemplateRef.class);
    }

}
