package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.CredDataTemplate;

/**
 * Root XML wrapper for CredDataTemplate items, each written as a CredDataTemplate element;
 * nillable lets null entries round-trip as nil elements.
 */
@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="CredDataTemplateList")
@XmlType(name="CredDataTemplateList", propOrder={"list"})
public class CredDataTemplateList
extends BaseTypedList<CredDataTemplate> {

  /**
   * List of CredDataTemplates.
   */
  @XmlElement(name="CredDataTemplate", nillable=true)
  protected List<CredDataTemplate> list;

  /**
   * Default constructor.
   */
  public CredDataTemplateList() {
    super(CredDataTemplate.class);
  }

  /**
   * Helper constructor.
   * 
   * @param list List of CredDataTemplates
   */
  public CredDataTemplateList(List<CredDataTemplate> list) {
    // The given list is stored as passed, so later changes by the caller show up here.
    super(CredDataTemplate.class);
    this.list = list;
  }

  /**
   * Gets the list of CredDataTemplates if it is non-null.
   * Otherwise, first creates a new list then returns it. (never {@code null})
   */
  @Override
  public List<CredDataTemplate> getList() {
    // Created lazily so callers and unmarshalling can add items without a null check; the empty
    // list is kept for later calls.
    if ( list == null ) {
      list = new ArrayList<>();
    }
    return list;
  }

 
}
