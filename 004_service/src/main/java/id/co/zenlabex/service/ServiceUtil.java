package id.co.zenlabex.service;

import javax.servlet.ServletContext;

public class ServiceUtil {
	private static final PersistanceServiceInterface DAO = new PersistanceServiceInterface();

	/** The data access client; it needs nothing from the context, so a null context is fine. */
	public static PersistanceServiceInterface getDaoClient(ServletContext ctx) {
		return DAO;
	}
}
