/*
 * Builds and parses a reader LED control command whose payload is one or more fixed-layout
 * elements placed back to back. Each Element writes a reader number and an LED number, then its
 * TemporarySettings block, then its PermanentSettings block. Encoding walks the elements array in
 * order, and decoding reads elements until the buffer's length reaches zero. The nested classes
 * also supply value equality, hashing and readable text, so whole commands can be compared and
 * logged.
 */
package z9.osdp.data.command;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import z9.obfuscation.Obfuscate;
import z9.osdp.BufferWithOffset;
import z9.osdp.OSDPData;
import z9.osdp.OSDPMessageException;
import z9.osdp.OSDPSerializable;

/**
 * Reader LED control command, made of one or more elements.
 */
@Obfuscate
public class ReaderLedControlCommand extends OSDPData {

  /**
   * One LED entry on the wire: reader number, LED number, the temporary block (control code, on
   * time, off time, on colour, off colour, timer), then the permanent block (control code, on
   * time, off time, on colour, off colour), all in that order.
   */
  public static class Element extends OSDPSerializable {
    public byte readerNumber;
    public byte ledNumber;

    /**
     * Temporary LED behaviour block, which ends with a timer field that the permanent block does
     * not have.
     */
    public static class TemporarySettings extends OSDPSerializable {
      public ReaderControlCode_Temporary controlCode;
      public byte onTime;

      public byte offTime;

      /**
       * Both colours start as BLACK, so a default instance lacks only a control code before it can
       * encode; the full constructor can still set a colour to null, and encode rejects that.
       */
      public LedColor onColor = LedColor.BLACK;

      public LedColor offColor = LedColor.BLACK;

      /**
       * Written last through encodeShort, after the five single-byte fields.
       */
      public short timer;

      public TemporarySettings() {
      }

      public TemporarySettings(ReaderControlCode_Temporary controlCode, byte onTime, byte offTime, LedColor onColor, LedColor offColor,
          short timer) {
        this.controlCode = controlCode;
        this.onTime = onTime;
        this.offTime = offTime;
        this.onColor = onColor;
        this.offColor = offColor;
        this.timer = timer;
      }

      /**
       * Null checks run interleaved with the writes, so a null colour throws after the control
       * code and the times have already reached the stream; callers should discard a partly
       * written stream on failure.
       */
      @Override
      public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
        if (controlCode == null) {
          throw new OSDPMessageException("ReaderControlCommand.Element.TemporarySettings: Missing controlCode");
        }
        os.write(controlCode.getByteValue());
        os.write(onTime);
        os.write(offTime);
        if (onColor == null) {
          throw new OSDPMessageException("ReaderControlCommand.Element.TemporarySettings: Missing onColor");
        }
        os.write(onColor.getByteValue());
        if (offColor == null) {
          throw new OSDPMessageException("ReaderControlCommand.Element.TemporarySettings: Missing offColor");
        }
        os.write(offColor.getByteValue());
        encodeShort(timer, os);
      }

      /**
       * Reads in the same order encode writes; each enum byte goes through the enum's own
       * forValue, and every field is overwritten.
       */
      @Override
      public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
        controlCode = ReaderControlCode_Temporary.forValue(buf.consume());
        onTime = buf.consume();
        offTime = buf.consume();
        onColor = LedColor.forValue(buf.consume());
        offColor = LedColor.forValue(buf.consume());
        timer = decodeShort(buf);
      }

      @Override
      public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TemporarySettings [");
        if (controlCode != null) {
          builder.append("controlCode=");
          builder.append(controlCode);
          builder.append(", ");
        }
        builder.append("onTime=");
        builder.append(onTime);
        builder.append(", offTime=");
        builder.append(offTime);
        builder.append(", ");
        if (onColor != null) {
          builder.append("onColor=");
          builder.append(onColor);
          builder.append(", ");
        }
        if (offColor != null) {
          builder.append("offColor=");
          builder.append(offColor);
          builder.append(", ");
        }
        builder.append("timer=");
        builder.append(timer);
        builder.append("]");
        return builder.toString();
      }

      /**
       * Bytes are added as signed values, so an onTime of 0xFF contributes -1 rather than 255;
       * this still matches equals, which compares the same fields.
       */
      @Override
      public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((controlCode == null) ? 0 : controlCode.hashCode());
        result = prime * result + ((offColor == null) ? 0 : offColor.hashCode());
        result = prime * result + offTime;
        result = prime * result + ((onColor == null) ? 0 : onColor.hashCode());
        result = prime * result + onTime;
        result = prime * result + timer;
        return result;
      }

      /**
       * Enum fields are compared with ==, which is exact because each enum constant is a single
       * instance.
       */
      @Override
      public boolean equals(Object obj) {
        if (this == obj)
          return true;
        if (obj == null)
          return false;
        if (getClass() != obj.getClass())
          return false;
        TemporarySettings other = (TemporarySettings)obj;
        if (controlCode != other.controlCode)
          return false;
        if (offColor != other.offColor)
          return false;
        if (offTime != other.offTime)
          return false;
        if (onColor != other.onColor)
          return false;
        if (onTime != other.onTime)
          return false;
        if (timer != other.timer)
          return false;
        return true;
      }
    }

    /**
     * The default block has a null control code, so an Element built with the no-arg constructor
     * throws on encode until a code is set.
     */
    public TemporarySettings temporarySettings = new TemporarySettings();

    /**
     * Permanent LED behaviour block: the same five single-byte fields as the temporary block, with
     * no timer.
     */
    public static class PermanentSettings extends OSDPSerializable {
      public ReaderControlCode_Permanent controlCode;
      public byte onTime;

      public byte offTime;

      public LedColor onColor = LedColor.BLACK;

      public LedColor offColor = LedColor.BLACK;

      public PermanentSettings() {
      }

      public PermanentSettings(ReaderControlCode_Permanent controlCode, byte onTime, byte offTime, LedColor onColor, LedColor offColor) {
        this.controlCode = controlCode;
        this.onTime = onTime;
        this.offTime = offTime;
        this.onColor = onColor;
        this.offColor = offColor;
      }

      /**
       * As in the temporary block, a null colour throws only after the earlier bytes have been
       * written.
       */
      @Override
      public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
        if (controlCode == null) {
          throw new OSDPMessageException("ReaderControlCommand.Element.PermanentSettings: Missing controlCode");
        }
        os.write(controlCode.getByteValue());
        os.write(onTime);
        os.write(offTime);
        if (onColor == null) {
          throw new OSDPMessageException("ReaderControlCommand.Element.PermanentSettings: Missing onColor");
        }
        os.write(onColor.getByteValue());
        if (offColor == null) {
          throw new OSDPMessageException("ReaderControlCommand.Element.PermanentSettings: Missing offColor");
        }
        os.write(offColor.getByteValue());
      }

      @Override
      public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
        controlCode = ReaderControlCode_Permanent.forValue(buf.consume());
        onTime = buf.consume();
        offTime = buf.consume();
        onColor = LedColor.forValue(buf.consume());
        offColor = LedColor.forValue(buf.consume());
      }

      @Override
      public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PermanentSettings [");
        if (controlCode != null) {
          builder.append("controlCode=");
          builder.append(controlCode);
          builder.append(", ");
        }
        builder.append("onTime=");
        builder.append(onTime);
        builder.append(", offTime=");
        builder.append(offTime);
        builder.append(", ");
        if (onColor != null) {
          builder.append("onColor=");
          builder.append(onColor);
          builder.append(", ");
        }
        if (offColor != null) {
          builder.append("offColor=");
          builder.append(offColor);
        }
        builder.append("]");
        return builder.toString();
      }

      @Override
      public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((controlCode == null) ? 0 : controlCode.hashCode());
        result = prime * result + ((offColor == null) ? 0 : offColor.hashCode());
        result = prime * result + offTime;
        result = prime * result + ((onColor == null) ? 0 : onColor.hashCode());
        result = prime * result + onTime;
        return result;
      }

      @Override
      public boolean equals(Object obj) {
        if (this == obj)
          return true;
        if (obj == null)
          return false;
        if (getClass() != obj.getClass())
          return false;
        PermanentSettings other = (PermanentSettings)obj;
        if (controlCode != other.controlCode)
          return false;
        if (offColor != other.offColor)
          return false;
        if (offTime != other.offTime)
          return false;
        if (onColor != other.onColor)
          return false;
        if (onTime != other.onTime)
          return false;
        return true;
      }
    }

    /**
     * Defaults to an instance with a null control code, so encode fails until one is set.
     */
    public PermanentSettings permanentSettings = new PermanentSettings();

    public Element() {
    }

    /**
     * Stores the given settings objects by reference and accepts null; a null block is reported
     * only when encode reaches it.
     */
    public Element(byte readerNumber, byte ledNumber, TemporarySettings temporarySettings, PermanentSettings permanentSettings) {
      this.readerNumber = readerNumber;
      this.ledNumber = ledNumber;
      this.temporarySettings = temporarySettings;
      this.permanentSettings = permanentSettings;
    }

    /**
     * The reader and LED numbers are written before the null checks, so a missing block leaves two
     * or more bytes already on the stream.
     */
    @Override
    public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
      os.write(readerNumber);
      os.write(ledNumber);
      if (temporarySettings == null) {
        throw new OSDPMessageException("ReaderControlCommand.Element: Missing temporarySettings");
      }
      temporarySettings.encode(os);
      if (permanentSettings == null) {
        throw new OSDPMessageException("ReaderControlCommand.Element: Missing permanentSettings");
      }
      permanentSettings.encode(os);
    }

    @Override
    public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
      readerNumber = buf.consume();
      ledNumber = buf.consume();
      // Fresh blocks are created instead of decoding into the existing ones, so a settings object
      // shared through the constructor is never changed by decode.
      temporarySettings = new TemporarySettings();
      temporarySettings.decode(buf);
      permanentSettings = new PermanentSettings();
      permanentSettings.decode(buf);

    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Element [readerNumber=");
      builder.append(readerNumber);
      builder.append(", ledNumber=");
      builder.append(ledNumber);
      builder.append(", ");
      if (temporarySettings != null) {
        builder.append("temporarySettings=");
        builder.append(temporarySettings);
        builder.append(", ");
      }
      if (permanentSettings != null) {
        builder.append("permanentSettings=");
        builder.append(permanentSettings);
      }
      builder.append("]");
      return builder.toString();
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ledNumber;
      result = prime * result + ((permanentSettings == null) ? 0 : permanentSettings.hashCode());
      result = prime * result + readerNumber;
      result = prime * result + ((temporarySettings == null) ? 0 : temporarySettings.hashCode());
      return result;
    }

    /**
     * Nested blocks are compared null-safely, matching hashCode, which maps a null block to 0.
     */
    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      Element other = (Element)obj;
      if (ledNumber != other.ledNumber)
        return false;
      if (permanentSettings == null) {
        if (other.permanentSettings != null)
          return false;
      }
      else if (!permanentSettings.equals(other.permanentSettings))
        return false;
      if (readerNumber != other.readerNumber)
        return false;
      if (temporarySettings == null) {
        if (other.temporarySettings != null)
          return false;
      }
      else if (!temporarySettings.equals(other.temporarySettings))
        return false;
      return true;
    }
  }

  /**
   * Must be non-null and non-empty for encode; decode always replaces it with an array of at least
   * one element.
   */
  public Element[] elements;

  public ReaderLedControlCommand() {
  }

  public ReaderLedControlCommand(Element[] elements) {
    this.elements = elements;
  }

  @Override
  public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
    // Both checks run before anything is written, so an empty command leaves the stream untouched.
    if (elements == null) {
      throw new OSDPMessageException("ReaderControlCommand: missing elements");
    }
    if (elements.length < 1) {
      throw new OSDPMessageException("ReaderControlCommand: elements.length < 1");
    }
    // Elements go out in array order; a null entry throws NullPointerException at its turn, after
    // the earlier elements have been written.
    for (Element element : elements) {
      element.encode(os);
    }
  }

  @Override
  public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
    // At least one element, then more until the buffer is used up
    List<Element> elements = new ArrayList<>();
    // The loop condition is tested only after a decode, so an empty buffer still triggers one
    // Element decode, and what happens then is up to BufferWithOffset; a buffer holding exactly
    // two elements yields an array of length 2.
    do {
      Element element = new Element();
      element.decode(buf);
      elements.add(element);
    } while (buf.length > 0);
    // Converts the local list into the field's array form in decode order.
    this.elements = elements.toArray(new Element[elements.size()]);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ReaderLedControlCommand [");
    if (elements != null) {
      builder.append("elements=");
      builder.append(Arrays.toString(elements));
    }
    builder.append("]");
    return builder.toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Arrays.hashCode hashes element contents in order, which is consistent with the Arrays.equals
    // check in equals.
    result = prime * result + Arrays.hashCode(elements);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    ReaderLedControlCommand other = (ReaderLedControlCommand)obj;
    if (!Arrays.equals(elements, other.elements))
      return false;
    return true;
  }
}
