/*
 * Checked exception signalling that a notification policy action names no recipient credentials or
 * usernames.
 */
package z9.drivers.policy.executors.notification;

import z9.obfuscation.Obfuscate;

@SuppressWarnings("serial") @Obfuscate
public class NoNotifyToException extends Exception {

    public NoNotifyToException(final String message) {
        super(message);
    }

}
