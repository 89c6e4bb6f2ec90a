package id.co.zenlabex.shared;

import id.co.zenlabex.mbplugin.codex.CodexFactory;
import id.co.zenlabex.service.as400.BillerQuery;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;
import javax.servlet.ServletContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Loads what the screens keep for the whole application in the servlet context.
 */
public class CodexLoader {
	private static Logger log = Logger.getLogger(CodexLoader.class);

	/** The servlet context attribute of the biller list. */
	private static final String BILLER = "codexLoader.biller";

	/**
	 * The billers of the AS400 side (JNDI jdbc/as400/btn_ds), read once and kept in the context;
	 * null when they can't be read.
	 */
	public static synchronized BillerQuery[] loadBiller(ServletContext ctx) {
		// Static and synchronized, so only one caller in the JVM reads the list at a time, and the
		// others then find it kept.
		BillerQuery[] billers = (BillerQuery[]) ctx.getAttribute(BILLER);
		// A failed read keeps nothing, so the next call tries again. An empty table keeps an empty
		// array and is not read again.
		if (billers == null) {
			try {
				DataSource ds = (DataSource) new InitialContext().lookup("jdbc/as400/btn_ds");
				Connection conn = ds.getConnection();
				try {
					Statement st = conn.createStatement();
					ResultSet rs = st.executeQuery("SELECT BILLER_CODE, BILLER_NAME FROM BTNLIB.BILLER ORDER BY BILLER_CODE");
					List<BillerQuery> list = new ArrayList<BillerQuery>();
					while (rs.next()) {
						list.add(new BillerQuery(rs.getString(1), rs.getString(2)));
					}
					billers = list.toArray(new BillerQuery[list.size()]);
					ctx.setAttribute(BILLER, billers);
				} finally {
					// Closing in finally returns the connection even when the query throws.
					conn.close();
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
		return billers;
	}

	/** Drops the kept biller list, so that the next loadBiller reads it again. */
	public static synchronized void setBillerNull(ServletContext ctx) {
		// Synchronized with loadBiller, so a drop never lands in the middle of a load.
		ctx.removeAttribute(BILLER);
	}

	/** The codec registry over the codex.xml on the class path, kept in the servlet context. */
	public static synchronized CodexFactory getCodexFactory(ServletContext ctx) throws Exception {
		CodexFactory factory = (CodexFactory) ctx.getAttribute("codexFactory");
		// The factory is kept only after it is built. If building throws, nothing is kept and the
		// next call tries again.
		if (factory == null) {
			InputStream in = CodexLoader.class.getResourceAsStream("/codex.xml");
			try {
				factory = new CodexFactory(in);
			} finally {
				in.close();
			}
			ctx.setAttribute("codexFactory", factory);
		}
		return factory;
	}
}
