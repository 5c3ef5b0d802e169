/*
 * Represents an "iface" header that names an adapter, its address family and its configuration
 * method, e.g. "iface wlan0 inet dhcp". The parser fills all three fields from exactly three
 * tokens, and toFileString writes them back in that order, separated by single spaces.
 */
package z9.linux.network.interfaces;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

// iface wlan0 inet dhcp
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class IfaceLine extends Line {
    public static final String CMD = "iface";
    
    public static final String TYPE_INET = "inet";
    
    public static final String METHOD_STATIC = "static";
    public static final String METHOD_DHCP = "dhcp";
    public static final String METHOD_LOOPBACK = "loopback";
    
    public String name;
    public String type;
    public String method;
    /**
     * Leaves name, type and method null; toFileString then prints each of them as "null", so
     * callers must set all three first.
     */
    public IfaceLine() {
        super(CMD);
    }
    public IfaceLine(String name, String type, String method) {
        super(CMD);
        this.name = name;
        this.type = type;
        this.method = method;
    }
    @Override
    public String toFileString() {
        StringBuilder b = new StringBuilder();
        b.append(cmd);
        b.append(" ");
        b.append(name);
        b.append(" ");
        b.append(type);
        b.append(" ");
        b.append(method);
        return b.toString();
    }

}
