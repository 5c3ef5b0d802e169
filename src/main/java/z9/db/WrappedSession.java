package z9.db;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.hibernate.Session;
import org.hibernate.engine.spi.SessionDelegatorBaseImpl;
import org.hibernate.engine.spi.SessionImplementor;

import z9.obfuscation.Obfuscate;

/**
 * A Session that passes every call on to the Hibernate session it wraps; {@link #getDelegate()}
 * gives that session back, e.g. for APIs that need the session Hibernate created.
 */
@Obfuscate
public class WrappedSession extends SessionDelegatorBaseImpl {

    private final SessionImplementor delegate;

    public WrappedSession(@NonNull Session delegate) {
        // The cast throws ClassCastException for a Session that is not a SessionImplementor, which
        // the delegating base class needs.
        this((SessionImplementor) delegate);
    }

    private WrappedSession(@NonNull SessionImplementor delegate) {
        super(delegate);
        // Kept here as well so that getDelegate can return the wrapped session itself rather than
        // this wrapper.
        this.delegate = delegate;
    }

    /**
     * @return the wrapped Hibernate session
     */
    @Override
    @NonNull
    public Session getDelegate() {
        return delegate;
    }
}
