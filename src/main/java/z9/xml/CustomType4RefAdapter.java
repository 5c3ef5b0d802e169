/*
 * Supplies BaseTypedRefAdapter with the CustomType4 and CustomType4Ref class objects; every
 * conversion step is inherited, since this class adds nothing beyond its no-argument constructor.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.custom.CustomType4;

@NoObfuscate(reason=NoObfuscateReason.UNSPECIFIED)
public class CustomType4RefAdapter extends BaseTypedRefAdapter<CustomType4, CustomType4Ref> {
	private static final Logger logger=LogManager.getLogger(CustomType4RefAdapter.class);
	
	public CustomType4RefAdapter() {
		super(CustomType4.class, CustomType4Ref.class);
	}
}
