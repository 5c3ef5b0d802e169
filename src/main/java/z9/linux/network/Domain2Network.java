/*
 * Converts network interface settings both ways between the native interface-file model, made of
 * auto and iface stanzas, and the domain NetworkInterface objects. fromNetworkInterfaces builds
 * one Ethernet or Wifi object per iface stanza, choosing the class by name prefix and treating an
 * interface as enabled when an auto stanza for it exists. updateNativeInterfaces writes one domain
 * object back into an existing native model, which it edits in place. Small static helpers map
 * method keywords to the enum and back, and derive network and broadcast addresses from address
 * and netmask.
 */
package z9.linux.network;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.linux.network.interfaces.AutoLine;
import z9.linux.network.interfaces.GenericLine;
import z9.linux.network.interfaces.IfaceLine;
import z9.linux.network.interfaces.Ip4Line;
import z9.linux.network.interfaces.NetworkInterfaces;
import z9.linux.network.interfaces.Stanza;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.network.EthernetNetworkInterface;
import z9.om.network.NetworkAddressMethod;
import z9.om.network.NetworkInterface;
import z9.om.network.WifiNetworkInterface;
import z9.om.network.WifiSecurityType;
import z9.util.Bytes;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public final class Domain2Network
{

	private static final Logger logger = LogManager.getLogger(Domain2Network.class);

	/**
	 * Private and never called here: the class only offers static helpers.
	 */
	private Domain2Network()
	{
		super();
	}

	/**
	 * Matches the native method keyword exactly and case-sensitively; any other keyword, such as
	 * "manual" or "DHCP", gives null, which fromNetworkInterfaces stores as the interface's
	 * method.
	 */
	static NetworkAddressMethod getNetworkAddressMethod(@NonNull String nativeName)
	{
		if (nativeName.equals("dhcp"))
		{
			return NetworkAddressMethod.DYNAMIC;
		}
		if (nativeName.equals("static"))
		{
			return NetworkAddressMethod.STATIC;
		}
		if (nativeName.equals("loopback"))
		{
			return NetworkAddressMethod.LOOPBACK;
		}
		return null;
	}

	/**
	 * Inverse of getNetworkAddressMethod, so the three keywords round-trip. Any other enum value
	 * gives null.
	 */
	static String getIfaceLineMethod(@NonNull NetworkAddressMethod method)
	{
		if (method.equals(NetworkAddressMethod.DYNAMIC))
		{
			return "dhcp";
		}
		if (method.equals(NetworkAddressMethod.STATIC))
		{
			return "static";
		}
		if (method.equals(NetworkAddressMethod.LOOPBACK))
		{
			return "loopback";
		}
		return null;
	}

	@NonNull
	static String calculateNetwork(@NonNull String address, @NonNull String netmask) throws ParseException
	{
		final byte[] addressBytes = Ip4Line.parse(address);
		final byte[] netMaskBytes = Ip4Line.parse(netmask);
		// Calculate network
		byte[] result = new byte[4];
		for (int i = 0; i < 4; i++)
		{
			result[i] = (byte) (Bytes.unsignedByteToInt(addressBytes[i]) & Bytes.unsignedByteToInt(netMaskBytes[i]));
		}
		return Ip4Line.toString(result);
	}

	@NonNull
	static String calculateBroadcast(@NonNull String address, @NonNull String netmask) throws ParseException
	{
		final byte[] addressBytes = Ip4Line.parse(address);
		final byte[] netMaskBytes = Ip4Line.parse(netmask);

		// Calculate inverse of netmask
		byte[] netMaskBytesInverted = new byte[4];
		for (int i = 0; i < 4; i++)
		{
			// ~ on the unsigned int gives a negative int, and the byte cast keeps its low 8 bits.
			// So 255 becomes 0 and 0 becomes 0xFF, which is the inverted mask octet.
			netMaskBytesInverted[i] = (byte) ~(Bytes.unsignedByteToInt(netMaskBytes[i]));
		}
		// Calculate network
		byte[] network = new byte[4];
		for (int i = 0; i < 4; i++)
		{
			network[i] = (byte) (Bytes.unsignedByteToInt(addressBytes[i]) & Bytes.unsignedByteToInt(netMaskBytes[i]));
		}
		byte[] result = new byte[4];
		for (int i = 0; i < 4; i++)
		{
			result[i] = (byte) (Bytes.unsignedByteToInt(network[i]) ^ Bytes.unsignedByteToInt(netMaskBytesInverted[i]));
		}
		return Ip4Line.toString(result);
	}

	/**
	 * Changes the given native model and returns that same object. The iface stanza must already
	 * exist; only the auto stanza is created or removed here.
	 */
	@SuppressWarnings("null")
	@NonNull
	public static NetworkInterfaces updateNativeInterfaces(@NonNull NetworkInterface instance,
			@NonNull NetworkInterfaces networkInterfacesNative) throws Exception
	{
		Stanza autoStanza = networkInterfacesNative.findAutoStanza(instance.getName());
		Stanza ifaceStanza = networkInterfacesNative.findIfaceStanza(instance.getName());
		if (ifaceStanza == null)
		{
			throw new Exception("iface not found in native file.");
		}

		// if enabled, add the auto stanza
		if (instance.getEnabled())
		{
			// if the user wants it to be enabled, then add the auto stanza
			if (autoStanza == null)
			{
				autoStanza = new Stanza(new AutoLine(instance.getName()));
				// A new auto stanza is appended after every existing stanza.
				networkInterfacesNative.stanzas.add(autoStanza);
			}
		}
		else
		{
			// if the user wants to disable it, remove the auto stanza
			if (autoStanza != null)
			{
				networkInterfacesNative.removeAutoStanza(instance.getName());
			}
		}

		// Only STATIC and DYNAMIC may be written. LOOPBACK, or a null method, throws before the
		// iface header is touched. The auto stanza change above has already been applied by then.
		if (!(instance.getMethod() == NetworkAddressMethod.STATIC || instance.getMethod() == NetworkAddressMethod.DYNAMIC))
		{
			throw new Exception("Invalid method: " + instance.getMethod());
		}
		((IfaceLine) ifaceStanza.header).method = getIfaceLineMethod(instance.getMethod());
		// getIfaceLineMethod returns the literal "static", so this holds exactly when the method
		// just set is STATIC.
		if (((IfaceLine) ifaceStanza.header).method == "static")
		{
			String broadcast;
			String network;

			ifaceStanza.addOrUpdateIp4Line("address", instance.getAddress());
			ifaceStanza.addOrUpdateIp4Line("netmask", instance.getNetmask());
			ifaceStanza.addOrUpdateIp4Line("gateway", instance.getGateway());
			// will be overriding below
			broadcast = instance.getBroadcast();
			try
			{
				broadcast = calculateBroadcast(instance.getAddress(), instance.getNetmask());
				logger.info("Calculated broadcast from address and netmask: address=" + instance.getAddress() + " netmask=" + instance.getNetmask() + ": " + broadcast);
			}
			catch (ParseException e)
			{
				logger.warn("Unable to calculate broadcast from address and netmask: address=" + instance.getAddress() + " netmask=" + instance.getNetmask() + ": " + e, e);
			}
			ifaceStanza.addOrUpdateIp4Line("broadcast", broadcast);
			// will be overriding below
			network = instance.getNetwork();
			try
			{
				network = calculateNetwork(instance.getAddress(), instance.getNetmask());
				logger.info("Calculated network from address and netmask: address=" + instance.getAddress() + " netmask=" + instance.getNetmask() + ": " + network);
			}
			catch (ParseException e)
			{
				logger.warn("Unable to calculate network from address and netmask: address=" + instance.getAddress() + " netmask=" + instance.getNetmask() + ": " + e, e);
			}
			ifaceStanza.addOrUpdateIp4Line("network", network);
			ifaceStanza.addOrUpdateGenericLine("dns-nameservers", instance.getDnsNameservers());
			ifaceStanza.addOrUpdateGenericLine("dns-search", instance.getDnsSearch());
		}
		else
		{
			// With DHCP, every static-only line is removed, so switching from static leaves no
			// stale addressing or DNS lines.
			ifaceStanza.removeLine("address");
			ifaceStanza.removeLine("network");
			ifaceStanza.removeLine("netmask");
			ifaceStanza.removeLine("broadcast");
			ifaceStanza.removeLine("gateway");
			ifaceStanza.removeLine("dns-nameservers");
			ifaceStanza.removeLine("dns-search");
		}
		//special case for wifi
		if (instance instanceof WifiNetworkInterface wifiInstance)
		{
			// The ap-scan value written below is "2" for a hidden SSID and "1" otherwise.
			// fromNetworkInterfaces reads "2" back as hidden.
			ifaceStanza.addOrUpdateGenericLineString("wpa-ssid", wifiInstance.getSsid());
			ifaceStanza.addOrUpdateGenericLineString("wpa-driver", "wext");
			if (wifiInstance.isConnectToHiddenSsid())
			{
				ifaceStanza.addOrUpdateGenericLineString("wpa-ap-scan", "2");
			}
			else
			{
				ifaceStanza.addOrUpdateGenericLineString("wpa-ap-scan", "1");
			}
			// Each security type writes its key-mgmt, proto, pairwise and group values, and passes
			// null for the key option it does not use: WEP and WPA variants use opposite key
			// lines. fromNetworkInterfaces reads these back: WPA-PSK with proto WPA gives WPA, any
			// other proto gives WPA2, and a wep-key0 line gives WEP.
			switch (wifiInstance.getSecurityType())
			{
			case UNSECURED:
				ifaceStanza.addOrUpdateGenericLineString("wpa-key-mgmt", "NONE");
				ifaceStanza.addOrUpdateGenericLineString("wpa-proto", null);
				ifaceStanza.addOrUpdateGenericLineString("wpa-pairwise", null);
				ifaceStanza.addOrUpdateGenericLineString("wpa-group", null);
				ifaceStanza.addOrUpdateGenericLineString("wpa-wep-key0", null);
				ifaceStanza.addOrUpdateGenericLineString("wpa-psk", null);
				break;
			case WEP:
				ifaceStanza.addOrUpdateGenericLineString("wpa-key-mgmt", "NONE");
				ifaceStanza.addOrUpdateGenericLineString("wpa-proto", null);
				ifaceStanza.addOrUpdateGenericLineString("wpa-pairwise", null);
				ifaceStanza.addOrUpdateGenericLineString("wpa-group", null);
				ifaceStanza.addOrUpdatePasskey(wifiInstance.getSsid(), wifiInstance.getPasskey());
				ifaceStanza.addOrUpdateGenericLineString("wpa-psk", null);
				break;
			case WPA:
				ifaceStanza.addOrUpdateGenericLineString("wpa-key-mgmt", "WPA-PSK");
				ifaceStanza.addOrUpdateGenericLineString("wpa-proto", "WPA");
				ifaceStanza.addOrUpdateGenericLineString("wpa-pairwise", "TKIP");
				ifaceStanza.addOrUpdateGenericLineString("wpa-group", "TKIP");
				ifaceStanza.addOrUpdatePasskey(wifiInstance.getSsid(), wifiInstance.getPasskey());
				ifaceStanza.addOrUpdateGenericLineString("wpa-wep-key0", null);
				break;
			case WPA2:
				ifaceStanza.addOrUpdateGenericLineString("wpa-key-mgmt", "WPA-PSK");
				ifaceStanza.addOrUpdateGenericLineString("wpa-proto", "RSN");
				ifaceStanza.addOrUpdateGenericLineString("wpa-pairwise", "CCMP");
				ifaceStanza.addOrUpdateGenericLineString("wpa-group", "CCMP");
				ifaceStanza.addOrUpdatePasskey(wifiInstance.getSsid(), wifiInstance.getPasskey());
				ifaceStanza.addOrUpdateGenericLineString("wpa-wep-key0", null);
				break;
			default:
				// For an unlisted type only the warning is logged, and no wpa- security line is
				// changed.
				logger.warn("Unexpected security type: " + wifiInstance.getSecurityType());
				break;
			}
		}

		return networkInterfacesNative;
	}

	/**
	 * Converts every stanza, then returns the first object whose name equals id, or null if none
	 * does. The RuntimeException from the full conversion also escapes here.
	 */
	@CheckForNull
	static NetworkInterface fromNetworkInterfaces(@NonNull String id, @NonNull NetworkInterfaces nativeInterfaces)
	{
		NetworkInterface[] interfaces = fromNetworkInterfaces(nativeInterfaces);
		for (NetworkInterface instance : interfaces)
		{
			if (instance.getName().equals(id))
			{
				return instance;
			}
		}
		return null;
	}

	@NonNull
	public static NetworkInterface[] fromNetworkInterfaces(@NonNull NetworkInterfaces nativeInterfaces)
	{
		List<NetworkInterface> interfaceList = new ArrayList<>();
		// Each name yields exactly one object, in the order that getIfaceNames returns.
		for (String name : nativeInterfaces.getIfaceNames())
		{
			Stanza autoStanza = nativeInterfaces.findAutoStanza(name);
			Stanza ifaceStanza = nativeInterfaces.findIfaceStanza(name);
			if (ifaceStanza == null)
			{
				// A listed name without an iface stanza aborts the whole conversion, not just that
				// interface.
				throw new RuntimeException("No ifaceStanza");
			}

			NetworkInterface instance;
			// The class is chosen only by name prefix. For example, "wlan0" becomes Wifi and
			// "eth0" becomes Ethernet, whatever wpa- lines the stanza holds.
			if (name.startsWith("ra") || name.startsWith("wlan"))
			{
				// this is a repeater interface or a wlan interface
				instance = new WifiNetworkInterface();
				{
				GenericLine ssidLine = (GenericLine) ifaceStanza.findLine("wpa-ssid");
				if (ssidLine != null)
				{
					((WifiNetworkInterface) instance).setSsid(ssidLine.getArgsString());
				}
				}
				{
				GenericLine apScanLine = (GenericLine) ifaceStanza.findLine("wpa-ap-scan");
				// Only the first argument counts. "2" means hidden and any other value means not
				// hidden. With no line, the object's default is kept.
				if (apScanLine != null && apScanLine.args != null && ! apScanLine.args.isEmpty())
				{
					String ap_scan = apScanLine.args.get(0);
					((WifiNetworkInterface) instance).setConnectToHiddenSsid(ap_scan.equals("2"));
				}
				}
				{
				// With no key-mgmt line, the security type stays unset. WPA-PSK without a usable
				// proto line also leaves it unset. Any proto other than "WPA", for example "RSN",
				// maps to WPA2. An unknown key-mgmt value falls back to UNSECURED.
				GenericLine keymgmtLine = (GenericLine) ifaceStanza.findLine("wpa-key-mgmt");
				if (keymgmtLine != null && keymgmtLine.args != null && ! keymgmtLine.args.isEmpty())
				{
					String keymgmt = keymgmtLine.args.get(0);
					if (keymgmt == null)
					{
						logger.info("Null keymgmt found.");
						((WifiNetworkInterface) instance).setSecurityType(WifiSecurityType.UNSECURED);
					}
					else
					if (keymgmt.equals("WPA-PSK"))
					{
						GenericLine wpa_protoLine = (GenericLine) ifaceStanza.findLine("wpa-proto");
						if (wpa_protoLine != null && wpa_protoLine.args != null && ! wpa_protoLine.args.isEmpty())
						{
							String wpa_proto = wpa_protoLine.args.get(0);
							if (wpa_proto.equals("WPA"))
							{
								((WifiNetworkInterface) instance).setSecurityType(WifiSecurityType.WPA);
							}
							else
							{
								((WifiNetworkInterface) instance).setSecurityType(WifiSecurityType.WPA2);
							}
						}
					}
					else
					if (keymgmt.equals("NONE"))
					{
						((WifiNetworkInterface) instance).setSecurityType(WifiSecurityType.UNSECURED);
					}
					else
					{
						logger.info("Unexpected keymgmt found: " + keymgmt);
						((WifiNetworkInterface) instance).setSecurityType(WifiSecurityType.UNSECURED);
					}
				}
				}
				{
				// look for a wep key
				GenericLine wepPasskeyLine = (GenericLine) ifaceStanza.findLine("wpa-wep-key0");
				// This runs after the key-mgmt block, so a wep-key0 line forces WEP whatever
				// key-mgmt said. The stored passkey is a fixed mask, never the key itself.
				if (wepPasskeyLine != null && wepPasskeyLine.args != null && ! wepPasskeyLine.args.isEmpty())
				{
					String passkey = wepPasskeyLine.args.get(0);
					if (passkey != null)
					{
						((WifiNetworkInterface) instance).setPasskey("********");
						((WifiNetworkInterface) instance).setSecurityType(WifiSecurityType.WEP);
					}
				}
				// look for a psk passkey
				GenericLine passkeyLine = (GenericLine) ifaceStanza.findLine("wpa-psk");
				// A psk line only sets the masked passkey. The security type comes from key-mgmt
				// above.
				if (passkeyLine != null && passkeyLine.args != null && ! passkeyLine.args.isEmpty())
				{
					String passkey = passkeyLine.args.get(0);
					if (passkey != null)
					{
						((WifiNetworkInterface) instance).setPasskey("********");
					}
				}
				}
			}
			else
			{
				// well, at this point, we just don't know, so report it as ethernet
				instance = new EthernetNetworkInterface();
			}
			//name and unid
			instance.setName(name);
			// The unid is the interface name, so it is unique only as far as names are.
			instance.setUnid(name);
			// notice that if the auto stanza exists, then this is enabled
			instance.setEnabled(autoStanza != null);
			{
				IfaceLine ifaceLine = (IfaceLine) ifaceStanza.header;
				// The header is cast to IfaceLine. An unrecognised keyword gives a null method.
				instance.setMethod(getNetworkAddressMethod(ifaceLine.method));
			}
			// These casts assume each key was parsed into the expected line class; any other class
			// throws ClassCastException.
			Ip4Line addressLine = (Ip4Line) ifaceStanza.findLine("address");
			Ip4Line networkLine = (Ip4Line) ifaceStanza.findLine("network");
			Ip4Line netmaskLine = (Ip4Line) ifaceStanza.findLine("netmask");
			Ip4Line broadcastLine = (Ip4Line) ifaceStanza.findLine("broadcast");
			Ip4Line gatewayLine = (Ip4Line) ifaceStanza.findLine("gateway");
			GenericLine dnsNameserversLine = (GenericLine) ifaceStanza.findLine("dns-nameservers");
			GenericLine dnsSearchLine = (GenericLine) ifaceStanza.findLine("dns-search");
			instance.setAddress((addressLine != null ? Ip4Line.toString(addressLine.addr) : null));
			instance.setNetwork((networkLine != null ? Ip4Line.toString(networkLine.addr) : null));
			instance.setNetmask((netmaskLine != null ? Ip4Line.toString(netmaskLine.addr) : null));
			instance.setBroadcast((broadcastLine != null ? Ip4Line.toString(broadcastLine.addr) : null));
			instance.setGateway((gatewayLine != null ? Ip4Line.toString(gatewayLine.addr) : null));
			// A missing DNS line gives an empty list rather than null.
			instance.setDnsNameservers((dnsNameserversLine != null ? dnsNameserversLine.args : new ArrayList<>()));
			instance.setDnsSearch((dnsSearchLine != null ? dnsSearchLine.args : new ArrayList<>()));
			interfaceList.add(instance);
		}
		return interfaceList.toArray(new NetworkInterface[0]);
	}
}
