/*
 * Builds the built-in two-user restriction: a tagged restriction with a localized name, holding
 * one element that requires two credentials and places no limit on their types.
 */
package z9.db.commondata;

import z9.obfuscation.Obfuscate;
import z9.om.dev.MultiCredDoorAccessRestriction;
import z9.om.dev.MultiCredDoorAccessRestrictionElement;
import z9.presentation.Messages;

@Obfuscate
public final class CommonMultiCredDoorAccessRestrictions {
    
    private CommonMultiCredDoorAccessRestrictions() {
    }
    
    public static final String _2_USERS_TAG = "_2_USERS";
    
    public static final MultiCredDoorAccessRestriction _2_USERS(){
        MultiCredDoorAccessRestriction result = new MultiCredDoorAccessRestriction();
        result.setName(Messages.getString("MultiCredDoorAccessRestriction._2_USERS"));
        result.setTag(_2_USERS_TAG);
        MultiCredDoorAccessRestrictionElement e = new MultiCredDoorAccessRestrictionElement();
        e.setCredCount(2);
        e.setNoTypeRestriction(true);
        // The element references its owning restriction and is also added to that restriction's
        // element list, so both sides of the link are set.
        e.setRestriction(result);
        result.getElements().add(e);
        return result;
    }
    
}
