/*
 * Static platform checks: whether the os.name system property starts with Windows, and whether a
 * string names one of the serial ports COM1 to COM8.
 */
package z9.windows;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class Windows
{
    private Windows()
        {}

    public static final boolean isWindows()
    {
        final String os=System.getProperty("os.name");

        // A missing os.name property counts as not Windows; the prefix test is case-sensitive.
        if (os==null) {
            return (false);
        }
        else if (os.startsWith("Windows")) {
            return (true);
        }
        else {
            return (false);
        }
    }

    public static boolean isSerialPort(@CheckForNull String address)
    {
        if (address==null) {
            return (false);
        }
        else if (address.equals("COM1")||address.equals("COM2")||address.equals("COM3")||address.equals("COM4")
            ||address.equals("COM5")||address.equals("COM6")||address.equals("COM7")||address.equals("COM8")) {
            return (true);
        }
        else {
            return (false);
        }
    }
}
