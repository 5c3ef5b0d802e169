/*
 * Maps holiday types to tags of the form TYPE followed by an index, and back again. TYPE builds a
 * HolType for an index, and toOrdinal parses the tag of a HolType or a string to recover that
 * index. Strict mode, the default in the overloads without a flag, limits indexes to 0 through
 * DEFAULT_NUM_HOL_TYPES - 1, that is 0 to 7. Non-strict mode rejects only negatives.
 */
package z9.db.commondata;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.om.sched.HolType;
import z9.presentation.Messages;

@Obfuscate
public final class CommonHolTypes {
    
    public static final String TAG_PREFIX = "TYPE";
    public static final int DEFAULT_NUM_HOL_TYPES = 8;
    
    private CommonHolTypes() {
    }
    
    @NonNull
    public static String TYPE_TAG(int i){
        return TAG_PREFIX + i;
    }
    
    @NonNull
    public static HolType TYPE(int i){
        return TYPE(i,true);
    }
    
    @NonNull
    public static HolType TYPE(int i, boolean strictRangeCheck){
        
        // An out-of-range index throws here, while toOrdinal reports the same case by returning
        // null.
        if(i < 0 || (strictRangeCheck && i >= DEFAULT_NUM_HOL_TYPES))
            throw new IllegalArgumentException();
        
        HolType t = new HolType();
        t.setName(Messages.getString("HolType." + TAG_PREFIX + i));
        t.setTag(TYPE_TAG(i));
        return t;
    }
    
    @CheckForNull
    public static Integer toOrdinal(@CheckForNull HolType o) {
        return toOrdinal(o,true);
    }
    
    @CheckForNull
    public static Integer toOrdinal(@CheckForNull HolType o,boolean strictRangeCheck) {
        if(o == null)
            return null;
        String tag = o.getTag();
        return toOrdinal(tag,strictRangeCheck);
    }
    
    @CheckForNull
    public static Integer toOrdinal(@CheckForNull String tag) {
        return toOrdinal(tag,true);
    }
    
    @CheckForNull
    public static Integer toOrdinal(@CheckForNull String tag,boolean strictRangeCheck) {
        if(tag == null)
            return null;
        
        // Trace: TYPE3 gives the suffix 3 and returns 3. TYPE8 returns null in strict mode but 8
        // otherwise. TYPEX fails parsing and returns null, and so does any tag without the prefix.
        if(!tag.startsWith(TAG_PREFIX))
            return null;
        
        String suffix = tag.substring(TAG_PREFIX.length());
        
        int result;
        try {
            result = Integer.parseInt(suffix);
        } catch(NumberFormatException e) {
            return null;
        }
        
        if(result < 0 || (strictRangeCheck && result >= DEFAULT_NUM_HOL_TYPES))
            return null;
        
        return result;
    }
    
}
