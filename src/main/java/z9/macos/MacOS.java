package z9.macos;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class MacOS
{
    /**
     * Only static members, so the private constructor keeps the class from ever being
     * instantiated.
     */
    private MacOS()
        {}

    /**
     * True when the os.name system property begins with "Mac OS" (as in "Mac OS X"); a missing
     * property counts as not macOS.
     */
    public static boolean isMacOS()
    {
        final String os=System.getProperty("os.name");
        return os!=null && os.startsWith("Mac OS");
    }
}
