/*
 * Acts as a JDBC driver that wraps a real driver so calls on its connections, statements and
 * result sets can be traced. The static block registers a proxied instance with DriverManager.
 * connect strips the jdbc:log: prefix, loads the named driver class, opens the real connection and
 * returns it wrapped by proxyMe. Each proxy's handler logs calls at trace level on a LOGDB.<class>
 * logger and passes every returned object through proxyMe, so objects obtained from a wrapped
 * connection are wrapped too. Wrapped objects with a public close method stay recorded in
 * clossableObjs until a no-argument close, and report lists them with per-type creation counts.
 */
package id.co.zenlabex.config;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;

public class LogDBDriver implements Driver {
	static Logger log = Logger.getLogger(LogDBDriver.class);

	/**
	 * Wrapped objects not yet closed, keyed by identity. Each maps to a line giving the time,
	 * thread, interface name and calling stack frame.
	 */
	static Map<Object, String> clossableObjs = new IdentityHashMap<Object, String>();
	/**
	 * Stack-frame prefixes that getLocation passes over when picking the frame to record.
	 */
	static Set<String> skipped = new HashSet<String>();
	/**
	 * Maps a wrapped object to a weak reference on its proxy, so the same object yields the same
	 * proxy while that proxy is still reachable.
	 */
	static Map<Object, Object> proxyMap = new WeakHashMap<Object, Object>();
	static SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
	static {
		try {
			// A registration failure is ignored without any log.
			DriverManager.registerDriver((Driver) proxyMe(new LogDBDriver()));
		} catch (Exception ex) {
		}
		skipped.add("at com.solvano.util.DBLDriver");
		skipped.add("at com.solvano.util.BeanUtil");
		skipped.add("at sun.reflect.");
		skipped.add("at sun.reflect.");
		skipped.add("at java.lang.");
		skipped.add("at $Proxy");
		skipped.add("at java.sql.");
		skipped.add("at java.sql.");
	}

	/**
	 * Real driver from the latest connect, shared by all callers of this instance. The version and
	 * property methods report on whichever driver was resolved last, and fall back to defaults
	 * before any connect.
	 */
	protected Driver driver;

	/**
	 * These counters grow only when a new proxy is built, not on cache hits, and are never reset.
	 */
	static long connCreated = 0;
	static long psCreated = 0;
	static long stCreated = 0;
	static long rsCreated = 0;

	public boolean acceptsURL(String url) throws SQLException {
		if (url.startsWith("jdbc:log:")) {
			return true;
		}
		return false;
	}

	// url form: jdbc:log:<driver class>:<rest of the real jdbc url>
	public Connection connect(String url, Properties info) throws SQLException {
		// Example: "jdbc:log:a.B:db:x" gives driver class "a.B" and real URL "jdbc:db:x". A URL
		// with no colon after the prefix makes substring throw.
		if (url.startsWith("jdbc:log:")) {
			url = url.substring("jdbc:log:".length());
			int ix = url.indexOf(':');
			String driverClass = url.substring(0, ix);
			url = "jdbc:" + url.substring(ix + 1);
			if (log.isTraceEnabled()) {
				log.trace("load jdbc-driver [" + driverClass + "] url [" + url + "]");
			}
			try {
				// A load failure is ignored. getDriver then throws SQLException if no registered
				// driver accepts the rebuilt URL.
				Class.forName(driverClass);
			} catch (Exception ex) {
			}
			driver = DriverManager.getDriver(url);
			return (Connection) proxyMe(driver.connect(url, info));
		}
		// Returning null for other URLs lets DriverManager try the remaining drivers.
		return null;
	}

	public static String getLocation() {
		try {
			// Throws and catches an exception only to get the current stack trace as text.
			throw new RuntimeException("");
		} catch (Exception ex) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			pw.flush();
			BufferedReader sr = new BufferedReader(new StringReader(sw.toString()));
			try {
				String ln;
				while ((ln = sr.readLine()) != null) {
					ln = ln.trim();
					// Only frame lines are candidates. The first trimmed line that starts with
					// none of the skipped prefixes is returned, still beginning with "at ".
					boolean nf = ln.startsWith("at ");
					Iterator<String> itr = skipped.iterator();
					while (itr.hasNext() && nf) {
						if (ln.startsWith(itr.next())) {
							nf = false;
						}
					}
					if (nf)
						return ln;
				}
			} catch (Exception ex2) {
			}
			return "unknown location";
		}
	}

	static long UUID_IDX = 1;

	protected static Object proxyMe(Object obj) {
		synchronized (proxyMap) {
			// A cache hit returns the existing proxy and counts nothing.
			Object ref = proxyMap.get(obj);
			Object proxy = ref == null ? null : ((WeakReference<?>) ref).get();
			if (proxy != null) {
				return proxy;
			}
		}
		if (obj instanceof Driver) {
			return proxyMe(obj, Driver.class);
		} else if (obj instanceof ResultSet) {
			rsCreated++;
			return proxyMe(obj, ResultSet.class);
		} else if (obj instanceof Connection) {
			connCreated++;
			return proxyMe(obj, Connection.class);
		} else if (obj instanceof PreparedStatement) {
			psCreated++;
			return proxyMe(obj, PreparedStatement.class);
		} else if (obj instanceof Statement) {
			stCreated++;
			return proxyMe(obj, Statement.class);
		} else {
			return obj;
		}
	}
	/**
	 * Adds c if it is an interface, then walks all superinterfaces and the interfaces of every
	 * superclass. The contains check skips interfaces already walked.
	 */
	protected static void getInterfaces(Set<Class<?>> icl, Class<?> c) {
		if (c == null)
			return;
		if (c.isInterface()) {
			icl.add(c);
		}
		Class<?>[] ica = c.getInterfaces();
		int il = ica.length;
		for (int i = 0; i < il; i++) {
			if (!icl.contains(ica[i])) {
				getInterfaces(icl, ica[i]);
			}
		}
		getInterfaces(icl, c.getSuperclass());
	}
	protected static Class<?>[] getInterfaces(Class<?> c) {
		Set<Class<?>> icl = new HashSet<Class<?>>();
		getInterfaces(icl, c);
		Class<?>[] ica = new Class<?>[icl.size()];
		icl.toArray(ica);
		return ica;
	}
	protected static Object proxyMe(Object obj, final Class<?> ic) {
		// The proxy implements every interface of the real class, so callers can still cast it to
		// driver-specific interfaces. ic only labels the unclosed-object record.
		Class<?>[] ica = getInterfaces(obj.getClass());
		Object proxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), ica
				, new InvocationHandler() {
			long uuid;
			Object obj;
			Logger log;
			protected InvocationHandler init(Object obj, long uuid) {
				this.obj = obj;
				this.uuid = uuid;
				log = Logger.getLogger("LOGDB." + obj.getClass().getName());
				return this;
			}
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				// Methods declared by Object, such as toString and hashCode, are forwarded without
				// logging.
				boolean logit = !method.getDeclaringClass().equals(Object.class);
				try {
					if (logit && log.isTraceEnabled()) {
						StringBuffer sb = new StringBuffer();
						sb.append("ENTER : ").append(" <<").append(uuid).append(">> ").append(method.getName());
						if (args != null) {
							int il = args.length;
							for (int i=0; i < il; ++i) {
								sb.append("\n   ARG.").append(i+1).append(" = ").append(Util.dumpBean(args[i], "   "));
							}
						}
						log.trace(sb.toString());
					}
					Object result = method.invoke(obj, args);
					if (logit && log.isTraceEnabled()) {
						StringBuffer sb = new StringBuffer();
						sb.append("LEAVE : ").append(" <<").append(uuid).append(">> ").append(method.getName());
						if (!method.getReturnType().getName().equals("void"))
							sb.append(" : ").append(Util.dumpBean(result));
						log.trace(sb.toString());
					}
					// Only the no-argument close removes the object from the unclosed record.
					if ((args == null || args.length == 0)
							&& method.getName().equals("close")) {
						synchronized (clossableObjs) {
							clossableObjs.remove(obj);
						}
					}
					// Results go through proxyMe, so statements and result sets from a wrapped
					// connection come back wrapped. Strings, numbers and null pass through.
					return proxyMe(result);
				} catch (Throwable ex) {
					// Reflection wraps the target's exception, so it is unwrapped before logging
					// and rethrowing.
					if (ex instanceof InvocationTargetException)
						ex = ex.getCause();
					if (log.isTraceEnabled()) {
						StringBuffer sb = new StringBuffer();
						sb.append("LEAVE-ERROR : ").append(" <<").append(uuid).append(">> ").append(method.getName());
						sb.append(" : ").append(ex.getMessage());
						log.trace(sb.toString(), ex);
					}
					// SQLExceptions keep their type. Other Exceptions are rewrapped with the
					// proxy's sequence number in the message. Errors are rethrown unchanged.
					if (ex instanceof SQLException) {
						throw ex;
					} else if (ex instanceof Exception) {
						throw new Exception("<<" + uuid + ">> " + ex.getMessage(), ex);
					}
					throw ex;
				}
			}
		}.init(obj, UUID_IDX++));
		if (log.isTraceEnabled()) {
			log.trace("PROXY >>>>>> " + obj.getClass().getName() + " --->  " + proxy.getClass().getName());
		}
		try {
			// Only objects with a public no-argument close are tracked. getMethod throws
			// otherwise, and the catch skips tracking.
			obj.getClass().getMethod("close");
			synchronized (clossableObjs) {
				clossableObjs.put(obj, sdf.format(new Date())+" : "+Thread.currentThread().getName()
						+" : "+ic.getName() + " " + getLocation());
			}
		} catch (Exception ex) {
		}
		synchronized (proxyMap) {
			proxyMap.put(obj, new WeakReference<Object>(proxy));
		}
		return proxy;
	}

	@Override
	public int getMajorVersion() {
		if (driver != null) {
			return driver.getMajorVersion();
		}
		return 1;
	}

	@Override
	public int getMinorVersion() {
		if (driver != null) {
			return driver.getMinorVersion();
		}
		return 0;
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
			throws SQLException {
		if (driver != null) {
			return driver.getPropertyInfo(url, info);
		}
		return null;
	}

	@Override
	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
		if (driver != null) {
			return driver.getParentLogger();
		}
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public boolean jdbcCompliant() {
		if (driver != null) {
			return driver.jdbcCompliant();
		}
		return true;
	}
	/**
	 * Gives the count and lines of every object still in the unclosed record, then the four
	 * creation counters.
	 */
	public static String report() {
		StringBuffer sb = new StringBuffer();
		synchronized (clossableObjs) {
			sb.append("REPORT\nUnclosed object: "+clossableObjs.size());
			Iterator<String> itr = clossableObjs.values().iterator();
			while (itr.hasNext()) {
				sb.append("\n   ").append(itr.next());
			}
		}
		sb.append("\nConnection CREATED: "+connCreated);
		sb.append("\nPrepatedStatement CREATED: "+psCreated);
		sb.append("\nStatement CREATED: "+stCreated);
		sb.append("\nResultSet CREATED: "+rsCreated);
		return "" + sb.toString();
	}
}
