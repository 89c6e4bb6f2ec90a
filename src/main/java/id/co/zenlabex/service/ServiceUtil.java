package id.co.zenlabex.service;

import id.co.zenlabex.service.as400.AS400ServiceInterface;

import javax.servlet.ServletContext;

public class ServiceUtil {
	/**
	 * A single instance shared by every caller, whatever context it passes.
	 */
	private static final PersistanceServiceInterface DAO = new PersistanceServiceInterface();

	/** The data access client; it needs nothing from the context, so a null context is fine. */
	public static PersistanceServiceInterface getDaoClient(ServletContext ctx) {
		return DAO;
	}

	/**
	 * Also shared; it holds no state between calls.
	 */
	private static final AS400ServiceInterface AS400 = new AS400ServiceInterface();

	/** The client of the AS400 database (it looks up its DataSource in JNDI). */
	public static AS400ServiceInterface getAS400Client(ServletContext ctx) {
		return AS400;
	}
}
