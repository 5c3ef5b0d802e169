package z9.mdns;

import javax.jmdns.ServiceInfo;

import z9.obfuscation.Obfuscate;
import z9.util.NullSafe;

/**
 * Accepts the services that {@link Z9MDNSServiceInfoFactory} registers: type _https._tcp.local.
 * with the product.type property "z9".
 */
@Obfuscate
public class Z9mDNSFilter implements MDNSFilter {

	/**
	 * The browse type and the accepted property come from the factory's constants, so changing
	 * what the factory registers changes what this filter finds.
	 */
	@Override
	public String getServiceType() {
		return Z9MDNSServiceInfoFactory.SERVICE_TYPE;
	}

	@Override
	public String getApplication() {
		return Z9MDNSServiceInfoFactory.APPLICATION;
	}

	@Override
	public boolean isTargetService(ServiceInfo info) {
		// A missing product.type gives null, which never equals the expected value.
		return NullSafe.equals(info.getPropertyString(Z9MDNSServiceInfoFactory.PRODUCT_TYPE_KEY), Z9MDNSServiceInfoFactory.PRODUCT_TYPE_VALUE);
	}

	@Override
	public String getDescription() {
		return String.format("[filter=%s]" , "Z9mDNSFilter" );
	}

}
