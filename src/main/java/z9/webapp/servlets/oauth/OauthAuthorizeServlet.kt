package z9.webapp.servlets.oauth

import jakarta.servlet.http.HttpServlet
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse

import java.net.URLEncoder

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

private val logger: Logger = LogManager.getLogger(OauthAuthorizeServlet::class.java)

/**
 * Authorization Code flow handler for OAuth 2.0.
 *
 * Responsibilities:
 * - Validates authorization parameters (`client_id`, `redirect_uri`, `response_type`).
 * - Requires an authenticated user; otherwise returns HTTP 401.
 * - Generates an authorization code through [codeStore].
 * - Redirects back to the client's `redirect_uri` with `code` and optional `state`.
 *
 * This servlet does not implement the token endpoint; only the authorize step.
 *
 * ### Request params
 * - client_id
 * - redirect_uri
 * - response_type=code
 * - state (optional, echoed back)
 * - scope (defaults to "openid")
 *
 * ### Responses
 * - 200 HTML login form for GET without credentials.
 * - 302 Redirect to `redirect_uri` with `code` and `state` on success.
 * - 400 If required params are missing/invalid.
 * - 401 If user is not authenticated.
 *
 * ### Extension points
 * - [OauthUserResolver]: determines the logged-in user.
 * - [OauthClientRegistry]: validates redirect URIs.
 * - [OauthCodeBackingStore]: generates and keeps issued authorization codes.
 */
class OauthAuthorizeServlet(
    private val clientRegistry: OauthClientRegistry,
    private val userResolver: OauthUserResolver,
    private val codeStore: OauthCodeBackingStore,
    /**
     * Optional license gate for third-party (CIMD) clients. When non-null, an authorization
     * request for a Client ID Metadata Document client_id is denied unless the authenticated
     * user holds the `AI_ASSISTANT` license feature — so no code is issued for an unlicensed
     * user. Null skips the check.
     */
    private val cimdLicenseGate: OauthCimdLicenseGate? = null
) : HttpServlet() {

    override fun doGet(req: HttpServletRequest, resp: HttpServletResponse) {
        // Validation runs before the form is rendered, so a bad client_id or redirect_uri never
        // reaches the login page, and the hidden fields only ever carry a validated pair.
        val params = validate(req, resp) ?: return

        // If a username/password is passed (CLI / non-browser flow), authenticate and
        // issue the authorization code directly. Otherwise render the interactive HTML
        // login form so a browser can reach this endpoint directly.
        val username = req.getParameter("username")
        val password = req.getParameter("password")
        // Both fields must be non-blank to skip the form. Their presence only routes to issueCode,
        // and userResolver alone decides whether the request is authenticated, so a failed login
        // still ends in the 401 there.
        if (!username.isNullOrBlank() && !password.isNullOrBlank()) {
            issueCode(req, resp, params)
        } else {
            renderLoginForm(resp, params)
        }
    }

    override fun doPost(req: HttpServletRequest, resp: HttpServletResponse) {
        val params = validate(req, resp) ?: return
        // resolveUser() inside issueCode determines the authenticated user.
        issueCode(req, resp, params)
    }

    // ---- common param validation (shared by doGet and doPost) ----

    private data class AuthorizeParams(
        val clientId: String,
        val redirectUri: String,
        val state: String?,
        val scope: String,
        /**
         * PKCE code_challenge (RFC 7636). May be null for classic confidential (client_secret)
         * clients; required for CIMD clients.
         */
        val codeChallenge: String?,
        /**
         * PKCE challenge method. For CIMD clients only `S256` is accepted.
         */
        val codeChallengeMethod: String?,
    )

    /**
     * Validates the standard authorization params plus the client_id / redirect_uri pair.
     * Returns null (after writing the error response) if validation fails.
     */
    private fun validate(req: HttpServletRequest, resp: HttpServletResponse): AuthorizeParams? {
        val clientId = req.getParameter("client_id")
        val redirectUri = req.getParameter("redirect_uri")
        val responseType = req.getParameter("response_type")
        val state = req.getParameter("state")
        // PKCE (RFC 7636). Required for a Client ID Metadata Document client (CIMD) — which is
        // a PUBLIC client (no client_secret), so PKCE is its sole defense against code
        // interception; rejected with 400 below when absent. Classic confidential
        // (client_secret) clients may omit it.
        val codeChallenge = req.getParameter("code_challenge")
        val codeChallengeMethod = req.getParameter("code_challenge_method")

        logger.info("clientId=$clientId, redirectUri=$redirectUri, responseType=$responseType, state=$state, " +
                "pkce=${!codeChallenge.isNullOrBlank()}")

        /**
         * response_type must be exactly "code". Any other value, including case variants, is a 400
         * written here rather than an error redirect, because redirect_uri has not been checked
         * yet.
         */
        if (clientId.isNullOrBlank() || redirectUri.isNullOrBlank() || responseType.isNullOrEmpty() ||
            responseType != "code") {
            logger.info("Missing or invalid request parameters: client_id=$clientId, redirect_uri=$redirectUri, response_type=$responseType")
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Missing or invalid request parameters")
            return null
        }

        /**
         * An unknown client or an unregistered redirect_uri is answered directly with 401 and
         * never redirected. Redirecting to an unchecked URI would send the browser wherever the
         * caller asked.
         */
        if (!clientRegistry.validateRedirectUri(clientId, redirectUri)) {
            logger.info("Invalid client_id or redirect_uri: client_id=$clientId, redirect_uri=$redirectUri")
            resp.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Invalid client_id or redirect_uri")
            return null
        }

        // CIMD clients are PUBLIC (no client_secret), so PKCE is enforced here as their sole
        // defense against code interception, and only the S256 method is accepted for them.
        // Classic confidential clients are not checked here.
        if (OauthClientId.isCimd(clientId)) {
            if (codeChallenge.isNullOrBlank()) {
                logger.info("PKCE code_challenge required for CIMD client_id=$clientId")
                resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "PKCE code_challenge is required")
                return null
            }
            // A missing method passes this check and is stored as null. Only an explicit value
            // other than "S256" (for example "plain") is rejected.
            if (codeChallengeMethod != null && codeChallengeMethod != "S256") {
                logger.info("Unsupported PKCE method for CIMD client_id=$clientId: $codeChallengeMethod")
                resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unsupported code_challenge_method")
                return null
            }
        }

        /**
         * Scope falls back to "openid" only when the parameter is absent. An empty scope parameter
         * is kept as "".
         */
        return AuthorizeParams(clientId, redirectUri, state, req.getParameter("scope") ?: "openid", codeChallenge, codeChallengeMethod)
    }

    /**
     * Resolves the authenticated user, generates the authorization code, and redirects to the
     * client's redirect_uri. Writes the error response for the caller if the user is not
     * authenticated. Shared by doGet (direct-code CLI flow) and doPost (browser form flow).
     */
    private fun issueCode(req: HttpServletRequest, resp: HttpServletResponse, params: AuthorizeParams) {
        // The user is resolved before the license gate and before any code is minted, so an
        // unauthenticated request gets 401 with no code and no redirect.
        val resolvedUser = userResolver.resolveUser(req)
        if (resolvedUser == null) {
            logger.info("User not authenticated: client_id=${params.clientId}, redirect_uri=${params.redirectUri}")
            resp.sendError(HttpServletResponse.SC_UNAUTHORIZED, "User not authenticated")
            return
        }

        // CIMD — only a licensed user may obtain a code for a third-party AI client. Deny here,
        // before a code is minted. RFC 6749 §4.1.2.1 error redirect.
        if (cimdLicenseGate != null && OauthClientId.isCimd(params.clientId) &&
            !cimdLicenseGate.isLicensed(resolvedUser.webAppAuthenticatedUser)
        ) {
            logger.info("CIMD client denied, AI_ASSISTANT not licensed: userId=${resolvedUser.userId}, " +
                    "client_id=${params.clientId}")
            redirectWithError(resp, params, "access_denied", "AI Assistant is not licensed for this account")
            return
        }

        // The scope string is split on single spaces, so "openid email" gives {openid, email}.
        // Duplicate scopes collapse into one entry, while a double space adds an empty-string
        // scope and "" gives {""}.
        val scopes = params.scope.split(" ").toSet()
        logger.info("Scopes requested: $scopes")

        // A code is generated only after authentication and the CIMD license gate have both
        // passed. The PKCE values go to the store unchanged, so checking the verifier is left to
        // whoever redeems the code.
        val code = codeStore.generateCode(
            params.clientId,
            params.redirectUri,
            resolvedUser.userId,
            scopes,
            resolvedUser.webAppAuthenticatedUser,
            params.codeChallenge,
            params.codeChallengeMethod
        )

        // Log success (without exposing the code itself)
        logger.info("userId=${resolvedUser.userId}, clientId=${params.clientId}, redirectUri=${params.redirectUri}, scopes=${scopes}, " + "code=********")

        val redirect = buildString {
            append(params.redirectUri)
            append(if (params.redirectUri.contains('?')) "&" else "?")
            append("code=${URLEncoder.encode(code, "UTF-8")}")
            // A blank state is dropped from the redirect even though it was accepted at
            // validation.
            if (!params.state.isNullOrBlank()) append("&state=${URLEncoder.encode(params.state, "UTF-8")}")
        }
        logger.info("Redirecting to client redirect_uri")
        resp.sendRedirect(redirect)
    }

    /**
     * RFC 6749 §4.1.2.1 error redirect: send the `error` (+ `error_description`, echoing
     * `state`) to the client's redirect_uri instead of rendering an HTML page. Used to deny a
     * non-licensed CIMD user.
     */
    private fun redirectWithError(resp: HttpServletResponse, params: AuthorizeParams, error: String, description: String) {
        val redirect = buildString {
            append(params.redirectUri)
            // This uses the same query-joining rule as the success redirect, so error and code
            // responses reach the client on the same URI shape.
            append(if (params.redirectUri.contains('?')) "&" else "?")
            append("error=${URLEncoder.encode(error, "UTF-8")}")
            append("&error_description=${URLEncoder.encode(description, "UTF-8")}")
            if (!params.state.isNullOrBlank()) append("&state=${URLEncoder.encode(params.state, "UTF-8")}")
        }
        resp.sendRedirect(redirect)
    }

    /**
     * Renders a self-contained HTML login form that POSTs back to /oauth2/authorize, carrying
     * the OAuth parameters in hidden fields. This lets the OAuth consent flow be driven from a
     * plain browser (or any HTTP client) without a pre-authenticated session.
     */
    private fun renderLoginForm(resp: HttpServletResponse, params: AuthorizeParams) {
        // The content type is set before the writer is obtained so that the response is encoded as
        // UTF-8.
        resp.contentType = "text/html; charset=utf-8"
        val hidden = buildString {
            appendHidden("client_id", params.clientId)
            appendHidden("redirect_uri", params.redirectUri)
            appendHidden("response_type", "code")
            appendHidden("scope", params.scope)
            // The state is carried whenever it is non-null, blank included. The POST then goes
            // through validation again with the same values.
            if (params.state != null) appendHidden("state", params.state)
            // Carry the PKCE challenge through the login form.
            if (params.codeChallenge != null) appendHidden("code_challenge", params.codeChallenge)
            // The PKCE values survive the GET→POST round trip only through these hidden fields.
            // Dropping them would make validation reject a CIMD client on the POST.
            if (params.codeChallengeMethod != null) appendHidden("code_challenge_method", params.codeChallengeMethod)
        }
        resp.writer.write(
            """
            <!DOCTYPE html>
            <html lang="en">
            <head>
              <meta charset="utf-8">
              <meta name="viewport" content="width=device-width, initial-scale=1">
              <title>Sign in</title>
              <style>
                body { font-family: system-ui, sans-serif; background: #f5f5f7; display: flex; justify-content: center; align-items: center; min-height: 100vh; margin: 0; }
                .card { background: #fff; padding: 2rem; border-radius: 10px; box-shadow: 0 2px 12px rgba(0,0,0,0.08); width: 320px; }
                h1 { font-size: 1.2rem; margin: 0 0 1rem; }
                label { display: block; font-size: 0.85rem; margin: 0.75rem 0 0.25rem; color: #333; }
                input[type=text], input[type=password] { width: 100%; padding: 0.55rem; box-sizing: border-box; border: 1px solid #ccc; border-radius: 6px; }
                button { width: 100%; margin-top: 1.25rem; padding: 0.6rem; background: #0b5fff; color: #fff; border: 0; border-radius: 6px; font-size: 1rem; cursor: pointer; }
              </style>
            </head>
            <body>
              <form class="card" method="post" action="/oauth2/authorize" autocomplete="off">
                <h1>Sign in to continue</h1>
                <label for="username">Username</label>
                <input id="username" name="username" type="text" required autofocus>
                <label for="password">Password</label>
                <input id="password" name="password" type="password" required>
                $hidden
                <button type="submit">Sign in</button>
              </form>
            </body>
            </html>
        """.trimIndent()
        )
    }

    // Both name and value are escaped, so a value containing a quote cannot end the attribute. For
    // example, a"b becomes value="a&quot;b".
    private fun StringBuilder.appendHidden(name: String, value: String) {
        append("<input type=\"hidden\" name=\"").append(htmlEscape(name)).append("\" value=\"")
            .append(htmlEscape(value)).append("\">\n")
    }

    // This covers the five characters that matter in text and quoted attributes. For example,
    // <x&'y'> becomes &lt;x&amp;&#39;y&#39;&gt;.
    private fun htmlEscape(s: String): String {
        val sb = StringBuilder(s.length)
        for (c in s) {
            when (c) {
                '&' -> sb.append("&amp;")
                '<' -> sb.append("&lt;")
                '>' -> sb.append("&gt;")
                '"' -> sb.append("&quot;")
                '\'' -> sb.append("&#39;")
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }
}
