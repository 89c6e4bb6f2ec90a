/*
 * Wraps JDBC objects in logging proxies, but only while the PROXY logger has trace enabled;
 * otherwise proxyMe returns the object itself. Each proxy implements just the one JDBC interface
 * its object matched. It logs calls and returns at trace level on a PROXY.<class> logger and
 * passes every result back through proxyMe, so objects it hands out are wrapped as well. A weak
 * map from object to proxy reuses a proxy while that proxy is still reachable. No record of
 * unclosed objects or creation counts is kept.
 */
package id.co.zenlabex.config;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;

public class LogProxy {
	static Map<Object, Object> proxyMap = new WeakHashMap<Object, Object>();

	static long UUID_IDX = 1;

	static Logger log = Logger.getLogger("PROXY");
	public static Object proxyMe(Object obj) {
		if (log.isTraceEnabled()) {
			// Any failure while building a proxy is logged at debug, and the plain object is
			// returned instead.
			try {
				synchronized (proxyMap) {
					Object ref = proxyMap.get(obj);
					Object proxy = ref == null ? null : ((WeakReference<?>) ref).get();
					if (proxy != null) {
						return proxy;
					}
				}
				if (obj instanceof Driver) {
					return proxyMe(obj, new Class[] { Driver.class });
				} else if (obj instanceof ResultSet) {
					return proxyMe(obj, new Class[] { ResultSet.class });
				} else if (obj instanceof Connection) {
					return proxyMe(obj, new Class[] { Connection.class });
				} else if (obj instanceof PreparedStatement) {
					// PreparedStatement comes before Statement since it extends Statement. Null
					// falls through to the unwrapped return.
					return proxyMe(obj, new Class[] { PreparedStatement.class });
				} else if (obj instanceof Statement) {
					return proxyMe(obj, new Class[] { Statement.class });
				} else {
					return obj;
				}
			} catch (Throwable ex) {
				log.debug(ex.getMessage(), ex);
			}
		}
		return obj;
	}
	protected static Object proxyMe(Object obj, final Class<?>[] ica) {
		// The proxy implements only the given interface, so casting it to a driver-specific type
		// fails.
		Object proxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), ica, new InvocationHandler() {
			long uuid;
			Object obj;
			Logger log;
			protected InvocationHandler init(Object obj, long uuid) {
				this.obj = obj;
				this.uuid = uuid;
				log = Logger.getLogger("PROXY." + obj.getClass().getName());
				return this;
			}
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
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
					if (args == null || args.length == 0) {
						method.getName().equals("close");
					}
					return proxyMe(result);
				} catch (Throwable ex) {
					if (ex instanceof InvocationTargetException)
						ex = ex.getCause();
					if (log.isTraceEnabled()) {
						StringBuffer sb = new StringBuffer();
						sb.append("LEAVE-ERROR : ").append(" <<").append(uuid).append(">> ").append(method.getName());
						sb.append(" : ").append(ex.getMessage());
						log.trace(sb.toString(), ex);
					}
					// Only an exact SQLException is rebuilt with the sequence number in its
					// message, keeping its SQL state and error code. SQLException subclasses and
					// runtime exceptions are rethrown unchanged, and other checked exceptions are
					// wrapped in Exception.
					if (ex.getClass() == SQLException.class) {
						throw new SQLException("<<" + uuid + ">> " + ex.getMessage(), ((SQLException) ex).getSQLState(), ((SQLException) ex).getErrorCode(), ex);
					} else if (ex instanceof Exception && !(ex instanceof SQLException) && !(ex instanceof RuntimeException)) {
						throw new Exception("<<" + uuid + ">> " + ex.getMessage(), ex);
					}
					throw ex;
				}
			}
		}.init(obj, UUID_IDX++));
		if (log.isTraceEnabled()) {
			log.trace(obj.getClass().getName() + " --->  " + proxy.getClass().getName());
		}
		synchronized (proxyMap) {
			proxyMap.put(obj, new WeakReference<Object>(proxy));
		}
		return proxy;
	}
}
