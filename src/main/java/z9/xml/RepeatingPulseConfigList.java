/*
 * Binds a list of RepeatingPulseConfig objects to the XML root element RepeatingPulseConfigList,
 * one RepeatingPulseConfig child element per entry, with the element type handed to the base
 * class.
 */
package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.RepeatingPulseConfig;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "RepeatingPulseConfigList")
@XmlType(
    name = "RepeatingPulseConfigList",
    propOrder = {"list"})
public class RepeatingPulseConfigList extends BaseTypedList<RepeatingPulseConfig> {

  // Null entries survive a round trip because they are written as nil elements.
  @XmlElement(name = "RepeatingPulseConfig", nillable = true)
  protected List<RepeatingPulseConfig> list;

  /** Default constructor */
  public RepeatingPulseConfigList() {
    super(RepeatingPulseConfig.class);
  }

  /**
   * Constructor
   *
   * @param list
   */
  public RepeatingPulseConfigList(List<RepeatingPulseConfig> list) {
    super(RepeatingPulseConfig.class);
    // Stores the caller's list itself, not a copy, so both sides share one list.
    this.list = list;
  }

  /**
   * Gets possibly empty list of RepeatingPulseConfig, never null
   *
   * @see #list
   * @return never null
   */
  @Override
  public List<RepeatingPulseConfig> getList() {
    // Never returns null: a missing list is replaced by a new empty one that is kept for later
    // calls, so entries added to it are retained.
    if (list == null) {
      list = new ArrayList<>();
    }
    return list;
  }
}
