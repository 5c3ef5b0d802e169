/*
 * Drives OauthCimdClientRegistry.fetchMetadata with HttpClient subclasses in place of a network:
 * one counts sends and throws IOException on each, the other streams a large 200 body and counts
 * the bytes it pushes. The first test checks that, with an empty host allowlist, a loopback client
 * id URL returns null with no send attempted. The second checks that, with a 4096-byte cap, a 1
 * MiB document returns null after no more than twice the cap has been delivered.
 */
package z9.webapp.servlets.oauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.Authenticator;
import java.net.CookieHandler;
import java.net.ProxySelector;
import java.net.http.HttpClient;
import java.net.http.HttpHeaders;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Flow;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;

import org.junit.jupiter.api.Test;

class OauthCimdClientRegistryTest {

    /** Counts sends and answers none of them. */
    private static class CountingHttpClient extends HttpClient {
        /**
         * Incremented before send throws, so a count of 0 shows the registry never attempted the
         * request.
         */
        final AtomicInteger sends = new AtomicInteger();
        @Override public Optional<CookieHandler> cookieHandler() { return Optional.empty(); }
        @Override public Optional<Duration> connectTimeout() { return Optional.empty(); }
        @Override public Redirect followRedirects() { return Redirect.NEVER; }
        @Override public Optional<ProxySelector> proxy() { return Optional.empty(); }
        @Override public SSLContext sslContext() { return null; }
        @Override public SSLParameters sslParameters() { return null; }
        @Override public Optional<Authenticator> authenticator() { return Optional.empty(); }
        @Override public Version version() { return Version.HTTP_1_1; }
        @Override public Optional<Executor> executor() { return Optional.empty(); }
        @Override public <T> HttpResponse<T> send(HttpRequest r, HttpResponse.BodyHandler<T> h) throws java.io.IOException {
            sends.incrementAndGet();
            throw new java.io.IOException("no network in this test");
        }
        /**
         * Both async variants throw, so these tests pass only if the registry uses the blocking
         * send.
         */
        @Override public <T> CompletableFuture<HttpResponse<T>> sendAsync(HttpRequest r, HttpResponse.BodyHandler<T> h) {
            throw new UnsupportedOperationException();
        }
        @Override public <T> CompletableFuture<HttpResponse<T>> sendAsync(HttpRequest r, HttpResponse.BodyHandler<T> h, HttpResponse.PushPromiseHandler<T> p) {
            throw new UnsupportedOperationException();
        }
    }

    @Test
    void aLoopbackClientIdIsNotFetchedWithTheDefaultEmptyAllowlist() {
        CountingHttpClient http = new CountingHttpClient();
        // Empty allowlist and the default cache TTL, with the counting client injected.
        OauthCimdClientRegistry registry = new OauthCimdClientRegistry(Collections.emptySet(),
                OauthCimdClientRegistry.DEFAULT_CACHE_TTL_MILLIS, http);
        // Since the stub's send always fails, null alone would not show whether a send was tried;
        // the count check below settles that.
        assertNull(registry.fetchMetadata("https://127.0.0.1/client.json"));
        assertEquals(0, http.sends.get());
    }

    /** Answers 200 with a 1 MiB body in 1 KiB chunks and counts the bytes handed to the body handler. */
    private static final class LargeBodyHttpClient extends CountingHttpClient {
        /**
         * Running total of bytes passed to onNext, read by the test after fetchMetadata returns.
         */
        final AtomicInteger bytesDelivered = new AtomicInteger();
        @Override public <T> HttpResponse<T> send(HttpRequest r, HttpResponse.BodyHandler<T> h) {
            // Empty headers; the filter accepts every name-value pair.
            HttpHeaders headers = HttpHeaders.of(Map.of(), (a, b) -> true);
            // The registry's body handler builds its subscriber from this response info, so it
            // sees status 200.
            HttpResponse.BodySubscriber<T> subscriber = h.apply(new HttpResponse.ResponseInfo() {
                @Override public int statusCode() { return 200; }
                @Override public HttpHeaders headers() { return headers; }
                @Override public Version version() { return Version.HTTP_1_1; }
            });
            // Delivery is synchronous inside request: each unit of demand pushes one 1 KiB buffer
            // on the calling thread until 1 MiB has gone out, then onComplete.
            subscriber.onSubscribe(new Flow.Subscription() {
                boolean done;
                @Override public synchronized void request(long n) {
                    // Bounded by the demand n and stopped by done; a subscriber asking for
                    // unbounded demand and never cancelling would receive every chunk in one call.
                    for (long i = 0; i < n && !done; i++) {
                        // The check precedes the add, so all 1024 chunks (1048576 bytes) go out
                        // before onComplete.
                        if (bytesDelivered.get() >= 1024 * 1024) { done = true; subscriber.onComplete(); return; }
                        bytesDelivered.addAndGet(1024);
                        subscriber.onNext(List.of(ByteBuffer.wrap(new byte[1024])));
                    }
                }
                // A cancel from inside onNext runs on the same thread, so the loop sees done at
                // its next check.
                @Override public void cancel() { done = true; }
            });
            // join waits for the body the registry's handler produces; all of this runs on the
            // test thread.
            T body = subscriber.getBody().toCompletableFuture().join();
            // Minimal response echoing the request and its URI.
            return new HttpResponse<T>() {
                @Override public int statusCode() { return 200; }
                @Override public HttpRequest request() { return r; }
                @Override public Optional<HttpResponse<T>> previousResponse() { return Optional.empty(); }
                @Override public HttpHeaders headers() { return headers; }
                @Override public T body() { return body; }
                @Override public Optional<SSLSession> sslSession() { return Optional.empty(); }
                @Override public java.net.URI uri() { return r.uri(); }
                @Override public Version version() { return Version.HTTP_1_1; }
            };
        }
    }

    @Test
    void anOverCapDocumentIsRejectedWithoutReadingItAll() {
        LargeBodyHttpClient http = new LargeBodyHttpClient();
        // The host is allowlisted so the fetch proceeds; the fourth argument, 4096, sets the size
        // cap.
        OauthCimdClientRegistry registry = new OauthCimdClientRegistry(Set.of("client.example"),
                OauthCimdClientRegistry.DEFAULT_CACHE_TTL_MILLIS, http, 4096L);
        assertNull(registry.fetchMetadata("https://client.example/client.json"));
        // The bound of 8192 leaves room beyond the 4096 cap, while reading the whole 1048576-byte
        // body would fail it.
        assertTrue(http.bytesDelivered.get() <= 2 * 4096, "bytes read: " + http.bytesDelivered.get());
    }
}
