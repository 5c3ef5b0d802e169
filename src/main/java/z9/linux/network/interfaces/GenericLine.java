/*
 * Holds a line made of a command followed by whitespace-separated arguments. It is used for "auto"
 * headers and for any command that has no dedicated Line type. The constants name the commands the
 * parser accepts without a warning, plus argument values that callers can put into such lines.
 * toFileString writes the command and its arguments joined by single spaces, and getArgsString
 * writes only the arguments in the same way.
 */
package z9.linux.network.interfaces;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class GenericLine extends Line {
    public static final String DNS_NAMESERVERS = "dns-nameservers";
    public static final String DNS_SEARCH = "dns-search";
    
    public static final String WPA_SSID = "wpa-ssid";
    public static final String WPA_DRIVER = "wpa-driver";
    public static final String WPA_AP_SCAN = "wpa-ap-scan";
    public static final String WPA_PROTO = "wpa-proto";
    public static final String WPA_PAIRWISE = "wpa-pairwise";
    public static final String WPA_GROUP = "wpa-group";
    public static final String WPA_KEY_MGMT = "wpa-key-mgmt";
    public static final String WPA_PASSKEY = "wpa-psk";
    
    public static final String WPA_PSK = "WPA-PSK";
    public static final String UNSECURED = "NONE";
    
    public static final String WPA_PROTO_WPA = "WPA";
    public static final String WPA_PROTO_WPA2 = "RSN";
    
    public static final String TKIP = "TKIP";
    public static final String AES = "CCMP";
    
    public static final String WPA_WEP_KEY0 = "wpa-wep-key0";
    
    public static final String PREUP = "pre-up";
    
    /**
     * These are the commands the parser builds a GenericLine for without logging an
     * unknown-command warning; any other command still becomes a GenericLine, but with a warning.
     * WPA_PSK, UNSECURED and the proto and cipher values are not listed, so a line starting with
     * one of them is logged as unknown.
     */
    public static final String[] genericStrings = new String[] {
       DNS_NAMESERVERS, DNS_SEARCH,
       WPA_SSID, WPA_DRIVER, WPA_AP_SCAN, WPA_PROTO, WPA_PAIRWISE,
       WPA_GROUP, WPA_KEY_MGMT, WPA_PASSKEY, WPA_WEP_KEY0,
       PREUP
    };
    
    /**
     * The list constructor stores the caller's list itself, so later changes on either side are
     * shared; the varargs constructor copies its arguments into this new list.
     */
    public List<String> args = new ArrayList<>();

    public GenericLine(String cmd, List<String> args) {
        super(cmd);
        this.args = args;
    }

    public GenericLine(String cmd, String ...args) {
        super(cmd);
        for (String a : args) {
            this.args.add(a);
        }
    }

    @Override
    public String toFileString() {
        StringBuilder b = new StringBuilder();
        b.append(cmd);
        for (String a : args) {
            b.append(" ");
            b.append(a);
        }
        return b.toString();
    }
    
    public String getArgsString() {
        StringBuilder b = new StringBuilder();
        int i = 0;
        for (String s : args) {
            // The post-increment puts a space before every argument except the first, so ["a","b"]
            // yields "a b" and an empty list yields "".
            if (i++ > 0) {
                b.append(" ");
            }
            b.append(s);            
        }
        return b.toString();
    }
}
