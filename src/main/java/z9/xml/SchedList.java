/*
 * Binds a list of Sched objects to the XML root element SchedList, one Sched child element per
 * entry, and passes Sched.class to the base class as the element type.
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
import z9.om.sched.Sched;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SchedList")
@XmlType(
    name = "SchedList",
    propOrder = {"list"})
public class SchedList extends BaseTypedList<Sched> {

  // nillable lets null entries be written as nil elements rather than dropped.
  @XmlElement(name = "Sched", nillable = true)
  protected List<Sched> list;

  /** Default constructor */
  public SchedList() {
    super(Sched.class);
  }

  /**
   * Constructor
   *
   * @param list
   */
  public SchedList(List<Sched> list) {
    super(Sched.class);
    // The list is stored as passed, without a copy, so later edits by the caller are shared.
    this.list = list;
  }

  /**
   * Gets possibly empty list of Sched, never null
   *
   * @see #list
   * @return never null
   */
  @Override
  public List<Sched> getList() {
    // Created on first use and kept, so callers always get the same non-null list.
    if (list == null) {
      list = new ArrayList<>();
    }
    return list;
  }
}
