/*
 * Holds the single software update setting, the path for software update files, as an embeddable
 * bean bound to XML. The path starts at the relative default "swupdates" and keeps it until a
 * setter call, such as the one made by the command-line options, replaces it.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Settings for the software update subsystem.
 */
@XmlType(name = "SoftwareUpdateConfig", namespace = "minotro.com", propOrder = {
	"softwareUpdatePath"
})
@NoObfuscate( reason = NoObfuscateReason.MULTIPLE )
@Embeddable
public class SoftwareUpdateConfig {

	/** Default path for software update files. */
	public static final String DEFAULT_SOFTWARE_UPDATE_PATH = "swupdates";

	private String softwareUpdatePath = DEFAULT_SOFTWARE_UPDATE_PATH;

	@XmlAttribute
	public String getSoftwareUpdatePath() {
		return softwareUpdatePath;
	}

	public void setSoftwareUpdatePath(String softwareUpdatePath) {
		this.softwareUpdatePath = softwareUpdatePath;
	}
}
