/*
 * Checked exception for SMS sending failures, offering the four standard constructors: none,
 * message, cause, and message with cause.
 */
package z9.drivers.policy.executors.sms;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class SmsSenderException extends Exception {

  public SmsSenderException() {
    super();
  }

  public SmsSenderException(String message, Throwable cause) {
    super(message, cause);
  }

  public SmsSenderException(String message) {
    super(message);
  }

  public SmsSenderException(Throwable cause) {
    super(cause);
  }
}
