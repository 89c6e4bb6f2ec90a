/*
 * Runs one Groovy script text while reusing parsed Script objects. getBinding and run take a
 * pooled Script or parse a fresh one, and close puts the current one back, so callers fill
 * variables through getBinding, then call run, then close.
 */
package id.co.zenlabex.config;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class GScript {
	Logger log = Logger.getLogger(getClass());
	List<Script> scripts = new LinkedList<Script>();
	String text;
	Script script;

	public GScript(String text) {
		this.text = text;
	}

	public Binding getBinding() {
		if (script == null) {
			synchronized (scripts) {
				if (scripts.isEmpty()) {
					script = new GroovyShell().parse(text);
				} else {
					script = scripts.remove(0);
				}
			}
		}
		return script.getBinding();
	}

	public Object run() {
		if (script == null) {
			synchronized (scripts) {
				if (scripts.isEmpty()) {
					script = new GroovyShell().parse(text);
				} else {
					script = scripts.remove(0);
				}
			}
		}
		try {
			return script.run();
		} catch (RuntimeException ex) {
			log.warn(ex.getMessage() + "\n" + "SCRIPT "
					+ "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n" + text + "\n"
					+ "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
			throw ex;
		}
	}

	public void close() {
		if (script != null) {
			synchronized (scripts) {
				// The pool keeps at most five Scripts; extra ones are dropped and later calls
				// parse again.
				if (scripts.size() < 5)
					scripts.add(script);
			}
			script = null;
		}
	}

	public String toString() {
		return text;
	}
}
