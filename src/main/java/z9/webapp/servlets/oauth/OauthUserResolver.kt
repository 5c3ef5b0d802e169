package z9.webapp.servlets.oauth

import jakarta.servlet.http.HttpServletRequest

/**
 * Resolves the OAuth user for an incoming request.
 */
interface OauthUserResolver {
    /**
     * Returns null when no user can be resolved for the request.
     */
    fun resolveUser(request: HttpServletRequest): OauthResolvedUser?
}
