package z9.httpapi;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import z9.obfuscation.Obfuscate;

/**
 * An HTTP DELETE request that may carry a body, which the plain HttpDelete cannot.
 */
@Obfuscate
public class HttpDeleteWithEntity extends HttpEntityEnclosingRequestBase {
	public HttpDeleteWithEntity(final String uri) {
		// URI.create throws IllegalArgumentException for a malformed uri rather than a checked
		// exception.
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return "DELETE";
	}
}
