package z9.validation;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import z9.om.evt.EvtAccountRef;
import z9.webapp.auth.SerializableAccountLicense;

/**
 * Thread-local context that carries the current account reference and license,
 * so that validators can apply account-scoped restrictions.
 */
public class AccountValidationContext {
    /**
     * Each thread holds its own context, so a value set on one request thread is invisible to
     * others; pooled threads keep it until clearContext is called.
     */
    private static final ThreadLocal<AccountValidationContext> CONTEXT = new ThreadLocal<>();

    @CheckForNull
    private final EvtAccountRef evtAccountRef;

    @CheckForNull
    private final SerializableAccountLicense accountLicense;

    private AccountValidationContext(@CheckForNull final EvtAccountRef evtAccountRef,
                                    @CheckForNull final SerializableAccountLicense accountLicense) {
        this.evtAccountRef = evtAccountRef;
        this.accountLicense = accountLicense;
    }

    /**
     * Sets the validation context for the current thread.
     * If both evtAccountRef and accountLicense are null, no context is set.
     *
     * @param evtAccountRef  The current account reference, or null.
     * @param accountLicense The current account's license, or null.
     */
    public static void setContext(@CheckForNull final EvtAccountRef evtAccountRef,
                                  @CheckForNull final SerializableAccountLicense accountLicense) {
        // When both arguments are null nothing is stored, so any context already set on this
        // thread stays in place rather than being replaced.
        if (evtAccountRef != null || accountLicense != null) {
            CONTEXT.set(new AccountValidationContext(evtAccountRef, accountLicense));
        }
    }

    /**
     * Retrieves the validation context for the current thread.
     *
     * @return The current context, or null if not set
     */
    @CheckForNull
    public static AccountValidationContext getContext() {
        return CONTEXT.get();
    }

    /**
     * Clears the validation context for the current thread.
     */
    public static void clearContext() {
        // Removing rather than setting null drops the thread's map entry, so a pooled thread
        // starts the next task with getContext returning null.
        CONTEXT.remove();
    }

    @CheckForNull
    public EvtAccountRef getEvtAccountRef() {
        return evtAccountRef;
    }

    @CheckForNull
    public SerializableAccountLicense getAccountLicense() {
        return accountLicense;
    }
}
