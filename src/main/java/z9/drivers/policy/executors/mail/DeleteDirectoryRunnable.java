/*
 * Deletes one directory when run, calling Files.deleteDirectory only if the path still exists. A
 * false result is logged as a warning and any exception as an error, so run never throws to
 * whatever thread or executor calls it.
 */
package z9.drivers.policy.executors.mail;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.Files;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class DeleteDirectoryRunnable implements Runnable {

  private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(
    DeleteDirectoryRunnable.class,
    "z9.drivers.policy.executors.mail",
    "DeleteDirectoryRunnable"
  );

  private final File f;

  public DeleteDirectoryRunnable(
    @NonNull File f
  ) {
    this.f = f;
    // A null file is rejected at construction, so run can use f without its own null check.
    if (f == null) throw new NullPointerException();
  }

  @Override
  public void run() {
    try {
      if (f.exists()) {
        if (!Files.deleteDirectory(f)) {
          logger.warn("Failed to delete: " + f.getAbsolutePath());
        }
      }
    } catch (Exception e) {
      logger.error("Error deleting: " + f.getAbsolutePath() + ": " + e, e);
    }
  }

}
