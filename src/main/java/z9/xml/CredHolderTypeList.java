/*
 * Wraps CredHolderType objects so JAXB can read and write them as a CredHolderTypeList root
 * element containing repeated CredHolderType elements. The element class reaches BaseTypedList
 * through both constructors.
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
import z9.om.credholder.CredHolderType;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CredHolderTypeList")
@XmlType(name = "CredHolderTypeList", propOrder = { "list" })
public class CredHolderTypeList extends BaseTypedList<CredHolderType> {
  @XmlElement(name = "CredHolderType", nillable = true)
  protected List<CredHolderType> list;

  public CredHolderTypeList() {
    super(CredHolderType.class);
  }

  public CredHolderTypeList(List<CredHolderType> list) {
    super(CredHolderType.class);
    this.list = list;
  }

  @Override
  public List<CredHolderType> getList() {
    // Lazily replaces a null field with an empty ArrayList, which covers both the no-arg
    // constructor and a null argument; the same list is returned on later calls.
    if (this.list == null)
      this.list = new ArrayList<CredHolderType>();
    return list;
  }
}
