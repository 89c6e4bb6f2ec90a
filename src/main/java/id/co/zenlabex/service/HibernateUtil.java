/*
 * Builds, on the first getInstance call, a SessionFactory for every name in CONFIGS, then runs
 * seed, and only then publishes the map; every later call only looks a factory up by its config
 * name. getInstance is synchronized, so concurrent first callers wait and the building happens
 * once. Each factory takes its mapping from its own config file but gets its connection URL from
 * getUrl. seed uses its own plain JDBC connection as user sa with an empty password, not a
 * Hibernate session.
 */
package id.co.zenlabex.service;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * One SessionFactory for each Hibernate config on the classpath. All of them use the one H2
 * database named by the system property zenlabex.db.url; once all five have made their tables,
 * the seed data in seed.sql is loaded.
 */
public class HibernateUtil {
	public static final String DB_URL_PROPERTY = "zenlabex.db.url";
	public static final String DEFAULT_DB_URL = "jdbc:h2:./data/zenlabex;AUTO_SERVER=TRUE";
	/**
	 * These are the only names getInstance accepts; any other name throws
	 * IllegalArgumentException.
	 */
	private static final String[] CONFIGS = { "hibernate-mwconfig.cfg.xml", "hibernate-mwapp.cfg.xml",
			"hibernate-mwapp-config.cfg.xml", "hibernate-mwrecon.cfg.xml", "hibernate-mwlog.cfg.xml" };

	private static Log log = LogFactory.getLog(HibernateUtil.class);
	/**
	 * Stays null until all factories are built and seeding has succeeded, so a failure on the
	 * first call leaves it null and the next call builds everything again.
	 */
	private static Map<String, HibernateUtil> instances;

	private final SessionFactory sessionFactory;

	private HibernateUtil(String config) {
		Configuration cfg = new Configuration().configure(config);
		// Overrides any URL in the config file, so all factories open the same database.
		cfg.setProperty("hibernate.connection.url", getUrl());
		sessionFactory = cfg.buildSessionFactory();
	}

	public static String getUrl() {
		return System.getProperty(DB_URL_PROPERTY, DEFAULT_DB_URL);
	}

	public static synchronized HibernateUtil getInstance(String config) {
		if (instances == null) {
			Map<String, HibernateUtil> all = new HashMap<String, HibernateUtil>();
			for (String name : CONFIGS) {
				all.put(name, new HibernateUtil(name));
			}
			seed();
			instances = all;
		}
		HibernateUtil instance = instances.get(config);
		if (instance == null) {
			throw new IllegalArgumentException("Unknown Hibernate config " + config);
		}
		return instance;
	}

	public Session getSession() {
		return sessionFactory.openSession();
	}

	/** Runs each statement of seed.sql; statements end with a semicolon at the end of a line. */
	private static void seed() {
		InputStream in = HibernateUtil.class.getResourceAsStream("/seed.sql");
		// With no seed.sql on the classpath, seeding is skipped without an error.
		if (in == null) {
			return;
		}
		try (Connection c = DriverManager.getConnection(getUrl(), "sa", "");
				BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				Statement st = c.createStatement()) {
			StringBuilder sql = new StringBuilder();
			String line;
			while ((line = r.readLine()) != null) {
				// Only whole lines starting with -- are skipped; a -- after SQL on the same line
				// stays in the statement.
				if (line.trim().startsWith("--")) {
					continue;
				}
				sql.append(line).append('\n');
				if (line.trim().endsWith(";")) {
					// Example: the lines "INSERT INTO T" and "VALUES (1);" run as "INSERT INTO
					// T\nVALUES (1)", with the final semicolon removed.
					st.execute(sql.toString().trim().replaceAll(";$", ""));
					sql.setLength(0);
				}
			}
		} catch (Exception e) {
			log.error("seed data not loaded: " + e.getMessage(), e);
			// The rethrow leaves getInstance before instances is set.
			throw new RuntimeException(e.getMessage(), e);
		}
	}
}
