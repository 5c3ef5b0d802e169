package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.credholder.Dept;

/**
 * xml adapter to map {@link DeptRef} to {@link Dept} and vice versa You
 * normally don't use this adapter class. Internal usage of JAXB framework.
 * 
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class DeptRefAdapter extends BaseTypedRefAdapter<Dept, DeptRef> {

	/**
	 * Declared but not used, since this adapter has no logic of its own.
	 */
	@SuppressWarnings("unused")
	private static final Logger logger = LogManager
			.getLogger(DeptRefAdapter.class);

	/**
	 * Initialize with the department and its reference class
	 */
	public DeptRefAdapter() {
		// Base adapter mapping only, always using Dept.
		super(Dept.class, DeptRef.class);
	}

}
