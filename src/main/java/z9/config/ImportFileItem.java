/*
 * Pairs a table grouping id with a file path. The class is embedded in an owning entity and bound
 * as two XML attributes. The no-arg constructor is the one JAXB and JPA use to instantiate it.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@XmlType(name="ImportFileItem",namespace= "minotro.com", propOrder = {
        "tableGroupingId",
        "path",
})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@Embeddable
public class ImportFileItem {
    private String tableGroupingId;
    private String path;

    public ImportFileItem() {}

    // Assigns through the setters without any checks, so either value may be null or empty.
    public ImportFileItem(String tableGroupingId, String path) {
        setTableGroupingId(tableGroupingId);
        setPath(path);
    }

    @XmlAttribute
    public String getTableGroupingId() {
        return tableGroupingId;
    }

    public void setTableGroupingId(String tableGroupingId) {
        this.tableGroupingId = tableGroupingId;
    }

    @XmlAttribute
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
