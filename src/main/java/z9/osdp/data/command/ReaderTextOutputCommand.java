/*
 * Builds and parses a reader text output command: a reader number, a text command byte, a
 * temporary text time, row and column bytes, and then a Latin-1 string with a one-byte length
 * prefix. Encode and decode use this same order, and equals and hashCode cover every field so
 * instances compare by value.
 */
package z9.osdp.data.command;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.OutputStream;

import z9.obfuscation.Obfuscate;
import z9.osdp.BufferWithOffset;
import z9.osdp.OSDPData;
import z9.osdp.OSDPMessageException;

/**
 * Reader text output command.
 */
@Obfuscate
public class ReaderTextOutputCommand extends OSDPData {
  public byte readerNumber;

  public TextCommand textCommand;
  public byte tempTextTime;
  public byte row;
  public byte column;
  /**
   * Starts as an empty string rather than null; the full constructor may still store null, and its
   * encoding is then up to encodeLatin1StringWith1ByteLength.
   */
  public String string = "";

  public ReaderTextOutputCommand() {
  }

  public ReaderTextOutputCommand(byte readerNumber, TextCommand textCommand, byte tempTextTime, byte row, byte column, String string) {
    this.readerNumber = readerNumber;
    this.textCommand = textCommand;
    this.tempTextTime = tempTextTime;
    this.row = row;
    this.column = column;
    this.string = string;
  }

  /**
   * The reader number is written before the null check, so a missing textCommand throws with one
   * byte already on the stream.
   */
  @Override
  public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
    os.write(readerNumber);
    if (textCommand == null) {
      throw new OSDPMessageException("Missing textCommand");
    }
    os.write(textCommand.getByteValue());
    os.write(tempTextTime);
    os.write(row);
    os.write(column);
    encodeLatin1StringWith1ByteLength(string, os);
  }

  /**
   * Reads the five fixed bytes first and then hands the rest to decodeLatin1StringWith1ByteLength,
   * which reads the length byte and the text.
   */
  @Override
  public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
    readerNumber = buf.consume();
    textCommand = TextCommand.forValue(buf.consume());
    tempTextTime = buf.consume();
    row = buf.consume();
    column = buf.consume();
    string = decodeLatin1StringWith1ByteLength(buf);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ReaderTextOutputCommand [readerNumber=");
    builder.append(readerNumber);
    builder.append(", ");
    if (textCommand != null) {
      builder.append("textCommand=");
      builder.append(textCommand);
      builder.append(", ");
    }
    builder.append("tempTextTime=");
    builder.append(tempTextTime);
    builder.append(", row=");
    builder.append(row);
    builder.append(", column=");
    builder.append(column);
    builder.append(", ");
    // A null string is left out of the text entirely, while an empty one prints as "string=".
    if (string != null) {
      builder.append("string=");
      builder.append(string);
    }
    builder.append("]");
    return builder.toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + column;
    result = prime * result + readerNumber;
    result = prime * result + row;
    result = prime * result + ((string == null) ? 0 : string.hashCode());
    result = prime * result + tempTextTime;
    result = prime * result + ((textCommand == null) ? 0 : textCommand.hashCode());
    return result;
  }

  /**
   * The string is compared by content and null-safely, so two null strings count as equal,
   * matching hashCode's 0 for null.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    ReaderTextOutputCommand other = (ReaderTextOutputCommand)obj;
    if (column != other.column)
      return false;
    if (readerNumber != other.readerNumber)
      return false;
    if (row != other.row)
      return false;
    if (string == null) {
      if (other.string != null)
        return false;
    }
    else if (!string.equals(other.string))
      return false;
    if (tempTextTime != other.tempTextTime)
      return false;
    if (textCommand != other.textCommand)
      return false;
    return true;
  }
}
