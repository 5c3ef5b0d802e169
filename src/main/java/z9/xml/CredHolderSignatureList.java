/*
 * Wraps CredHolderSignature objects so JAXB can marshal and unmarshal them under one
 * CredHolderSignatureList root element with repeated CredHolderSignature children. Each
 * constructor tells BaseTypedList the element class.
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
import z9.om.credholder.CredHolderSignature;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CredHolderSignatureList")
@XmlType(name = "CredHolderSignatureList", propOrder = { "list" })
public class CredHolderSignatureList extends BaseTypedList<CredHolderSignature> {
  // Because the field is nillable, a null entry in the list is written as an element marked nil
  // rather than being dropped.
  @XmlElement(name = "CredHolderSignature", nillable = true)
  protected List<CredHolderSignature> list;

  public CredHolderSignatureList() {
    super(CredHolderSignature.class);
  }

  public CredHolderSignatureList(List<CredHolderSignature> list) {
    super(CredHolderSignature.class);
    this.list = list;
  }

  @Override
  public List<CredHolderSignature> getList() {
    // Creates an empty ArrayList on first access when the field is null, so callers can add to the
    // result without a null check.
    if (this.list == null)
      this.list = new ArrayList<CredHolderSignature>();
    return list;
  }
}
