/*
 * Holds one stanza: the header Line that opened it and the body lines that followed it until the
 * next header. The find and remove methods match body lines by command and act only on the first
 * match. Each addOrUpdate method builds on them: it removes the line when given no value, appends
 * a new line at the end of the body when none exists, and otherwise replaces the existing line's
 * value in place, so its position is kept. addOrUpdatePasskey also turns the passphrase into a
 * derived key with wpaPassphrase before storing it.
 */
package z9.linux.network.interfaces;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.NullSafe;
import z9.util.Processes;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class Stanza {
    private static final Logger logger = LogManager.getLogger(Stanza.class);
    public Line header;
    public List<Line> body = new ArrayList<>();
    /**
     * Stores the caller's list itself, so adds and removals through this Stanza change that list
     * too.
     */
    public Stanza(Line header, List<Line> body) {
        this.header = header;
        this.body = body;
    }
    
    public Stanza(Line header, Line ... body) {
        this.header = header;
        for (Line l : body) {
            this.body.add(l);
        }
    }
    public Stanza() {
    }
    
    /**
     * Searches only the body, never the header, and returns the first line with the given command,
     * or null.
     */
    public @CheckForNull Line findLine(@NonNull String cmd) {
        for (Line l : body) {
            if (NullSafe.equals(cmd, l.cmd)) {
                return l;
            }
        }
        return null;
    }
    
    public @CheckForNull Line removeLine(@NonNull String cmd) {
        for (Line l : body) {
            if (NullSafe.equals(cmd, l.cmd)) {
                // Returns right after removing, so the for-each loop never steps over the changed
                // list; later lines with the same command remain.
                body.remove(l);
                return l;
            }
        }
        return null;
    }
    
    /**
     * When updating an existing line, bad text throws ParseException, but when adding a new one
     * the Ip4Line constructor throws IllegalArgumentException instead. The cast expects any body
     * line with this command to be an Ip4Line.
     */
    public @CheckForNull Ip4Line addOrUpdateIp4Line(@NonNull String cmd, @CheckForNull String addr) throws ParseException { 
        if (addr == null) {
            removeLine(cmd);
            return null;
        }
        Ip4Line line = (Ip4Line)findLine(cmd);
        if (line == null) {
            line = new Ip4Line(cmd, addr);
            body.add(line);
        } else {
            line.addr = Ip4Line.parse(addr);
        }
        return line;
    }
    
    public @CheckForNull GenericLine addOrUpdateGenericLineString(@NonNull String cmd, @CheckForNull String args) {
        if (args == null) {
            removeLine(cmd);
            return null;
        }
        GenericLine line = (GenericLine)findLine(cmd);
        if (line == null) {
            line = new GenericLine(cmd, args);
            body.add(line);
        } else {
            ArrayList<String> list = new ArrayList<>();
            list.add(args);            
            line.args = list;            
        }
        return line;
    }
    
    /**
     * Returns true for an empty list as well, so a list holding only "" entries removes the line
     * instead of writing a bare command.
     */
    static boolean allEmpty(@NonNull List<String> list) {
        for (String s : list) {
            if (!s.isEmpty()) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Null, an empty list, or a list such as ["", ""] removes the line; otherwise the caller's
     * list itself is stored, not a copy.
     */
    public @CheckForNull GenericLine addOrUpdateGenericLine(@NonNull String cmd, @CheckForNull List<String> args) {
        if (args == null || args.isEmpty() || allEmpty(args)) {
            removeLine(cmd);
            return null;
        }
        GenericLine line = (GenericLine)findLine(cmd);
        if (line == null) {
            line = new GenericLine(cmd, args);
            body.add(line);
        } else {
            line.args = args;            
        }
        return line;
    }    
    
    /**
     * "********" is taken as the masked value sent back unchanged, so the line is left alone. A
     * passphrase that wpa_passphrase does not convert also leaves the line alone.
     */
    public @CheckForNull GenericLine addOrUpdatePasskey(@NonNull String ssid, @CheckForNull String passkey) throws Exception {
        if (passkey == null) {
            removeLine(GenericLine.WPA_PASSKEY);
            return null;
        } else if (passkey.equals("********")) {
            logger.info("WPA passkey was not changed");
            return null;
        }
        
        logger.info("Converting WPA passkey");
        // From here on the value stored is the key that wpa_passphrase derives from both the ssid
        // and the passphrase, so a wrong ssid gives a wrong key.
        passkey = wpaPassphrase(ssid, passkey);
        if (passkey == null) {
            logger.warn("WPA passkey could not be converted, so it was not changed");
            return null;
        }
        logger.info("WPA passkey converted");

        GenericLine line = (GenericLine)findLine(GenericLine.WPA_PASSKEY);
        if (line == null) {
            // A new line holds the derived key as its only argument, and an existing line has its
            // arguments replaced by that key alone.
            line = new GenericLine(GenericLine.WPA_PASSKEY, passkey);
            body.add(line);
        } else {
            ArrayList<String> list = new ArrayList<>();
            list.add(passkey);            
            line.args = list;
        }         

        return line;
    }
    
    public static String wpaPassphrase(String ssid, String passphrase) throws Exception {
        // wpa_passphrase prints a network={...} block; the derived key is on the line
        // starting with psk=, while the commented #psk= line is unpredictable
        String result = Processes.executeProcessStringResult(new String[] { "wpa_passphrase", ssid, passphrase }, logger, "");
        // Returns the text after the first '=' of the first line that starts with "psk=" once
        // trimmed, so indented output still matches; null when no such line appears.
        String[] lines = result.split("\\n");
        for (String line : lines) {
            line = line.trim();
            if (line.startsWith("psk=")) {
                int keyIndex = line.indexOf("=");
                keyIndex++; // skip the =
                return line.substring(keyIndex);
            }
        }        
        return null;
    }
}
