/*
 * Turns a configuration string into an object whose eval yields a value. Text without "${" becomes
 * a fixed Value. Anything else becomes the body of a generated MapScript subclass, compiled
 * through the config loader's Groovy class loader and handed the config, schema and stack before
 * it is returned. Compile errors are logged with the generated source and rethrown.
 */
package id.co.zenlabex.config;

import java.util.LinkedList;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class ConfigScript {
	/**
	 * Seeded from the clock and incremented under the class lock, so each generated class gets its
	 * own name suffix.
	 */
	public static long index = System.currentTimeMillis();
	static Logger log = Logger.getLogger(ConfigScript.class);
	protected Config cfg;
	protected String schema;
	LinkedList<Map<String, String>> stack;

	public static ConfigScript init(Config cfg, String schema,
			LinkedList<Map<String, String>> stack, String base, String script)
			throws Exception {
		String csrc = null;
		Stopwatch sw = Stopwatch.isDisabled() ? Stopwatch.foo() : Stopwatch
				.start("MapScript.init ${1}", cfg != null ? cfg.getUrl()
						: "null");
		try {
			script = script.trim();
			if (script.indexOf("${") < 0)
				return new Value(script);
			long ix;
			synchronized (ConfigScript.class) {
				ix = index++;
			}

			// A lone "${expr}" becomes "return expr;", e.g. "${msg.id}" gives return msg.id. Text
			// like "${a}${b}" fails this test because its first "}" is not the last character, so
			// it is used verbatim as a statement body.
			if (script.startsWith("${")
					&& script.indexOf("}") + 1 == script.length()) {
				csrc = "public class ConfigScript"
						+ ix
						+ " extends id.co.zenlabex.config.MapScript { "
						+ base
						+ " public Object eval(Object msg) {return "
						+ script.substring(2, script.length() - 1)
						+ "; } }";
			} else
				csrc = "public class ConfigScript"
						+ ix
						+ " extends id.co.zenlabex.config.MapScript { "
						+ base
						+ " public Object eval(Object msg) {"
						+ script
						+ "} }";
			ConfigScript ms = (ConfigScript) cfg.getLoader().getGCL()
					.parseClass(csrc).newInstance();
			ms.cfg = cfg;
			ms.schema = schema;
			ms.stack = stack;
			return ms;
		} catch (Exception ex) {
			log.warn(ex.getMessage() + "---------------- SCRIPT -------------\n"
					+ csrc + "\n-----------------------------------\n", ex);
			throw ex;
		} finally {
			sw.stop();
		}
	}

	public final String evalString(Object msg) {
		Object o = eval(msg);
		return o instanceof String ? (String) o : o != null ? o.toString()
				: null;
	}

	public abstract Object eval(Object msg);

	public static class Value extends ConfigScript {
		String value;

		Value(String value) {
			this.value = value;
		}

		@Override
		public Object eval(Object msg) {
			return value;
		}

	}
}
