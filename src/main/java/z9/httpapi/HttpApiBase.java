/*
 * Wraps an Apache HttpClient so that subclasses can call a single HTTP host with GET, POST, PUT
 * and DELETE requests. Each verb has a ladder of methods: the String form decodes the byte[] form,
 * the byte[] form reads and closes the InputStream form, and the InputStream form passes the
 * instance's credentials to the request method for that verb. Auth works in one of two ways.
 * Preemptive Basic auth is built from username and password on each request. Digest auth relies on
 * an HttpContext whose auth cache and credentials provider the client consults. The bound client,
 * the context and the extra-header map are instance state shared by every request. A client must
 * be bound before the first call.
 */
package z9.httpapi;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.auth.DigestScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.HTTP;
import z9.util.Streams;
import z9.webserver.HttpStatusCodeException;

/** 
 * Base HttpApi class
 * 
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public abstract class HttpApiBase
{
	/**
	 * Used by the instance POST, PUT and DELETE methods, always with logPrefix in front; the
	 * static helpers log through staticLogger instead, because they have no instance.
	 */
	protected final Logger logger;
	
	/**
	 * Static methods cannot reach an instance logger, so their messages carry no host:port prefix.
	 */
	private final static Logger staticLogger = LogManager.getLogger(HttpApiBase.class);
	/**
	 * Formed as "[host:port] ", for example "[example.org:8443] ", so that log lines from several
	 * instances can be told apart.
	 */
	protected final String logPrefix;
	
	private final String host;
	private final int port;
	private final boolean useHttps;
	/**
	 * Not final: the convenience methods read username and password at the time of each call, so
	 * the setters take effect from the next request onward.
	 */
	private String username;
	private String password;
	/**
	 * The live map is read on every request, and each entry is appended as a header after the auth
	 * header; it must not be null, because every request method iterates over it.
	 */
	protected Map<String, String> additionalHeaderProperties = new HashMap<String, String>();

	/**
	 * When digestAuth is true, the credentials go only into the digest context and the username
	 * and password fields stay null. The convenience methods then add no Basic header, and the
	 * digest auth cache answers the server instead.
	 */
	public HttpApiBase(Logger logger, String host, int port, boolean useHttps, String username, String password, boolean digestAuth)
	{
		this.logger = logger;
		// Built from the raw arguments before the host check, so a rejected host still shows up in
		// the prefix text.
		logPrefix = "["+host+":"+port+"] ";
		// Rejects a null host and a blank one; for example, "  " trims to empty and throws.
		if (host == null ||
			host.trim().isEmpty())
			throw new IllegalArgumentException("Missing host: "+host);
		this.host = host;
		this.port = port;
		this.useHttps = useHttps;
		// setContext replaces any context set earlier, and the shared request methods pass it to
		// every execute call.
		if (digestAuth)
			setContext(createDigestAuthContext(host, port, useHttps, username, password));
		else
		{
			this.username = username;
			this.password = password;
		}
	}
	
	public static HttpContext createDigestAuthContext(@NonNull URL url, String username, String password) {
		boolean useHttps;
		// Only the exact protocol strings "http" and "https" are accepted; any other, such as
		// "ftp", throws IllegalArgumentException.
		if (url.getProtocol().equals("http"))
			useHttps = false;
		else if (url.getProtocol().equals("https"))
			useHttps = true;
		else
			throw new IllegalArgumentException("Invalid protocol: "+url.getProtocol());
		String host = url.getHost();
		int port = url.getPort();
		return createDigestAuthContext(host, port, useHttps, username, password);
	}
	
	/**
	 * Builds a fresh context per call; nothing is shared between the contexts returned. The
	 * DigestScheme starts with no challenge data and is cached for the target, so the client can
	 * answer with digest auth when that host asks for it.
	 */
	public static HttpContext createDigestAuthContext(@NonNull String host, int port, boolean useHttps, @NonNull String username, @NonNull String password) {
        CredentialsProvider credsProvider = new BasicCredentialsProvider();
        // The credentials are scoped to the configured host and port, so other hosts that challenge
        // a request run with this context are not offered them.
        credsProvider.setCredentials(
                new AuthScope(host, port),
                new UsernamePasswordCredentials(username, password));

        // Create AuthCache instance
        AuthCache authCache = new BasicAuthCache();
        // Generate DIGEST scheme object and add it to the local auth cache
        DigestScheme digestScheme = new DigestScheme();
        // The cache key is host, port and scheme together, so the cached scheme applies only to
        // requests that go to this exact target.
        authCache.put(new HttpHost(host, port, useHttps ? "https" : "http"), digestScheme);

        // Add AuthCache to the execution context
        HttpContext localContext = new BasicHttpContext();
        // The literal keys are the ones HttpClient looks up for the auth cache and the credentials
        // provider; if either key is misspelled, the context silently carries no auth.
        localContext.setAttribute("http.auth.auth-cache", authCache);
        localContext.setAttribute("http.auth.credentials-provider", credsProvider);
        
		return localContext;
	}
	/**
	 * Unlike the digest constructor, this one stores the credentials for preemptive Basic auth and
	 * leaves context null.
	 */
	public HttpApiBase(Logger logger, String host, int port, boolean useHttps, String username, String password)
	{
		this.logger = logger;
		logPrefix = "["+host+":"+port+"] ";
		if (host == null ||
			host.trim().isEmpty())
			throw new IllegalArgumentException("Missing host: "+host);
		this.host = host;
		this.port = port;
		this.useHttps = useHttps;
		this.username = username;
		this.password = password;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
	
	public boolean isUseHttps() { return useHttps; }
	
	public String getUsername() {
		return username;
	}
	
	public String getPassword() {
		return password;
	}
	
	/**
	 * Setting null stops the convenience methods from adding a Basic Authorization header.
	 */
	public void setUsername(String username) {
		this.username = username;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns the client set by bind or setHttpClient, or null if neither has run.
	 */
	public HttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * Does the same as bind; both write the single volatile field.
	 */
	public void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public Map<String, String> getAdditionalHeaderProperties() {
		return additionalHeaderProperties;
	}

	/**
	 * The new map is used from the next request onward; a null map makes every request fail when
	 * it iterates the headers.
	 */
	public void setAdditionalHeaderProperties(Map<String, String> additionalHeaderProperties) {
		this.additionalHeaderProperties = additionalHeaderProperties;
	}

	/** For use with digest auth.
	 */
	public HttpContext getContext() {
		return context;
	}

	/** For use with digest auth.
	 */
	public void setContext(HttpContext context) {
		// Replaces the context that the digest constructor installed, if any; passing null sends
		// later requests without a shared context.
		this.context = context;
	}

	/////////////////////////
	/// HTTP CLIENT
	@CheckForNull
	protected HttpContext context;

	/**
	 * Volatile, so a client bound on one thread is seen by requests that another thread starts
	 * afterwards.
	 */
	private volatile HttpClient httpClient;
	
	/**
	 * Must be called before any request method; each instance request reads this field at the
	 * moment it runs.
	 */
	public void bind(HttpClient httpclient)
	{
		this.httpClient = httpclient;
	}
	
	/**
	 * Sends a GET and returns the body as text; it returns "" when the response has no entity,
	 * because the byte layer turns a null stream into an empty array.
	 */
	public String invoke(String url) throws Exception
	{
		byte[] bytes = invoke_ReturnBytes(url);
		// Decoded as UTF-8, the charset request bodies are sent in, whatever the platform default.
		String s = new String(bytes, StandardCharsets.UTF_8);
		return s;
	}

	/**
	 * Reads the body completely and closes the stream in finally, even when the read throws; a
	 * response with no entity yields a zero-length array.
	 */
	public byte[] invoke_ReturnBytes(String url) throws Exception
	{
		InputStream is = invoke_ReturnStream(url);
		if (is == null)
			return new byte[0];
		try
		{
			byte[] bytes = Streams.readAll(is);
			return bytes;
		}finally
		{ is.close(); }
	}
	
	/**
	 * The caller owns the open stream and must close it, otherwise the client's connection is not
	 * released. The result is null when the response has no entity.
	 */
	public InputStream invoke_ReturnStream(String url) throws Exception
	{
		InputStream is = httpGet(username, password, url);
		return is;
	}
	
	/**
	 * Like invoke_ReturnStream, but the content length the server declared comes along with the
	 * stream; the result is null when there is no entity.
	 */
	public InputStream_ContentLength_Tuple invoke_ReturnStream_WithContentLength(String url) throws Exception
	{
		return httpGet_WithContentLength(username, password, url);
	}

	/**
	 * Sends a GET that carries a request body; a null content sends no body.
	 */
	public InputStream get_ReturnStream(String url, @CheckForNull String content, String contentType) throws Exception
	{
		InputStream is = httpGetString(username, password, url, content, contentType);
		return is;
	}

	/**
	 * Sends a POST with no body and no content type.
	 */
	public String post(String url) throws Exception
	{
		return post(url, null, null);
	}
	
	/**
	 * Decodes the response as UTF-8; for example, an accepted 201 with no entity returns "".
	 */
	public String post(String url, @CheckForNull String content, String contentType) throws Exception
	{
		byte[] bytes = post_ReturnBytes(url, content, contentType);
		String s = new String(bytes, StandardCharsets.UTF_8);
		return s;
	}
	
	/**
	 * Same read-and-close pattern as the GET byte form; a null stream becomes an empty array.
	 */
	public byte[] post_ReturnBytes(String url, @CheckForNull String content, String contentType) throws Exception
	{
		InputStream is = post_ReturnStream(url, content, contentType);
		if (is == null)
			return new byte[0];
		try
		{
			byte[] bytes = Streams.readAll(is);
			return bytes;
		}finally
		{ is.close(); }
	}
	
	/**
	 * Accepts statuses 200, 201, 202 and 204; any other status throws HttpStatusCodeException.
	 */
	public InputStream post_ReturnStream(String url, @CheckForNull String content, String contentType) throws Exception
	{
		InputStream is = httpPostString(username, password, url, content, contentType);
		return is;
	}

	/**
	 * Posts a ready-built entity, for example a multipart body; only 200 and 204 count as success
	 * on this path.
	 */
	public String postEntity(String url, @CheckForNull HttpEntity postEntity) throws Exception
	{
		byte[] bytes = postEntity_ReturnBytes(url, postEntity);
		String s = new String(bytes, StandardCharsets.UTF_8);
		return s;
	}
	
	public byte[] postEntity_ReturnBytes(String url, @CheckForNull HttpEntity postEntity) throws Exception
	{
		InputStream is = postEntity_ReturnStream(url, postEntity);
		if (is == null)
			return new byte[0];
		try
		{
			byte[] bytes = Streams.readAll(is);
			return bytes;
		}finally
		{ is.close(); }
	}
	
	/**
	 * Sends the entity unchanged; the stream returned must be closed by the caller.
	 */
	public InputStream postEntity_ReturnStream(String url, @CheckForNull HttpEntity postEntity) throws Exception
	{
		InputStream is = httpPostEntity(username, password, url, postEntity);
		return is;
	}

	/**
	 * Sends the content as a UTF-8 PUT body and decodes the reply as UTF-8.
	 */
	public String put(String url, @CheckForNull String content, String contentType) throws Exception
	{
		byte[] bytes = put_ReturnBytes(url, content, contentType);
		String s = new String(bytes, StandardCharsets.UTF_8);
		return s;
	}
	
	/**
	 * A null stream, meaning no response entity, gives an empty array rather than null.
	 */
	public byte[] put_ReturnBytes(String url, @CheckForNull String content, String contentType) throws Exception
	{
		InputStream is = put_ReturnStream(url, content, contentType);
		if (is == null)
			return new byte[0];
		try
		{
			byte[] bytes = Streams.readAll(is);
			return bytes;
		}finally
		{ is.close(); }
	}
	
	/**
	 * Accepts statuses 200, 202 and 204; other statuses throw.
	 */
	public InputStream put_ReturnStream(String url, @CheckForNull String content, String contentType) throws Exception
	{
		InputStream is = httpPutString(username, password, url, content, contentType);
		return is;
	}

	/**
	 * Sends a DELETE with no body; "" comes back when the server returns no entity.
	 */
	public String delete(String url) throws Exception
	{
		byte[] bytes = delete_ReturnBytes(url);
		String s = new String(bytes, StandardCharsets.UTF_8);
		return s;
	}

	/**
	 * Closes the stream in finally, so the connection is freed even if reading fails.
	 */
	public byte[] delete_ReturnBytes(String url) throws Exception
	{
		InputStream is = delete_ReturnStream(url);
		if (is == null)
			return new byte[0];
		try
		{
			byte[] bytes = Streams.readAll(is);
			return bytes;
		}finally
		{ is.close(); }
	}
	
	/**
	 * Sends no request body; use the three-argument overload to send one.
	 */
	public InputStream delete_ReturnStream(String url) throws Exception
	{
		InputStream is = httpDelete(username, password, url);
		return is;
	}

	/**
	 * Sends the content as a UTF-8 body on a DELETE request; a null content sends no body.
	 */
	public InputStream delete_ReturnStream(String url, @CheckForNull String content, String contentType) throws Exception
	{
		InputStream is = httpDeleteString(username, password, url, content, contentType);
		return is;
	}
	
	/////////////////////////
	/// HTTP GET
	
	@CheckForNull private InputStream httpGet(@CheckForNull String user, @CheckForNull String pass, @NonNull String url) throws Exception
	{
		// Passes the instance's client, digest context and header map to the static worker, so
		// that auth and extra headers apply.
		return httpGet(httpClient, user, pass, url, context, additionalHeaderProperties);
	}

	@CheckForNull private InputStream_ContentLength_Tuple httpGet_WithContentLength(@CheckForNull String user, @CheckForNull String pass, @NonNull String url) throws Exception
	{
		// Same instance state as httpGet, passed to the variant that also reports content length.
		return httpGet_WithContentLength(httpClient, user, pass, url, context, additionalHeaderProperties);
	}

	/////////////////////////
	/// HTTP GET
	
	@CheckForNull public static InputStream httpGet(@NonNull HttpClient httpClient, @CheckForNull String user, @CheckForNull String pass, @NonNull String url, @CheckForNull HttpContext context) throws Exception
	{
		// Passes a new empty map, so no extra headers are sent on this path.
		return httpGet(httpClient, user, pass, url, context, new HashMap<String, String>());
	}

	/**
	 * Adds a preemptive Basic Authorization header, worked out locally with no challenge round
	 * trip. A null user adds nothing. A non-null user with a null pass still produces a header.
	 */
	public static void addAuthenticationHeader(String user, String pass,
			HttpGet httpGet) throws AuthenticationException {
		if (user != null)
		{
			UsernamePasswordCredentials creds = new UsernamePasswordCredentials(user, pass);
			// A throwaway context is used, so computing the header leaves no state on the caller's
			// context.
			httpGet.addHeader(new BasicScheme().authenticate(creds, httpGet, new BasicHttpContext()));			
		}
	}

	/**
	 * Steps are: build the request, add auth and extra headers, execute with the optional context,
	 * then accept only 200 or 204. Any other status reads the error body and throws, so the caller
	 * never receives a stream for a failed request.
	 */
	@CheckForNull public static InputStream httpGet(@NonNull HttpClient httpClient, @CheckForNull String user, @CheckForNull String pass, @NonNull String url, @CheckForNull HttpContext context, Map<String, String> additionalHeaderProperties) throws Exception
	{
		if (staticLogger.isDebugEnabled())
			staticLogger.debug("Getting: "+HTTP.censorUrl(url));
		HttpGet httpGet = new HttpGet(url);
		// Headers are appended rather than replaced, so an extra header named Authorization would
		// be sent as a second header after the Basic one.
		addAuthenticationHeader(user, pass, httpGet);
		for (Map.Entry<String, String> e : additionalHeaderProperties.entrySet())
			httpGet.addHeader(e.getKey(), e.getValue());
		// Checked only after the request is built, so a malformed URL fails in the HttpGet
		// constructor first.
		if (httpClient == null)
			throw new NullPointerException("No HttpClient");
		HttpResponse response = httpClient.execute(httpGet, context);
		final int statusCode = response.getStatusLine().getStatusCode();
		if (staticLogger.isDebugEnabled())
			staticLogger.debug("Status code: "+statusCode+" for (get) url: "+HTTP.censorUrl(url));
		HttpEntity entity = response.getEntity();
		// For example, a 404 or a 302 that the client did not follow falls into this branch and
		// throws; a 204 passes through.
		if (statusCode != 200 &&
			statusCode != 204)
		{
			if (staticLogger.isDebugEnabled())
				staticLogger.debug("StatusCode: "+statusCode+" Reason: "+response.getStatusLine().getReasonPhrase()+" Url: "+HTTP.censorUrl(url));

			// The error body is read completely and its stream is closed before the throw, so the
			// exception carries the server's message and the connection is released.
			String errorContent = null;
			if (entity != null)
			{
				final InputStream is = entity.getContent();
				try
				{
					byte[] bytes = Streams.readAll(is);
					// Decoded as UTF-8, as request bodies are sent.
					errorContent = new String(bytes, StandardCharsets.UTF_8);
				} finally
				{ is.close(); }
			}
			// The message includes the user name and the URL after HTTP.censorUrl, while the raw
			// error body goes into the exception's separate content argument.
			throw new HttpStatusCodeException(statusCode, "user="+user+" url="+HTTP.censorUrl(url)+" reason="+response.getStatusLine().getReasonPhrase(), errorContent);
		}
		// On success the stream is returned still open and unread; a 204 with no entity takes the
		// null path.
		if (entity != null)
			return entity.getContent();
		else if (staticLogger.isDebugEnabled())
			staticLogger.debug("Entity: null");
		return null;
	}

	/**
	 * Same flow as httpGet, but the result pairs the stream with a length.
	 */
	@CheckForNull public static InputStream_ContentLength_Tuple httpGet_WithContentLength(@NonNull HttpClient httpClient, @CheckForNull String user, @CheckForNull String pass, @NonNull String url, @CheckForNull HttpContext context, Map<String, String> additionalHeaderProperties) throws Exception
	{
		if (staticLogger.isDebugEnabled())
			staticLogger.debug("Getting: "+HTTP.censorUrl(url));
		HttpGet httpGet = new HttpGet(url);
		addAuthenticationHeader(user, pass, httpGet);
		for (Map.Entry<String, String> e : additionalHeaderProperties.entrySet())
			httpGet.addHeader(e.getKey(), e.getValue());
		if (httpClient == null)
			throw new NullPointerException("No HttpClient");
		HttpResponse response = httpClient.execute(httpGet, context);
		final int statusCode = response.getStatusLine().getStatusCode();
		if (staticLogger.isDebugEnabled())
			staticLogger.debug("Status code: "+statusCode+" for (get) url: "+HTTP.censorUrl(url));
		HttpEntity entity = response.getEntity();
		if (statusCode != 200 &&
			statusCode != 204)
		{
			if (staticLogger.isDebugEnabled())
				staticLogger.debug("StatusCode: "+statusCode+" Reason: "+response.getStatusLine().getReasonPhrase()+" Url: "+HTTP.censorUrl(url));

			String errorContent = null;
			if (entity != null)
			{
				final InputStream is = entity.getContent();
				try
				{
					byte[] bytes = Streams.readAll(is);
					errorContent = new String(bytes, StandardCharsets.UTF_8);
				} finally
				{ is.close(); }
			}
			throw new HttpStatusCodeException(statusCode, "user="+user+" url="+HTTP.censorUrl(url)+" reason="+response.getStatusLine().getReasonPhrase(), errorContent);
		}
		// HttpClient reports -1 when the length is unknown, for example on a chunked response; any
		// negative value becomes null, so callers test for null rather than for -1.
		if (entity != null)
			return new InputStream_ContentLength_Tuple(entity.getContent(), entity.getContentLength()<0 ? null : entity.getContentLength());
		else if (staticLogger.isDebugEnabled())
			staticLogger.debug("Entity: null");
		return null;
	}

	/**
	 * Passes this.context explicitly, unlike the instance POST and PUT workers, which read the
	 * field themselves.
	 */
	@CheckForNull private InputStream httpGetString(@CheckForNull String user, @CheckForNull String pass, @NonNull String url, @CheckForNull String content, String contentType) throws Exception
	{
		return httpGetString(this.httpClient, user, pass, url, content, contentType, this.context, this.additionalHeaderProperties);
	}

	/////////////////////////
	/// HTTP GET

	@CheckForNull public static InputStream httpGetString(@NonNull HttpClient httpClient, @CheckForNull String user, @CheckForNull String pass, @NonNull String url, @CheckForNull String content, String contentType, @CheckForNull HttpContext context) throws Exception
	{
		// The extra-header map is empty here, so only auth and body headers are sent.
		return httpGetString(httpClient, user, pass, url, content, contentType, context, new HashMap<String, String>());
	}

	/**
	 * Same status handling as httpGet; the only difference is an optional request body on the GET.
	 */
	@CheckForNull public static InputStream httpGetString(@NonNull HttpClient httpClient, @CheckForNull String user, @CheckForNull String pass, @NonNull String url, @CheckForNull String content, String contentType, @CheckForNull HttpContext context, Map<String, String> additionalHeaderProperties) throws Exception
	{
		if (staticLogger.isDebugEnabled())
			staticLogger.debug("Getting: "+HTTP.censorUrl(url));
		// Used because a body is attached below through setEntity.
		HttpGetWithEntity httpGet = new HttpGetWithEntity(url);
		if (content != null)
		{
			if (staticLogger.isTraceEnabled())
				staticLogger.trace("Content: "+content);
			// The body is always encoded as UTF-8. setContentType then replaces the entity's
			// default Content-Type, so whatever charset contentType names, the bytes stay UTF-8.
			StringEntity entity = new StringEntity(content, "UTF-8");
			entity.setContentType(contentType);
			httpGet.setEntity(entity);
		}
		// Same preemptive Basic header as addAuthenticationHeader, built inline for this request
		// type.
		if (user != null)
		{
			UsernamePasswordCredentials creds = new UsernamePasswordCredentials(user, pass);
			httpGet.addHeader(new BasicScheme().authenticate(creds, httpGet, new BasicHttpContext()));			
		}
		for (Map.Entry<String, String> e : additionalHeaderProperties.entrySet())
			httpGet.addHeader(e.getKey(), e.getValue());
		// The context may be null; in that case the call shares no auth cache or credentials
		// provider.
		HttpResponse response = httpClient.execute(httpGet, context);
		final int statusCode = response.getStatusLine().getStatusCode();
		if (staticLogger.isDebugEnabled())
			staticLogger.debug("Status code: "+statusCode+" for (get) url: "+HTTP.censorUrl(url));
		HttpEntity entity = response.getEntity();
		if (statusCode != 200 &&
			statusCode != 204)
		{
			if (staticLogger.isDebugEnabled())
				staticLogger.debug("StatusCode: "+statusCode+" Reason: "+response.getStatusLine().getReasonPhrase()+" Url: "+HTTP.censorUrl(url));
			String errorContent = null;
			if (entity != null)
			{
				final InputStream is = entity.getContent();
				try
				{
					byte[] bytes = Streams.readAll(is);
					errorContent = new String(bytes, StandardCharsets.UTF_8);
				} finally
				{ is.close(); }
			}
			throw new HttpStatusCodeException(statusCode, "user="+user+" url="+HTTP.censorUrl(url)+" reason="+response.getStatusLine().getReasonPhrase(), errorContent);
		}
		if (entity != null)
			return entity.getContent();
		else if (staticLogger.isDebugEnabled())
			staticLogger.debug("Entity: null");
		return null;
	}

	/////////////////////////
	/// HTTP POST
	
	@CheckForNull private InputStream httpPostString(@CheckForNull String user, @CheckForNull String pass, @NonNull String url, @CheckForNull String content, String contentType) throws Exception
	{
		// This worker reads this.context itself, so only the headers map needs to be passed.
		return httpPostString(this.httpClient, user, pass, url, content, contentType, this.additionalHeaderProperties);
	}
	
	/**
	 * This is an instance method despite the client parameter, because it uses the instance
	 * logger, logPrefix and context; it sends no extra headers.
	 */
	@CheckForNull public InputStream httpPostString(@NonNull HttpClient httpClient, @CheckForNull String user, @CheckForNull String pass, @NonNull String url, @CheckForNull String content, String contentType) throws Exception
	{
		return httpPostString(httpClient, user, pass, url, content, contentType, new HashMap<String, String>());
	}
	
	/**
	 * Body, Basic auth, extra headers, execute, then a status check that is wider than the GET
	 * check. Failures are logged at info level with logPrefix, and the content is logged only when
	 * trace is on.
	 */
	@CheckForNull public InputStream httpPostString(@NonNull HttpClient httpClient, @CheckForNull String user, @CheckForNull String pass, @NonNull String url, @CheckForNull String content, String contentType, Map<String, String> additionalHeaderProperties) throws Exception
	{
		if (logger.isDebugEnabled())
			logger.debug(this.logPrefix+"Posting: "+HTTP.censorUrl(url));
		HttpPost httpPost = new HttpPost(url);
		if (content != null)
		{
			if (logger.isTraceEnabled())
				logger.trace(this.logPrefix+"Content: "+content);
			StringEntity entity = new StringEntity(content, "UTF-8");
			entity.setContentType(contentType);
			httpPost.setEntity(entity);
		}
		if (user != null)
		{
			UsernamePasswordCredentials creds = new UsernamePasswordCredentials(user, pass);
			httpPost.addHeader(new BasicScheme().authenticate(creds, httpPost, new BasicHttpContext()));			
		}
		for (Map.Entry<String, String> e : additionalHeaderProperties.entrySet())
			httpPost.addHeader(e.getKey(), e.getValue());
		HttpResponse response = httpClient.execute(httpPost, context);
		final int statusCode = response.getStatusLine().getStatusCode();
		if (logger.isDebugEnabled())
			logger.debug(this.logPrefix+"Status code: "+statusCode+" for (post) url: "+HTTP.censorUrl(url));
		HttpEntity entity = response.getEntity();
		// For example, 201 Created and 202 Accepted return the body stream, while 400 or 500
		// throw.
		if (statusCode != 200 &&
			statusCode != 204 &&
			statusCode != 201 &&
			statusCode != 202)
		{
			// Logged at info level, unlike the static helpers, so failed instance calls show up
			// without debug logging.
			logger.info(this.logPrefix+"StatusCode: "+statusCode+" Reason: "+response.getStatusLine().getReasonPhrase()+" Url: "+HTTP.censorUrl(url));
			String errorContent = null;
			if (entity != null)
			{
				final InputStream is = entity.getContent();
				try
				{
					byte[] bytes = Streams.readAll(is);
					errorContent = new String(bytes, StandardCharsets.UTF_8);
				} finally
				{ is.close(); }
			}
			throw new HttpStatusCodeException(statusCode, "user="+user+" url="+HTTP.censorUrl(url)+" reason="+response.getStatusLine().getReasonPhrase(), errorContent);
		}
		// A missing entity is logged at info level and returned as null; the byte wrappers turn
		// that into an empty array.
		if (entity != null)
			return entity.getContent();
		else
			logger.info(this.logPrefix+"Entity: null");
		return null;
	}

	/////////////////////////
	/// HTTP POST
	
	@CheckForNull public static InputStream httpPostFile(@NonNull HttpClient httpClient, @CheckForNull String user, @CheckForNull String pass, @NonNull String url, @CheckForNull File file, String contentType, String name, @CheckForNull HttpContext context) throws Exception
	{
		// The file goes as a multipart part with no extra headers.
		return httpPostFile(httpClient, user, pass, url, file, contentType, name, context, new HashMap<String, String>());
	}

	@CheckForNull public static InputStream httpPostFile(@NonNull HttpClient httpClient, @CheckForNull String user, @CheckForNull String pass, @NonNull String url, @CheckForNull File file, String contentType, String name, @CheckForNull HttpContext context, Map<String, String> additionalHeaderProperties) throws Exception
	{
		// When file is null, the multipart entity is posted with no parts.
		MultipartEntity multipartEntity = new MultipartEntity();
		if (file != null)
		{
			ContentBody fileBody = new FileBody(file, contentType);
			// name is the form-field name the server sees for the file part; contentType applies
			// only to this part.
			multipartEntity.addPart(name, fileBody);
		}
		// Status handling is therefore that of httpPostEntity, which accepts only 200 or 204.
		return httpPostEntity(httpClient, user, pass, url, multipartEntity, context, additionalHeaderProperties);
	}

	/////////////////////////
	/// HTTP POST

	@CheckForNull private InputStream httpPostEntity(@CheckForNull String user, @CheckForNull String pass, @NonNull String url, @CheckForNull HttpEntity postEntity) throws Exception
	{
		// Passes the instance client, context and headers, so that digest context and extra
		// headers apply to entity posts too.
		return httpPostEntity(httpClient, user, pass, url, postEntity, context, additionalHeaderProperties);
	}
	
	/////////////////////////
	/// HTTP POST

	@CheckForNull public static InputStream httpPostEntity(@NonNull HttpClient httpClient, @CheckForNull String user, @CheckForNull String pass, @NonNull String url, @CheckForNull HttpEntity postEntity, @CheckForNull HttpContext context) throws Exception
	{
		// Fresh empty map: no extra headers on this path.
		return httpPostEntity(httpClient, user, pass, url, postEntity, context, new HashMap<String, String>());
	}

	/////////////////////////
	/// HTTP POST

	@CheckForNull public static InputStream httpPostEntity(@NonNull HttpClient httpClient, @CheckForNull String user, @CheckForNull String pass, @NonNull String url, @CheckForNull HttpEntity postEntity, @CheckForNull HttpContext context, Map<String, String> additionalHeaderProperties) throws Exception
	{
		// Narrower success set than httpPostString: a 201 or 202 reply throws here.
		if (staticLogger.isDebugEnabled())
			staticLogger.debug("Posting: "+HTTP.censorUrl(url));
		HttpPost httpPost = new HttpPost(url);
		// A null entity sends a POST with no body.
		if (postEntity != null)
		{
			httpPost.setEntity(postEntity);
		}
		if (user != null)
		{
			UsernamePasswordCredentials creds = new UsernamePasswordCredentials(user, pass);
			httpPost.addHeader(new BasicScheme().authenticate(creds, httpPost, new BasicHttpContext()));			
		}
		for (Map.Entry<String, String> e : additionalHeaderProperties.entrySet())
			httpPost.addHeader(e.getKey(), e.getValue());
		HttpResponse response = httpClient.execute(httpPost, context);
		final int statusCode = response.getStatusLine().getStatusCode();
		if (staticLogger.isDebugEnabled())
			staticLogger.debug("Status code: "+statusCode+" for (post) url: "+HTTP.censorUrl(url));
		HttpEntity entity = response.getEntity();
		// Only 200 and 204 are treated as success on this path.
		if (statusCode != 200 &&
			statusCode != 204)
		{
			if (staticLogger.isDebugEnabled())
				staticLogger.debug("StatusCode: "+statusCode+" Reason: "+response.getStatusLine().getReasonPhrase() +" Url: "+HTTP.censorUrl(url));
			String errorContent = null;
			if (entity != null)
			{
				final InputStream is = entity.getContent();
				try
				{
					byte[] bytes = Streams.readAll(is);
					errorContent = new String(bytes, StandardCharsets.UTF_8);
				} finally
				{ is.close(); }
			}
			throw new HttpStatusCodeException(statusCode, "user="+user+" url="+HTTP.censorUrl(url)+" reason="+response.getStatusLine().getReasonPhrase(), errorContent);
		}
		if (entity != null)
			return entity.getContent();
		else if (staticLogger.isDebugEnabled())
			staticLogger.debug("Entity: null");
		return null;
	}

	/////////////////////////
	/// HTTP PUT

	@CheckForNull private InputStream httpPutString(@CheckForNull String user, @CheckForNull String pass, @NonNull String url, @CheckForNull String content, String contentType) throws Exception
	{
		// Reads this.context inside the worker, so only the client and the headers are passed.
		return httpPutString(this.httpClient, user, pass, url, content, contentType, this.additionalHeaderProperties);
	}

	/////////////////////////
	/// HTTP PUT

	@CheckForNull public InputStream httpPutString(@NonNull HttpClient httpClient, @CheckForNull String user, @CheckForNull String pass, @NonNull String url, @CheckForNull String content, String contentType) throws Exception
	{
		// Sends no extra headers, but still uses the instance context and logger.
		return httpPutString(httpClient, user, pass, url, content, contentType, new HashMap<String, String>());
	}	

	/////////////////////////
	/// HTTP PUT
	
	@CheckForNull public InputStream httpPutString(@NonNull HttpClient httpClient, @CheckForNull String user, @CheckForNull String pass, @NonNull String url, @CheckForNull String content, String contentType, Map<String, String> additionalHeaderProperties) throws Exception
	{
		// Unlike POST, 201 is not accepted, so a PUT that creates a resource and answers 201
		// throws.
		if (logger.isDebugEnabled())
			logger.debug(this.logPrefix+"Putting: "+HTTP.censorUrl(url));
		HttpPut httpPut = new HttpPut(url);
		if (content != null)
		{
			if (logger.isTraceEnabled())
				logger.trace(this.logPrefix+"Content: "+content);
			// The body is always UTF-8, whatever charset contentType names.
			StringEntity entity = new StringEntity(content, "UTF-8");
			entity.setContentType(contentType);
			httpPut.setEntity(entity);
		}
		if (user != null)
		{
			UsernamePasswordCredentials creds = new UsernamePasswordCredentials(user, pass);
			httpPut.addHeader(new BasicScheme().authenticate(creds, httpPut, new BasicHttpContext()));			
		}
		for (Map.Entry<String, String> e : additionalHeaderProperties.entrySet())
			httpPut.addHeader(e.getKey(), e.getValue());
		HttpResponse response = httpClient.execute(httpPut, context);
		final int statusCode = response.getStatusLine().getStatusCode();
		if (logger.isDebugEnabled())
			logger.debug(this.logPrefix+"Status code: "+statusCode+" for (put) url: "+HTTP.censorUrl(url));
		HttpEntity entity = response.getEntity();
		// For example, 202 Accepted returns the body stream, while 201 Created throws
		// HttpStatusCodeException.
		if (statusCode != 200 &&
			statusCode != 204 &&
			statusCode != 202)
		{
			logger.info(this.logPrefix+"StatusCode: "+statusCode+" Reason: "+response.getStatusLine().getReasonPhrase() +" Url: "+HTTP.censorUrl(url));
			String errorContent = null;
			if (entity != null)
			{
				final InputStream is = entity.getContent();
				try
				{
					byte[] bytes = Streams.readAll(is);
					errorContent = new String(bytes, StandardCharsets.UTF_8);
				} finally
				{ is.close(); }
			}
			throw new HttpStatusCodeException(statusCode, "user="+user+" url="+HTTP.censorUrl(url)+" reason="+response.getStatusLine().getReasonPhrase(), errorContent);
		}
		if (entity != null)
			return entity.getContent();
		else
			logger.info(this.logPrefix+"Entity: null");
		return null;
	}

	/////////////////////////
	/// HTTP DELETE
	@CheckForNull private InputStream httpDelete(@CheckForNull String user, @CheckForNull String pass, @NonNull String url) throws Exception
	{
		// Uses this.context through the worker and passes the instance header map.
		return httpDelete(httpClient, user, pass, url, this.additionalHeaderProperties);
	}

	/////////////////////////
	/// HTTP DELETE
	
	@CheckForNull public InputStream httpDelete(@NonNull HttpClient httpClient, @CheckForNull String user, @CheckForNull String pass, @NonNull String url) throws Exception
	{
		// Sends no extra headers on this path.
		return httpDelete(httpClient, user, pass, url, new HashMap<String, String>());
	}
	
	/**
	 * Only the Basic header and the extra headers go on the request, and success is 200 or 204.
	 */
	@CheckForNull public InputStream httpDelete(@NonNull HttpClient httpClient, @CheckForNull String user, @CheckForNull String pass, @NonNull String url, Map<String, String> additionalHeaderProperties) throws Exception
	{
		if (logger.isDebugEnabled())
			logger.debug(this.logPrefix+"Deleting: "+HTTP.censorUrl(url));
		// No body can be attached to this request type; httpDeleteString uses HttpDeleteWithEntity
		// for that.
		HttpDelete httpDelete = new HttpDelete(url);
		if (user != null)
		{
			UsernamePasswordCredentials creds = new UsernamePasswordCredentials(user, pass);
			httpDelete.addHeader(new BasicScheme().authenticate(creds, httpDelete, new BasicHttpContext()));			
		}
		for (Map.Entry<String, String> e : additionalHeaderProperties.entrySet())
			httpDelete.addHeader(e.getKey(), e.getValue());
		HttpResponse response = httpClient.execute(httpDelete, context);
		final int statusCode = response.getStatusLine().getStatusCode();
		if (logger.isDebugEnabled())
			logger.debug(this.logPrefix+"Status code: "+statusCode+" for (delete) url: "+HTTP.censorUrl(url));
		HttpEntity entity = response.getEntity();
		if (statusCode != 200 &&
			statusCode != 204)
		{
			// Logged at info level with logPrefix before the error body is read.
			logger.info(this.logPrefix+"StatusCode: "+statusCode+" Reason: "+response.getStatusLine().getReasonPhrase()+" Url: "+HTTP.censorUrl(url));
			String errorContent = null;
			if (entity != null)
			{
				final InputStream is = entity.getContent();
				try
				{
					byte[] bytes = Streams.readAll(is);
					errorContent = new String(bytes, StandardCharsets.UTF_8);
				} finally
				{ is.close(); }
			}
			throw new HttpStatusCodeException(statusCode, "user="+user+" url="+HTTP.censorUrl(url)+" reason="+response.getStatusLine().getReasonPhrase(), errorContent);
		}
		// A 204 with no entity ends up as null, which the byte wrapper turns into an empty array.
		if (entity != null)
			return entity.getContent();
		else
			logger.info(this.logPrefix+"Entity: null");
		return null;
	}
	
	@CheckForNull private InputStream httpDeleteString(@CheckForNull String user, @CheckForNull String pass, @NonNull String url, @CheckForNull String content, String contentType) throws Exception
	{
		// Passes the instance header map; the context comes from the field inside the worker.
		return httpDeleteString(httpClient, user, pass, url, content, contentType, this.additionalHeaderProperties);
	}

	@CheckForNull public InputStream httpDeleteString(@NonNull HttpClient httpClient, @CheckForNull String user, @CheckForNull String pass, @NonNull String url, @CheckForNull String content, String contentType) throws Exception
	{
		// Sends no extra headers, but the body and auth are handled as in the full overload.
		return httpDeleteString(httpClient, user, pass, url, content, contentType, new HashMap<String, String>());
	}
	
	/**
	 * The only DELETE path that can send a body; status handling is the same as httpDelete.
	 */
	@CheckForNull public InputStream httpDeleteString(@NonNull HttpClient httpClient, @CheckForNull String user, @CheckForNull String pass, @NonNull String url, @CheckForNull String content, String contentType, Map<String, String> additionalHeaderProperties) throws Exception
	{
		if (logger.isDebugEnabled())
			logger.debug(this.logPrefix+"Deleting: "+HTTP.censorUrl(url));
		// Used so that setEntity can attach the UTF-8 body below.
		HttpDeleteWithEntity httpDelete = new HttpDeleteWithEntity(url);
		if (content != null)
		{
			if (logger.isTraceEnabled())
				logger.trace(this.logPrefix+"Content: "+content);
			// Content is encoded as UTF-8, and contentType replaces the default type.
			StringEntity entity = new StringEntity(content, "UTF-8");
			entity.setContentType(contentType);
			httpDelete.setEntity(entity);
		}
		if (user != null)
		{
			UsernamePasswordCredentials creds = new UsernamePasswordCredentials(user, pass);
			httpDelete.addHeader(new BasicScheme().authenticate(creds, httpDelete, new BasicHttpContext()));			
		}
		for (Map.Entry<String, String> e : additionalHeaderProperties.entrySet())
			httpDelete.addHeader(e.getKey(), e.getValue());
		HttpResponse response = httpClient.execute(httpDelete, context);
		final int statusCode = response.getStatusLine().getStatusCode();
		if (logger.isDebugEnabled())
			logger.debug(this.logPrefix+"Status code: "+statusCode+" for (put) url: "+HTTP.censorUrl(url));
		HttpEntity entity = response.getEntity();
		if (statusCode != 200 &&
			statusCode != 204)
		{
			logger.info(this.logPrefix+"StatusCode: "+statusCode+" Reason: "+response.getStatusLine().getReasonPhrase()+" Url: "+HTTP.censorUrl(url));
			String errorContent = null;
			if (entity != null)
			{
				final InputStream is = entity.getContent();
				try
				{
					byte[] bytes = Streams.readAll(is);
					errorContent = new String(bytes, StandardCharsets.UTF_8);
				} finally
				{ is.close(); }
			}
			throw new HttpStatusCodeException(statusCode, "user="+user+" url="+HTTP.censorUrl(url)+" reason="+response.getStatusLine().getReasonPhrase(), errorContent);
		}
		if (entity != null)
			return entity.getContent();
		else
			logger.info(this.logPrefix+"Entity: null");
		return null;
	}

	///// Helper Methods /////
	
	@NonNull public static String buildUrlParametersStr(@CheckForNull Map<String, String> parameters)
	{
		// Delegates to HTTP.buildUrlParametersStr; a null map is allowed by the annotation.
		return HTTP.buildUrlParametersStr(parameters);
	}

	/**
	 * Delegates to HTTP.addParameter, as do the Long, Integer and Boolean overloads below.
	 */
	@NonNull public static Map<String, String> addParameter(@NonNull Map<String,
				String> parameters, @NonNull String key, @CheckForNull String value)
	{
		return HTTP.addParameter(parameters, key, value);
	}

	@NonNull public static Map<String, String> addParameter(@NonNull Map<String,
				String> parameters, @NonNull String key, @CheckForNull Long value)
	{
		return HTTP.addParameter(parameters, key, value);
	}

	@NonNull public static Map<String, String> addParameter(@NonNull Map<String,
				String> parameters, @NonNull String key, @CheckForNull Integer value)
	{
		return HTTP.addParameter(parameters, key, value);
	}

	public static Map<String, String> addParameter(@NonNull Map<String, String> 
				parameters, @NonNull String key, @CheckForNull Boolean value)
	{
		return HTTP.addParameter(parameters, key, value);
	}
	
	/**
	 * Delegates to HTTP.urlEncode, so subclasses can call it without importing HTTP.
	 */
	@NonNull public static final String urlEncode(@NonNull String s) 
	{
		return HTTP.urlEncode(s);
	}
	/**
	 * Delegates to HTTP.urlDecode.
	 */
	@NonNull public static final String urlDecode(@NonNull String s) 
	{
		return HTTP.urlDecode(s);
	}

}
