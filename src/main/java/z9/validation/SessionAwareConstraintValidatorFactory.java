/*
 * Creates constraint validators through their no-argument constructors and, for each one that is a
 * SessionAwareConstraintValidator, hands it a SessionFactory read from an AtomicReference. The
 * reference comes either from setSessionFactory or from a static global reference. The global
 * reference is copied at construction, and again on first lookup if it was still unset then.
 * Because the AtomicReference object itself is shared, a later set() on the global reference is
 * seen by every factory that already picked it up. A missing reference leaves the validator
 * without a SessionFactory and may log a warning; a reference holding null or a closed factory
 * makes getInstance throw.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.security.PrivilegedAction;
import java.util.concurrent.atomic.AtomicReference;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.SessionFactory;
import org.hibernate.validator.internal.util.privilegedactions.NewInstance;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/** ConstraintValidatorFactory implementation suitable to install class
 *  instances that extends SessionAwareConstraintValidator for the entity.
 */

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class SessionAwareConstraintValidatorFactory 
implements ConstraintValidatorFactory  
{
    private static final Logger logger = 
        LogManager.getLogger(SessionAwareConstraintValidatorFactory.class);
    
    /**
     * Shared by all factories and null until setGlobalSessionFactoryReference is called. A factory
     * created before then only sees it if it first needs a SessionFactory after it is set.
     */
    private static AtomicReference<SessionFactory> globalSessionFactoryReference = null;
    
    /**
     * Replaces the static reference, null included. Factories that already copied the previous
     * AtomicReference keep it, so clearing here does not detach them.
     */
    public static void setGlobalSessionFactoryReference(@CheckForNull AtomicReference<SessionFactory> sessionFactory) {
        if (logger.isDebugEnabled()) {
            if (sessionFactory == null) {
                logger.debug(String.format(
                        "setGlobalSessionFactoryReference: AtomicReference null from thread [%s]", 
                        Thread.currentThread().getName()));
            } else {
                logger.debug(String.format(
                        "setGlobalSessionFactoryReference: AtomicReference with <%s> from thread [%s]", 
                        sessionFactory.get(), Thread.currentThread().getName()));
            }
        }
        globalSessionFactoryReference = sessionFactory;
    }
    
    /**
     * Once non-null this is never re-read from the global field; only setSessionFactory replaces
     * it.
     */
    private AtomicReference<SessionFactory> sessionFactoryReference;

    /** Picks up the global SessionFactory reference, if one has been set,
     *  so that queries can be run even where there is no Hibernate Session.
     */
    public SessionAwareConstraintValidatorFactory() {
        setSessionFactoryReferenceFromGlobalSessionFactory("Constructor: ");
    }

    private void setSessionFactoryReferenceFromGlobalSessionFactory(String logPrefix) {
        // Reading the static field once keeps the null check and the assignment on the same value.
        // A null global leaves the current reference untouched.
        AtomicReference<SessionFactory> global = globalSessionFactoryReference;
        if (global != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix + String.format(
                        "globalSessionFactoryReference contains an AtomicReference with <%s>, applying, thread=[%s]", 
                        global.get(), Thread.currentThread().getName()));
            }
            this.sessionFactoryReference = global;
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix + String.format(
                        "globalSessionFactoryReference contains no AtomicReference, thread=[%s]", 
                        Thread.currentThread().getName()));
            }
        }
    }
    
    /** Sets the SessionFactory which is passed to the setSessionFactory() method
     *  of each SessionAwareConstraintValidator created by this factory.
     */
    public void setSessionFactory(SessionFactory sessionFactory) {
        if (logger.isDebugEnabled()) {
            logger.debug("setSessionFactory");
        }
        // Wraps the factory in a private AtomicReference, so this factory stops following the
        // global reference. Passing null makes every later session-aware getInstance throw "no
        // sessionFactory".
        this.sessionFactoryReference = new AtomicReference<SessionFactory>(sessionFactory);
    }
    
    /*
     * (non-Javadoc)
     * @see javax.validation.ConstraintValidatorFactory#getInstance(java.lang.Class)
     */
    public <T extends ConstraintValidator<?,?>> T getInstance(Class<T> key) {
        // Every validator, session-aware or not, is built by Hibernate Validator's NewInstance
        // action, which calls the class's no-argument constructor.
        T constraintValidator = getInstanceDefaultImpl(key);
        if (constraintValidator instanceof SessionAwareConstraintValidator) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("getInstance: constraintValidator instanceof SessionAwareConstraintValidator: %s, key=[%s]", 
                        constraintValidator.getClass().getSimpleName(), key));
            }
            // A null or closed SessionFactory inside an existing reference throws here and escapes
            // getInstance; only a missing reference yields null.
            SessionFactory sessionFactory = getSessionFactory(key);
            if (sessionFactory != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format(
                            "getInstance: sessionFactory != null, setting sessionFactory on %s, key=[%s]", 
                            constraintValidator.getClass().getSimpleName(), key));
                }
                ((SessionAwareConstraintValidator<?,?>) constraintValidator).setSessionFactory(sessionFactory); 
            } else {
                // When that flag is true, validators left without a SessionFactory are returned
                // with no warning.
                if (!SessionAwareConstraintValidator.VALIDATION_SUCCEEDS_IF_NO_SESSION_FACTORY_SILENT) {
                    logger.warn(String.format(
                            "getInstance: sessionFactory == null, not setting sessionFactory on %s, key=[%s]", 
                            constraintValidator.getClass().getSimpleName(), key));
                }
            }
        }
        return constraintValidator;
    }

    /*
     * (non-Javadoc)
     * @see javax.validation.ConstraintValidatorFactory#releaseInstance(
     * javax.validation.ConstraintValidator)
     */
    public void releaseInstance(ConstraintValidator<?,?> instance) {
    }

    /**
     * Resolves the factory in three steps: adopt the global reference if none is held yet, read
     * it, then check that it is open. For example, with no setSessionFactory call and no global
     * reference it logs and returns null. With a global reference whose value is a closed factory
     * it throws.
     */
    private SessionFactory getSessionFactory(Class key) {
        SessionFactory sessionFactory;
        if (this.sessionFactoryReference == null) {
            setSessionFactoryReferenceFromGlobalSessionFactory(
                String.format("getSessionFactory, key=[%s]: ", key));
        }
        if (this.sessionFactoryReference != null) {
            sessionFactory = this.sessionFactoryReference.get();
            if (sessionFactory == null) {
                throw new RuntimeException(
                    String.format("no sessionFactory, key=[%s]", key));
            }
        } else {
            // The exception is built only so its message, and at trace level its stack trace, can
            // be logged. It is caught right away and the method returns null.
            try {
                throw new RuntimeException(
                    String.format(
                        "getInstance: no sessionFactoryReference, thread=[%s] key=[%s]", 
                        Thread.currentThread().getName(), key));
            } catch (RuntimeException e) {
                if (!SessionAwareConstraintValidator.VALIDATION_SUCCEEDS_IF_NO_SESSION_FACTORY_SILENT) {
                    logger.warn("Suppressing: " + e);
                }
                if (logger.isTraceEnabled()) {
                    logger.trace("Suppressing: " + e, e);
                }
                return null;
            }
        }
        if (sessionFactory.isClosed()) {
            throw new RuntimeException(
                String.format("sessionFactory closed, key=[%s]", key));
        }
        return sessionFactory;
    }
    
    private <T extends ConstraintValidator<?,?>> T getInstanceDefaultImpl(Class<T> key) {
        return run( NewInstance.action( key, "ConstraintValidator" ) );
    }

    /**
     * Runs the action directly on the calling thread, not through AccessController.doPrivileged.
     */
    private <T> T run(PrivilegedAction<T> useDefaultConstructor) {
        return useDefaultConstructor.run();
    }
}
