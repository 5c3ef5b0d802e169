/*
 * Describes one insert, update or delete of a persisted object, identified by its class and unid,
 * and marshals it through JAXB as XML attributes. The class itself is not serialized; it travels
 * as a SyncObjType, and the getter and setter convert between the two. The changed object's
 * account unid is recorded when known. When it is not known, accountCarried is false so that
 * readers can tell an unknown account apart from no account.
 */
package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.meta.ClassMeta;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AccountLinked;
import z9.om.IntUnique;
import z9.om.sync.SyncObjType;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
@XmlType(name = "DbChange", propOrder = { "op", "syncObjType", "unid", "accountCarried", "accountUnid" })
public class DbChange {

    private final static Logger logger = LogManager.getLogger(DbChange.class);

    @XmlAttribute
    public DbChangeOp op;

    // Marked transient for JAXB; the syncObjType property stands in for it in XML.
    @XmlTransient
    public Class clazz;

    @XmlAttribute
    public Integer unid;

    @XmlAttribute
    public Integer accountUnid;

    // With true, a null accountUnid means the object has no account; with false, the account is
    // unknown, and toString prints "unknown".
    @XmlAttribute
    public boolean accountCarried;

    // JAXB needs a no-argument constructor to unmarshal.
    public DbChange() {}

    // accountCarried stays false here, so the account counts as unknown.
    public DbChange(DbChangeOp op, Class clazz, Integer unid) {
        this.op    = op;
        this.clazz = clazz;
        this.unid  = unid;
    }

    public DbChange(DbChangeOp op, @NonNull IntUnique obj, @NonNull ObjectModel om) {
        this.op    = op;
        // The class is taken from the object model's ClassMeta, not from obj's runtime class.
        ClassMeta cm = om.getForObj(obj);
        this.clazz = cm.getPojoClass();
        this.unid  = obj.getUnid();
        this.accountUnid = accountUnidOf(obj);
        this.accountCarried = true;
    }

    @CheckForNull
    public static Integer accountUnidOf(@CheckForNull Object obj) {
        // Null, and any object that is not AccountLinked, both give null.
        if (!(obj instanceof AccountLinked))
            return null;
        return unidOf(((AccountLinked) obj).getAccount());
    }

    /**
     * Returns the unid of the Account, taken from the identifier without loading the
     * Account where possible. Returns null if the Account is null. Falls back to
     * {@link Account#getUnid()} when no identifier is available that way.
     */
    @CheckForNull
    public static Integer unidOf(@CheckForNull Account account) {
        if (account == null)
            return null;
        // When the account's identifier can be read without loading it, it is cast straight to
        // Integer.
        Object id = ObjectModel.getIdentifierWithoutLoading(account);
        if (id != null)
            return (Integer) id;
        return account.getUnid();
    }

    public void setAccountUnknown() {
        this.accountCarried = false;
        this.accountUnid = null;
    }

    @XmlAttribute
    public SyncObjType getSyncObjType() {
        if (clazz == null) {
            return null;
        }
        // An unmapped class logs a warning and produces no attribute; marshalling does not fail.
        try {
            return SyncObjType.forDomainClass(clazz);
        }
        catch (IllegalArgumentException e) {
            logger.warn("No SyncObjType for: " + clazz.getName());
            return null;
        }
    }

    public void setSyncObjType(SyncObjType sot) {
        // Null clears the class; any other value sets its domain class.
        if (sot == null)
            clazz = null;
        else
            clazz = sot.domainClass;
    }

    @Override
    public String toString() {
        return String.format("DbChange: op=%s clazz=%s unid=%s account=%s",
                op, clazz==null?"null":clazz.getSimpleName(), unid, accountCarried?String.valueOf(accountUnid):"unknown");
    }

}
