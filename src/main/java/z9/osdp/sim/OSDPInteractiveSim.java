package z9.osdp.sim;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.ee10.servlet.ServletHolder;

import z9.config.WebServerConfig;
import z9.osdp.CommandCode;
import z9.osdp.OSDPMessageException;
import z9.osdp.OSDPPacket;
import z9.osdp.OSDPPdCapabilitiesProvider;
import z9.osdp.OSDPPdStatusProvider;
import z9.osdp.OSDPPdThread;
import z9.osdp.OSDPPdThreadObserver;
import z9.osdp.data.command.LedColor;
import z9.osdp.data.command.ReaderBuzzerControlCommand;
import z9.osdp.data.command.ReaderLedControlCommand;
import z9.osdp.data.command.ReaderTextOutputCommand;
import z9.osdp.data.reply.DeviceCapabilitiesReport;
import z9.osdp.data.reply.LocalPowerStatus;
import z9.osdp.data.reply.LocalTamperStatus;
import z9.util.Logging;
import z9.webserver.ServletTuple;
import z9.webserver.WebServer;

/**
 * OSDP Interactive Simulator with Web UI.
 *
 * <p>This simulator acts as an OSDP PD (peripheral device) that accepts
 * TCP connections and provides a web interface for manual testing.
 *
 * <p>Default ports:
 * <ul>
 *   <li>OSDP: 9843 (configurable via --port)</li>
 *   <li>Web UI: 8089 (configurable via --webPort)</li>
 * </ul>
 *
 * <p>Supported device models (via --devMod):
 * <ul>
 *   <li>default: Full reader with LED, buzzer, display, keypad</li>
 *   <li>IO_CONTROLLER_ZK_AHEB0808: 8 inputs, 8 outputs</li>
 *   <li>IO_CONTROLLER_CYPRESS_OSM_1000: 2 inputs, 1 output, reader, keypad, LED, buzzer, display</li>
 *   <li>IO_CONTROLLER_PDQ_OSDP_HUB: 2 inputs, 1 output, reader, keypad</li>
 * </ul>
 */
public class OSDPInteractiveSim
        implements OSDPPdThreadObserver, OSDPPdStatusProvider, OSDPPdCapabilitiesProvider {

    private static final Logger logger = LogManager.getLogger(OSDPInteractiveSim.class);

    /** Default OSDP TCP port. */
    public static final int DEFAULT_OSDP_PORT = 9843;

    /** Default web UI port. */
    public static final int DEFAULT_WEB_PORT = 8089;

    /** Name passed to the web server. */
    private static final String NAME_OF_PUBLISHED = "OSDPSim";

    private final int osdpPort;
    private final int webPort;
    private final OSDPSimModel model;
    private final OSDPSimDeviceProfile profile;

    /**
     * running is volatile because the accept thread reads it while stop and start change it from
     * other threads.
     */
    private volatile boolean running = false;
    private ServerSocket serverSocket;
    private Thread acceptThread;
    private OSDPPdThread pdThread;
    private WebServer webServer;

    /**
     * Create OSDP interactive simulator with the default reader profile.
     *
     * @param osdpPort port for OSDP TCP connections
     * @param webPort port for web UI
     */
    public OSDPInteractiveSim(int osdpPort, int webPort) {
        this(osdpPort, webPort, OSDPSimDeviceProfile.defaultReader());
    }

    /**
     * Create OSDP interactive simulator with specified device profile.
     *
     * @param osdpPort port for OSDP TCP connections
     * @param webPort port for web UI
     * @param profile device profile defining capabilities
     */
    public OSDPInteractiveSim(int osdpPort, int webPort, OSDPSimDeviceProfile profile) {
        this.osdpPort = osdpPort;
        this.webPort = webPort;
        this.profile = profile;
        this.model = new OSDPSimModel(profile);
    }

    /**
     * Get simulator model.
     *
     * @return the simulator state model
     */
    public OSDPSimModel getModel() {
        return model;
    }

    /**
     * Start the simulator (web server and OSDP listener).
     *
     * @throws Exception if startup fails
     */
    public void start() throws Exception {
        // A second start while running does nothing, so sockets and the web server are not opened
        // twice.
        if (running) {
            return;
        }
        running = true;
        // The model is reset before any client can connect, so counts and state begin fresh on
        // every start.
        model.reset();

        // Start web server
        startWebServer();

        // Start OSDP server
        startOsdpServer();

        logger.info("OSDP Interactive Sim started - OSDP port: {}, Web UI: http://localhost:{}/", osdpPort, webPort);
    }

    /**
     * Stop the simulator.
     */
    public void stop() {
        // running is cleared first so the accept loop ends and the IOException from closing the
        // socket is not logged as a warning.
        running = false;

        if (acceptThread != null) {
            acceptThread.interrupt();
        }

        if (serverSocket != null) {
            try {
                // Closing the server socket is what unblocks a pending accept, since interrupt
                // alone does not.
                serverSocket.close();
            } catch (IOException e) {
                logger.debug("Error closing server socket", e);
            }
        }

        if (pdThread != null) {
            // pdThread is the one for the most recent client and may belong to a connection that
            // already ended.
            pdThread.terminate();
        }

        if (webServer != null) {
            webServer.stop();
        }

        // Connected is cleared here as well, because the accept loop may not reach its own reset
        // after shutdown.
        model.setConnected(false);
        logger.info("OSDP Interactive Sim stopped");
    }

    private void startWebServer() throws Exception {
        WebServerConfig scfg = new WebServerConfig();
        scfg.setListenPort(webPort);
        scfg.setListenHost("0.0.0.0"); // Listen on all interfaces
        scfg.setUseHttps(false);
        scfg.setUseAuthorization(false);
        // Do not use a DoSFilter
        scfg.setNoDOSFilter(true);

        ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();

        List<ServletTuple> servletsTuples = new ArrayList<>();

        // Serve the index.html page
        servletsTuples.add(new ServletTuple(new ServletHolder(new OSDPSimIndexServlet(model)), "/"));

        // Serve the json request methods
        final OSDPSimJsonServlet jsonServlet = new OSDPSimJsonServlet(model);
        // Each JSON method gets its own path, all served by the same servlet instance.
        for (String methodName : OSDPSimJsonServlet.methodNames()) {
            String methodPath = String.format("/json/%s", methodName);
            servletsTuples.add(new ServletTuple(new ServletHolder(jsonServlet), methodPath));
        }

        // Serve the osdp-sim.css
        servletsTuples.add(new ServletTuple(new ServletHolder(
                new OSDPSimResourceServlet("osdp-sim.css", "text/css")), "/osdp-sim.css"));
        // Serve the osdp-sim.js
        servletsTuples.add(new ServletTuple(new ServletHolder(
                new OSDPSimResourceServlet("osdp-sim.js", "text/javascript")), "/osdp-sim.js"));
        // Serve jQuery
        servletsTuples.add(new ServletTuple(new ServletHolder(
                new OSDPSimResourceServlet("jquery-1.8.2.min.js", "text/javascript")), "/jquery-1.8.2.min.js"));

        webServer = new WebServer(NAME_OF_PUBLISHED, logger, "[OSDPSimWeb] ");

        // The server must be created before servlets are added to its context, and they must be
        // added before run.
        webServer.createServer(scfg, threadGroup);
        for (ServletTuple st : servletsTuples) {
            webServer.getContext().addServlet (st.servletHolder, st.path);
        }

        webServer.run();
    }

    private void startOsdpServer() throws IOException {
        serverSocket = new ServerSocket(osdpPort);
        logger.info("OSDP server listening on port {}", osdpPort);

        // One client is served at a time, because handleClient blocks until the PD thread ends and
        // only then is accept called again.
        acceptThread = new Thread(() -> {
            while (running) {
                try {
                    logger.info("Waiting for OSDP connection on port {}...", osdpPort);
                    Socket socket = serverSocket.accept();
                    logger.info("OSDP client connected from {}", socket.getRemoteSocketAddress());

                    model.setConnected(true);
                    handleClient(socket);
                    model.setConnected(false);
                    // The secure channel flag is reset on disconnect, so a new client starts
                    // without a channel.
                    model.setSecureChannelEstablished(false);

                    logger.info("OSDP client disconnected");
                } catch (IOException e) {
                    // Errors are logged only while running, so the exception from closing the
                    // socket in stop stays quiet.
                    if (running) {
                        logger.warn("Accept error", e);
                    }
                }
            }
        }, "OSDPSim-Accept");
        // A daemon thread does not keep the JVM alive after main ends.
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    private void handleClient(Socket socket) {
        try {
            // Create PD thread to handle OSDP protocol
            ThreadGroup tg = Thread.currentThread().getThreadGroup();
            // The simulator answers only at PD address 0.
            List<Byte> addrs = Arrays.asList((byte)0); // PD address 0

            pdThread = new OSDPPdThread(
                tg,
                "OSDPSim-PD",
                socket.getInputStream(),
                socket.getOutputStream(),
                addrs,
                this
            );
            pdThread.setStatusProvider(this);
            pdThread.setCapabilitiesProvider(this);
            // pdThread is set before start, so onPacket can queue replies through it.
            pdThread.start();

            // Wait for thread to finish
            pdThread.join();

        } catch (Exception e) {
            logger.warn("Client handler error", e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // Ignore
            }
        }
    }

    /**
     * Queue a card read event.
     *
     * @param bitCount number of bits in the card number
     * @param data card number bytes
     */
    public void queueCardRead(int bitCount, byte[] data) {
        model.queueCardRead(bitCount, data);
    }

    /**
     * Queue keypad data.
     *
     * @param keys string of key presses
     */
    public void queueKeypadData(String keys) {
        model.queueKeypadData(keys);
    }

    // OSDPPdThreadObserver implementation

    @Override
    public void onPacket(byte addr, OSDPPacket p) {
        if (p.commandCode == CommandCode.POLL) {
            model.incrementPollCount();
            OSDPPacket evt = model.pollEvent();

            if (evt != null) {
                try {
                    // The event reply takes the poll's sequence number so the controller accepts
                    // it as the answer to that poll.
                    evt.ctrl.sqn = p.ctrl.sqn;
                    pdThread.queueOutgoingPacket(evt);
                } catch (Exception e) {
                    logger.warn("Error queueing event", e);
                }
            }
        } else if (p.commandCode == CommandCode.LED) {
            if (p.data instanceof ReaderLedControlCommand) {
                ReaderLedControlCommand led = (ReaderLedControlCommand) p.data;
                // Only the first LED element is shown in the model, and a command with no elements
                // leaves the LED state as it was.
                if (led.elements != null && led.elements.length > 0) {
                    ReaderLedControlCommand.Element elem = led.elements[0];
                    LedColor color = LedColor.BLACK;
                    boolean blinking = false;

                    // Permanent settings take priority over temporary ones, and black stays if
                    // both are missing.
                    if (elem.permanentSettings != null) {
                        color = elem.permanentSettings.onColor;
                        // Non-zero on and off times with different on and off colors count as
                        // blinking, so 5 and 5 from red to black blinks, while 5 and 0, or the same
                        // color for on and off (as the driver sends for a steady light), is steady.
                        blinking = elem.permanentSettings.onTime != 0 && elem.permanentSettings.offTime != 0
                                && elem.permanentSettings.onColor != elem.permanentSettings.offColor;
                    } else if (elem.temporarySettings != null) {
                        color = elem.temporarySettings.onColor;
                        blinking = elem.temporarySettings.onTime != 0 && elem.temporarySettings.offTime != 0
                                && elem.temporarySettings.onColor != elem.temporarySettings.offColor;
                    }

                    model.setLedState(color, blinking);
                    logger.debug("LED: color={}, blinking={}", color, blinking);
                }
            }
        } else if (p.commandCode == CommandCode.BUZ) {
            if (p.data instanceof ReaderBuzzerControlCommand) {
                ReaderBuzzerControlCommand buz = (ReaderBuzzerControlCommand) p.data;
                // Zero on time means the buzzer is off.
                boolean on = buz.onTime > 0;
                model.setBuzzerState(on, buz.toneCode);
                logger.debug("Buzzer: on={}, tone={}", on, buz.toneCode);
            }
        } else if (p.commandCode == CommandCode.TEXT) {
            if (p.data instanceof ReaderTextOutputCommand) {
                ReaderTextOutputCommand text = (ReaderTextOutputCommand) p.data;
                if (text.string != null) {
                    model.setDisplayText(text.string);
                    logger.debug("Display: {}", model.getDisplayText());
                }
            }
        } else if (p.commandCode == CommandCode.ID) {
            model.incrementIdRequestCount();
        } else if (p.commandCode == CommandCode.CAP) {
            model.incrementCapRequestCount();
        } else if (p.commandCode == CommandCode.CHLNG) {
            logger.debug("Secure channel handshake started");
        } else if (p.commandCode == CommandCode.SCRYPT) {
            // Secure channel is marked established on SCRYPT; CHLNG is only logged.
            model.setSecureChannelEstablished(true);
            logger.info("Secure channel established");
        }
    }

    @Override
    public void onPacketException(byte addr, OSDPMessageException e) {
        logger.warn("Packet exception: {}", e);
    }

    @Override
    public void onException(byte addr, Exception e) {
        logger.warn("Connection exception", e);
    }

    @Override
    public boolean onReadTimeout(byte addr) {
        // The socket has no read timeout, so this is end of stream: ending the PD thread lets the
        // accept loop take the next client instead of spinning on the closed stream.
        return true;
    }

    // OSDPPdStatusProvider implementation

    @Override
    public LocalTamperStatus getTamperStatus() {
        return model.getTamperStatus();
    }

    @Override
    public LocalPowerStatus getPowerStatus() {
        return model.getPowerStatus();
    }

    // OSDPPdCapabilitiesProvider implementation

    @Override
    public DeviceCapabilitiesReport getCapabilities() {
        // A new report is built for each capabilities request.
        return profile.buildCapabilitiesReport();
    }

    /**
     * Main entry point.
     *
     * @param args command line arguments
     */
    public static void main(String[] args) {
        int osdpPort = DEFAULT_OSDP_PORT;
        int webPort = DEFAULT_WEB_PORT;
        String devMod = null; // Default: reader profile
        for (int ii = 0; ii < args.length; ++ii) {
            // A flag at the end of args without a value is ignored; a non-numeric port throws
            // NumberFormatException and stops startup.
            if ("--port".equals(args[ii]) && ii + 1 < args.length) {
                ++ii;
                osdpPort = Integer.parseInt(args[ii]);
            } else if ("--webPort".equals(args[ii]) && ii + 1 < args.length) {
                ++ii;
                webPort = Integer.parseInt(args[ii]);
            } else if ("--devMod".equals(args[ii]) && ii + 1 < args.length) {
                ++ii;
                devMod = args[ii];
            }
        }

        // Logging is redirected before anything is logged.
        Logging.redirectJulLogging();

        // Create device profile based on model
        final OSDPSimDeviceProfile profile = OSDPSimDeviceProfile.forName(devMod);

        logger.info("Starting OSDP Interactive Simulator");
        logger.info("Device Model: {}", profile.getName());
        logger.info("  Inputs: {}, Outputs: {}, Reader: {}",
                profile.getInputCount(), profile.getOutputCount(), profile.hasCredentialReader());
        logger.info("OSDP port: {}", osdpPort);
        logger.info("Web UI: http://localhost:{}", webPort);

        final OSDPInteractiveSim sim = new OSDPInteractiveSim(osdpPort, webPort, profile);

        // The shutdown hook stops the simulator on JVM exit so ports are released.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            logger.info("Shutting down...");
            sim.stop();
        }));

        try {
            sim.start();

            // Keep main thread alive
            Thread.currentThread().join();
        } catch (Exception e) {
            logger.error("Error starting simulator", e);
            System.exit(1);
        }
    }
}
