package z9.drivers.access.llm;

/**
 * A consult that produced no verdict: the LLM endpoint could not be reached, answered with an
 * error, or answered with something that is not a verdict.
 */
public class LlmConsultException extends Exception {

    public LlmConsultException(String message) {
        super(message);
    }

    public LlmConsultException(String message, Throwable cause) {
        super(message, cause);
    }
}
