/*
 * Wraps Cred objects so JAXB can marshal them as one CredList root element of repeated Cred
 * elements. Both constructors give BaseTypedList the Cred class.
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
import z9.om.cred.Cred;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CredList")
@XmlType(name = "CredList", propOrder = { "list" })
public class CredList extends BaseTypedList<Cred> {
  @XmlElement(name = "Cred", nillable = true)
  protected List<Cred> list;

  public CredList() {
    super(Cred.class);
  }

  public CredList(List<Cred> list) {
    super(Cred.class);
    this.list = list;
  }

  @Override
  public List<Cred> getList() {
    // Builds the list on first use when the field is null, so getList returns an empty, modifiable
    // list.
    if (this.list == null)
      this.list = new ArrayList<Cred>();
    return list;
  }
}
