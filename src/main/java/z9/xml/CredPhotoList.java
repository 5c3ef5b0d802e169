/*
 * Wraps CredPhoto objects so JAXB can write and read them as a CredPhotoList root element holding
 * repeated CredPhoto elements. The element class goes to BaseTypedList from both constructors.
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
import z9.om.cred.CredPhoto;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CredPhotoList")
@XmlType(name = "CredPhotoList", propOrder = { "list" })
public class CredPhotoList extends BaseTypedList<CredPhoto> {
  @XmlElement(name = "CredPhoto", nillable = true)
  protected List<CredPhoto> list;

  public CredPhotoList() {
    super(CredPhoto.class);
  }

  public CredPhotoList(List<CredPhoto> list) {
    super(CredPhoto.class);
    // Stores the caller's list reference itself, so later changes to that list show up here; null
    // is allowed because getList replaces it.
    this.list = list;
  }

  @Override
  public List<CredPhoto> getList() {
    if (this.list == null)
      this.list = new ArrayList<CredPhoto>();
    return list;
  }
}
