/*
 * Maps the prompts shown during secure PIN entry to their one-byte indexes 0x01 to 0x04 and back.
 */
package z9.osdp.data.command;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.osdp.EnumWithByteValue;

/**
 * Dictionary string indexes used during secure PIN entry.
 */
@Obfuscate
public enum SecurePinEntryDictionaryStringIndex implements EnumWithByteValue {

  ENTER_PIN((byte)0x01),

  INVALID_PIN((byte)0x02),

  PIN_ACCEPTED((byte)0x03),

  INVALID_PIN_CARD_LOCKED((byte)0x04);

  private final byte byteValue;

  SecurePinEntryDictionaryStringIndex(byte byteValue) {
    this.byteValue = byteValue;
  }

  @Override
  public byte getByteValue() {
    return byteValue;
  }

  /**
   * Scans every constant and never returns null: any byte outside 0x01 to 0x04, including 0,
   * throws IllegalArgumentException with no message.
   */
  @NonNull
  public static SecurePinEntryDictionaryStringIndex forValue(byte value) {
    for (SecurePinEntryDictionaryStringIndex c : values()) {
      if (c.byteValue == value) {
        return c;
      }
    }
    throw new IllegalArgumentException();
  }

}
