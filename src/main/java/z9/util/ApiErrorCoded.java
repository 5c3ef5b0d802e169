package z9.util;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Provides a simple identifier for API error responses.
 */
public interface ApiErrorCoded {
    /**
     * Implementers must return a non-null code.
     */
    @NonNull String getApiErrorCode();
}
