/*
 * Byte ids for file kinds: zero means none, one a software update.
 */
package z9.drivers.z9io.io.protocol;

import z9.obfuscation.Obfuscate;

@Obfuscate
public final class FileQueryFileIds {

    private FileQueryFileIds() {
    }

    public static final byte NONE = 0;

    public static final byte SOFTWARE_UPDATE = 1;
}
