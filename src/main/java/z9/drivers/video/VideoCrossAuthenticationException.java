/*
 * Checked exception that the cross-authentication methods declare alongside Exception; every
 * constructor only forwards its arguments to Exception.
 */
package z9.drivers.video;

import z9.obfuscation.Obfuscate;

/**
 * Driver-specific exception at some point in the cross-authentication process.
 */
@Obfuscate
public class VideoCrossAuthenticationException extends Exception {

    public VideoCrossAuthenticationException() {
    }

    /**
     * Exposes Exception's control over suppressed exceptions and stack-trace recording, so a
     * thrower can skip capturing the trace.
     */
    public VideoCrossAuthenticationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public VideoCrossAuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }

    public VideoCrossAuthenticationException(String message) {
        super(message);
    }

    public VideoCrossAuthenticationException(Throwable cause) {
        super(cause);
    }
}
