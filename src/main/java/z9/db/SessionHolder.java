package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.hibernate.Session;

import z9.obfuscation.Obfuscate;

/**
 * Holds a {@link Session} obtained from the {@link DbFacade}.
 * 
 */
@Obfuscate
public class SessionHolder {
  // Fields
  // /////////////////////////////////////////////////////////////////////////////////////////////////////////
  /** The facade. */
  private final DbFacade dbFacade;
  
  /** Whether we should automatically begin a transaction. */
  private final boolean beginTransaction;

  /**
   * The {@link Session}. Cannot be final since we manage a lazy-loaded flow.
   */
  private Session session;

  /**
   * Whether or not this holder is closed.
   */
  private boolean closed = false;

  // Constructors and Finalizers
  // ////////////////////////////////////////////////////////////////////////////////////////////////////
  /**
   * Constructs this holder on the given DbFacade. The connection will be lazily opened.
   * 
   * @param dbFacade the DbFacade
   */
  public SessionHolder(@NonNull DbFacade dbFacade) {
    // Without auto-begin, callers start any transaction themselves.
    this(dbFacade, false);
  } // SessionHolder

  /**
   * Constructs this holder on the given DbFacade. The connection will be lazily opened.
   * 
   * @param dbFacade the DbFacade
   * @param beginTransaction Whether we should automatically begin a transaction
   */
  public SessionHolder(@NonNull DbFacade dbFacade, boolean beginTransaction) {
    this.dbFacade = dbFacade;
    this.beginTransaction = beginTransaction;
  } // SessionHolder

  /**
   * Constructs this holder on the given session.
   * 
   * @param dbFacade the DbFacade
   * @param session the session
   */
  public SessionHolder(@NonNull DbFacade dbFacade, Session session) {
    this.dbFacade = dbFacade;
    this.beginTransaction = false;
    // An injected session is used as is; no transaction is begun for it. It is still closed
    // through the facade by closeSession.
    this.session = session;
  } // SessionHolder

  // Accessors and Mutators
  // /////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Gets the {@link Session}.
   * 
   * @return the session
   */
  @CheckForNull
  public Session getSession() {
    // The session can be null if getOrOpenSession() is not called
    return session;
  } // getSession

  // Methods
  // ////////////////////////////////////////////////////////////////////////////////////////////////////////
  /**
   * If the session is null it obtains one from the {@link DbFacade} and returns it. Otherwise the existing session is
   * returned.
   *
   * @return the {@link Session}
   */
  @NonNull
  public Session getOrOpenSession() {
    if (closed) {
      // Once closed, the holder cannot reopen a session.
      throw new IllegalStateException();
    }

    if (this.session == null) {
      this.session = this.dbFacade.openSession();
      // The transaction is begun only when the session is first opened, not on later calls.
      if (this.beginTransaction) {
        DbFacade.beginTransactionIfNotActive(this.session);
      }
    }

    return this.session;
  } // getOrOpenSession

  /**
   * Closes the session.
   */
  public void closeSession() {
    if (closed) {
      return;
    }

    // session may still be null if it was never opened, and it is passed to the facade like that.
    // closed is set only after the facade call returns, so if closing throws, the holder stays
    // open and can retry.
    this.dbFacade.closeSession(session);
    closed = true;
  } // closeSession

  /**
   * Gets the dbFacade.
   * 
   * @return the dbFacade
   */
  @NonNull
  public DbFacade getDbFacade() {
    return dbFacade;
  } // getDbFacade

} // SessionHolder
