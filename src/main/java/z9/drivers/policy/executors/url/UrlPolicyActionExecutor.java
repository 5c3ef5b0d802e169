/*
 * Performs a policy action by issuing one HTTP or HTTPS GET to the action's URL and logging the
 * response body. init takes the URL action settings from the driver config; for HTTPS these must
 * hold a keystore. start and stop do nothing. executePolicyAction derives the scheme and port,
 * builds a fresh client through createHttpClient and fetches through httpGet. It always shuts the
 * client's connection manager down afterwards. An unsupported scheme, a non-200 response or a
 * missing keystore config ends in an exception passed to the caller.
 */
package z9.drivers.policy.executors.url;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.logging.log4j.Logger;

import z9.config.PolicyDriverConfig;
import z9.config.UrlPolicyActionConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.policy.PolicyActionContext;
import z9.drivers.policy.PolicyActionExecutor;
import z9.obfuscation.Obfuscate;
import z9.om.policy.Policy;
import z9.om.policy.UrlPolicyAction;
import z9.util.KeystoreUtil;
import z9.util.Streams;
import z9.util.UnobfuscatedLoggerFactory;
import z9.webserver.HttpStatusCodeException;

@Obfuscate
public class UrlPolicyActionExecutor implements PolicyActionExecutor<UrlPolicyAction> {
  private static final Logger logger =
      UnobfuscatedLoggerFactory.getLogger(UrlPolicyActionExecutor.class, "z9.drivers.policy.executors.url", "UrlPolicyActionExecutor");
  
  private Z9DaemonGlobals daemonGlobals;
  private UrlPolicyActionConfig config;
  
  @Override
  public void init(@NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade, @NonNull PolicyDriverConfig policyDriverConfig, @NonNull ThreadGroup threadGroup) throws Exception {
    this.daemonGlobals = daemonGlobals;
    this.config = policyDriverConfig.getUrlPolicyActionConfig();
  }

  @Override
  public void start() {
  }

  @Override
  public void stop() {
  }

  @Override
  public void executePolicyAction(Policy policy, PolicyActionContext context, UrlPolicyAction action, SessionHolder sessionHolder, String logPrefix) throws Exception {
    URL url = new URL(action.getUrl());
    int port;
    boolean https;
    String protocol = url.getProtocol();
    if (protocol.equals("http")) {
      port = 80;
      https = false;
    } else if (protocol.equals("https")) {
      port = 443;
      https = true;
    } else {
      // Any scheme other than exactly "http" or "https", such as ftp, is rejected before a client
      // is built.
      throw new Exception("Unknown or unsupported protocol: " + protocol);
    }
    if (url.getPort() != -1) {
      port = url.getPort();
    }
    // The port is used only when registering the https scheme. The plain http client takes the
    // port from the URL at request time.
    HttpClient httpClient = createHttpClient(https, port);
    try {
      InputStream is = httpGet(httpClient, action.getUsername(), action.getPassword(), action.getUrl());
      try {
        if (is != null) {
          // The whole body is read into memory and logged; it is not used for anything else.
          String s = Streams.readAllToString(is);
          logger.info("result of HTTP get: " + s);
        }
      } finally {
        if (is != null) {
          is.close();
        }
      }
    } finally {
      // Each call creates its own client, so shutting its connection manager down releases the
      // connection whether the GET succeeded or threw.
      httpClient.getConnectionManager().shutdown();
    }
  }

  /**
   * Sends the GET and returns the response body stream, or null when the response has no entity;
   * the caller must close the stream. When a user is given, a Basic Authorization header is added
   * up front rather than waiting for a challenge, and the password may be null.
   */
  static @CheckForNull InputStream httpGet(@NonNull HttpClient httpClient, @CheckForNull String user, @CheckForNull String pass, @NonNull String url) throws Exception {
    logger.info("Getting: " + url);
    HttpGet httpget = new HttpGet(url);
    if (user != null) {
      UsernamePasswordCredentials creds = new UsernamePasswordCredentials(user, pass);
      httpget.addHeader(new BasicScheme().authenticate(creds, httpget, new BasicHttpContext()));
    }
    HttpResponse response = httpClient.execute(httpget);
    int statusCode = response.getStatusLine().getStatusCode();
    logger.info("Status code: " + statusCode + " for (get) url: " + url);
    HttpEntity entity = response.getEntity();
    // Only 200 counts as success. Any other code, including other 2xx codes, throws
    // HttpStatusCodeException carrying the user, URL and reason phrase. The body is closed first
    // so the connection is released.
    if (statusCode != 200) {
      logger.info("Reason: " + response.getStatusLine().getReasonPhrase());
      if (entity != null) {
        entity.getContent().close();
      }
      throw new HttpStatusCodeException(statusCode, "user=" + user + " url=" + url + " reason=" + response.getStatusLine().getReasonPhrase());
    }
    if (entity != null) {
      return entity.getContent();
    } else {
      logger.info("Entity: null");
      return null;
    }
  }

  private HttpClient createHttpClient(boolean https, int port) throws Exception {
    // Only https gets a custom scheme registration, bound to the URL's port and the
    // keystore-backed socket factory.
    if (https) {
      BasicClientConnectionManager clientConnectionManager = new BasicClientConnectionManager();
      clientConnectionManager.getSchemeRegistry().register(new Scheme("https", port, createSSLSocketFactory()));
      return new DefaultHttpClient(clientConnectionManager);
    }
    return new DefaultHttpClient();
  }
  
  /**
   * Needs the URL action config and its keystore settings from init; if either is missing, every
   * https action fails. The JKS keystore is passed in the trust-store position, so it decides
   * which server certificates are accepted, and no client key store is given. Hostnames are
   * checked with the library's browser-compatible verifier.
   */
  private SSLSocketFactory createSSLSocketFactory() throws Exception {
    if (config == null) {
      throw new Exception("No config");
    }
    if (config.getKeystoreConfig() == null) {
      throw new Exception("No KeystoreConfig");
    }
    KeyStore keyStore = KeystoreUtil.loadKeyStore(config.getKeystoreConfig().getKeystore(), config.getKeystoreConfig().getKeystorePassword(), "JKS");
    SSLSocketFactory sf = new SSLSocketFactory("TLS", null, null, keyStore, null, null, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    return sf;
  }

}
