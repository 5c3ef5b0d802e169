/*
 * Binds SensorDataTemplate to SensorDataTemplateRef by handing both class tokens to
 * BaseTypedRefAdapter, which supplies all the conversion logic without overrides.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.SensorDataTemplate;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class SensorDataTemplateRefAdapter extends BaseTypedRefAdapter<SensorDataTemplate, SensorDataTemplateRef> {
    private static final Logger logger = LogManager.getLogger(SensorDataTemplateRefAdapter.class);

    /**
     * JAXB builds adapters through a no-argument constructor, so the type pair is fixed here.
     */
    public SensorDataTemplateRefAdapter() {
        super(SensorDataTemplate.class, SensorDataTemplateRef.class);
    }
}
