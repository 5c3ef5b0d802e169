/*
 * Resolves a colour string in two steps: first an exact match in a fixed table of thirteen AWT
 * constant names, then six hex digits for red, green and blue.
 */
package z9.presentation;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import z9.obfuscation.Obfuscate;
import z9.util.Bytes;

/** Static utility for turning strings into Java AWT Color objects */
@Obfuscate
public final class ColorLoader {

    private ColorLoader() {}

    /**
     * Built once at class load. Keys are case-sensitive, so "red" is not found, falls through to
     * hex parsing and throws there because its length is 3.
     */
    private static final Map<String,Color> COLORS_BY_NAME = buildColorsByName();

    private static Map<String,Color> buildColorsByName() {
        Map<String,Color> result=new HashMap<>();

        result.put("RED",Color.RED);
        result.put("GREEN",Color.GREEN);
        result.put("BLUE",Color.BLUE);
        result.put("YELLOW",Color.YELLOW);
        result.put("BLACK",Color.BLACK);
        result.put("CYAN",Color.CYAN);
        result.put("DARK_GRAY",Color.DARK_GRAY);
        result.put("GRAY",Color.GRAY);
        result.put("LIGHT_GRAY",Color.LIGHT_GRAY);
        result.put("MAGENTA",Color.MAGENTA);
        result.put("ORANGE",Color.ORANGE);
        result.put("PINK",Color.PINK);
        result.put("WHITE",Color.WHITE);

        return result;
    }


    public static Color forString(String s) {
        Color result=COLORS_BY_NAME.get(s);
        if (result!=null)
            return result;

        // A name such as YELLOW, also six characters long, is matched by the table above before
        // reaching this check. Any other string whose length is not six throws
        // NumberFormatException.
        if (s.length()!=6)
            throw new NumberFormatException("Expected length of 6: "+s);
        byte[] bytes=Bytes.fromHexString(s);
        // Only the first three bytes are used: "FF8000" gives red 255, green 128 and blue 0 when
        // each pair of hex digits is read as one unsigned byte.
        int red=Bytes.unsignedByteToInt(bytes[0]);
        int green=Bytes.unsignedByteToInt(bytes[1]);
        int blue=Bytes.unsignedByteToInt(bytes[2]);

        return new Color(red,green,blue);
    }
}
