package z9.db;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.context.internal.ThreadLocalSessionContext;
import org.hibernate.engine.spi.SessionFactoryImplementor;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Our own implementation of {@link ThreadLocalSessionContext} that throws
 * {@link RestrictedCurrentSessionCreationException} whenever it is asked to create or obtain a {@link Session}.
 * 
 */
@Obfuscate
public class RestrictedThreadLocalSessionContext
    extends ThreadLocalSessionContext
{
  // Fields
  // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * The logger for this class.
   */
  private static final Logger logger =
      UnobfuscatedLoggerFactory.getLogger(RestrictedThreadLocalSessionContext.class, "z9.db",
          "RestrictedThreadLocalSessionContext");

  // Constructors and Finalizers
  // ////////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Constructs this context.
   * 
   * @param factory the session factory
   */
  public RestrictedThreadLocalSessionContext(SessionFactoryImplementor factory) {
    // The parent keeps the factory, but this context never hands out a session. Callers have to
    // open sessions explicitly instead of using getCurrentSession.
    super(factory);

    if (logger.isDebugEnabled()) {
      logger.debug("Constructed");
    }
  } // RestrictedThreadLocalSessionContext

  // Methods
  // //////////////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * {@inheritDoc}
   */
  @Override
  protected Session buildOrObtainSession()
      throws RestrictedCurrentSessionCreationException {
    // The exception is created before logging so the debug log records the stack of the code that
    // asked for a current session.
    RestrictedCurrentSessionCreationException e = new RestrictedCurrentSessionCreationException();
    if (logger.isDebugEnabled()) {
      logger.debug(e, e);
    }

    // This is thrown on every call, so any getCurrentSession on this context fails.
    throw e;
  } // buildOrObtainSession

} // RestrictedThreadLocalSessionContext
