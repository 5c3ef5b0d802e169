/*
 * Supplies BaseTypedRefAdapter with the CustomType2 and CustomType2Ref class objects; every
 * conversion step is inherited, since this class adds nothing beyond its no-argument constructor.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.custom.CustomType2;

@NoObfuscate(reason=NoObfuscateReason.UNSPECIFIED)
public class CustomType2RefAdapter extends BaseTypedRefAdapter<CustomType2, CustomType2Ref> {
	private static final Logger logger=LogManager.getLogger(CustomType2RefAdapter.class);
	
	public CustomType2RefAdapter() {
		super(CustomType2.class, CustomType2Ref.class);
	}
}
