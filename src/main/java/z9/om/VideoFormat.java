package z9.om;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.util.Files;

/**
 * Formats for video files (movies).
 */
@ApiDocumentation("Format for a video file (movie).")
@SerializationConditional(exclude = "NO_VIDEO_CLIP")
@XmlType(name = "VideoFormat", namespace = "minotro.com")
public enum VideoFormat {
  
  /**
   * Formats given values() accept every StandardVideoSize.
   */
  @ApiDocumentation("SWF")
  SWF("swf", StandardVideoSize.values()),

  /**
   * The leading underscore is needed because a Java identifier cannot begin with a digit.
   */
  @ApiDocumentation("3GP")
  _3GP("3gp", StandardVideoSize.H263_COMPATIBLE),

  @ApiDocumentation("MP4")
  MP4("mp4", StandardVideoSize.values()),

  @ApiDocumentation("MOV")
  MOV("mov", StandardVideoSize.values());
  
  /**
   * Construct.
   * @param extension extension for the video format
   * @param compatibleVideoSizes video sizes compatible with the format
   */
  private VideoFormat(String extension, StandardVideoSize[] compatibleVideoSizes) {
    this.extension = extension;
    // The array is shared rather than copied, and getCompatibleVideoSizes hands out the same
    // array.
    this.compatibleVideoSizes = compatibleVideoSizes;
  }

  /**
   * Get the extension for the video format.
   * @return the extension, examples: 'mp4', 'mov'.  Does not include the actual
   * dot (period), e.g., "." + format.getExtension().
   * @see #getExtensionWithDot()
   */
  public String getExtension() {
    return this.extension;
  }
  
  /**
   * Gets the extension with a '.' in front of it, e.g., '.mp4'.
   * @return the extension with a leading '.' (dot) in front of it.
   */
  public String getExtensionWithDot() {
    // For MP4 this returns ".mp4".
    return "." + extension;
  }
  
  /**
   * Gets an array of video sizes that are compatible with this format.
   * @return Array of compatible video sizes.
   */
  public StandardVideoSize[] getCompatibleVideoSizes() {
    // Returns the internal array, so writing into it changes compatibility for every caller.
    return compatibleVideoSizes;
  }
  
  /**
   * Returns whether a video format is compatible with a given video size.
   * @param size the size to test against the format.
   * @return true if compatible, false otherwise.
   */
  public boolean compatible(StandardVideoSize size) {
    // Linear scan by identity; a null size never matches.
    for (final StandardVideoSize compatible : compatibleVideoSizes)
      if (size == compatible) return true;
    return false;
  }
  
  private final String extension;
  private final StandardVideoSize[] compatibleVideoSizes;

  /**
   * Returns the VideoFormat corresponding to a given file extension.
   * @param ext the extension (e.g., 'mov').  This only contains the pure extension (no leading dot).
   * @return matching VideoFormat, or null if no matching extension is found.
   */
  @CheckForNull
  public static VideoFormat forExtension(@CheckForNull String ext) {
    // Passing null yields null here instead of failing later in equals.
    if (ext == null) {
      return null;
    }
    
    for (final VideoFormat f : VideoFormat.values()) {
      // Case-sensitive, so "MP4" finds nothing while "mp4" matches.
      if (f.getExtension().equals(ext)) return f;
    }
    
    return null;
  }

  /**
   * Returns the VideoFormat corresponding to a given video file's filename.
   * @param name filename
   * @return Matching VideoFormat or null if the name does not have an extension matching one of the video formats known.
   */
  @CheckForNull
  public static VideoFormat forFilename(@CheckForNull String name) {
    if (name == null) {
      return null;
    }
    // A name without an extension yields null, and that result is returned as is.
    final String extensionWithoutDot = Files.extensionWithoutDot(name);
    if ( extensionWithoutDot == null ) {
      return null;
    }
    return forExtension(extensionWithoutDot);
  }
}
