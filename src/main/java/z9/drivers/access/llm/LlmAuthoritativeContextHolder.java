package z9.drivers.access.llm;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.hibernate.Session;

import z9.db.DbFacade;
import z9.drivers.access.SchedRestrictionEvaluator;

/**
 * ThreadLocal context published while a read is decided in-process with the LLM as the
 * authority, so the LLM transaction processor can reach the database facade, the Hibernate
 * {@link Session} and the schedule-restriction evaluator without being passed them as ordinary
 * arguments.
 *
 * Callers {@link #set} the context before the decision and {@link #clear} it afterwards.
 */
public class LlmAuthoritativeContextHolder {

    private LlmAuthoritativeContextHolder() {}

    public static final class Context {
        public final DbFacade dbFacade;
        public final Session session;
        public final SchedRestrictionEvaluator schedRestrictionEvaluator;

        public Context(@NonNull DbFacade dbFacade,
                       @NonNull Session session,
                       @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator)
        {
            this.dbFacade = dbFacade;
            this.session = session;
            this.schedRestrictionEvaluator = schedRestrictionEvaluator;
        }
    }

    private static final ThreadLocal<Context> CURRENT = new ThreadLocal<>();

    public static void set(@NonNull Context ctx) { CURRENT.set(ctx); }

    public static void clear() { CURRENT.remove(); }

    @CheckForNull
    public static Context get() { return CURRENT.get(); }
}
