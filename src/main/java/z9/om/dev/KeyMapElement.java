/*
 * Persistent, cached entity for one row of a key map: a raw key code, the number of bits that code
 * occupies, and the character it stands for. Instances can be built from an integer code, from a
 * base-2 string, or by copying another element. The 1..16 bit-count range and the non-negative
 * code are declared as bean-validation constraints only. The setters and constructors accept any
 * value, and the checks run only where validation is invoked.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.om.IntUnique;

@ApiDocumentation("A single element of a KeyMap.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(namespace = "minotro.com", name = "KeyMapElement", propOrder = { "unid", "rawKeyCode", "numBits", "keyChar" })
public class KeyMapElement implements IntUnique {
  private Integer unid;
  private int rawKeyCode;
  private int numBits;
  private char keyChar;
  
  public KeyMapElement() {}
  public KeyMapElement(int rawKeyCode, int numBits, char keyChar) {
    this.rawKeyCode = rawKeyCode;
    this.numBits = numBits;
    this.keyChar = keyChar;
  }
  // Integer.parseInt with radix 2 turns the string into the code. For example, "1011" gives 11 and
  // "0001" gives 1, so leading zeros are lost and numBits must carry the width. A null or
  // non-binary string throws NumberFormatException, as does a value too large for an int. A
  // leading '-' yields a negative code. numBits is not checked against the string's length.
  public KeyMapElement(@NonNull String binaryString, int numBits, char keyChar) {
    rawKeyCode = Integer.parseInt(binaryString, 2);
    this.numBits = numBits;
    this.keyChar = keyChar;
  }
  // The unid is copied too, so the copy carries the same database id as the source unless it is
  // reset before saving.
  public KeyMapElement(@NonNull KeyMapElement src) {
    unid = src.unid;
    rawKeyCode = src.rawKeyCode;
    numBits = src.numBits;
    keyChar = src.keyChar;
  }
  
  @Override
  @ApiDocumentation("Unique ID.")
  @Id
  @GeneratedValue(strategy=GenerationType.AUTO)
  @XmlAttribute
  public Integer getUnid() {
    return unid;
  }
  @Override
  public void setUnid(Integer val) {
    unid = val;
  }
  
  // The width has to be stored because the code alone cannot tell 1 from 0001. The range covers 1
  // to 16 bits.
  @ApiDocumentation("Number of bits in the raw key code.")
  @Min(1)
  @Max(16)
  @XmlAttribute
  public int getNumBits() {
    return numBits;
  }

  public void setNumBits(int numBits) {
    this.numBits = numBits;
  }

  @ApiDocumentation("Raw key code.")
  @Min(0)
  @XmlAttribute
  public int getRawKeyCode() {
    return rawKeyCode;
  }

  public void setRawKeyCode(int rawKeyCode) {
    this.rawKeyCode = rawKeyCode;
  }

  @ApiDocumentation("ASCII key character.")
  @XmlAttribute
  public char getKeyChar() {
    return keyChar;
  }

  public void setKeyChar(char keyChar) {
    this.keyChar = keyChar;
  }
}
