/*
 * Client for a JSON-over-HTTP service that builds request URLs from the host, port and scheme held
 * by JsonApiBase, plus an optional base path. It also opens a dynamic session whose id comes back
 * as a number. Connection settings are passed to the base class once, and each call combines
 * buildUrl with the inherited invoke.
 */
package z9.spcore;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.jsonapi.JsonApiBase;

@SuppressWarnings("nls")
public class JsonApi_SpCore extends JsonApiBase
{
    private static final Logger logger = LogManager.getLogger(JsonApi_SpCore.class);

    @CheckForNull
    private final String basePath;

    public JsonApi_SpCore(final String host, final int port, final boolean useHttps, final String username, final String password)
    {
        this(host, port, useHttps, username, password, null);
    }

    public JsonApi_SpCore(final String host, final int port, final boolean useHttps, final String username, final String password, @CheckForNull final String basePath)
    {
        super(logger, host, port, useHttps, username, password);
        this.basePath = basePath;
    }

    public String buildUrl(final String urlFragment) throws Exception
    {
        return buildUrl(urlFragment, new HashMap<String, String>());
    }

    public String buildUrl(final String urlFragment, final Map<String, String> parameters) throws Exception
    {
        final StringBuilder b = new StringBuilder();
        final String prefix = normalizeBasePath(basePath);
        b.append(String.format("%s://%s:%s/%s%s", isUseHttps() ? "https" : "http", getHost(), getPort(), prefix, urlFragment));
        b.append(buildUrlParametersStr(parameters));
        return b.toString();
    }

    private static String normalizeBasePath(@CheckForNull final String basePath)
    {
        if (basePath == null)
            return "";
        // Trimming, stripping every leading and trailing slash, then adding one slash back turns "
        // /api/v1// " into "api/v1/", while "" or "/" gives no prefix.
        String p = basePath.trim();
        while (p.startsWith("/"))
            p = p.substring(1);
        while (p.endsWith("/"))
            p = p.substring(0, p.length() - 1);
        return p.isEmpty() ? "" : (p + "/");
    }

    public long openDynamicSession(@CheckForNull final String sessionToken) throws Exception
    {
        final Map<String, String> parameters = new HashMap<>();
        // When the token is null the parameter is left out entirely rather than sent empty.
        if (sessionToken != null)
            parameters.put("sessionToken", sessionToken);
        final String s = invoke(buildUrl("json/openDynamicSession", parameters));
        // The response body must be a bare decimal number; anything else throws
        // NumberFormatException to the caller.
        final long token = Long.parseLong(s);
        return token;
    }
}
