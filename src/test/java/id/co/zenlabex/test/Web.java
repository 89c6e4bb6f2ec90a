/*
 * Runs the project's webapp folder in embedded Jetty on a free local port and gives tests a
 * cookie-keeping HTTP client that follows redirects. The first call to base() starts the server
 * once, and it keeps serving until the JVM ends. Browser.send resolves each path against that
 * base, so any request also starts the server. db() opens the same in-memory H2 database that the
 * webapp was pointed at through a system property.
 */
package id.co.zenlabex.test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;

import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

/**
 * The test harness: the real webapp folder in embedded Jetty on a free port, with the project's
 * realm and a fresh in-memory database, started once for all tests; and a browser-like client.
 */
public class Web {
	/**
	 * nanoTime gives each JVM its own database name. DB_CLOSE_DELAY=-1 keeps the in-memory H2
	 * database alive after its last connection closes.
	 */
	public static final String DB_URL = "jdbc:h2:mem:zenlabex" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
	private static String base;

	/**
	 * Synchronized, so concurrent first callers start only one server.
	 */
	public static synchronized String base() throws Exception {
		if (base == null) {
			// Set before server.start(), so the property is already in place while the webapp
			// starts.
			System.setProperty("zenlabex.db.url", DB_URL);
			String webapp = System.getProperty("webapp.dir", "src/main/webapp");
			Server server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			// Port 0 lets the OS pick a free port; the real port is read after start.
			connector.setPort(0);
			server.addConnector(connector);
			WebAppContext context = new WebAppContext();
			context.setContextPath("/");
			context.setResourceBase(webapp);
			// The webapp loader asks the test classpath first, so test-classpath classes win over
			// copies in WEB-INF/lib.
			context.setParentLoaderPriority(true);
			// Only container jars that match this pattern (JSTL, taglib and apache-jsp jars) are
			// scanned for TLDs and annotations.
			context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
					".*/[^/]*jstl.*\\.jar$|.*/[^/]*taglib.*\\.jar$|.*/apache-jsp[^/]*\\.jar$");
			context.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(),
					new MetaInfConfiguration(), new FragmentConfiguration(), new EnvConfiguration(),
					new PlusConfiguration(), new AnnotationConfiguration(), new JettyWebXmlConfiguration() });
			// The realm's users come from the webapp's own realm.properties, under the realm name
			// "zenlabex".
			HashLoginService realm = new HashLoginService("zenlabex", webapp + "/WEB-INF/realm.properties");
			context.getSecurityHandler().setLoginService(realm);
			server.setHandler(context);
			server.start();
			// getLocalPort gives the bound port only after start().
			base = "http://127.0.0.1:" + connector.getLocalPort() + "/";
		}
		return base;
	}

	/** A connection to the test database, for checking what a screen stored. */
	public static Connection db() throws Exception {
		// Starting the server first means the webapp has already started against this database
		// before the test connects.
		base();
		return DriverManager.getConnection(DB_URL, "sa", "");
	}

	/** A browser: keeps its session cookie and follows redirects. */
	public static class Browser {
		/**
		 * Only the name=value part of the latest Set-Cookie is kept, and it is sent on every later
		 * request.
		 */
		private String cookie;
		/**
		 * status and url describe the final response after all redirects.
		 */
		public int status;
		public String url;

		/** Signs in through the container's form login. */
		public Browser login(String user, String password) throws Exception {
			get("login.do");
			// The earlier GET of login.do sets the session cookie that container form login needs
			// at j_security_check.
			post("j_security_check", "j_username", user, "j_password", password);
			return this;
		}

		public String get(String path) throws Exception {
			return send("GET", path, null);
		}

		/** Posts name, value pairs as a form. */
		public String post(String path, String... pairs) throws Exception {
			StringBuilder body = new StringBuilder();
			// Pairs must come in twos, or pairs[i + 1] throws. post("x", "a", "1 2", "b", "&")
			// sends "a=1+2&b=%26".
			for (int i = 0; i < pairs.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			}
			return send("POST", path, body.toString());
		}

		private String send(String method, String path, String body) throws Exception {
			String target = path.startsWith("http") ? path : base() + path;
			for (int hop = 0; hop < 10; hop++) {
				HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
				// Redirects are followed by hand, so the cookie from each hop is captured.
				c.setInstanceFollowRedirects(false);
				c.setRequestMethod(method);
				if (cookie != null) {
					c.setRequestProperty("Cookie", cookie);
				}
				if (body != null) {
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = c.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
				}
				status = c.getResponseCode();
				url = target;
				String setCookie = c.getHeaderField("Set-Cookie");
				if (setCookie != null) {
					cookie = setCookie.split(";")[0];
				}
				String location = c.getHeaderField("Location");
				// A relative Location resolves against the current URL. The next hop is a GET
				// without a body, as a browser does after a POST.
				if (status >= 300 && status < 400 && location != null) {
					target = new URL(new URL(target), location).toString();
					method = "GET";
					body = null;
					continue;
				}
				// An error response is read from the error stream, which may be null; that gives
				// an empty body.
				InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				if (in != null) {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						bytes.write(buf, 0, n);
					}
				}
				return bytes.toString("UTF-8");
			}
			// Reached only after 10 redirects in a row.
			throw new IllegalStateException("too many redirects from " + path);
		}
	}
}
