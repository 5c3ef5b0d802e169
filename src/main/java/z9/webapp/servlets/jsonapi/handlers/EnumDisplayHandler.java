/*
 * Serves one JSON endpoint that turns an enum name into its list of ordinals, each paired with a
 * display string for every requested language. listEnum takes the name from the query parameter
 * or, failing that, from the request URI via enumNameFromPath. It rejects a blank name, or one for
 * which the formatter has no ordinal list, with a bad-request error. It then picks languages
 * through resolveLanguages and looks up a brand package through the optional manager. One
 * formatter per language is built, the ordinals-by-languages grid is filled, and the response goes
 * to core.toJsonApiOnly with the enforcer.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

import z9.om.api.EnumDisplayListResponse;
import z9.om.api.EnumDisplayMessage;
import z9.om.api.EnumDisplayValue;
import z9.presentation.EnumDisplayRegistry;
import z9.presentation.MultiLocaleMessages;
import z9.presentation.StringFormatter;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.filters.RebrandingFilter;
import z9.webserver.rebranding.RebrandingPackage;
import z9.webserver.rebranding.RebrandingPackageMgr;

/**
 * Lists the localized display strings of a curated enum.
 * 
 * **Parameters:**
 * - `enum`: Name of the enum to list (e.g. EvtCode, EvtSubCode, DevMod) — may instead be given in the `/enum/list/<EnumName>` path tail. Required.
 * - `language`: Single language for the display strings (e.g. en). Defaults to the caller's language.
 * - `languages`: Comma-separated languages, or `all` for every available locale. Takes precedence over `language`.
 * 
 * The display strings are resolved through {@link z9.presentation.StringFormatter#enumDisplayMessage},
 * with the rebranding package of the request applied. {@code enumDisplayOrdinals} supplies the
 * curated ordinal list for the enum.
 */
public final class EnumDisplayHandler extends BaseHandler {

	/**
	 * May be null, as the constructor allows; listEnum then skips the brand lookup and passes a
	 * null package to every enumDisplayMessage call.
	 */
	@CheckForNull
	private final RebrandingPackageMgr rebrandingPackageMgr;

	public EnumDisplayHandler(@NonNull JsonServletCore core,
	                          @CheckForNull RebrandingPackageMgr rebrandingPackageMgr) {
		super(core);
		this.rebrandingPackageMgr = rebrandingPackageMgr;
	}

	@JsonMethod("/enum/list")
	@Operation(
		summary = "List enum display strings",
		tags = "Enum",
		description = "Lists the values of a curated enum (ordinal + localized display strings, brand "
			+ "overrides applied), so a client can render messages for values it did not compile in. The "
			+ "enum is named in the path tail (/enum/list/<EnumName>) or as ?enum=. An unknown or "
			+ "unsupported enum name returns 400 with the supported list."
	)
	@SecurityRequirement(name = "APIKeyAuth")
	@Parameters({
		@Parameter(
			name = "enum",
			in = ParameterIn.PATH,
			required = true,
			schema = @Schema(type = "string"),
			description = "Name of the enum to list (e.g. EvtCode, EvtSubCode, DevMod). May instead be given as the ?enum= query parameter."
		),
		@Parameter(
			name = "language",
			in = ParameterIn.QUERY,
			schema = @Schema(type = "string"),
			description = "Single language for the display strings (e.g. en). Defaults to the caller's language."
		),
		@Parameter(
			name = "languages",
			in = ParameterIn.QUERY,
			schema = @Schema(type = "string"),
			description = "Comma-separated languages, or 'all' for every available locale. Takes precedence over ?language=."
		)
	})
	@ApiResponse(
		responseCode = "200",
		description = "OK",
		content = @Content(
			mediaType = "application/json",
			schema = @Schema(implementation = EnumDisplayListResponse.class)
		)
	)
	@SuppressWarnings("deprecation")
	Object listEnum(HttpServletRequest request, WebAppAuthenticatedUser loggedInUser, WebAppRestrictionEnforcer enforcer,
			Session openSession, List<Runnable> fs) throws Exception
	{
		/*
		 *  Resolve the enum name from ?enum= first, then from the path tail.
		 */
		String enumName = HTTP.getOptionalStringParameter(request, "enum", null);
		// The query parameter wins: for /enum/list/DevMod?enum=EvtCode the name is EvtCode, and
		// the path is read only when the parameter is absent or blank.
		if (NullSafe.isNullOrBlank(enumName)) {
			enumName = enumNameFromPath(request);
		}
		if (NullSafe.isNullOrBlank(enumName)) {
			throw new BadRequestException("enum/list: expected an enum name: /enum/list/<EnumName> or ?enum=<EnumName>");
		}
		// A null list is the only unknown-enum signal; an empty list passes and yields a response
		// with no instances. The name is used as given, with no trimming or case folding here.
		List<Integer> ordinals = StringFormatter.INSTANCE.enumDisplayOrdinals(enumName);
		if (ordinals == null) {
			throw new BadRequestException("enum/list: unknown or unsupported enum: " + enumName
				+ " (supported: " + EnumDisplayRegistry.names() + ")");
		}

		List<String> languages = resolveLanguages(request, loggedInUser);
		// The brand code is read from each request, so requests through the same handler can get
		// different packages.
		RebrandingPackage rebrandingPackage = rebrandingPackageMgr != null
			? rebrandingPackageMgr.getRebrandingPackage(RebrandingFilter.getRebrandingCode(request, rebrandingPackageMgr))
			: null;

		/*
		 *  One StringFormatter per language, shared by all ordinals.
		 */
		Map<String,StringFormatter> formatters = new LinkedHashMap<>();
		// Formatters are built once per language before the nested loop, so every ordinal reuses
		// them instead of creating one per message.
		for (String lang : languages) {
			formatters.put(lang, StringFormatter.INSTANCE(lang));
		}

		List<EnumDisplayValue> values = new ArrayList<>();
		// Output keeps the ordinal list's order, and each value's messages keep the language
		// order: 3 ordinals with languages [en, fr] give 3 values of 2 messages each, 6 lookups in
		// all.
		for (Integer ordinal : ordinals) {
			List<EnumDisplayMessage> messages = new ArrayList<>();
			for (String lang : languages) {
				EnumDisplayMessage message = new EnumDisplayMessage();
				message.setLanguage(lang);
				message.setMessage(formatters.get(lang).enumDisplayMessage(enumName, ordinal, lang, rebrandingPackage));
				messages.add(message);
			}
			EnumDisplayValue value = new EnumDisplayValue();
			value.setOrdinal(ordinal);
			value.setMessages(messages);
			values.add(value);
		}

		EnumDisplayListResponse response = new EnumDisplayListResponse();
		response.setEnumName(enumName);
		// Copied into an ArrayList because resolveLanguages may return an immutable singleton
		// list.
		response.setLanguages(new ArrayList<>(languages));
		response.setInstanceList(values);
		return core.toJsonApiOnly(response, enforcer);
	}

	/**
	 * Precedence is languages, then language, then the caller's language from the core;
	 * unrecognized languages are dropped without an error. Example: languages=" en,xx,en" gives
	 * [en] when en is in ALL_LOCALE_STRS and xx is not, since each entry is trimmed, matched
	 * case-sensitively and added once.
	 */
	private List<String> resolveLanguages(HttpServletRequest request, WebAppAuthenticatedUser loggedInUser) throws BadRequestException {
		List<String> all = Arrays.asList(MultiLocaleMessages.ALL_LOCALE_STRS);

		String languagesParam = HTTP.getOptionalStringParameter(request, "languages", null);
		if (!NullSafe.isNullOrBlank(languagesParam)) {
			// Only the whole value all, in any case, selects every locale; all inside a comma list
			// is checked like any other entry.
			if ("all".equalsIgnoreCase(languagesParam)) {
				return new ArrayList<>(all);
			}
			List<String> requested = new ArrayList<>();
			for (String raw : languagesParam.split(",")) {
				String lang = raw.trim();
				if (!lang.isEmpty() && all.contains(lang) && !requested.contains(lang)) {
					requested.add(lang);
				}
			}
			// When every entry was blank, unknown or repeated, fall through to the single-language
			// parameter rather than returning an empty list.
			if (!requested.isEmpty()) {
				return requested;
			}
		}

		String languageParam = HTTP.getOptionalStringParameter(request, "language", null);
		// An unknown single language is ignored and the caller's language is used instead.
		if (!NullSafe.isNullOrBlank(languageParam) && all.contains(languageParam.trim())) {
			return Collections.singletonList(languageParam.trim());
		}

		return Collections.singletonList(core.getLanguage(request, loggedInUser));
	}

	/**
	 * The enum name from the URL tail after {@code /enum/list/}, e.g.
	 * {@code /api/v1/enum/list/EvtCode} → {@code EvtCode}. {@code null} when the marker is absent
	 * or the path tail is empty.
	 */
	@CheckForNull
	private static String enumNameFromPath(@NonNull HttpServletRequest request) {
		String uri = request.getRequestURI();
		String marker = "/enum/list/";
		// getRequestURI excludes the query string, and the first occurrence of the marker is used,
		// so any context prefix before it is skipped.
		int idx = uri.indexOf(marker);
		if (idx < 0) {
			return null;
		}
		String tail = uri.substring(idx + marker.length());
		// Only the first segment after the marker counts: /enum/list/EvtCode/extra gives EvtCode,
		// while /enum/list/ leaves an empty tail and so null.
		int slash = tail.indexOf('/');
		if (slash >= 0) {
			tail = tail.substring(0, slash);
		}
		return tail.isEmpty() ? null : tail;
	}
}
