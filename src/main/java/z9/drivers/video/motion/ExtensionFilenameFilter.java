package z9.drivers.video.motion;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.io.FilenameFilter;

import z9.obfuscation.Obfuscate;

/**
 * Accepts files that have a particular extension (case sensitive).
 */
@Obfuscate
public class ExtensionFilenameFilter implements FilenameFilter {

  // ext should be of the form ".mpg"
  public ExtensionFilenameFilter(@NonNull String extension) {
    // Fails at construction so accept never compares against a null or dotless suffix.
    if(extension == null) throw new NullPointerException();
    if(!extension.startsWith(".")) throw new IllegalArgumentException();
    this.extension = extension;
  }

  private final String extension;

  // ------ FilenameFilter impl:

  @Override
  public boolean accept(File dir, String name) {
    // The match is case sensitive: ".mpg" does not accept "CLIP.MPG", and a file named just ".mpg"
    // is accepted.
    return name.endsWith(this.extension);
  }

}
