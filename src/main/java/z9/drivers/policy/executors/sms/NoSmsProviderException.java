/*
 * Checked exception raised when SMS sending is disabled or incompletely configured.
 */
package z9.drivers.policy.executors.sms;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class NoSmsProviderException extends Exception {
  public NoSmsProviderException(String message) {
    super(message);
  }
}
