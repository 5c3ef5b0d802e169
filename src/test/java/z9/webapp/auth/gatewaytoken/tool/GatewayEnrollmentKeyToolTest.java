/*
 * Calls the enrollment key tool's main in-process: genkeypair writes private and public key files
 * into the temporary directory, then mint reads the private key and writes a signed JWT. The token
 * is parsed and its signature is verified with the public key loaded by PemRsaPublicKey. Its
 * subject, tenant claim, ID and lifetime are then compared with the options passed to mint. The
 * second test shows that mint reports a missing --tenant by throwing IllegalArgumentException out
 * of main.
 */
package z9.webapp.auth.gatewaytoken.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jwt.SignedJWT;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import z9.webapp.auth.apitoken.PemRsaPublicKey;

/**
 * The gateway enrollment key tool: a key pair it generates signs a token that its public key verifies.
 */
class GatewayEnrollmentKeyToolTest {

    @TempDir
    Path dir;

    @Test
    void generatedKeyPairMintsATokenThePublicKeyVerifies() throws Exception {
        String priv = dir.resolve("gw.key").toString();
        String pub = dir.resolve("gw.pub").toString();
        String out = dir.resolve("token.jwt").toString();
        GatewayEnrollmentKeyTool.main(new String[] { "genkeypair", "--privateOut=" + priv, "--publicOut=" + pub });
        GatewayEnrollmentKeyTool.main(new String[] { "mint", "--privateKey=" + priv, "--gatewayId=gw-1",
                "--tenant=6f1c2a6e-0000-4000-8000-000000000001", "--tokenId=t-1", "--out=" + out });

        // ASCII is enough, since a compact JWT consists of base64url characters and dots.
        SignedJWT jwt = SignedJWT.parse(new String(Files.readAllBytes(Path.of(out)), StandardCharsets.US_ASCII));
        assertTrue(jwt.verify(new RSASSAVerifier(PemRsaPublicKey.load(Path.of(pub).toFile()))));
        assertEquals("gw-1", jwt.getJWTClaimsSet().getSubject());
        assertEquals("6f1c2a6e-0000-4000-8000-000000000001", jwt.getJWTClaimsSet().getStringClaim("tenant"));
        assertEquals("t-1", jwt.getJWTClaimsSet().getJWTID());
        // The expected lifetime is 15 minutes: 15 × 60,000 ms = 900,000 ms between the issue time
        // and the expiry.
        assertEquals(15 * 60_000L, jwt.getJWTClaimsSet().getExpirationTime().getTime() - jwt.getJWTClaimsSet().getIssueTime().getTime());
    }

    @Test
    void mintWithoutTenantFails() throws Exception {
        String priv = dir.resolve("gw.key").toString();
        GatewayEnrollmentKeyTool.main(new String[] { "genkeypair", "--privateOut=" + priv, "--publicOut=" + dir.resolve("gw.pub") });
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> GatewayEnrollmentKeyTool.main(
                new String[] { "mint", "--privateKey=" + priv, "--gatewayId=gw-1" }));
        // The message is compared exactly, so changing its wording in the tool breaks this test.
        assertEquals("--tenant is required", e.getMessage());
    }
}
