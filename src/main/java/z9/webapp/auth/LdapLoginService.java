/*
 * Authenticates web-app users against an LDAP directory for Jetty and turns their directory group
 * memberships into application roles. login first checks an optional in-memory cache, then loads
 * the authentication config through a database session and calls doAuthenticate. doAuthenticate
 * derives a bind principal from the shape of the username, then either binds as the user and
 * searches with the service account, or searches first and binds with the distinguished name it
 * found; both steps write into one shared DoAuthenticateResult. login records a granted or denied
 * event unless the client type is API, and on success builds a read-only Subject and UserIdentity,
 * caching it under the username and password. logout drops matching cache entries and records a
 * logout event, and useLdapLoginService tells callers whether a username should be routed here at
 * all.
 */
package z9.webapp.auth;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.security.Principal;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;
import javax.net.ssl.SSLHandshakeException;
import javax.security.auth.Subject;

import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.security.DefaultIdentityService;
import org.eclipse.jetty.security.IdentityService;
import org.eclipse.jetty.security.LoginService;
import org.eclipse.jetty.security.UserIdentity;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.util.security.Credential;
import org.hibernate.Session;
import org.joda.time.DateTime;

import z9.config.AuthenticationConfig;
import z9.config.LdapAuthenticationConfig;
import z9.config.LdapUsernameType;
import z9.config.Z9DaemonConfigIO;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.drivers.access.AccessDeniedReason;
import z9.license.LicenseException;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.obfuscation.Obfuscate;
import z9.om.api.ApiClientType;
import z9.om.cred.Cred;
import z9.om.cred.priv.AppPrivRole;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCredRef;
import z9.util.NullSafe;
import z9.util.SSLUtil;
import z9.util.TrustingSSLSocketFactory;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Jetty LoginService backed by LDAP. Instances hold the login cache, the identity service and a
 * DbFacade, while the directory work in doAuthenticate and its helpers is static and reads
 * everything from the configs passed to it.
 */
@Obfuscate
public class LdapLoginService implements LoginService
{
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger( LdapLoginService.class , "z9.webapp.auth" , "LdapLoginService" );

    private static final boolean GET_SEARCHTREE_FROM_USER = false;

    private final String name;

    private final Z9DaemonGlobals daemonGlobals;
    private final DbFacade dbFacade;
    /**
     * When false, login neither reads nor fills loggedInUsers, so every login goes to the
     * directory and records an event, and logout skips the cache scan.
     */
    private final boolean useCache;

    /**
     * The DbFacade is built once here with this class's logger and is reused for every session
     * that login, logout and useLdapLoginService open.
     */
    public LdapLoginService( String name , Z9DaemonGlobals daemonGlobals , boolean useCache )
    {
        this.name = name;
        this.daemonGlobals = daemonGlobals;
        this.dbFacade = new DbFacade( logger , daemonGlobals );
        this.useCache = useCache;
    }

    /**
     * Starts as a DefaultIdentityService and may be replaced by setIdentityService. login builds
     * every UserIdentity through getIdentityService(), so a replacement affects only later logins.
     */
    private IdentityService identityService = new DefaultIdentityService();

    @Override
    public IdentityService getIdentityService()
    {
        return identityService;
    }

    @Override
    public String getName()
    {
        return name;
    }

    /**
     * Joins the two with a newline, so "abc" and "pw1" give "abc\npw1". A changed password
     * therefore maps to a new entry, and the entry for the old password stays until logout removes
     * it.
     */
    private static String key( String username , String password )
    {
        return username + "\n" + password;
    }

    /**
     * Cache of logged-in users, keyed by username and password.
     */
    private final Map<String,UserIdentity> loggedInUsers = new ConcurrentHashMap<String,UserIdentity>();

    /**
     * Checks if LDAP authentication is to be used given a username string.
     *
     * @param username
     * @return True indicates that this service authenticates the username specified in the given string.  False indicates
     * that this service does not authenticate the username specified in the given string.  False does not necessarily indicate
     * that authentication for this username will fail.
     */
    public boolean useLdapLoginService( String username )
    {
        // Checked first, so an unlicensed installation never touches the database; any
        // LicenseException makes the caller use another login path.
        try
        {
            LicenseFacade.verify( Quantifiable.LDAP );
        }
        catch ( LicenseException e )
        {
            if ( logger.isDebugEnabled() )
            {
                logger.debug( "useLdapLoginService: not licensed, returning false" );
            }
            return false;
        }

        // Reuses a session the caller already has if there is one. Only when none exists is a new
        // one opened and kept in openedSession, which the finally block passes to closeSession.
        Session session = dbFacade.existingSession();
        Session openedSession = null;
        if ( session==null )
        {
            session = openedSession = dbFacade.openSession();
        }
        try
        {
            final AuthenticationConfig authenticationConfig = getAuthenticationConfig( session );
            if ( authenticationConfig==null )
            {
                if ( logger.isDebugEnabled() )
                {
                    logger.debug( "useLdapLoginService: incomplete config for LDAP, returning false" );
                }
                return false;
            }

            // A username that matches any stored credential is left to the database login path, so
            // local accounts take precedence over directory accounts with the same name.
            final List<Cred> creds = DbFacade.listCredsMatchingUsername( session , username );
            if ( creds.size()>0 )
            {
                if ( logger.isDebugEnabled() )
                {
                    logger.debug( "useLdapLoginService: username " + username + " found in DB, returning false" );
                }
                return false;
            }

            if ( logger.isDebugEnabled() )
            {
                logger.debug( "useLdapLoginService: returning true" );
            }

            return true;
        }
        finally
        {
            dbFacade.closeSession( openedSession );
        }
    }

    /**
     *
     * @param session
     * @return null if not configured to run or if the LDAP config is not enabled/valid.
     */
    private AuthenticationConfig getAuthenticationConfig( @NonNull Session session )
    {
        // A missing AuthenticationConfig is thrown as NullPointerException, while a config that is
        // present but switched off or invalid yields null. The exception passes through the
        // callers' finally blocks, so their sessions are still closed.
        final AuthenticationConfig authenticationConfig = Z9DaemonConfigIO.getDriverConfig( daemonGlobals.daemonConfig , daemonGlobals.commandLine , dbFacade.getDbMgr().getObjectModel() , session , AuthenticationConfig.class );
        if ( authenticationConfig==null )
        {
            throw new NullPointerException( "No AuthenticationConfig" );
        }

        if ( !authenticationConfig.isRun() )
        {
            if ( logger.isDebugEnabled() )
            {
                logger.debug( "Not configured to run" );
            }
            return null;
        }

        final LdapAuthenticationConfig ldapAuthenticationConfig = authenticationConfig.getLdapAuthenticationConfig();
        if ( !isValid( ldapAuthenticationConfig ) )
        {
            logger.info( "LdapAuthenticationConfig not enabled/valid" );
            return null;
        }

        if ( logger.isDebugEnabled() )
        {
            logger.debug( "LdapAuthenticationConfig roleMap:" );
            for ( Map.Entry<String , AppPrivRole> e : ldapAuthenticationConfig.getRoleMap().entrySet() )
            {
                logger.debug( " " + e.getKey() + " -> " + e.getValue() );
            }
        }

        return authenticationConfig;
    }

    /**
     * Checks, in this order, a non-null config, enabled equal to true (null counts as false),
     * non-blank host, root, principal and credentials, and a non-empty role map. The first failing
     * check logs its reason and returns false, so each call reports only one missing field.
     */
    public static boolean isValid( LdapAuthenticationConfig ldapAuthenticationConfig )
    {
        if ( ldapAuthenticationConfig==null )
        {
            logger.info( "No LdapAuthenticationConfig" );
            return false;
        }

        if ( !NullSafe.equals( ldapAuthenticationConfig.getEnabled() , true ) )
        {
            logger.info( "LdapAuthenticationConfig not enabled" );
            return false;
        }

        if ( NullSafe.isNullOrBlank( ldapAuthenticationConfig.getHost() ) )
        {
            logger.info( "LdapAuthenticationConfig missing: host" );
            return false;
        }

        if ( NullSafe.isNullOrBlank( ldapAuthenticationConfig.getRoot() ) )
        {
            logger.info( "LdapAuthenticationConfig missing: root" );
            return false;
        }

        if ( NullSafe.isNullOrBlank( ldapAuthenticationConfig.getPrincipal() ) )
        {
            logger.info( "LdapAuthenticationConfig missing: principal" );
            return false;
        }

        if ( NullSafe.isNullOrBlank( ldapAuthenticationConfig.getCredentials() ) )
        {
            logger.info( "LdapAuthenticationConfig missing: credentials" );
            return false;
        }

        // An empty role map is rejected because doLdapSearch grants authentication only when at
        // least one group maps to a role, so with no mappings no login could succeed.
        if ( ldapAuthenticationConfig.getRoleMap().isEmpty() )
        {
            logger.warn( "LdapAuthenticationConfig has empty roleMap" );
            return false;
        }

        return true;
    }

    /**
     * Formats a value from 0 to 255 as two lowercase hex digits: 10 gives "0a" and 171 gives "ab".
     * Values of 16 and above already have two digits.
     */
    private static String AddLeadingZero( int k )
    {
        return ( k<=0xF ) ? "0" + Integer.toHexString( k ) : Integer.toHexString( k );
    }

    /**
     * Builds the 8-4-4-4-12 text form of a 16-byte objectGUID. The first three groups take their
     * bytes in reverse and the last two in stored order, so bytes 00,01,…,0F give
     * "03020100-0504-0706-0809-0a0b0c0d0e0f". Any other length logs a warning and returns null,
     * and doLdapSearch then leaves the uuid unset.
     */
    static String toGuidString( byte[] guidBytes )
    {
        if  ( guidBytes.length==16 )
        {
            // Return the converted contents of the GUID as a string
            String strGUID = "";
            // Each byte is masked with 0xFF so that negative Java bytes become 0 to 255 before
            // formatting. Without the mask, byte -1 would format as "ffffffff".
            strGUID += AddLeadingZero( guidBytes[3] & 0xFF );
            strGUID += AddLeadingZero( guidBytes[2] & 0xFF );
            strGUID += AddLeadingZero( guidBytes[1] & 0xFF );
            strGUID += AddLeadingZero( guidBytes[0] & 0xFF );
            strGUID += "-";
            strGUID += AddLeadingZero( guidBytes[5] & 0xFF );
            strGUID += AddLeadingZero( guidBytes[4] & 0xFF );
            strGUID += "-";
            strGUID += AddLeadingZero( guidBytes[7] & 0xFF );
            strGUID += AddLeadingZero( guidBytes[6] & 0xFF );
            strGUID += "-";
            // From byte 8 onward the bytes keep their array order.
            strGUID += AddLeadingZero( guidBytes[8] & 0xFF );
            strGUID += AddLeadingZero( guidBytes[9] & 0xFF );
            strGUID += "-";
            strGUID += AddLeadingZero( guidBytes[10] & 0xFF );
            strGUID += AddLeadingZero( guidBytes[11] & 0xFF );
            strGUID += AddLeadingZero( guidBytes[12] & 0xFF );
            strGUID += AddLeadingZero( guidBytes[13] & 0xFF );
            strGUID += AddLeadingZero( guidBytes[14] & 0xFF );
            strGUID += AddLeadingZero( guidBytes[15] & 0xFF );

            return strGUID;
        }
        else
        {
            logger.warn( "Expected 16 bytes of data for objectGUID, but got " + guidBytes.length );
        }

        return null;
    }

    /**
     * Returns a cached identity if one exists. Otherwise it authenticates against the directory,
     * records the outcome, and returns a new UserIdentity only when doAuthenticate reports
     * authenticated; every other outcome returns null. A cache hit returns before any session is
     * opened, so no event is recorded for it.
     */
    @Override
    public UserIdentity login( final String username, Object credentials, Request request , Function<Boolean,org.eclipse.jetty.server.Session> getSession )
    {
        // The credentials object is used only through toString, so the same text feeds the cache
        // key, the LDAP bind and the Jetty Credential.
        final String password = credentials.toString();

        UserIdentity cached = ( useCache ? loggedInUsers.get( key( username , password ) ) : null );
        if ( cached!=null )
        {
            if ( logger.isTraceEnabled() )
            {
                logger.trace( String.format( "login: returning cached login for user %s: %s" , username , cached ) );
            }
            return cached;
        }
        if ( logger.isTraceEnabled() )
        {
            logger.trace( String.format( "login: no cached login for user %s, useCache=%s" , username , useCache ) );
        }

        // Taken before the directory calls, so the event time marks when the attempt started
        // rather than when the LDAP round trips finished.
        final DateTime dateTime = new DateTime();

        Session session = dbFacade.existingSession();
        Session openedSession = null;
        if ( session==null )
        {
            session = openedSession = dbFacade.openSession();
        }
        try
        {
            final AuthenticationConfig authenticationConfig = getAuthenticationConfig( session );
            final LdapAuthenticationConfig ldapAuthenticationConfig = authenticationConfig.getLdapAuthenticationConfig();

            // Directory and naming failures do not escape doAuthenticate; they come back inside
            // the result with authenticated false and an exception field set.
            final DoAuthenticateResult doAuthenticateResult = doAuthenticate( authenticationConfig , ldapAuthenticationConfig , username , password );
            // Events are recorded for every client type except API, which is read from
            // LoginServiceAdditionalDataSingleton. A transaction is started here only if none is
            // already active on the session.
            if ( LoginServiceAdditionalDataSingleton.apiClientType.get()!=ApiClientType.API )
            {
                DbFacade.beginTransactionIfNotActive( session );

                final ApiClientType apiClientType = LoginServiceAdditionalDataSingleton.apiClientType.get();
                // The event code follows authenticated. The sub-code comes from deniedReason,
                // which is APP_NO_ROLES when the user was found but had no mapped role and
                // otherwise stays null. evtCredRef can still be null when the attempt ended before
                // the directory search ran.
                dbFacade.saveEvt( "" , session , new EvtBuilder( doAuthenticateResult.authenticated ? EvtCode.LOGIN_GRANTED : EvtCode.LOGIN_DENIED )
                    .evtSubCode( AccessDeniedReason.toEvtSubCode( doAuthenticateResult.deniedReason ) )
                    .apiClientType( apiClientType )
                    .evtNodeRef( daemonGlobals.getEvtNodeRef() )
                    .evtDevRef( daemonGlobals.getEvtDevRef() )
                    .dbDateTime( dateTime )
                    .evtCredRef( doAuthenticateResult.evtCredRef )
                );
            }

            if ( doAuthenticateResult.authenticated )
            {
                // Authenticated against LDAP and found in the directory with at least one role
                Principal userPrincipal = new WebAppAuthenticatedUser( doAuthenticateResult.evtCredRef , new DateTime() , doAuthenticateResult.appPrivRoles );

                // Credential.getCredential wraps the plain password. The Subject is made read-only
                // only after both the principal and this credential are added, so later code
                // cannot change its contents.
                final Credential credential = Credential.getCredential( password );
                final Subject subject = new Subject();
                subject.getPrincipals().add( userPrincipal );
                subject.getPrivateCredentials().add( credential );
                subject.setReadOnly();
                // Each role becomes a Jetty role name through toJettyRole. The array is sized from
                // the set, which holds each role at most once, and its order follows HashSet
                // iteration, which is unspecified.
                final String[] roles = new String[doAuthenticateResult.appPrivRoles.size()];
                {
                    int i = 0;
                    for ( AppPrivRole appPrivRole : doAuthenticateResult.appPrivRoles )
                    {
                        roles[i++] = appPrivRole.toJettyRole();

                        logger.info( String.format( "login for user %s: %s %s" , username , AppPrivRole.class.getSimpleName() , appPrivRole ) );
                    }
                }
                final UserIdentity newResult = getIdentityService().newUserIdentity( subject , userPrincipal , roles );
                // Only successful logins are cached, so a failed attempt is always retried against
                // the directory.
                if ( useCache )
                {
                    loggedInUsers.put( key( username , password ) , newResult );
                }
                // Needs to be done after the UserIdentity object is built:
                ( ( WebAppAuthenticatedUser ) userPrincipal ).setUserIdentity( newResult );
                // The transaction is committed here only for a session this method opened; a
                // borrowed session is left for its owner to commit.
                if ( openedSession!=null )
                {
                    DbFacade.flushAndCommit( openedSession );
                }
                return newResult;
            }

            // The same commit rule applies to failed logins, so the denied event written above is
            // also persisted.
            if ( openedSession!=null )
            {
                DbFacade.flushAndCommit( openedSession );
            }

            return null;
        }
        finally
        {
            dbFacade.closeSession( openedSession );
        }
    }

    /**
     * Mutable outcome shared by doAuthenticate and doLdapSearch. The search fills the roles, the
     * credential reference and dn, and either method may set or clear authenticated. Callers read
     * it only after doAuthenticate returns.
     */
    public static class DoAuthenticateResult
    {
        /**
         * Becomes true only when a service-account search found at least one mapped role and,
         * where the mode needs it, the user bind also succeeded.
         */
        public boolean authenticated = false;
        /**
         * In this class it is only ever set to APP_NO_ROLES, when the user was found but no group
         * mapped to a role; every other failure leaves it null.
         */
        public AccessDeniedReason deniedReason = null;
        public EvtCredRef evtCredRef = null;
        /**
         * Roles stay in this set even when a later user bind fails, so callers must check
         * authenticated and not rely on this set alone.
         */
        public final Set<AppPrivRole> appPrivRoles = new HashSet<AppPrivRole>();

        /**
         * A failure to bind or search with the configured service account goes to
         * serviceAccountException, and a failure to bind as the user goes to userAccountException,
         * so callers can tell which side failed.
         */
        public Exception serviceAccountException;
        public Exception userAccountException;
        /**
         * Filled by doLdapSearch from distinguishedName, then from dn, then from the entry's name
         * in the namespace, and used as the bind name when useDnFromSearchResult is set.
         */
        public String dn; // Distinguished name, as available via an ldap search

        public DoAuthenticateResult()
        {
        }

        /**
         * Creates a credential reference that carries only the username, for callers that need a
         * reference before any search has run.
         */
        public DoAuthenticateResult( String username)
        {
            this.evtCredRef = new EvtCredRef( username );
        }
    }

    /**
     * Static, so it runs without a service instance and reads everything from the two configs.
     * Every NamingException is recorded in the result and logged, and the result comes back with
     * authenticated false. An early return for an unusable username leaves every field at its
     * default.
     */
    public static @NonNull DoAuthenticateResult doAuthenticate( @CheckForNull AuthenticationConfig authenticationConfig , @NonNull LdapAuthenticationConfig ldapAuthenticationConfig , @NonNull String username, String password )
    {
        final DoAuthenticateResult result = new DoAuthenticateResult();

        // A null useSSL counts as false.
        final boolean useLDAPS = NullSafe.equals( ldapAuthenticationConfig.getUseSSL() , true );

        boolean trustAll = false;
        if ( useLDAPS )
        {
            // With SSL on, a keystore in the config is installed through SSLUtil as the trust
            // store before any connection is made; without one, the JVM's default trust store
            // checks the server.
            if ( authenticationConfig.getKeystoreConfig()==null || authenticationConfig.getKeystoreConfig().getKeystore()==null )
            {
                logger.info( "No certificate found in config, verifying against the default trust store" );
            }
            else
            {
                SSLUtil.setJavaTrustStore( authenticationConfig.getKeystoreConfig().getKeystore() , authenticationConfig.getKeystoreConfig().getKeystorePassword() );
            }
        }

        final String plainUserName; // Plain user name for which we'll check group membership
        final String principal; // Login name to LDAP
        // The bind principal and the plain name used for searches are chosen by the username's
        // shape, tested in this order: '@', then backslash, then '='. So "abc@dom" binds as itself
        // with plain name "abc", "DOM\abc" gives "abc", and "uid=abc,ou=x" gives "abc" through
        // extractPlainUsernameFromDn. A name containing both '@' and '=' takes the '@' branch.
        if ( username.contains( "@" ) )
        {
            // looks to be in UPN form
            plainUserName = username.substring( 0 , username.indexOf( "@" ) );
            principal = username;
        }
        else if ( username.contains( "\\" ) )
        {
            // looks to be in DOMAIN\\user form
            plainUserName = username.substring( username.indexOf( "\\" ) + 1 );
            principal = username;
        }
        else if ( username.contains( "=" ) )
        {
            // looks to be in dn form

            // Dig out the value of the first RDN to use for group membership search
            plainUserName = extractPlainUsernameFromDn( username );
            if ( plainUserName==null )
            {
                logger.info( "Unable to extract username from dn: " + username );
                return result;
            }
            principal = username;
        }
        else
        {
            // A bare name uses dnTemplate when it is set, and otherwise the default login domain.
            // The template "uid=?,ou=people" with "abc" binds as "uid=abc,ou=people", and domain
            // "dom" gives "abc@dom". With neither set, the attempt ends unauthenticated and with
            // no credential reference.
            if ( !NullSafe.isNullOrBlank( ldapAuthenticationConfig.getDnTemplate() ) )
            {
                plainUserName = username;

                // convert DN template to DN
                principal = applyDnTemplate( ldapAuthenticationConfig.getDnTemplate() , plainUserName );
                // applyDnTemplate returns null when the template has no '?', and then no directory
                // call is made.
                if ( principal==null )
                {
                    logger.info( "Invalid dnTemplate, does not contain '?': " + ldapAuthenticationConfig.getDnTemplate() );
                    return result;
                }
            }
            else if ( !NullSafe.isNullOrBlank( ldapAuthenticationConfig.getDefaultLoginDomain() ) )
            {
                plainUserName = username;
                // default is the UPN form of plain username
                principal = username + "@" + ldapAuthenticationConfig.getDefaultLoginDomain();
            }
            else
            {
                logger.warn( "Invalid LDAP username format or missing default domain" );
                return result;
            }
        }

        String ldapHost = ldapAuthenticationConfig.getHost();
        // A null port picks the standard default, 636 with SSL and 389 without, so useSSL true
        // with no port gives an ldaps URL on port 636.
        int ldapPort = ldapAuthenticationConfig.getPort()==null ? ( useLDAPS ? 636 : 389 ) : ldapAuthenticationConfig.getPort();
        String ldapUrl = ( ( useLDAPS ) ? "ldaps" : "ldap" ) + "://" + ldapHost + ":" + ldapPort;

        try
        {
            // The default mode binds as the user first, so a wrong password fails before the
            // service account is used, and the search then decides roles and sets authenticated.
            // Because the bind throws on failure, the search runs only after a successful user
            // bind.
            if ( !NullSafe.equals( ldapAuthenticationConfig.getUseDnFromSearchResult() , true ) )
            {
                // Authenticate the user credentials that the user is trying to login with,
                // should be able to fail this.
                doLdapAuthenticate( ldapAuthenticationConfig , ldapUrl , useLDAPS , trustAll , principal , password );

                // Using credentials of the service account, do a search using DirContext for the purpose of getting the
                // user's group memberships (priv) and Guid from server for the reference
                doLdapSearch( ldapAuthenticationConfig , ldapUrl , useLDAPS , trustAll , username , principal , plainUserName , result );
                // result should show authenticated
            }
            else
            {
                logger.info( "useDnFromSearchResult=true" );

                // search with the service account to get the dn
                doLdapSearch( ldapAuthenticationConfig , ldapUrl , useLDAPS , trustAll , username , principal , plainUserName , result );
                // In search-first mode, the search sets authenticated only when a mapped role was
                // found, so a user with no role is never bound.
                if ( !result.authenticated )
                {
                    // failed, don't bother trying to authenticate with dn.  result should show !authenticated
                    return result;
                }

                if ( !NullSafe.isNullOrBlank( result.dn ) )
                {
                    logger.info( "useDnFromSearchResult=true, will authenticate with dn=" + result.dn );
                    // authenticated is cleared before the bind and set again only after the bind
                    // returns, so a bind that throws leaves the result unauthenticated while its
                    // roles and dn stay filled.
                    result.authenticated = false;
                    doLdapAuthenticate( ldapAuthenticationConfig , ldapUrl , useLDAPS , trustAll , result.dn , password );
                    result.authenticated = true;
                }
                else
                {
                    logger.warn( "useDnFromSearchResult=true, No dn in search result, cannot authenticate" );
                    result.authenticated = false;
                }
            }
            return result;
        }
        catch ( AuthenticationException ae )
        {
            // Caught before the broader NamingException handler because it is a subclass; a wrong
            // user password ends up here.
            result.authenticated = false;
            result.userAccountException = ae;
            logger.warn( "Failed to authenticate the user name or password [" + username + "][" + ae + "]" );
        }
        catch ( CommunicationException ce )
        {
            result.authenticated = false;
            result.userAccountException = ce;
            logger.warn( "Failed to authenticate user [" + username + "]. CommunicationException: " + ce );
        }
        catch ( NamingException ne )
        {
            result.authenticated = false;
            result.userAccountException = ne;
            // JNDI reports a failed SSL handshake as a NamingException with the handshake
            // exception as its cause, so the certificate case is picked out by the cause's type.
            if ( ne.getCause() instanceof SSLHandshakeException )
            {
                logger.warn( "Failed to authenticate user [" + username + "]. Failed to establish SSL, possibly a certificate trust failure.  SSLHandshakeException: " + ne.getCause() );
            }
            else
            {
                logger.warn( "Failed to authenticate user [" + username + "] over LDAP. Please verify ldap configuration: NamingException: " + ne , ne );
            }
        }
        // Reached only after one of the catches above; the success paths have already returned.
        return result;
    }

    /**
     * Proves the password by binding. Building an InitialDirContext with simple authentication
     * performs the bind, so a bad password throws AuthenticationException and an unreachable
     * server throws CommunicationException or another NamingException, all passed to the caller.
     * The context is closed straight away and nothing is read from it.
     */
    static void doLdapAuthenticate( @NonNull LdapAuthenticationConfig ldapAuthenticationConfig , String ldapUrl , boolean useLDAPS , boolean trustAll , String principal , String password ) throws NamingException
    {
        ldapAuthenticationConfig.getRoot();
        DirContext ctx = null;

        // Create initial context
        Hashtable<String , String> env = new Hashtable<String , String>();
        // Uses the JDK's built-in LDAP provider.
        env.put( Context.INITIAL_CONTEXT_FACTORY , "com.sun.jndi.ldap.LdapCtxFactory" ); // jndi
        if ( ldapAuthenticationConfig.getTimeout()!=null )
        {
            env.put( "com.sun.jndi.ldap.read.timeout" , Integer.toString( ldapAuthenticationConfig.getTimeout() ) );
            if ( !useLDAPS ) // connect timeout only set for plain LDAP
            {
                env.put( "com.sun.jndi.ldap.connect.timeout" , Integer.toString( ldapAuthenticationConfig.getTimeout() ) );
            }
        }
        env.put( Context.PROVIDER_URL , ldapUrl ); // ldap or ldaps + host + port
        env.put( Context.SECURITY_AUTHENTICATION , "simple" ); // simple == userid/password
        env.put( Context.SECURITY_PRINCIPAL , principal ); // principal - aka user that is logging in
        env.put( Context.SECURITY_CREDENTIALS , password );

        // When trustAll is set, JNDI creates its sockets through TrustingSSLSocketFactory instead
        // of the default factory.
        if ( trustAll )
        {
            env.put( "java.naming.ldap.factory.socket" , TrustingSSLSocketFactory.class.getName() );
        }
        logger.info( "doLdapAuthenticate: Authenticating securityPrincipal=" + env.get( Context.SECURITY_PRINCIPAL ) + " to LDAP server " + env.get( Context.PROVIDER_URL ) );
        try
        {
            ctx = new InitialDirContext( env );

            // If we reach here, username/password are valid
            if ( logger.isDebugEnabled() )
            {
                logger.debug( "doLdapAuthenticate: LDAP authenticated user for principal=" + principal );
            }
        }
        finally
        {
            // A failure to close is logged, not thrown, so it never replaces the outcome of the
            // bind.
            if ( ctx!=null )
            {
                try
                {
                    ctx.close();
                }
                catch ( NamingException ne )
                {
                    logger.warn( "doLdapAuthenticate: Exception closing LDAP context: " + ne );
                }
            }
        }
    }

    /**
     * @param nes
     * @return true if there are more results; a continuation reference (PartialResultException) is treated as the end of results.
     * @throws NamingException
     */
    private static boolean hasMoreIgnoringContinuationReferences( @NonNull NamingEnumeration<SearchResult> nes ) throws NamingException
    {
        // A continuation reference raised while advancing ends the iteration, and entries already
        // returned stay usable. doLdapSearch uses this both to fetch the first entry and to check
        // for extra ones.
        try
        {
            return nes.hasMore();
        }
        catch ( PartialResultException e )
        {
            if ( logger.isDebugEnabled() )
            {
                logger.debug( "hasMoreIgnoringContinuationReferences: treating continuation reference as end of results: " + e );
            }

            return false;
        }
    }

    /**
     * Escapes a value for use in an LDAP search filter (RFC 4515).
     */
    private static String escapeLdapFilterValue( String value )
    {
        // null passes through unchanged. Otherwise each of the five filter-special characters
        // becomes a backslash and two hex digits, so "a*b(c)" becomes "a\2ab\28c\29". Every other
        // character, including '=', is copied as it is.
        if ( value==null )
        {
            return null;
        }
        final StringBuilder sb = new StringBuilder( value.length() );
        for ( char c : value.toCharArray() )
        {
            switch ( c )
            {
                case '\\': sb.append( "\\5c" ); break;
                case '*': sb.append( "\\2a" ); break;
                case '(': sb.append( "\\28" ); break;
                case ')': sb.append( "\\29" ); break;
                case '\0': sb.append( "\\00" ); break;
                default: sb.append( c );
            }
        }
        return sb.toString();
    }

    /**
     * Binds with the configured service account, searches the subtree under root for the user, and
     * writes the credential reference, dn, GUID and the roles mapped from memberOf groups into
     * result. It sets authenticated only when at least one role maps. Naming failures are caught
     * and kept as serviceAccountException, and the context is closed on every path.
     */
    static void doLdapSearch( @NonNull LdapAuthenticationConfig ldapAuthenticationConfig , String ldapUrl , boolean useLDAPS , boolean trustAll , @NonNull String username , @NonNull String principal , @NonNull String plainUserName , @NonNull DoAuthenticateResult result )
    {
        final String searchTree = ldapAuthenticationConfig.getRoot(); // search TREE from Root

        // These checks throw IllegalStateException, which is not a NamingException, so neither
        // this method nor doAuthenticate catches it and it reaches login's caller.
        if ( ldapAuthenticationConfig.getPrincipal()==null )
        {
            throw new IllegalStateException( "LdapAuthenticationConfig.principal is null" );
        }
        if ( ldapAuthenticationConfig.getCredentials()==null )
        {
            throw new IllegalStateException( "LdapAuthenticationConfig.credentials is null" );
        }

        DirContext searchCtx = null;
        try
        {
            // Create initial context of ldap server using service account credentials
            Hashtable<String , String> env = new Hashtable<String , String>();

            env.put( Context.INITIAL_CONTEXT_FACTORY , "com.sun.jndi.ldap.LdapCtxFactory" ); // jndi
            if ( ldapAuthenticationConfig.getTimeout()!=null )
            {
                env.put( "com.sun.jndi.ldap.read.timeout" , Integer.toString( ldapAuthenticationConfig.getTimeout() ) );
                if ( !useLDAPS ) // connect timeout only set for plain LDAP
                {
                    env.put( "com.sun.jndi.ldap.connect.timeout" , Integer.toString( ldapAuthenticationConfig.getTimeout() ) );
                }
            }
            env.put( Context.PROVIDER_URL , ldapUrl ); // ldap or ldaps + host + port
            env.put( Context.SECURITY_AUTHENTICATION , "simple" ); // simple == userid/password
            env.put( Context.SECURITY_PRINCIPAL , ldapAuthenticationConfig.getPrincipal() ); // the service account user
            env.put( Context.SECURITY_CREDENTIALS , ldapAuthenticationConfig.getCredentials() );
            env.put( "java.naming.ldap.attributes.binary" , "objectGUID" ); // objectGUID is returned as a byte array, without this objectGUID would be returned as string

            if ( trustAll )
            {
                env.put( "java.naming.ldap.factory.socket" , TrustingSSLSocketFactory.class.getName() );
            }
            logger.info( "doLdapSearch: Authenticating securityPrincipal=" + env.get( Context.SECURITY_PRINCIPAL ) + " to LDAP server " + env.get( Context.PROVIDER_URL ) );
            // As in doLdapAuthenticate, creating the context performs the bind, so a wrong
            // service-account password throws AuthenticationException here before any search runs.
            searchCtx = new InitialDirContext( env );
            if ( logger.isDebugEnabled() )
            {
                logger.debug( "LDAP authenticated service account" );
            }

            // Search the subtree for the user; group memberships come from memberOf,
            // the user's name from cn, the dn from distinguishedName/dn and the uuid from objectGUID

            SearchControls scs = new SearchControls();

            scs.setSearchScope( SearchControls.SUBTREE_SCOPE );

            // A null debugRetrieveAllAttributes counts as false; passing null to
            // setReturningAttributes asks the server for every attribute.
            boolean debugRetrieveAllAttributes = NullSafe.equals( ldapAuthenticationConfig.getDebugRetrieveAllAttributes() , true );

            if ( debugRetrieveAllAttributes )
            {
                logger.warn( "doLdapSearch: debugRetrieveAllAttributes=true, requesting all attributes.  This may have a negative performance impact and should only be used in debugging" );
                scs.setReturningAttributes( null );
            }
            else
            {
                // The list names both distinguishedName and dn so that either directory style
                // yields a dn. An attribute the server does not have is simply missing from the
                // result.
                String[] attrNames = new String[]{
                    "memberOf" // all groups this user is a member of
                    ,
                    "cn" // common name (used for the user's name field)
                    ,
                    "distinguishedName" // user distinguished name
                    ,
                    "dn" // for generic LDAP
                    ,
                    "objectGUID" // unique attribute that should never change
                };

                scs.setReturningAttributes( attrNames );
                if ( logger.isDebugEnabled() )
                {
                    for ( String a : attrNames )
                    {
                        logger.debug( "Requesting attribute: " + a );
                    }
                }
            }

            final String filter;
            final String searchString;
            // The attribute matched depends on usernameType, with null meaning UPN. UPN searches
            // with the full principal, while SAM_ACCOUNT, UID and CUSTOM search with the plain
            // name, so "DOM\abc" with SAM_ACCOUNT gives the filter sAMAccountName=abc. The filter
            // is built without surrounding parentheses.
            if ( ( ldapAuthenticationConfig.getUsernameType()==null ) || ( ldapAuthenticationConfig.getUsernameType()==LdapUsernameType.UPN ) )
            {
                filter = "userPrincipalName=";
                searchString = principal;
            }
            else if ( ldapAuthenticationConfig.getUsernameType()==LdapUsernameType.SAM_ACCOUNT )
            {
                filter = "sAMAccountName=";
                searchString = plainUserName;
            }
            else if ( ldapAuthenticationConfig.getUsernameType()==LdapUsernameType.UID )
            {
                filter = "uid=";
                searchString = plainUserName;
            }
            else if ( ldapAuthenticationConfig.getUsernameType()==LdapUsernameType.CUSTOM )
            {
                // CUSTOM needs a non-blank property that contains no '='. Otherwise the method
                // returns before binding ends in a search, leaving result as it was, which in the
                // default mode means not authenticated.
                if ( NullSafe.isNullOrBlank( ldapAuthenticationConfig.getCustomUsernameQueryProperty() ) )
                {
                    logger.error( "doLdapSearch: Null/empty customUsernameQueryProperty=" + ldapAuthenticationConfig.getCustomUsernameQueryProperty() );
                    return;
                }
                if ( ldapAuthenticationConfig.getCustomUsernameQueryProperty().contains( "=" ) )
                {
                    logger.error( "doLdapSearch: Invalid customUsernameQueryProperty=" + ldapAuthenticationConfig.getCustomUsernameQueryProperty() );
                    return;
                }
                filter = ldapAuthenticationConfig.getCustomUsernameQueryProperty() + "=";
                searchString = plainUserName;
            }
            else
            {
                logger.error( "doLdapSearch: Unknown/unsupported enum value: " + ldapAuthenticationConfig.getUsernameType() );
                return;
            }

            logger.info( "doLdapSearch: Searching in tree, \"" + searchTree + "\", for " + filter + searchString );

            // Only the value is escaped. The attribute name on the left, including a custom one,
            // goes into the filter exactly as configured.
            NamingEnumeration<SearchResult> nes = searchCtx.search( searchTree , filter + escapeLdapFilterValue( searchString ) , scs );

            // The case-insensitive ordering merges group names that differ only in case into one
            // entry that keeps the first spelling seen, and that spelling is the key looked up in
            // the role map.
            final Set<String> groups = new TreeSet<String>( String.CASE_INSENSITIVE_ORDER );
            // Only the first entry is used. Further matches are reported below and ignored, so the
            // root and filter must find the user uniquely.
            if ( hasMoreIgnoringContinuationReferences( nes ) )
            {
                // Use the first result; any further results are ignored below
                SearchResult sr = nes.next();

                if ( debugRetrieveAllAttributes || logger.isDebugEnabled() )
                {
                    NamingEnumeration<String> ids = sr.getAttributes().getIDs();
                    while ( ids.hasMore() )
                    {
                        final String id = ids.next();
                        try
                        {
                            final Attribute a = sr.getAttributes().get( id );
                            if ( a!=null )
                            {
                                String attributeStrLabelled = a.toString();
                                // Removes the "id: " label from the attribute's string form by
                                // keeping the text from two characters after the first colon, so
                                // "cn: Abc" is logged as "Abc".
                                String attributeStr = attributeStrLabelled.substring( attributeStrLabelled.indexOf( ':' ) + 2 );
                                if ( debugRetrieveAllAttributes )
                                {
                                    logger.info( "doLdapSearch: Attribute " + id + "=" + attributeStr );
                                }
                                else
                                {
                                    logger.debug( "doLdapSearch: Attribute " + id + "=" + attributeStr );
                                }
                            }
                            else
                            {
                                if ( debugRetrieveAllAttributes )
                                {
                                    logger.info( "doLdapSearch: Attribute not present in search result: " + id );
                                }
                                else
                                {
                                    logger.debug( "doLdapSearch: Attribute not present in search result: " + id );
                                }
                            }
                        }
                        catch ( Exception e )
                        {
                            // Failures in this attribute logging are logged and otherwise ignored
                            logger.warn( "doLdapSearch: Exception attempting to get " + id + ": " + e , e );
                        }
                    }
                }

                // get all groups associated with the logged in user
                Attribute memberOf = sr.getAttributes().get( "memberOf" );
                if ( memberOf!=null )
                {
                    // Each memberOf value is parsed as a DN. A malformed value throws
                    // InvalidNameException, a NamingException, which ends the whole search in the
                    // outer catch.
                    NamingEnumeration<?> e1 = memberOf.getAll();
                    while ( e1.hasMoreElements() )
                    {
                        // convert memberOf (gives dn ) with "CN=Group1,OU=Groups,..." to Group1
                        LdapName ln = new LdapName( e1.nextElement().toString() );
                        // LdapName lists RDNs from right to left, so the last index is the
                        // leftmost RDN: "CN=Group1,OU=Groups,DC=x" gives "CN=Group1", and the text
                        // after its first '=' is trimmed to "Group1".
                        String groupName = ln.getRdns().get( ln.getRdns().size() - 1 ).toString();
                        if ( logger.isDebugEnabled() )
                        {
                            logger.debug( "doLdapSearch: MemberOf=" + groupName );
                        }
                        groups.add( groupName.substring( groupName.indexOf( "=" ) + 1 ).trim() );
                    }
                }

                {
                    // A fresh reference replaces any earlier one. Its username is the plain name
                    // rather than the form typed at login, so "abc@dom" is recorded as "abc".
                    result.evtCredRef = new EvtCredRef();
                    result.evtCredRef.setUsername( plainUserName );

                    // get name user is logged in as
                    Attribute cnAttribute = sr.getAttributes().get( "cn" );
                    if ( cnAttribute!=null )
                    {
                        String cnAttributeStrLabelled = cnAttribute.toString();
                        // The same label stripping as above: the text after "cn: " becomes the
                        // recorded name.
                        String cnAttributeStr = cnAttributeStrLabelled.substring( cnAttributeStrLabelled.indexOf( ':' ) + 2 );
                        result.evtCredRef.setName( cnAttributeStr );
                    }

                    // The dn is looked up in three steps, each run only while dn is still blank:
                    // distinguishedName, then dn, then the entry's name in the namespace. Each
                    // step catches its own exceptions, so a failure in one still lets the next one
                    // run.
                    try
                    {
                        Attribute dnAttribute = sr.getAttributes().get( "distinguishedName" );
                        if ( dnAttribute!=null )
                        {
                            String dnAttributeStrLabelled = dnAttribute.toString();
                            String dnAttributeStr = dnAttributeStrLabelled.substring( dnAttributeStrLabelled.indexOf( ':' ) + 2 );
                            result.dn = dnAttributeStr;
                            logger.info( "doLdapSearch: Found distinguishedName=" + result.dn );
                        }
                        else
                        {
                            logger.info( "doLdapSearch: Attribute not present in search result: distinguishedName" );
                        }
                    }
                    catch ( Exception e )
                    {
                        logger.warn( "doLdapSearch: Exception attempting to get distinguishedName: " + e , e );
                    }

                    if ( NullSafe.isNullOrBlank( result.dn ) )
                    {
                        try
                        {
                            Attribute dnAttribute = sr.getAttributes().get( "dn" );
                            if ( dnAttribute!=null )
                            {
                                String dnAttributeStrLabelled = dnAttribute.toString();
                                String dnAttributeStr = dnAttributeStrLabelled.substring( dnAttributeStrLabelled.indexOf( ':' ) + 2 );
                                result.dn = dnAttributeStr;
                                logger.info( "doLdapSearch: Found dn=" + result.dn );
                            }
                            else
                            {
                                logger.info( "doLdapSearch: Attribute not present in search result: dn" );
                            }
                        }
                        catch ( Exception e )
                        {
                            logger.warn( "doLdapSearch: Exception attempting to get distinguishedName: " + e , e );
                        }
                    }

                    if ( NullSafe.isNullOrBlank( result.dn ) )
                    {
                        // if still empty, get name in namespace
                        try
                        {
                            result.dn = sr.getNameInNamespace();
                            logger.info( "doLdapSearch: Found nameInNamespace=" + result.dn );
                        }
                        catch ( Exception e )
                        {
                            logger.warn( "doLdapSearch: Exception attempting to invoke getNameInNamespace: " + e , e );
                        }
                    }

                    // get user object guid
                    try
                    {
                        Attribute guidAttribute = sr.getAttributes().get( "objectGUID" );
                        if ( guidAttribute!=null )
                        {
                            // The cast relies on objectGUID being declared binary in the
                            // environment above. Any other type throws ClassCastException, which
                            // is caught below and leaves the uuid unset.
                            final byte[] guidBytes = ( byte[] ) guidAttribute.get();
                            if ( guidBytes!=null )
                            {
                                String guidStr = toGuidString( guidBytes );
                                if ( guidStr!=null )
                                {
                                    result.evtCredRef.setUuid( guidStr );
                                }
                            }
                        }
                    }
                    catch ( Exception e )
                    {
                        logger.warn( "doLdapSearch: Exception attempting to get objectGUID: " + e , e );
                    }
                }
            }
            else
            {
                // An empty result means the user was not found. In search-first mode this is the
                // normal way an unknown user fails; after a successful user bind it points at the
                // search settings, which is why that case logs a warning.
                if ( NullSafe.equals( ldapAuthenticationConfig.getUseDnFromSearchResult() , true ) )
                {
                    logger.info( "doLdapSearch: search (before login) yielded empty result set" );
                }
                else
                {
                    logger.warn( "doLdapSearch: search (after login) yielded empty result set" );
                }
                // Returning here skips the role mapping, so deniedReason stays null for a user who
                // was not found.
                result.authenticated = false;
                return;
            }

            // Checked again only to log a warning; the extra entries are never read.
            if ( hasMoreIgnoringContinuationReferences( nes ) )
            {
                logger.warn( "doLdapSearch: multiple results found, ignoring any after the first." );
            }

            // Add priv if defined in config as the user is a member of the associated Group
            if ( !groups.isEmpty() )
            {
                for ( String group : groups )
                {
                    // Groups without an entry in the role map are skipped. Several groups that map
                    // to the same role add it only once, because appPrivRoles is a set.
                    AppPrivRole appPrivRole = ldapAuthenticationConfig.getRoleMap().get( group );
                    if ( appPrivRole!=null )
                    {
                        result.appPrivRoles.add( appPrivRole );
                        if ( logger.isDebugEnabled() )
                        {
                            logger.debug( "doLdapSearch: Added priv " + appPrivRole + " for username=" + username + " as member of LDAP group=" + group );
                        }
                    }
                }
            }

            // Being found in the directory is not enough: with no mapped role the result records
            // APP_NO_ROLES and stays unauthenticated.
            if ( result.appPrivRoles.isEmpty() )
            {
                result.deniedReason = AccessDeniedReason.APP_NO_ROLES;
            }
            else
            {
                result.authenticated = true;
            }
        }
        catch ( AuthenticationException ae )
        {
            // Caught before the broader NamingException handler; here it means the service-account
            // bind failed, not the user's.
            result.authenticated = false;
            result.serviceAccountException = ae;
            logger.error( "doLdapSearch: Failed to authenticate the LDAP service account user or password [" + ldapAuthenticationConfig.getPrincipal() + "][" + ae + "]" );
            return;
        }
        catch ( NamingException ne )
        {
            // Every other naming failure in the bind, the search or the DN parsing ends up here
            // and is recorded as a service-account failure.
            result.authenticated = false;
            result.serviceAccountException = ne;

            if ( ne.getCause() instanceof SSLHandshakeException )
            {
                logger.warn( "doLdapSearch: Failed to authenticate service account [" + ldapAuthenticationConfig.getPrincipal() + "]. Failed to establish SSL, possibly a certificate trust failure." );
            }
            else
            {
                logger.warn( "doLdapSearch: Failed to authenticate service account [" + ldapAuthenticationConfig.getPrincipal() + "] over LDAP. Please verify ldap configuration" , ne );
            }
        }
        finally
        {
            // A failure to close is only logged, so it never changes the result.
            if ( searchCtx!=null )
            {
                try
                {
                    searchCtx.close();
                }
                catch ( NamingException ne )
                {
                    logger.warn( "doLdapSearch: Exception closing LDAP context: " + ne );
                }
            }
        }
    }

    /**
     * Logout a user.
     * <p>
     * Removes the user from the cache of logged in users and records a logout event.
     * </p>
     *
     * @param userIdentity
     */
    @Override
    public void logout( UserIdentity userIdentity )
    {
        // The cache is cleared before the event is saved, and a failure while saving is logged by
        // the inner catch, so it never undoes the cache cleanup.
        logger.info( String.format( "logout for user %s" , userIdentity ) );

        try
        {
            if ( useCache )
            {
                // Keys are collected first and removed afterwards. Every entry whose value equals
                // the identity is removed, so logins cached under several passwords for one user
                // are all cleared.
                final Set<String> removeKeys = new HashSet<String>();
                for ( Map.Entry<String,UserIdentity> entry : loggedInUsers.entrySet() )
                {
                    if ( entry.getValue().equals( userIdentity ) )
                    {
                        logger.info( String.format( "logout for user %s: removing cached login" , userIdentity ) );
                        removeKeys.add( entry.getKey() );
                    }
                }
                for ( String key : removeKeys )
                {
                    loggedInUsers.remove( key );
                }
            }
            try
            {
                // Treats the principal as a WebAppAuthenticatedUser; any other type throws
                // ClassCastException, which the inner catch logs while logout still returns
                // normally.
                final WebAppAuthenticatedUser webAppAuthenticatedUser = ( WebAppAuthenticatedUser ) userIdentity.getUserPrincipal();
                // logouts are not recorded for api connections
                if ( webAppAuthenticatedUser.getApiClientType()!=ApiClientType.API )
                {
                    // The same borrow-or-open session pattern as in login: only a session opened
                    // here is committed.
                    Session session = dbFacade.existingSession();
                    Session openedSession = null;
                    if ( session==null )
                    {
                        session = openedSession = dbFacade.openSession();
                    }
                    try
                    {
                        DbFacade.beginTransactionIfNotActive( session );

                        final DateTime dateTime = new DateTime();

                        final ApiClientType apiClientType = webAppAuthenticatedUser.getApiClientType();
                        // The node and device references are resolved by daemonGlobals from the
                        // ones kept on the user. Unlike the login event, this one also carries a
                        // credential holder reference.
                        dbFacade.saveEvt( "" , session , new EvtBuilder( EvtCode.LOGOUT )
                            .apiClientType( apiClientType )
                            .evtNodeRef( daemonGlobals.getEvtNodeRef( webAppAuthenticatedUser.getEvtNodeRef() ) )
                            .evtDevRef( daemonGlobals.getEvtDevRef( webAppAuthenticatedUser.getEvtDevRef() ) )
                            .dbDateTime( dateTime )
                            .evtCredRef( webAppAuthenticatedUser.getEvtCredRef() )
                            .evtCredHolderRef( webAppAuthenticatedUser.getEvtCredHolderRef() )
                        );
                        if ( openedSession!=null )
                        {
                            DbFacade.flushAndCommit( openedSession );
                        }
                    }
                    finally
                    {
                        dbFacade.closeSession( openedSession );
                    }
                }
            }
            catch ( Exception e )
            {
                logger.error( e , e );
            }
        }
        catch ( RuntimeException e )
        {
            // Runtime exceptions that the inner handler does not catch, such as those from the
            // cache scan, are logged and then thrown again to the caller.
            logger.warn( e , e );
            throw e;
        }
    }

    /**
     * Affects only later logins; identities already in the cache were built by the previous
     * service.
     */
    @Override
    public void setIdentityService( IdentityService service )
    {
        identityService = service;
    }

    @Override
    public boolean validate( UserIdentity userIdentity )
    {
        throw new UnsupportedOperationException( "TODO" );
    }

    /**
     * Replaces every '?', not only the first: "uid=?,ou=x" with "abc" gives "uid=abc,ou=x".
     * Returns null when the template has no '?'.
     */
    static @CheckForNull String applyDnTemplate( @NonNull String dnTemplate , @NonNull String plainUserName )
    {
        if ( !dnTemplate.contains( "?" ) )
        {
            logger.info( "Invalid dnTemplate, does not contain '?': " + dnTemplate );
            return null;
        }

        return dnTemplate.replace( "?" , plainUserName );
    }

    /**
     * Returns the value of the first RDN, taken from after the first '=' up to the next ',' with
     * no trimming. "uid=abc,ou=people" gives "abc", "cn=abc" gives "abc", and a string without '='
     * gives null.
     */
    static @CheckForNull String extractPlainUsernameFromDn( @NonNull String dn )
    {
        final int equalsIndex = dn.indexOf( '=' );
        if ( equalsIndex<0 )
        {
            return null;
        }
        final int commaIndex = dn.indexOf( ',' , equalsIndex );
        if ( commaIndex>0 )
        {
            return dn.substring( equalsIndex + 1 , commaIndex );
        }
        else
        {
            return dn.substring( equalsIndex + 1 );
        }
    }
}
