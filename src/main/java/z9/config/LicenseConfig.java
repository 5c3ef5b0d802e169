package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Licensing configuration: where the license file lives and how it is loaded.
 */
@Entity
@XmlType(name = "LicenseConfig", namespace = "minotro.com", propOrder = {"licenseFolder", "licenseFilename", "doNotLoadAsResource", "alternateNetworkInterface"})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class LicenseConfig {

  /** Folder holding the license file. */
  private String licenseFolder = "config";

  /** Name of the license file in the folder. */
  private String licenseFilename = "product.license";

  /** If true, never attempt to load the license file as a classpath resource. */
  private Boolean doNotLoadAsResource;

  /** Name of an alternate network interface. */
  private String alternateNetworkInterface;

  // With the built-in defaults the license file is config/product.license, if the folder and file
  // name are joined as a path.
  @XmlAttribute
  public String getLicenseFolder() {
    return licenseFolder;
  }

  public void setLicenseFolder(String licenseFolder) {
    this.licenseFolder = licenseFolder;
  }

  @XmlAttribute
  public String getLicenseFilename() {
    return licenseFilename;
  }

  public void setLicenseFilename(String licenseFilename) {
    this.licenseFilename = licenseFilename;
  }

  // A null value means the flag was never set; this class applies no fallback.
  @XmlAttribute
  public Boolean getDoNotLoadAsResource() {
    return doNotLoadAsResource;
  }

  public void setDoNotLoadAsResource(Boolean doNotLoadAsResource) {
    this.doNotLoadAsResource = doNotLoadAsResource;
  }

  // Null unless configured; this class does not check the interface name.
  @XmlAttribute
  public String getAlternateNetworkInterface() {
    return alternateNetworkInterface;
  }

  public void setAlternateNetworkInterface(String alternateNetworkInterface) {
    this.alternateNetworkInterface = alternateNetworkInterface;
  }
}
