package z9.drivers.access.llm;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * What an LLM is asked about one access transaction: the verdict the classical engine reached,
 * the access context rendered as prose, and when the request was made (epoch milliseconds).
 */
public final class LlmConsultRequest {

    /**
     * The classical engine's verdict before the LLM is consulted.
     */
    public enum PreliminaryVerdict {
        GRANT,
        DENY
    }

    private final PreliminaryVerdict preliminaryVerdict;
    private final String prose;
    private final long requestedAtMillis;

    public LlmConsultRequest(@NonNull PreliminaryVerdict preliminaryVerdict,
                             @NonNull String prose,
                             long requestedAtMillis) {
        this.preliminaryVerdict = preliminaryVerdict;
        this.prose = prose;
        this.requestedAtMillis = requestedAtMillis;
    }

    @NonNull
    public String getProse() {
        return prose;
    }
}
