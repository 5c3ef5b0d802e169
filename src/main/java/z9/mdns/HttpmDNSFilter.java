/*
 * Selects HTTP services advertised as "_http._tcp.local."; isTargetService accepts every service,
 * so only the service type narrows the results.
 */
package z9.mdns;

import javax.jmdns.ServiceInfo;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class HttpmDNSFilter implements MDNSFilter {

	public static final String SERVICE_TYPE = "_http._tcp.local.";
	public static final String APPLICATION = "http";

	@Override
	public String getServiceType() {
		return SERVICE_TYPE;
	}

	@Override
	public String getApplication() {
		return APPLICATION;
	}

	@Override
	public boolean isTargetService(ServiceInfo info) {
		return true;
	}

	@Override
	public String getDescription() {
		return String.format("[filter=%s]" , "HttpmDNSFilter" );
	}

}
