package id.co.zenlabex.config;

import java.util.Map;

/**
 * Base class of the scripts that ConfigScript generates: a name the script doesn't declare is
 * looked up in the variable stack, nearest scope first.
 */
public abstract class MapScript extends ConfigScript {

	/**
	 * Returns from the first scope that has the name, even if its value is null. With no match, or
	 * with a null stack, a MissingPropertyException is thrown.
	 */
	public Object propertyMissing(String name) {
		if (stack != null)
			for (Map<String, String> scope : stack)
				if (scope.containsKey(name))
					return scope.get(name);
		throw new groovy.lang.MissingPropertyException(name, getClass());
	}
}
