package z9.meta;

import z9.meta.intermediate.delta.Delta;
import z9.obfuscation.Obfuscate;

/**
 * Thrown when a delta cannot be applied because there was a problem with
 * the request.
 */
@Obfuscate
public class BadRequestCannotApplyDeltaException extends CannotApplyDeltaException {

    /**
     * Every constructor only passes its arguments up, so the failing delta stays reachable through
     * getDelta as with the parent exception.
     */
    public BadRequestCannotApplyDeltaException(Delta delta) {
        super(delta);
    }

    public BadRequestCannotApplyDeltaException(Delta delta, String message, Throwable cause) {
        super(delta, message, cause);
    }

    public BadRequestCannotApplyDeltaException(Delta delta, String message) {
        super(delta, message);
    }

    public BadRequestCannotApplyDeltaException(Delta delta, Throwable cause) {
        super(delta, cause);
    }
}
