/*
 * Binds a list of Policy objects to the XML root element PolicyList, one Policy child element per
 * entry, and passes Policy.class to the base class as the element type.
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
import z9.om.policy.Policy;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "PolicyList")
@XmlType(
    name = "PolicyList",
    propOrder = {"list"})
public class PolicyList extends BaseTypedList<Policy> {

  // Null entries are kept and written as nil elements rather than dropped from the output.
  @XmlElement(name = "Policy", nillable = true)
  protected List<Policy> list;

  /** Default constructor */
  public PolicyList() {
    super(Policy.class);
  }

  /**
   * Constructor
   *
   * @param list
   */
  public PolicyList(List<Policy> list) {
    super(Policy.class);
    this.list = list;
  }

  /**
   * Gets possibly empty list of Policy, never null
   *
   * @see #list
   * @return never null
   */
  @Override
  public List<Policy> getList() {
    // Created on first access and then stored, so two calls with no list set return the same empty
    // list.
    if (list == null) {
      list = new ArrayList<>();
    }
    return list;
  }
}
