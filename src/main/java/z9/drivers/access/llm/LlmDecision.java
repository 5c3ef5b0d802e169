package z9.drivers.access.llm;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * The verdict an LLM returned for an access transaction, with its confidence (0.0 to 1.0) and an
 * optional short reason.
 */
public final class LlmDecision {

    public enum Verdict {
        GRANT,
        DENY
    }

    private final Verdict verdict;
    private final double confidence;
    @CheckForNull private final String reason;

    public LlmDecision(@NonNull Verdict verdict, double confidence, @CheckForNull String reason) {
        this.verdict = verdict;
        this.confidence = confidence;
        this.reason = reason;
    }

    @NonNull
    public Verdict getVerdict() {
        return verdict;
    }

    public double getConfidence() {
        return confidence;
    }

    @CheckForNull
    public String getReason() {
        return reason;
    }
}
