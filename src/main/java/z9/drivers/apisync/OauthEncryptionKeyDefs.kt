package z9.drivers.apisync

/**
 * Constants for oauth logic that fetches & stores access & refresh tokens for Controllers
 */
object OauthEncryptionKeyDefs {

    /**
     * Value for EncryptionKey.algorithm - stores the "access token"
     */
    const val ENCRYPTION_KEY_ALGORITHM_ACCESS = "OAUTH_TOKEN_ACCESS"

    /**
     * Value for EncryptionKey.algorithm - stores the "refresh token"
     */
    const val ENCRYPTION_KEY_ALGORITHM_REFRESH = "OAUTH_TOKEN_REFRESH"

    /**
     * Prefix for EncryptionKey.keyIdentifier - stores the "access token"
     */
    const val ENCRYPTION_KEY_IDENTIFIER_PREFIX_ACCESS = "OAUTH_TOKEN_ACCESS_"

    /**
     * Prefix for EncryptionKey.keyIdentifier - stores the "refresh token"
     */
    const val ENCRYPTION_KEY_IDENTIFIER_PREFIX_REFRESH = "OAUTH_TOKEN_REFRESH_"

}
