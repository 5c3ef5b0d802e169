/*
 * Checked exception raised when an SMS has no recipient numbers.
 */
package z9.drivers.policy.executors.sms;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class NoSendToException extends Exception {
  public NoSendToException(String message) {
    super(message);
  }
}
