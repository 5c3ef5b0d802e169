package z9.httpapi;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import z9.obfuscation.Obfuscate;

/**
 * An HTTP GET request that may carry a body, which the plain HttpGet cannot.
 */
@Obfuscate
public class HttpGetWithEntity extends HttpEntityEnclosingRequestBase {
	public HttpGetWithEntity(final String uri) {
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		// Only the method name differs from HttpDeleteWithEntity. The entity handling comes from
		// the base class.
		return "GET";
	}
}
