/*
 * Enumerates named video frame sizes, each with a pixel width, a height and a lowercase text code.
 * Static helpers map a code or an exact size back to a constant. They also pick the nearest size
 * that fits within, or covers, a requested width and height, scoring by the summed difference in
 * width and height. The array overloads let callers search a subset such as H263_COMPATIBLE
 * instead of all values.
 */
package z9.om;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlType;

import java.util.Set;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Standard video sizes.")
@SerializationConditional(exclude = "NO_VIDEO")
@XmlType(name = "StandardVideoSize",
    namespace = "ns.example")
public enum StandardVideoSize {

  @ApiDocumentation("QVGA (320x240)")
  QVGA(320, 240, "qvga"),

  @ApiDocumentation("SQCIF (128x96)")
  SQCIF(128, 96, "sqcif"),

  @ApiDocumentation("QCIF (176x144)")
  QCIF(176, 144, "qcif"),

  @ApiDocumentation("CIF (352x288)")
  CIF(352, 288, "cif"),

  @ApiDocumentation("4CIF (704x576)")
  _4CIF(704, 576, "4cif"),

  @ApiDocumentation("SIF (352x240)")
  SIF(352, 240, "sif"),

  @ApiDocumentation("SCIF (256x192)")
  SCIF(256, 192, "scif"),

  @ApiDocumentation("4SIF (704x480)")
  _4SIF(704, 480, "4sif"),

  @ApiDocumentation("16SIF (1408x1152)")
  _16SIF(1408, 1152, "16sif"),

  @ApiDocumentation("DCIF (528x384)")
  DCIF(528, 384, "dcif"),

  @ApiDocumentation("QSIF (176x120)")
  QSIF(176, 120, "qsif"),

  @ApiDocumentation("VGA (640x480)")
  VGA(640, 480, "vga"),

  @ApiDocumentation("SQVGA (160x120)")
  SQVGA(160, 120, "sqvga"),

  @ApiDocumentation("WXGA (1280x800)")
  WXGA(1280, 800, "wxga"),

  @ApiDocumentation("HD 720 (1280x720). Normally this would be \"720p\", but progressive vs interlaced is irrelevant to us.")
  HD_720(1280, 720, "hd720"),

  @ApiDocumentation("HD 1080 (1920x1080). Normally this would be \"1080p\", but progressive vs interlaced is irrelevant to us.")
  HD_1080(1920, 1080, "hd1080"),

  @ApiDocumentation("450x400: quarter of _1280_800/WXGA.  Doesn't seem to have a common name.")
  _640_400(640, 400, "640x400"),

  @ApiDocumentation("320x200: Sub Quarter of _1280_800/WXGA.  Doesn't seem to have a common name.")
  _320_200(320, 200, "320x200"),

  @ApiDocumentation("160x100: Sub-sub Quarter of _1280_800/WXGA.  Doesn't seem to have a common name.")
  _160_100(160, 100, "160x100"),

  @ApiDocumentation("640x360: Quarter of HD_720.  Doesn't seem to have a common name.")
  _640_360(640, 360, "640x360"),

  @ApiDocumentation("320x180: Sub Quarter of HD_720.  Doesn't seem to have a common name.")
  _320_180(320, 180, "320x180"),

  @ApiDocumentation("160x90: Sub Quarter of HD_720.  Doesn't seem to have a common name.")
  _160_90(160, 90, "160x90"),

  @ApiDocumentation("XGA (1024x768)")
  XGA(1024, 768, "xga"),

  @ApiDocumentation("WXGA+ (1440x900)")
  WXGA_PLUS(1440, 900, "wxga+"),

  @ApiDocumentation("UXGA (1600x1200)")
  UXGA(1600, 1200, "uxga"),

  @ApiDocumentation("SVGA (800x600)")
  SVGA(800, 600, "svga"),

  ;

  private final int width;
  private final int height;
  /**
   * Text key matched by forCode. It is lowercase, and the match is case-sensitive.
   */
  private final String code;

  StandardVideoSize(int width, int height, String code) {
    this.width = width;
    this.height = height;
    this.code = code;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public String getCode() {
    return code;
  }

  /**
   * from code
   */
  @CheckForNull
  public static StandardVideoSize forCode(String code) {
    // Null returns null at once. Otherwise the loop scans in declaration order, so forCode("vga")
    // gives VGA but forCode("VGA") gives null.
    if (code == null) {
      return null;
    }
    for (StandardVideoSize s : values()) {
      if (s.getCode().equals(code))
        return s;
    }
    return null;
  }

  /**
   * Returns the first constant in all whose width and height both match exactly, or null if none
   * does. The all argument must not be null.
   */
  @CheckForNull
  public static StandardVideoSize forSize(StandardVideoSize[] all, int width, int height) {
    for (StandardVideoSize s : all) {
      if (s.getWidth() == width && s.getHeight() == height)
        return s;
    }
    return null;
  }

  @CheckForNull
  public static StandardVideoSize forSize(int width, int height) {
    // Searches every constant. For example, forSize(1280, 720) returns HD_720, and forSize(1280,
    // 721) returns null.
    return forSize(values(), width, height);
  }

  /**
   * Widening to long before multiplying keeps the product exact for any int width and height.
   */
  public long getPixels() {
    return (long) width * height;
  }

  /**
   * sizes compatible with H.263, grouped into their own subset
   */
  public static final StandardVideoSize[] H263_COMPATIBLE = new StandardVideoSize[] { SQCIF, QCIF, CIF, _4CIF };

  /**
   * Take the closest size that is smaller or equal.
   */
  @CheckForNull
  public static final StandardVideoSize closestLE(Set<StandardVideoSize> all, int width, int height) {
    // Copies the set to an array. When two sizes score the same, the set's iteration order decides
    // the winner.
    return closestLE(all.toArray(new StandardVideoSize[all.size()]), width, height);
  }

  /**
   * Take the closest size that is smaller or equal.
   */
  @CheckForNull
  public static final StandardVideoSize closestLE(StandardVideoSize[] all, int width, int height) {
    // Keeps only sizes with both dimensions at most the request, and scores each by the summed
    // shortfall. For a request of 700x500, VGA scores 60+20=80 and _640_400 scores 60+100=160, so
    // VGA wins. The strict less-than keeps the earlier size on a tie. The result is null if
    // nothing fits or all is empty.
    StandardVideoSize best = null;
    Integer bestDelta = null;
    for (StandardVideoSize s : all) {
      if (s.width <= width && s.height <= height) {
        // Both terms are non-negative because the size was already checked to be at most the
        // request.
        int delta = (width - s.width) + (height - s.height);
        if (bestDelta == null || delta < bestDelta) {
          bestDelta = delta;
          best = s;
        }
      }
    }
    return best;
  }

  /**
   * Take the closest size that is larger or equal.
   */
  @CheckForNull
  public static final StandardVideoSize closestGE(Set<StandardVideoSize> all, int width, int height) {
    // Same as the Set overload of closestLE: the set's iteration order breaks ties.
    return closestGE(all.toArray(new StandardVideoSize[all.size()]), width, height);
  }

  /**
   * Take the closest size that is larger or equal.
   */
  @CheckForNull
  public static final StandardVideoSize closestGE(StandardVideoSize[] all, int width, int height) {
    // Keeps only sizes with both dimensions at least the request, and scores each by the summed
    // excess. For a request of 700x500, 4SIF is dropped because 480 < 500. _4CIF scores 4+76=80
    // and SVGA scores 100+100=200, so _4CIF wins. The result is null if no size is large enough.
    StandardVideoSize best = null;
    Integer bestDelta = null;
    for (StandardVideoSize s : all) {
      if (s.width >= width && s.height >= height) {
        int delta = (s.width - width) + (s.height - height);
        if (bestDelta == null || delta < bestDelta) {
          bestDelta = delta;
          best = s;
        }
      }
    }
    return best;
  }

  public static final StandardVideoSize DEFAULT = QVGA;
}
