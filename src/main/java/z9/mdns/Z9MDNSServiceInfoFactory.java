/*
 * Builds jmDNS ServiceInfo objects that advertise this node as an HTTPS service on the configured
 * port. Each call sets the visible name from the product name, the node name and a display form of
 * the interface name, and attaches text properties for product type, build details, node identity,
 * interface name and local address. Node identity and port are fixed at construction; only
 * serviceName changes, being overwritten by every createServiceInfo call.
 */
package z9.mdns;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.ServiceInfo;

import org.apache.logging.log4j.Logger;

import z9.config.NodeConfig;
import z9.obfuscation.Obfuscate;
import z9.presentation.SoftwareVersion;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class Z9MDNSServiceInfoFactory implements MDNSServiceInfoFactory {

	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(Z9MDNSServiceInfoFactory.class, "z9.mdns", "Z9MDNSServiceInfoFactory");

	// CONFIG

	public static final String SERVICE_TYPE = "_https._tcp.local.";
	public static final String APPLICATION = "https";
	/**
	 * Port used by the no-arg and NodeConfig constructors.
	 */
	public static final int DEFAULT_PORT = 443;

	/**
	 * Weight, priority and the persistent flag are passed unchanged to ServiceInfo.create.
	 */
	static final int WEIGHT = 0;
	static final int PRIORITY = 0;
	static final String PROTOCOL = "tcp";
	static final boolean PERSISTENT = false;

	/**
	 * Always added to the properties, whatever the node identity.
	 */
	public static final String PRODUCT_TYPE_KEY = "product.type";
	public static final String PRODUCT_TYPE_VALUE = "z9";

	static final String NODE_NAME_KEY = "node.name";
	public static final String NODE_ID_KEY = "node.id";
	public static final String NODE_UUID_KEY = "node.uuid";

	public static final String NETWORK_INTERFACE_NAME_KEY = "network.interfaceName";
	static final String LOCAL_IP_ADDRESS_KEY = "network.localAddress";

	// CONFIG

	// Instance

	private final String nodeName;
	private final Long nodeId;
	private final String nodeUuid;
	/**
	 * Holds the name built by the most recent createServiceInfo call.
	 */
	private String serviceName;
	private final int port;

	/**
	 * Include the network interface (display name) in the service name.
	 */
	public static final boolean INCLUDE_NETWORK_INTERFACE_IN_SERVICE_NAME = true;

	public Z9MDNSServiceInfoFactory() {
		// With no identity, the service name is the product name alone and only product and build
		// properties are sent.
		this( (String)null, (Long)null, (String)null, DEFAULT_PORT );
	}

	public Z9MDNSServiceInfoFactory( @CheckForNull NodeConfig nodeConfig) {
		// A null config yields the same factory as the no-arg constructor.
		this( nodeConfig == null ? null : nodeConfig.getNodeName(),nodeConfig == null ? null : nodeConfig.getNodeId() , nodeConfig == null ? null : nodeConfig.getNodeUuid() , DEFAULT_PORT );
	}

	public Z9MDNSServiceInfoFactory( String nodeName, Long nodeId, String nodeUuid, int port ){

			this.nodeName = nodeName;
			this.nodeId = nodeId;
			this.nodeUuid = nodeUuid;

			this.port = port;
	}

	// Instance

	// Actions

	/**
	 * Create the service information object.
	 */
	@Override
	public ServiceInfo createServiceInfo( @CheckForNull InetAddress inetAddress, @CheckForNull String networkInterfaceName ) {

		// Rebuilt on every call, so one factory can advertise a different name per interface.
		serviceName = Z9MDNSServiceInfoFactory.buildServiceName(nodeName, networkInterfaceName);

		logger.info( String.format("Creating service type=%s name=%s port=%d application=%s" , SERVICE_TYPE , serviceName , port , APPLICATION ) );

		// Application and Protocol give the service type, and Instance gives the name shown to
		// browsers.
		Map<ServiceInfo.Fields,String> qualifiedNameMap = new HashMap<>();
		qualifiedNameMap.put( ServiceInfo.Fields.Application , APPLICATION );
		qualifiedNameMap.put( ServiceInfo.Fields.Instance , serviceName );
		qualifiedNameMap.put( ServiceInfo.Fields.Protocol , PROTOCOL );

		ServiceInfo info = null;
		Map<String,Object> props = new HashMap<>();

		props.put( PRODUCT_TYPE_KEY , PRODUCT_TYPE_VALUE );

		props.put( "build.version" , SoftwareVersion.VERSION );
		props.put( "build.timestamp" , SoftwareVersion.TIMESTAMP );
		props.put( "build.brand" , SoftwareVersion.BRAND );
		props.put( "build.company" , SoftwareVersion.COMPANY );
		props.put( "build.product" , SoftwareVersion.PRODUCT );
		props.put( "build.z" , SoftwareVersion.OBFUSCATED );

		// Identity, interface and address properties are added only when present, so absent values
		// leave their keys out rather than sending empty text.
		if ( nodeName != null ) {
			props.put( NODE_NAME_KEY , nodeName );
		}

		if ( nodeId != null ) {
			// Concatenation turns the Long into its decimal text, for example 42 becomes "42".
			props.put( NODE_ID_KEY , "" + nodeId );
		}

		if ( nodeUuid != null ) {
			props.put( NODE_UUID_KEY , nodeUuid );
		}

		if ( networkInterfaceName != null ) {
			props.put( NETWORK_INTERFACE_NAME_KEY , networkInterfaceName );
		}

		if ( inetAddress != null ) {
			props.put( LOCAL_IP_ADDRESS_KEY , inetAddress.getHostAddress() );
		}

		// Built from the name fields, so the port, weight, priority and properties all go into the
		// one advertised service.
		info = ServiceInfo.create( qualifiedNameMap , port , WEIGHT , PRIORITY , PERSISTENT , props );

		return info;

	}

	/**
	 * Build the service name from the product name, the node name and the network interface display name,
	 * separated by {@code " - "}.
	 */
	@NonNull
	public static final String buildServiceName( @CheckForNull String nodeName , @CheckForNull String networkInterfaceName  ) {

		// For example, node name "Door" and interface "wlan0" give the product name followed by "
		// - Door - WiFi".
		String productName = SoftwareVersion.PRODUCT;

		StringBuilder result = new StringBuilder();
		result.append( productName );

		// Null parts are skipped with their separators, so no dangling " - " is left.
		if ( nodeName != null ) {
			result.append( String.format( " - %s" , nodeName ) );
		}

		if ( networkInterfaceName != null ) {
			result.append( String.format( " - %s" , networkInterfaceDisplayName(networkInterfaceName) ) );
		}

		return result.toString();

	}

	/**
	 * Maps known Linux interface names to friendly labels and returns any other name unchanged,
	 * such as "eth2"; buildServiceName calls it only with a non-null name.
	 */
	public static final String networkInterfaceDisplayName( String networkInterfaceName ) {

		if ( networkInterfaceName.equals("eth0") ) { return "Ethernet"; }
		else if ( networkInterfaceName.equals("eth1") ) { return "Ethernet (Secondary)"; }
		else if ( networkInterfaceName.equals("ra0") || networkInterfaceName.equals("wlan0") ) { return "WiFi"; }
		else if ( networkInterfaceName.equals("ra1") || networkInterfaceName.equals("wlan1") ) { return "WiFi (Secondary)"; }
		else {
			return networkInterfaceName;
		}

	}

}
