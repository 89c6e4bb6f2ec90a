/*
 * Stand-in for the WebSphere security API, which can't be had outside WebSphere. It answers the
 * caller of the current request from the servlet container: its RequestFilter (registered in
 * web.xml) keeps each request for the thread that serves it.
 */
package com.ibm.websphere.security.auth;

import java.io.IOException;
import java.security.Principal;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class WSSubject {
	private static final ThreadLocal<HttpServletRequest> CURRENT = new ThreadLocal<HttpServletRequest>();

	/** The name of the signed-in caller of the current request, or null. */
	public static String getCallerPrincipal() {
		HttpServletRequest request = CURRENT.get();
		Principal principal = request == null ? null : request.getUserPrincipal();
		return principal == null ? null : principal.getName();
	}

	/** Whether the caller of the current request has the role. */
	public static boolean isCallerInRole(String role) {
		HttpServletRequest request = CURRENT.get();
		return request != null && request.isUserInRole(role);
	}

	public static class RequestFilter implements Filter {
		public void init(FilterConfig config) {
		}

		public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
				throws IOException, ServletException {
			CURRENT.set((HttpServletRequest) request);
			try {
				chain.doFilter(request, response);
			} finally {
				CURRENT.remove();
			}
		}

		public void destroy() {
		}
	}
}
