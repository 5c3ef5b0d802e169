/*
 * Screen widget that shows an embedded image, fixed to the IMAGE discriminator.
 */
package z9.om.customscreen;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.Image;

@ApiDocumentation("Image ScreenWidget.")
@SerializationConditional(
  exclude = "NO_DATA_UNUSED")
@Entity
@ExplicitDiscriminatorValue("IMAGE")
@XmlType(name = "ImageWidget", namespace = "minotro.com",
         propOrder = {"image"})
public class ImageWidget
  extends
    ScreenWidget {

  private Image image = new Image();

  /**
   * Create a new ImageWidget.
   */
  public ImageWidget() {
    // The override below accepts only IMAGE, so this call succeeds, and any later setType with
    // another non-null type throws DiscriminatorMismatchException.
    setType(ScreenWidgetType.IMAGE);
  }

  @ApiDocumentation("Image.")
  @Embedded
  public Image getImage() {
    return image;
  }

  public void setImage(Image image) {
    this.image = image;
  }

  @Override
  protected boolean validateDiscriminator(ScreenWidgetType type) {
    return type == ScreenWidgetType.IMAGE;
  }
}
