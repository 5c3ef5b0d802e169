/*
 * Deletes one file when run, using File.delete only if the path still exists. A false return is
 * logged as a warning and any exception as an error, so run never lets an exception escape.
 */
package z9.drivers.policy.executors.mail;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class DeleteFileRunnable implements Runnable {

  private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(
    DeleteFileRunnable.class,
    "z9.drivers.policy.executors.mail",
    "DeleteFileRunnable"
  );

  private final File f;

  public DeleteFileRunnable(
    @NonNull File f
  ) {
    this.f = f;
    if (f == null) throw new NullPointerException();
  }


  @Override
  public void run() {
    try {
      if (f.exists()) {
        // File.delete reports most failures, such as a non-empty directory or missing permission,
        // by returning false instead of throwing.
        if (!f.delete()) {
          logger.warn("Failed to delete: " + f.getAbsolutePath());
        }
      }
    } catch (Exception e) {
      logger.error("Error deleting: " + f.getAbsolutePath() + ": " + e, e);
    }
  }

}
