/*
 * Chooses the OAuth2 client credentials a Controller connection should use, and stores the tokens
 * the API returns on that Controller. getOauthAuthenticationCredentials uses only its arguments
 * and the DriverConfig values held by the constructor. When no usable set exists, it throws
 * CommOfflineReasonException with reason AUTHENTICATION. saveAccessTokenAndRefreshToken opens its
 * own Hibernate session and transaction and loads the Controller. It then calls saveAccessToken
 * and saveRefreshToken, which keep each token as EncryptionKey bytes reached through
 * encryptionKeyRef (access) or encryptionKeyRefNext (refresh), and it erases the Controller
 * password before committing. The two save helpers never commit and rely on the caller's open
 * session, while clearPasswordOnController performs only the password erase in its own
 * transaction.
 */
package z9.drivers.apisync

import kotlin.text.Charsets

import org.apache.logging.log4j.Logger
import org.hibernate.Session

import z9.db.DbFacade
import z9.drivers.CommOfflineReasonException
import z9.drivers.apisync.OauthEncryptionKeyDefs.ENCRYPTION_KEY_ALGORITHM_ACCESS
import z9.drivers.apisync.OauthEncryptionKeyDefs.ENCRYPTION_KEY_ALGORITHM_REFRESH
import z9.drivers.apisync.OauthEncryptionKeyDefs.ENCRYPTION_KEY_IDENTIFIER_PREFIX_ACCESS
import z9.drivers.apisync.OauthEncryptionKeyDefs.ENCRYPTION_KEY_IDENTIFIER_PREFIX_REFRESH
import z9.om.cred.encryptionkeys.EncryptionKey
import z9.om.cred.encryptionkeys.EncryptionKeyRef
import z9.om.dev.DevAuthenticationType
import z9.om.dev.state.CommOfflineReason
import z9.om.dev.types.Controller
import z9.util.NullSafe
import z9.xml.ControllerRef
import z9.xml.EncryptionKeyRefRef

/**
 * Helper for choosing OAuth2 credentials and storing access & refresh tokens on Controllers.
 */
class OauthDriverHelper (

    private val logger: Logger,
    private val dbFacade: DbFacade,
    private val CENSOR_TOKENS: Boolean,

    private val apiClientId: String?,
    private val apiClientSecret: String?,
    private val useAuthorizationCode: Boolean,
    private val redirectUri: String?,
) {

    /**
     * Base on DevAuthenticationType and fields on Controller and DriverConfig, determine
     * which set of credentials will be used to authenticate with the OAuth2 API.
     *
     * @param logDetails Iff this parameter is true, then log the source (Controller, DriverConfig)
     */
    fun getOauthAuthenticationCredentials(
        controllerUnid: Int,
        authenticationType: DevAuthenticationType,
        controllerUsername: String?,
        controllerPassword: String?,
        audience: String?, // For CLIENT_ID_SECRET
        logPrefix: String, // prefix for log statements
        logDetails: Boolean, // More detailed logging if true
    ): OauthAuthenticationCredentials {

        // Each branch either returns a credential set or throws, so callers never receive a partly
        // filled result; types other than CLIENT_ID_SECRET and OAUTH are rejected outright.
        when (authenticationType) {
            // Controller credentials take precedence. For example, username "abc" with a blank
            // password throws here even if DriverConfig holds a complete
            // apiClientId/apiClientSecret pair, because the DriverConfig check is reached only
            // when the username is null or blank.
            DevAuthenticationType.CLIENT_ID_SECRET -> {
                // Get clientId/clientSecret from Controller if possible
                if (! NullSafe.isNullOrBlank(controllerUsername)) {
                    // A non-blank username with a blank password counts as a configuration error,
                    // not as a reason to fall back to DriverConfig.
                    if (! NullSafe.isNullOrBlank(controllerPassword)) {
                        if (logDetails) {
                            logger.info("${logPrefix}authenticationType=${authenticationType}, using clientId/clientSecret from Controller, without authorizationCode")
                        }
                        // The !! operators cannot throw here because the blank checks above
                        // already excluded null.
                        return OauthAuthenticationCredentials(
                            clientId = controllerUsername!!,
                            clientSecret = controllerPassword!!,
                            authorizationCode = null,
                            redirectUri = null,
                            audience = audience,
                        )
                    }
                    // clientId is defined, but clientSecret is blank
                    throw CommOfflineReasonException(CommOfflineReason.AUTHENTICATION,
                            "authenticationType=${authenticationType}, no clientSecret (password) defined on Controller for clientId=${controllerUsername}")
                }

                // Get clientId/clientSecret from DriverConfig if possible
                if (! NullSafe.isNullOrBlank(apiClientId)) {
                    // Reached only when the Controller username is null or blank, so the
                    // Controller password is ignored on this path.
                    if (! NullSafe.isNullOrBlank(apiClientSecret)) {

                        if (logDetails) {
                            logger.info("${logPrefix}authenticationType=${authenticationType}, using clientId/clientSecret from DriverConfig, without authorizationCode")
                        }
                        // The secret is always masked in this debug line, whatever CENSOR_TOKENS
                        // is set to.
                        logger.debugIf { "clientId=${apiClientId}, clientSecret=********" }
                        logger.debugIf { "audience=${audience}" }

                        return OauthAuthenticationCredentials(
                            clientId = apiClientId!!,
                            clientSecret = apiClientSecret!!,
                            authorizationCode = null,
                            redirectUri = null,
                            audience = audience,
                        )
                    }
                    // clientId is defined, but clientSecret is blank
                    throw CommOfflineReasonException(CommOfflineReason.AUTHENTICATION,
                            "authenticationType=${authenticationType}, " +
                            "no apiClientSecret defined on DriverConfig for clientId=${apiClientId}")
                }

                // We're SOL
                throw CommOfflineReasonException(CommOfflineReason.AUTHENTICATION,
                        "authenticationType=${authenticationType}, " +
                        "no clientId/clientSecret (username/password) defined on Controller or DriverConfig")
            }

            // OAUTH ignores controllerUsername entirely. Client id and secret come only from
            // DriverConfig, and unlike CLIENT_ID_SECRET only null is rejected, so a blank
            // apiClientId passes through.
            DevAuthenticationType.OAUTH -> {
                val clientId = apiClientId ?: throw CommOfflineReasonException(CommOfflineReason.AUTHENTICATION,
                        "authenticationType=${authenticationType}, no apiClientId")
                val clientSecret = apiClientSecret ?: throw CommOfflineReasonException(CommOfflineReason.AUTHENTICATION,
                        "authenticationType=${authenticationType}, no apiClientSecret")

                // A non-blank Controller password is used as the authorization code only when
                // useAuthorizationCode is set; otherwise it is ignored. If the caller passes the
                // Controller's stored password, the erase in saveAccessTokenAndRefreshToken makes
                // later calls take the no-code path.
                if (useAuthorizationCode && ! NullSafe.isNullOrBlank(controllerPassword)) {
                    // redirectUri is required only for the authorization-code flow; the no-code
                    // path below never reads it.
                    if (redirectUri == null) {
                        throw CommOfflineReasonException(CommOfflineReason.AUTHENTICATION,
                                "authenticationType=${authenticationType}, no redirectUri")
                    }
                    if (logDetails) {
                        logger.info("${logPrefix}authenticationType=${authenticationType}, using clientId/clientSecret from DriverConfig, with authorizationCode from Controller")
                    }
                    // audience is dropped in both OAUTH results even when the caller supplies one;
                    // only CLIENT_ID_SECRET forwards it.
                    return OauthAuthenticationCredentials(
                        clientId = clientId,
                        clientSecret = clientSecret,
                        authorizationCode = controllerPassword,
                        redirectUri = redirectUri,
                        audience = null,
                    )
                }

                // Fallback when the code flow is off or the Controller has no password: plain
                // client credentials with no code.
                if (logDetails) {
                    logger.info("${logPrefix}authenticationType=${authenticationType}, using clientId/clientSecret from driverConfig, without authorizationCode")
                }
                return OauthAuthenticationCredentials(
                    clientId = clientId,
                    clientSecret = clientSecret,
                    authorizationCode = null,
                    redirectUri = null,
                    audience = null,
                )
            }

            else -> {
                // Every other DevAuthenticationType value ends here, which takes the Controller
                // offline with reason AUTHENTICATION.
                throw CommOfflineReasonException(CommOfflineReason.AUTHENTICATION,
                        "Unknown/unsupported DevAuthenticationType: $authenticationType")
            }
        }

    }

    /**
     * @return true if the password was erased, false if the Controller had no password
     */
    fun clearPasswordOnController(
        controllerUnid: Int,
        logPrefix: String // prefix for log statements
    ):
            Boolean
    {
        // Look up Controller
        val session = dbFacade.openSession()
        // try/finally closes the session on every exit, including the ControllerDeletedException
        // thrown when the unid no longer exists.
        try {
            DbFacade.beginTransactionIfNotActive(session)
            // Look up current Controller
            val controller: Controller = session.get(Controller::class.java, controllerUnid)
                    ?: throw ControllerDeletedException("${logPrefix}Controller with unid=${controllerUnid} not found")

            // Early exit with no update and no commit. Returning false lets the caller tell that
            // nothing was erased.
            if (controller.controllerConfig.password == null) {
                return false
            }

            logger.info("${logPrefix}clearPasswordOnController: erasing password (auth) on Controller")

            // Delete password
            controller.controllerConfig.password = null
            // The change is queued here and written by flushAndCommit; without that commit it
            // would be lost when the session closes.
            session.update(controller)

            // Commit transaction
            DbFacade.flushAndCommit(session)

            return true
        } finally {
            DbFacade.closeSession(logger, session)
        }
    }

    /*
    Save the access token and refresh token on the Controller and erase its password.
    Returns true if the Controller was updated.
     */
    fun saveAccessTokenAndRefreshToken(
        controllerUnid: Int,
        logPrefix: String,
        accessToken: String,
        refreshToken: String
    ):
            Boolean
    {
        // Tokens are masked when CENSOR_TOKENS is true; otherwise they appear in clear text in
        // trace output.
        logger.traceIf {
            "${logPrefix}saveAccessTokenAndRefreshToken: " +
                    "${if (CENSOR_TOKENS) "********" else accessToken}, " +
                    "${if (CENSOR_TOKENS) "********" else refreshToken}"
        }

        // Hibernate dbSession
        val session = dbFacade.openSession()
        // Both token writes and the password erase share one session and one commit, so they are
        // persisted together or not at all.
        try {
            DbFacade.beginTransactionIfNotActive(session)
            // Look up current Controller
            val controller: Controller = session.get(Controller::class.java, controllerUnid)
                    ?: throw ControllerDeletedException("${logPrefix}Controller with unid=${controllerUnid} not found")
            // This tracks only changes to the Controller entity itself, not rewrites of existing
            // EncryptionKey rows.
            var updateController = false

            // Both helpers are always called; neither result short-circuits the other.
            if (saveAccessToken(logPrefix, controller, accessToken, session)) {
                updateController = true
            }
            if (saveRefreshToken(logPrefix, controller, refreshToken, session)) {
                updateController = true
            }

            // The password is erased whenever tokens are saved, whether or not either key
            // reference was created.
            if (controller.controllerConfig.password != null) {
                logger.info("${logPrefix}saveAccessTokenAndRefreshToken: erasing password (auth) on Controller")
                controller.controllerConfig.password = null
                updateController = true
            }
            // EncryptionKey saves and updates are already queued in the session and get committed
            // even when the Controller itself needs no update.
            if (updateController) {
                // Update Controller
                session.update(controller)
            }

            // Commit transaction
            DbFacade.flushAndCommit(session)

            // If both refs already exist and the password was already null, this returns false
            // even though both token values were rewritten. An example: an existing Controller
            // with both refs set and no password.
            return updateController
        } finally {
            DbFacade.closeSession(logger, session)
        }
    }

    /**
     * The caller must have an open session with a transaction and a Controller loaded in it.
     * Returns true only when a new EncryptionKeyRef was attached, which means the caller must then
     * update the Controller.
     */
    fun saveAccessToken(logPrefix: String, controller: Controller, accessToken: String, session: Session):
            Boolean
    {
        // The size is derived from this byte count in bits. For example, a 40-character token
        // gives 40 bytes and a size of 320.
        val accessTokenBytes = accessToken.toByteArray(Charsets.US_ASCII)

        // If there's no EncryptionKeyRef, add one and return true
        val encryptionKeyRef = controller.controllerConfig.encryptionKeyRef
        // First save for this Controller: create the key, then a ref to it, then attach the ref.
        if (encryptionKeyRef == null) {
            logger.debugIf {
                "${logPrefix}saveAccessToken: ${ControllerRef(controller)} has no encryptionKeyRef"
            }
            // Create EncryptionKey
            val encryptionKey = EncryptionKey(ENCRYPTION_KEY_ALGORITHM_ACCESS, accessTokenBytes.size * 8,
                    ENCRYPTION_KEY_IDENTIFIER_PREFIX_ACCESS + controller.unid, accessTokenBytes
            )
            // The key and its ref are both given the Controller's account, so all three rows share
            // one account.
            encryptionKey.account = controller.account
            // The key is saved first, and the ref below is built from this saved instance.
            session.save(encryptionKey)
            // The keyIdentifier is the prefix plus the Controller unid, for example
            // "OAUTH_TOKEN_ACCESS_42" for unid 42.
            logger.debugIf { "${logPrefix}saveAccessToken: saved EncryptionKey with keyIdentifier=${encryptionKey.keyIdentifier}" }

            // Create & save EncryptionKeyRef
            val newEncryptionKeyRef = EncryptionKeyRef(encryptionKey)
            newEncryptionKeyRef.account = controller.account
            session.save(newEncryptionKeyRef)
            logger.debugIf { "${logPrefix}saveAccessToken: saved EncryptionKeyRef with keyIdentifier=${newEncryptionKeyRef.keyIdentifier}" }

            // Attach to Controller
            controller.controllerConfig.encryptionKeyRef = newEncryptionKeyRef
            // The attachment exists only in memory until the caller updates the Controller and
            // commits.
            logger.debugIf { "${logPrefix}saveAccessToken: updated ${ControllerRef(controller)} to reference EncryptionKeyRef with keyIdentifier=${newEncryptionKeyRef.keyIdentifier}" }

            // true tells saveAccessTokenAndRefreshToken that the Controller entity changed.
            return true
        }

        // There appears to be an EncryptionKeyRef

        logger.debugIf { "${logPrefix}saveAccessToken: ${ControllerRef(controller)} has ${EncryptionKeyRefRef(encryptionKeyRef)}" }

        // Resolves the stored ref to its EncryptionKey within the same session, so any update
        // below joins the caller's transaction.
        var encryptionKey = dbFacade.loadEncryptionKey(session, encryptionKeyRef)
        // This builds a key the same way as the no-ref path. The Controller itself is left
        // unchanged, so this branch also returns false.
        if (encryptionKey == null) {
            // There is an EncryptionKeyRef, but for some reason it references an EncryptionKey that does not exist, create it now
            logger.warn("${logPrefix}saveAccessToken: EncryptionKeyRef with keyIdentifier=${encryptionKeyRef.keyIdentifier} references EncryptionKey that does not exist, will create")
            encryptionKey = EncryptionKey(ENCRYPTION_KEY_ALGORITHM_ACCESS, accessTokenBytes.size * 8,
                    ENCRYPTION_KEY_IDENTIFIER_PREFIX_ACCESS + controller.unid, accessTokenBytes)
            encryptionKey.account = controller.account
            session.save(encryptionKey)
            logger.debugIf { "${logPrefix}saveAccessToken: saved EncryptionKey with keyIdentifier=${encryptionKey.keyIdentifier}"  }
        } else {
            // The existing key is overwritten in place and its keyIdentifier stays the same.
            logger.debugIf { "${logPrefix}saveAccessToken: EncryptionKeyRef with keyIdentifier=${encryptionKeyRef.keyIdentifier} references EncryptionKey with unid=${encryptionKey.unid}" }
            // We have an EncryptionKeyRef, and it references an EncryptionKey, so update the accessToken
            encryptionKey.bytes = accessTokenBytes
            // The size is recomputed because the new token's length can differ from the old one.
            encryptionKey.size = accessTokenBytes.size * 8
            // The algorithm is reset so the row is marked as holding an access token even if it
            // held something else before.
            encryptionKey.algorithm = ENCRYPTION_KEY_ALGORITHM_ACCESS
            session.update(encryptionKey)
            logger.debugIf { "${logPrefix}saveAccessToken: updated EncryptionKey with keyIdentifier=${encryptionKey.keyIdentifier} to have accessToken=${if (CENSOR_TOKENS) "********" else accessToken}"  }
        }

        // Both the dangling-ref and the overwrite paths leave the Controller entity untouched.
        return false
    }

    /**
     * Mirrors saveAccessToken but uses encryptionKeyRefNext and the REFRESH algorithm and prefix.
     * It has the same precondition of an open session with a transaction.
     */
    fun saveRefreshToken(logPrefix: String, controller: Controller, refreshToken: String, session: Session):
            Boolean
    {
        // Encoded as US-ASCII like the access token; the stored size is this byte count times 8.
        val refreshTokenBytes = refreshToken.toByteArray(Charsets.US_ASCII)

        // If there's no EncryptionKeyRef (next), add one and return true
        val encryptionKeyRef = controller.controllerConfig.encryptionKeyRefNext
        // No refresh ref yet: create the key and ref and attach them to encryptionKeyRefNext.
        if (encryptionKeyRef == null) {
            logger.debugIf {
                "${logPrefix}saveRefreshToken: ${ControllerRef(controller)} has no encryptionKeyRefNext"
            }
            // Create EncryptionKey
            val encryptionKey = EncryptionKey(ENCRYPTION_KEY_ALGORITHM_REFRESH, refreshTokenBytes.size * 8,
                ENCRYPTION_KEY_IDENTIFIER_PREFIX_REFRESH + controller.unid, refreshTokenBytes
            )
            // Same account assignment as the access path, so the refresh key, its ref and the
            // Controller share one account.
            encryptionKey.account = controller.account
            session.save(encryptionKey)
            logger.debugIf { "${logPrefix}saveRefreshToken: saved EncryptionKey (next) with keyIdentifier=${encryptionKey.keyIdentifier}" }

            // Create & save EncryptionKeyRef
            val newEncryptionKeyRef = EncryptionKeyRef(encryptionKey)
            newEncryptionKeyRef.account = controller.account
            session.save(newEncryptionKeyRef)
            // The ref's keyIdentifier is logged after the save so the identifier shown matches the
            // persisted row.
            logger.debugIf { "${logPrefix}saveRefreshToken: saved EncryptionKeyRef (next) with keyIdentifier=${newEncryptionKeyRef.keyIdentifier}" }

            // Attach to Controller
            controller.controllerConfig.encryptionKeyRefNext = newEncryptionKeyRef
            // The change stays in memory only; the caller's session.update and commit persist it.
            logger.debugIf { "${logPrefix}saveRefreshToken: updated ${ControllerRef(controller)} to reference EncryptionKeyRef (next) with keyIdentifier=${newEncryptionKeyRef.keyIdentifier}" }

            // true signals that the Controller needs session.update.
            return true
        }

        // There appears to be an EncryptionKeyRef (next)

        // Load EncryptionKey
        logger.debugIf { "${logPrefix}saveRefreshToken: ${ControllerRef(controller)} has ${EncryptionKeyRefRef(encryptionKeyRef)}" }
        // Loaded within the caller's session so the update below is part of the same transaction.
        var encryptionKey = dbFacade.loadEncryptionKey(session, encryptionKeyRef)
        // This key is created with the REFRESH prefix plus the Controller unid. As on the access
        // path, the Controller is not modified here.
        if (encryptionKey == null) {
            // There is an EncryptionKeyRef, but for some reason it references an EncryptionKey that does not exist, create it now
            logger.warn("${logPrefix}saveRefreshToken: EncryptionKeyRef (next) with keyIdentifier=${encryptionKeyRef.keyIdentifier} references EncryptionKey that does not exist, will create")
            encryptionKey = EncryptionKey(ENCRYPTION_KEY_ALGORITHM_REFRESH, refreshTokenBytes.size * 8,
                ENCRYPTION_KEY_IDENTIFIER_PREFIX_REFRESH + controller.unid, refreshTokenBytes)
            encryptionKey.account = controller.account
            session.save(encryptionKey)
            logger.debugIf { "${logPrefix}saveRefreshToken: saved EncryptionKey (next) with keyIdentifier=${encryptionKey.keyIdentifier}"  }
        } else {
            // The existing refresh key is overwritten in place and its keyIdentifier is unchanged.
            logger.debugIf { "${logPrefix}saveRefreshToken: EncryptionKeyRef (next) with keyIdentifier=${encryptionKeyRef.keyIdentifier} references EncryptionKey with unid=${encryptionKey.unid}" }
            // We have an EncryptionKeyRef, and it references an EncryptionKey, so update the refresh token
            encryptionKey.bytes = refreshTokenBytes
            encryptionKey.size = refreshTokenBytes.size * 8
            // The algorithm is reset to the refresh value so the row reflects what it now holds.
            encryptionKey.algorithm = ENCRYPTION_KEY_ALGORITHM_REFRESH
            session.update(encryptionKey)
            // The refresh token is written to the debug log in clear text unless CENSOR_TOKENS is
            // true.
            logger.debugIf { "${logPrefix}saveRefreshToken: updated EncryptionKey (next) with keyIdentifier=${encryptionKey.keyIdentifier} to have refreshToken=${if (CENSOR_TOKENS) "********" else refreshToken}"  }
        }

        // false means the Controller entity itself was not changed by this call.
        return false
    }

}
