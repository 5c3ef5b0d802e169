/*
 * Base for filters that skip their work on help content. Its exclude method reports whether the
 * request URI starts with the help-content prefix, and subclasses call it at the start of
 * doFilter.
 */
package z9.webserver.filters;

import jakarta.servlet.Filter;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;

import z9.obfuscation.Obfuscate;

@Obfuscate
public abstract class HelpContentExcludedFilter implements Filter {

   static final String EXCLUDE_HELP_CONTENT_PATH = "/helpContent/";

   boolean exclude(ServletRequest request) throws IOException, ServletException {
      HttpServletRequest httpRequest = (HttpServletRequest) request;
      String requestURI = httpRequest.getRequestURI();
      boolean exclude = requestURI.startsWith(EXCLUDE_HELP_CONTENT_PATH);
      return exclude;
   }

}
