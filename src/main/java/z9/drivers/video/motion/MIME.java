/*
 * Maps file paths to MIME content types. It uses one shared map, preloaded with several video and
 * Flash extensions, and looks up the lowercased path.
 */
package z9.drivers.video.motion;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.activation.MimetypesFileTypeMap;

import java.io.File;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class MIME {
  private MIME() {
  }

  @NonNull
  public static String fileToContentType(@NonNull File f) {
    return pathToContentType(f.getPath());
  }

  @NonNull
  public static String pathToContentType(@NonNull String s) {
    // Lowercasing the whole path means "Clip.MP4" is looked up as "clip.mp4" and yields
    // "video/mp4". Unknown extensions get the map's default type.
    s = s.toLowerCase();

    return MIME_TYPES_FILE_TYPE_MAP.getContentType(s);
  }

  public static final MimetypesFileTypeMap MIME_TYPES_FILE_TYPE_MAP = buildMimetypesFileTypeMap();

  /**
   * Each call returns a new map; the shared field holds the one built when the class loads.
   */
  public static MimetypesFileTypeMap buildMimetypesFileTypeMap() {
    MimetypesFileTypeMap m = new MimetypesFileTypeMap();
    m.addMimeTypes("application/x-shockwave-flash" + " " + "swf" + " " + "SWF");
    m.addMimeTypes("video/x-flv" + " " + "flv" + " " + "FLV");
    m.addMimeTypes("video/3gpp" + " " + "3gp" + " " + "3GP");
    m.addMimeTypes("video/mp4" + " " + "mp4" + " " + "MP4");
    m.addMimeTypes("video/x-msvideo" + " " + "avi" + " " + "AVI");
    return m;
  }

}
