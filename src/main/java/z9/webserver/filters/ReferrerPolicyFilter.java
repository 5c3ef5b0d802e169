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
 * Tells browsers to send the referrer only on requests to this server.
 */
@Obfuscate
public class ReferrerPolicyFilter implements Filter {

   static final String HEADER = "Referrer-Policy";
   /**
    * same-origin sends the full referrer to this origin and no Referer header at all to any other
    * origin.
    */
   static final String VALUE = "same-origin";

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
