/*
 * Returns a new holiday calendar tagged DEFAULT, with a localized name and no holidays added.
 */
package z9.db.commondata;

import z9.obfuscation.Obfuscate;
import z9.om.sched.HolCal;
import z9.presentation.Messages;

@Obfuscate
public final class CommonHolCals {
    
    private CommonHolCals() {
    }
    
    public static HolCal EMPTY(){
        HolCal holCal = new HolCal();
        holCal.setName(Messages.getString("HolCal.DEFAULT"));
        holCal.setTag("DEFAULT");
        return holCal;
    }
    
}
