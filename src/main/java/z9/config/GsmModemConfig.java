/*
 * Describes one GSM modem for sending SMS text: whether it is on, its serial port, a list of
 * default recipients and a retry policy. It is a JPA entity with a generated integer id and a
 * second-level cache. The scalar getters are XML attributes, and the recipient list is stored as a
 * JPA element collection. The copy constructor builds a new record from another one but does not
 * copy the id.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.EnableDisable;
import z9.om.IntUnique;

@ApiDocumentation("Deprecated. GSM Modem configuration for sending SMS text messages.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@SuppressWarnings("serial")
@XmlType(
        name = "GsmModemConfig",
        namespace = "minotro.com",
        propOrder = {
                "unid",
                "enabled",
                "portName",
                "defaultTo",
                "retries",
                "delayBetweenRetries"
        }
)
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class GsmModemConfig implements IntUnique, EnableDisable {

    // Null until the entity is persisted; GenerationType.AUTO lets the persistence provider choose
    // how the value is generated.
    private Integer unid;
    private boolean enabled = false;
    private String portName;
    // Starts as an empty list, not null, so the copy constructor can addAll into it directly.
    private List<String> defaultTo = new ArrayList<>();
    // Defaults: three attempts after a failed send, with 5000 ms (five seconds) between them.
    private int retries = 3;
    private int delayBetweenRetries = 5000;

    public GsmModemConfig() {
    }

    // The recipients are added to this object's own list, so later changes to src's list do not
    // show here. A null list in src leaves this one empty. The id stays null.
    public GsmModemConfig(@NonNull final GsmModemConfig src) {
        setEnabled(src.getEnabled());
        setPortName(src.getPortName());
        if (src.getDefaultTo() != null) {
            defaultTo.addAll(src.getDefaultTo());
        }
        setRetries(src.getRetries());
        setDelayBetweenRetries(src.getDelayBetweenRetries());
    }

    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(final Integer unid) {
        this.unid = unid;
    }

    @Override
    @ApiDocumentation("True if enabled, false if disabled.")
    @XmlAttribute
    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    @ApiDocumentation("Serial port, e.g. /dev/ttyUSB0.")
    @XmlAttribute
    public String getPortName() {
        return portName;
    }

    public void setPortName(final String portName) {
        this.portName = portName;
    }

    @ElementCollection
    public List<String> getDefaultTo() {
        return defaultTo;
    }

    // Stores the caller's list object itself rather than a copy. Passing null makes getDefaultTo
    // return null, which is the case the copy constructor checks for.
    public void setDefaultTo(final List<String> defaultTo) {
        this.defaultTo = defaultTo;
    }

    @ApiDocumentation("Number of retries when failing to send an SMS.")
    @XmlAttribute
    public int getRetries() {
        return retries;
    }

    public void setRetries(final int retries) {
        this.retries = retries;
    }

    @ApiDocumentation("Delay in milliseconds between retries.")
    @XmlAttribute
    public int getDelayBetweenRetries() {
        return delayBetweenRetries;
    }

    public void setDelayBetweenRetries(final int delayBetweenRetries) {
        this.delayBetweenRetries = delayBetweenRetries;
    }
}
