/*
 * Compiles script text into Groovy classes extending GroovyScriptObject and evaluates them with
 * one parameter. init uses the text as the body of evalScript(Object param). initValue returns a
 * fixed Value for text without "${", "return expr" for a whole "${expr}", and otherwise a
 * triple-quoted GString that interpolates the placeholders. The base text goes before evalScript,
 * so it can add fields or methods. Evaluation failures are logged with the creation trace and the
 * numbered generated code.
 */
package id.co.zenlabex.config;

import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyObject;

import org.apache.log4j.Logger;

public class GroovyScript {
	/**
	 * Shared counter, incremented under the class lock, giving each generated class a distinct
	 * name suffix.
	 */
	public static long index = System.currentTimeMillis();
	static Logger log = Logger.getLogger(GroovyScript.class);
	protected Object ctx;;
	protected String code;
	protected String initTrace;
	protected GroovyScriptObject go;
	protected Class<GroovyScriptObject> gc;

	public static GroovyScript init(GroovyClassLoader gcl, Object ctx,
			String base, String script) throws Exception {
		String code = null;
		try {
			long ix;
			synchronized (GroovyScript.class) {
				ix = index++;
			}
			code = "public class GroovyScript"
					+ ix
					+ " extends id.co.zenlabex.config.GroovyScript.GroovyScriptObject {\n"
					+ base + "\n\tpublic Object evalScript(Object param) {\n"
					+ script + "\n\t}\n}";
			if (log.isTraceEnabled())
				log.trace(code);
			return new GroovyScript(gcl, ctx, code);
		} catch (Exception ex) {
			log.warn(ex.getMessage() + "---------------- SCRIPT -------------\n"
					+ code + "\n-----------------------------------\n", ex);
			throw ex;
		}
	}

	public static GroovyScript initValue(GroovyClassLoader gcl, Object ctx,
			String base, String script) throws Exception {
		String code = null;
		try {
			script = script.trim();
			if (script.indexOf("${") < 0)
				return new GroovyScript(new Value(script));
			long ix;
			synchronized (GroovyScript.class) {
				ix = index++;
			}

			// E.g. "${param.name}" compiles to return param.name;, while "Dear ${param.name}"
			// becomes def value = """Dear ${param.name}""", so Groovy builds the string at call
			// time.
			if (script.startsWith("${")
					&& script.indexOf("}") + 1 == script.length()) {
				code = "public class GroovyScript"
						+ ix
						+ " extends id.co.zenlabex.config.GroovyScript.GroovyScriptObject {\n"
						+ base
						+ "\n\tpublic Object evalScript(Object param) {\n\treturn "
						+ script.substring(2, script.length() - 1) + ";\n\t}\n}";
				if (log.isTraceEnabled())
					log.trace(code);
				return new GroovyScript(gcl, ctx, code);
			} else if (script.indexOf("${") == -1)
				return new GroovyScript(new Value(script));
			else
				code = "public class GroovyScript"
						+ ix
						+ " extends id.co.zenlabex.config.GroovyScript.GroovyScriptObject {\n"
						+ base
						+ "\n\tpublic Object evalScript(Object param) {\n\t\tdef value = \"\"\""
						+ script + "\"\"\";\n\t\treturn value\n\t}\n}";

			if (log.isTraceEnabled())
				log.trace(code);
			return new GroovyScript(gcl, ctx, code);
		} catch (Exception ex) {
			log.warn(ex.getMessage() + "---------------- SCRIPT -------------\n"
					+ code + "\n-----------------------------------\n", ex);
			throw ex;
		}
	}

	/**
	 * The class is parsed once here; initTrace keeps the text from Util.getLocationTrace for the
	 * failure logs.
	 */
	public GroovyScript(GroovyClassLoader gcl, Object ctx, String code) {
		this.ctx = ctx;
		this.code = code;
		this.initTrace = Util.getLocationTrace();
		gc = gcl.parseClass(code);
	};

	/**
	 * Wraps a ready instance, used for constant Values; code and gc stay null.
	 */
	public GroovyScript(GroovyScriptObject obj) {
		this.go = obj;
	}

	public final String evalString(Object param) {
		Object o = eval(param);
		return o instanceof String ? (String) o : o != null ? o.toString()
				: null;
	}

	/**
	 * A wrapped object is reused; otherwise a new instance of the compiled class is made for each
	 * call, so generated instances keep no state between calls.
	 */
	public final Object eval(Object param) {
		try {
			if (go != null)
				return go.evalScript(param);
			return gc.newInstance().evalScript(param);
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
	 * Returns the wrapped object or a fresh compiled instance, turning checked reflection
	 * exceptions into RuntimeException.
	 */
	public final GroovyScriptObject newInstance() {
		try {
			if (go != null)
				return go;

			return gc.newInstance();
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		}
	}

	public static abstract class GroovyScriptObject {
		public final String evalString(Object param) {
			Object o = eval(param);
			return o instanceof String ? (String) o : o != null ? o.toString()
					: null;
		}

		public final Object eval(Object param) {
			return evalScript(param);
		}

		public abstract Object evalScript(Object param);

		/**
		 * Sets a Groovy property and returns this for chaining; the cast holds only for subclasses
		 * compiled by Groovy, which implement GroovyObject.
		 */
		public final GroovyScriptObject set(String name, Object value) {
			((GroovyObject) this).setProperty(name, value);
			return this;
		}
	}

	public static class Value extends GroovyScriptObject {
		String value;

		Value(String value) {
			this.value = value;
		}

		@Override
		public Object evalScript(Object param) {
			return value;
		}

	}
}
