/*
 * Supplies BaseTypedRefAdapter with the CustomType3 and CustomType3Ref class objects; every
 * conversion step is inherited, since this class adds nothing beyond its no-argument constructor.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.custom.CustomType3;

@NoObfuscate(reason=NoObfuscateReason.UNSPECIFIED)
public class CustomType3RefAdapter extends BaseTypedRefAdapter<CustomType3, CustomType3Ref> {
	private static final Logger logger=LogManager.getLogger(CustomType3RefAdapter.class);
	
	public CustomType3RefAdapter() {
		super(CustomType3.class, CustomType3Ref.class);
	}
}
