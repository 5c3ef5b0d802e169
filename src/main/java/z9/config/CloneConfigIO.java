/*
 * Converts CloneConfig to and from formatted XML with JAXB, working on files, paths or streams.
 * Each read and write builds a new JAXBContext that knows CloneConfig and CloneSourceConfig, so no
 * context is shared between calls. It also resolves where the clone config file lives, falling
 * back to a fixed relative path when no usable path is configured. The private constructor keeps
 * the class static-only.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.NullSafe;

/**
 * Read/write {@link CloneConfig} from/to file
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class CloneConfigIO {
    private static final Logger logger = LogManager.getLogger(CloneConfigIO.class);

    public static final String getDefaultConfigurationPath(@CheckForNull final CloneConfigPathConfig cloneConfigPathConfig) {
        // A null path config, or a path that NullSafe.isNullOrBlank rejects, gives the built-in
        // relative default; otherwise the configured path is returned unchanged.
        if (cloneConfigPathConfig == null || NullSafe.isNullOrBlank(cloneConfigPathConfig.getPath())) {
            return "config/z9.clone.cfg.xml";
        }

        return cloneConfigPathConfig.getPath();
    }

    private CloneConfigIO() {
        super();
    }

    private static JAXBContext buildJAXBContext() throws JAXBException {
        return JAXBContext.newInstance(
                CloneConfig.class,
                CloneSourceConfig.class);
    }

    public static CloneConfig read(@NonNull final File f) throws JAXBException, IOException {
        // Try-with-resources closes the file even when unmarshalling throws.
        try (final FileInputStream fis = new FileInputStream(f)) {
            return read(fis);
        }
    }

    public static CloneConfig read(@NonNull final InputStream is) throws JAXBException, IOException {
        final JAXBContext jaxbContext = buildJAXBContext();
        final Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
        // The cast expects the document's root element to be CloneConfig.
        final CloneConfig unmarshalled = (CloneConfig) unmarshaller.unmarshal(is);
        return unmarshalled;
    }

    public static void write(@NonNull final CloneConfig cloneConfig, @NonNull final String path)
            throws JAXBException, IOException {
        final JAXBContext jaxbContext = buildJAXBContext();
        final Marshaller marshaller = jaxbContext.createMarshaller();
        // Formatted output writes indented XML so the file can be read and edited by hand.
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        // Opening the stream creates the file or truncates an existing one before any XML is
        // written.
        try (final FileOutputStream os = new FileOutputStream(path)) {
            marshaller.marshal(cloneConfig, os);
        }
    }

    /**
     * The stream is not closed here, so closing it is left to the caller.
     */
    public static void write(@NonNull final CloneConfig cloneConfig, @NonNull final OutputStream os)
            throws JAXBException {
        final JAXBContext jaxbContext = buildJAXBContext();
        final Marshaller marshaller = jaxbContext.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        marshaller.marshal(cloneConfig, os);
    }
}
