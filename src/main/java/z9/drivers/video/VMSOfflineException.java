/*
 * Offline exception for a VMS; each constructor forwards its message and cause unchanged to
 * DevOfflineException, so handlers catching that parent also catch this.
 */
package z9.drivers.video;

import z9.drivers.DevOfflineException;
import z9.obfuscation.Obfuscate;

@Obfuscate
public class VMSOfflineException extends DevOfflineException {
    public VMSOfflineException() {
    }

    public VMSOfflineException(String message, Throwable cause) {
        super(message, cause);
    }

    public VMSOfflineException(String message) {
        super(message);
    }

    public VMSOfflineException(Throwable cause) {
        super(cause);
    }
}
