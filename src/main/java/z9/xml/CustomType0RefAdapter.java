/*
 * Supplies BaseTypedRefAdapter with the CustomType0 and CustomType0Ref class objects; every
 * conversion step is inherited, since this class adds nothing beyond its no-argument constructor.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.custom.CustomType0;

@NoObfuscate(reason=NoObfuscateReason.UNSPECIFIED)
public class CustomType0RefAdapter extends BaseTypedRefAdapter<CustomType0,CustomType0Ref> {
	private static final Logger logger=LogManager.getLogger(CustomType0RefAdapter.class);
	
	public CustomType0RefAdapter() {
		super(CustomType0.class, CustomType0Ref.class);
	}
}
