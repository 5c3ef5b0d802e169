/*
 * Joins a prefix and a door name within the validator's maximum length by shortening only the
 * prefix, marking the cut with an ellipsis and keeping a trailing space.
 */
package z9.db.importexport.demodata;

import z9.validation.NonAutoNamedMaxValidator;

public final class DoorNamer {
    static final String ELLIPSES = "\u2026";

    private DoorNamer() {
    }

    public static String buildDoorName( String prefix, String name ) {
        int maxLength = NonAutoNamedMaxValidator.MAX;
        // If the name alone exceeds the maximum, shorten gets zero or less and the prefix is
        // dropped.
        if( !prefix.isEmpty() && prefix.length() + name.length() > maxLength ) {
            prefix = shorten( prefix, maxLength - name.length() );
        }
        return prefix + name;
    }

    public static String shorten( String prefix, int maxLength ) {
        if( prefix.isEmpty() ) {
            return prefix;
        }
        if( maxLength <= 0 ) {
            return "";
        }
        if( prefix.length() <= maxLength ) {
            return prefix;
        }
        int ellipsesLength = ELLIPSES.length();
        if( maxLength <= ellipsesLength ) {
            return ELLIPSES;
        }
        if( prefix.endsWith( " " ) ) {
            if( maxLength <= ellipsesLength + 1 ) {
                return ELLIPSES + " ";
            }
            // For prefix "Main Lobby " and maxLength 8 this gives "Main L… ", eight characters.
            return prefix.substring( 0, maxLength - 1 - ellipsesLength ) + ELLIPSES + " ";
        }
        return prefix.substring( 0, maxLength - ellipsesLength ) + ELLIPSES;
    }
}
