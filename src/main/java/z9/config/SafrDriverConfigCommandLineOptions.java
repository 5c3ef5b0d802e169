/*
 * Registers the SAFR command-line options and, after parsing, writes each option that is present
 * into the daemon config's SAFR section. Each apply step is independent, so an omitted option
 * leaves the configured value as it was. Every option takes a value, including the photo flag,
 * which is parsed from a boolean string.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.obfuscation.Obfuscate;
import z9.platform.DriverSpecificCommandLineOptions;

/**
 * Command-line option extension for the SAFR driver.
 *
 */
@Obfuscate
public class SafrDriverConfigCommandLineOptions
implements DriverSpecificCommandLineOptions {

  @Override
  public void addOptions(final @NonNull Options options) {

    // Spelled with a capital N. applyCommandLine tests the same spelling, and the two must stay in
    // step.
    options.addOption("safr_NumExecutorThreads", true, "SAFR number of executor threads");

    // SAFR Computer Vision API base URL.
    options.addOption("safr_coviUrl", true, "SAFR Computer Vision API base URL (people/person)");

    // SAFR Object Server API base URL (face images).
    options.addOption("safr_cvosUrl", true, "SAFR Object Server API base URL (face images)");

    // SAFR Event Server API base URL (recognition events).
    options.addOption("safr_eventsUrl", true, "SAFR Event Server API base URL (recognition events)");

    // SAFR API user id and password.
    options.addOption("safr_userId", true, "SAFR API user id");
    options.addOption("safr_password", true, "SAFR API password");

    // SAFR data partition / directory.
    options.addOption("safr_directory", true, "SAFR data partition / directory (default main)");

    // Enroll the CredHolder ID photo directly when no face biometric exists.
    options.addOption("safr_syncIdPhotoDirectly", true, "Enroll the CredHolder ID photo directly when no face biometric exists (default false)");
  }

  @Override
  public void applyCommandLine(final @NonNull CommandLine cmd, final @NonNull Z9DaemonConfig config) {
    if (cmd.hasOption("safr_NumExecutorThreads")) {
      // Integer.parseInt rejects non-numeric input with NumberFormatException, and the method
      // stops before the URL and credential options are read.
      config.getSafrDriverConfig().setNumExecutorThreads(Integer.parseInt(cmd.getOptionValue("safr_NumExecutorThreads")));
    }

    if (cmd.hasOption("safr_coviUrl")) {
      config.getSafrDriverConfig().setCoviUrl(cmd.getOptionValue("safr_coviUrl"));
    }

    if (cmd.hasOption("safr_cvosUrl")) {
      config.getSafrDriverConfig().setCvosUrl(cmd.getOptionValue("safr_cvosUrl"));
    }

    if (cmd.hasOption("safr_eventsUrl")) {
      config.getSafrDriverConfig().setEventsUrl(cmd.getOptionValue("safr_eventsUrl"));
    }

    if (cmd.hasOption("safr_userId")) {
      config.getSafrDriverConfig().setUserId(cmd.getOptionValue("safr_userId"));
    }

    // The password arrives as a plain option value and is stored as given.
    if (cmd.hasOption("safr_password")) {
      config.getSafrDriverConfig().setPassword(cmd.getOptionValue("safr_password"));
    }

    if (cmd.hasOption("safr_directory")) {
      config.getSafrDriverConfig().setDirectory(cmd.getOptionValue("safr_directory"));
    }

    // Boolean.parseBoolean yields true only for "true" in any letter case. Values such as "yes" or
    // "1" give false, so a mistyped value turns the feature off instead of failing.
    if (cmd.hasOption("safr_syncIdPhotoDirectly")) {
        config.getSafrDriverConfig().setSyncIdPhotoDirectly(Boolean.parseBoolean(cmd.getOptionValue("safr_syncIdPhotoDirectly")));
    }
  }
}
