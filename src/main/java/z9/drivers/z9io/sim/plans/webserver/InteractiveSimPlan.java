/*
 * Simulation plan whose simulated board is driven through an embedded web server, plus a
 * command-line entry point that starts up to four such plans under one IOSim. main builds each
 * plan from suffixed options. onBeginSimulation then wires index, static-resource and JSON
 * servlets to a shared InteractiveSimPlanModel, starts the server and starts the model. onPacket
 * passes driver packets to the model, and a Config packet also seeds an initial reading for every
 * enabled digital and analog input.
 */
package z9.drivers.z9io.sim.plans.webserver;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.UnrecognizedOptionException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;

import z9.config.WebServerConfig;
import z9.config.Z9DaemonConfigIO;
import z9.daemon.Z9DaemonGlobals;
import z9.drivers.z9io.ModelInfo;
import z9.drivers.z9io.io.channel.socket.SocketConnector;
import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.PacketStringUtil;
import z9.drivers.z9io.io.protocol.in.AnalogRead;
import z9.drivers.z9io.io.protocol.in.BoardInfo;
import z9.drivers.z9io.io.protocol.in.DigitalRead;
import z9.drivers.z9io.io.protocol.out.Config;
import z9.drivers.z9io.io.protocol.out.ReaderState;
import z9.drivers.z9io.sim.IOSim;
import z9.drivers.z9io.sim.IOSimControl;
import z9.drivers.z9io.sim.IOSimPlan;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.NullSafe;
import z9.webserver.ServletTuple;
import z9.webserver.WebServer;

@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
public class InteractiveSimPlan implements IOSimPlan {
    private static final Logger logger = LogManager.getLogger(InteractiveSimPlan.class);

    private static final String APP_NAME = "InteractiveSimPlan";

    /**
     * Port used by plan index 0. When no webServerPort option is given, plan index i listens on
     * 8087 + i.
     */
    static final int DEFAULT_WEB_SERVER_PORT = 8087;
    static final int DEFAULT_Z9IO_PORT = SocketConnector.DEFAULT_PORT;

    /**
     * Number of suffixed option sets registered, and the most plans main can build.
     */
    static final int MAX_SIM_PLANS = 4;

    private static final String NAME_OF_PUBLISHED = "Interactive IO Sim Web App";

    //configuration
    public WebServerConfig webServerConfig;

    //state
    private WebServer webServer;
    /**
     * Source of the model number and capability flags reported by getBoardInfo, and of the input
     * counts used when seeding readings from a Config packet.
     */
    private InteractiveSimPlanModelInfo simPlanModelInfo;
    private final InteractiveSimPlanModel model;

    private final int pollAddress;

    private Z9DaemonGlobals daemonGlobals;

    public InteractiveSimPlan() {
        this(new InteractiveSimPlanModelInfo(), 0);
    }

    public InteractiveSimPlan(int pollAddress) {
        this(new InteractiveSimPlanModelInfo(), pollAddress);
    }

    /**
     * The server starts as plain HTTP on port 8087, with no authorization and no DOS filter. main
     * replaces the port for each plan after construction.
     */
    public InteractiveSimPlan(InteractiveSimPlanModelInfo simPlanModelInfo, int pollAddress) {
        this.simPlanModelInfo = simPlanModelInfo;
        this.pollAddress = pollAddress;
        this.model = new InteractiveSimPlanModel(simPlanModelInfo);
        this.webServerConfig = new WebServerConfig();
        this.webServerConfig.setListenPort(DEFAULT_WEB_SERVER_PORT);
        this.webServerConfig.setUseHttps(false);
        this.webServerConfig.setUseAuthorization(false);
        this.webServerConfig.setNoDOSFilter(true);
    }

    public void setDaemonGlobals(Z9DaemonGlobals daemonGlobals) {
        this.daemonGlobals = daemonGlobals;
    }

    /**
     * Index 0 uses the bare option name, and later indexes append index + 1. Index 1 gives "2", so
     * its options become webServerPort2, pollAddress2 and devMod2.
     */
    static String argSuffix(int index) {
        if (index == 0) return "";
        return "" + (index + 1);
    }

    static String argDescriptionSuffix(int index) {
        if (index == 0) return "";
        return " (" + (index + 1) + ")";
    }

    static String logPrefix(int index) {
        if (index == 0) return "";
        return "[Sim " + (index + 1) + "] ";
    }

    /**
     * Parses the options, builds the plans, starts the IOSim and then keeps the main thread alive
     * forever. Any Throwable, including a bad number in an option, is logged as fatal and exits
     * the process with status 1.
     */
    public static void main(String[] args) {
        try {
            int port = DEFAULT_Z9IO_PORT;
            int pollAddress = 0;

            Options options = new Options();
            options.addOption("port", true, "z9io port");
            for (int i=0; i<MAX_SIM_PLANS; ++i) {
                String argSuffix = argSuffix(i);
                String argDescriptionSuffix = argDescriptionSuffix(i);

                options.addOption("webServerPort" + argSuffix, true, "Web server port" + argDescriptionSuffix);
                options.addOption("pollAddress" + argSuffix, true, "polling address" + argDescriptionSuffix);
                options.addOption("devMod" + argSuffix, true, "DevMod" + argDescriptionSuffix);
            }

            CommandLineParser parser = new GnuParser();
            CommandLine cmd;
            try {
                cmd = parser.parse(options, args);
            } catch (UnrecognizedOptionException e) {
                // An unknown option prints usage and is rethrown, so the outer handler exits with
                // status 1.
                new HelpFormatter().printHelp(APP_NAME, options);
                throw e;
            }
            // With the help option, only usage is printed and nothing is started.
            if (Z9DaemonConfigIO.hasHelpOption(cmd)) {
                new HelpFormatter().printHelp(APP_NAME, options);

            } else {
                if (cmd.hasOption("port")) port = Integer.parseInt(cmd.getOptionValue("port"));

                List<IOSimPlan> simPlans = new ArrayList<>();
                // For each index, every option present counts toward argsPresentForThisIndex.
                // Absent options fall back to pollAddress i, the default model info and port 8087
                // + i.
                for (int i=0; i<MAX_SIM_PLANS; ++i) {
                    InteractiveSimPlanModelInfo simPlanModelInfo;
                    int argsPresentForThisIndex = 0;

                    if (cmd.hasOption("pollAddress" + argSuffix(i))) {
                        ++argsPresentForThisIndex;
                        pollAddress = Integer.parseInt(cmd.getOptionValue("pollAddress" + argSuffix(i)));
                    } else {
                        pollAddress = i;
                    }

                    if (cmd.hasOption("devMod" + argSuffix(i))) {
                        ++argsPresentForThisIndex;
                        simPlanModelInfo = new InteractiveSimPlanModelInfo(cmd.getOptionValue("devMod" + argSuffix(i)));
                    } else {
                        simPlanModelInfo = new InteractiveSimPlanModelInfo();
                    }

                    int webServerPort = 0;
                    if (cmd.hasOption("webServerPort" + argSuffix(i))) {
                        ++argsPresentForThisIndex;
                        webServerPort = Integer.parseInt(cmd.getOptionValue("webServerPort" + argSuffix(i)));
                    } else {
                        webServerPort = DEFAULT_WEB_SERVER_PORT + i;
                    }

                    // Index 0 is always built, even from defaults alone, while any other index
                    // needs all three of its options. Example: -pollAddress2 5 -devMod2 <model>
                    // -webServerPort2 9000 adds a second plan. Giving only two of those options
                    // logs an incomplete configuration and adds nothing.
                    if (i == 0 || argsPresentForThisIndex >= 3) {
                        // An explicit webServerPort of 0 skips the plan without a warning.
                        if (simPlanModelInfo != null && webServerPort != 0) {
                            InteractiveSimPlan simPlan = new InteractiveSimPlan(simPlanModelInfo, pollAddress);
                            simPlan.webServerConfig.setListenPort(webServerPort);

                            logger.info(logPrefix(i) + "model=" + simPlanModelInfo.z9ioModelInfo.devMod + " pollAddress=" + pollAddress + " webServerPort=" + webServerPort);
                            simPlans.add(simPlan);
                        }

                    } else if (argsPresentForThisIndex > 0) {
                        logger.warn(logPrefix(i) + "Incomplete configuration");
                    }
                }

                logger.info("Sim plans: " + simPlans.size());
                // Every plan shares the one z9io port from -port, which defaults to
                // SocketConnector.DEFAULT_PORT.
                IOSim ioSim = new IOSim(Thread.currentThread().getThreadGroup(), port, simPlans);
                ioSim.start();

                //noinspection InfiniteLoopStatement
                while (true) {
                    // Keeps main from returning while the simulator runs; the loop has no exit.
                    Thread.sleep(1000);
                }
            }

        } catch (Throwable e) {
            logger.fatal(e, e);
            System.exit(1);
        }
    }

    @Override
    public Integer getPollAddress() {
        return pollAddress;
    }

    @Override
    public BoardInfo getBoardInfo() {
        // Firmware 0.1 and protocol 2.0 are fixed. The digital, analog, system LED and Data01
        // flags come from the model info. LCD is always reported, while SD, Ethernet, RFID, keypad
        // and both temperature sensors never are.
        ModelInfo z9ioModelInfo = simPlanModelInfo.z9ioModelInfo;

        BoardInfo boardInfo = new BoardInfo();
        boardInfo.firmwareVersionMajor = 0;
        boardInfo.firmwareVersionMinor = 1;
        // The model number is narrowed to short, so values outside the short range wrap.
        boardInfo.model = (short) z9ioModelInfo.modelNumber;
        boardInfo.protocolVersionMajor = 2;
        boardInfo.protocolVersionMinor = 0;

        // capabilities
        boardInfo.enableSD = false;
        boardInfo.enableEthernet = false;
        boardInfo.enableSystemLED = z9ioModelInfo.enableSystemLED;
        boardInfo.enableDigitalIn = z9ioModelInfo.enableDigitalIn;
        boardInfo.enableDigitalOut = z9ioModelInfo.enableDigitalOut;
        boardInfo.enableAnalogIn = z9ioModelInfo.enableAnalogIn;
        boardInfo.enableData01 = z9ioModelInfo.enableData01;
        boardInfo.enableRfid = false;
        boardInfo.enableLCD = true;
        boardInfo.enableKeypad = false;
        boardInfo.enableDallasTemperature = false;
        boardInfo.enableSHTXTemperature = false;

        return boardInfo;
    }

    @Override
    public void onBeginSimulation(IOSimControl control) {
        try {
            // The model gets the control first, servlets are then registered on the context and
            // the server is started, and only then is the model started.
            model.setSimControl(control);
            ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();

            if (webServerConfig.getListenHost() == null
                || NullSafe.equals(webServerConfig.getListenHost(), "*")
                || NullSafe.equals(webServerConfig.getListenHost(), "0.0.0.0")
            ) {
                logger.warn("Listening on all interfaces");
            }

            // Servlet tuples
            List<ServletTuple> servletTuples = new ArrayList<>();
            // The index servlet receives daemonGlobals, which stays null unless setDaemonGlobals
            // is called before the simulation begins; main never calls it.
            servletTuples.add(new ServletTuple(new ServletHolder(new InteractiveSimPlanIndexServlet(model, daemonGlobals)), "/"));
            // Static files are served by name with fixed content types, each at a path equal to
            // its file name.
            servletTuples.add(new ServletTuple(new ServletHolder(new ResourceServlet("dynamicUpdates-1.0.0.js", "text/javascript")), "/dynamicUpdates-1.0.0.js"));
            servletTuples.add(new ServletTuple(new ServletHolder(new ResourceServlet("jquery-1.8.2.min.js", "text/javascript")), "/jquery-1.8.2.min.js"));
            servletTuples.add(new ServletTuple(new ServletHolder(new ResourceServlet("simple.css", "text/css")), "/simple.css"));
            servletTuples.add(new ServletTuple(new ServletHolder(new ResourceServlet("z9-logo.svg", "image/svg+xml")), "/z9-logo.svg"));

            // One JSON servlet instance is mapped at /json/<method> for every name from
            // methodNames(), so all those paths share it and the model.
            InteractiveSimPlanJsonServlet jsonServlet = new InteractiveSimPlanJsonServlet(model);
            for (String method: InteractiveSimPlanJsonServlet.methodNames()) {
                String path = String.format("/%s/%s", "json", method);
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("Registering JsonServlet method [%s] at path [%s]", method, path));
                }
                servletTuples.add(new ServletTuple(new ServletHolder(jsonServlet), path));
            }
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("Registered %d servlet methods", servletTuples.size()));
            }

            //create web server
            webServer = new WebServer(NAME_OF_PUBLISHED, logger, webServerConfig.logPrefix());
            // The server is created before its context is fetched, and every servlet is added
            // before run starts it.
            webServer.createServer(webServerConfig, threadGroup);

            //configure context handler
            ServletContextHandler context = webServer.getContext();
            for (ServletTuple servletTuple: servletTuples) {
                context.addServlet(servletTuple.servletHolder, servletTuple.path);
            }
            //start server
            webServer.run();

            //run the model
            model.onBeginSimulation();

        } catch (Exception e) {
            // Checked failures, including server startup errors, are rethrown unchecked to the
            // caller.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onEndSimulation(IOSimControl control) {
        // The model is stopped before the web server. webServer is still null if onBeginSimulation
        // never ran or failed before creating it.
        if (model != null) {
            model.onEndSimulation();
        }

        if (webServer != null) {
            webServer.stop();
        }
    }

    @Override
    public void onPacket(IOSimControl control, Packet packet) {
        // The model sees every packet, including Config and ReaderState, before any handling
        // below.
        model.onPacket(packet);

        try {
            if (packet.content instanceof Config) {
                Config config = (Config) packet.content;

                // Each set bit in enableDigitalIn below MAX_DIGITAL_INS seeds an inactive reading
                // with value true for that input. For example, enableDigitalIn 0b101 seeds inputs
                // 0 and 2.
                for (int i=0; i<simPlanModelInfo.MAX_DIGITAL_INS; ++i) {
                    if ((config.enableDigitalIn & (1 << i)) != 0) {
                        logger.debug("Digital input enabled: " + i);

                        DigitalRead digitalRead = new DigitalRead();
                        digitalRead.active = false;
                        digitalRead.value = true;
                        digitalRead.inputIndex = (byte)i;

                        model.simDigitalRead(digitalRead);
                    }
                }

                // Enabled analog inputs are seeded the same way, each inactive with a raw value of
                // 800.
                for (int i=0; i<simPlanModelInfo.MAX_ANALOG_INS; ++i) {
                    if ((config.enableAnalogIn & (1 << i)) != 0) {
                        logger.debug("Analog input enabled: " + i);

                        AnalogRead analogRead = new AnalogRead();
                        analogRead.active = 0;
                        analogRead.value = 800;
                        analogRead.inputIndex = (byte)i;

                        model.simAnalogRead(analogRead);
                    }
                }

            } else if (packet.content instanceof ReaderState) {
                // ReaderState packets are only logged, at info level.
                logger.info("onPacket: " + PacketStringUtil.packetToString(packet));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
