/*
 * Ends a TRACE request with 405 before the rest of the filter chain runs; every other method
 * passes through untouched.
 */
package z9.webserver.filters;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import z9.obfuscation.Obfuscate;

/**
 * Refuses the HTTP TRACE method with 405, so a request cannot be echoed back with its headers.
 */
@Obfuscate
public class NoTraceFilter implements Filter {

   @Override
   public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
      // The method is compared ignoring case, so "trace" is refused as well; the cast assumes an
      // HTTP request.
      if ("TRACE".equalsIgnoreCase(((HttpServletRequest) request).getMethod())) {
         ((HttpServletResponse) response).sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
         // Returning without calling the chain means no later filter or servlet sees the request.
         return;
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
