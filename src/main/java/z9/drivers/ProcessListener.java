/*
 * Callback receiving an exit code and whether a stop preceded it.
 */
package z9.drivers;

import z9.obfuscation.Obfuscate;

@Obfuscate
public interface ProcessListener {
    void onProcessExit(boolean stopping, int exitValue);
}
