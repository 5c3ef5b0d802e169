/*
 * Records which kinds of policy a schedule may serve, as three nullable flags. Only a flag equal
 * to true counts as a use: countUses tallies those, and the derived getters and the static access
 * check build on that count. When no flag is true, whether the flags are null or false, the object
 * is empty and counts as allowing every use.
 */
package z9.om.sched;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.util.NullSafe;

@ApiDocumentation("Indicates what a Sched can be used for.  Mainly used for presentation to the user.")
@Embeddable
@XmlType(name = "SchedUses", namespace = "minotro.com",
    propOrder = {"config", "access", "doorMode"})
@SerializationOrder(propOrder = {"config", "access", "doorMode"})
public class SchedUses {
    private Boolean config;
    private Boolean access;
    private Boolean doorMode;

    /** Whether an empty {@link SchedUses} should be implicitly treated as equivalent to a 'complete' {@link SchedUses}. */
    public static final boolean EMPTY_IMPLIES_ANY_USE = true;

    public SchedUses() {
    }

    public SchedUses(Boolean config, Boolean access, Boolean doorMode) {
        this.config = config;
        this.access = access;
        this.doorMode = doorMode;
    }

    @ApiDocumentation("true if can be used in Policy for arbitrary scheduled activity.")
    @XmlAttribute
    public Boolean getConfig() {
        return config;
    }

    public void setConfig(Boolean config) {
        this.config = config;
    }

    @ApiDocumentation("true if can be used in DoorAccessPriv (access levels).")
    @XmlAttribute
    public Boolean getAccess() {
        return access;
    }

    public void setAccess(Boolean access) {
        this.access = access;
    }

    @ApiDocumentation("true if can be used in scheduled door mode Policy.")
    @XmlAttribute
    public Boolean getDoorMode() {
        return doorMode;
    }

    public void setDoorMode(Boolean doorMode) {
        this.doorMode = doorMode;
    }

    // Marked transient for JPA and XML so these computed getters are not taken as stored or
    // serialized properties. A flag counts as "only" when it is the single true one; for example,
    // config true, access null and doorMode false gives configOnly true.
    @SerializationTransient
    @XmlTransient
    @Transient
    public boolean getConfigOnly() {
        return NullSafe.equals(config, true) && countUses() == 1;
    }

    @SerializationTransient
    @XmlTransient
    @Transient
    public boolean getAccessOnly() {
        return NullSafe.equals(access, true) && countUses() == 1;
    }

    @SerializationTransient
    @XmlTransient
    @Transient
    public boolean getDoorModeOnly() {
        return NullSafe.equals(doorMode, true) && countUses() == 1;
    }

    @SerializationTransient
    @XmlTransient
    @Transient
    public boolean getEmpty() {
        return countUses() == 0;
    }

    /**
     * @param uses SchedUses, possibly being null.
     * @return Whether access use is allowed -- note that null or empty means 'all uses'.
     */
    public static boolean getAccess(@CheckForNull SchedUses uses) {
        // Unlike the instance getAccess, which returns the raw Boolean and may give null, this
        // returns a decision. For example, three false flags are empty and allow access, while
        // config true with access null is not empty and denies it.
        if (uses == null || uses.getEmpty()) {
            // Absent or empty is implicitly everything, all uses.
            return true;
        } else {
            return NullSafe.equals(uses.getAccess(), true);
        }
    }

    private int countUses() {
        int result = 0;

        // Each of the three flags adds at most one, so the count runs 0..3.
        if (NullSafe.equals(this.config, true)) {
            ++result;
        }
        if (NullSafe.equals(this.access, true)) {
            ++result;
        }
        if (NullSafe.equals(this.doorMode, true)) {
            ++result;
        }
        return result;
    }

    @Override
    public String toString() {
        // A null config leaves a leading space before access, giving for example "SchedUses [
        // access=true]"; each null flag is left out.
        StringBuffer sb = new StringBuffer("SchedUses [");
        if (this.config != null) {
            sb.append("config=").append(this.config);
        }
        if (this.access != null) {
            sb.append(" access=").append(this.access);
        }
        if (this.doorMode != null) {
            sb.append(" doorMode=").append(this.doorMode);
        }
        sb.append(']');
        return sb.toString();
    }
}
