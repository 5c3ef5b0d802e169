/*
 * Binds a list of Script objects to the XML root element ScriptList, one Script child element per
 * entry, and passes Script.class to the base class as the element type.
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
import z9.om.script.Script;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ScriptList")
@XmlType(
    name = "ScriptList",
    propOrder = {"list"})
public class ScriptList extends BaseTypedList<Script> {

  // Null entries are written as nil elements, so they are kept rather than skipped.
  @XmlElement(name = "Script", nillable = true)
  protected List<Script> list;

  /** Default constructor */
  public ScriptList() {
    super(Script.class);
  }

  /**
   * Constructor
   *
   * @param list
   */
  public ScriptList(List<Script> list) {
    super(Script.class);
    // Keeps the caller's list by reference, not as a copy, so changes on either side are shared.
    this.list = list;
  }

  /**
   * Gets possibly empty list of Script, never null
   *
   * @see #list
   * @return never null
   */
  @Override
  public List<Script> getList() {
    // Replaces a missing list with a new empty one and keeps it, so the result is never null.
    if (list == null) {
      list = new ArrayList<>();
    }
    return list;
  }
}
