package z9.mdns.avahi;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import z9.obfuscation.Obfuscate;
import z9.util.NullSafe;

/**
 * The output of {@code avahi-browse -p} (parsable) with {@code -r} (resolve): one line per
 * service, fields separated by ';'.
 * <pre>
 * +;eth0;IPv4;Name\032of\032service;_http._tcp;local
 * =;eth0;IPv4;Name\032of\032service;_http._tcp;local;host.local;192.168.1.10;80;"key=value" "key2=value2"
 * </pre>
 * '+' lines are services found (browse lines), '=' lines the resolved services (resolve lines).
 * Other lines are ignored.
 */
@Obfuscate
public class AvahiBrowseOutput {

  /**
   * A service found: interface name, protocol (IPv4 or IPv6), service name, type and domain.
   */
  public static class BrowseLine {
    public String interfaceName;
    public String interfaceType;
    public String name;
    public String type;
    public String domain;

    /**
     * Whether the other line names the same service on the same interface and protocol.
     */
    boolean sameService(@NonNull BrowseLine other) {
      return NullSafe.equals(interfaceName, other.interfaceName) && NullSafe.equals(interfaceType, other.interfaceType)
          && NullSafe.equals(name, other.name) && NullSafe.equals(type, other.type) && NullSafe.equals(domain, other.domain);
    }

    @Override
    public String toString() {
      return String.format("[interfaceName=%s interfaceType=%s name=%s type=%s domain=%s]", interfaceName, interfaceType, name, type, domain);
    }
  }

  /**
   * A resolved service: host name, address, port and the TXT record as properties.
   */
  public static class ResolveLine extends BrowseLine {
    public String hostName;
    public String address;
    public int port;
    public Map<String, String> properties = new LinkedHashMap<>();

    @Override
    public String toString() {
      return String.format("[interfaceName=%s interfaceType=%s name=%s type=%s domain=%s hostName=%s address=%s port=%d properties=%s]",
          interfaceName, interfaceType, name, type, domain, hostName, address, port, properties);
    }
  }

  public final List<BrowseLine> browseLines = new ArrayList<>();
  /**
   * Package-private; callers outside the package reach resolve lines through findResolveLines for
   * a browse line.
   */
  final List<ResolveLine> resolveLines = new ArrayList<>();

  @NonNull
  public static AvahiBrowseOutput parse(@NonNull String output) {
    AvahiBrowseOutput result = new AvahiBrowseOutput();
    // Accepts both \n and \r\n endings. Blank and unrecognised lines match neither prefix and are
    // dropped.
    for (String line : output.split("\r?\n")) {
      if (line.startsWith("+;")) {
        // With limit 6, any further ';' stays inside the domain field. A line with fewer than six
        // fields is skipped.
        String[] fields = line.split(";", 6);
        if (fields.length < 6) {
          continue;
        }
        BrowseLine browseLine = new BrowseLine();
        setBrowseFields(browseLine, fields);
        result.browseLines.add(browseLine);
      } else if (line.startsWith("=;")) {
        // The TXT record comes last and may itself contain ';', so the split stops before it.
        String[] fields = line.split(";", 10);
        if (fields.length < 9) {
          continue;
        }
        ResolveLine resolveLine = new ResolveLine();
        setBrowseFields(resolveLine, fields);
        resolveLine.hostName = unescapeLabel(fields[6]);
        // The address is kept as written; only the service and host names are unescaped.
        resolveLine.address = fields[7];
        try {
          // A port that is not a number becomes -1 instead of dropping the line.
          resolveLine.port = Integer.parseInt(fields[8].trim());
        } catch (NumberFormatException e) {
          resolveLine.port = -1;
        }
        if (fields.length > 9) {
          for (String txt : parseTxt(fields[9])) {
            // A string without '=' is a boolean attribute; it is kept with an empty value.
            int eq = txt.indexOf('=');
            if (eq < 0) {
              resolveLine.properties.put(txt, "");
            } else {
              // Split at the first '=', so "a=b=c" gives key "a" and value "b=c". A repeated key
              // keeps its last value but its first position.
              resolveLine.properties.put(txt.substring(0, eq), txt.substring(eq + 1));
            }
          }
        }
        result.resolveLines.add(resolveLine);
      }
    }
    return result;
  }

  /**
   * fields needs at least six entries. fields[0] is the '+' or '=' marker and is not stored.
   */
  static void setBrowseFields(@NonNull BrowseLine line, @NonNull String[] fields) {
    line.interfaceName = fields[1];
    line.interfaceType = fields[2];
    line.name = unescapeLabel(fields[3]);
    line.type = fields[4];
    line.domain = fields[5];
  }

  /**
   * The resolve lines of the service that the browse line found, in output order.
   */
  @NonNull
  public List<ResolveLine> findResolveLines(@NonNull BrowseLine browseLine) {
    List<ResolveLine> result = new ArrayList<>();
    // Matches on the five browse fields only, so every resolve line for that service, interface
    // and protocol is returned.
    for (ResolveLine resolveLine : resolveLines) {
      if (resolveLine.sameService(browseLine)) {
        result.add(resolveLine);
      }
    }
    return result;
  }

  /**
   * avahi writes a character of a name that is not printable, or a space, as '\' and three decimal
   * digits (e.g. "\032"), and other special characters as '\' and the character.
   */
  @NonNull
  static String unescapeLabel(@NonNull String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // A three-digit escape wins over the one-character form: "\032" gives a space (decimal 32),
      // "\;" gives ';', and a trailing lone '\' is kept.
      if (c == '\\' && isDigits(s, i + 1, 3)) {
        sb.append((char) Integer.parseInt(s.substring(i + 1, i + 4)));
        i += 3;
      } else if (c == '\\' && i + 1 < s.length()) {
        sb.append(s.charAt(++i));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  static boolean isDigits(@NonNull String s, int start, int len) {
    // False when fewer than len characters remain, so an escape cut short at the end of the string
    // is not read as a number.
    if (start + len > s.length()) {
      return false;
    }
    for (int i = start; i < start + len; i++) {
      if (!Character.isDigit(s.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * The TXT record as avahi writes it: space-separated strings in double quotes, with '"' and '\'
   * escaped by a '\', and other unprintable characters written as '\' and three decimal digits.
   */
  @NonNull
  static List<String> parseTxt(@NonNull String s) {
    List<String> result = new ArrayList<>();
    StringBuilder current = null;
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // Text outside quotes, including the separating spaces, is skipped. An empty "" gives an
      // empty string, and an unclosed last string is dropped.
      if (current == null) {
        if (c == '"') {
          current = new StringBuilder();
        }
      } else if (c == '\\' && isDigits(s, i + 1, 3)) {
        current.append((char) Integer.parseInt(s.substring(i + 1, i + 4)));
        i += 3;
      } else if (c == '\\' && i + 1 < s.length()) {
        current.append(s.charAt(++i));
      } else if (c == '"') {
        result.add(current.toString());
        current = null;
      } else {
        current.append(c);
      }
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (BrowseLine browseLine : browseLines) {
      sb.append("+ ").append(browseLine).append('\n');
    }
    for (ResolveLine resolveLine : resolveLines) {
      sb.append("= ").append(resolveLine).append('\n');
    }
    return sb.toString();
  }
}
