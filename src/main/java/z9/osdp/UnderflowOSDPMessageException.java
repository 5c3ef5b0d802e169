package z9.osdp;

import z9.obfuscation.Obfuscate;

/** An exception indicating that the consume() tried to consume more data than available. */
@Obfuscate
public class UnderflowOSDPMessageException extends OSDPMessageException {

    /**
     * Thrown when a decode asks for more bytes than the buffer holds, for example consume(8) with
     * only 5 bytes left.
     */
    public UnderflowOSDPMessageException() {
    }

    public UnderflowOSDPMessageException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnderflowOSDPMessageException(String message) {
        super(message);
    }

    public UnderflowOSDPMessageException(Throwable cause) {
        super(cause);
    }

}
