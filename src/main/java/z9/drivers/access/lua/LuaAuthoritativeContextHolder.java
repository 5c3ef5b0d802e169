/*
 * Gives one thread at a time a Context of database facade, Hibernate session, schedule evaluator
 * and optional script settings through a static ThreadLocal. Callers set it, code on the same
 * thread reads it with get, and clear removes it.
 */
package z9.drivers.access.lua;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.hibernate.Session;

import z9.db.DbFacade;
import z9.drivers.access.SchedRestrictionEvaluator;
import z9.om.dev.HostGrantFallbackMode;
import z9.om.policy.EmbeddedScriptType;

/**
 * ThreadLocal context published for the duration of a single Lua script
 * execution, so code running inside the script can reach the database
 * facade, the Hibernate {@link Session} and the schedule-restriction
 * evaluator without being passed them as ordinary arguments.
 *
 * Callers {@link #set} the context before the run and {@link #clear} it
 * afterwards.
 */
public class LuaAuthoritativeContextHolder {

    /**
     * Only static access is allowed, so the class cannot be instantiated.
     */
    private LuaAuthoritativeContextHolder() {}

    /**
     * Fields are final and set once, so a Context cannot change after it is published.
     */
    public static final class Context {
        public final DbFacade dbFacade;
        public final Session session;
        public final SchedRestrictionEvaluator schedRestrictionEvaluator;
        @CheckForNull public final String scriptText;
        @CheckForNull public final EmbeddedScriptType scriptType;
        @CheckForNull public final Integer maxInstructions;
        @CheckForNull public final Integer maxWallClockMillis;
        @CheckForNull public final HostGrantFallbackMode fallbackMode;

        public Context(@NonNull DbFacade dbFacade,
                       @NonNull Session session,
                       @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
                       @CheckForNull String scriptText,
                       @CheckForNull Integer maxInstructions,
                       @CheckForNull Integer maxWallClockMillis,
                       @CheckForNull HostGrantFallbackMode fallbackMode)
        {
            // Delegates to the full constructor with scriptType left null.
            this(dbFacade, session, schedRestrictionEvaluator, scriptText, null,
                    maxInstructions, maxWallClockMillis, fallbackMode);
        }

        public Context(@NonNull DbFacade dbFacade,
                       @NonNull Session session,
                       @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
                       @CheckForNull String scriptText,
                       @CheckForNull EmbeddedScriptType scriptType,
                       @CheckForNull Integer maxInstructions,
                       @CheckForNull Integer maxWallClockMillis,
                       @CheckForNull HostGrantFallbackMode fallbackMode)
        {
            this.dbFacade = dbFacade;
            this.session = session;
            this.schedRestrictionEvaluator = schedRestrictionEvaluator;
            this.scriptText = scriptText;
            this.scriptType = scriptType;
            this.maxInstructions = maxInstructions;
            this.maxWallClockMillis = maxWallClockMillis;
            this.fallbackMode = fallbackMode;
        }
    }

    /**
     * Each thread sees only its own value. clear should run in a finally block so a pooled thread
     * does not carry a stale session into its next task.
     */
    private static final ThreadLocal<Context> CURRENT = new ThreadLocal<>();

    /**
     * Replaces any context already set on this thread; there is no stacking, so a nested set
     * followed by clear leaves none.
     */
    public static void set(@NonNull Context ctx) { CURRENT.set(ctx); }

    public static void clear() { CURRENT.remove(); }

    /**
     * Returns null on any thread that has not called set, or after clear.
     */
    @CheckForNull
    public static Context get() { return CURRENT.get(); }
}
