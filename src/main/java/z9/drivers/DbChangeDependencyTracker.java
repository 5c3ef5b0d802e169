/*
 * Keeps the latest intermediate snapshot of each added object, keyed by its pojo class and unid.
 * add converts the object through the ObjectModel before taking the lock, and it replaces any
 * earlier snapshot held under the same key. Both put and get synchronize on the map, because
 * HashMap is not thread-safe, and no entry is ever removed.
 */
package z9.drivers;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashMap;
import java.util.Map;

import z9.meta.ClassMeta;
import z9.meta.ObjectModel;
import z9.meta.intermediate.ObjContent;
import z9.obfuscation.Obfuscate;
import z9.om.IntUnique;

@Obfuscate
public class DbChangeDependencyTracker {
	private final ObjectModel om;
	// TODO garbage collection?
	private final Map<DbChangeDependencyKey, ObjContent> map = new HashMap<DbChangeDependencyKey, ObjContent>();

	public DbChangeDependencyTracker(ObjectModel om) {
		super();
		this.om = om;
	}

	public void add(@NonNull IntUnique o) {
		ClassMeta cm = om.getForObj(o);
		DbChangeDependencyKey key = new DbChangeDependencyKey(cm.getPojoClass(), o.getUnid());
		ObjContent objContent = (ObjContent) om.toIntermediate(o);
		synchronized (map) {
			map.put(key, objContent);
		}
	}

	@CheckForNull
	public ObjContent get(@NonNull Class<? extends IntUnique> clazz, int unid) {
		// A lookup finds an entry only when clazz equals the pojo class that add read from the
		// object's ClassMeta.
		return get(new DbChangeDependencyKey(clazz, unid));
	}

	@CheckForNull
	public ObjContent get(@NonNull DbChangeDependencyKey key) {
		synchronized (map) {
			return map.get(key);
		}
	}
}
