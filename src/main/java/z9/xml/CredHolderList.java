package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.om.credholder.CredHolder;

/**
 * Root XML wrapper whose items are CredHolder elements; nillable lets null entries be written as
 * nil elements.
 */
@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="CredHolderList")
@XmlType(name="CredHolderList", propOrder={"list"})
public class CredHolderList
extends BaseTypedList<CredHolder> {

  /**
   * List of CredHolders.
   */
  @XmlElement(name="CredHolder", nillable=true)
  protected List<CredHolder> list;

  /**
   * Default constructor.
   */
  public CredHolderList() {
    super(CredHolder.class);
  }

  /**
   * Helper constructor.
   * 
   * @param list List of CredHolders
   */
  public CredHolderList(List<CredHolder> list) {
    // The list is kept as passed, so the caller and this wrapper share it.
    super(CredHolder.class);
    this.list = list;
  }

  /**
   * Gets the list of CredHolders if it is non-null.
   * Otherwise, first creates a new list then returns it. (never {@code null})
   */
  @Override
  public List<CredHolder> getList() {
    // Lazy creation means getList never returns null, and the new list is kept for later
    // additions.
    if ( list == null ) {
      list = new ArrayList<>();
    }
    return list;
  }

 

}
