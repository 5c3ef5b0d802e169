package z9.meta;

import java.util.Comparator;

import z9.obfuscation.Obfuscate;

/**
 * Sort ClassMeta's by class name.
 * This is a consistent ordering but not inheritance-dependant.
 */
@Obfuscate
public class ClassMetaComparator implements Comparator<ClassMeta> {

    @Override
    public int compare(ClassMeta o1, ClassMeta o2) {
        // Ordering by fully qualified name gives a stable order that ignores inheritance, so a
        // subclass may sort before its parent.
        return o1.getPojoClass().getName().compareTo(o2.getPojoClass().getName());
    }
}
