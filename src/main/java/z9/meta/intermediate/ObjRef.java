package z9.meta.intermediate;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ExternallyIdentified;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.util.NullSafe;

/**
 * A serializable reference to an object by class and ID, optionally carrying
 * its tag, UUID, name and external ID. Two references are equal when class
 * and ID match, or, if the ID is null, when class and UUID match.
 */
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
public final class ObjRef<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The class of object referred to by ID or UUID
	 */
	public Class<T> clazz;

	/**
	 * The ID of the object, as made available in {@link IntUnique}
	 * implementers
	 */
	public Serializable id;

	/**
	 * Tag of an object if applicable. When creating an ObjRef from an object
	 * which implements Taggable, its tag is put in here - otherwise, it is
	 * left as null.
	 */
	public String tag;

	/**
	 * A UUID of the object if it exists. When creating an ObjRef from an
	 * object which implements Uuidable, its UUID is put in here - otherwise,
	 * it is left as null.
	 */
	public String uuid;

	/**
	 * The name of the object. When creating an ObjRef from an object which
	 * implements Named, its name is put in here - otherwise, it is left as
	 * null.
	 */
	public String name;

	/**
	 * The external ID of the object. When creating an ObjRef from an object
	 * which implements {@link ExternallyIdentified}, its external ID is put in
	 * here - otherwise, it is left as null.
	 */
	public String externalId;

	/**
	 * Empty constructor
	 */
	public ObjRef() {
	}

	/**
	 * Constructor by class and ID
	 */
	public ObjRef(@NonNull Class<T> clazz, Serializable id) {
		super();
		// Checked explicitly because @NonNull is only advisory.
		if (clazz == null) {
			throw new NullPointerException("clazz");
		}
		this.clazz = clazz;
		this.id = id;
		this.tag = null;
		this.uuid = null;
		this.name = null;
		this.externalId = null;
	}

	/**
	 * Constructor by class, ID and tag
	 */
	public ObjRef(@NonNull Class<T> clazz, Serializable id, String tag) {
		super();
		if (clazz == null) {
			throw new NullPointerException("clazz");
		}
		this.clazz = clazz;
		this.id = id;
		this.tag = tag;
		this.uuid = null;
		this.name = null;
		this.externalId = null;
	}

	/**
	 * Constructor by class, ID, tag and UUID
	 */
	public ObjRef(@NonNull Class<T> clazz, Serializable id, String tag,
			String uuid) {
		super();
		if (clazz == null) {
			throw new NullPointerException("clazz");
		}
		this.clazz = clazz;
		this.id = id;
		this.tag = tag;
		this.uuid = uuid;
		this.name = null;
		this.externalId = null;
	}

	/**
	 * Constructor specifying all fields
	 */
	public ObjRef(@NonNull Class<T> clazz, Serializable id, String tag,
			String uuid, String name, String externalId) {
		super();
		if (clazz == null) {
			throw new NullPointerException("clazz");
		}
		this.clazz = clazz;
		this.id = id;
		this.tag = tag;
		this.uuid = uuid;
		this.name = name;
		this.externalId = externalId;
	}

	/**
	 * Constructor which generalizes the implementation by passing in the
	 * IntUnique
	 */
	public ObjRef(IntUnique obj) {
		// Uses the runtime class, which may be a subclass or a proxy of the entity class.
		this((Class<T>) obj.getClass(), obj);
	}

	/**
	 * Constructor which generalizes the implementation by passing in the object
	 */
	public ObjRef(Class<T> clazz, Object obj) {
		// Each optional field is filled only when obj implements the matching interface; a null
		// obj gives all-null fields.
		this(clazz, (obj instanceof IntUnique)
				? ((IntUnique) obj).getUnid()
				: null, (obj instanceof Taggable)
						? ((Taggable) obj).getTag()
						: null, (obj instanceof Uuidable)
								? ((Uuidable) obj).getUuid()
								: null, (obj instanceof Named)
										? ((Named) obj).getName()
										: null, (obj instanceof ExternallyIdentified)
												? ((ExternallyIdentified) obj)
														.getExternalId()
												: null);

	}

	/**
	 * Copy constructor
	 */
	public ObjRef(ObjRef src) {
		this(src.clazz, src.id, src.tag, src.uuid, src.name, src.externalId);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		// Exact class match; since ObjRef is final, only other ObjRef instances can compare equal.
		if (o.getClass() != ObjRef.class) {
			return false;
		}
		ObjRef objRef = (ObjRef) o;
		// Tag, name and external ID never count. UUID counts only when this ID is null; for
		// example Foo[null - u1] equals Foo[null - u1] but not Foo[null - u2].
		return NullSafe.equals(this.clazz, objRef.clazz)
				&& NullSafe.equals(this.id, objRef.id)
				&& (this.id != null
						|| NullSafe.equals(this.uuid, objRef.uuid));
	}

	@Override
	public int hashCode() {
		// Must follow equals: when the ID is null it uses the UUID hash, otherwise the UUID is
		// ignored.
		return NullSafe.nullSafeHashCode(this.clazz) + (this.id != null
				? this.id.hashCode()
				: NullSafe.nullSafeHashCode(this.uuid));
	}

	@Override
	public String toString() {
		// Example: Foo[42 - t - u], with empty sections for null fields.
		return String.format("%s[%s%s%s%s%s]",
				this.clazz == null ? "null" : this.clazz.getSimpleName(),
				this.id, this.tag == null ? "" : " - " + this.tag,
				this.uuid == null ? "" : " - " + this.uuid,
				this.name == null ? "" : " - " + this.name,
				this.externalId == null ? ""
						: " - " + this.externalId);
	}

}
