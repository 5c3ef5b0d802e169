/*
 * Generic reference to an IntUnique object that holds only identifying values: an integer unid
 * plus tag, uuid, external id and name, written as XML attributes in that property order. The
 * element class decides which optional fields the two-argument constructor copies from a source
 * object. toUntypedObjRef passes all five values, together with the class, to a new ObjRef. Typed
 * subclasses fix the class in their constructors; the no-argument constructor leaves it null.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import z9.meta.intermediate.ObjRef;
import z9.obfuscation.NoObfuscate;
import z9.om.ExternallyIdentified;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;

@NoObfuscate
@XmlType(name = "BaseRef", propOrder = {

        "unid",
        "tag",
        "uuid",
        "externalId",
        "name"

})
public class BaseTypedRef<T extends IntUnique> implements IntUnique, Named, Taggable, Uuidable, ExternallyIdentified {

    // Kept out of the XML. It is null after the no-argument constructor, and then toUntypedObjRef
    // passes a null class.
    @XmlTransient
    private Class<T> clazz;

    private Integer unid;
    private String tag;
    private String uuid;
    private String externalId;
    private String name;

    public BaseTypedRef() {
    }

    public BaseTypedRef(@NonNull Class<T> clazz) {
        this.clazz = clazz;
    }

    // The unid is always copied. Each other field is copied only when clazz implements the
    // matching interface, so for a class that is Named but not Taggable, Uuidable or
    // ExternallyIdentified, tag, uuid and externalId stay null. The checks test clazz, not the
    // runtime type of val.
    public BaseTypedRef(@NonNull Class<T> clazz, @NonNull T val) {
        this.clazz = clazz;
        this.unid = val.getUnid();

        if (Taggable.class.isAssignableFrom(clazz)) {
            this.tag = ((Taggable) val).getTag();
        }

        if (Uuidable.class.isAssignableFrom(clazz)) {
            this.uuid = ((Uuidable) val).getUuid();
        }

        if (Named.class.isAssignableFrom(clazz)) {
            this.name = ((Named) val).getName();
        }

        if (ExternallyIdentified.class.isAssignableFrom(clazz)) {
            this.externalId = ((ExternallyIdentified) val).getExternalId();
        }
    }

    @Override
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    @Override
    @XmlAttribute
    public String getTag() {
        return tag;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    @XmlAttribute
    public String getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    @XmlAttribute
    public String getExternalId() {
        return externalId;
    }

    @Override
    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    @Override
    @XmlAttribute
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    // The ObjRef arguments put name before externalId, which differs from the XML property order.
    @NonNull
    public ObjRef<T> toUntypedObjRef() {
        return new ObjRef<>(clazz, unid, tag, uuid, name, externalId);
    }

    // The prefix is the class's simple name, or "BaseTyped" when no class is set. A class named
    // Foo with unid 3 and name "a" prints "FooRef [unid=3, name=a]". Only name lacks the ", "
    // suffix, so a reference without a name ends in ", ]".
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (clazz == null) {
            builder.append("BaseTyped");
        } else {
            builder.append(clazz.getSimpleName());
        }
        builder.append("Ref [");
        if (getUnid() != null) {
            builder.append("unid=");
            builder.append(getUnid());
            builder.append(", ");
        }
        if (getTag() != null) {
            builder.append("tag=");
            builder.append(getTag());
            builder.append(", ");
        }
        if (getUuid() != null) {
            builder.append("uuid=");
            builder.append(getUuid());
            builder.append(", ");
        }
        if (getExternalId() != null) {
            builder.append("externalId=");
            builder.append(getExternalId());
            builder.append(", ");
        }
        if (getName() != null) {
            builder.append("name=");
            builder.append(getName());
        }
        builder.append("]");
        return builder.toString();
    }
}
