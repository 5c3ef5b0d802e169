/*
 * Lists the security types a scanned WiFi network can report, from unsecured through WEP, WPA and
 * WPA2. WPA and WPA2 each also have an enterprise variant that requires a username.
 */
package z9.om.network;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("WiFi security type.")
@XmlType(name="WifiSecurityType", namespace="minotro.com")
public enum WifiSecurityType
    {
    @ApiDocumentation("Unsecured.")
    UNSECURED,

    @ApiDocumentation("WEP.")
    WEP,

    @ApiDocumentation("WPA.")
    WPA,

    @ApiDocumentation("WPA2 AKA RSN.")
    WPA2,

    @ApiDocumentation("WPA - enterprise (requires username).")
    WPA_ENTERPRISE,

    @ApiDocumentation("WPA2 AKA RSN - enterprise (requires username).")
    WPA2_ENTERPRISE
    }
