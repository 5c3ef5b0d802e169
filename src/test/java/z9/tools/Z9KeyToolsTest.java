/*
 * Runs the certificate generator and the web server keystore check through ToolProcess inside a
 * fresh JUnit temporary directory, then checks each run's exit code and printed text. For the
 * generator it also checks the keystore file the tool wrote. The generator test reloads that JKS
 * file with the same password and inspects its "mykey" entry. The check test first creates its own
 * keystore with KeystoreUtil.generateKey, so a correct password and a wrong one can both be tried
 * against the same file.
 */
package z9.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import z9.util.KeystoreUtil;
import z9.webserver.WebServerKeystoreCheck;

/**
 * Certificate generator and web server keystore check, each run from its main as the README runs it.
 */
class Z9KeyToolsTest {

    @TempDir
    Path dir;

    @Test
    void certificateGeneratorWritesASelfSignedKeystore() throws Exception {
        // The keystore path is relative, yet the file is read back from dir.resolve below. The run
        // must therefore resolve it under dir, where the keys subdirectory does not exist
        // beforehand.
        ToolProcess p = ToolProcess.run(dir, null, Z9CertificateGenerator.class, "keys/server.jks", "changeit", "localhost");
        assertEquals(0, p.exitCode, p.toString());
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream is = Files.newInputStream(dir.resolve("keys/server.jks"))) {
            ks.load(is, "changeit".toCharArray());
        }
        X509Certificate cert = (X509Certificate) ks.getCertificate("mykey");
        assertTrue(cert.getSubjectX500Principal().getName().contains("localhost"), cert.toString());
        // A subject equal to the issuer is what marks the certificate as self-signed here; its
        // signature is not verified.
        assertEquals(cert.getSubjectX500Principal(), cert.getIssuerX500Principal());
        assertTrue(ks.isKeyEntry("mykey"));
    }

    @Test
    void certificateGeneratorWithoutPathPrintsUsageAndFails() throws Exception {
        ToolProcess p = ToolProcess.run(dir, null, Z9CertificateGenerator.class);
        // With no arguments the generator must print its usage line and end with status 255.
        assertEquals(255, p.exitCode, p.toString());
        assertTrue(p.output.contains("Usage: Z9CertificateGenerator"), p.toString());
    }

    @Test
    void keystoreCheckAcceptsTheKeystoreAndRejectsAWrongPassword() throws Exception {
        KeystoreUtil.generateKey(dir.resolve("web.jks").toString(), "changeit", "localhost");

        ToolProcess ok = ToolProcess.run(dir, null, WebServerKeystoreCheck.class, "-waks", "web.jks", "-wakspass", "changeit");
        assertEquals(0, ok.exitCode, ok.toString());
        assertTrue(ok.output.contains("Validation complete."), ok.toString());

        // The same keystore opened with a wrong password must end with status 1 and a report that
        // counts exactly one error.
        ToolProcess bad = ToolProcess.run(dir, null, WebServerKeystoreCheck.class, "-waks", "web.jks", "-wakspass", "wrong");
        assertEquals(1, bad.exitCode, bad.toString());
        assertTrue(bad.output.contains("Errors: 1"), bad.toString());
    }
}
