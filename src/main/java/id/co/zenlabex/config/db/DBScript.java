/*
 * Turns configuration text into objects whose eval supplies its value at runtime. Text with
 * placeholders is wrapped in generated Groovy subclass source and compiled with a class loader
 * borrowed from a small shared pool.
 */
package id.co.zenlabex.config.db;

import groovy.lang.GroovyClassLoader;

import java.util.LinkedList;

import org.apache.log4j.Logger;

public abstract class DBScript 
{
	/**
	 * Counter for unique generated class names; it starts from the current time in milliseconds
	 * and is advanced under the class lock.
	 */
	public static long index = System.currentTimeMillis();

	static Logger log = Logger.getLogger(DBScript.class);

	// pool of reusable Groovy class loaders
	static LinkedList<GroovyClassLoader> gcll = new LinkedList<GroovyClassLoader>();
	/**
	 * At most this many idle loaders are kept; extra ones are dropped when returned.
	 */
	static int GCLL_SIZE = 10;

	protected Object ctx;

	/**
	 * Compiles the script into a DBScript subclass; a script without "${" becomes a plain value.
	 */
	public static DBScript initx(Object ctx, String base, String script) throws Exception
	{
		String csrc = null;
		GroovyClassLoader gcl = null;
		try
		{
			synchronized (gcll)
			{
				if (gcll.isEmpty())
				{
					gcl = new GroovyClassLoader(DBScript.class.getClassLoader());
				}
				else
				{
					gcl = gcll.removeFirst();
				}
			}
			script = script.trim();
			if (script.indexOf("${") < 0)
			{
				return new Value(script);
			}
			long ix;
			synchronized (DBScript.class)
			{
				ix = DBScript.index ++;
			}
			
			// A script that is exactly one ${...}, with its first "}" at the end, returns the
			// expression's own value, e.g. "${a.b}" gives "return a.b;"; anything else, such as
			// "${a}${b}", becomes a Groovy GString.
			if (script.startsWith("${") && script.indexOf("}") + 1 == script.length())
			{
				// base is spliced into the class body, so it may declare fields or methods that
				// the expression uses.
				csrc = "public class MappingScript" + ix + 
						" extends id.co.zenlabex.config.db.DBScript { " + 
				         base + " public Object eval() {return " +
						script.substring(2, script.length() - 1) + 
						"; } }";
			}
			else
			{
				csrc = "public class MappingScript" + ix + " extends id.co.zenlabex.config.db.DBScript { " +
						  base + " public Object eval() {def value = \"\"\"" + script + "\"\"\"; return value} }";
			}
			DBScript ms = (DBScript) gcl.parseClass(csrc).newInstance();
			ms.ctx = ctx;
			return ms;
		}
		catch (Exception ex)
		{
			log.warn(ex.getMessage() + "---------------- SCRIPT -------------\n" + csrc + "\n-----------------------------------\n", ex);
			throw ex;
		}
		finally
		{
			// The loader goes back to the pool even when compilation fails or the script turns out
			// to be a constant.
			if (gcl != null)
			{
				synchronized (gcll)
				{
					if (gcll.size() < GCLL_SIZE)
					{
						gcll.add(gcl);
					}
				}
			}
		}
	}

	public abstract Object eval();

	/**
	 * Holds the trimmed literal text and returns it unchanged.
	 */
	public static class Value extends DBScript
	{
		String value;

		Value(String value)
		{
			this.value = value;
		}
		@Override
		public Object eval()
		{
			return value;
		}
	}
}
