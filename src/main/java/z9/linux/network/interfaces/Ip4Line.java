package z9.linux.network.interfaces;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Bytes;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class Ip4Line extends Line {
    private static final int ADDR_LEN = 4;
    
    public static final String ADDRESS = "address";
    public static final String NETWORK = "network";
    public static final String NETMASK = "netmask";
    public static final String BROADCAST = "broadcast";
    public static final String GATEWAY = "gateway";
    
    /**
     * The parser checks each command against this list and, on a match, parses the whole rest of
     * the line as one address.
     */
    public static final String[] COMMANDS = new String[]{ ADDRESS, NETWORK, NETMASK, BROADCAST, GATEWAY };
    
    /**
     * Each octet is stored through a narrowing cast, so 192 is held as -64; toString converts it
     * back through Bytes.unsignedByteToInt before printing.
     */
    public byte[] addr = new byte[ADDR_LEN];
    /**
     * Stores the given array as it is, with no length check; toString prints however many bytes
     * the array holds.
     */
    public Ip4Line(String cmd, byte[] addr) {
        super(cmd);
        this.addr = addr;
    }
    
    /**
     * Wraps a ParseException in an unchecked IllegalArgumentException, so callers of this
     * constructor need no throws clause.
     */
    public Ip4Line(String cmd, @NonNull String addrStr) {
        super(cmd);                
        try {
            this.addr = Ip4Line.parse(addrStr);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
    
    @Override
    public String toFileString() {
        StringBuilder b = new StringBuilder();
        b.append(cmd);
        b.append(" ");
        b.append(toString(addr));
        return b.toString();
    }

    private static final Pattern PATTERN = Pattern.compile("([0-9]+)\\.([0-9]+)\\.([0-9]+)\\.([0-9]+)");
    
    public static byte[] parse(String s) throws ParseException {
        Matcher m = PATTERN.matcher(s);
        if (!m.matches()) {
            throw new ParseException("Does not match regex", 0);
        }
        byte[] addr = new byte[ADDR_LEN];
        
        for (int i=0; i<ADDR_LEN; i++) {
            String byteStr = m.group(i+1);
            int v;
            try {
                // A run of digits too long for an int, such as "99999999999", makes parseInt throw
                // and is reported as "Not integer"; leading zeros pass, so "010" reads as 10.
                v = Integer.parseInt(byteStr);
            } catch (NumberFormatException x) {
                throw new ParseException("Not integer", 0);
            }
            if (v < 0  || v > 255) {
                throw new ParseException("Out of range 0-255", 0);
            }
            addr[i] = (byte) v;
        }
        return addr;
    }
    
    public static String toString(byte[] addr) {
        StringBuilder b = new StringBuilder();
        for (int i=0; i<addr.length; i++) {
            if (i > 0) {
                b.append('.');
            }
            b.append(Integer.toString(Bytes.unsignedByteToInt(addr[i])));
        }
        
        return b.toString();
    }
    
}
