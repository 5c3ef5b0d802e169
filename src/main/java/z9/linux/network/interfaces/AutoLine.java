/*
 * A GenericLine whose two constructors fix the command to "auto", with each argument an adapter
 * name, so "auto eth0 wlan0" is written back unchanged.
 */
package z9.linux.network.interfaces;

import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class AutoLine extends GenericLine {
    public static final String CMD = "auto";

    public AutoLine(List<String> args) {
        super(CMD, args);
    }

    public AutoLine(String ... args) {
        super(CMD, args);
    }
    
    
}
