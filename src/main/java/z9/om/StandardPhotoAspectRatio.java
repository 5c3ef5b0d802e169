/*
 * Enumerates photo aspect ratios as small integer width and height terms, rather than pixel sizes.
 * Square is 1:1, and the two others are taller than they are wide. DEFAULT picks 4:5.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Standard video sizes.")
@SerializationConditional(exclude = "NO_DATA_CRED_HOLDER")
@XmlType(name = "StandardPhotoAspectRatio",
    namespace = "ns.example")
public enum StandardPhotoAspectRatio {

  @ApiDocumentation("Square (1:1)")
  SQUARE(1, 1),

  @ApiDocumentation("4:5")
  _4_TO_5(4, 5),

  @ApiDocumentation("3:4")
  _3_TO_4(3, 4),

  ;

  /**
   * Ratio terms only: _4_TO_5 stores width 4 and height 5, so the ratio is width divided by
   * height, 0.8.
   */
  private final int width;
  private final int height;

  StandardPhotoAspectRatio(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public static final StandardPhotoAspectRatio DEFAULT = _4_TO_5;
}
