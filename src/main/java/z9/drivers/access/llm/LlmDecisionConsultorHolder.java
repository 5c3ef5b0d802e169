package z9.drivers.access.llm;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Process-wide holder of the {@link LlmDecisionConsultor} that access transactions consult.
 *
 * It holds the local Ollama consultor; with no consultor installed the holder is a no-op: {@link #consult} returns null and the
 * access flow keeps its own verdict. A consult that fails also returns null, so callers treat
 * "no verdict" the same whatever the cause.
 */
public final class LlmDecisionConsultorHolder {
    private static final Logger logger = LogManager.getLogger(LlmDecisionConsultorHolder.class);

    private static volatile LlmDecisionConsultor consultor = new OllamaHttpLlmDecisionConsultor();
    private static volatile String overrideInstructions;
    private static volatile long lastLatencyMs;

    private LlmDecisionConsultorHolder() {}

    @CheckForNull
    public static String getOverrideInstructions() {
        return overrideInstructions;
    }

    public static boolean isNoop() {
        return consultor == null;
    }

    /**
     * Consults the installed consultor and records how long it took.
     *
     * @return the verdict, or null when no consultor is installed or the consult failed
     */
    @CheckForNull
    public static LlmDecision consult(@NonNull LlmConsultRequest request) {
        final LlmDecisionConsultor c = consultor;
        if (c == null) {
            return null;
        }
        final long start = System.currentTimeMillis();
        try {
            return c.consult(request);
        } catch (LlmConsultException e) {
            logger.warn("consult: no verdict: " + e.getMessage());
            return null;
        } finally {
            lastLatencyMs = System.currentTimeMillis() - start;
        }
    }

    /**
     * @return the duration in milliseconds of the most recent consult, 0 before the first one
     */
    public static long getLastLatencyMs() {
        return lastLatencyMs;
    }
}
