/*
 * Serves branding assets from per-host override folders. For request URIs under /branding/,
 * starting with /favicon., or ending in .svg, doFilter gets a rebranding code from the Host header
 * through the optional RebrandingPackageMgr. It then forwards the request inside the web app to a
 * path under the branding.override folder, with a code subfolder when a code is found. Branding
 * requests are always forwarded. Favicon and SVG requests are forwarded only when the override
 * file exists under the destination folder given at construction; otherwise they fall through to
 * the chain.
 */
package z9.webserver.filters;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.IOException;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;
import z9.webserver.rebranding.RebrandingPackageMgr;

@Obfuscate
public class RebrandingFilter implements Filter {

   private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(RebrandingFilter.class, "z9.webserver.filters", "RebrandingFilter");

   static final String BRANDING_PATH = "/branding/";
   static final String FAVICON_PATH = "/favicon.";
   public static final String[] PATHS = { "/*" };

   /**
    * Relative folder name used as the first segment of every forwarded URI.
    */
   static final String brandingOverridePath = "branding.override";
   /**
    * Subfolder under the override folder that holds favicon files; SVG files use the same
    * subfolder.
    */
   static final String FAVICON_OVERRIDE_SUBPATH = "images";

   static final String SVG_EXTENSION = ".svg";
   static final String SVG_OVERRIDE_SUBPATH = "images";

   static final boolean ALLOW_LIGHT_REBRANDING_OF_FULL_REBRANDING = true;

   /**
    * This is null when the one-argument constructor is used; then getRebrandingCode always returns
    * null and only the paths without a code are used.
    */
   @CheckForNull
   private final RebrandingPackageMgr rebrandingPackageMgr;
   /**
    * Filesystem root used only to check that favicon and SVG override files exist; forwarded URIs
    * are built from brandingOverridePath instead.
    */
   private final String destinationBrandingOverridePath;

   public RebrandingFilter(@NonNull String destinationBrandingOverridePath) {
      this.rebrandingPackageMgr = null;
      this.destinationBrandingOverridePath = destinationBrandingOverridePath;
   }

   public RebrandingFilter(@NonNull String destinationBrandingOverridePath, @NonNull RebrandingPackageMgr rebrandingPackageMgr) {
      this.rebrandingPackageMgr = rebrandingPackageMgr;
      this.destinationBrandingOverridePath = destinationBrandingOverridePath;
   }

   /**
    * Returns true only when the path exists and is a directory; a plain file with that name gives
    * false.
    */
   public static boolean brandingOverrideFilesPresent(@NonNull String brandingOverridePath) {
      File f = new File(brandingOverridePath);
      if (f.exists() && f.isDirectory()) {
         if (logger.isTraceEnabled()) logger.trace("brandingOverrideFilesPresent=true, found: " + f.getAbsolutePath());
         return true;
      } else {
         if (logger.isTraceEnabled()) logger.trace("brandingOverrideFilesPresent=false, not found: " + f.getAbsolutePath());
         return false;
      }
   }

   @Override
   public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
      HttpServletRequest httpRequest = (HttpServletRequest) request;
      String requestURI = httpRequest.getRequestURI();
      if (requestURI.startsWith(BRANDING_PATH) || requestURI.startsWith(FAVICON_PATH) || requestURI.endsWith(SVG_EXTENSION)) {
         Integer rebrandingCode = getRebrandingCode(httpRequest, rebrandingPackageMgr);
         // Requires a manager, a resolved code and a fullRebrandDir entry in that package's
         // config.
         boolean isFullRebrand = (rebrandingPackageMgr != null) && (rebrandingCode != null) && (rebrandingPackageMgr.getFullRebrandDir(rebrandingCode) != null);
         String destinationBrandingOverridePathToUse;
         if (rebrandingCode != null) {
            // For example, destination "/opt/b" and code 7 give "/opt/b/7".
            destinationBrandingOverridePathToUse = new File(destinationBrandingOverridePath, "" + rebrandingCode).getPath();
         } else {
            destinationBrandingOverridePathToUse = destinationBrandingOverridePath;
         }
         // Code 7 gives "branding.override/7"; no code gives plain "branding.override".
         String brandingOverridePathToUse = brandingOverridePathToUse(httpRequest, rebrandingCode);
         // The branding prefix is tested first, so "/branding/x.svg" takes this branch and not the
         // SVG one.
         if (requestURI.startsWith(BRANDING_PATH)) {
            // For example, "/branding/logo.png" with code 7 becomes
            // "/branding.override/7/logo.png". The method returns after the forward, so the chain
            // is not also run.
            String newURI = "/" + brandingOverridePathToUse + "/" + requestURI.substring(BRANDING_PATH.length());
            if (logger.isTraceEnabled()) logger.trace(requestURI + " --> " + newURI);
            request.getRequestDispatcher(newURI).forward(request, response);
            return;
         } else if (requestURI.startsWith(FAVICON_PATH)) {
            // The request URI keeps its leading slash, so "images" + "/favicon.ico" gives
            // "images/favicon.ico" under the destination folder.
            File whereWeGoin = new File(destinationBrandingOverridePathToUse, FAVICON_OVERRIDE_SUBPATH + requestURI);
            if (whereWeGoin.exists()) {
               String newURI = "/" + brandingOverridePathToUse + "/" + FAVICON_OVERRIDE_SUBPATH + requestURI;
               if (logger.isTraceEnabled()) logger.trace(requestURI + " --> " + newURI);
               request.getRequestDispatcher(newURI).forward(request, response);
               return;
            } else {
               if (logger.isTraceEnabled()) logger.trace("not forwarding to URI which would map to file that does not exist: " + whereWeGoin.getPath());
            }
         } else if (requestURI.endsWith(SVG_EXTENSION)) {
            // The whole request path is kept, so "/icons/a.svg" is looked up as
            // "images/icons/a.svg" under the destination folder.
            File whereWeGoin = new File(destinationBrandingOverridePathToUse, SVG_OVERRIDE_SUBPATH + requestURI);
            if (whereWeGoin.exists()) {
               String newURI = "/" + brandingOverridePathToUse + "/" + SVG_OVERRIDE_SUBPATH + requestURI;
               if (logger.isTraceEnabled()) logger.trace(requestURI + " --> " + newURI);
               request.getRequestDispatcher(newURI).forward(request, response);
               return;
            } else {
               if (logger.isTraceEnabled()) logger.trace("not forwarding to URI which would map to file that does not exist: " + whereWeGoin.getPath());
            }
         }
      }
      // Reached for every other URI, and for favicon or SVG requests that have no override file.
      chain.doFilter(request, response);
   }

   private String brandingOverridePathToUse(HttpServletRequest httpRequest, @CheckForNull Integer rebrandingCode) {
      if (rebrandingCode == null) {
         return brandingOverridePath;
      } else {
         return brandingOverridePath + "/" + rebrandingCode;
      }
   }

   @CheckForNull
   public static String getHost(HttpServletRequest httpRequest) {
      // "h.test:8443" becomes "h.test". The result is null when the request has no Host header.
      String host = httpRequest.getHeader("Host");
      if (host != null) {
         int colonIndex = host.indexOf(':');
         if (colonIndex != -1) {
            host = host.substring(0, colonIndex);
         }
      }
      return host;
   }

   @CheckForNull
   public static Integer getRebrandingCode(HttpServletRequest httpRequest, @CheckForNull RebrandingPackageMgr rebrandingPackageMgr) {
      // Without a manager, or with no packages registered, the Host lookup is skipped and no code
      // is found.
      if (rebrandingPackageMgr == null || rebrandingPackageMgr.isEmpty()) {
         return null;
      }
      String host = getHost(httpRequest);
      Integer result = rebrandingPackageMgr.getRebrandingCode(host);
      if (logger.isTraceEnabled()) logger.trace("getRebrandingCode: host=" + host + ", rebrandingCode=" + result);
      return result;
   }

   @CheckForNull
   public static String getPublicUrl(HttpServletRequest httpRequest, @CheckForNull RebrandingPackageMgr rebrandingPackageMgr, @CheckForNull String defaultPublicUrl) {
      // As in getRebrandingCode, a missing or empty manager yields the caller's default unchanged.
      if (rebrandingPackageMgr == null || rebrandingPackageMgr.isEmpty()) {
         return defaultPublicUrl;
      }
      String host = getHost(httpRequest);
      return rebrandingPackageMgr.getPublicUrl(host, defaultPublicUrl);
   }

   @Override
   public void init(FilterConfig filterConfig) throws ServletException {
   }

   @Override
   public void destroy() {
   }

}
