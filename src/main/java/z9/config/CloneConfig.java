/*
 * Root XML document holding the list of clone sources, each one a CloneSourceConfig; CloneConfigIO
 * reads and writes it.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Configuration for cloned resources
 */
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@XmlRootElement(name = "CloneConfig")
@XmlType(
        propOrder = {"cloneSourceConfigs"}
)
public class CloneConfig {
    private List<CloneSourceConfig> cloneSourceConfigs = new ArrayList<>();

    // Each list entry is written as its own cloneSourceConfig child of the root, and an empty list
    // writes no such children.
    @XmlElement(name = "cloneSourceConfig")
    public List<CloneSourceConfig> getCloneSourceConfigs() {
        return cloneSourceConfigs;
    }

    public void setCloneSourceConfigs(List<CloneSourceConfig> cloneSourceConfigs) {
        this.cloneSourceConfigs = cloneSourceConfigs;
    }
}
