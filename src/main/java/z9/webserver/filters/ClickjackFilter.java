/*
 * Adds an X-FRAME-OPTIONS: DENY header, which asks browsers never to show the response inside a
 * frame, to each request the inherited exclude check does not skip. The request is then always
 * passed on down the filter chain.
 */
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

@Obfuscate
public class ClickjackFilter extends HelpContentExcludedFilter implements Filter {

   @Override
   public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
      boolean exclude = exclude(request);
      HttpServletResponse httpResponse = (HttpServletResponse) response;
      if (!exclude) {
         // The header is added before the chain runs, while the response can still take headers.
         httpResponse.addHeader("X-FRAME-OPTIONS", "DENY");
      }
      chain.doFilter(request, response);
   }

   @Override
   public void init(FilterConfig filterConfig) throws ServletException {
   }

   @Override
   public void destroy() {
   }

}
