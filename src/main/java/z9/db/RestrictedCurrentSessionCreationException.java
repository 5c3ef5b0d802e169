package z9.db;

import org.hibernate.HibernateException;

import z9.obfuscation.Obfuscate;

/**
 * Exception thrown when someone attempts to create the current session while its creation is restricted.
 *
 */
@SuppressWarnings("serial")
@Obfuscate
public class RestrictedCurrentSessionCreationException
    extends HibernateException
{
  /**
   * Constructs this exception.
   */
  public RestrictedCurrentSessionCreationException() {
    // Fixed message; the exception carries no cause or detail beyond its type.
    super("Creation of currentSession is restricted");
  } // RestrictedCurrentSessionCreationException

} // RestrictedCurrentSessionCreationException
