/*
 * Runs each tool's main through ToolProcess, passing the JUnit temporary directory, optional input
 * text, the tool class and its arguments, and checks the reported exit code and captured output.
 * Where a tool writes or prints a fingerprint, the test parses it back with
 * SystemFingerprintReader and compares the node UUID it was given. The password hash test also
 * feeds the printed hash to UserWithEncryptedPass.verify, so the tool and the verifier must agree
 * on its format. Failing runs use p.toString() as the assertion message.
 */
package z9.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import z9.license.SystemFingerprint;
import z9.license.SystemFingerprintReader;
import z9.license.SystemFingerprintWriter;
import z9.om.cred.UserWithEncryptedPass;
import z9.util.Bytes;

/**
 * Version, password hash, fingerprint and licence tools, each run from its main as the README runs it.
 */
class Z9ToolsTest {

    /**
     * Passed with -nuuid and expected back as systemUuid in every fingerprint read afterwards.
     */
    private static final String NODE_UUID = "3f2b8c1e-5d4a-4e6b-9c7d-1a2b3c4d5e6f";

    /**
     * A fresh directory per test; the fingerprint test looks for the relative -f file here.
     */
    @TempDir
    Path dir;

    @Test
    void versionPrintsTheBuildProperties() throws Exception {
        // null means no input text.
        ToolProcess p = ToolProcess.run(dir, null, Z9Version.class);
        assertEquals(0, p.exitCode, p.toString());
        assertTrue(p.output.contains("build.version=") && p.output.contains("build.brand="), p.toString());
    }

    @Test
    void passwordHashPrintsAHashTheDaemonVerifies() throws Exception {
        ToolProcess p = ToolProcess.run(dir, "s3cret\n", Z9PasswordHash.class, "admin");
        assertEquals(0, p.exitCode, p.toString());
        // The hash is the hex run after "Hash:" and any whitespace, so the tool's output label
        // must keep that form.
        Matcher m = Pattern.compile("Hash:\\s*([0-9a-fA-F]+)").matcher(p.output);
        assertTrue(m.find(), p.toString());
        // Verification takes the username too and the password without the input's trailing
        // newline; a different password must fail.
        assertTrue(UserWithEncryptedPass.verify("admin", "s3cret", m.group(1)));
        assertFalse(UserWithEncryptedPass.verify("admin", "other", m.group(1)));
        // a stretched hash, while a stored salted MD5 hash still verifies
        assertEquals(UserWithEncryptedPass.PBKDF2_HASH_HEX_LENGTH, m.group(1).length(), p.toString());
        String md5 = "000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f9ca35ba510c75d7eb90c7d93aa57ce0d";
        assertTrue(UserWithEncryptedPass.verify("admin", "s3cret", md5));
    }

    @Test
    void passwordHashWithoutUsernamePrintsUsageAndFails() throws Exception {
        // No input and no arguments, so the missing username alone must trigger the usage line.
        ToolProcess p = ToolProcess.run(dir, null, Z9PasswordHash.class);
        assertEquals(255, p.exitCode, p.toString());
        assertTrue(p.output.contains("Usage: username"), p.toString());
    }

    @Test
    void fingerprintWritesTheNodeFingerprint() throws Exception {
        // -f names the output file and -nuuid sets the node UUID; the written file is then parsed
        // and its systemUuid compared.
        ToolProcess p = ToolProcess.run(dir, null, Z9Fingerprint.class, "-f", "node.fingerprint", "-nuuid", NODE_UUID);
        assertEquals(0, p.exitCode, p.toString());
        SystemFingerprint f = new SystemFingerprintReader().readFromFile(dir.resolve("node.fingerprint").toFile());
        assertEquals(NODE_UUID, f.systemUuid);
    }

    @Test
    void fingerprintDigestWithoutConsoleFails() throws Exception {
        // -m without -c must be rejected with exit code 2 and a message naming the missing option.
        ToolProcess p = ToolProcess.run(dir, null, Z9Fingerprint.class, "-m", "-nuuid", NODE_UUID);
        assertEquals(2, p.exitCode, p.toString());
        assertTrue(p.output.contains("Option m requires option c"), p.toString());
    }

    @Test
    void fingerprint2MacAddressPrintsTheMacAddress() throws Exception {
        // Builds the fingerprint hex in the test with the first field set to "02fc00000001" and
        // the rest empty, so the tool only has to convert it; the address is printed in
        // colon-separated pairs.
        String hex = new SystemFingerprintWriter().writeToHexString(
                new SystemFingerprint("02fc00000001", "", "", NODE_UUID, "", "", "", new HashMap<>()));
        ToolProcess p = ToolProcess.run(dir, null, Z9Fingerprint2MacAddress.class, "-fingerprint", hex);
        assertEquals(0, p.exitCode, p.toString());
        assertTrue(p.output.contains("02:fc:00:00:00:01"), p.toString());
    }

    @Test
    void fingerprint2MacAddressWithoutFingerprintFails() throws Exception {
        // Without -fingerprint the tool exits 1; its output is not checked.
        ToolProcess p = ToolProcess.run(dir, null, Z9Fingerprint2MacAddress.class);
        assertEquals(1, p.exitCode, p.toString());
    }

    @Test
    void licenseCheckWithNoLicenceReportsUnlicensed() throws Exception {
        // With only -nuuid and no licence in the directory, the tool still exits 0 and reports
        // MissingLicenseException.
        ToolProcess p = ToolProcess.run(dir, null, Z9LicenseCheck.class, "-nuuid", NODE_UUID);
        assertEquals(0, p.exitCode, p.toString());
        assertTrue(p.output.contains("MissingLicenseException"), p.toString());
        String out = p.output;
        // The JSON is cut from the first line starting with "{" to the last closing brace; for
        // "note\n{...}" indexOf finds the newline and +1 starts at the brace.
        JSONObject report = new JSONObject(out.substring(out.indexOf("\n{") + 1, out.lastIndexOf('}') + 1));
        assertTrue(report.getJSONArray("licensedBooleanQuantifiables").isEmpty(), p.toString());
        assertTrue(report.getJSONArray("licensedQuantities").isEmpty(), p.toString());
        // systemFingerprint is hex; it is turned to bytes and parsed to confirm the node UUID
        // reached the report.
        SystemFingerprint f = new SystemFingerprintReader().readFromByteArray(Bytes.fromHexString(report.getString("systemFingerprint")));
        assertEquals(NODE_UUID, f.systemUuid);
    }

    @Test
    void licenseCheckWithUnknownOptionPrintsUsageAndFails() throws Exception {
        // An unknown option makes the tool print usage and exit 1.
        ToolProcess p = ToolProcess.run(dir, null, Z9LicenseCheck.class, "-bogus");
        assertEquals(1, p.exitCode, p.toString());
        assertTrue(p.output.contains("usage: z9licensecheck"), p.toString());
    }
}
