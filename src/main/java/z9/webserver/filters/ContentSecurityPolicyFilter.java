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
 * Adds a content security policy to every response except help content: no plugin objects, no
 * base URL from elsewhere, and, like {@link ClickjackFilter}, no embedding in frames.
 */
@Obfuscate
public class ContentSecurityPolicyFilter extends HelpContentExcludedFilter implements Filter {

   static final String HEADER = "Content-Security-Policy";
   /**
    * The directives are separated by ";". frame-ancestors 'none' refuses every frame, this
    * server's own included.
    */
   static final String VALUE = "object-src 'none'; base-uri 'self'; frame-ancestors 'none'";

   @Override
   public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
      // When exclude holds, the response gets no policy at all, not a looser one.
      if (!exclude(request)) {
         // Set before the chain runs, because once downstream code commits the response, headers
         // can no longer be set.
         ((HttpServletResponse) response).setHeader(HEADER, VALUE);
      }
      // Runs whether or not the header was set.
      chain.doFilter(request, response);
   }

   @Override
   public void init(FilterConfig filterConfig) throws ServletException {
   }

   @Override
   public void destroy() {
   }

}
