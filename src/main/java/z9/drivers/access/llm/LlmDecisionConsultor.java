package z9.drivers.access.llm;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Asks an LLM for a verdict on an access transaction. Implementations only return the verdict;
 * they do not act on it.
 */
public interface LlmDecisionConsultor {

    /**
     * @param request the preliminary verdict and the access context as prose
     * @return the LLM's verdict, never null
     * @throws LlmConsultException when no verdict could be obtained
     */
    @NonNull
    LlmDecision consult(@NonNull LlmConsultRequest request) throws LlmConsultException;
}
