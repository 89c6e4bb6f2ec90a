package id.co.zenlabex.shared;

import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * Reads the web application's property files.
 */
public class PropertyUtil {

	/** The properties of WEB-INF/<name>; empty when there is no such file. */
	public static Properties getPropertyFile(ServletContext ctx, String name) throws Exception {
		Properties prop = new Properties();
		InputStream in = ctx.getResourceAsStream("/WEB-INF/" + name);
		if (in != null) {
			try {
				prop.load(in);
			} finally {
				// Closing in finally releases the stream even when load throws, and that exception
				// still reaches the caller.
				in.close();
			}
		}
		return prop;
	}
}
