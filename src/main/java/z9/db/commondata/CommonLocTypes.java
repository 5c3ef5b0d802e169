/*
 * Builds location types for indexes 0 to 5, and any other index throws. Each type is tagged TYPE
 * plus its index, numbered with the index and named from a localized key.
 */
package z9.db.commondata;

import z9.obfuscation.Obfuscate;
import z9.om.loc.LocType;
import z9.presentation.Messages;

@Obfuscate
public final class CommonLocTypes {
    
    private CommonLocTypes() {
    }

    public static final int DEFAULT_NUM_LOC_TYPES = 6;
    
    public static final LocType TYPE(int i){
        if(i < 0 || i >= DEFAULT_NUM_LOC_TYPES)
            throw new IllegalArgumentException();
        LocType t = new LocType();
        t.setName(Messages.getString("LocType.TYPE" + i));
        t.setTag("TYPE" + i);
        t.setNum(i);
        return t;
    }
    
}
