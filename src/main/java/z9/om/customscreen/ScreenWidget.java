/*
 * Base JPA entity for a widget placed on a Screen, stored with joined-table inheritance so each
 * subclass adds its own table linked by key. A type value records the subclass, and setType asks
 * the overridable validateDiscriminator whether a value is allowed. Subclasses such as ImageWidget
 * narrow it to their own type, while the base class accepts any type. Each widget points back to
 * its Screen, which owns the collection ordered by num.
 */
package z9.om.customscreen;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.DiscriminatorMismatchException;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.Numbered;
import z9.om.Taggable;
import z9.om.Uuidable;

@ApiDocumentation("An widget that is a part of a Screen.")
@SerializationConditional(
  exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Inheritance(strategy = InheritanceType.JOINED)
@XmlType(name = "ScreenWidget", namespace = "minotro.com",
         propOrder = {"unid", "tag", "type", "num", "uuid", "markupId"})
@XmlSeeAlso({TextWidget.class,
             ImageWidget.class,
             StorageLockerStatusWidget.class})
@SerializationOrder(
  subclassOrder = {ImageWidget.class,  StorageLockerStatusWidget.class,  TextWidget.class})
public class ScreenWidget
  implements
    IntUnique,
    Numbered,
    Taggable,
    Uuidable {

  private Integer unid;
  private String tag;
  // Primitive int, so it defaults to 0 and can never be null; the NotNull check below therefore
  // always passes, and widgets not given distinct numbers load in an unspecified order.
  private int num;

  private ScreenWidgetType type;
  private String uuid;
  // Unlike tag and uuid, no length limit or Size check is declared here.
  private String markupId;
  private Screen screen;

  @Override
  @ApiDocumentation("Unique ID.")
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  @XmlAttribute
  public Integer getUnid() {
    return this.unid;
  }

  @Override
  public void setUnid(Integer unid) {
    this.unid = unid;
  }

  @Override
  @ApiDocumentation("tag.")
  @Column(length = 36)
  @XmlAttribute
  @Size(
    min = 0,
    max = 36)
  public String getTag() {
    return tag;
  }

  @Override
  public void setTag(String tag) {
    this.tag = tag;
  }

  @Override
  @ApiDocumentation("Number (for ordering).")
  @NotNull
  @Column(nullable = false)
  @XmlAttribute
  public int getNum() {
    return this.num;
  }

  @Override
  public void setNum(int num) {
    this.num = num;
  }

  @Override
  @ApiDocumentation("UUID.")
  @Column(length = 36)
  @XmlAttribute
  @Size(
    min = 0,
    max = 36)
  public String getUuid() {
    return uuid;
  }

  @Override
  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  @ApiDocumentation("Markup ID.  May be used as the id within the parent screen's \"image\" (e.g. HTML)")
  @XmlAttribute
  public String getMarkupId() {
    return markupId;
  }

  public void setMarkupId(String markupId) {
    this.markupId = markupId;
  }

  // Marked as the explicit discriminator and stored non-null, so a widget persisted with a null
  // type fails NotNull validation even though setType lets null through.
  @ApiDocumentation("Type.")
  @NotNull
  @Column(nullable = false)
  @ExplicitDiscriminator
  @XmlAttribute
  public ScreenWidgetType getType() {
    return this.type;
  }

  /**
   * Set the type.
   *
   * @param type The type.
   */
  public void setType(ScreenWidgetType type) {
    // Null skips validation and clears the type. For an ImageWidget, setType(TEXT) fails and the
    // message reads "Cannot change type of ImageWidget to TEXT. ImageWidget type must be IMAGE."
    // because this.type still holds the current value.
    if ((type != null) && !validateDiscriminator(type)) {
      throw new DiscriminatorMismatchException("Cannot change type of " + getClass().getSimpleName() + " to " + type + ". " + getClass().getSimpleName() + " type must be " + this.type + ".");
    }
    this.type = type;
  }

  // Owning side of Screen.widgets, so this field decides the stored link. XmlTransient keeps it
  // out of XML, so writing a Screen does not loop back from each widget to its screen.
  @ApiDocumentation("The owning Screen.")
  @ManyToOne
  @XmlTransient
  @SerializationTransient
  public Screen getScreen() {
    return screen;
  }

  public void setScreen(Screen screen) {
    this.screen = screen;
  }

  /**
   * Validate the discriminator.
   *
   * @param actualType The discriminator to validate.
   *
   * @return True if valid, false if not.
   */
  protected boolean validateDiscriminator(ScreenWidgetType actualType) {
    // The base class accepts any type; subclasses override this to restrict setType to their own
    // value.
    return true;
  }
}
