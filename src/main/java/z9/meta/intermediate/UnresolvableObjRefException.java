package z9.meta.intermediate;

import z9.obfuscation.Obfuscate;

/**
 * @see ObjRefResolver
 */
@Obfuscate
@SuppressWarnings("serial")
public class UnresolvableObjRefException extends RuntimeException {
    public UnresolvableObjRefException(ObjRef objRef) {
        this("Unresolvable ObjRef", objRef);
    }

    /**
     * Creates new exception containing message and objRef.
     */
    public UnresolvableObjRefException(String message, ObjRef objRef) {
        // The message always ends with the reference, for example "No tag: " followed by the
        // reference text.
        super(message + ": " + objRef);
    }

    /**
     * Creates new exception containing cause exception and objRef.
     */
    public UnresolvableObjRefException(Throwable cause, ObjRef objRef) {
        // The cause's own text becomes the message, and the cause is kept for its stack trace.
        super(cause + ": " + objRef, cause);
    }
}
