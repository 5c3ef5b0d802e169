/*
 * Wraps CredHolderPhoto objects so JAXB can write and read them as one CredHolderPhotoList root
 * element holding repeated CredHolderPhoto elements. Both constructors hand the element class to
 * BaseTypedList.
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
import z9.om.credholder.CredHolderPhoto;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CredHolderPhotoList")
@XmlType(name = "CredHolderPhotoList", propOrder = { "list" })
public class CredHolderPhotoList extends BaseTypedList<CredHolderPhoto> {
  @XmlElement(name = "CredHolderPhoto", nillable = true)
  protected List<CredHolderPhoto> list;

  public CredHolderPhotoList() {
    super(CredHolderPhoto.class);
  }

  public CredHolderPhotoList(List<CredHolderPhoto> list) {
    super(CredHolderPhoto.class);
    this.list = list;
  }

  @Override
  public List<CredHolderPhoto> getList() {
    // The list is created lazily, so a list built with the no-arg constructor or given null still
    // returns an empty, modifiable list, and later calls share it.
    if (this.list == null)
      this.list = new ArrayList<CredHolderPhoto>();
    return list;
  }
}
