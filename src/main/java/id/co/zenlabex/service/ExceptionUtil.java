package id.co.zenlabex.service;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExceptionUtil {
	private static Log log = LogFactory.getLog(ExceptionUtil.class);

	/** Logs the exception and hands it back wrapped, for the caller to throw. */
	public static RuntimeException logException(Exception e) {
		log.error(e.getMessage(), e);
		// A RuntimeException comes back as is, so its type survives the throw; checked exceptions
		// are wrapped with the same message.
		return e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e.getMessage(), e);
	}

	public static void printException(Exception e) {
		log.error(e.getMessage(), e);
	}
}
