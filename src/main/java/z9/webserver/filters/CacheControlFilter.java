package z9.webserver.filters;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import z9.obfuscation.Obfuscate;

/**
 * Tells browsers and proxies not to store responses; a servlet that allows caching sets its own value.
 */
@Obfuscate
public class CacheControlFilter implements Filter {

   static final String HEADER = "Cache-Control";
   /**
    * no-store forbids keeping the response at all; no-cache and must-revalidate make any copy that
    * is still kept be checked with the server before use.
    */
   static final String VALUE = "no-cache, no-store, must-revalidate";

   @Override
   public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
      // The header is set before the chain runs, because once downstream code commits the
      // response, headers can no longer be set. A servlet may still replace it.
      ((HttpServletResponse) response).setHeader(HEADER, VALUE);
      chain.doFilter(request, response);
   }

   /**
    * No configuration and no state, so init and destroy do nothing.
    */
   @Override
   public void init(FilterConfig filterConfig) throws ServletException {
   }

   @Override
   public void destroy() {
   }

}
