/*
 * Serves a JSON-over-HTTP interface to an interactive simulation model, routing GET requests under
 * /json/<name> by reflection to the annotated handler methods of this servlet. At class load,
 * handlers with the (HttpServletRequest, List<Runnable>) signature are gathered into a static
 * name-to-method table. doGet strips the prefix, looks up and invokes the handler, prints any
 * returned JSON, then runs the cleanup tasks the handler queued. The model handler long-polls for
 * a version change and returns a snapshot of configuration and I/O state taken under the model's
 * monitor. The sim handlers build input packets from request parameters and hand them to the
 * model.
 */
package z9.drivers.z9io.sim.plans.webserver;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.z9io.io.protocol.in.AnalogRead;
import z9.drivers.z9io.io.protocol.in.BioRead;
import z9.drivers.z9io.io.protocol.in.BioVerified;
import z9.drivers.z9io.io.protocol.in.DigitalRead;
import z9.drivers.z9io.io.protocol.in.RawKeys;
import z9.drivers.z9io.io.protocol.in.RawRead;
import z9.drivers.z9io.io.protocol.out.AnalogInConfig;
import z9.drivers.z9io.io.protocol.out.DigitalInConfig;
import z9.drivers.z9io.io.protocol.out.DigitalWrite;
import z9.drivers.z9io.io.protocol.out.DisplayWrite;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.bio.BioFormat;
import z9.om.cred.bio.BioTechnology;
import z9.util.Bytes;
import z9.util.HTTP;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webserver.BadRequestException;
import z9.webserver.HttpStatusCodeException;

@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
class InteractiveSimPlanJsonServlet extends HttpServlet implements InteractiveSimPlanModelObserver {

    /**
     * Declared before jsonMethods because static fields initialize in textual order and
     * buildJsonMethods logs through this logger; moving it below would leave it null during that
     * call.
     */
    private static final Logger logger = LogManager.getLogger(InteractiveSimPlanJsonServlet.class);

    public static final String PATH = "json";

    /**
     * Built once per class load and shared by every servlet instance; the map is only read after
     * construction.
     */
    private static final Map<String, Method> jsonMethods = buildJsonMethods();

    private final InteractiveSimPlanModel model;

    private final String logPrefix;

    /**
     * Returns the key set view of the handler table, so callers see exactly the names doGet will
     * accept.
     */
    public static final Set<String> methodNames() {
        return jsonMethods.keySet();
    }

    public InteractiveSimPlanJsonServlet(InteractiveSimPlanModel model) {
        this.model = model;
        this.logPrefix = model.logPrefix();
    }

    private static Map<String, Method> buildJsonMethods() {
        Map<String, Method> result = new HashMap<>();
        for (Method m : InteractiveSimPlanJsonServlet.class.getDeclaredMethods()) {
            if (logger.isTraceEnabled()) {
                logger.trace("Declared method: " + m.getName());
            }
            JsonMethod jsonMethodAnnotation = m.getAnnotation(JsonMethod.class);
            if (jsonMethodAnnotation != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("%s: %s", JsonMethod.class.getSimpleName(), m.getName()));
                }
                Class[] parameterTypes = m.getParameterTypes();
                if (parameterTypes.length != 2) {
                    logger.error("Expected 2 parameters: " + m.getName());
                } else if (parameterTypes[0] != HttpServletRequest.class) {
                    logger.error(String.format("Expected parameter %d to be of type %s, was %s", 0, HttpServletRequest.class, parameterTypes[0]));
                } else if (parameterTypes[1] != List.class) {
                    logger.error(String.format("Expected parameter %d to be of type %s, was %s", 1, List.class, parameterTypes[1]));
                } else {
                    result.put(m.getName(), m);
                }
            }
        }

        return result;
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        PrintWriter out = null;
        try {
            response.setContentType("application/json");
            response.setCharacterEncoding("UTF-8");
            out = response.getWriter();

            String requestURI = request.getRequestURI();
            if (logger.isTraceEnabled()) {
                logger.trace(logPrefix + String.format("request.getRequestURI(): %S", requestURI));
            }

            // With PATH "json" the prefix is "/json/", so a request URI of "/json/model" yields
            // the method name "model"; a URI without this prefix is rejected as a bad request.
            final String prefix = String.format("/%s/", PATH);
            if (!requestURI.startsWith(prefix)) {
                throw new BadRequestException(String.format("Expected URI to begin with: %s: %s", prefix, requestURI));
            }
            String method = requestURI.substring(prefix.length());
            if (logger.isTraceEnabled()) {
                logger.trace(logPrefix + String.format("Method: %s", method));
            }

            // Handlers may append tasks here; they run in the finally block whether the handler
            // returned or threw, and each task's exception is only logged so the remaining tasks
            // still run.
            List<Runnable> cleanupRunnables = new ArrayList<>();
            try {
                Object json = handle(method, request, cleanupRunnables);
                // Handlers declared void come back from Method.invoke as null, which leaves the
                // body empty with a 200 status.
                if (json != null) {
                    out.print(json.toString());
                }
            } finally {
                for (Runnable runnable : cleanupRunnables) {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        logger.warn(e, e);
                    }
                }
            }
        } catch (HttpStatusCodeException e) {
            logger.warn(logPrefix + e);
            response.sendError(e.getStatusCode(), e.toString());
        } catch (UncheckedIOException e) {
            logger.info(logPrefix + e);
        } catch (Exception e) {
            logger.error(logPrefix + e, e);
            // Once the handler has written output the response may be committed, and its status
            // can then no longer change, so sendError is skipped.
            if (!response.isCommitted()) {
                response.sendError(500, e.toString());
            }
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    private Object handle(String method, HttpServletRequest request, List<Runnable> cleanupRunnables) throws Exception {
        Method m = jsonMethods.get(method);
        if (m == null) {
            throw new BadRequestException("Unknown method: " + method);
        }

        // Method.invoke wraps anything the handler throws in InvocationTargetException; unwrapping
        // an HttpStatusCodeException lets doGet's dedicated catch keep its status code, while
        // other causes stay wrapped and become a 500.
        try {
            return m.invoke(this, request, cleanupRunnables);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof HttpStatusCodeException) {
                throw (HttpStatusCodeException)e.getCause(); // rethrow
            } else {
                throw e; // rethrow
            }
        }
    }

    @Override
    public void onInteractiveSimPlanModelChange() {
        // nothing to do in this case
    }

    @JsonMethod
    public JSONObject model(HttpServletRequest request, List<Runnable> cleanupRunnables) throws Exception {
        // A client with no version parameter passes -1, so unless the model's version is -1 the
        // wait loop breaks on its first pass and the current state is returned at once.
        int version = HTTP.getOptionalIntegerParameter(request, "version", -1);
        JSONObject result = new JSONObject();
        // wait up to roughly 5 seconds for the model version to differ from the client's
        for (int i=0; i<5000; ++i) {
            // The monitor is held only for the comparison and released before sleeping, so the
            // model can change while this request waits.
            synchronized (model) {
                if (model.version != version) {
                    break;
                }
            }
            Thread.sleep(1);
        }
        synchronized (model) {
            result.put("version", model.version);
            // Until a configuration has been received, the snapshot carries only the version.
            if (model.config != null) {
                result.put("config", PacketContentToJson.toJSONObject(model.config));
                JSONArray analogInConfigs = new JSONArray();
                // JSONArray.put(index, value) pads skipped positions with null, so the array index
                // equals the channel index; with only channel 2 set the result is
                // [null,null,{...}], and unset channels above the highest set one are omitted
                // entirely.
                for (int i=0; i<model.simPlanModelInfo.MAX_ANALOG_INS; ++i) {
                    AnalogInConfig value = model.analogInConfigMap.get(i);
                    if (value != null) {
                        analogInConfigs.put(i, PacketContentToJson.toJSONObject(value));
                    }
                }
                result.put("analogInConfigs", analogInConfigs);
                JSONArray digitalInConfigs = new JSONArray();
                for (int i=0; i<model.simPlanModelInfo.MAX_DIGITAL_INS; ++i) {
                    DigitalInConfig value = model.digitalInConfigMap.get(i);
                    if (value != null) {
                        digitalInConfigs.put(i, PacketContentToJson.toJSONObject(value));
                    }
                }
                result.put("digitalInConfigs", digitalInConfigs);
                JSONArray digitalWrites = new JSONArray();
                for (int i=0; i<model.simPlanModelInfo.MAX_DIGITAL_OUTS; ++i) {
                    DigitalWrite value = model.digitalWriteMap.get(i);
                    if (value != null) {
                        digitalWrites.put(i, PacketContentToJson.toJSONObject(value));
                    }
                }
                result.put("digitalWrites", digitalWrites);
                JSONArray displayWrites = new JSONArray();
                // Display writes are indexed by credential reader, so their bound is the reader
                // count rather than an input or output count.
                for (int i=0; i<model.simPlanModelInfo.MAX_CRED_READERS; ++i) {
                    DisplayWrite value = model.displayWriteMap.get(i);
                    if (value != null) {
                        displayWrites.put(i, PacketContentToJson.toJSONObject(value));
                    }
                }
                result.put("displayWrites", displayWrites);
                JSONArray analogReads = new JSONArray();
                for (int i=0; i<model.simPlanModelInfo.MAX_ANALOG_INS; ++i) {
                    AnalogRead value = model.analogReadMap.get(i);
                    if (value != null) {
                        analogReads.put(i, PacketContentToJson.toJSONObject(value));
                    }
                }
                result.put("analogReads", analogReads);
                JSONArray digitalReads = new JSONArray();
                for (int i=0; i<model.simPlanModelInfo.MAX_DIGITAL_INS; ++i) {
                    DigitalRead value = model.digitalReadMap.get(i);
                    if (value != null) {
                        digitalReads.put(i, PacketContentToJson.toJSONObject(value));
                    }
                }
                result.put("digitalReads", digitalReads);
            }
        }
        return result;
    }

    @JsonMethod
    public void simDigitalRead(HttpServletRequest request, List<Runnable> cleanupRunnables) throws Exception {
        DigitalRead content = new DigitalRead();
        // The integer is narrowed to a byte, so values outside -128..127 wrap, for example 200
        // becomes -56.
        content.inputIndex = (byte)HTTP.getRequiredIntegerParameter(request, "inputIndex");
        content.value = HTTP.getRequiredBooleanParameter(request, "value");
        content.active = HTTP.getRequiredBooleanParameter(request, "active");
        logger.info(logPrefix + "simDigitalRead inputIndex=" + content.inputIndex + " value=" + content.value + " active=" + content.active);
        model.simDigitalRead(content);
    }

    @JsonMethod
    public void simAnalogRead(HttpServletRequest request, List<Runnable> cleanupRunnables) throws Exception {
        AnalogRead content = new AnalogRead();
        content.inputIndex = (byte)HTTP.getRequiredIntegerParameter(request, "inputIndex");
        // value is narrowed to a short and active to a byte, so out-of-range numbers wrap instead
        // of being rejected.
        content.value = (short)HTTP.getRequiredIntegerParameter(request, "value");
        content.active = (byte)HTTP.getRequiredIntegerParameter(request, "active");
        logger.info(logPrefix + "simAnalogRead inputIndex=" + content.inputIndex + " value=" + content.value + " active=" + content.active);
        model.simAnalogRead(content);
    }

    @JsonMethod
    public void simRawRead(HttpServletRequest request, List<Runnable> cleanupRunnables) throws Exception {
        RawRead content = new RawRead();
        content.readerIndex = (byte)HTTP.getRequiredIntegerParameter(request, "readerIndex");
        String bits = HTTP.getRequiredStringParameter(request, "bits");
        // bits is a string of binary digits, and the packet records how many bits of the last byte
        // are padding.
        BitBuffer bitBuffer = BitBuffer.fromBinaryString(bits);
        content.bytes = bitBuffer.getBytes();
        content.numBytes = (byte)content.bytes.length;
        // If five bits are packed into one byte, trimBitsInLastByte is 1*8 - 5 = 3; a whole number
        // of bytes gives 0.
        content.trimBitsInLastByte = (byte)((content.numBytes * 8) - bitBuffer.getSize());
        logger.info(logPrefix + "simRawRead readerIndex=" + content.readerIndex + " bits=" + bits);
        model.simRawRead(content);
    }

    @JsonMethod
    public void simBioRead(HttpServletRequest request, List<Runnable> cleanupRunnables) throws Exception {
        BioRead content = new BioRead();
        content.readerIndex = (byte)HTTP.getRequiredIntegerParameter(request, "readerIndex");
        String bytes = HTTP.getRequiredStringParameter(request, "bytes");
        // Both enums are chosen by ordinal; an index outside the enum's range throws
        // ArrayIndexOutOfBoundsException, which doGet reports as a 500, and the ordinal is then
        // stored back as a byte.
        BioTechnology bioTechnology = BioTechnology.values()[HTTP.getRequiredIntegerParameter(request, "bioTechnology")];
        BioFormat bioFormat = BioFormat.values()[HTTP.getRequiredIntegerParameter(request, "bioFormat")];
        content.bioTechnology = (byte)bioTechnology.ordinal();
        content.bioFormat = (byte)bioFormat.ordinal();
        content.bytes = Bytes.fromHexString(bytes);
        // The byte count is stored as a short, unlike the byte-sized counts in the other packets.
        content.numBytes = (short)content.bytes.length;
        logger.info(logPrefix + "simBioRead readerIndex=" + content.readerIndex + " bytes=" + bytes + " bioTechnology=" + bioTechnology + " bioFormat=" + bioFormat);
        model.simBioRead(content);
    }

    @JsonMethod
    public void simBioVerified(HttpServletRequest request, List<Runnable> cleanupRunnables) throws Exception {
        BioVerified content = new BioVerified();
        content.readerIndex = (byte)HTTP.getRequiredIntegerParameter(request, "readerIndex");
        BioTechnology bioTechnology = BioTechnology.values()[HTTP.getRequiredIntegerParameter(request, "bioTechnology")];
        content.bioTechnology = (byte)bioTechnology.ordinal();
        content.verified = HTTP.getRequiredBooleanParameter(request, "verified");
        String userId = HTTP.getOptionalStringParameter(request, "userId", null);
        if (userId != null) {
            // A userId over 32 characters is refused with a bad request; when userId is absent,
            // the count and character fields are left at their defaults.
            if (userId.length() > 32) {
                throw new BadRequestException("userId length too long: " + userId.length());
            }
            content.numUserIdChars = (byte)userId.length();
            content.userIdChars = userId.getBytes();
        }
        Integer credUnid = HTTP.getOptionalIntegerParameter(request, "credUnid", null);
        // credUnidPresent marks whether credUnid carries a value, since an int field alone cannot
        // express absence.
        if (credUnid != null) {
            content.credUnidPresent = true;
            content.credUnid = credUnid.intValue();
        }
        logger.info(logPrefix + "simBioVerified verified=" + content.verified + " userId=" + userId + " credUnid=" + credUnid);
        model.simBioVerified(content);
    }

    @JsonMethod
    public void simRawKeys(HttpServletRequest request, List<Runnable> cleanupRunnables) throws Exception {
        RawKeys content = new RawKeys();
        content.keypadIndex = (byte)HTTP.getRequiredIntegerParameter(request, "keypadIndex");
        String keys = HTTP.getRequiredStringParameter(request, "keys");
        // Each character of keys becomes one byte, and numKeys is the byte length narrowed to a
        // byte.
        content.keys = keys.getBytes();
        content.numKeys = (byte)content.keys.length;
        logger.info(logPrefix + "simRawKeys keypadIndex=" + content.keypadIndex + " keys=" + keys);
        model.simRawKeys(content);
    }

}
