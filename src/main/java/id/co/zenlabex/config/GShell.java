/*
 * Evaluates Groovy snippets in one GroovyShell, caching each parsed Script by its text so a
 * repeated snippet skips parsing. Every cached script shares the shell's binding, so setVariable
 * changes what all of them see.
 */
package id.co.zenlabex.config;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;

import java.util.Map;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;

public class GShell {
	static Logger log = Logger.getLogger(GShell.class);
	GroovyShell gs;
	/**
	 * Weak keys let an entry drop once its text string is otherwise unreachable; clear empties it.
	 */
	Map<String, Script> caches = new WeakHashMap<String, Script>();

	public GShell(Binding b) {
		gs = new GroovyShell(b);
	}

	public Object evaluate(String script) {
		try {
			Script sc = caches.get(script);
			if (sc == null)
				caches.put(script, sc = gs.parse(script));
			return sc.run();
		} catch (RuntimeException ex) {
			log.warn(ex.getMessage() + "\n" + "SCRIPT "
					+ "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n" + script + "\n"
					+ "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
			throw ex;
		}
	}

	public void setVariable(String name, Object value) {
		this.gs.setVariable(name, value);
	}

	public Object getVariable(String name) {
		return this.gs.getVariable(name);
	}

	public void clear() {
		this.caches.clear();
	}
}
