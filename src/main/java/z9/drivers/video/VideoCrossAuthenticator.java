package z9.drivers.video;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

import z9.obfuscation.Obfuscate;
import z9.om.dev.types.VMS;

/**
 * This interface can be implemented by VMS drivers to cross-authenticate a user into the device.
 */
@Obfuscate
public interface VideoCrossAuthenticator {

    /**
     * @param vms the VMS dev this is for. **SHOULD NOT BE MODIFIED!**
     */
    String crossAuthenticate(@NonNull VMS vms, String method, @NonNull Session session)
            throws VideoCrossAuthenticationException, Exception;

    /**
     * Generate a list of auth tokens for tokenCount number of sessions with the platform.
     * By default a single token from {@link #crossAuthenticate(VMS, String, Session)} is returned.
     *
     * @param vms        the VMS dev this is for. **SHOULD NOT BE MODIFIED!**
     * @param method     same as in the single-token call
     * @param session    Hibernate session
     * @param tokenCount Number of tokens to generate
     * @return List of tokens
     */
    default List<String> crossAuthenticate(@NonNull VMS vms, String method, @NonNull Session session, int tokenCount)
            throws VideoCrossAuthenticationException, Exception {
        // Default ignores tokenCount and returns a one-element list, so callers can not count on
        // tokenCount tokens unless the implementation overrides this.
        String token = this.crossAuthenticate(vms, method, session);
        List<String> tokens = new ArrayList<>();
        tokens.add(token);
        return tokens;
    }

}
