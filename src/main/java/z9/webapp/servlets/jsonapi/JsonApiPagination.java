package z9.webapp.servlets.jsonapi;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import z9.db.CriteriaBuilder;
import z9.om.api.ApiClientType;
import z9.util.HTTP;
import z9.webserver.BadRequestException;

/**
 * Pagination for web-app JSON API requests.
 * 
 * <p>JSON endpoints accept optional {@code offset} and {@code max} request parameters. Use
 * {@link #fromRequest(HttpServletRequest)} to parse and validate them, then
 * {@link #apply(CriteriaBuilder)} to push them down into the query and
 * {@link #putJson(JSONObject)} to echo the applied values in the response. Optionally
 * {@link #setCount(long)} reports the matching-row total.
 * 
 * <p>For ordinary requests {@code max} is clamped to the range [1, {@value #MAX_MAX}], defaulting
 * to {@value #DEFAULT_MAX} (or an endpoint-specific default such as {@value #DEFAULT_MAX_EVT}).
 * Requests marked with {@link #markUncapped(HttpServletRequest)} are not clamped; see
 * {@link #uncappedMax(Integer, Integer)}.
 */
public final class JsonApiPagination {
	
	/** Hard ceiling on {@code max} for capped requests. */
	public static final int MAX_MAX = 1000;
	
	/** Default {@code max} for ordinary list endpoints, {@link #MAX_MAX}. */
	public static final int DEFAULT_MAX = MAX_MAX;
	
	/** Default {@code max} for evt endpoints. */
	public static final int DEFAULT_MAX_EVT = 100;
	
	/** Description of the {@code max} parameter for endpoints using {@link #DEFAULT_MAX}. */
	public static final String MAX_PARAM_DESCRIPTION = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.";
	
	/** As {@link #MAX_PARAM_DESCRIPTION}, but with the evt default. */
	public static final String MAX_PARAM_DESCRIPTION_EVT = "Maximum number of results to return. Defaults to 100; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.";

	/** Response headers carrying the applied paging parameters. */
	public static final String HEADER_OFFSET = "X-Pagination-Offset";
	/**
	 * Only the offset header is always sent by setResponseHeaders; the max and count headers are
	 * sent only when those values are non-null.
	 */
	public static final String HEADER_MAX = "X-Pagination-Max";
	public static final String HEADER_COUNT = "X-Pagination-Count";
	
	/**
	 * Keyed by the class name so the stored pagination is unlikely to clash with other request
	 * attributes; setResponseHeaders reads it back under the same key.
	 */
	private static final String REQUEST_ATTRIBUTE = JsonApiPagination.class.getName();
	/**
	 * Separate key from REQUEST_ATTRIBUTE, so marking a request uncapped never overwrites the
	 * pagination stored there.
	 */
	private static final String REQUEST_ATTRIBUTE_UNCAPPED = JsonApiPagination.class.getName() + ".uncapped";

	@CheckForNull public final Integer offset;
	@CheckForNull public final Integer max;
	private final boolean maxRequested;
	/**
	 * Not final and set after construction, so putJson and setResponseHeaders emit a count only if
	 * setCount ran before them.
	 */
	@CheckForNull private Long count;
	
	private JsonApiPagination(@CheckForNull Integer offset, @CheckForNull Integer max, boolean maxRequested) {
		this.offset = offset;
		this.max = max;
		this.maxRequested = maxRequested;
	}

	/**
	 * Computes the effective {@code max} for capped requests: the given default when unspecified,
	 * otherwise the requested value if within [1, {@link #MAX_MAX}], else {@link #MAX_MAX}.
	 * 
	 * @param requestedMax the {@code max} request parameter, or {@code null} when absent
	 * @param defaultMax the endpoint-specific default, between 1 and {@link #MAX_MAX} inclusive
	 * @return the effective {@code max} to apply and report
	 */
	public static int clampMax(@CheckForNull Integer requestedMax, int defaultMax) {
		// Rejects a bad default up front, so the method can never return a value outside [1,
		// MAX_MAX].
		if (defaultMax < 1 || defaultMax > MAX_MAX) {
			throw new IllegalArgumentException("defaultMax out of range: " + defaultMax);
		}
		if (requestedMax == null) {
			return defaultMax;
		}
		// Out-of-range values go to the ceiling, not the floor. For example, 0 or -5 yields 1000
		// and 5000 yields 1000, while 250 is kept.
		return (requestedMax >= 1 && requestedMax <= MAX_MAX) ? requestedMax : MAX_MAX;
	}

	/**
	 * Computes the effective {@code max} for uncapped requests:
	 * <ul>
	 * <li>unspecified: the endpoint default (possibly {@code null} = unpaged)</li>
	 * <li>0 or negative: unpaged ({@code null})</li>
	 * <li>above 0: as specified (not clamped; see {@link #clampMax(Integer, int)}).</li>
	 * </ul>
	 * 
	 * @see #clampMax(Integer, int)
	 * 
	 * @param requestedMax the {@code max} request parameter, or {@code null} when absent
	 * @param endpointDefaultMax the endpoint default, or {@code null} for unpaged
	 * @return the effective {@code max} to apply and report, or {@code null} for unpaged
	 */
	@CheckForNull
	public static Integer uncappedMax(@CheckForNull Integer requestedMax, @CheckForNull Integer endpointDefaultMax) {
		if (requestedMax == null) {
			return endpointDefaultMax;
		}
		// An explicit value below 1 means unpaged even when the endpoint has a default. For
		// example, max=0 yields null, while max=50 yields 50 however large the value.
		return (requestedMax < 1) ? null : requestedMax;
	}

	/**
	 * Client types exempt from the pagination cap: web app and mobile app clients.
	 */
	public static boolean isUncappedClientType(@CheckForNull ApiClientType apiClientType) {
		return (apiClientType == ApiClientType.WEB_APP) || (apiClientType == ApiClientType.MOBILE_APP);
	}

	/**
	 * Marks the request as cap-exempt, so {@code fromRequest} applies
	 * {@link #uncappedMax(Integer, Integer)} instead of {@link #clampMax(Integer, int)}.
	 */
	public static void markUncapped(@NonNull HttpServletRequest req) {
		req.setAttribute(REQUEST_ATTRIBUTE_UNCAPPED, Boolean.TRUE);
	}

	/** True when {@link #markUncapped(HttpServletRequest)} was applied (see there). */
	public static boolean isUncapped(@NonNull HttpServletRequest req) {
		return Boolean.TRUE.equals(req.getAttribute(REQUEST_ATTRIBUTE_UNCAPPED));
	}

	/**
	 * Reads the {@code offset} and {@code max} request parameters, storing the result on the
	 * request (see {@link #setResponseHeaders(HttpServletRequest, HttpServletResponse)}).
	 * Uncapped requests default to unpaged.
	 * 
	 * @return the pagination instance, for immediate use
	 * @throws BadRequestException if a parameter value is invalid
	 */
	@NonNull
	public static JsonApiPagination fromRequest(@NonNull HttpServletRequest req) throws BadRequestException {
		// Passing null as the uncapped default means a marked request with no max parameter gets
		// no limit, while capped requests still default to DEFAULT_MAX.
		return fromRequest(req, JsonApiPagination.DEFAULT_MAX, null);
	}

	/**
	 * As {@link #fromRequest(HttpServletRequest, int)}, but always marks the request as uncapped
	 * (see {@link #markUncapped(HttpServletRequest)}).
	 */
	@NonNull
	public static JsonApiPagination fromRequestForBulkChange(@NonNull HttpServletRequest req, int endpointDefaultMax) throws BadRequestException {
		// The mark must be set before the call, because fromRequest checks isUncapped to choose
		// between uncappedMax and clampMax.
		markUncapped(req);
		return fromRequest(req, endpointDefaultMax, endpointDefaultMax);
	}

	/**
	 * As {@link #fromRequest(HttpServletRequest)}, but with an endpoint-specific default
	 * {@code max}, used for both capped and uncapped requests. Explicitly requested values are
	 * still clamped to {@link #MAX_MAX} for capped requests.
	 * 
	 * @param endpointDefaultMax the default, between 1 and {@link #MAX_MAX} inclusive
	 */
	@NonNull
	public static JsonApiPagination fromRequest(@NonNull HttpServletRequest req, int endpointDefaultMax) throws BadRequestException {
		return fromRequest(req, endpointDefaultMax, endpointDefaultMax);
	}

	/**
	 * @param uncappedDefaultMax for cap-exempt requests ({@link #markUncapped(HttpServletRequest)}):
	 *        {@code null} for an unpaged default, else the default {@code max}
	 */
	@NonNull
	private static JsonApiPagination fromRequest(@NonNull HttpServletRequest req, int defaultMax, @CheckForNull Integer uncappedDefaultMax) throws BadRequestException {
		// A negative offset is not checked here but by the HTTP helper, which is expected to
		// reject it; a missing offset stays null, not 0, so isUnpagedRequest can tell it was
		// absent.
		Integer offset = HTTP.getOptionalNonNegativeIntegerParameter(req, "offset", null);
		Integer requestedMax = HTTP.getOptionalIntegerParameter(req, "max", null);
		// The capped path never yields null; only the uncapped path can leave max unset.
		Integer max = isUncapped(req) ? uncappedMax(requestedMax, uncappedDefaultMax) : Integer.valueOf(clampMax(requestedMax, defaultMax));
		// Records whether max was sent separately, because max itself is filled from a default
		// even when the parameter is absent.
		JsonApiPagination pagination = new JsonApiPagination(offset, max, (requestedMax != null));
		// Stored so setResponseHeaders can later find the pagination from the request alone; a
		// second call on the same request replaces it.
		req.setAttribute(REQUEST_ATTRIBUTE, pagination);
		return pagination;
	}

	/** Pushes {@code offset} and {@code max} into the criteria builder. */
	public void apply(@NonNull CriteriaBuilder bldr) {
		if (offset != null) {
			bldr.setFirstResult(offset);
		}
		if (max != null) {
			bldr.setMaxResults(max);
		}
	}

	/**
	 * Truncates results to the applied {@code max}, for results that did not flow through
	 * {@link #apply(CriteriaBuilder)}. Returns the list unchanged when it already fits or when
	 * there is no {@code max}.
	 */
	@NonNull
	public <T> List<T> truncate(@NonNull List<T> list) {
		if ((max != null) && (list.size() > max)) {
			// Copies the sublist, so the result does not depend on the source list's later
			// changes.
			return new ArrayList<>(list.subList(0, max));
		}
		return list;
	}

	/**
	 * True when the page holds every matching row: first page and fewer rows returned than the
	 * max limit (or no limit at all). The total count then equals the number of rows returned.
	 */
	public boolean pageHoldsEveryRow(int rawRowCount) {
		// With an offset above 0 the earlier rows are unknown, so the page cannot be complete. For
		// example, offset 0, max 100 and 40 rows means the total is 40; exactly 100 rows may mean
		// more exist.
		return (firstResult() == 0) && ((max == null) || (rawRowCount < max));
	}

	/**
	 * True when the page can still take another row: fewer than {@code max} rows taken, or no
	 * limit at all.
	 */
	public boolean hasRoomFor(int taken) {
		return (max == null) || (taken < max);
	}
	
	/** @return true when neither {@code offset} nor {@code max} was specified. */
	public boolean isUnpagedRequest() {
		// Uses maxRequested, not max, because max is non-null for every capped request.
		return (offset == null) && !maxRequested;
	}

	/** The applied {@code offset}, defaulting to 0 when none was given. */
	public int firstResult() {
		return (offset == null) ? 0 : offset;
	}

	/** Records the matching-row total. */
	public void setCount(long count) {
		this.count = count;
	}

	/** @return the matching-row total, or {@code null} when not set. */
	@CheckForNull
	public Long getCount() {
		return count;
	}

	/** Emits the applied {@code offset}, {@code max}, and (when already set) {@code count}. */
	public void putJson(@NonNull JSONObject jsonResult) throws JSONException {
		if (offset != null) {
			jsonResult.put("offset", offset.intValue());
		}
		if (max != null) {
			jsonResult.put("max", max.intValue());
		}
		if (count != null) {
			// The count is narrowed to int for JSON, so a total above Integer.MAX_VALUE would
			// wrap; the header keeps the full long.
			jsonResult.put("count", count.intValue());
		}
	}

	/**
	 * Copies the applied paging parameters from the request's pagination, if any, onto the
	 * response as headers: the offset always, and {@code max} and {@code count} when set.
	 * No-op if the endpoint didn't bind pagination.
	 */
	public static void setResponseHeaders(@NonNull HttpServletRequest req, @NonNull HttpServletResponse res) {
		Object attr = req.getAttribute(REQUEST_ATTRIBUTE);
		if (!(attr instanceof JsonApiPagination)) {
			return;
		}
		JsonApiPagination pagination = (JsonApiPagination)attr;
		// Sent as 0 when no offset was given, unlike putJson, which leaves the offset out.
		res.setHeader(HEADER_OFFSET, Integer.toString(pagination.firstResult()));
		if (pagination.max != null) {
			res.setHeader(HEADER_MAX, Integer.toString(pagination.max));
		}
		if (pagination.count != null) {
			res.setHeader(HEADER_COUNT, Long.toString(pagination.count));
		}
	}
}
