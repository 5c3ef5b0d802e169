/*
 * Generic base for the XML list wrappers that records the element class so code can learn the item
 * type at runtime. Subclasses declare the annotated list field and override getList to return it.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.List;

import z9.obfuscation.NoObfuscate;

@NoObfuscate
@XmlType(name = "BaseTypedList", propOrder = {

})
public class BaseTypedList<T> {

    @XmlTransient
    private Class<T> clazz;

    public BaseTypedList() {
    }

    public BaseTypedList(@NonNull Class<T> clazz) {
        this.clazz = clazz;
    }

    public Class<T> getElementClass() {
        return clazz;
    }

    // Concrete list types supply the backing list.
    public List<T> getList() {
        throw new UnsupportedOperationException();
    }
}
