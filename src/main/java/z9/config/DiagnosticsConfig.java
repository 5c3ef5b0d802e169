/*
 * Entity holding a list of extra log folder paths, bound to XML as additionalLogFolders. It starts
 * empty, and duplicates and order are kept as given.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@Entity
@XmlType(name = "DiagnosticsConfig", namespace = "minotro.com", propOrder = {"additionalLogFolders"})
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public class DiagnosticsConfig
{
    private List<String> additionalLogFolders = new ArrayList<>();

    // This returns the live list, so callers that add or remove folders change this config
    // directly.
    public List<String> getAdditionalLogFolders()
    {
        return additionalLogFolders;
    }

    public void setAdditionalLogFolders(List<String> additionalLogFolders)
    {
        this.additionalLogFolders = additionalLogFolders;
    }
}
