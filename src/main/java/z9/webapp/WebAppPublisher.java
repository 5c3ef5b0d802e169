/*
 * Starts one embedded Jetty web server for each enabled web server config that has a positive
 * port, and publishes on it a JSON/REST API, an optional licensed static web UI with branding
 * overrides, optional OAuth2/OIDC endpoints, SAML endpoints, servlets from platform factories and
 * an optional Swagger file. For each server, routes collect in a list of ServletTuple entries
 * (holder, path spec, roles) and filters in a list of ServletFilterTuple entries. Both lists are
 * merged into the Jetty context after createServer, and the routes also drive the security
 * constraints when authorization is on. Session, OAuth code and refresh-token stores use the
 * distributed cache when one exists and in-process stores otherwise. Each JsonServlet built is
 * kept so that daemon callbacks (device states, events, notifications, incidents) reach every
 * server. stop sets a flag that silences those callbacks, and join requires that flag to be set.
 */
package z9.webapp;

import com.nimbusds.jose.jwk.RSAKey;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.DispatcherType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.ee10.servlet.FilterHolder;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.ee10.servlet.ServletMapping;
import org.eclipse.jetty.ee10.servlet.security.ConstraintMapping;
import org.eclipse.jetty.ee10.servlet.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.Constraint;
import org.eclipse.jetty.security.LoginService;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.util.component.LifeCycle;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceFactory;

import z9.config.WebAppConfig;
import z9.config.WebServerConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.drivers.DriverBase;
import z9.drivers.diagnostics.HealthCheckHandler;
import z9.drivers.redis.DistributedCache;
import z9.license.LicenseException;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.obfuscation.Obfuscate;
import z9.om.cred.priv.AppPrivRole;
import z9.om.dev.DevPlatform;
import z9.om.evt.Evt;
import z9.om.incident.Incident;
import z9.om.notification.Notification;
import z9.platform.DevPlatformInfo;
import z9.platform.DevPlatformMgr;
import z9.presentation.SoftwareVersion;
import z9.tools.Z9HealthCheck;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.webapp.auth.LdapLoginService;
import z9.webapp.auth.NoDbLoginService;
import z9.webapp.auth.WebAppLoginService;
import z9.webapp.servlets.DirServlet;
import z9.webapp.servlets.RebrandableDirServlet;
import z9.webapp.servlets.ResourceServlet;
import z9.webapp.servlets.ServletSessionTokenChecker;
import z9.webapp.servlets.jsonapi.JsonServlet;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webapp.servlets.jsonapi.WebAppSession;
import z9.webapp.servlets.jsonapi.WebAppSessionTracker;
import z9.webapp.servlets.oauth.DbOauthCimdLicenseGate;
import z9.webapp.servlets.oauth.DbOauthClaimsProvider;
import z9.webapp.servlets.oauth.LoginServiceOauthUserResolver;
import z9.webapp.servlets.oauth.OauthAuthorizeServlet;
import z9.webapp.servlets.oauth.OauthBearerTokenAuthenticator;
import z9.webapp.servlets.oauth.OauthCimdClientRegistry;
import z9.webapp.servlets.oauth.OauthCimdLicenseGate;
import z9.webapp.servlets.oauth.OauthClaimsProvider;
import z9.webapp.servlets.oauth.OauthClientRegistry;
import z9.webapp.servlets.oauth.OauthCodeBackingStore;
import z9.webapp.servlets.oauth.OauthCodeBackingStoreImpl_DistributedCache;
import z9.webapp.servlets.oauth.OauthCodeBackingStoreImpl_Local;
import z9.webapp.servlets.oauth.OauthCompositeClientRegistry;
import z9.webapp.servlets.oauth.OauthDbClientRegistry;
import z9.webapp.servlets.oauth.OauthDiscoveryServlet;
import z9.webapp.servlets.oauth.OauthJwksServlet;
import z9.webapp.servlets.oauth.OauthProtectedResourceServlet;
import z9.webapp.servlets.oauth.OauthRefreshTokenStore;
import z9.webapp.servlets.oauth.OauthRefreshTokenStoreImpl_DistributedCache;
import z9.webapp.servlets.oauth.OauthRefreshTokenStoreImpl_Local;
import z9.webapp.servlets.oauth.OauthRsaJwkProvider;
import z9.webapp.servlets.oauth.OauthTokenServlet;
import z9.webapp.servlets.oauth.OauthUserRefresher;
import z9.webapp.servlets.oauth.OauthUserResolver;
import z9.webapp.servlets.saml.DbSamlConfigProvider;
import z9.webapp.servlets.saml.SamlAcsServlet;
import z9.webapp.servlets.saml.SamlConfigProvider;
import z9.webapp.servlets.saml.SamlInitiateServlet;
import z9.webapp.servlets.saml.SamlMetadataServlet;
import z9.webapp.servlets.saml.SamlTokenStore;
import z9.webserver.ChainedLoginService;
import z9.webserver.WebServer;
import z9.webserver.filters.RebrandingFilter;
import z9.webserver.rebranding.RebrandingPackage;
import z9.webserver.rebranding.RebrandingPackageException;

@Obfuscate
public class WebAppPublisher extends DriverBase {
    /**
     * Static so that the static createLoginService overloads and the anonymous WebServer subclass
     * built in run can log through the same logger as the instance methods.
     */
    private static final Logger logger = LogManager.getLogger("z9.webapp.Z9FlexApiPublisher");

    /**
     * run checks this platform against both the license and the platform manager before it builds
     * any server.
     */
    public static final DevPlatform PLATFORM = DevPlatform.CORE;
    public static final String NAME = "Z9/FL=X JSON/REST API Publisher";

    private static final String NAME_OF_PUBLISHED = "Z9/FL=X JSON/REST API";

    public static final int DEFAULT_PORT = 5556;
    public static final int DEFAULT_LOCAL_PORT = 5554;

    /**
     * Holds one WebServer per started config, in config order; stop and join walk this list, and
     * run adds each server before running it so stop can reach it.
     */
    private final List<WebServer> webServers = new ArrayList<>();

    /**
     * Copied from the daemon globals in run; healthCheck dereferences it, so healthCheck relies on
     * run having set it first.
     */
    private HealthCheckHandler healthCheckHandler;

    public WebAppPublisher() {
        super(logger);
    }

    /**
     * Pairs one FilterHolder with the path specs and dispatcher types it applies to; during
     * registration run adds the same holder once for each path in paths.
     */
    private static class ServletFilterTuple {
        public final FilterHolder filterHolder;
        public final String[] paths;
        public final EnumSet<DispatcherType> dispatcherTypes;

        /**
         * Defaults to REQUEST dispatches only, so a filter built this way (the single-brand
         * RebrandingFilter) does not see ASYNC dispatches, unlike the multi-brand filter that
         * passes REQUEST and ASYNC explicitly.
         */
        public ServletFilterTuple(FilterHolder filterHolder, String[] paths) {
            this(filterHolder, paths, EnumSet.of(DispatcherType.REQUEST));
        }

        public ServletFilterTuple(FilterHolder filterHolder, String[] paths, EnumSet<DispatcherType> dispatcherTypes) {
            this.filterHolder = filterHolder;
            this.paths = paths;
            this.dispatcherTypes = dispatcherTypes;
        }
    }

    /**
     * Gets one JsonServlet per started web server, added in run; the four event callbacks fan out
     * to every entry. getJsonServlets returns this live list itself, not a copy.
     */
    private final List<JsonServlet> jsonServlets = new ArrayList<>();

    public List<JsonServlet> getJsonServlets() {
        return jsonServlets;
    }

    /**
     * Builds and starts the servers one config at a time; each pass builds its own session
     * tracker, token checker, route and filter lists, SAML token store and JsonServlet, then
     * creates, wires and runs its WebServer.
     */
    @Override
    public void run(Z9DaemonGlobals daemonGlobals, ThreadGroup threadGroup) throws Exception {
        // If either check throws, run exits before any field is set or any server is built.
        LicenseFacade.verifyDevPlatformForDriver(PLATFORM);
        DevPlatformMgr.verifyDevPlatformsContains(PLATFORM);

        final long start = System.currentTimeMillis();
        logger.info(String.format("Starting %s", NAME));

        // The inherited daemonGlobals and dbFacade fields are set before the loop because the
        // OAuth registries, claims provider and user refresher built later take dbFacade, and
        // healthCheck reads daemonGlobals.
        this.daemonGlobals = daemonGlobals;
        this.dbFacade = new DbFacade(logger, daemonGlobals);
        this.healthCheckHandler = daemonGlobals.healthCheckHandler;

        final WebAppConfig webAppConfig = daemonGlobals.daemonConfig.getWebAppConfig();
        if (logger.isDebugEnabled()) logger.debug(String.format("%d %s",
                webAppConfig.getWebServerConfigs().size(),
                "WebServerConfig"));

        for (WebServerConfig webServerConfig : webAppConfig.getWebServerConfigs()) {
            // Only a config whose enabled flag equals false is skipped here; a port of zero or
            // less is logged and skipped as well, so no tracker, JsonServlet or server is created
            // for either case.
            if (NullSafe.equals(webServerConfig.getEnabled(), false)) continue;
            if (webServerConfig.getListenPort() <= 0) {
                logger.info(webServerConfig.logPrefix() + "Invalid port, skipping: " + webServerConfig.getListenPort());
                continue;
            }

            // The null test on the coordinator's distributed cache picks the session store here,
            // and the same test later picks the OAuth code store and refresh-token store, so all
            // three follow one choice.
            Z9ApiSessionBackingStore<WebAppSession> apiSessionBackingStore;
            final DistributedCache distributedCache = daemonGlobals.driverCoordinator.getDistributedCache();
            if (distributedCache != null) {
                logger.info(webServerConfig.logPrefix() + "Using distributed cache for session storage");
                apiSessionBackingStore = new Z9ApiSessionBackingStoreImpl_DistributedCache<>(distributedCache, logger);
            } else {
                logger.info(webServerConfig.logPrefix() + "Using local cache for session storage");
                apiSessionBackingStore = new Z9ApiSessionBackingStoreImpl<>(logger);
            }
            // The tracker gets its soft and hard expiration intervals and session limit from this
            // config before the token checker and JsonServlet receive it.
            WebAppSessionTracker webAppSessionTracker = new WebAppSessionTracker(apiSessionBackingStore);
            webAppSessionTracker.setApiSessionExpirationInterval(webServerConfig.getApiSessionExpirationInterval());
            webAppSessionTracker.setHardApiSessionExpirationInterval(webServerConfig.getHardApiSessionExpirationInterval());
            webAppSessionTracker.setMaxApiSessions(webServerConfig.getMaxApiSessions());
            logger.info(webServerConfig.logPrefix() + "apiSessionExpirationInterval=" + webServerConfig.getApiSessionExpirationInterval() +
                    " hardApiSessionExpirationInterval=" + webServerConfig.getHardApiSessionExpirationInterval() + " maxApiSessions=" + webServerConfig.getMaxApiSessions());

            // checker may be used by multiple servlets and filters
            final ServletSessionTokenChecker sessionTokenChecker = new ServletSessionTokenChecker(daemonGlobals, webServerConfig, webAppSessionTracker);

            // Every route this server publishes is appended to servletTuples; the list is read
            // twice, by the security handler override and by the servlet registration after
            // createServer, so anything added after createServer would be in neither.
            final List<ServletTuple> servletTuples = new ArrayList<>();
            final List<ServletFilterTuple> servletFilterTuples = new ArrayList<>();

            // One store per server, handed to the JsonServlet, the SAML ACS servlet, the OAuth
            // login service and the web server's own login service, so they all work on the same
            // instance.
            final SamlTokenStore samlTokenStore = new SamlTokenStore();

            // The debug app flag is only logged as ignored; it never registers a route.
            if (webAppConfig.isEnableDebugApp()) {
                logger.warn("ignoring enableDebugWebApp");
            }

            // A failed license check, whether it throws LicenseException or anything else, only
            // logs a warning and leaves licensed false, which skips static routes, help content
            // and branding while the API, OAuth and SAML routes are still published.
            if (webAppConfig.isEnableStaticApp()) {
                boolean licensed = false;
                try {
                    LicenseFacade.verify(Quantifiable.WEB_APP);
                    licensed = true;
                } catch (LicenseException e) {
                    logger.warn(webServerConfig.logPrefix() + "enableStaticApp=true, but not licensed: " + e);
                } catch (Exception e) {
                    logger.warn(webServerConfig.logPrefix() + "enableStaticApp=true, but encountered an exception checking license: " + e, e);
                }

                if (licensed) {
                    final String staticAppPath = webAppConfig.getStaticAppPath();
                    if (logger.isDebugEnabled()) logger.debug(webServerConfig.logPrefix() + "Static app enabled, serving files from: " + staticAppPath);

                    // Static web app
                    final String staticAppServletPath = "/";
                    if (logger.isDebugEnabled()) logger.debug(webServerConfig.logPrefix() + "Publishing static app at " + staticAppServletPath + "index.html");
                    servletTuples.add(new ServletTuple(
                            new ServletHolder(new RebrandableDirServlet(daemonGlobals, webServerConfig, sessionTokenChecker, "/", staticAppPath, AppPrivRole.ANY, true)),
                            staticAppServletPath + "*", AppPrivRole.ANY));

                    // Static content
                    servletTuples.add(new ServletTuple(
                            new ServletHolder(new RebrandableDirServlet(daemonGlobals, webServerConfig, sessionTokenChecker, "/images/", (staticAppPath + "/images/"), AppPrivRole.ANY, true)),
                            "/images/*", AppPrivRole.ANY));
                    servletTuples.add(new ServletTuple(
                            new ServletHolder(new RebrandableDirServlet(daemonGlobals, webServerConfig, sessionTokenChecker, "/css/", (staticAppPath + "/css/"), AppPrivRole.ANY, true)),
                            "/css/*", AppPrivRole.ANY));
                    servletTuples.add(new ServletTuple(
                            new ServletHolder(new RebrandableDirServlet(daemonGlobals, webServerConfig, sessionTokenChecker, "/js/", (staticAppPath + "/js/"), AppPrivRole.ANY, true)),
                            "/js/*", AppPrivRole.ANY));
                    servletTuples.add(new ServletTuple(
                            new ServletHolder(new RebrandableDirServlet(daemonGlobals, webServerConfig, sessionTokenChecker, "/.well-known/", (staticAppPath + "/.well-known/"), AppPrivRole.ANY, true)),
                            "/.well-known/*", AppPrivRole.ANY));
                    // Help content is published only when the path is non-blank and is not the
                    // literal text "UNDEFINED".
                    if (!NullSafe.isNullOrBlank(webAppConfig.getHelpContentPath()) && !"UNDEFINED".equals(webAppConfig.getHelpContentPath())) {
                        if (logger.isDebugEnabled()) logger.debug(webServerConfig.logPrefix() + "serving help content from: " + webAppConfig.getHelpContentPath());
                        servletTuples.add(new ServletTuple(
                                new ServletHolder(new RebrandableDirServlet(daemonGlobals, webServerConfig, sessionTokenChecker, "/helpContent/", webAppConfig.getHelpContentPath(), AppPrivRole.ANY, true)),
                                "/helpContent/*", AppPrivRole.ANY));
                    }

                    // Branding needs both the package path and the override path to be non-blank;
                    // otherwise only a trace message is written.
                    if (!NullSafe.isNullOrBlank(webAppConfig.getBrandingPackagePath()) && !NullSafe.isNullOrBlank(webAppConfig.getBrandingOverridePath())) {
                        try {
                            logger.info(webServerConfig.logPrefix() + "Branding package/override enabled: brandingPackagePath=" + webAppConfig.getBrandingPackagePath() + " brandingOverridePath=" + webAppConfig.getBrandingOverridePath());

                            // The override directory is created if absent; a failed mkdirs is only
                            // logged, and the exists check below then skips branding for this
                            // server.
                            if (!new File(webAppConfig.getBrandingOverridePath()).exists()) {
                                logger.warn(webServerConfig.logPrefix() + "Creating: " + webAppConfig.getBrandingOverridePath());
                                if (!new File(webAppConfig.getBrandingOverridePath()).mkdirs()) logger.warn(webServerConfig.logPrefix() + "Unable to create: " + webAppConfig.getBrandingOverridePath());
                            }

                            // Three outcomes: no package path means branding is skipped with an
                            // info message, no override directory is skipped with a warning, and
                            // only when both exist does the license check and unpacking run.
                            if (!new File(webAppConfig.getBrandingPackagePath()).exists()) {
                                logger.info(webServerConfig.logPrefix() + "Does not exist: " + webAppConfig.getBrandingPackagePath());
                            } else if (!new File(webAppConfig.getBrandingOverridePath()).exists()) {
                                logger.warn(webServerConfig.logPrefix() + "Does not exist: " + webAppConfig.getBrandingOverridePath());
                            } else {
                                // verify throws LicenseException when rebranding is not licensed,
                                // which the outer catch turns into a warning and skips all
                                // branding; check only yields a flag telling fromZipFile whether
                                // unsigned packages are accepted.
                                LicenseFacade.verify(Quantifiable.REBRANDING);
                                boolean allowUnsigned = LicenseFacade.check(Quantifiable.UNSIGNED_REBRANDING_PACKAGE);

                                final File f = new File(webAppConfig.getBrandingPackagePath());
                                // A directory means multi-brand mode, where each zip inside
                                // becomes its own brand keyed by code and host; a plain file is
                                // treated as a single package for every host.
                                if (f.isDirectory()) {
                                    logger.info(webServerConfig.logPrefix() + "Branding package is a directory, dynamic branding will be applied: " + f);

                                    // listFiles returns null on an I/O error or a non-directory,
                                    // so null is treated as an empty listing and no brand is
                                    // added.
                                    File[] files = f.listFiles();
                                    if (files == null) files = new File[0];
                                    int brands = 0;
                                    // Only regular files whose name ends in ".zip", compared in
                                    // lower case, are read; for example "brand.ZIP" is accepted
                                    // while subdirectories and "brand.txt" are skipped.
                                    for (File file : files) {
                                        if (!file.isFile()) continue;

                                        if (!file.getName().toLowerCase().endsWith(".zip")) continue;

                                        final String logPrefix = webServerConfig.logPrefix() + "[" + file.getName() + "] ";
                                        if (logger.isDebugEnabled()) logger.debug(logPrefix + "Found branding package zip file: " + file);

                                        // Reset for each zip so values from one package never
                                        // carry over to the next.
                                        Integer rebrandingCode = null;
                                        String host = null;

                                        // Failures are caught per file, so a bad zip is logged and
                                        // the loop moves on to the next one.
                                        try {
                                            RebrandingPackage p = RebrandingPackage.fromZipFile(file, allowUnsigned);
                                            Map<String,String> configProperties = p.extractConfigProperties();
                                            // Recognised keys are rebrandingCode, host and
                                            // fullRebrandDir; a non-numeric code is logged and
                                            // leaves the code null, and any other key only
                                            // produces a warning.
                                            for (Map.Entry<String,String> e : configProperties.entrySet()) {
                                                if (NullSafe.equals(e.getKey(), "rebrandingCode")) {
                                                    try {
                                                        rebrandingCode = Integer.parseInt(e.getValue());
                                                        if (logger.isDebugEnabled()) logger.debug(logPrefix + "rebrandingCode=" + rebrandingCode);
                                                    } catch (Exception ex) {
                                                        logger.warn(logPrefix + "Unable to apply rebranding package config key=" + e.getKey() + " value=" + e.getValue() + ": " + ex, ex);
                                                    }

                                                } else if (NullSafe.equals(e.getKey(), "host")) {
                                                    // When a branding host environment is configured the
                                                    // package's host value is passed through
                                                    // applyBrandingHostEnv with it; otherwise the raw
                                                    // host value is used.
                                                    String brandingHostEnv = webAppConfig.getBrandingHostEnv();
                                                    if (brandingHostEnv != null) {
                                                        host = RebrandingPackage.applyBrandingHostEnv(e.getValue(), brandingHostEnv);
                                                    } else {
                                                        host = e.getValue();
                                                    }
                                                    if (logger.isDebugEnabled()) logger.debug(logPrefix + "host=" + host);

                                                } else if (NullSafe.equals(e.getKey(), "fullRebrandDir")) {
                                                    String fullRebrandDir = e.getValue();
                                                    if (logger.isDebugEnabled()) logger.debug(logPrefix + "fullRebrandDir=" + fullRebrandDir);

                                                    // fullRebrandDir is only checked for existence and
                                                    // logged; a missing directory does not stop the
                                                    // brand from being registered.
                                                    final String rebrandedDirectoryPath = RebrandableDirServlet.rebrandedDirectoryPath(webAppConfig.getStaticAppPath(), fullRebrandDir);
                                                    if (!new File(rebrandedDirectoryPath).exists()) {
                                                        logger.warn(logPrefix + "fullRebrandDir does not exist: " + rebrandedDirectoryPath);
                                                    } else {
                                                        if (logger.isDebugEnabled()) logger.debug(logPrefix + "fullRebrandDir exists: " + rebrandedDirectoryPath);
                                                    }

                                                } else {
                                                    logger.warn(logPrefix + "Unknown rebranding package config key=" + e.getKey() + " value=" + e.getValue());
                                                }
                                            }

                                            // A brand is registered only with both a code and a
                                            // host; a null code skips the file without any
                                            // message, while a missing host logs a warning.
                                            if (rebrandingCode != null) {
                                                if (host == null) {
                                                    logger.warn(logPrefix + "No config.host specified in rebranding package, skipping: " + file);

                                                } else {
                                                    final File brandingOverridePath = new File(webAppConfig.getBrandingOverridePath(), "" + rebrandingCode);

                                                    if (!brandingOverridePath.exists()) {
                                                        if (!brandingOverridePath.mkdirs()) logger.warn(webServerConfig.logPrefix() + "Unable to create: " + brandingOverridePath);
                                                    }

                                                    // The package is unpacked before its route is added,
                                                    // so the DirServlet for this brand serves the
                                                    // unpacked files.
                                                    p.unpackTo(brandingOverridePath, new File(webAppConfig.getStaticAppPath()));

                                                    final String brandingOverrideServletPath = "/branding.override/" + rebrandingCode + "/";
                                                    servletTuples.add(new ServletTuple(
                                                                new ServletHolder(new DirServlet(daemonGlobals, webServerConfig, sessionTokenChecker, brandingOverrideServletPath, brandingOverridePath.getPath(), AppPrivRole.ANY, true)),
                                                                brandingOverrideServletPath + "*", AppPrivRole.ANY));
                                                    ++brands;

                                                    // The manager lives in daemonGlobals and is shared
                                                    // by every server, so brands added while an earlier
                                                    // config was processed also count in the isEmpty
                                                    // check that decides whether this server gets the
                                                    // filter.
                                                    daemonGlobals.rebrandingPackageMgr.add(rebrandingCode, host, p);
                                                    if (logger.isDebugEnabled()) logger.debug(logPrefix + "Added branding package: " + file + " host=" + host + " rebrandingCode=" + rebrandingCode);
                                                }
                                            }

                                        } catch (LicenseException e) {
                                            logger.warn(logPrefix + "Unable to apply branding package, not licensed: " + e);
                                        } catch (IOException e) {
                                            logger.warn(logPrefix + "Unable to apply branding package: " + e, e);
                                        } catch (RebrandingPackageException e) {
                                            logger.warn(logPrefix + "Unable to apply branding package: " + e);
                                        } catch (Exception e) {
                                            logger.error(logPrefix + "Unable to apply branding package: " + e, e);
                                        }
                                    }

                                    // The multi-brand filter runs on REQUEST and ASYNC dispatches
                                    // over RebrandingFilter.PATHS and receives the manager so it
                                    // can pick a brand per request.
                                    if (!daemonGlobals.rebrandingPackageMgr.isEmpty()) {
                                        logger.info(webServerConfig.logPrefix() + "Adding RebrandingFilter (multiple brands)");
                                        servletFilterTuples.add(new ServletFilterTuple(
                                                    new FilterHolder(new RebrandingFilter(webAppConfig.getBrandingOverridePath(), daemonGlobals.rebrandingPackageMgr)),
                                                    RebrandingFilter.PATHS,
                                                    EnumSet.of(DispatcherType.REQUEST, DispatcherType.ASYNC)));
                                    }

                                } else {
                                    // brandingPackage is a single zip file: one brand for all hosts
                                    RebrandingPackage p = RebrandingPackage.fromZipFile(f, allowUnsigned);
                                    // In single-zip mode only rebrandingCode has an effect,
                                    // written to the process-wide SoftwareVersion.REBRANDING_CODE;
                                    // host and fullRebrandDir are only logged, and a non-numeric
                                    // code leaves the previous value in place.
                                    Map<String,String> configProperties = p.extractConfigProperties();
                                    for (Map.Entry<String,String> e : configProperties.entrySet()) {
                                        if (NullSafe.equals(e.getKey(), "rebrandingCode")) {
                                            try {
                                                SoftwareVersion.REBRANDING_CODE = Integer.parseInt(e.getValue());
                                                if (logger.isDebugEnabled()) logger.debug(webServerConfig.logPrefix() + "rebrandingCode=" + SoftwareVersion.REBRANDING_CODE);
                                            } catch (Exception ex) {
                                                logger.warn(webServerConfig.logPrefix() + "Unable to apply rebranding package config key=" + e.getKey() + " value=" + e.getValue() + ": " + ex, ex);
                                            }

                                        } else if (NullSafe.equals(e.getKey(), "host")) {
                                            String host = e.getValue();
                                            logger.warn(webServerConfig.logPrefix() + "host=" + host);

                                        } else if (NullSafe.equals(e.getKey(), "fullRebrandDir")) {
                                            String fullRebrandDir = e.getValue();
                                            logger.warn(webServerConfig.logPrefix() + "fullRebrandDir=" + fullRebrandDir);

                                        } else {
                                            logger.warn(webServerConfig.logPrefix() + "Unknown rebranding package config key=" + e.getKey() + " value=" + e.getValue());
                                        }
                                    }

                                    p.unpackTo(new File(webAppConfig.getBrandingOverridePath()), new File(webAppConfig.getStaticAppPath()));

                                    final String brandingOverrideServletPath = "/branding.override/";
                                    servletTuples.add(new ServletTuple(
                                            new ServletHolder(new DirServlet(daemonGlobals, webServerConfig, sessionTokenChecker, brandingOverrideServletPath, webAppConfig.getBrandingOverridePath(), AppPrivRole.ANY, true)),
                                            brandingOverrideServletPath + "*", AppPrivRole.ANY));

                                    // The single-brand filter is added only when override files
                                    // are present after unpacking; otherwise requests are served
                                    // without it.
                                    if (RebrandingFilter.brandingOverrideFilesPresent(webAppConfig.getBrandingOverridePath())) {
                                        logger.info(webServerConfig.logPrefix() + "Adding RebrandingFilter (single brand)");
                                        servletFilterTuples.add(new ServletFilterTuple(
                                                    new FilterHolder(new RebrandingFilter(webAppConfig.getBrandingOverridePath())),
                                                    RebrandingFilter.PATHS));
                                    } else {
                                        logger.info(webServerConfig.logPrefix() + "!brandingOverrideFilesPresent, not adding RebrandingFilter");
                                    }
                                }
                            }
                        } catch (LicenseException e) {
                            logger.warn(webServerConfig.logPrefix() + "Unable to apply branding package, not licensed: " + e);
                        } catch (IOException e) {
                            logger.warn(webServerConfig.logPrefix() + "Unable to apply branding package: " + e, e);
                        } catch (RebrandingPackageException e) {
                            logger.warn(webServerConfig.logPrefix() + "Unable to apply branding package: " + e);
                        } catch (Exception e) {
                            logger.error(webServerConfig.logPrefix() + "Unable to apply branding package: " + e, e);
                        }

                    } else {
                        if (logger.isTraceEnabled()) logger.trace(webServerConfig.logPrefix() + "Branding override disabled");
                    }
                }

            } else {
                logger.info("enableStaticApp=false, not serving web UI");
            }

            // Bearer token authenticator, only wired in when enableOauth=true.
            // It verifies signatures against the RSA JWK loaded from the same
            // keystore config that OauthTokenServlet uses to sign.
            OauthBearerTokenAuthenticator oauthBearerTokenAuthenticator = null;
            // A failure to load the key or build the authenticator is only logged, leaving it null
            // so the JsonServlet is built without bearer support while the server still starts.
            if (NullSafe.equals(webAppConfig.getEnableOauth(), true)) {
                try {
                    final com.nimbusds.jose.jwk.RSAKey oauthRsaJwk =
                            OauthRsaJwkProvider.INSTANCE.loadOrGenerateRsaJwk(webAppConfig.getOauthKeystoreConfig());
                    String oauthIssuer = webAppConfig.getPublicUrl();
                    if (oauthIssuer == null) oauthIssuer = "http://localhost:" + webServerConfig.getListenPort();
                    oauthBearerTokenAuthenticator = new OauthBearerTokenAuthenticator(oauthRsaJwk.toRSAPublicKey(), oauthIssuer);
                } catch (Exception e) {
                    logger.error(webServerConfig.logPrefix() + "Failed to create OAuth Bearer token authenticator", e);
                }
            }

            // create JSON Servlet to handle the /json api
            final JsonServlet jsonServlet = new JsonServlet(daemonGlobals, webServerConfig, webAppSessionTracker, sessionTokenChecker, threadGroup, healthCheckHandler, samlTokenStore, oauthBearerTokenAuthenticator);
            final ServletHolder jsonServletHolder = new ServletHolder(jsonServlet);
            // Each method name becomes one route sharing a single holder: a name starting with "/"
            // is used as is, any other gets "/json/" in front, and every route carries
            // JsonServletCore.ROLES.
            for (String method : jsonServlet.methodNames()) {
                if (logger.isTraceEnabled()) logger.trace(webServerConfig.logPrefix() + String.format("Registering JsonServlet method: %s", method));
                String path = method.startsWith("/") ? method : String.format("/%s/%s", "json", method);
                if (path.endsWith("/show")
                        || path.endsWith("/showPassword")
                        || path.endsWith("/crossAuthenticate")
                        || path.endsWith("/image")
                        || path.endsWith("/bytes")
                        || path.endsWith("/edit")
                        || path.endsWith("/save")
                        || path.endsWith("/saveFromTemplate")
                        || path.endsWith("/update")
                        || path.endsWith("/updateFromTemplate")
                        || path.endsWith("/delete")
                        || path.endsWith("/report")
                        || path.endsWith("/content")
                        || path.endsWith("/download")
                        || path.endsWith("/restore")
                        || path.endsWith("/markRead")
                        || path.endsWith("/consume")
                        || path.endsWith("/change")
                        || path.endsWith("/storeFileData")
                        || path.endsWith("/register")
                        || path.endsWith("/impersonate")
                        || path.endsWith("/testLdap")
                        || path.endsWith("/testLdapHostGrant")
                        || path.endsWith("/testMail")
                        || path.endsWith("/testBackupConfigRemoteMirror")
                        || path.endsWith("/share")
                        || path.endsWith("/assign")
                        || path.endsWith("/unassign")
                        || path.endsWith("/enum/list")
                        ) {
                    path += "/*"; // path spec also matches trailing path segments
                }
                servletTuples.add(new ServletTuple(jsonServletHolder, path, JsonServletCore.ROLES));
            }
            // Registered before the server runs, so the event callbacks reach this servlet from
            // then on.
            jsonServlets.add(jsonServlet);

            // OAuth2 / OIDC endpoints - only enabled when explicitly requested
            if (NullSafe.equals(webAppConfig.getEnableOauth(), true)) {
                logger.info(webServerConfig.logPrefix() + "OAuth enabled");

                // The database client registry is used alone unless CIMD is enabled, in which case
                // it is wrapped with the CIMD registry in a composite.
                OauthDbClientRegistry dbClientRegistry = new OauthDbClientRegistry(dbFacade);

                boolean cimdEnabled = NullSafe.equals(webAppConfig.getEnableOauthCimd(), true);
                // The license gate exists only with CIMD on; otherwise null is passed to the
                // authorize and token servlets.
                OauthCimdLicenseGate cimdLicenseGate = cimdEnabled ? new DbOauthCimdLicenseGate(dbFacade) : null;
                OauthClientRegistry clientRegistry;
                if (cimdEnabled) {
                    // The comma-separated host list is trimmed and blank entries dropped, for
                    // example " host1 , ,host2" gives {"host1", "host2"}; an empty set is logged
                    // as "<any https>".
                    Set<String> allowedHosts = new java.util.HashSet<>();
                    String allowedHostsCsv = webAppConfig.getOauthCimdAllowedHosts();
                    if (allowedHostsCsv != null) {
                        for (String h : allowedHostsCsv.split(",")) {
                            String trimmed = h.trim();
                            if (!trimmed.isEmpty()) allowedHosts.add(trimmed);
                        }
                    }
                    OauthCimdClientRegistry cimdClientRegistry = new OauthCimdClientRegistry(allowedHosts);
                    clientRegistry = new OauthCompositeClientRegistry(dbClientRegistry, cimdClientRegistry);
                    logger.info(webServerConfig.logPrefix() + "OAuth CIMD enabled (allowedHosts=" + (allowedHosts.isEmpty() ? "<any https>" : allowedHosts) + ")");
                } else {
                    clientRegistry = dbClientRegistry;
                }
                OauthCodeBackingStore codeStore = (distributedCache != null)
                        ? new OauthCodeBackingStoreImpl_DistributedCache(distributedCache)
                        : new OauthCodeBackingStoreImpl_Local();

                // Built with loadUsers true, useCache false and start true, so createLoginService
                // already starts it; any failure in the LifeCycle start here is logged and
                // rethrown, leaving run so later configs are not processed.
                final LoginService loginService = createLoginService("Z9", webServerConfig, daemonGlobals, true, false, true, samlTokenStore);
                try {
                    if (loginService instanceof LifeCycle) {
                        ((LifeCycle)loginService).start();
                    }
                } catch (Exception e) {
                    logger.error(e, e);
                    throw new RuntimeException(e);
                }
                OauthUserResolver userResolver = new LoginServiceOauthUserResolver(loginService);
                // Loaded without a try, so unlike the bearer authenticator above, a failure here
                // propagates out of run.
                com.nimbusds.jose.jwk.RSAKey rsaJwk = OauthRsaJwkProvider.INSTANCE.loadOrGenerateRsaJwk(webAppConfig.getOauthKeystoreConfig());
                OauthClaimsProvider claimsProvider = new DbOauthClaimsProvider(dbFacade);
                OauthRefreshTokenStore refreshTokenStore = (distributedCache != null)
                        ? new OauthRefreshTokenStoreImpl_DistributedCache(distributedCache)
                        : new OauthRefreshTokenStoreImpl_Local();
                OauthUserRefresher userRefresher = new OauthUserRefresher(dbFacade);
                // Uses the same localhost fallback as the bearer authenticator, so tokens signed
                // here name the issuer that the authenticator was built with.
                String issuer = webAppConfig.getPublicUrl();
                if (issuer == null) {
                    issuer = "http://localhost:" + webServerConfig.getListenPort();
                    logger.warn(webServerConfig.logPrefix() + "No publicUrl configured, using localhost default: " + issuer);
                }
                logger.info(webServerConfig.logPrefix() + "OAuth issuer: " + issuer);
                // These fixed lists are logged and passed to the discovery servlet, and the scope
                // list also to the protected-resource servlet.
                List<String> scopesSupported = java.util.List.of("openid", "email", "profile");
                List<String> claimsSupported = java.util.List.of("sub", "email", "name", "preferred_username");
                logger.info(webServerConfig.logPrefix() + "OAuth scopes supported: " + scopesSupported);
                logger.info(webServerConfig.logPrefix() + "OAuth claims supported: " + claimsSupported);

                // All five OAuth routes carry AppPrivRole.ANY, so with authorization on they still
                // get a constraint built from that one role.
                servletTuples.add(new ServletTuple(new ServletHolder(new OauthAuthorizeServlet(clientRegistry, userResolver, codeStore, cimdLicenseGate)), "/oauth2/authorize", AppPrivRole.ANY));
                servletTuples.add(new ServletTuple(new ServletHolder(new OauthTokenServlet(codeStore, rsaJwk, issuer, claimsProvider, refreshTokenStore, userRefresher, clientRegistry, cimdLicenseGate)), "/oauth2/token", AppPrivRole.ANY));
                servletTuples.add(new ServletTuple(new ServletHolder(new OauthDiscoveryServlet(issuer, scopesSupported, claimsSupported, cimdEnabled)), "/.well-known/openid-configuration", AppPrivRole.ANY));
                servletTuples.add(new ServletTuple(new ServletHolder(new OauthJwksServlet(rsaJwk)), "/oauth2/jwks.json", AppPrivRole.ANY));
                servletTuples.add(new ServletTuple(new ServletHolder(new OauthProtectedResourceServlet(issuer, issuer, scopesSupported)), "/.well-known/oauth-protected-resource", AppPrivRole.ANY));
            } else {
                logger.info(webServerConfig.logPrefix() + "OAuth not enabled");
            }

            // SAML 2.0 SP endpoints — always registered
            {
                // Resolve publicUrl (same logic as OAuth section)
                String samlPublicUrl = webAppConfig.getPublicUrl();
                // SAML builds its config provider from the server's own keystore config, not the
                // OAuth keystore config, and its three routes are added regardless of enableOauth.
                if (samlPublicUrl == null) {
                    samlPublicUrl = "http://localhost:" + webServerConfig.getListenPort();
                    logger.warn(webServerConfig.logPrefix() + "No publicUrl configured for SAML, using localhost default: " + samlPublicUrl);
                }
                final SamlConfigProvider samlConfigProvider = new DbSamlConfigProvider(daemonGlobals, samlPublicUrl, webServerConfig.getKeystoreConfig());
                servletTuples.add(new ServletTuple(new ServletHolder(new SamlInitiateServlet(samlConfigProvider)), "/saml/login", AppPrivRole.ANY));
                servletTuples.add(new ServletTuple(new ServletHolder(new SamlAcsServlet(samlConfigProvider, samlTokenStore, daemonGlobals)), "/saml/acs", AppPrivRole.ANY));
                servletTuples.add(new ServletTuple(new ServletHolder(new SamlMetadataServlet(samlConfigProvider)), "/saml/metadata", AppPrivRole.ANY));
                logger.info(webServerConfig.logPrefix() + "SAML servlets registered (/saml/login, /saml/acs, /saml/metadata)");
            }

            // Load servlets from ServletFactories
            final Set<String> servletFactoryClassNames = new HashSet<>();
            final Set<DevPlatformInfo> dpis = new HashSet<>();
            for (DevPlatform devPlatform : DevPlatformMgr.getDevPlatforms()) {
                DevPlatformInfo dpi = DevPlatformMgr.devPlatformInfo(devPlatform);
                if (dpi == null) continue;
                // Duplicate platform infos are skipped before their factory class name is even
                // read.
                if (dpis.contains(dpi)) continue; else dpis.add(dpi);

                final String servletFactoryClassName = dpi.servletFactoryClassName;
                if (servletFactoryClassName == null) continue;
                if (servletFactoryClassNames.contains(servletFactoryClassName)) continue;

                servletFactoryClassNames.add(servletFactoryClassName);
                try {
                    // The factory is loaded by name and built with its no-argument constructor; it
                    // appends to the same servletTuples list, and any failure is logged and the
                    // next platform is tried.
                    final Class<?> clazz = Class.forName(servletFactoryClassName);
                    final ServletFactory servletFactory = (ServletFactory)clazz.getDeclaredConstructor().newInstance();
                    servletFactory.addServlets(servletTuples, daemonGlobals, webServerConfig, sessionTokenChecker);
                    logger.info(webServerConfig.logPrefix() + "Added servlets from ServletFactory: " + servletFactoryClassName);

                } catch (ClassNotFoundException e) {
                    logger.error(webServerConfig.logPrefix() + "Unable to create ServletFactory for " + devPlatform + ": " + servletFactoryClassName + ": " + e);
                } catch (Exception e) {
                    logger.error(webServerConfig.logPrefix() + "Unable to create ServletFactory for " + devPlatform + ": " + servletFactoryClassName, e);
                }
            }

            // Publishes a YAML file from the classpath at a fixed URL with content type
            // application/yaml, only when the Swagger flag equals true.
            if (NullSafe.equals(webAppConfig.getEnableSwaggerFile(), true)) {
                // Swagger definition.
                final String swaggerFileServletPath = "/z9flex-swagger-all.yaml";
                final String swaggerResourcePath = "/z9/webapp/z9flex-swagger-all.yaml";
                servletTuples.add(new ServletTuple(
                        new ServletHolder(new ResourceServlet(daemonGlobals, webServerConfig, sessionTokenChecker, swaggerResourcePath, "application/yaml", AppPrivRole.ANY, true)),
                        swaggerFileServletPath, AppPrivRole.ANY));
            }

            // Run WebServer on the assigned port and interface
            final WebServer webServer = new WebServer(NAME_OF_PUBLISHED, logger, webServerConfig.logPrefix()) {
                @Override
                protected LoginService createLoginService(String realm, WebServerConfig webServerConfig) {
                    if (webServerConfig.isUseAuthorization()) WebAppPublisher.logger.warn(webServerConfig.logPrefix() + "isUseAuthorization: " + webServerConfig.isUseAuthorization());
                    final boolean useCache = webServerConfig.isUseAuthorization();
                    return WebAppPublisher.createLoginService(realm, webServerConfig, daemonGlobals, false, useCache, false, samlTokenStore);
                }

                @Override
                protected ConstraintSecurityHandler createConstraintSecurityHandler(String realm, WebServerConfig webServerConfig) {
                    if (WebAppPublisher.logger.isDebugEnabled()) {
                        WebAppPublisher.logger.debug(webServerConfig.logPrefix() + "Realm properties: " + webServerConfig.getRealmProperties());
                        WebAppPublisher.logger.debug(webServerConfig.logPrefix() + "Realm: " + realm);
                        for (String role : webServerConfig.getRoles()) {
                            WebAppPublisher.logger.debug(webServerConfig.logPrefix() + "Role: " + role);
                        }
                    }

                    // With authorization off no security handler is returned and no constraints
                    // are built from the routes.
                    if (!webServerConfig.isUseAuthorization()) return null;

                    final List<ConstraintMapping> constraintMappings = new ArrayList<>();
                    // Each route gets one constraint whose roles are its role names in lower case,
                    // for example AppPrivRole.ANY becomes "any", mapped on the route's own path
                    // spec.
                    for (ServletTuple servletTuple : servletTuples) {
                        final String[] roles = new String[servletTuple.appPrivRoles.size()];
                        int i = 0;
                        for (AppPrivRole appPrivRole : servletTuple.appPrivRoles) roles[i++] = appPrivRole.toString().toLowerCase();
                        final Constraint constraint = Constraint.from(roles);

                        final ConstraintMapping constraintMapping = new ConstraintMapping();
                        constraintMapping.setConstraint(constraint);
                        constraintMapping.setPathSpec(servletTuple.path);

                        constraintMappings.add(constraintMapping);
                    }

                    final ConstraintSecurityHandler securityHandler = new ConstraintSecurityHandler();
                    securityHandler.setRealmName(realm);

                    // This calls the overridden method above, not the static one, so the handler
                    // gets the non-loading, non-started login service.
                    final LoginService loginService = createLoginService(realm, webServerConfig);
                    securityHandler.setLoginService(loginService);

                    securityHandler.setConstraintMappings(constraintMappings.toArray(new ConstraintMapping[0]));
                    // Requests that need a role are challenged with HTTP Basic authentication
                    // against that login service.
                    securityHandler.setAuthenticator(new BasicAuthenticator());

                    return securityHandler;
                }
            };
            // Must run before getContext below, since registration adds servlets and filters to
            // the context that createServer sets up.
            webServer.createServer(webServerConfig, threadGroup);

            // Register servlets
            final ServletContextHandler context = webServer.getContext();
            final ServletHandler servletHandler = context.getServletHandler();
            final List<ServletHolder> holders = new ArrayList<>();
            final List<ServletMapping> mappings = new ArrayList<>();
            // setServlets and setServletMappings replace the handler's arrays, so existing holders
            // and mappings are copied first to keep them.
            for (ServletHolder existing : servletHandler.getServlets()) {
                holders.add(existing);
            }
            for (ServletMapping existing : servletHandler.getServletMappings()) {
                mappings.add(existing);
            }
            // The seen set keeps a holder used by several routes, such as the shared JsonServlet
            // holder, from being added twice, while each route still gets its own mapping by
            // holder name.
            final Set<ServletHolder> seen = new HashSet<>(holders);
            for (ServletTuple servletTuple : servletTuples) {
                if (seen.add(servletTuple.servletHolder)) {
                    holders.add(servletTuple.servletHolder);
                }
                final ServletMapping mapping = new ServletMapping();
                mapping.setServletName(servletTuple.servletHolder.getName());
                mapping.setPathSpec(servletTuple.path);
                mappings.add(mapping);
            }
            servletHandler.setServlets(holders.toArray(new ServletHolder[0]));
            servletHandler.setServletMappings(mappings.toArray(new ServletMapping[0]));

            // Register filters
            for (ServletFilterTuple servletFilterTuple : servletFilterTuples) {
                for (String path : servletFilterTuple.paths) {
                    context.addFilter(servletFilterTuple.filterHolder, path, servletFilterTuple.dispatcherTypes);
                }
            }

            webServers.add(webServer);
            webServer.run();
        }

        logger.info(String.format("Started %s in %s", NAME, Logging.formatElapsedTime(start)));
    }

    /**
     * Passes a null store, so the overload below builds a new SamlTokenStore for this login
     * service alone.
     */
    public static LoginService createLoginService(String realm, WebServerConfig webServerConfig, Z9DaemonGlobals daemonGlobals, boolean loadUsers, boolean useCache, boolean start) {
        return createLoginService(realm, webServerConfig, daemonGlobals, loadUsers, useCache, start, null);
    }

    /**
     * loadUsers reads the realm properties file into the properties-backed service, useCache is
     * passed to all three services, and start starts the chain before it is returned.
     */
    public static LoginService createLoginService(String realm, WebServerConfig webServerConfig, Z9DaemonGlobals daemonGlobals, boolean loadUsers, boolean useCache, boolean start, SamlTokenStore samlTokenStore) {
        if (logger.isDebugEnabled()) logger.debug("createLoginService: realm=" + realm);

        final NoDbLoginService noDbLoginService = new NoDbLoginService(realm, webServerConfig.getRealmProperties(), daemonGlobals, useCache);

        // A failure to read the realm file is logged and the service is still returned without
        // those users.
        if (loadUsers) {
            try {
                final Resource resource = ResourceFactory.root().newResource(new File(webServerConfig.getRealmProperties()).toPath());
                noDbLoginService.setConfig(resource);
            } catch (Exception e) {
                logger.error(e, e);
            }
        }

        // Null means no role restriction; with the restrict flag true but no roles configured, an
        // empty set is passed instead.
        final Set<AppPrivRole> restrictToAppPrivRoles =
                NullSafe.equals(webServerConfig.getRestrictAppPrivRoles(), true)
                ? (webServerConfig.getAppPrivRoles() != null ? webServerConfig.getAppPrivRoles() : new HashSet<>())
                : null;

        // Chain: realm-properties users, then web app users, then LDAP users
        final ChainedLoginService result = new ChainedLoginService(
            realm,
            noDbLoginService,
            new WebAppLoginService(realm, webServerConfig.logPrefix(), daemonGlobals, useCache, restrictToAppPrivRoles),
            new LdapLoginService(realm, daemonGlobals, useCache),
            samlTokenStore != null ? samlTokenStore : new SamlTokenStore()
        );

        // Start failures are wrapped in a RuntimeException, so callers asking for a started
        // service get either a running chain or an exception.
        if (start) {
            try {
                result.start();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return result;
    }

    /**
     * Volatile so a stop on one thread is seen by callbacks and join running on other threads.
     */
    private volatile boolean stopping = false;

    @Override
    public void stop() {
        // A second call returns at once, so servers are stopped only by the first call.
        if (stopping) return; else stopping = true;

        final long start = System.currentTimeMillis();
        logger.info(String.format("Stopping %s...", NAME));

        // Each server is stopped in its own try, so one failure is logged and the rest are still
        // stopped.
        for (WebServer webServer : webServers) {
            try { if (webServer != null) webServer.stop(); } catch (Exception e) { logger.error(e, e); }
        }

        logger.info(String.format("Stopped %s in %s.", NAME, Logging.formatElapsedTime(start)));
    }

    @Override
    public void join(int millis) throws InterruptedException {
        // join is valid only after stop has run; each server is then joined in turn.
        if (!stopping) throw new IllegalStateException("Not stopping");

        for (WebServer webServer : webServers) {
            if (webServer != null) webServer.join();
        }
    }

    @Override
    public void onDevStateRecords(@NonNull Map<Integer, String> devStateRecordDevUnidsToTags) {
        // Once stopping, the callback does nothing; an exception from one servlet ends the loop,
        // so later servlets miss that batch, and it is logged as a warning rather than rethrown.
        if (stopping) return;

        if (logger.isTraceEnabled()) logger.trace("onDevStateRecords");
        try {
            for (JsonServlet jsonServlet : this.jsonServlets) {
                jsonServlet.onDevStateRecords(devStateRecordDevUnidsToTags);
            }
        } catch (Exception e) {
            logger.warn(e, e);
        }
    }

    @Override
    public void onEvts(@NonNull List<Evt> evts) {
        // Same pattern as onDevStateRecords: nothing once stopping, and the whole event list goes
        // unchanged to each JsonServlet in order.
        if (stopping) return;

        if (logger.isTraceEnabled()) logger.trace(String.format("onEvts(%d) jsonServlets=%s", evts.size(), jsonServlets.size()));
        try {
            for (JsonServlet jsonServlet : this.jsonServlets) {
                jsonServlet.onEvts(evts);
            }
        } catch (Exception e) {
            logger.warn(e, e);
        }
    }

    @Override
    public void onNotifications(@NonNull List<Notification> notificationSaves, @NonNull List<Notification> notificationUpdates, @NonNull List<Notification> notificationDeletes) {
        // Passes the three notification lists unchanged to every JsonServlet; nothing happens once
        // stopping.
        if (stopping) return;

        if (logger.isTraceEnabled()) logger.trace(String.format("onNotifications(saves=%d updates=%d deletes=%d) jsonServlets=%s",
                notificationSaves.size(), notificationUpdates.size(), notificationDeletes.size(),
                jsonServlets.size()));
        try {
            for (JsonServlet jsonServlet : this.jsonServlets) {
                jsonServlet.onNotifications(notificationSaves, notificationUpdates, notificationDeletes);
            }
        } catch (Exception e) {
            logger.warn(e, e);
        }
    }

    @Override
    public void onIncidents(@NonNull List<Incident> incidentSaves, @NonNull List<Incident> incidentUpdates, @NonNull List<Incident> incidentDeletes) {
        // Passes the three incident lists unchanged to every JsonServlet; nothing happens once
        // stopping.
        if (stopping) return;

        if (logger.isTraceEnabled()) logger.trace(String.format("onIncidents(saves=%d updates=%d deletes=%d) jsonServlets=%s",
                incidentSaves.size(), incidentUpdates.size(), incidentDeletes.size(),
                jsonServlets.size()));
        try {
            for (JsonServlet jsonServlet : this.jsonServlets) {
                jsonServlet.onIncidents(incidentSaves, incidentUpdates, incidentDeletes);
            }
        } catch (Exception e) {
            logger.warn(e, e);
        }
    }

    @Override
    public void healthCheck() throws Exception {
        // After the base check, an HTTP probe runs only when handlingGetHealthCheck reports false.
        super.healthCheck();

        if (!healthCheckHandler.handlingGetHealthCheck()) {
            WebAppConfig webAppConfig = daemonGlobals.daemonConfig.getWebAppConfig();
            // probe only the first enabled web server with a valid port
            for (WebServerConfig webServerConfig : webAppConfig.getWebServerConfigs()) {
                if (NullSafe.equals(webServerConfig.getEnabled(), false)) continue;
                int listenPort = webServerConfig.getListenPort();
                if (listenPort <= 0) continue;
                String scheme = webServerConfig.isUseHttps() ? "https" : "http";
                Z9HealthCheck.INSTANCE.healthCheck(scheme + "://localhost:" + listenPort + "/health-check", 200);
                return;
            }
        }
    }
}
