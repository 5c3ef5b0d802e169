/*
 * Binds a list of Priv objects to the XML root element PrivList, one Priv child element per entry,
 * and passes Priv.class to the base class as the element type.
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
import z9.om.cred.priv.Priv;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "PrivList")
@XmlType(
    name = "PrivList",
    propOrder = {"list"})
public class PrivList extends BaseTypedList<Priv> {

  // nillable keeps null entries in the list as nil elements instead of skipping them.
  @XmlElement(name = "Priv", nillable = true)
  protected List<Priv> list;

  /** Default constructor */
  public PrivList() {
    super(Priv.class);
  }

  /**
   * Constructor
   *
   * @param list
   */
  public PrivList(List<Priv> list) {
    super(Priv.class);
    // The given list is stored as it is, not copied, so later changes by the caller are seen here.
    this.list = list;
  }

  /**
   * Gets possibly empty list of Priv, never null
   *
   * @see #list
   * @return never null
   */
  @Override
  public List<Priv> getList() {
    // Filled lazily and kept, so callers can add entries without a null check.
    if (list == null) {
      list = new ArrayList<>();
    }
    return list;
  }
}
