/*
 * Supplies BaseTypedRefAdapter with the CustomType7 and CustomType7Ref class objects; every
 * conversion step is inherited, since this class adds nothing beyond its no-argument constructor.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.custom.CustomType7;

@NoObfuscate(reason=NoObfuscateReason.UNSPECIFIED)
public class CustomType7RefAdapter extends BaseTypedRefAdapter<CustomType7, CustomType7Ref> {
	private static final Logger logger=LogManager.getLogger(CustomType7RefAdapter.class);
	
	public CustomType7RefAdapter() {
		super(CustomType7.class, CustomType7Ref.class);
	}
}
