package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.design.CredDesignStaticImage;

/**
 * Root XML wrapper holding CredDesignStaticImage elements; nillable lets null entries round-trip
 * as nil elements instead of being dropped.
 */
@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="CredDesignStaticImageList")
@XmlType(name="CredDesignStaticImageList", propOrder={"list"})
public class CredDesignStaticImageList
extends BaseTypedList<CredDesignStaticImage> {

  /**
   * List of CredDesignStaticImages.
   */
  @XmlElement(name="CredDesignStaticImage", nillable=true)
  protected List<CredDesignStaticImage> list;

  /**
   * Default constructor.
   */
  public CredDesignStaticImageList() {
    super(CredDesignStaticImage.class);
  }

  /**
   * Helper constructor.
   * 
   * @param list List of CredDesignStaticImages
   */
  public CredDesignStaticImageList(List<CredDesignStaticImage> list) {
    // The given list is stored by reference, so the caller's later edits affect this wrapper.
    super(CredDesignStaticImage.class);
    this.list = list;
  }

  /**
   * Gets the list of CredDesignStaticImages if it is non-null.
   * Otherwise, first creates a new list then returns it. (never {@code null})
   */
  @Override
  public List<CredDesignStaticImage> getList() {
    // Lazily creates and keeps a list, so getList never returns null and items added to it
    // persist.
    if ( list == null ) {
      list = new ArrayList<>();
    }
    return list;
  }

 
}
