/*
 * Checks sign-in paths other than a plain username and password: the OAuth 2 authorization-code
 * flow with PKCE, the logging of a login body that fails to parse, the password change by OTP for
 * known and unknown users, and LDAP and SAML being refused by the licence check. The form helper
 * posts URL-encoded fields without a session token. The code helper uses form to sign admin in at
 * /oauth2/authorize and takes the code from the redirect. Tests that change shared state, an OAuth
 * client registration or the authentication config, undo the change in a finally block.
 */
package z9.daemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jwt.SignedJWT;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Signing in other than by username and password through the shared daemon's API: OAuth 2 (the
 * daemon runs with -enableOauth true), and LDAP and SAML, which the licence check refuses as coded.
 */
class SignInApiTest extends ApiTest {

    /** POST of form fields (no session token); the client does not follow redirects. */
    private static HttpResponse<String> form(String path, Map<String, String> fields) throws Exception {
        // Only the values are URL-encoded in UTF-8; the keys are sent as they are, which works for
        // the plain ASCII field names used here.
        String body = fields.entrySet().stream()
                .map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
        // A null token means the request carries no session, and the Content-Type header marks the
        // body as form fields.
        return d.http.send(d.request(path, null).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** An authorization code for admin/pass, from the redirect of /oauth2/authorize. */
    private static String code(String client, String redirectUri, String challenge) throws Exception {
        // The credentials are posted along with the authorization request, so the server answers
        // with a 302 straight to the redirect URI, and state s1 must come back unchanged at the
        // end of the Location.
        HttpResponse<String> r = form("/oauth2/authorize", Map.of("client_id", client, "redirect_uri", redirectUri,
                "response_type", "code", "state", "s1", "code_challenge", challenge, "code_challenge_method", "S256",
                "username", "admin", "password", "pass"));
        assertEquals(302, r.statusCode(), r.body());
        String location = r.headers().firstValue("Location").orElseThrow();
        assertTrue(location.startsWith(redirectUri + "?code=") && location.endsWith("&state=s1"), location);
        // The code is the text between code= and &state=, URL-decoded; for example,
        // redirectUri?code=ab%2Bc&state=s1 yields ab+c.
        return URLDecoder.decode(location.substring(location.indexOf("code=") + 5, location.indexOf("&state=")),
                StandardCharsets.UTF_8);
    }

    @Test
    void oauthAuthorizationCodeFlowWithPkceGivesABearerTokenForTheApi() throws Exception {
        // A random client name keeps this registration and its redirect URI unique within the
        // shared daemon.
        String client = "oauth-" + UUID.randomUUID();
        String redirectUri = "http://localhost/cb/" + client;
        HttpResponse<String> r = d.post("/oauthClientRegistration/save", token,
                new JSONObject().put("name", client).put("redirectUri", redirectUri).toString());
        assertEquals(200, r.statusCode(), r.body());
        int unid = new JSONObject(r.body()).getJSONObject("instance").getInt("unid");
        try {
            // The verifier is 32 random bytes in base64url without padding, which gives 43
            // characters; the challenge is the base64url of the SHA-256 of the verifier's ASCII
            // bytes, which matches the S256 method that code announces.
            byte[] random = new byte[32];
            new SecureRandom().nextBytes(random);
            String verifier = Base64.getUrlEncoder().withoutPadding().encodeToString(random);
            String challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));

            // Each exchange asks code for a fresh code; the first exchange sends the verifier with
            // one extra character and must be refused with invalid_grant.
            r = form("/oauth2/token", Map.of("grant_type", "authorization_code", "code", code(client, redirectUri, challenge),
                    "redirect_uri", redirectUri, "client_id", client, "code_verifier", verifier + "x"));
            assertEquals(400, r.statusCode(), r.body());
            assertEquals("invalid_grant", new JSONObject(r.body()).getString("error"), r.body());

            r = form("/oauth2/token", Map.of("grant_type", "authorization_code", "code", code(client, redirectUri, challenge),
                    "redirect_uri", redirectUri, "client_id", client, "code_verifier", verifier));
            assertEquals(200, r.statusCode(), r.body());
            JSONObject tokens = new JSONObject(r.body());
            assertEquals("Bearer", tokens.getString("token_type"), r.body());
            String accessToken = tokens.getString("access_token");

            // The access token is a JWT whose signature is checked with the RSA key that the JWKS
            // publishes under the key ID in the token header; its subject, first audience and
            // issuer are then compared.
            SignedJWT jwt = SignedJWT.parse(accessToken);
            JWKSet jwks = JWKSet.parse(d.get("/oauth2/jwks.json", null).body());
            RSAKey key = (RSAKey) jwks.getKeyByKeyId(jwt.getHeader().getKeyID());
            assertTrue(jwt.verify(new RSASSAVerifier(key)), "signature against the JWKS");
            assertEquals("admin", jwt.getJWTClaimsSet().getSubject());
            assertEquals(client, jwt.getJWTClaimsSet().getAudience().get(0));
            assertEquals("http://localhost:" + URI.create(d.api).getPort(), jwt.getJWTClaimsSet().getIssuer());

            // The bearer token alone, with no session token, must open /node/list, whose first
            // node is named node1.
            r = d.http.send(d.request("/node/list", null).header("Authorization", "Bearer " + accessToken).GET().build(),
                    HttpResponse.BodyHandlers.ofString());
            assertEquals(200, r.statusCode(), r.body());
            assertEquals("node1", new JSONObject(r.body()).getJSONArray("instanceList").getJSONObject(0).getString("name"), r.body());
        } finally {
            // Deleting the registration must also answer 200, even when the flow failed.
            assertEquals(200, d.post("/oauthClientRegistration/delete/" + unid, token, "{}").statusCode());
        }
    }

    @Test
    void aLoginBodyThatFailsToParseIsLoggedWithoutItsOtp() throws Exception {
        String otp = "otp-" + UUID.randomUUID();
        // mark is the length of the daemon output before the request, so only log lines written
        // after it are searched.
        int mark = d.process.output().length();
        // The test expects this body to fail to parse, and the OTP it carries must not appear in
        // the log.
        d.post("/authenticate", null, new JSONObject().put("username", "admin")
                .put("password", "pass").put("otp", otp).put("apiClientType", "api").toString());
        // Waits up to 50 × 100 ms = 5 s for the parse failure to show up in the log.
        for (int i = 0; i < 50 && !d.process.output().substring(mark).contains("Offending JSON"); i++) Thread.sleep(100);
        String log = d.process.output().substring(mark);
        assertTrue(log.contains("Offending JSON"), log);
        assertFalse(log.contains(otp), log);
    }

    @Test
    void passwordChangeViaOtpWithAWeakPasswordAnswersTheSameForKnownAndUnknownUsernames() throws Exception {
        // Both requests send the same weak password and OTP, one for a random unknown user and one
        // for admin; equal statuses mean the answer doesn't show whether the username exists.
        HttpResponse<String> unknown = d.post("/passwordChangeViaOtp", null, new JSONObject().put("username",
                "nobody-" + UUID.randomUUID()).put("newPassword", "weak").put("otp", "123456").toString());
        HttpResponse<String> admin = d.post("/passwordChangeViaOtp", null,
                new JSONObject().put("username", "admin").put("newPassword", "weak").put("otp", "123456").toString());
        assertEquals(unknown.statusCode(), admin.statusCode(), unknown.body() + "\n" + admin.body());
    }

    @Test
    void ldapAndSamlSignInAreRefusedByTheLicence() throws Exception {
        // The first authentication config in the list is changed in place through its update route
        // and put back in the finally block.
        JSONObject config = new JSONObject(d.get("/authenticationConfig/list", token).body())
                .getJSONArray("instanceList").getJSONObject(0);
        String update = "/authenticationConfig/update/" + config.getInt("unid");
        // the slapd of .ci/run: alice/alicepw is in group z9admins
        JSONObject ldap = new JSONObject().put("enabled", true).put("host", "127.0.0.1").put("port", 3389)
                .put("root", "dc=z9test,dc=example").put("principal", "cn=admin,dc=z9test,dc=example")
                .put("credentials", "adminpw").put("usernameType", 2 /* UID */)
                .put("dnTemplate", "uid=?,ou=people,dc=z9test,dc=example")
                .put("roleMap", new JSONArray().put(new JSONObject().put("key", "z9admins").put("value", 0 /* ADMIN */)));
        // For each key the test sets, restore holds the former value, or JSONObject.NULL where
        // there was none, so the finally block puts back exactly the fields that were touched.
        JSONObject original = config.getJSONObject("ldapAuthenticationConfig");
        JSONObject restore = new JSONObject();
        for (String k : ldap.keySet()) {
            restore.put(k, original.has(k) ? original.get(k) : JSONObject.NULL);
        }
        // opt gives null when the SAML config has no enabled value; the restore below sends that
        // as JSONObject.NULL.
        Object samlEnabled = config.getJSONObject("samlAuthenticationConfig").opt("enabled");
        try {
            // A single update enables both LDAP and SAML.
            HttpResponse<String> r = d.post(update, token, new JSONObject().put("ldapAuthenticationConfig", ldap)
                    .put("samlAuthenticationConfig", new JSONObject().put("enabled", true)).toString());
            assertEquals(200, r.statusCode(), r.body());

            // the saved configuration signs alice in at slapd (the test login has no licence check) ...
            r = d.post(update.replace("/update/", "/testLdap/") + "?username=alice&password=alicepw", token, "{}");
            assertEquals(200, r.statusCode(), r.body());

            // ... but the login chain hands her to LDAP only when licensed, so the database login refuses her
            int mark = d.process.output().length();
            // The login must fail, and the log since mark must show the database denial
            // UNKNOWN_CRED_USERNAME for alice and no LDAP principal for uid=alice.
            JSONObject login = d.authenticate("alice", "alicepw", 2);
            assertFalse(login.getBoolean("authenticated"), login.toString());
            String log = d.process.output().substring(mark);
            assertTrue(log.contains("WebAppLoginService - [localhost:" + URI.create(d.api).getPort()
                    + "] login for user alice AccessDeniedReason: UNKNOWN_CRED_USERNAME"), log);
            assertFalse(log.contains("securityPrincipal=uid=alice"), log);

            // Even with SAML enabled, the metadata route, fetched without a token, answers 403
            // with the licence message.
            r = d.get("/saml/metadata", null);
            assertEquals(403, r.statusCode(), r.body());
            assertTrue(r.body().contains("SAML is not licensed"), r.body());
        } finally {
            // Puts back the LDAP fields and the former SAML enabled value, and requires 200,
            // before logging in again.
            HttpResponse<String> r = d.post(update, token, new JSONObject().put("ldapAuthenticationConfig", restore)
                    .put("samlAuthenticationConfig", new JSONObject().put("enabled", samlEnabled == null ? JSONObject.NULL : samlEnabled))
                    .toString());
            assertEquals(200, r.statusCode(), r.body());
            d.login();
        }
    }
}
