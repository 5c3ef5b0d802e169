package z9.drivers.access.lua;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * DTO carrying the overlay decision returned by the access-decider
 * Lua script.  Independent of LuaJ; it is constructed from the script's
 * result after the script returns.
 *
 * Returned non-null when the script returned a boolean (no reason) or a
 * table with a {@code grant} field.  {@code reason} is {@code null} when
 * the script returned a bare boolean.
 */
public class LuaDoorAccessDecision {

    /**
     * GRANT when the script's grant value is truthy, otherwise DENY.
     */
    public enum Verdict { GRANT, DENY }

    @NonNull  private final Verdict verdict;
    /**
     * Null when the script returned a bare boolean or a table without a reason.
     */
    @CheckForNull private final String reason;

    public LuaDoorAccessDecision(@NonNull Verdict verdict,
                                 @CheckForNull String reason)
    {
        this.verdict = verdict;
        this.reason  = reason;
    }

    @NonNull
    public Verdict getVerdict() { return verdict; }

    @CheckForNull
    public String getReason() { return reason; }

    @Override
    public String toString() {
        // A null reason prints as "reason=null".
        return "LuaDoorAccessDecision{verdict=" + verdict + ", reason=" + reason + "}";
    }
}
