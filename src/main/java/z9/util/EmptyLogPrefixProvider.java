package z9.util;

import z9.obfuscation.Obfuscate;

/**
 * A {@link LogPrefixProvider} whose prefix is the empty string.
 */
@Obfuscate
public class EmptyLogPrefixProvider implements LogPrefixProvider {

  @Override
  public String getLogPrefix() {
    // Never null, so prepending it leaves a log message unchanged.
    return "";
  }

}
