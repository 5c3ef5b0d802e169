package z9.util;

import z9.obfuscation.Obfuscate;

/**
 * An item with a log prefix.
 */
@Obfuscate
public interface LogPrefixProvider {

  /**
   * @return Log prefix for this item.
   */
  public String getLogPrefix();

}
