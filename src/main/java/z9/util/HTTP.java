package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.util.MultiMap;
import org.eclipse.jetty.util.UrlEncoded;

import z9.obfuscation.Obfuscate;
import z9.webserver.BadRequestException;

@Obfuscate
public final class HTTP
{
	private static final Logger staticLogger = UnobfuscatedLoggerFactory.getLogger(HTTP.class, "z9.util", "HTTP");

	//
	// Header names
	//

	/**
	 * The standard header for the User-Agent.
	 */
	public static final String USER_AGENT = "User-Agent";

	/**
	 * The standard header for the Content Type.
	 */
	public static final String CONTENT_TYPE = "Content-type";

	/**
	 * The standard header for the Content Length.
	 */
	public static final String CONTENT_LENGTH = "Content-Length";

	//
	// Content Type contents
	//

	/**
	 * The Content Type value for url-encoded form data.
	 */
	public static final String CONTENT_TYPE_APPLICATION_FORM_URLENCODED = "application/x-www-form-urlencoded";

	//
	// Internal fixed strings or strings we interpret in a certain way
	//

	/**
	 * The string we should interpret as being null.
	 */
	private static final String NULL = "null";

	//
	// Constructor
	//

	/**
	 * Private constructor to prevent construction.
	 */
	private HTTP()
	{
	}

	//
	// Parameter helper methods
	//

	/**
	 * Get a required parameter from the HTTP request.
	 *
	 * @param request The HTTP request to extract the parameter from.
	 * @param name The name of the parameter to extract.
	 *
	 * @return The value of the parameter.
	 *
	 * @throws BadRequestException If the parameter could not be found.
	 */
	@NonNull
	public static String getRequiredStringParameter(@NonNull HttpServletRequest request,
													@NonNull String name)
		throws BadRequestException
	{
		String value = request.getParameter(name);

		// The literal string "null" is treated the same as a missing or blank value. Such a value
		// can therefore never be passed through as a real parameter.
		if (NullSafe.isNullOrBlank(value) || value.equals(NULL))
		{
			throw new BadRequestException("Expected parameter: " + name);
		}
		else
		{
			return value;
		}
	}

	/**
	 * Get a required parameter from the query parameter map.
	 *
	 * @param queryParameters The parsed query parameters.
	 * @param name The name of the parameter to extract.
	 *
	 * @return The value of the parameter.
	 *
	 * @throws BadRequestException If the parameter could not be found.
	 */
	@NonNull
	public static String getRequiredStringParameter(@NonNull MultiMap queryParameters,
													@NonNull String name)
		throws BadRequestException
	{
		// Only the first value of a repeated query parameter is read, and any later ones are
		// ignored.
		String value = (String)queryParameters.getValue(name, 0);

		if (NullSafe.isNullOrBlank(value) || value.equals(NULL))
		{
			throw new BadRequestException("Expected parameter: " + name);
		}
		else
		{
			return value;
		}
	}

	/**
	 * Get a required parameter from a standard Map structure, as we get
	 * from the form-url-encoded parsing.
	 *
	 * @param queryParameters The parsed query parameters.
	 * @param name The name of the parameter to extract.
	 *
	 * @return The value of the parameter.
	 *
	 * @throws BadRequestException If the parameter could not be found.
	 */
	@NonNull
	public static String getRequiredStringParameter_FromPlainMap(@NonNull Map<String, Object> queryParameters,
																 @NonNull String name)
		throws BadRequestException
	{
		Object objectValue = queryParameters.get(name);
		if (objectValue == null)
		{
			throw new BadRequestException("Expected (form) parameter: " + name);
		}

		// A name repeated in a form body arrives as String[] from parseFormUrlEncoded and is
		// rejected here instead of picking one value.
		if ( !(objectValue instanceof String) )
		{
			throw new BadRequestException("Expected unique (form) parameter: " + name);
		}

		String value = (String)objectValue;
		if (NullSafe.isNullOrBlank(value) || value.equals(NULL))
		{
			throw new BadRequestException("Expected (form) parameter: " + name);
		}
		else
		{
			return value;
		}
	}

	/**
	 * Get an optional parameter from the HTTP request.
	 *
	 * @param request The HTTP request to extract the parameter from.
	 * @param name The name of the parameter to extract.
	 * @param defaultValue The default value to return if the parameter doesn't exist.
	 *
	 * @return The value of the parameter or the default value that was passed in.
	 *
	 * @throws BadRequestException If there was an error extracting the parameter.
	 */
	public static String getOptionalStringParameter(@NonNull HttpServletRequest request,
													@NonNull String name,
													String defaultValue)
		throws BadRequestException
	{
		String value = request.getParameter(name);

		if (NullSafe.isNullOrBlank(value) || value.equals(NULL))
		{
			return defaultValue;
		}
		else
		{
			return value;
		}
	}

	/**
	 * Get an optional parameter from the query parameter map.
	 *
	 * @param queryParameters The parsed query parameters.
	 * @param name The name of the parameter to extract.
	 * @param defaultValue The default value to return if the parameter doesn't exist.
	 *
	 * @return The value of the parameter or the default value that was passed in.
	 *
	 * @throws BadRequestException If there was an error extracting the parameter.
	 */
	public static String getOptionalStringParameter(@NonNull MultiMap queryParameters,
													@NonNull String name,
													String defaultValue)
		throws BadRequestException
	{
		String value = (String)queryParameters.getValue(name, 0);

		if (NullSafe.isNullOrBlank(value) || value.equals(NULL))
		{
			return defaultValue;
		}
		else
		{
			return value;
		}
	}

	/**
	 * Get an optional parameter from a standard Map structure, as we get
	 * from the form-url-encoded parsing.
	 *
	 * @param queryParameters The parsed query parameters.
	 * @param name The name of the parameter to extract.
	 * @param defaultValue The default value to return if the parameter doesn't exist.
	 *
	 * @return The value of the parameter or the default value that was passed in.
	 *
	 * @throws BadRequestException If there was an error extracting the parameter.
	 */
	public static String getOptionalStringParameter_FromPlainMap(@NonNull Map<String, Object> queryParameters,
																 @NonNull String name,
																 String defaultValue)
		throws BadRequestException
	{
		Object objectValue = queryParameters.get(name);
		if ( (objectValue != null) && !(objectValue instanceof String) )
		{
			throw new BadRequestException("Expected unique (form) parameter: " + name);
		}

		String value = (String)objectValue;

		if (NullSafe.isNullOrBlank(value) || value.equals(NULL))
		{
			return defaultValue;
		}
		else
		{
			return value;
		}
	}

	/**
	 * Get a required parameter from the HTTP request, trying
	 * to convert it to an Integer.
	 *
	 * @param request The HTTP request to extract the parameter from.
	 * @param name The name of the parameter to extract.
	 *
	 * @return The value of the parameter.
	 *
	 * @throws BadRequestException If the parameter could not be found or extracted.
	 */
	public static int getRequiredIntegerParameter(@NonNull HttpServletRequest request,
												  @NonNull String name)
		throws BadRequestException
	{
		String value = request.getParameter(name);

		if (NullSafe.isNullOrBlank(value) || value.equals(NULL))
		{
			throw new BadRequestException("Expected parameter: " + name);
		}

		try
		{
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			throw new BadRequestException("Invalid number for parameter " + name + ": " + value, e);
		}
	}

	/**
	 * Get a required parameter from the HTTP request, trying
	 * to convert it to a Boolean.
	 *
	 * @param request The HTTP request to extract the parameter from.
	 * @param name The name of the parameter to extract.
	 *
	 * @return The value of the parameter.
	 *
	 * @throws BadRequestException If the parameter could not be found or extracted.
	 */
	public static boolean getRequiredBooleanParameter(@NonNull HttpServletRequest request,
													  @NonNull String name)
		throws BadRequestException
	{
		String value = request.getParameter(name);

		if (NullSafe.isNullOrBlank(value) || value.equals(NULL))
		{
			throw new BadRequestException("Expected parameter: " + name);
		}

		try
		{
			// Only NumberFormatException is converted to BadRequestException. Anything else
			// Strings.parseBoolean throws propagates as it is.
			return Strings.parseBoolean(value);
		}
		catch (NumberFormatException e)
		{
			throw new BadRequestException("Invalid boolean for parameter " + name + ": " + value, e);
		}
	}

	/**
	 * Get a required parameter from the HTTP request, trying
	 * to convert it to a Long.
	 *
	 * @param request The HTTP request to extract the parameter from.
	 * @param name The name of the parameter to extract.
	 *
	 * @return The value of the parameter.
	 *
	 * @throws BadRequestException If the parameter could not be found or extracted.
	 */
	public static long getRequiredLongParameter(@NonNull HttpServletRequest request,
													@NonNull String name)
		throws BadRequestException
	{
		String value = request.getParameter(name);

		if (NullSafe.isNullOrBlank(value) || value.equals(NULL))
		{
			throw new BadRequestException("Expected parameter: " + name);
		}

		try
		{
			return Long.parseLong(value);
		}
		catch (NumberFormatException e)
		{
			throw new BadRequestException("Invalid number for parameter " + name + ": " + value, e);
		}
	}

	/**
	 * Get an optional parameter from the HTTP request, trying
	 * to convert it to an Integer.
	 *
	 * @param request The HTTP request to extract the parameter from.
	 * @param name The name of the parameter to extract.
	 * @param defaultValue The default value to return if the parameter doesn't exist.
	 *
	 * @return The value of the parameter or the default value that was passed in.
	 *
	 * @throws BadRequestException If there was an error extracting the parameter.
	 */
	public static Integer getOptionalIntegerParameter(@NonNull HttpServletRequest request,
													  @NonNull String name,
													  Integer defaultValue)
		throws BadRequestException
	{
		String value = request.getParameter(name);

		if (NullSafe.isNullOrBlank(value) || value.equals(NULL))
		{
			return defaultValue;
		}

		try
		{
			// Integer.valueOf rejects values outside the int range and leading or trailing spaces,
			// and these surface as BadRequestException.
			return Integer.valueOf(value);
		}
		catch (NumberFormatException e)
		{
			throw new BadRequestException("Invalid number for parameter " + name + ": " + value, e);
		}
	}

	/**
	 * Get an optional parameter from the HTTP request, trying
	 * to convert it to an {@code Integer}. This method will throw
	 * {@link BadRequestException} if the {@code Integer} is negative.
	 *
	 * @param request The HTTP request to extract the parameter from.
	 * @param name The name of the parameter to extract.
	 * @param defaultValue The default value to return if the parameter doesn't exist.
	 *
	 * @return The value of the parameter or the default value that was passed in.
	 *
	 * @throws BadRequestException If there was an error extracting the parameter.
	 */
	public static Integer getOptionalNonNegativeIntegerParameter(@NonNull HttpServletRequest request,
																 @NonNull String name,
																 Integer defaultValue)
		throws BadRequestException
	{
		// The default value is also checked, so a negative default is rejected just like a
		// negative parameter.
		Integer value = getOptionalIntegerParameter(request, name, defaultValue);
		if ( (value != null) && (value.intValue() < 0) )
		{
			throw new BadRequestException("Parameter " + name + " cannot be negative: " + value);
		}

		return value;
	}

	/**
	 * Get an optional parameter from the HTTP request, trying
	 * to convert it to a Long.
	 *
	 * @param request The HTTP request to extract the parameter from.
	 * @param name The name of the parameter to extract.
	 * @param defaultValue The default value to return if the parameter doesn't exist.
	 *
	 * @return The value of the parameter or the default value that was passed in.
	 *
	 * @throws BadRequestException If there was an error extracting the parameter.
	 */
	public static Long getOptionalLongParameter(@NonNull HttpServletRequest request,
													@NonNull String name,
													Long defaultValue)
		throws BadRequestException
	{
		String value = request.getParameter(name);

		if (NullSafe.isNullOrBlank(value) || value.equals(NULL))
		{
			return defaultValue;
		}

		try
		{
			return Long.valueOf(value);
		}
		catch (NumberFormatException e)
		{
			throw new BadRequestException("Invalid number for parameter " + name + ": " + value, e);
		}
	}

	/**
	 * Get an optional parameter from the HTTP request, trying
	 * to convert it to a Boolean.
	 *
	 * @param request The HTTP request to extract the parameter from.
	 * @param name The name of the parameter to extract.
	 * @param defaultValue The default value to return if the parameter doesn't exist.
	 *
	 * @return The value of the parameter or the default value that was passed in.
	 *
	 * @throws BadRequestException If there was an error extracting the parameter.
	 */
	public static Boolean getOptionalBooleanParameter(@NonNull HttpServletRequest request,
													  @NonNull String name,
													  Boolean defaultValue)
		throws BadRequestException
	{
		String value = request.getParameter(name);

		if (NullSafe.isNullOrBlank(value) || value.equals(NULL))
		{
			return defaultValue;
		}

		try
		{
			return Strings.parseBoolean(value);
		}
		catch (NumberFormatException e)
		{
			throw new BadRequestException("Invalid boolean for parameter " + name + ": " + value, e);
		}
	}

	/**
	 * Get an optional parameter from the query parameter map, trying
	 * to convert it to a Boolean.
	 *
	 * @param queryParameters The parsed query parameters.
	 * @param name The name of the parameter to extract.
	 * @param defaultValue The default value to return if the parameter doesn't exist.
	 *
	 * @return The value of the parameter or the default value that was passed in.
	 *
	 * @throws BadRequestException If there was an error extracting the parameter.
	 */
	public static Boolean getOptionalBooleanParameter(@NonNull MultiMap queryParameters,
													  @NonNull String name,
													  Boolean defaultValue)
		throws BadRequestException
	{
		String value = (String)queryParameters.getValue(name, 0);

		if (NullSafe.isNullOrBlank(value) || value.equals(NULL))
		{
			return defaultValue;
		}

		try
		{
			return Strings.parseBoolean(value);
		}
		catch (NumberFormatException e)
		{
			throw new BadRequestException("Invalid boolean for parameter " + name + ": " + value, e);
		}
	}

	/**
	 * Get an optional parameter from the HTTP request, trying
	 * to convert it to a BigDecimal.
	 *
	 * @param request The HTTP request to extract the parameter from.
	 * @param name The name of the parameter to extract.
	 * @param defaultValue The default value to return if the parameter doesn't exist.
	 *
	 * @return The value of the parameter or the default value that was passed in.
	 *
	 * @throws BadRequestException If there was an error extracting the parameter.
	 */
	public static BigDecimal getOptionalBigDecimalParameter(@NonNull HttpServletRequest request,
															@NonNull String name,
															BigDecimal defaultValue)
		throws BadRequestException
	{
		String value = request.getParameter(name);

		if (NullSafe.isNullOrBlank(value) || value.equals(NULL))
		{
			return defaultValue;
		}

		try
		{
			return new BigDecimal(value);
		}
		catch (NumberFormatException e)
		{
			throw new BadRequestException("Invalid number for parameter " + name + ": " + value, e);
		}
	}

	//
	// Client methods
	//

	/**
	 * Build a parameter string for a URL request.
	 *
	 * @param parameters The parameters to add to the string.
	 *
	 * @return The parameter string.
	 */
	@NonNull
	public static String buildUrlParametersStr(@CheckForNull Map<String, String> parameters)
	{
		if (parameters == null)
		{
			return "";
		}

		StringBuilder b = new StringBuilder();
		boolean first = true;
		for (Map.Entry<String, String> e : parameters.entrySet())
		{
			// Entries with null values are skipped with a warning rather than encoded as "null".
			if (e.getValue() == null)
			{
				staticLogger.warn("buildUrlParametersStr: null value for key: " + e.getKey());
				continue;
			}

			// The "?" is written only once a value is actually emitted. A map that is empty, or
			// holds only null values, yields "".
			if (first)
			{
				b.append("?");
				first = false;
			}
			else
			{
				b.append("&");
			}

			// Keys are appended without encoding, and only values pass through urlEncode.
			b.append(e.getKey());
			b.append("=");
			b.append(urlEncode(e.getValue()));
		}

		return b.toString();
	}

	/**
	 * Add a parameter to the specified Map.
	 *
	 * @param parameters The Map to modify.
	 * @param key The key.
	 * @param value The value.
	 *
	 * @return The modified Map structure.
	 */
	@NonNull
	public static Map<String, String> addParameter(@NonNull Map<String, String> parameters, @NonNull String key, @CheckForNull String value)
	{
		// A null value leaves any existing entry for the key untouched rather than removing it.
		if (value != null)
		{
			parameters.put(key, value);
		}

		return parameters;
	}

	/**
	 * Add a parameter to the specified Map.
	 *
	 * @param parameters The Map to modify.
	 * @param key The key.
	 * @param value The value.
	 *
	 * @return The modified Map structure.
	 */
	@NonNull
	public static Map<String, String> addParameter(@NonNull Map<String, String> parameters, @NonNull String key, @CheckForNull Long value)
	{
		return addParameter(parameters, key, value == null ? null : String.valueOf(value));
	}

	/**
	 * Add a parameter to the specified Map.
	 *
	 * @param parameters The Map to modify.
	 * @param key The key.
	 * @param value The value.
	 *
	 * @return The modified Map structure.
	 */
	@NonNull
	public static Map<String, String> addParameter(@NonNull Map<String, String> parameters, @NonNull String key, @CheckForNull Integer value)
	{
		return addParameter(parameters, key, value == null ? null : String.valueOf(value));
	}

	/**
	 * Add a parameter to the specified Map.
	 *
	 * @param parameters The Map to modify.
	 * @param key The key.
	 * @param value The value.
	 *
	 * @return The modified Map structure.
	 */
	public static Map<String, String> addParameter(@NonNull Map<String, String> parameters, @NonNull String key, @CheckForNull Boolean value)
	{
		return addParameter(parameters, key, value == null ? null : String.valueOf(value));
	}

	/**
	 * URL Encode a string.
	 *
	 * @param s The string to URL encode.
	 *
	 * @return The URL encoded string.
	 */
	@NonNull
	public static String urlEncode(@NonNull String s)
	{
		// URLEncoder produces form encoding, so a space becomes "+" rather than "%20".
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/**
	 * URL Decode a string.
	 *
	 * @param s The url-encoded string to decode.
	 *
	 * @return The decoded string.
	 */
	@NonNull
	public static String urlDecode(@NonNull String s)
	{
		// Form decoding turns "+" into a space.
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	//
	// Server helper methods
	//

	/**
	 * Parse form href-encoded (i.e. url-encoded) content.
	 */
	@NonNull
	public static Map<String, Object> parseFormUrlEncoded(@NonNull HttpServletRequest request)
		throws IOException, BadRequestException
	{
		// An unexpected content type is only logged, not rejected.
		//
		if ( (request.getContentType() != null) && !request.getContentType().startsWith(HTTP.CONTENT_TYPE_APPLICATION_FORM_URLENCODED) )
		{
			staticLogger.warn("parseFormUrlEncoded: unexpected content type: " + request.getContentType());
		}

		StringBuilder b = new StringBuilder();
		try
		{
			BufferedReader reader = request.getReader();

			String line;
			// readLine strips line terminators, so a body broken over several lines is joined
			// without separators before parsing.
			while ((line = reader.readLine()) != null)
			{
				if (staticLogger.isTraceEnabled())
				{
					staticLogger.trace("parseFormUrlEncoded: Line: " + line);
				}

				b.append(line);
			}
		}
		catch (IOException e)
		{
			if (staticLogger.isTraceEnabled())
			{
				staticLogger.trace("parseFormUrlEncoded: IOException: " + e);
			}

			// Force this to propagate up the stack.
			throw e;
		}

		// Parse...
		//
		return HTTP.parseFormUrlEncoded(b.toString());
	}

	/**
	 * Parse form href-encoded (i.e. url-encoded) content.
	 */
	@NonNull
	public static Map<String, Object> parseFormUrlEncoded(@NonNull String requestContent)
		throws IOException, BadRequestException
	{
		if (staticLogger.isTraceEnabled())
		{
			staticLogger.trace("parseFormUrlEncoded: " + requestContent);
		}

		Map<String, Object> result = new HashMap<>();

		// Check for easy no-parameter cases.
		//
		if (requestContent.trim().isEmpty())
		{
			return result;
		}

		// This is what we expect... a=b&c=d
		//
		String[] pairs = requestContent.split("\\&");

		// Handle each pair...
		//
		for (String pair : pairs)
		{
			// Empty segments, as from "a=1&&b=2" or a trailing "&", are skipped rather than
			// rejected.
			if (pair.trim().isEmpty())
			{
				continue;
			}

			// A pair whose value holds a raw "=" splits into three or more fields and is rejected
			// below. Because String.split drops trailing empty strings, "a=" yields one field, and
			// "a==" yields one field as well.
			String[] fields = pair.split("=");

			// A name without "=value" is accepted and gets an empty value.
			//
			if ( (fields.length != 1) && (fields.length != 2) )
			{
				throw new BadRequestException("Expected split on = to result in 1 or 2 fields: " + pair);
			}

			// Decode to Java String everywhere.
			//
			String name = URLDecoder.decode(fields[0], StandardCharsets.UTF_8);
			if (staticLogger.isTraceEnabled())
			{
				staticLogger.trace("parseFormUrlEncoded: name: " + name);
			}

			// A bare name such as "flag" or "flag=" maps to the empty string, never to null.
			String value = fields.length == 1 ? "" : URLDecoder.decode(fields[1], StandardCharsets.UTF_8);
			if (staticLogger.isTraceEnabled())
			{
				staticLogger.trace("parseFormUrlEncoded: value: " + value);
			}

			// Add to the return Map
			//
			Object o = result.get(name);
			// Repeated names are collected in arrival order. The first occurrence is stored as a
			// String, and from the second on it becomes a String[]. Example: "a=1&a=2&a=3" gives a
			// -> {"1","2","3"}. Callers must handle both shapes.
			if (o != null)
			{
				if (o instanceof String)
				{
					// Only String and String[] are ever stored here, so the else branch below is
					// unreachable from this method.
					result.put(name, new String[]{(String)o, value});
				}
				else if (o instanceof String[])
				{
					String[] prevArray = (String[])o;
					String[] newArray = new String[prevArray.length + 1];
					System.arraycopy(prevArray, 0, newArray, 0, prevArray.length);
					newArray[prevArray.length] = value;
					result.put(name, newArray);
				}
				else
				{
					throw new RuntimeException("Expected String or String[]: " + o.getClass().getName());
				}
			}
			else
			{
				result.put(name, value);
			}
		}

		return result;
	}

	/**
	 * Utility method to convert a Map whose values may be String[] or List
	 * so that a value holding a single element, or only equal elements,
	 * is replaced by that element.
	 *
	 * @param params The initial Map.
	 *
	 * @return The new Map with singular values turned into single values.
	 */
	public static Map<String, Object> convertSingletonsToStrings(@NonNull Map<String, ?> params)
	{
		Map<String, Object> result = new HashMap<>();

		for (Map.Entry<String, ?> e : params.entrySet())
		{
			String key = e.getKey();
			Object value = e.getValue();

			if (value instanceof String[])
			{
				String[] stringArray = (String[])value;
				// A one-element array or list collapses to its element. Empty arrays and lists are
				// kept unchanged.
				if (stringArray.length == 1)
				{
					value = stringArray[0];
				}
				else if (stringArray.length > 1)
				{
					// Several elements collapse only when all equal the first one, compared with
					// NullSafe.equals. Example: {"x","x"} becomes "x", while {"x","y"} stays an
					// array.
					boolean allTheSame = true;
					for (int i = 1; i < stringArray.length; i++)
					{
						if (!NullSafe.equals(stringArray[0], stringArray[i]))
						{
							allTheSame = false;
							break;
						}
					}

					if (allTheSame)
					{
						value = stringArray[0];
					}
				}
			}
			else if (value instanceof List<?>)
			{
				List<?> list = (List<?>)value;

				if (list.size() == 1)
				{
					value = list.get(0);
				}
				else if (list.size() > 1)
				{
					boolean allTheSame = true;
					for (int i = 1; i < list.size(); i++)
					{
						if (!NullSafe.equals(list.get(0), list.get(i)))
						{
							allTheSame = false;
							break;
						}
					}

					if (allTheSame)
					{
						value = list.get(0);
					}
				}
			}

			// Values of any other type are copied through as they are. The result is a new map,
			// and params is not modified.
			result.put(key, value);
		}

		return result;
	}

	/**
	 * Make an effort to guess the content type based on target file name.
	 *
	 * @param filename The name of said file.
	 *
	 * @return The guessed content type, or null if we don't know.
	 */
	@CheckForNull
	public static String guessContentTypeFromName(@NonNull String filename)
	{
		// Primary file types...
		//
		if (filename.endsWith(".css"))
		{
			return "text/css";
		}
		else if (filename.endsWith(".html") || filename.endsWith(".htm"))
		{
			return  "text/html";
		}
		else if (filename.endsWith(".js"))
		{
			return "application/javascript";
		}

		// Image files...
		//
		else if (filename.endsWith(".png"))
		{
			return "image/png";
		}
		else if (filename.endsWith(".gif"))
		{
			return "image/gif";
		}
		else if (filename.endsWith(".bmp"))
		{
			return "image/bmp";
		}
		else if (filename.endsWith(".jpg") || filename.endsWith(".jpeg"))
		{
			return "image/jpeg";
		}
		else if (filename.endsWith(".ico"))
		{
			return "image/x-icon";
		}
		else if (filename.endsWith(".svg"))
		{
			return "image/svg+xml";
		}

		// Some simple data...
		//
		else if (filename.endsWith(".csv"))
		{
			return "text/csv";
		}

		// Documents
		//
		else if (filename.endsWith(".pdf"))
		{
			return "application/pdf";
		}

		// Fonts.
		//
		else if (filename.endsWith(".woff") || filename.endsWith(".woff2"))
		{
			return "application/x-font-woff";
		}
		else if (filename.endsWith(".ttf"))
		{
			return "application/x-font-ttf";
		}
		else if (filename.endsWith(".eot"))
		{
			return "application/vnd.ms-fontobject";
		}

		// Structured data...
		//
		else if (filename.endsWith(".xml"))
		{
			return "application/xml";
		}
		else if (filename.endsWith(".map"))
		{
			return "application/json";
		}
		else if (filename.endsWith(".json"))
		{
			return "application/json";
		}
		else if (filename.equals("apple-app-site-association"))
		{
			return "application/json";
		}
		else if (filename.endsWith(".crt"))
		{
			return "application/x-pem-file";
		}

		// Something we don't understand...
		else
		{
			staticLogger.warn("guessContentTypeFromName: unknown content type for: " + filename);
			return null;
		}
	}

	/**
	 * Extract the boundary from a content type header.
	 *
	 * @param contentType The Content-Type header value.
	 *
	 * @return The extracted boundary.
	 *
	 * @throws Exception If the content type has no boundary.
	 */
	@NonNull
	public static String getBoundary(@NonNull String contentType)
		throws Exception
	{
		// The boundary is everything after "boundary=", including any trailing parameters or
		// quotes. Example: "multipart/form-data; boundary=abc" gives "abc".
		int boundaryIndex = contentType.indexOf("boundary=");
		int prefixLength = "boundary=".length();
		if (boundaryIndex < 0)
		{
			// Check with a space before =
			boundaryIndex = contentType.indexOf("boundary =");
			prefixLength = "boundary =".length();
		}

		if (boundaryIndex < 0)
		{
			throw new Exception("Expected \"boundary=\" within content type: " + contentType);
		}

		String boundary = contentType.substring(boundaryIndex + prefixLength);
		return boundary;
	}

	/**
	 * Extract the query parameters from the specified request.
	 *
	 * @param request The source request.
	 * @param queryEncoding The query encoding, or null to use UTF-8.
	 *
	 * @return The parsed query parameters, or an empty Map.
	 *
	 * @throws BadRequestException If the query string is invalid.
	 */
	@NonNull
	public static MultiMap<String> extractQueryParameters(@NonNull HttpServletRequest request,
														 @CheckForNull String queryEncoding)
		throws BadRequestException
	{
		// Use the raw query string...
		//
		String queryString = request.getQueryString();
		if (queryString == null)
		{
			// A request without a query string yields an empty map, never null.
			return new MultiMap<>();
		}

		return extractQueryParametersFromString(queryString, queryEncoding);
	}

	/**
	 * Extract the query parameters from the specified query string.
	 *
	 * @param queryString The query string.
	 * @param queryEncoding The query encoding, or null to use UTF-8.
	 *
	 * @return The parsed query parameters, or an empty Map.
	 *
	 * @throws BadRequestException If the query string is invalid.
	 */
	@NonNull
	public static MultiMap<String> extractQueryParametersFromString(@NonNull String queryString,
																	@CheckForNull String queryEncoding)
		throws BadRequestException
	{
		MultiMap<String> result = new MultiMap<>();

		try
		{
			if (queryEncoding == null)
			{
				UrlEncoded.decodeUtf8To(queryString, result);
			}
			else
			{
				// An unknown encoding name makes Charset.forName throw, and the catch below
				// reports it as a bad request.
				UrlEncoded.decodeTo(queryString, result, Charset.forName(queryEncoding));
			}
		}
		catch (Exception e)
		{
			staticLogger.warn("extractQueryParameters: Invalid query string: " + queryString);
			throw new BadRequestException("Invalid query string: " + e, e);
		}

		return result;
	}

	/**
	 * @return Whether the path contains backtracking.
	 */
	public static boolean backtracking(@NonNull String path)
	{
		// Any "..", even inside a name such as "a..b", counts as backtracking.
		return path.contains("..");
	}

	/**
	 * Check this path and throw on error.
	 */
	public static void checkNoBacktracking(@NonNull String path)
		throws BadRequestException
	{
		if (HTTP.backtracking(path))
		{
			throw new BadRequestException("Path backtracks");
		}
	}

	/**
	 * @return Whether the path is absolute or not.
	 */
	public static boolean absolute(@NonNull String path)
	{
		if (path.startsWith("/"))
		{
			// A leading slash counts as absolute on every platform.
			return true;
		}
		else
		{
			// File.isAbsolute follows the running platform's rules. For example, "C:\\x" is
			// absolute only on Windows.
			return new File(path).isAbsolute();
		}
	}

	/**
	 * Check this path and throw on error.
	 */
	public static void checkNotAbsolute(@NonNull String path)
		throws BadRequestException
	{
		if (HTTP.absolute(path))
		{
			throw new BadRequestException("Path is absolute");
		}
	}

	/**
	 * A simple method to parse the Accept-Encoding header to check whether the given encoding is present.
	 *
	 * @param acceptEncodingHeaderValue The value of the Accept-Encoding header.
	 * @param encoding The encoding to check for.
	 *
	 * @return Whether the client indicates support for this encoding.
	 */
	public static boolean acceptEncodingContains(@CheckForNull String acceptEncodingHeaderValue, String encoding)
	{
		if (acceptEncodingHeaderValue != null)
		{
			// Entries are compared with their whitespace trimmed and their case ignored. Any ";q="
			// parameter is not stripped, so "gzip;q=0.5" does not match "gzip".
			String[] split = acceptEncodingHeaderValue.split(",");

			for (String s : split)
			{
				String item = s.trim();
				if (item.equalsIgnoreCase(encoding))
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Censor a URL when logging to prevent leaking the password.
	 */
	@NonNull
	public static String censorUrl(@NonNull String url)
	{
		// Every value after "password=" is masked up to the next "&" or the end of the string. The
		// match is case-sensitive, so "Password=" is left as is.
		final String target = "password=";

		int targetStartIndex = 0;

		while (true)
		{
			// The search starts at targetStartIndex, which always points into the already censored
			// string. This keeps the loop from matching the mask it just wrote.
			int targetIndex = url.indexOf(target, targetStartIndex);
			if (targetIndex < 0)
			{
				// No more occurrences.
				//
				return url;
			}

			// Replace part of the url...
			//
			int startIndex = targetIndex + target.length();

			String before = url.substring(0, startIndex);

			int endIndex = url.indexOf("&", startIndex);

			String after;
			if (endIndex >= 0)
			{
				// In the middle of the URL
				//
				after = url.substring(endIndex);

				// Set this up for the next loop, relative to the censored url...
				//
				targetStartIndex = startIndex + "********".length();
			}
			else
			{
				// At the end of the URL
				//
				after = "";
			}

			url = before + "********" + after;

			// Force exit if there are no more.
			//
			if (endIndex < 0)
			{
				return url;
			}
		}
	}
}
