/*
 * Supplies DTDs to a SAX parser reading Hibernate configuration files. Both known system IDs of
 * the configuration DTD are served from a classpath resource rather than fetched. Any other system
 * ID is logged as a warning and gets null back, which under the SAX contract leaves the parser to
 * open that system ID itself.
 */
package z9.db.util;

import java.io.IOException;

import org.apache.logging.log4j.Logger;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class HibernateResourceEntityResolver implements EntityResolver {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(HibernateResourceEntityResolver.class,
			"z9.db.util", "HibernateResourceEntityResolver");

	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		// The guard skips building the concatenated message when trace logging is off.
		if (logger.isTraceEnabled()) {
			logger.trace("resolveEntity: publicId=" + publicId + " systemId=" + systemId);
		}
		if (systemId.equals("http://www.hibernate.org/dtd/hibernate-configuration-3.0.dtd")
				|| systemId.equals("http://hibernate.sourceforge.net/hibernate-configuration-3.0.dtd")) {
			return new InputSource(HibernateResourceEntityResolver.class.getResourceAsStream("/hibernate-configuration-3.0.dtd"));
		}
		logger.warn("Unknown systemId: " + systemId);
		return null;
	}
}
