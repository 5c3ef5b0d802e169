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
 * Tells browsers not to guess a response's content type from its content.
 */
@Obfuscate
public class ContentTypeOptionsNoSniffFilter implements Filter {

   static final String HEADER = "X-Content-Type-Options";
   /**
    * nosniff is the only value the header defines. The browser then keeps to the declared
    * Content-Type.
    */
   static final String VALUE = "nosniff";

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
