/*
 * Checked exception that carries the Delta that failed to apply, so a handler can tell which
 * change was rejected; every constructor pairs that delta with the usual message and cause options
 * of Exception, and getDelta returns it.
 */
package z9.meta;

import z9.meta.intermediate.delta.Delta;
import z9.obfuscation.Obfuscate;

/**
 * Thrown when a delta cannot be applied.
 */
@Obfuscate
public class CannotApplyDeltaException extends Exception {

    private final Delta delta;

    public CannotApplyDeltaException(Delta delta) {
        this.delta = delta;
    }

    public CannotApplyDeltaException(Delta delta, String message, Throwable cause) {
        super(message, cause);
        this.delta = delta;
    }

    public CannotApplyDeltaException(Delta delta, String message) {
        super(message);
        this.delta = delta;
    }

    public CannotApplyDeltaException(Delta delta, Throwable cause) {
        super(cause);
        this.delta = delta;
    }

    public Delta getDelta() {
        return delta;
    }
}
