/*
 * Builds cached, reusable evaluators for configuration values that take named arguments. init maps
 * text without "${" to a constant Value. A single "${arg.key}" reference, with plain text around
 * it, becomes a SimpleValue that reads the key from that argument. Any other expression becomes a
 * generated GroovyValueObject subclass whose evalScript has one Object parameter per argument
 * name, and initScript compiles the text as a full method body. Generated sources are cached in
 * gvals, so equal scripts share one instance, and eval dispatches to the constant, the lookup, or
 * the compiled method found by reflection.
 */
package id.co.zenlabex.config;

import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyObject;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;

public class GroovyValue {
	/**
	 * Incremented under the class lock for unique generated class names; it advances even when the
	 * cache already holds the script.
	 */
	public static long index = System.currentTimeMillis();
	static Logger log = Logger.getLogger(GroovyValue.class);
	/**
	 * Keyed by base plus the evalScript text, without the class header, so identical scripts match
	 * despite different class names. Weak keys can drop an entry once its key string is otherwise
	 * unreachable, after which the script is compiled again.
	 */
	static Map<String, GroovyValue> gvals = new WeakHashMap<String, GroovyValue>();
	protected Object ctx;;
	protected String code;
	protected String initTrace;
	protected int argCount;
	protected GroovyValueObject go;
	protected Class<GroovyValueObject> gc;

	public static GroovyValue init(GroovyClassLoader gcl, Object ctx,
			Config config, String script, String... args) throws Exception {
		// The base is read from the loader's params first; on a miss it is read from the config,
		// defaulting to empty, and stored so later calls reuse it.
		String mappingScript = (String) config.getLoader().getParam(
				"/*/attribute[@id = 'mapping-script']");
		if (mappingScript == null) {
			config.getLoader()
					.setParam(
							"/*/attribute[@id = 'mapping-script']",
							mappingScript = config.getStringValue(
									"/*/attribute[@id = 'mapping-script']", ""));
		}
		return init(gcl, ctx, mappingScript, script, args);
	}

	public static GroovyValue init(GroovyClassLoader gcl, Object ctx,
			String base, String script, String... args) throws Exception {
		String keycode = null;
		try {

			if (script.indexOf("${") < 0)
				return new GroovyValue(new Value(script));
			long ix;
			synchronized (GroovyValue.class) {
				ix = index++;
			}
			int il = args.length;
			int scxl, sc1, sc2;
			String scx, key;
			GroovyValue pre, post;
			// a plain "${arg.property}" reference is resolved without compiling a script
			for (int i = 0; i < il; i++) {
				// With args {"msg"} and "Hi ${msg.name}!": scx is "${msg.", sc1 is 3, sc2 is 13
				// and key is "name". pre becomes Value("Hi ") and post Value("!") through
				// recursive init, and later placeholders fall into post and are split the same
				// way. The first argument whose reference has a valid identifier key wins; if none
				// does, the script is compiled.
				scx = "${" + args[i] + ".";
				scxl = scx.length();
				sc1 = script.indexOf(scx);
				if (sc1 >= 0) {
					sc2 = script.indexOf('}', sc1);
					if (sc2 > 0) {
						key = script.substring(sc1 + scxl, sc2);
						if (Util.validJavaIdentifier(key)) {
							pre = sc1 == 0 ? null : init(gcl, ctx, base,
									script.substring(0, sc1), args);
							post = sc2 + 1 >= script.length() ? null : init(gcl,
									ctx, base, script.substring(sc2 + 1), args);
							return new GroovyValue(new SimpleValue(pre, post,
									i, key, args));
						}
					}
				}
			}

			StringBuffer csb = new StringBuffer();
			// A whole "${expr}" becomes return expr; e.g. args {"a","b"} and "${a + b}" give
			// evalScript(Object a, Object b) { return a + b; }.
			if (script.startsWith("${")
					&& script.indexOf("}") + 1 == script.length()) {
				csb.append(base).append(
						"\n\tpublic Object evalScript(");
				int il1 = args.length;
				for (int i = 0; i < il1; i++) {
					if (i > 0)
						csb.append(", Object ");
					else
						csb.append("Object ");
					csb.append(args[i]);
				}
				csb.append(") {\n\treturn ")
						.append(script.substring(2, script.length() - 1))
						.append(";\n\t}\n}");
				keycode = csb.toString();
				// Lookup and insert share one lock, so two threads cannot compile the same key
				// twice.
				synchronized (gvals) {
					GroovyValue gv = gvals.get(keycode);
					if (gv == null) {
						csb.setLength(0);
						// The constructor passes the argument count so the base class can find the
						// matching evalScript by reflection; base follows it on a new line.
						csb.append("public class GroovyValue")
								.append(ix)
								.append(
										" extends id.co.zenlabex.config.GroovyValue.GroovyValueObject {\n")
								.append("\tpublic GroovyValue").append(ix)
								.append("() { super(").append(args.length)
								.append("); }\n").append(keycode);
						String code = csb.toString();
						if (log.isTraceEnabled())
							log.trace("SCRIPT CODE:\n" + code);
						gv = new GroovyValue(gcl, ctx, code, args.length);
						gvals.put(keycode, gv);
					}
					return gv;
				}
			} else if (script.indexOf("${") == -1)
				return new GroovyValue(new Value(script));
			else {
				// Text such as "Total: ${a.size() * 2}" with args {"a"} fails the simple test
				// because "size() * 2" is no identifier. It is wrapped as def value = """...""" so
				// Groovy interpolates every placeholder against the parameters.
				csb.append(base).append("\n\tpublic Object evalScript(");
				int il1 = args.length;
				for (int i = 0; i < il1; i++) {
					if (i > 0)
						csb.append(", Object ");
					else
						csb.append("Object ");
					csb.append(args[i]);
				}
				csb.append(") {\n\t\tdef value = \"\"\"").append(script)
						.append("\"\"\";\n\t\treturn value\n\t}\n}");
			}
			// Mixed text is interpolated as a GString; base is part of the cache key.
			keycode = csb.toString();
			synchronized (gvals) {
				GroovyValue gv = gvals.get(keycode);
				if (gv == null) {
					csb.setLength(0);
					csb.append(
							"public class GroovyValue"
									+ ix
									+ " extends id.co.zenlabex.config.GroovyValue.GroovyValueObject {\n")
							.append("\tpublic GroovyValue").append(ix)
							.append("() { super(").append(args.length).append(
									"); }\n").append(keycode);
					String code = csb.toString();
					if (log.isTraceEnabled())
						log.trace("SCRIPT CODE:\n" + code);
					gv = new GroovyValue(gcl, ctx, code, args.length);
					gvals.put(keycode, gv);
				}
				return gv;
			}
		} catch (Exception ex) {
			log.warn(ex.getMessage() + "---------------- SCRIPT -------------\n"
					+ keycode + "\n-----------------------------------\n", ex);
			throw ex;
		}
	}

	public static GroovyValue initScript(GroovyClassLoader gcl, Object ctx,
			Config config, String script, String... args) throws Exception {
		String mappingScript = (String) config.getLoader().getParam(
				"/*/attribute[@id = 'mapping-script']");
		if (mappingScript == null) {
			config.getLoader()
					.setParam(
							"/*/attribute[@id = 'mapping-script']",
							mappingScript = config.getStringValue(
									"/*/attribute[@id = 'mapping-script']", ""));
		}
		return initScript(gcl, ctx, mappingScript, script, args);
	}

	/**
	 * Unlike init there is no constant or simple shortcut: the text always becomes the evalScript
	 * body verbatim, then is compiled or taken from the cache.
	 */
	public static GroovyValue initScript(GroovyClassLoader gcl, Object ctx,
			String base, String script, String... args) throws Exception {
		String keycode = null;
		try {
			long ix;
			synchronized (GroovyValue.class) {
				ix = index++;
			}
			StringBuffer csb = new StringBuffer();
			csb.append(base).append("\n\tpublic Object evalScript(");
			int il = args.length;
			for (int i = 0; i < il; i++) {
				if (i > 0)
					csb.append(", Object ");
				else
					csb.append("Object ");
				csb.append(args[i]);
			}
			csb.append(") {\n\t\t").append(script).append("\n\t}\n}");
			keycode = csb.toString();
			synchronized (gvals) {
				GroovyValue gv = gvals.get(keycode);
				if (gv == null) {
					csb.setLength(0);
					csb.append(
							"public class GroovyValue"
									+ ix
									+ " extends id.co.zenlabex.config.GroovyValue.GroovyValueObject {\n")
							.append("\tpublic GroovyValue").append(ix)
							.append("() { super(").append(args.length).append(
									"); }\n").append(keycode);
					String code = csb.toString();
					if (log.isTraceEnabled())
						log.trace("SCRIPT CODE:\n" + code);
					gv = new GroovyValue(gcl, ctx, code, args.length);
					gvals.put(keycode, gv);
				}
				return gv;
			}
		} catch (Exception ex) {
			log.warn(ex.getMessage() + "---------------- SCRIPT -------------\n"
					+ keycode + "\n-----------------------------------\n", ex);
			throw ex;
		}
	}

	/**
	 * Compiles and instantiates the class once; that single instance, with ctx set, serves every
	 * eval, and compile or reflection failures surface as RuntimeException.
	 */
	public GroovyValue(GroovyClassLoader gcl, Object ctx, String code,
			int argCount) {
		this.ctx = ctx;
		this.code = code;
		this.argCount = argCount;
		this.initTrace = Util.getLocationTrace();
		
		try {
			this.go = (GroovyValueObject) gcl.parseClass(code).newInstance();
			this.go.ctx = ctx;
		}catch(Exception ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		}
	};

	public GroovyValue(GroovyValueObject obj) {
		this.go = obj;
	}

	public String getCode() {
		return code;
	}

	public final String evalString(Object... params) {
		Object o = eval(params);
		return o instanceof String ? (String) o : o != null ? o.toString()
				: null;
	}

	/**
	 * Boolean results pass through and null is false. Anything else is true only if its string is
	 * "true", "yes" or "1" ignoring case, so Integer 1 is true while "0" or "on" are false.
	 */
	public final boolean evalBoolean(Object... params) {
		Object o = eval(params);
		String s = null;
		if (o instanceof Boolean)
			return (Boolean) o;
		if (o == null)
			return false;
		if (o instanceof String)
			s = (String) o;
		else
			s = o.toString();
		if (s.equalsIgnoreCase("true"))
			return true;
		if (s.equalsIgnoreCase("yes"))
			return true;
		if (s.equalsIgnoreCase("1"))
			return true;
		return false;
	}

	public final Object eval(Object... args) {
		try {
			// The one instance serves every call, so any state the base text keeps in fields
			// carries over between calls.
			if(go != null)
				return go.eval(args);
			GroovyValueObject o = gc.newInstance();
			o.ctx = ctx;
			return o.eval(args);
		} catch (RuntimeException ex) {
			log.warn("RuntimeException "
					+ ex.getMessage()
					+ "\n-----------------------------------------------------------\nINIT-TRACE "
					+ initTrace
					+ "\n-----------------------------------------------------------\n"
					+ Util.addLineNumber(code)
					+ "\n-----------------------------------------------------------",
					ex);
			throw ex;
		} catch (Throwable ex) {
			log.warn("THROWABLE >>> "
					+ ex.getMessage()
					+ "\n-----------------------------------------------------------\nINIT-TRACE "
					+ initTrace
					+ "\n-----------------------------------------------------------\n"
					+ Util.addLineNumber(code)
					+ "\n-----------------------------------------------------------",
					ex);
			throw new RuntimeException(ex.getMessage(), ex);
		}
	}

	/**
	 * Base for generated evaluators; ctx is set by GroovyValue after construction, and mevalScript
	 * holds the evalScript chosen by argument count.
	 */
	public static abstract class GroovyValueObject {
		protected Object ctx;
		Method mevalScript;
		int argCount;

		public GroovyValueObject() {
		}

		/**
		 * Scans only methods declared on the concrete class for an evalScript with argCount
		 * parameters. If several match, the last one in the array wins; if none does, construction
		 * fails.
		 */
		public GroovyValueObject(int argCount) {
			this.argCount = argCount;
			Method[] ms = getClass().getDeclaredMethods();
			int il = ms.length;
			for (int i = 0; i < il; i++) {
				if ("evalScript".equals(ms[i].getName())
						&& ms[i].getParameterTypes().length == argCount)
					mevalScript = ms[i];
			}
			if (mevalScript == null)
				throw new RuntimeException("evalScript with arg " + argCount
						+ " not found.");
		}

		public final String evalString(Object param) {
			Object o = eval(param);
			return o instanceof String ? (String) o : o != null ? o.toString()
					: null;
		}

		/**
		 * Value and SimpleValue, built with the no-arg constructor, are dispatched directly.
		 * Generated classes need exactly argCount arguments, e.g. two for evalScript(Object a,
		 * Object b), and checked reflection exceptions come out wrapped in RuntimeException.
		 */
		public final Object eval(Object... args) {
			try {
				if(this instanceof Value)
					return ((Value) this).evalScript();
				else if(this instanceof SimpleValue)
					return ((SimpleValue) this).evalScript(args);	
				if (args.length != argCount)
					throw new RuntimeException("Invalid arg count "
							+ args.length + " != " + argCount);
				return mevalScript.invoke(this, args);
			} catch (RuntimeException ex) {
				throw ex;
			} catch (Exception ex) {
				throw new RuntimeException(ex.getMessage(), ex);
			}
		}

		public final GroovyValueObject set(String name, Object value) {
			((GroovyObject) this).setProperty(name, value);
			return this;
		}
	}

	public static class Value extends GroovyValueObject {
		String value;

		Value(String value) {
			this.value = value;
		}

		public Object evalScript() {
			return value;
		}

	}

	/**
	 * Holds the argument index and key from "${arg.key}", plus the evaluators for the text before
	 * and after it.
	 */
	public static class SimpleValue extends GroovyValueObject {
		int idx;
		String key;
		GroovyValue pre;
		GroovyValue post;

		public SimpleValue(GroovyValue pre, GroovyValue post, int idx,
				String key, String... args) {
			this.pre = pre;
			this.post = post;
			this.idx = idx;
			this.key = key;
		}

		/**
		 * Without surrounding text the looked-up value is returned as is, not converted. Otherwise
		 * pre, the value and post are joined as strings with the same arguments, so a null value
		 * appends "null".
		 */
		public Object evalScript(Object... args) {
			if (pre == null && post == null)
				return Util.getValue(args[idx], key);
			StringBuffer sb = new StringBuffer();
			if (pre != null)
				sb.append(pre.evalString(args));
			sb.append(Util.getValue(args[idx], key));
			if (post != null)
				sb.append(post.evalString(args));
			return sb.toString();
		}

	}
}
