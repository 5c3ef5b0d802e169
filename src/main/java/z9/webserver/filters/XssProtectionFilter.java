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
 * Tells browsers with a cross-site scripting filter to block a page in which it detects an attack.
 */
@Obfuscate
public class XssProtectionFilter implements Filter {

   static final String HEADER = "X-XSS-Protection";
   /**
    * "1" turns the browser's filter on. mode=block stops the whole page from rendering instead of
    * removing the suspect script.
    */
   static final String VALUE = "1; mode=block";

   @Override
   public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
      // The header is set before the chain runs, because once downstream code commits the
      // response, headers can no longer be set. A servlet may still replace it.
      ((HttpServletResponse) response).setHeader(HEADER, VALUE);
      chain.doFilter(request, response);
   }

   @Override
   public void init(FilterConfig filterConfig) throws ServletException {
   }

   @Override
   public void destroy() {
   }

}
