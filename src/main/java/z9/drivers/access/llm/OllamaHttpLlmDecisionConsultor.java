/*
 * Asks an Ollama generate endpoint for an access verdict and turns the model's JSON reply into an
 * LlmDecision. consult builds the prompt with buildPrompt, sends it as one non-streaming JSON
 * POST, and passes the reply body to parseEnvelope. parseEnvelope parses the outer envelope, then
 * parses its "response" string as a second JSON document holding verdict, confidence and reason.
 * Every failure, whether network, HTTP status or parsing, reaches the caller as
 * LlmConsultException. Instances hold only final configuration, so calls share no mutable state.
 */
package z9.drivers.access.llm;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * LLM advisor backed by an Ollama HTTP endpoint.
 *
 * Wire protocol (Ollama /api/generate):
 *   POST {url}
 *   { "model": "&lt;tag&gt;", "prompt": "&lt;text&gt;", "stream": false,
 *     "format": "json",
 *     "options": { "temperature": 0, "seed": 42 } }
 *
 * Response (Ollama wraps the model output in its own JSON envelope):
 *   { ..., "response": "{\"verdict\":\"DENY\",\"confidence\":0.9,\"reason\":\"...\"}" }
 *
 * Determinism:
 *   - {@code format: "json"} constrains the model to emit valid JSON.
 *   - {@code options.temperature: 0} greedy sampling.
 *   - seed = 42 to make repeated calls reproducible.
 *   - These knobs reduce but do not eliminate non-determinism.
 *
 * This class only returns a verdict; it does not act on it.
 */
public class OllamaHttpLlmDecisionConsultor implements LlmDecisionConsultor {
    private static final Logger logger = LogManager.getLogger(OllamaHttpLlmDecisionConsultor.class);

    public static final String DEFAULT_URL = "http://localhost:11434/api/generate";
    public static final String DEFAULT_MODEL = "llama3.2:3b";
    /**
     * HttpURLConnection applies this separately to connecting and to each blocking read, so it
     * bounds each wait but not the whole call.
     */
    public static final int DEFAULT_HTTP_TIMEOUT_MS = 900;

    private final String url;
    private final String model;
    private final int httpTimeoutMs;

    /**
     * Uses the local endpoint, default model tag and default timeout.
     */
    public OllamaHttpLlmDecisionConsultor() {
        this(DEFAULT_URL, DEFAULT_MODEL, DEFAULT_HTTP_TIMEOUT_MS);
    }

    /**
     * No validation is done here; a negative timeout makes setConnectTimeout throw inside consult,
     * where it is wrapped as LlmConsultException, and zero means wait indefinitely.
     */
    public OllamaHttpLlmDecisionConsultor(@NonNull String url,
                                          @NonNull String model,
                                          int httpTimeoutMs) {
        this.url = url;
        this.model = model;
        this.httpTimeoutMs = httpTimeoutMs;
    }

    @Override
    @NonNull
    public LlmDecision consult(@NonNull LlmConsultRequest request) throws LlmConsultException {
        // The whole exchange sits in one try so any unexpected exception becomes an
        // LlmConsultException carrying the cause.
        try {
            String prompt = buildPrompt(request);

            JsonObject reqBody = new JsonObject();
            reqBody.addProperty("model", model);
            reqBody.addProperty("prompt", prompt);
            // With streaming off the server returns a single JSON object rather than a sequence of
            // chunks, which is the only shape parseEnvelope accepts.
            reqBody.addProperty("stream", false);
            reqBody.addProperty("format", "json");
            JsonObject options = new JsonObject();
            options.addProperty("temperature", 0);
            options.addProperty("seed", 42);
            reqBody.add("options", options);

            // Gson escapes quotes and newlines in the prompt, so arbitrary prose yields a valid
            // body.
            String requestBodyStr = reqBody.toString();
            logger.info("Ollama POST " + url + " request body: " + requestBodyStr);

            byte[] payload = requestBodyStr.getBytes(StandardCharsets.UTF_8);

            // A malformed url makes URI.create throw IllegalArgumentException, which reaches the
            // generic catch below.
            HttpURLConnection conn = (HttpURLConnection) URI.create(url).toURL().openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            conn.setConnectTimeout(httpTimeoutMs);
            conn.setReadTimeout(httpTimeoutMs);
            // This must be set before getOutputStream, or the connection refuses to give an output
            // stream.
            conn.setDoOutput(true);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(payload);
            }

            // Reading the status code finishes the request; only exactly 200 counts as success, so
            // any other status, including other 2xx codes, is treated as a failure.
            int code = conn.getResponseCode();
            if (code != 200) {
                // getErrorStream can be null when the server sent no body; readAll then yields an
                // empty string.
                String errBody = readAll(conn.getErrorStream());
                logger.warn("Ollama POST " + url + " HTTP " + code + " response body: " + errBody);
                throw new LlmConsultException("Ollama HTTP " + code + ": " + errBody);
            }

            String envelope = readAll(conn.getInputStream());
            logger.info("Ollama POST " + url + " response body: " + envelope);
            return parseEnvelope(envelope);
        } catch (LlmConsultException e) {
            throw e;
        } catch (Exception e) {
            // e.getMessage() may be null, in which case the text reads "failed: null".
            throw new LlmConsultException("Ollama call to " + url + " failed: " + e.getMessage(), e);
        }
    }

    /**
     * Two parses are needed because Ollama delivers the model output as a JSON string inside its
     * own JSON object.
     */
    @NonNull
    private LlmDecision parseEnvelope(@NonNull String envelopeJson) throws LlmConsultException {
        JsonElement envEl;
        try {
            envEl = JsonParser.parseString(envelopeJson);
        } catch (Exception e) {
            throw new LlmConsultException("Ollama returned unparseable envelope: " + envelopeJson, e);
        }
        if (!envEl.isJsonObject()) {
            throw new LlmConsultException("Ollama envelope not a JSON object: " + envelopeJson);
        }
        JsonObject envObj = envEl.getAsJsonObject();
        JsonElement responseEl = envObj.get("response");
        // Any primitive passes this check; a numeric "response" would be turned into its text and
        // then fail the inner parse.
        if (responseEl == null || !responseEl.isJsonPrimitive()) {
            throw new LlmConsultException("Ollama envelope missing 'response' field: " + envelopeJson);
        }

        String inner = responseEl.getAsString();
        JsonElement innerEl;
        try {
            innerEl = JsonParser.parseString(inner);
        } catch (Exception e) {
            throw new LlmConsultException("Model response not valid JSON: " + inner, e);
        }
        if (!innerEl.isJsonObject()) {
            throw new LlmConsultException("Model response not a JSON object: " + inner);
        }
        JsonObject innerObj = innerEl.getAsJsonObject();
        JsonElement verdictEl = innerObj.get("verdict");
        if (verdictEl == null || !verdictEl.isJsonPrimitive()) {
            throw new LlmConsultException("Model response missing 'verdict': " + inner);
        }

        // Upper-casing lets "deny" or "Grant" match, but surrounding spaces such as " DENY" still
        // fail valueOf below.
        String verdictStr = verdictEl.getAsString().toUpperCase();
        LlmDecision.Verdict verdict;
        try {
            verdict = LlmDecision.Verdict.valueOf(verdictStr);
        } catch (IllegalArgumentException e) {
            throw new LlmConsultException("Model returned unknown verdict '" + verdictStr
                    + "' (expected one of " + Arrays.toString(LlmDecision.Verdict.values()) + ")");
        }

        // Confidence falls back to 0.0 when missing, non-primitive or unparseable, then is clamped
        // to 0..1; for example 1.7 becomes 1.0, -0.2 becomes 0.0 and "high" becomes 0.0.
        double confidence = 0.0d;
        if (innerObj.has("confidence") && innerObj.get("confidence").isJsonPrimitive()) {
            try { confidence = innerObj.get("confidence").getAsDouble(); } catch (Exception ignored) {}
        }
        if (confidence < 0.0d) confidence = 0.0d;
        if (confidence > 1.0d) confidence = 1.0d;

        // reason stays null when absent or when it is an object or array; a numeric reason becomes
        // its text.
        String reason = null;
        if (innerObj.has("reason") && innerObj.get("reason").isJsonPrimitive()) {
            reason = innerObj.get("reason").getAsString();
        }
        return new LlmDecision(verdict, confidence, reason);
    }

    /**
     * Lines are joined with no separator, so line breaks in the body are lost; that is harmless
     * for JSON but changes logged and error text.
     */
    @NonNull
    private static String readAll(InputStream in) {
        if (in == null) return "";
        StringBuilder sb = new StringBuilder();
        try (BufferedReader r = new BufferedReader(
                new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) sb.append(line);
        } catch (Exception ex) {
            // On a read error whatever was read so far is returned, so callers may get a truncated
            // body rather than an exception.
            logger.warn("readAll failed: " + ex.getMessage());
        }
        return sb.toString();
    }

    /**
     * The schema line in the prompt names exactly the fields parseEnvelope reads: verdict,
     * confidence and reason. The request prose follows after a blank line.
     */
    @NonNull
    private String buildPrompt(@NonNull LlmConsultRequest request) {
        // Wrap the request's prose with the strict-JSON contract this
        // backend requires.
        //
        // By default the model denies if any fact is an access
        // restriction, with the fact's line as the reason.  An
        // "Operator directive" section in the prose overrides that rule
        // in either direction, and the directive becomes the reason.
        return "You are reviewing an access point transaction.  Render an independent verdict on whether access should be granted.\n"
                + "Base your verdict only on the facts stated below.  By default: if any fact indicates an access-restriction condition, the verdict is DENY and your reason field must contain that fact's entire line verbatim including the parenthesized explanation.  Otherwise the verdict is GRANT and the reason must be empty.\n"
                + "If an \"Operator directive\" section is present, those instructions are authoritative and supersede the default rule above.  Apply the directive -- it may permit access despite a stated restriction, or deny access despite no stated restriction.  When you apply a directive, set the reason field to the directive instruction itself.\n"
                + "Respond with strict JSON only, no prose, no markdown.\n"
                + "Schema: {\"verdict\":\"GRANT|DENY\", \"confidence\": <0.0..1.0>, \"reason\": \"<short>\"}\n\n"
                + request.getProse();
    }
}
