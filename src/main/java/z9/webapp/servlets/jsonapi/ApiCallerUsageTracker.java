package z9.webapp.servlets.jsonapi;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.LongSupplier;
import java.util.regex.Pattern;

/**
 * Tracks how much each API caller is using the JSON API within a reporting interval:
 *   number of API calls,
 *   total and max response times,
 *   which API endpoints are accessed and which one costs the most time.
 */
public final class ApiCallerUsageTracker {
	/** Servlet request attribute under which the caller identity of a request is stored. */
	public static final String REQUEST_ATTRIBUTE_CALLER = ApiCallerUsageTracker.class.getName() + ".caller";

	/** how long to collect API caller usage stats before logging a summary */
	public static final long DEFAULT_INTERVAL_MILLIS = 5L * 60L * 1000L;  // 5 minutes

	/** max number of caller identities included in the log line, the rest are dropped */
	public static final int DEFAULT_MAX_CALLERS_LOGGED = 20;

	/** max number of distinct endpoints tracked per caller */
	public static final int MAX_ENDPOINTS_PER_CALLER = 200;
	/**
	 * Bucket for the endpoints a caller hits after reaching MAX_ENDPOINTS_PER_CALLER, so memory
	 * stays bounded per caller.
	 */
	public static final String OTHER_ENDPOINTS = "(other endpoints)";

	/** caller key used when a request has no authenticated identity */
	public static final String UNAUTHENTICATED_CALLER = "[unauthenticated] ";


	/** matches a numeric path segment such as /123, so requests for the same endpoint with different ids are aggregated together */
	private static final Pattern NUMERIC_PATH_SEGMENT = Pattern.compile( "/\\d+(?=/|$)");

	private final long intervalMillis;
	private final int maxCallersLogged;
	private final LongSupplier clock;

	private static final class EndpointStats {
		long count;
		long totalMillis;
	}

	private static final class CallerStats {
		long count;
		long totalMillis;
		long maxMillis;
		final Map<String, EndpointStats> endpoints = new HashMap<>();  // keyed by normalized endpoint
	}

	/**
	 * Replaced by a fresh map at each report, never cleared in place.
	 */
	private Map<String, CallerStats> callers = new HashMap<>();   // keyed by caller identity, only accessed while synchronized on this
	private long intervalStartMillis;


	public ApiCallerUsageTracker() {
		this( DEFAULT_INTERVAL_MILLIS, DEFAULT_MAX_CALLERS_LOGGED, System::currentTimeMillis);
	}

	public ApiCallerUsageTracker( long intervalMillis, int maxCallersLogged, @NonNull LongSupplier clock) {
		this.intervalMillis = intervalMillis;
		this.maxCallersLogged = maxCallersLogged;
		this.clock = clock;
		// The first interval starts when the tracker is constructed.
		this.intervalStartMillis = clock.getAsLong();
	}


	/** Record a single API call.
	 *
     * @param  caller            the requesting identity; null or empty is treated as {@link #UNAUTHENTICATED_CALLER}
     * @param  requestURI        the API endpoint, used to name which URL endpoints gets accessed frequently
     * @param  elapsedMillis    how long the request took
	 * @return the caller usage summary lines to be logged at this time, or an empty list if not time to log yet
	 */
	public @NonNull List<String> record( @CheckForNull String caller, @CheckForNull String requestURI, long elapsedMillis) {
		// Null and empty callers share one bucket, so unauthenticated traffic is counted together.
		String callerKey = ((caller == null) || caller.isEmpty()) ? UNAUTHENTICATED_CALLER : caller;
		String endpoint = normalizeEndpoint( requestURI);

		// Normalization is done outside the lock; only the shared maps and interval start are
		// guarded.
		synchronized( this) {
			return recordNormalized( callerKey, endpoint, elapsedMillis);
		}
	}

	private @NonNull List<String> recordNormalized( @NonNull String callerKey, @NonNull String endpoint, long elapsedMillis) {
		CallerStats callerStats = callers.computeIfAbsent( callerKey, k -> new CallerStats());
		callerStats.count++;
		callerStats.totalMillis += elapsedMillis;
		callerStats.maxMillis = Math.max( callerStats.maxMillis, elapsedMillis);
		// Only a new endpoint is sent to the overflow bucket; endpoints already tracked keep
		// counting after the limit is reached.
		EndpointStats endpointStats = callerStats.endpoints.get( endpoint);
		if (endpointStats == null) {
			endpointStats = callerStats.endpoints.computeIfAbsent( (callerStats.endpoints.size() < MAX_ENDPOINTS_PER_CALLER) ? endpoint : OTHER_ENDPOINTS, k -> new EndpointStats());
		}
		endpointStats.count++;
		endpointStats.totalMillis += elapsedMillis;

		long now = clock.getAsLong();
		long elapsedInterval = now - intervalStartMillis;
		// The call that crosses the interval boundary is counted in the report it triggers. With
		// no calls, nothing is ever logged.
		if (elapsedInterval < intervalMillis) {
			return new ArrayList<>();
		}

		// reporting interval is reset lazily on the next API call rather than by a background timer
		List<String> lines = summarize( callers, elapsedInterval / 1000L, maxCallersLogged);
		callers = new HashMap<>();
		intervalStartMillis = now;
		return lines;
	}

	/** strip the varying parts from a request URI so all requests for the same endpoint can be tracked */
	static @NonNull String normalizeEndpoint( @CheckForNull String requestURI) {
		if( requestURI == null) {
			return "";
		}
		return NUMERIC_PATH_SEGMENT.matcher( requestURI).replaceAll( "/{id}");
	}

	/** Produces the report for the reporting interval: a header line with the totals, then one line per caller,
	 *  greediest first, up to maxCallersLogged callers. Each caller line starts with the caller identity and shows
	 *  the caller's request count, total and max times, endpoint count and the endpoint that cost the most time.
	 */
	private static @NonNull List<String> summarize( @NonNull Map<String, CallerStats> callers, long intervalSecs, int maxCallersLogged) {
		List<Map.Entry<String, CallerStats>> sorted = new ArrayList<>( callers.entrySet());
		// Sorted by total time, descending; ties keep no defined order.
		sorted.sort( (a, b) -> Long.compare( b.getValue().totalMillis, a.getValue().totalMillis));  // greediest callers first

		long totalRequests = 0L;
		for( Map.Entry<String, CallerStats> e : sorted) {
			totalRequests += e.getValue().count;
		}

		List<String> lines = new ArrayList<>();
		lines.add( "apiCallerUsage: last " + intervalSecs + "s: requests=" + totalRequests + ", callers=" + sorted.size() + ", logging top " + Math.min( maxCallersLogged, sorted.size()) + " by total time");
		for( int i = 0; (i < sorted.size()) && (i < maxCallersLogged); i++) {
			String caller = sorted.get( i).getKey();
			CallerStats s = sorted.get( i).getValue();
			String topEndpoint = "";
			EndpointStats top = null;
			// Ties keep the first endpoint met in HashMap order. Every caller has at least one
			// endpoint, so top is set before it is used below.
			for( Map.Entry<String, EndpointStats> e : s.endpoints.entrySet()) {
				if( (top == null) || (e.getValue().totalMillis > top.totalMillis)) {
					top = e.getValue();
					topEndpoint = e.getKey();
				}
			}
			// The caller identity is put directly in front of the text with no separator;
			// UNAUTHENTICATED_CALLER ends in a space for this reason.
			lines.add( caller
				+ "apiCallerUsage: last " + intervalSecs + "s: requests=" + s.count
				+ ", totalMs=" + s.totalMillis + ", maxMs=" + s.maxMillis + ", endpoints=" + s.endpoints.size()
				+ ", topEndpoint=" + topEndpoint + " (requests=" + top.count + ", totalMs=" + top.totalMillis + ")");
		}
		return lines;
	}
}
