package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.design.CredDesign;

/**
 * Root XML wrapper whose items are CredDesign elements; nillable lets null entries be written as
 * nil elements.
 */
@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="CredDesignList")
@XmlType(name="CredDesignList", propOrder={"list"})
public class CredDesignList
extends BaseTypedList<CredDesign> {

  /**
   * List of CredDesigns.
   */
  @XmlElement(name="CredDesign", nillable=true)
  protected List<CredDesign> list;

  /**
   * Default constructor.
   */
  public CredDesignList() {
    super(CredDesign.class);
  }

  /**
   * Helper constructor.
   * 
   * @param list List of CredDesigns
   */
  public CredDesignList(List<CredDesign> list) {
    // The list is kept as given, not copied, so the caller shares it.
    super(CredDesign.class);
    this.list = list;
  }

  /**
   * Gets the list of CredDesigns if it is non-null.
   * Otherwise, first creates a new list then returns it. (never {@code null})
   */
  @Override
  public List<CredDesign> getList() {
    // Lazy creation means getList never returns null, and the new list is kept so additions
    // persist.
    if ( list == null ) {
      list = new ArrayList<>();
    }
    return list;
  }

 
}
