package z9.webapp.auth;

import z9.obfuscation.Obfuscate;
import z9.om.api.ApiClientType;
import z9.om.api.NotAuthenticatedReason;
import z9.om.mobile.MobileOS;

/**
 * Thread-local details about the current login attempt, shared between the login service and the code around it.
 */
@Obfuscate
public final class LoginServiceAdditionalDataSingleton {

    /**
     * When true, the API client type is recorded on login/logout events and API clients get no such events.
     */
    public static final boolean REPORT_API_CLIENT_TYPE_ON_EVT = true;

    /**
     * Never instantiated; every member is a static ThreadLocal, so values belong to the request
     * thread that set them and stay there until that thread sets or removes them.
     */
    private LoginServiceAdditionalDataSingleton() {

    }

    /**
     * Compared against ApiClientType.API when a login event is considered; when unset, get()
     * returns null, which is not API, so the event is recorded.
     */
    public static final ThreadLocal<ApiClientType> apiClientType = new ThreadLocal<>();

    public static final ThreadLocal<String> clientId = new ThreadLocal<>();

    public static final ThreadLocal<String> clientAuthorizationCode = new ThreadLocal<>();

    public static final ThreadLocal<NotAuthenticatedReason> notAuthenticatedReason = new ThreadLocal<>();

    public static final ThreadLocal<Boolean> authenticatorAppExpected = new ThreadLocal<>();

    public static final ThreadLocal<Boolean> passwordChange = new ThreadLocal<>();

    /**
     * Holds the submitted second-factor code as plain text for the current thread.
     */
    public static final ThreadLocal<String> otp = new ThreadLocal<>();

    public static final ThreadLocal<Integer> rebrandingCode = new ThreadLocal<>();

    public static final ThreadLocal<MobileOS> os = new ThreadLocal<>();

    public static final ThreadLocal<String> clientSoftwareVersion = new ThreadLocal<>();

    public static final ThreadLocal<String> bundleId = new ThreadLocal<>();
}
