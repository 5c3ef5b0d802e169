package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Where the clone configuration file is; a null or blank path means the built-in default (see
 * {@link CloneConfigIO#getDefaultConfigurationPath}).
 */
@Entity
@XmlType(name = "CloneConfigPathConfig", namespace = "minotro.com", propOrder = {"path"})
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public class CloneConfigPathConfig
{
    // Stored as given: null or blank is not turned into the default here, so whoever reads getPath
    // must apply the fallback.
    private String path;

    // As an attribute, a null path is left out of the XML and reads back as null, which again
    // means the default.
    @XmlAttribute
    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }
}
