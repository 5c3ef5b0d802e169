/*
 * Supplies BaseTypedRefAdapter with the CustomType1 and CustomType1Ref class objects; every
 * conversion step is inherited, since this class adds nothing beyond its no-argument constructor.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.custom.CustomType1;

@NoObfuscate(reason=NoObfuscateReason.UNSPECIFIED)
public class CustomType1RefAdapter extends BaseTypedRefAdapter<CustomType1, CustomType1Ref> {
	private static final Logger logger=LogManager.getLogger(CustomType1RefAdapter.class);
	
	public CustomType1RefAdapter() {
		super(CustomType1.class, CustomType1Ref.class);
	}
}
