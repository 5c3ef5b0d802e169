/*
 * Supplies BaseTypedRefAdapter with the CustomType5 and CustomType5Ref class objects; every
 * conversion step is inherited, since this class adds nothing beyond its no-argument constructor.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.custom.CustomType5;

@NoObfuscate(reason=NoObfuscateReason.UNSPECIFIED)
public class CustomType5RefAdapter extends BaseTypedRefAdapter<CustomType5, CustomType5Ref> {
	private static final Logger logger=LogManager.getLogger(CustomType5RefAdapter.class);
	
	public CustomType5RefAdapter() {
		super(CustomType5.class, CustomType5Ref.class);
	}
}
