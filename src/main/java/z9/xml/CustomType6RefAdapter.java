/*
 * Supplies BaseTypedRefAdapter with the CustomType6 and CustomType6Ref class objects; every
 * conversion step is inherited, since this class adds nothing beyond its no-argument constructor.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.custom.CustomType6;

@NoObfuscate(reason=NoObfuscateReason.UNSPECIFIED)
public class CustomType6RefAdapter extends BaseTypedRefAdapter<CustomType6, CustomType6Ref> {
	private static final Logger logger=LogManager.getLogger(CustomType6RefAdapter.class);
	
	public CustomType6RefAdapter() {
		super(CustomType6.class, CustomType6Ref.class);
	}
}
