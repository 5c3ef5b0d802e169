package z9.drivers.video;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevPlatform;
import z9.om.dev.types.VMS;
import z9.platform.DevPlatformInfo;
import z9.platform.DevPlatformMgr;

/**
 * One authenticator per platform, built once in the constructor; later platform changes are not
 * picked up.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class VideoCrossAuthenticationMgr {

    private static final Logger logger = LogManager.getLogger(VideoCrossAuthenticationMgr.class);

    /**
     * Holds only platforms whose authenticator class loaded; others are absent, not null-valued.
     */
    final Map<DevPlatform, VideoCrossAuthenticator> authenticators = new HashMap<>();

    public VideoCrossAuthenticationMgr() {
        for (DevPlatform devPlatform : DevPlatformMgr.getDevPlatforms()) {
            DevPlatformInfo devPlatformInfo = DevPlatformMgr.devPlatformInfo(devPlatform);

            if (devPlatformInfo == null) {
                continue;
            }

            // Platforms without video capabilities or without an authenticator class name are
            // skipped silently.
            if (devPlatformInfo.videoCapabilities == null || devPlatformInfo.videoCapabilities.crossAuthenticatorClassName == null) {
                continue;
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Initializing VideoCrossAuthenticator for " + devPlatform);
            }

            // The class needs a public no-argument constructor and must implement
            // VideoCrossAuthenticator; otherwise the failure is logged and the platform is left
            // out.
            try {
                VideoCrossAuthenticator videoCrossAuthenticator =
                        (VideoCrossAuthenticator) Class.forName(devPlatformInfo.videoCapabilities.crossAuthenticatorClassName)
                                .getDeclaredConstructor().newInstance();
                authenticators.put(devPlatform, videoCrossAuthenticator);
            } catch (ClassNotFoundException e) {
                // A missing class is logged without the stack trace; other failures include it.
                logger.warn("Error initializing VideoCrossAuthenticator for " + devPlatform + ": " + e);
            } catch (Exception e) {
                logger.warn("Error initializing VideoCrossAuthenticator for " + devPlatform + ": " + e, e);
            }
        }
    }

    /**
     * Cross-authenticate into the VMS using the authenticator registered for its platform.
     *
     * @param vms the VMS dev this is for.  SHOULD NOT BE MODIFIED!
     */
    @NonNull
    public String crossAuthenticate(@NonNull VMS vms, String method, @NonNull Session session)
            throws VideoCrossAuthenticationException, Exception {

        DevPlatform devPlatform = vms.getDevPlatform();

        // Both checks throw IllegalArgumentException, not VideoCrossAuthenticationException, so
        // callers see a bad request rather than an authentication failure.
        if (devPlatform == null) {
            throw new IllegalArgumentException("Missing DevPlatform");
        }

        VideoCrossAuthenticator authenticator = this.authenticators.get(devPlatform);
        if (authenticator == null) {
            throw new IllegalArgumentException("No VideoCrossAuthenticator for " + devPlatform);
        }

        return authenticator.crossAuthenticate(vms, method, session);
    }

    /**
     * Generate a list of auth tokens for tokenCount number of sessions with the platform.
     *
     * @param vms        the VMS dev this is for.  SHOULD NOT BE MODIFIED!
     * @param method     passed through to the platform's authenticator
     * @param session    Hibernate session
     * @param tokenCount Number of tokens to generate
     * @return List of tokens
     */
    @NonNull
    public List<String> crossAuthenticate(@NonNull VMS vms, String method, @NonNull Session session, int tokenCount)
            throws VideoCrossAuthenticationException, Exception {
        DevPlatform devPlatform = vms.getDevPlatform();
        if (devPlatform == null) {
            throw new IllegalArgumentException("Missing DevPlatform");
        }

        VideoCrossAuthenticator authenticator = this.authenticators.get(devPlatform);
        if (authenticator == null) {
            throw new IllegalArgumentException("No VideoCrossAuthenticator for " + devPlatform);
        }

        // The token count is passed as-is; how many tokens come back depends on the authenticator.
        return authenticator.crossAuthenticate(vms, method, session, tokenCount);
    }

}
