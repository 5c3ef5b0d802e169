/*
 * Models a custom screen as a JPA entity made of a design image, an optional location, free-text
 * comments and an ordered list of widgets, and maps it to XML through JAXB. The widgets are owned
 * through the back-reference in ScreenWidget, persist and delete with the screen, and are loaded
 * sorted by their num value. The entity is cached in Hibernate's second-level cache and must
 * satisfy the UniqueUuid constraint.
 */
package z9.om.customscreen;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.om.Commented;
import z9.om.Image;
import z9.om.ImageContainer;
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.om.loc.Loc;
import z9.om.loc.Located;
import z9.validation.SafeHtml;
import z9.validation.UniqueUuid;
import z9.xml.LocRefAdapter;

/**
 * A custom user interface screen that can display a custom layout and various widgets.
 */
@ApiDocumentation("A custom user interface screen able to display various widgets.")
@SerializationConditional(
  exclude = "NO_DATA_UNUSED")
@UniqueUuid
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "Screen", namespace = "minotro.com")
@XmlType(name = "Screen", namespace = "minotro.com",
         propOrder = {"unid", "comments", "loc", "image", "widgets"})
public class Screen
  extends
    Named_Versioned_ChangeTracked_Partitioned_NodeLinked
  implements
    IntUnique,
    Commented,
    Located,
    ImageContainer {

  private Integer unid;
  private String comments;
  private Loc loc;
  // Starts as a fresh Image, so a new screen always has an embedded image object to fill in; a
  // null here would only come from setImage(null).
  private Image image = new Image();
  private List<ScreenWidget> widgets = new ArrayList<ScreenWidget>();

  public Screen() {
  }

  public Screen(String name) {
    setName(name);
  }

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

  // SafeHtml and Size validate the text, and Size max 500 matches the column length of 500, so any
  // value that passes validation fits the column.
  @Override
  @ApiDocumentation("Comments.")
  @SafeHtml
  @XmlAttribute
  @Size(
    min = 0,
    max = 500)
  @Column(length = 500)
  @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY,  PropertyFilter.MINIMAL,  PropertyFilter.SUMMARY,  PropertyFilter.HIERARCHY})
  public String getComments() {
    return this.comments;
  }

  @Override
  public void setComments(String comments) {
    this.comments = comments;
  }

  // Lazy fetch means the Loc may be a proxy that is loaded on first access and can fail outside an
  // open session; in XML it is converted by LocRefAdapter.
  @Override
  @ApiDocumentation("Location.")
  @ManyToOne(fetch = FetchType.LAZY)
  @XmlJavaTypeAdapter(value = LocRefAdapter.class)
  @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY,  PropertyFilter.MINIMAL})
  public Loc getLoc() {
    return loc;
  }

  @Override
  public void setLoc(Loc loc) {
    this.loc = loc;
  }

  /**
   * Get the image.
   *
   * @return The image.
   */
  @ApiDocumentation("The actual HTML \"image\" containing the design itself for the screen.")
  @Embedded
  @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY,  PropertyFilter.MINIMAL,  PropertyFilter.SUMMARY,  PropertyFilter.HIERARCHY})
  @Override
  public Image getImage() {
    return this.image;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setImage(Image image) {
    this.image = image;
  }

  // mappedBy makes ScreenWidget.screen the owning side, so a widget added to this list must also
  // have setScreen called with this screen, or no link is stored. Cascade ALL saves and deletes
  // widgets with the screen, orphanRemoval deletes a widget taken out of the list, and OrderBy
  // sorts loaded widgets by num, so list order is kept only through num.
  @ApiDocumentation("Widgets.")
  @OneToMany(cascade = CascadeType.ALL,
             mappedBy = "screen",
             orphanRemoval = true)
  @OptimisticLock(excluded = false)
  @OrderBy("num")
  @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY,  PropertyFilter.MINIMAL,  PropertyFilter.SUMMARY,  PropertyFilter.HIERARCHY})
  public List<ScreenWidget> getWidgets() {
    return widgets;
  }

  public void setWidgets(List<ScreenWidget> widgets) {
    this.widgets = widgets;
  }
}
