/*
 * Checked exception for a session that cannot be created or stored, as declared by generateToken,
 * put and postAuthenticate.
 */
package z9.webapp;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class SessionTrackerSessionUnavailableException extends Exception {

    public SessionTrackerSessionUnavailableException(String message) {
        super(message);
    }
}
