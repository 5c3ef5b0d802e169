/*
 * Registry of rebranding packages keyed by integer code, with host names mapped to codes. Lookups
 * go from host to code and from code to package. The per-code getters read product and company
 * from a package's label properties and fullRebrandDir from its config properties, falling back to
 * a caller default or null. Mail overrides and public URLs come from the host registered for a
 * code, found by a reverse scan of the host map. Zip-loaded packages can be fingerprinted with
 * SHA-256, cached per file path and recomputed only when the file's length or modification time
 * changes.
 */
package z9.webserver.rebranding;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class RebrandingPackageMgr {

   private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(RebrandingPackageMgr.class, "z9.webserver.rebranding", "RebrandingPackageMgr");

   /* Keys are rebranding codes, values are rebranding packages! */
   private final Map<Integer, RebrandingPackage> rebrandingPackagesByCode = new HashMap<>();

   /* Keys are host names, values are rebranding codes! */
   public final Map<String, Integer> hostToRebrandingCodeMap = new HashMap<>();

   /* Keys: zip file path; values: cached hash */
   private final Map<String, CachedHash> hashesByZipPath = new ConcurrentHashMap<>();

   /**
    * Repeated calls overwrite entries: the same code replaces its package, and the same host is
    * remapped. One code added under two hosts keeps both host entries, and getHost(code) then
    * returns whichever one the HashMap iteration reaches first.
    */
   public void add(int rebrandingCode, String host, RebrandingPackage rebrandingPackage) {
      rebrandingPackagesByCode.put(rebrandingCode, rebrandingPackage);
      hostToRebrandingCodeMap.put(host, rebrandingCode);
      if (logger.isTraceEnabled()) logger.trace("Added rebranding package for code " + rebrandingCode + " and host " + host);
   }

   /**
    * Emptiness is judged on packages only. Entries placed directly into the public host map do not
    * change it.
    */
   public boolean isEmpty() {
      return rebrandingPackagesByCode.isEmpty();
   }

   @CheckForNull
   public RebrandingPackage getRebrandingPackage(@CheckForNull Integer rebrandingCode) {
      if (rebrandingCode != null) {
         RebrandingPackage result = rebrandingPackagesByCode.get(rebrandingCode);
         if (result == null) {
            if (logger.isTraceEnabled()) logger.trace("getRebrandingPackage: Rebranding code " + rebrandingCode + " not found");
            if (logger.isTraceEnabled()) logger.trace("getRebrandingPackage: Available rebranding codes: " + rebrandingPackagesByCode.keySet());
            return null;
         } else {
            if (logger.isTraceEnabled()) logger.trace("getRebrandingPackage: Rebranding code " + rebrandingCode + " found");
            return result;
         }
      } else {
         if (logger.isTraceEnabled()) logger.trace("getRebrandingPackage: Rebranding code is null");
         return null;
      }
   }

   @CheckForNull
   public Integer getRebrandingCode(@CheckForNull String host) {
      if (host != null) {
         return hostToRebrandingCodeMap.get(host);
      } else {
         return null;
      }
   }

   @CheckForNull
   public String getPublicUrl(@CheckForNull String host, @CheckForNull String defaultPublicUrl) {
      if (host != null) {
         if (hostToRebrandingCodeMap.containsKey(host)) {
            return "https://" + host;
         } else {
            return defaultPublicUrl;
         }
      } else {
         return defaultPublicUrl;
      }
   }

   @CheckForNull
   public String getPublicUrl(@CheckForNull Integer rebrandingCode, @CheckForNull String defaultResult) {
      if (rebrandingCode != null) {
         return getPublicUrl(getHost(rebrandingCode), defaultResult);
      } else {
         return defaultResult;
      }
   }

   @CheckForNull
   private String getMailFrom(@CheckForNull String host) {
      if (host != null) {
         if (hostToRebrandingCodeMap.containsKey(host)) {
            return "donotreply@" + host;
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   @CheckForNull
   private String getMailFrom(@CheckForNull Integer rebrandingCode) {
      if (rebrandingCode != null) {
         return getMailFrom(getHost(rebrandingCode));
      } else {
         return null;
      }
   }

   @CheckForNull
   private String getHost(@CheckForNull Integer rebrandingCode) {
      if (rebrandingCode == null) {
         return null;
      }
      for (Map.Entry<String, Integer> entry : hostToRebrandingCodeMap.entrySet()) {
         if (entry.getValue().equals(rebrandingCode)) {
            return entry.getKey();
         }
      }
      return null;
   }

   @CheckForNull
   public String getProduct(@CheckForNull Integer rebrandingCode, @CheckForNull String defaultResult) {
      if (rebrandingCode != null) {
         RebrandingPackage rebrandingPackage = rebrandingPackagesByCode.get(rebrandingCode);
         if (rebrandingPackage != null) {
            Map<String,String> labelProperties = rebrandingPackage.extractLabelProperties();
            String result = labelProperties.get("product");
            if (result != null) {
               return result;
            }
         }
      }
      return defaultResult;
   }

   @CheckForNull
   public String getCompany(@CheckForNull Integer rebrandingCode, @CheckForNull String defaultResult) {
      if (rebrandingCode != null) {
         RebrandingPackage rebrandingPackage = rebrandingPackagesByCode.get(rebrandingCode);
         if (rebrandingPackage != null) {
            Map<String,String> labelProperties = rebrandingPackage.extractLabelProperties();
            String result = labelProperties.get("company");
            if (result != null) {
               return result;
            }
         }
      }
      return defaultResult;
   }

   @CheckForNull
   private String getMailSignature(@CheckForNull Integer rebrandingCode) {
      String company = getCompany(rebrandingCode,null);
      if (company != null) {
         return "\n--\n" + company;
      }
      return null;
   }

   @CheckForNull
   public MailRebrandingOverrides getMailRebrandingOverrides(@CheckForNull Integer rebrandingCode) {
      String signature = getMailSignature(rebrandingCode);
      String from = getMailFrom(rebrandingCode);
      if ((signature == null) && (from == null)) {
         return null;
      }
      return new MailRebrandingOverrides(signature,from);
   }

   @CheckForNull
   public String getFullRebrandDir(@CheckForNull Integer rebrandingCode) {
      if (rebrandingCode != null) {
         RebrandingPackage rebrandingPackage = rebrandingPackagesByCode.get(rebrandingCode);
         if (rebrandingPackage != null) {
            Map<String,String> configProperties = rebrandingPackage.extractConfigProperties();
            String result = configProperties.get("fullRebrandDir");
            if (result != null) {
               return result;
            }
         }
      }
      return null;
   }

   @CheckForNull
   public File getRebrandingPackageZipFile(@CheckForNull Integer rebrandingCode) {
      RebrandingPackage rebrandingPackage = getRebrandingPackage(rebrandingCode);
      if (rebrandingPackage != null) {
         if (rebrandingPackage.getLoader() instanceof RebrandingPackage.ZipLoader) {
            return ((RebrandingPackage.ZipLoader)rebrandingPackage.getLoader()).getFile();
         }
      }
      return null;
   }

   @CheckForNull
   public String getRebrandingPackageHash(@CheckForNull Integer rebrandingCode) {
      File zipFile = getRebrandingPackageZipFile(rebrandingCode);
      if (zipFile == null || !zipFile.isFile()) {
         return null;
      }
      long length = zipFile.length();
      long lastModified = zipFile.lastModified();
      // Reuse the cached hash as long as the zip file's size and modification time are unchanged
      CachedHash cached = hashesByZipPath.get(zipFile.getPath());
      if (cached != null && cached.length == length && cached.lastModified == lastModified) {
         return cached.sha256Hex;
      }
      try {
         String sha256Hex = sha256Hex(zipFile);
         // The size and time stored with the digest are the ones read before hashing, and the next
         // call compares against them.
         hashesByZipPath.put(zipFile.getPath(), new CachedHash(length, lastModified, sha256Hex));
         return sha256Hex;
      } catch (Exception e) {
         logger.warn("getRebrandingPackageHash: Unable to hash rebranding package for code " + rebrandingCode + ": " + zipFile + ": " + e);
         return null;
      }
   }

   private static String sha256Hex(File file) throws Exception {
      // The file is read in 64 KiB chunks until read returns -1, so even a large package is never
      // held in memory at once.
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      try (InputStream is = new FileInputStream(file)) {
         byte[] buffer = new byte[64 * 1024];
         int n;
         while ((n = is.read(buffer)) != -1) {
            md.update(buffer, 0, n);
         }
      }
      byte[] digest = md.digest();
      StringBuilder sb = new StringBuilder(digest.length * 2);
      for (byte b : digest) {
         // Each byte becomes two lowercase hex digits, high nibble first. The 0xF mask drops the
         // sign bits that the shift carries in, so byte 0xAB gives "ab", and a 32-byte digest
         // gives 64 characters.
         sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
      }
      return sb.toString();
   }

   /**
    * Unchanging record of the file size, modification time and hex digest that were current when a
    * zip file was hashed.
    */
   private static final class CachedHash {
      final long length;
      final long lastModified;
      final String sha256Hex;

      CachedHash(long length, long lastModified, String sha256Hex) {
         this.length = length;
         this.lastModified = lastModified;
         this.sha256Hex = sha256Hex;
      }
   }

}
