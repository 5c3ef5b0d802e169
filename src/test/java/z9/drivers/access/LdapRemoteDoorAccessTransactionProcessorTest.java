/*
 * Points an LDAP host grant at a local socket that accepts connections but never replies. The test
 * requires doHostGrant, given 500 as its last argument, to throw NamingException within 5 seconds.
 */
package z9.drivers.access;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import javax.naming.NamingException;

import org.junit.jupiter.api.Test;

import z9.om.dev.LdapHostGrantConfig;

/**
 * Host grant against a directory server that accepts the connection but never replies.
 */
class LdapRemoteDoorAccessTransactionProcessorTest {

    @Test
    void hostGrantGivesUpWithinTheCallersTimeout() throws Exception {
        // Port 0 picks a free port with a backlog of 1; the kernel still completes the TCP
        // handshake although accept is never called, so the client connects and then waits for a
        // reply that never comes.
        try (ServerSocket silentServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            LdapHostGrantConfig config = new LdapHostGrantConfig();
            config.setHost("127.0.0.1");
            config.setPort(silentServer.getLocalPort());
            config.setUseSSL(false);
            config.setPrincipal("cn=service,dc=example,dc=com");
            config.setCredentials("secret");
            config.setRoot("dc=example,dc=com");
            config.setCredNumAttribute("employeeNumber");

            // assertTimeoutPreemptively runs the call on another thread and abandons it after 5 s,
            // so a hang fails the test instead of blocking the run.
            assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertThrows(NamingException.class,
                    () -> LdapRemoteDoorAccessTransactionProcessor.doHostGrant(null, config,
                            BigInteger.valueOf(4711), null, 500)));
        }
    }
}
