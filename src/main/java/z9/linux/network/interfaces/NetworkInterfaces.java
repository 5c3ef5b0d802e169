/*
 * Parses text in the /etc/network/interfaces format into a list of stanzas, lets callers look up
 * and remove stanzas, and writes the list back as text. Parsing runs in layers: nextLine yields
 * one logical line, nextCommandAndArgs skips blank lines and splits off the first word, and
 * forCommandAndArgs picks the Line subtype. parse then uses isStanzaCommand to decide whether each
 * line opens a new Stanza or joins the body of the current one. toFileString reverses this, so a
 * round trip keeps the stanzas and their lines but drops comments and the original layout.
 */
package z9.linux.network.interfaces;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.NullSafe;
import z9.util.Streams;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class NetworkInterfaces {
    private static final Logger logger = LogManager.getLogger(NetworkInterfaces.class);
    /**
     * Read once when the class loads, so setting the system property later has no effect; the
     * default path applies when the property is unset.
     */
    public static final String STANDARD_LOCATION = System.getProperty("NetworkInterfaces.STANDARD_LOCATION", "/etc/network/interfaces");
    
    public List<Stanza> stanzas = new ArrayList<>();
    public NetworkInterfaces() {
    }
    /**
     * Stores the caller's list itself, so stanzas added or removed through this object show up in
     * that list.
     */
    public NetworkInterfaces(List<Stanza> stanzas) {
        this.stanzas = stanzas;
    }
    public NetworkInterfaces(Stanza ... stanzas) {
        for (Stanza s : stanzas) {
            this.stanzas.add(s);
        }
    }
    
    /**
     * Removes only the first stanza whose auto header lists the adapter, and reports whether one
     * was found. One auto line can list several adapters, so removing eth0 from "auto eth0 wlan0"
     * also drops wlan0 from auto. Any later auto stanza that names the same adapter stays.
     */
    public boolean removeAutoStanza(String adapterName) {
        Iterator<Stanza> iter = stanzas.iterator();
        while (iter.hasNext()) {
            Stanza s = iter.next();
            if (s.header instanceof AutoLine) {
                AutoLine autoLine = (AutoLine)s.header;
                if (autoLine.args.contains(adapterName)) {
                    iter.remove();
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Returns the first stanza whose auto header lists the adapter among its arguments, or null if
     * none does; body lines are not searched.
     */
    @CheckForNull
    public Stanza findAutoStanza(@NonNull String adapterName) {
        for (Stanza s : stanzas) {
            if (s.header instanceof AutoLine) {
                AutoLine autoLine = (AutoLine)s.header;
                if (autoLine.args.contains(adapterName)) {
                    return s;
                }
            }
        }
        return null;
    }
    
    /**
     * Matches only the adapter name of an iface header, ignoring type and method, so when an
     * adapter has several iface stanzas only the first in file order is returned.
     */
    @CheckForNull
    public Stanza findIfaceStanza(@NonNull String adapterName) {
        for (Stanza s : stanzas) {
            if (s.header instanceof IfaceLine) {
                IfaceLine ifaceLine = (IfaceLine)s.header;
                if (NullSafe.equals(ifaceLine.name, adapterName)) {
                    return s;
                }
            }
        }
        return null;
    }
        
    /**
     * Lists iface names in file order and keeps duplicates when an adapter has several iface
     * stanzas; auto stanzas are not counted.
     */
    @NonNull 
    public List<String> getIfaceNames() {
        List<String> result = new ArrayList<>();
        for (Stanza s : stanzas) {
            if (s.header instanceof IfaceLine) {
                IfaceLine ifaceLine = (IfaceLine)s.header;
                result.add(ifaceLine.name);
            }   
        }
        
        return result;
    }
    
    public static @NonNull NetworkInterfaces parseFile() throws ParseException, IOException {
        return NetworkInterfaces.parseFile(new File(STANDARD_LOCATION));
    }
    
    public static @NonNull NetworkInterfaces parseFile(@NonNull String filename) throws ParseException, IOException {
        return parseFile(new File(filename));
    }
    
    public static @NonNull NetworkInterfaces parseFile(@NonNull File f) throws ParseException, IOException {
        logger.info("Parsing file: " + f.getAbsolutePath());
        FileInputStream fis = new FileInputStream(f);
        String s;
        try {
            // Reads all bytes and then decodes them with the platform default charset, since new
            // String(byte[]) names none; the stream is closed even when the read fails.
            s = new String(Streams.readAll(fis));
        } finally {
            fis.close();
        }
        return parse(s);
    }
    
    public static @NonNull NetworkInterfaces parse(@NonNull String s) throws ParseException {
        try {
            // Makes a null argument fail at once with NullPointerException, whatever the
            // annotation promises.
            if (s == null) {
                throw new NullPointerException();
            }
            
            NetworkInterfaces result = new NetworkInterfaces();
            Reader r = new StringReader(s);
            Stanza stanza = null;
            
            for (;;) {
                String[] commandAndArgs = nextCommandAndArgs(r);
                if (commandAndArgs == null) {
                    break;
                }

                if (stanza != null && !isStanzaCommand(commandAndArgs)) {
                    Line bodyElement = forCommandAndArgs(commandAndArgs);
                    stanza.body.add(bodyElement);
                    
                } else {
                    if (stanza == null && !isStanzaCommand(commandAndArgs)) {
                        throw new ParseException(String.format("Expected stanza command: %s", commandAndArgs[0]), 0);
                    }

                    Line header = forCommandAndArgs(commandAndArgs);
                    
                    stanza = new Stanza();
                    result.stanzas.add(stanza);
                    stanza.header = header;
                }
            }
            return result;
            
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    public @NonNull String toFileString() {
        StringBuilder b = new StringBuilder();
        for (Stanza s : stanzas) {
            b.append(s.header.toFileString());
            b.append("\n");
            for (Line line : s.body) {
                b.append("\t");
                b.append(line.toFileString());
                b.append("\n");
            }
            b.append("\n");
        }
        return b.toString();
    }
    
    /**
     * Returns null at the end of input and skips any line from nextLine that is empty or only
     * whitespace.
     */
    static @CheckForNull String[] nextCommandAndArgs(@NonNull Reader r) throws IOException {
        for (;;) {
            String cmd = nextLine(r);
            if (cmd == null) {
                return null;
            } else if (cmd.trim().isEmpty()) {
                continue;
            } else {
                String[] result = commandAndArgs(cmd);
                if (result == null) {
                    throw new RuntimeException("Missing command for line: " + cmd);
                }
                return result;
            }
        }
    }
    
    /**
     * Chooses the Line subtype from the first word. auto and iface get their own types, and iface
     * needs exactly three tokens. An Ip4Line command parses its whole unsplit body as one address
     * and lets a ParseException escape. Every other command, including mapping, source and
     * allow-*, becomes a GenericLine: those listed in GenericLine.genericStrings are built
     * silently, and the rest are built with a warning logged.
     */
    static @NonNull Line forCommandAndArgs(@NonNull String[] commandAndArgs) throws ParseException {
        String command = commandAndArgs[0];
        String body = commandAndArgs[1];
        String[] bodySplit = splitBody(body);
        if (command.equals(AutoLine.CMD)) {
            return new AutoLine(bodySplit);
        } else if (command.equals(IfaceLine.CMD)) {
            // "iface wlan0 inet" fails here with two components and "iface eth0 inet static extra"
            // with four.
            if (bodySplit.length != 3) {
                throw new ParseException("Expected 3 components: " + body, 0);
            }
            return new IfaceLine(bodySplit[0], bodySplit[1], bodySplit[2]);
        
        } else {
            for (String ip4Cmd : Ip4Line.COMMANDS) {
                if (command.equals(ip4Cmd)) {
                    return new Ip4Line(ip4Cmd, Ip4Line.parse(body));
                }
            }
        }
        
        for (String s : GenericLine.genericStrings) {
            if (command.equals(s)) {
                return new GenericLine(command, bodySplit);
            }
        }
        logger.warn("Unknown command: " + command + " body: " + body);
        return new GenericLine(command, bodySplit);
    }
    
    /**
     * Decides which commands start a stanza; any command beginning with "allow-", e.g.
     * "allow-hotplug", counts, and the match is case-sensitive.
     */
    static boolean isStanzaCommand(@NonNull String[] commandAndArgs) throws ParseException {
        String command = commandAndArgs[0];
        
        if (command.equals("auto")) {
            return true;
        } else if (command.equals("iface")) {
            return true;
        } else if (command.equals("mapping")) {
            return true;
        } else if (command.equals("source")) {
            return true;
        } else if (command.startsWith("allow-")) {
            return true;
        } else {
            return false;
        }
    }
    
    static @NonNull String[] splitBody(@CheckForNull String s) {
        if (s == null) {
            return new String[0];
        }
        s = s.trim();
        if (s.isEmpty()) {
            return new String[0];
        }
        
        List<String> result = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i=0; i<s.length(); i++) {
            char c = s.charAt(i);
            if (isWhitespace(c)) {
                if (b.length() > 0) {
                    result.add(b.toString());
                    b = new StringBuilder();
                }
            } else {
                b.append(c);
            }
        }
        
        if (b.length() > 0) {
            result.add(b.toString());
        }
        return result.toArray(new String[result.size()]);
    }
    
    /**
     * Splits off the first run of non-whitespace as the command and returns the trimmed rest as
     * the body, e.g. "iface wlan0 inet dhcp" gives ["iface","wlan0 inet dhcp"] and "auto" gives
     * ["auto",""]; null means the line held only whitespace.
     */
    static @CheckForNull String[] commandAndArgs(@NonNull String s) {
        StringBuilder b = new StringBuilder();
        int i;
        
        for (i=0; i<s.length(); i++) {
            char c = s.charAt(i);
            
            if (isWhitespace(c)) {
                if (b.length() != 0) {
                    break;
                }
            } else {
                b.append(c);
            }
        }
        if (b.length() == 0) {
            return null;
        }

        String command = b.toString();
        String body = s.substring(i).trim();
        return new String[] { command, body };
    }
    
    /**
     * Tracks a backslash: CONTINUATION right after it, NEWLINE once the newline after it has been
     * swallowed, and NONE otherwise.
     */
    enum ContinuationState {
        NONE,
        CONTINUATION,
        NEWLINE,
    }
    
    // Reads one logical line, joining backslash continuations and skipping blank and comment lines
    static @CheckForNull String nextLine(Reader r) throws IOException {
        StringBuilder b = new StringBuilder();
        int c=-1;
        ContinuationState continuationState = ContinuationState.NONE;
        for (;;) {
            c = r.read();
            if (c == -1) {
                continuationState = ContinuationState.NONE;
                break;
            } else if (c == 0) {
                logger.warn("Null byte found, treating as EOF");
                c = -1;
                continuationState = ContinuationState.NONE;
                break;                
            } else if (c == '\n') {
                if (continuationState == ContinuationState.CONTINUATION) {
                    continuationState = ContinuationState.NEWLINE;
                    continue;
                }
                continuationState = ContinuationState.NONE;
                
                // A blank physical line does not end the logical line, so leading blank lines are
                // skipped; a comment line is cleared and reading goes on, so the caller never sees
                // it.
                if (b.toString().trim().isEmpty()) {
                    continue;
                } else if (b.toString().trim().startsWith("#")) {
                    b = new StringBuilder();
                    continue;
                } else {
                    break;
                }
            } else if (c == '\\') {
                // The backslash itself is never copied into the line; it only sets the
                // continuation state.
                continuationState = ContinuationState.CONTINUATION;
                continue;
            } else {
                // After a swallowed newline a single space goes in before the next non-whitespace
                // character, so the words on either side do not run together; if whitespace comes
                // next, it is kept as it is instead.
                if (continuationState == ContinuationState.NEWLINE && !isWhitespace((char)c)) {
                    b.append(' ');
                }
                // Leading whitespace is not stored, so indented body lines start at their command.
                if (b.length() > 0 || !isWhitespace((char)c)) {
                    b.append((char)c);
                }
                continuationState = ContinuationState.NONE;
            }
        }
      
        // At the end of input without a final newline the pending text is still returned, but a
        // trailing comment such as "# end" yields null, the same as the end of input.
        String result = b.toString().trim(); 
        if (c == -1 && result.isEmpty()) {
            return null;
            
        } else if (result.startsWith("#")) {
            return null;
            
        } else {
            return result;
        }
    }
    
    /**
     * Only space, tab, LF and CR count as whitespace; any other character, such as a form feed,
     * becomes part of a word.
     */
    static boolean isWhitespace(char c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r';
    }
}
