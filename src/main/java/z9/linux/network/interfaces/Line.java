/*
 * Base for one line of the file: cmd is the leading keyword, and toFileString renders the line
 * without indentation or a newline, which NetworkInterfaces adds.
 */
package z9.linux.network.interfaces;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public abstract class Line {
    public String cmd;

    public Line(String cmd) {
        this.cmd = cmd;
    }
    
    public abstract String toFileString();
}
