package z9.drivers.sync;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;
import java.util.List;

import z9.obfuscation.Obfuscate;
import z9.om.IntUnique;
import z9.om.Taggable;
import z9.om.Versioned;
import z9.om.sync.SyncObjType;

/**
 * One record of change for sync: what kind of change, which local object (type, unid, tag,
 * version), and free-form remote tag and extra text; children can hold nested specs.
 */
@Obfuscate
public class SyncUpdateSpec implements Serializable {
    /**
     * Only two kinds: inserts are carried as UPDATE too, as the buildUpdate helpers show.
     */
    public enum SyncType {
        UPDATE,
        DELETE
    }

    public SyncType syncType;

    public SyncObjType objType;
    public Integer objUnid;
    public String objTag;
    public Integer objVersion;

    /**
     * Never set by the constructor or helpers, so it stays null until a caller assigns a list.
     */
    public List<SyncUpdateSpec> children;

    /**
     * Tag for this sync item. Can be used to associate this sync item with other sync items on the opposite platform.
     */
    public String remoteTag;

    /**
     * Extra data for this sync item that doesn't belong in the {@link #remoteTag}.
     */
    public String remoteExtra;

    public SyncUpdateSpec(@NonNull SyncType syncType,
                          @NonNull SyncObjType objType,
                          @NonNull Integer objUnid,
                          @CheckForNull String objTag,
                          Integer version,
                          @CheckForNull String remoteTag,
                          @CheckForNull String remoteExtra) {
        this.syncType = syncType;
        this.objType = objType;
        this.objUnid = objUnid;
        this.objTag = objTag;
        this.objVersion = version;
        this.remoteTag = remoteTag;
        this.remoteExtra = remoteExtra;
    }

    /**
     * Helper function to build an update spec (insert/update)
     */
    @NonNull
    public static SyncUpdateSpec buildUpdate(@NonNull SyncObjType objType, @NonNull Integer objUnid, @CheckForNull String objTag, Integer version, @CheckForNull String remoteTag, @CheckForNull String remoteExtra) {
        return new SyncUpdateSpec(SyncType.UPDATE, objType, objUnid, objTag, version, remoteTag, remoteExtra);
    }

    /**
     * Helper function to build an update spec
     */
    @NonNull
    public static SyncUpdateSpec buildUpdate(@NonNull IntUnique obj, @CheckForNull String remoteTag, @CheckForNull String remoteExtra) {
        // Tag stays null for objects that are not Taggable.
        String tag = null;
        if (obj instanceof Taggable) {
            tag = ((Taggable)obj).getTag();
        }
        // Casts to Versioned without a check, so an object that is not Versioned throws
        // ClassCastException here.
        return new SyncUpdateSpec(SyncType.UPDATE, SyncObjType.forObject(obj), obj.getUnid(), tag, ((Versioned)obj).getVersion(), remoteTag, remoteExtra);
    }

    /**
     * Helper function to build a delete spec
     */
    @NonNull
    public static SyncUpdateSpec buildDelete(@NonNull Class objClass, @NonNull Integer objUnid) {
        // Deletes carry only type and unid; tag, version, remoteTag and remoteExtra are always
        // null.
        String tag = null;
        return new SyncUpdateSpec(SyncType.DELETE, SyncObjType.forDomainClass(objClass), objUnid, tag, null, null, null);
    }

    /**
     * Helper function to build a delete spec
     */
    @NonNull
    public static SyncUpdateSpec buildDelete(@NonNull IntUnique obj) {
        String tag = null;
        return new SyncUpdateSpec(SyncType.DELETE, SyncObjType.forObject(obj), obj.getUnid(), tag, null, null, null);
    }

    @Override
    public String toString() {
        // Nulls print as "null" through String.format, so every field shows even when unset.
        return String.format("SyncUpdateSpec: syncType=%s objType=%s objUnid=%s objTag=%s objVersion=%s remoteTag=%s remoteExtra=%s",
                syncType, objType, objUnid, objTag, objVersion, remoteTag, remoteExtra);
    }
}
