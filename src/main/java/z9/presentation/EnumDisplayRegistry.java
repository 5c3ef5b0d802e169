/*
 * Maps a fixed set of short names to three enum classes, so a caller holding only a name string
 * can get the class. The map is built once in a static block in insertion order and wrapped
 * read-only. As a result, names() lists EvtCode, EvtSubCode and DevMod in that order, and the
 * returned set cannot change the map.
 */
package z9.presentation;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import z9.om.dev.DevMod;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtSubCode;

public final class EnumDisplayRegistry {

    private EnumDisplayRegistry() {}


    private static final Map<String,Class<? extends Enum<?>>> ENUMS; static {
        Map<String,Class<? extends Enum<?>>> m=new LinkedHashMap<>();

        m.put("EvtCode", EvtCode.class);
        m.put("EvtSubCode", EvtSubCode.class);

        m.put("DevMod", DevMod.class);

        ENUMS = Collections.unmodifiableMap(m);
    }

    @CheckForNull
    public static Class<? extends Enum<?>>forName(String name) {
        // A null name or an unregistered name gives null.
        return name == null ? null : ENUMS.get(name);
    }

    public static Set<String>names() {
        return ENUMS.keySet();
    }
}
