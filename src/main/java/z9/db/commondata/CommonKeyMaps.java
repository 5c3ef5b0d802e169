/*
 * Supplies the built-in keypad key maps and converts between KeyMapType values and maps. Each map
 * is a list of elements, and each element ties a raw key code of a given bit width to a keypad
 * character. HID uses 4-bit codes, MERCURY and INDALA use 8-bit codes written as bit strings, and
 * AUTO concatenates copies of all three. toKeyMapType identifies an existing map by building each
 * standard map afresh and testing it with isEquivalent, so the match rests on element contents,
 * not on name or tag.
 */
package z9.db.commondata;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashMap;
import java.util.Map;

import z9.obfuscation.Obfuscate;
import z9.om.dev.KeyMap;
import z9.om.dev.KeyMapElement;
import z9.om.dev.KeyMapType;
import z9.presentation.Messages;

@Obfuscate
public final class CommonKeyMaps {
    
    private CommonKeyMaps() {
    }

    /**
     * Returns a new map on each call. Any constant outside the four cases throws
     * IllegalArgumentException, and toKeyMapType passes that on to its caller.
     */
    @NonNull
    public static KeyMap forKeyMapType(@NonNull KeyMapType t){
        switch(t){
            case AUTO: return AUTO();
            case HID: return HID();
            case MERCURY: return MERCURY();
            case INDALA: return INDALA();
            default: throw new IllegalArgumentException();
         }
    }
    
    @CheckForNull
    public static KeyMapType toKeyMapType(@CheckForNull final KeyMap keyMap) {
        if(keyMap == null)
            return null;
            
        // Tries the types in enum declaration order and returns the first match. A null map, or a
        // map that matches none of them, yields null.
        for(KeyMapType t : KeyMapType.values()) {
            if(isEquivalent(keyMap, forKeyMapType(t)))
                return t;
        }
        return null;
    }
    
    @NonNull
    public static KeyMap HID(){
        // Each element gives the raw code, its bit count and the character. Here the code equals
        // the digit's value for 0 to 9, with 10 for * and 11 for #.
        KeyMap result =
                new KeyMap(Messages.getString("KeyMap.HID"),
                           new KeyMapElement( 0,4,'0'),
                           new KeyMapElement( 1,4,'1'),
                           new KeyMapElement( 2,4,'2'),
                           new KeyMapElement( 3,4,'3'),
                           new KeyMapElement( 4,4,'4'),
                           new KeyMapElement( 5,4,'5'),
                           new KeyMapElement( 6,4,'6'),
                           new KeyMapElement( 7,4,'7'),
                           new KeyMapElement( 8,4,'8'),
                           new KeyMapElement( 9,4,'9'),
                           new KeyMapElement(10,4,'*'),
                           new KeyMapElement(11,4,'#')
                );
        result.setTag("HID");
        return result;
    }
    
    @NonNull
    public static KeyMap MERCURY(){
        KeyMap result =
                new KeyMap(Messages.getString("KeyMap.MERCURY"),
                           new KeyMapElement("10110000",8,'0'),
                           new KeyMapElement("00110001",8,'1'),
                           new KeyMapElement("00110010",8,'2'),
                           new KeyMapElement("10110011",8,'3'),
                           new KeyMapElement("00110100",8,'4'),
                           new KeyMapElement("10110101",8,'5'),
                           new KeyMapElement("10110110",8,'6'),
                           new KeyMapElement("00110111",8,'7'),
                           new KeyMapElement("00111000",8,'8'),
                           new KeyMapElement("10111001",8,'9'),
                           new KeyMapElement("00101010",8,'*'),
                           new KeyMapElement("00100011",8,'#')
                );
        result.setTag("MERCURY");
        return result;
    }
    
    @NonNull
    public static KeyMap INDALA(){
        KeyMap result =
                new KeyMap(Messages.getString("KeyMap.INDALA"),
                           new KeyMapElement("11110000",8,'0'),
                           new KeyMapElement("11100001",8,'1'),
                           new KeyMapElement("11010010",8,'2'),
                           new KeyMapElement("11000011",8,'3'),
                           new KeyMapElement("10110100",8,'4'),
                           new KeyMapElement("10100101",8,'5'),
                           new KeyMapElement("10010110",8,'6'),
                           new KeyMapElement("10000111",8,'7'),
                           new KeyMapElement("01111000",8,'8'),
                           new KeyMapElement("01101001",8,'9'),
                           new KeyMapElement("01011010",8,'*'),
                           new KeyMapElement("01001011",8,'#')
                );
        result.setTag("INDALA");
        return result;
    }
    
    @NonNull
    public static KeyMap merge(@NonNull KeyMap... keyMaps){
        KeyMap result = new KeyMap();
        for(KeyMap m : keyMaps){
            for(KeyMapElement e : m.getElements()){
                result.getElements().add(new KeyMapElement(e));
            }
        }
        return result;
    }
    
    @NonNull
    public static KeyMap AUTO(){
        // Holds 36 elements, 12 from each source map, so every character appears three times.
        KeyMap result = merge(HID(),MERCURY(),INDALA());
        result.setName(Messages.getString("KeyMap.AUTO"));
        result.setTag("AUTO");
        return result;
    }
    
    /**
     * Two maps match when they have the same element count and, for each character in a, b has the
     * same raw code and the same bit width. Names and tags are ignored.
     */
    public static boolean isEquivalent(@NonNull KeyMap a, @NonNull KeyMap b){
        if(a.getElements().size() != b.getElements().size())
            return false;
        
        // Same raw key codes assigned to characters?
        {
            // The map is keyed by character, so a repeated character keeps only its last element.
            // For AUTO, this means only the INDALA values of each character take part in the
            // comparison.
            Map<Character,Integer> aMap = new HashMap<>();
            for(final KeyMapElement e : a.getElements())
                aMap.put(e.getKeyChar(), e.getRawKeyCode());
            
            Map<Character,Integer> bMap = new HashMap<>();
            for(final KeyMapElement e : b.getElements())
                bMap.put(e.getKeyChar(), e.getRawKeyCode());
            
            // Only a's characters are looked up. Characters that appear only in b are not checked
            // beyond the size test.
            for(Map.Entry<Character,Integer> aEntry : aMap.entrySet() ){
                final Integer bVal = bMap.get(aEntry.getKey());
                if(bVal == null || !bVal.equals(aEntry.getValue()))
                    return false;
            }
        }
        
        // Same length codewords assigned to characters?
        {
            Map<Character,Integer> aMap = new HashMap<>();
            for(final KeyMapElement e : a.getElements())
                aMap.put(e.getKeyChar(), e.getNumBits());
            
            Map<Character,Integer> bMap = new HashMap<>();
            for(final KeyMapElement e : b.getElements())
                bMap.put(e.getKeyChar(), e.getNumBits());
            
            for(Map.Entry<Character,Integer> aEntry : aMap.entrySet() ){
                final Integer bVal = bMap.get(aEntry.getKey());
                if(bVal == null || !bVal.equals(aEntry.getValue()))
                    return false;
            }
        }
        
        return true;
    }
    
}
