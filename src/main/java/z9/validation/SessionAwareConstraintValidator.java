package z9.validation;

import java.lang.annotation.Annotation;
import java.util.Set;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.collection.internal.PersistentSet;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Base class for validators that query the database. SessionAwareConstraintValidatorFactory (or a
 * caller creating the validator directly) supplies the SessionFactory; isValid opens a temporary
 * Session on it, which subclasses reach through getTmpSession() while isValidInSession runs.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public abstract class SessionAwareConstraintValidator<A extends Annotation, T> implements ConstraintValidator<A, T> {

    private static final Logger logger = LogManager.getLogger(SessionAwareConstraintValidator.class);

    /**
     * Without a SessionFactory validation succeeds; false logs a warning each time that happens.
     */
    public static final boolean VALIDATION_SUCCEEDS_IF_NO_SESSION_FACTORY_SILENT = false;

    /**
     * Stays null until setSessionFactory is called. While it is null, isValid passes every value
     * without calling isValidInSession.
     */
    private SessionFactory sessionFactory;

    /**
     * Validator instances are shared between threads, so each thread keeps its own temporary
     * session.
     */
    private final ThreadLocal<Session> tmpSession = new ThreadLocal<>();

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    protected SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    /** The temporary session, open only while isValidInSession runs. */
    protected Session getTmpSession() {
        return tmpSession.get();
    }

    @Override
    public boolean isValid(T value, ConstraintValidatorContext context) {
        // The factory is checked on every call, so one set after construction applies from the
        // next validation onward.
        if (sessionFactory == null) {
            if (!VALIDATION_SUCCEEDS_IF_NO_SESSION_FACTORY_SILENT) {
                logger.warn(String.format("isValid: no sessionFactory, validation succeeds: %s", getClass().getSimpleName()));
            }
            return true;
        }
        // The previous session is restored afterwards, in case validation runs again inside
        // isValidInSession on the same thread.
        final Session previous = tmpSession.get();
        // A new session is opened for each call. It shares neither the first-level cache nor the
        // unflushed changes of any session the caller holds.
        final Session session = sessionFactory.openSession();
        tmpSession.set(session);
        try {
            // An exception thrown here still propagates, and the finally block closes the session
            // first.
            return isValidInSession(value, context);
        } finally {
            // The previous session is restored before closing the new one, so getTmpSession never
            // hands out this session after it is closed. At the outermost level, previous is null.
            tmpSession.set(previous);
            session.close();
        }
    }

    /** Validates value while getTmpSession() is open. */
    public abstract boolean isValidInSession(T value, ConstraintValidatorContext context);

    /** False when set is a PersistentSet that was not initialized, so iterating it would lazy-load. */
    protected static boolean canCheckSetInMemory(Set<?> set) {
        // Returns true for null, for any Set that is not a PersistentSet, and for an initialized
        // PersistentSet.
        return !(set instanceof PersistentSet && !((PersistentSet) set).wasInitialized());
    }
}
