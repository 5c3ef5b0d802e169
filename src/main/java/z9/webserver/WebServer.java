/*
 * Builds and runs an embedded Jetty server from a WebServerConfig. createServer validates the
 * config and makes a keystore when HTTPS needs one. It then wires a named thread pool, a single
 * connector (HTTPS or plain HTTP), an optional request log, an optional CORS handler wrapped
 * around the servlet context, and a chain of filters plus an optional basic-auth security handler
 * on that context. The server and context fields stay null until createServer runs, so it must be
 * called before getContext is used to add servlets and before run, which starts the server with
 * retries. stop and join do nothing when no server was created, and subclasses change
 * authorization and browser-facing behaviour through the protected hooks.
 */
package z9.webserver;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.servlet.DispatcherType;

import java.io.File;
import java.io.IOException;
import java.util.EnumSet;
import java.util.Set;

import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.ee10.servlet.FilterHolder;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.security.ConstraintMapping;
import org.eclipse.jetty.ee10.servlet.security.ConstraintSecurityHandler;
import org.eclipse.jetty.ee10.servlets.DoSFilter;
import org.eclipse.jetty.security.Authenticator;
import org.eclipse.jetty.security.Constraint;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.LoginService;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.CustomRequestLog;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.handler.CrossOriginHandler;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceFactory;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;

import z9.config.WebServerConfig;
import z9.obfuscation.Obfuscate;
import z9.util.KeystoreUtil;
import z9.util.NullSafe;
import z9.webserver.filters.CacheControlFilter;
import z9.webserver.filters.ClickjackFilter;
import z9.webserver.filters.ContentSecurityPolicyFilter;
import z9.webserver.filters.ContentTypeOptionsNoSniffFilter;
import z9.webserver.filters.NoTraceFilter;
import z9.webserver.filters.ReferrerPolicyFilter;
import z9.webserver.filters.StrictTransportSecurityFilter;
import z9.webserver.filters.XssProtectionFilter;

/**
 * Embedded Jetty web server, over HTTP or HTTPS, with optional request logging, CORS,
 * DoS and browser security header filters, and basic authorization.
 */
@Obfuscate
public class WebServer {

    //--------------------------- STATIC VARIABLES ---------------------------
    public static final String REALM = "Z9";
    /**
     * Used only when the config leaves allowCors null, so CORS is off unless a config turns it on.
     */
    private static final boolean DEFAULT_ALLOW_CORS = false;
    /**
     * Request header limit applied to both connectors; the null checks further down skip the
     * setting when this is null.
     */
    private static final Integer REQUEST_HEADER_SIZE = 12288;
    private static final boolean DUMP_AFTER_START = false;
    private static final boolean DISABLE_HTTP_TRACE = true;
    private static final boolean DOS_FILTER = true;
    /**
     * Limits for the general DoSFilter on every path: 30 requests per second per client, with
     * excess requests delayed 250 ms. Clients are tracked by address without the remote port, and
     * a request running longer than 600000 ms (ten minutes) is cut off.
     */
    private static final int DOS_FILTER_MAX_REQUESTS_PER_SEC = 30;
    private static final int DOS_FILTER_DELAY_MS = 250;
    private static final boolean DOS_FILTER_REMOTE_PORT = false;
    private static final int DOS_FILTER_MAX_REQUEST_MS = 600000;
    /**
     * Stricter limits for the second DoSFilter on /authenticate: 2 requests per second and a 500
     * ms delay.
     */
    private static final int DOS_FILTER_MAX_REQUESTS_PER_SEC__AUTHENTICATE = 2;
    private static final int DOS_FILTER_DELAY_MS__AUTHENTICATE = 500;
    private static final boolean DOS_FILTER_REMOTE_PORT__AUTHENTICATE = false;
    private static final boolean STRICT_TRANSPORT_SECURITY_FILTER = true;
    private static final boolean SEND_SERVER_VERSION = false;
    private static final boolean CLICKJACK_FILTER = true;
    private static final boolean CONTENT_TYPE_OPTIONS_NOSNIFF_FILTER = true;
    private static final boolean CONTENT_SECURITY_POLICY_FILTER = true;
    private static final boolean XSS_PROTECTION_FILTER = true;
    private static final boolean REFERRER_POLICY_FILTER = true;
    private static final boolean CACHE_CONTROL_FILTER = true;
    /**
     * run tries server.start up to 3 times and sleeps 2000 ms after each failed attempt except the
     * last.
     */
    static final int START_ATTEMPTS = 3;
    static final int DELAY_BETWEEN_START_ATTEMPTS = 2000;

    //--------------------------- INSTANCE VARIABLES -------------------------
    private final Logger logger;
    private final String logPrefix;
    /**
     * Appears in log messages and in the thread pool name.
     */
    private final String nameOfServicePublished;
    /**
     * Null until createServer runs; getServer, run, stop and join all read this field.
     */
    private Server server;
    /**
     * When CORS is on, this context sits beneath a CrossOriginHandler rather than directly on the
     * server.
     */
    private ServletContextHandler context; //for adding servlets

    //--------------------------- CONSTRUCTORS -------------------------------
    public WebServer(String nameOfServicePublished, Logger logger, String logPrefix) {
        this.nameOfServicePublished = nameOfServicePublished;
        this.logger = logger;
        this.logPrefix = logPrefix;
    }

    //--------------------------- PUBLIC -------------------------------------

    public Server getServer() {
        return server;
    }

    /**
     * Get ready to start server.
     *
     * @param webServerConfig
     * @param threadGroup
     * @throws Exception
     */
    public void createServer(final WebServerConfig webServerConfig, final ThreadGroup threadGroup) throws Exception {
        logger.info(logPrefix + String.format("Starting web server for %s", nameOfServicePublished));
        if (NullSafe.equals(webServerConfig.getEnabled(), false)) {
            throw new Exception("WebServerConfig disabled");
        }
        // Zero and negative ports are rejected; no upper bound is checked here.
        if (webServerConfig.getListenPort() <= 0) {
            throw new Exception("Invalid port: " + webServerConfig.getListenPort());
        }
        // Keystore generation has to come first, because the check below loads the keystore for
        // HTTPS configs and would fail if the file did not exist yet.
        if (webServerConfig.isUseHttps()) {
            // generate keystore, if necessary
            KeystoreUtil.generateKeystoreIfMissing(webServerConfig.getKeystoreConfig());
        }
        if (!WebServerKeystoreCheck.checkWebServerConfig(webServerConfig, logger)) {
            throw new Exception("Invalid WebServerConfig");
        }

        // Enforces a floor of 5 threads by changing the config object itself, so the publishing
        // log line below also reports 5. For example, a configured 3 becomes 5.
        if (webServerConfig.getMaxThreadPoolSize() < 5) {
            logger.warn(logPrefix + String.format("maxThreadPoolSize < %d: %d - overriding and using a size of %d", 5, webServerConfig.getMaxThreadPoolSize(), 5));
            webServerConfig.setMaxThreadPoolSize(5);
        }

        // Overriding newThread puts every pool thread into the caller's ThreadGroup.
        QueuedThreadPool threadPool = new QueuedThreadPool(webServerConfig.getMaxThreadPoolSize()) {
            @Override
            public Thread newThread(final Runnable runnable) {
                final Thread result = new Thread(threadGroup, runnable);
                return result;
            }
        };
        // Uses the simple name of the runtime class, so a subclass shows its own name. For
        // example, nameOfServicePublished "api" gives "WebServer-api".
        threadPool.setName(String.format("%s-%s", this.getClass().getSimpleName(), nameOfServicePublished));
        // The pool and the server each get 5 seconds to stop gracefully.
        threadPool.setStopTimeout(5_000L);
        server = new Server(threadPool);
        server.setStopTimeout(5_000L);

        context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/"); // "/" is default
        // Form content has no size limit below Integer.MAX_VALUE.
        context.setMaxFormContentSize(Integer.MAX_VALUE);

        if (NullSafe.equals(webServerConfig.getEnableRequestLogging(), true)) {
            String requestLogName = webServerConfig.getRequestLogName();
            if (requestLogName == null) {
                if (webServerConfig.getListenHost() != null && !webServerConfig.getListenHost().isEmpty()
                      && !NullSafe.equals(webServerConfig.getListenHost(), "*")
                      && !NullSafe.equals(webServerConfig.getListenHost(), "0.0.0.0")) {
                    requestLogName = "host_" + webServerConfig.getListenHost() + "_port" + webServerConfig.getListenPort();
                } else {
                    requestLogName = "port" + webServerConfig.getListenPort();
                }
            }
            final String logDir = "log/WebServer/" + requestLogName;
            logger.info(logPrefix + "logging " + nameOfServicePublished + " to: " + logDir);

            // A failed mkdirs is only logged, and setup continues.
            final File f = new File(logDir);
            if (!f.exists()) {
                if (!f.mkdirs()) {
                    logger.warn("Error creating directories: " + logDir);
                }
            }

            // Combined-style line: client address, user, time, request line, status, bytes sent,
            // referer and user agent.
            final String format = "%{client}a - %u %t \"%r\" %s %O \"%{Referer}i\" \"%{User-Agent}i\"";
            // Jetty replaces the yyyy_mm_dd part of the file name with the date, giving one log
            // file per day.
            CustomRequestLog requestLog2 = new CustomRequestLog(logDir + "/yyyy_mm_dd.request.log",
                    format);

            server.setRequestLog(requestLog2);
        }

        // The context is the root handler unless the CORS branch below replaces it with a wrapper.
        server.setHandler(context);

        if (webServerConfig.isUseHttps()) {
            logger.info(logPrefix + String.format("Publishing %s, useHttps=%b, useAuthorization=%b, port=%d, listenHost=%s, maxThreadPoolSize=%d, keystore=%s",
                  nameOfServicePublished, webServerConfig.isUseHttps(), webServerConfig.isUseAuthorization(), webServerConfig.getListenPort(), (webServerConfig.getListenHost() != null && !webServerConfig.getListenHost().isEmpty() ? webServerConfig.getListenHost() : "[ALL]"), webServerConfig.getMaxThreadPoolSize(),
                  webServerConfig.getKeystoreConfig().getKeystore()));

            // http_config only serves as the base copied into https_config; this branch creates no
            // plain HTTP connector.
            HttpConfiguration http_config = new HttpConfiguration();
            http_config.setSendServerVersion(false);
            http_config.setSecureScheme("https");
            // The secure port equals the listen port, so generated redirects to HTTPS point back
            // at this connector.
            http_config.setSecurePort(webServerConfig.getListenPort());
            http_config.setOutputBufferSize(32768);

            SslContextFactory.Server sslContextFactory = new SslContextFactory.Server();
            sslContextFactory.setKeyStorePath(webServerConfig.getKeystoreConfig().getKeystore());
            sslContextFactory.setKeyStorePassword(webServerConfig.getKeystoreConfig().getKeystorePassword());
            // The same password unlocks the keystore and the private key, which matches the key
            // manager check in WebServerKeystoreCheck.
            sslContextFactory.setKeyManagerPassword(webServerConfig.getKeystoreConfig().getKeystorePassword());

            // HTTPS configuration
            final HttpConfiguration https_config = new HttpConfiguration(http_config);
            https_config.setSendServerVersion(false);

            final SecureRequestCustomizer secureRequestCustomizer = new SecureRequestCustomizer();
            // SNI host checking is off, so requests whose Host does not match the certificate
            // names are still served.
            secureRequestCustomizer.setSniHostCheck(false);
            https_config.addCustomizer(secureRequestCustomizer);
            if (REQUEST_HEADER_SIZE != null) {
                https_config.setRequestHeaderSize(REQUEST_HEADER_SIZE);
            }
            // The TLS layer hands decrypted bytes to http/1.1, which the HTTP factory parses using
            // https_config.
            final ServerConnector https = new ServerConnector(server,
                  new SslConnectionFactory(sslContextFactory, "http/1.1"),
                  new HttpConnectionFactory(https_config)
            );
            https.setHost(bindHost(webServerConfig.getListenHost()));
            https.setPort(webServerConfig.getListenPort());
            // HTTPS connections may idle for 500000 ms, against 30000 ms on the plain HTTP
            // connector.
            https.setIdleTimeout(500000);

            server.setConnectors(new Connector[]{https});
        } else {
            // connector
            logger.info(logPrefix + String.format("Publishing %s, useHttps=%b, useAuthorization=%b, port=%d, listenHost=%s, maxThreadPoolSize=%d",
                  nameOfServicePublished, webServerConfig.isUseHttps(), webServerConfig.isUseAuthorization(), webServerConfig.getListenPort(), (webServerConfig.getListenHost() != null && !webServerConfig.getListenHost().isEmpty() ? webServerConfig.getListenHost() : "[ALL]"), webServerConfig.getMaxThreadPoolSize()));
            // isLocalhost(null) is false, so binding on all interfaces also triggers this debug
            // note.
            if (logger.isDebugEnabled() && !isLocalhost(webServerConfig.getListenHost())) {
                logger.debug(logPrefix + "Not using HTTPS on non-localhost");
            }
            HttpConfiguration http_config = new HttpConfiguration();
            http_config.setSendServerVersion(false);
            http_config.setOutputBufferSize(32768);
            if (REQUEST_HEADER_SIZE != null) {
                http_config.setRequestHeaderSize(REQUEST_HEADER_SIZE);
            }
            ServerConnector http = new ServerConnector(server, new HttpConnectionFactory(http_config));
            http.setHost(bindHost(webServerConfig.getListenHost()));
            http.setPort(webServerConfig.getListenPort());
            http.setIdleTimeout(30_000L);
            server.setConnectors(new Connector[]{http});
        }
        boolean allowCors = (webServerConfig.getAllowCors() == null ? DEFAULT_ALLOW_CORS : webServerConfig.getAllowCors());
        final String corsAllowedOrigins;
        {
            if (allowCors) {
                // With CORS on, a null or blank origin list means every origin ("*"). With CORS
                // off, the empty value is only logged.
                if (NullSafe.isNullOrBlank(webServerConfig.getCorsAllowedOrigins())) {
                    corsAllowedOrigins = "*";
                } else {
                    corsAllowedOrigins = webServerConfig.getCorsAllowedOrigins();
                }
            } else {
                corsAllowedOrigins = "";
            }
        }
        if (allowCors) {
            logger.info(logPrefix + "allowCors=" + allowCors
                  + " corsAllowedOrigins=" + corsAllowedOrigins);
            // The CrossOriginHandler wraps the context and becomes the server's root handler, so
            // it sees requests before any servlet filter.
            final CrossOriginHandler crossOriginHandler = new CrossOriginHandler();
            crossOriginHandler.setAllowedOriginPatterns(CrossOriginPatterns.toAllowedOriginPatterns(corsAllowedOrigins));
            crossOriginHandler.setAllowedMethods(Set.of("GET", "POST", "HEAD", "OPTIONS"));
            // These are the only request headers allowed in cross-origin requests, including the
            // custom sessionToken and overrideLanguage headers.
            crossOriginHandler.setAllowedHeaders(Set.of("X-Requested-With", "Content-Type", "Accept", "Origin", "sessionToken", "overrideLanguage"));
            crossOriginHandler.setHandler(context);
            server.setHandler(crossOriginHandler);
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix + "allowCors=" + allowCors
                      + " corsAllowedOrigins=" + corsAllowedOrigins);
            }
        }
        {
            // Registered first and unconditionally on every path, so it runs ahead of the DoS and
            // header filters added after it.
            FilterHolder holder = new FilterHolder(new NoTraceFilter());
            context.addFilter(holder, "/*", EnumSet.of(DispatcherType.REQUEST));
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix + "Disabling HTTP trace");
            }
        }
        // Only an explicit true for noDOSFilter skips both DoS filters.
        if (NullSafe.equals(webServerConfig.getNoDOSFilter(), true)) {
            // do not add 
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix + "Adding DOS filter");
            }
            final FilterHolder holder1 = new FilterHolder(DoSFilter.class);
            holder1.setInitParameter("maxRequestsPerSec", Integer.toString(DOS_FILTER_MAX_REQUESTS_PER_SEC));
            holder1.setInitParameter("delayMs", Integer.toString(DOS_FILTER_DELAY_MS));
            holder1.setInitParameter("remotePort", Boolean.toString(DOS_FILTER_REMOTE_PORT));
            holder1.setInitParameter("maxRequestMs", Integer.toString(DOS_FILTER_MAX_REQUEST_MS));
            context.addFilter(holder1, "/*", EnumSet.of(DispatcherType.REQUEST));
            // stricter limits for authentication requests
            final FilterHolder holder2 = new FilterHolder(DoSFilter.class);
            holder2.setInitParameter("maxRequestsPerSec", Integer.toString(DOS_FILTER_MAX_REQUESTS_PER_SEC__AUTHENTICATE));
            holder2.setInitParameter("delayMs", Integer.toString(DOS_FILTER_DELAY_MS__AUTHENTICATE));
            holder2.setInitParameter("remotePort", Boolean.toString(DOS_FILTER_REMOTE_PORT__AUTHENTICATE));
            holder2.setInitParameter("maxRequestMs", Integer.toString(DOS_FILTER_MAX_REQUEST_MS));
            context.addFilter(holder2, "/authenticate", EnumSet.of(DispatcherType.REQUEST));
        }
        if (isBrowserFacing()) {
            // The Strict-Transport-Security filter is added only for HTTPS servers, and a config
            // can opt out with noStrictTransportSecurity set to true.
            if (webServerConfig.isUseHttps()
                  && !NullSafe.equals(webServerConfig.getNoStrictTransportSecurity(), true)) {
                if (logger.isDebugEnabled()) {
                    logger.debug(logPrefix + "Adding Strict Transport Security filter");
                }
                FilterHolder holder1 = new FilterHolder(new StrictTransportSecurityFilter());
                context.addFilter(holder1, "/*", EnumSet.of(DispatcherType.REQUEST));
            }
            context.addFilter(new FilterHolder(new ClickjackFilter()), "/*", EnumSet.of(DispatcherType.REQUEST));
            context.addFilter(new FilterHolder(new ContentTypeOptionsNoSniffFilter()), "/*", EnumSet.of(DispatcherType.REQUEST));
            context.addFilter(new FilterHolder(new ContentSecurityPolicyFilter()), "/*", EnumSet.of(DispatcherType.REQUEST));
            context.addFilter(new FilterHolder(new XssProtectionFilter()), "/*", EnumSet.of(DispatcherType.REQUEST));
            context.addFilter(new FilterHolder(new ReferrerPolicyFilter()), "/*", EnumSet.of(DispatcherType.REQUEST));
            context.addFilter(new FilterHolder(new CacheControlFilter()), "/*", EnumSet.of(DispatcherType.REQUEST));
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix + "Not browser-facing: omitting browser security headers and the HTML error page");
            }
            // Servers that are not browser-facing get BodilessErrorHandler instead of the default
            // HTML error page.
            context.setErrorHandler(new BodilessErrorHandler());
        }
        // A null handler from the overridable hook leaves the context without authentication.
        final ConstraintSecurityHandler securityHandler = createConstraintSecurityHandler(REALM, webServerConfig);
        if (securityHandler != null) {
            context.setSecurityHandler(securityHandler);
        } else {
            if (logger.isTraceEnabled()) {
                logger.trace(logPrefix + "Not requiring authorization");
            }
        }
    }

    /**
     * @param host
     * @return true if the host is localhost, else false
     */
    static boolean isLocalhost(final @CheckForNull String host) {
        if (host == null) {
            return false;
        }
        return host.equalsIgnoreCase("localhost") || host.equalsIgnoreCase("127.0.0.1");
    }

    /**
     * @param host
     * @return the host to bind to, or null to bind on all interfaces
     */
    private static String bindHost(final @CheckForNull String host) {
        if (NullSafe.isNullOrBlank(host) || "*".equals(host)) {
            return null;
        }
        return host;
    }

    //--------------------------- PROTECTED ----------------------------------

    /**
     * Override to change the way authorization is handled.
     *
     * @param realm
     * @param webServerConfig
     * @return Constraint security handler
     */
    protected ConstraintSecurityHandler createConstraintSecurityHandler(String realm, final WebServerConfig webServerConfig) {
        if (webServerConfig.isUseAuthorization()) {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix + "Realm properties: " + webServerConfig.getRealmProperties());
                logger.debug(logPrefix + "Realm: " + realm);
                for (final String role : webServerConfig.getRoles()) {
                    logger.debug(logPrefix + "Role: " + role);
                }
            }
            final Constraint constraint = Constraint.from(webServerConfig.getRoles().toArray(new String[]{}));

            ConstraintMapping constraintMapping = new ConstraintMapping();
            constraintMapping.setConstraint(constraint);
            constraintMapping.setPathSpec("/*");

            ConstraintSecurityHandler securityHandler = new ConstraintSecurityHandler();
            securityHandler.setRealmName(realm);
            final LoginService loginService = createLoginService(realm, webServerConfig);
            securityHandler.setLoginService(loginService);
            securityHandler.setConstraintMappings(new ConstraintMapping[]{constraintMapping});

            Authenticator authenticator = new BasicAuthenticator();
            securityHandler.setAuthenticator(authenticator);
            return securityHandler;
        }
        return null;
    }

    /**
     * Override to change the way authorization is handled. Used in createConstraintSecurityHandler.
     *
     * @param realm
     * @param webServerConfig
     * @return LoginService
     */
    protected LoginService createLoginService(String realm, final WebServerConfig webServerConfig) {
        // A relative realm properties path resolves against the working directory;
        // HashLoginService reads users, passwords and roles from that file.
        final Resource realmResource = ResourceFactory.root().newResource(new File(webServerConfig.getRealmProperties()).toPath());
        return new HashLoginService(realm, realmResource);
    }

    /**
     *
     * Override to not be browser-facing
     *
     * <ul>
     *
     * <li><p>no browser url with html</li>
     *
     * <li><p>no send security headers (CSP, etc)</li>
     *
     * <li><p>error page is header and body without the HTML DOCTYPE, head, or body</li>
     *
     * </ul>
     *
     * @return true to send headers, false otherwise
     */
    protected boolean isBrowserFacing() {
        // The default is browser-facing, which adds the header filters and keeps the default error
        // page.
        return true;
    }

    //--------------------------- ACCESS METHODS -----------------------------
    public ServletContextHandler getContext() {
        return this.context;
    }
    //--------------------------- CONCRETE METHODS ---------------------------    

    public void run() throws Exception {
        // Needs createServer to have set server first, or start is called on null.
        logger.info(logPrefix + String.format("Starting web server for %s", nameOfServicePublished));
        // retry on start failure
        for (int i = 0; i < START_ATTEMPTS; i++) {
            try {
                if (i > 0) {
                    logger.warn(logPrefix + "start (attempt " + (i + 1) + " of " + START_ATTEMPTS + ")...");
                }
                server.start();
                // if we get here, it's ok
                if (i > 0) {
                    logger.warn(logPrefix + "start (attempt " + (i + 1) + " of " + START_ATTEMPTS + ") succeeded.");
                }
                return;
            } catch (IOException e) {
                if ((i + 1) >= START_ATTEMPTS) {
                    logger.warn(logPrefix + "start (attempt " + (i + 1) + " of " + START_ATTEMPTS + ") failed, giving up: " + e);
                    throw e;
                } else {
                    logger.warn(logPrefix + "start (attempt " + (i + 1) + " of " + START_ATTEMPTS + ") failed, will retry in " + DELAY_BETWEEN_START_ATTEMPTS + "ms: " + e);
                }
                Thread.sleep(DELAY_BETWEEN_START_ATTEMPTS);
            }
        }
    }

    public void stop() {
        logger.info(logPrefix + String.format("Stopping web server for %s", nameOfServicePublished));
        // Exceptions from stop are logged and swallowed, so callers never see a stop failure.
        try {
            if (server != null) {
                server.stop();
            }
        } catch (final Exception ex) {
            logger.error(logPrefix + ex, ex);
        }
    }

    public void join() throws InterruptedException {
        // Blocks the calling thread until the server stops.
        if (server != null) {
            server.join();
        }
    }
}
