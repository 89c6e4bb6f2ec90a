package id.co.zenlabex.service.as400;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * The client of the AS400 database. It reads the AS400 through the JNDI DataSource
 * jdbc/as400/btn_ds; the first argument of each call names the caller's Hibernate config and is
 * not needed for that.
 */
public class AS400ServiceInterface {

	/**
	 * Binds only the group; callers append ORDER BY or another AND with its own ? placeholder.
	 */
	private static final String TELLER_SQL = "SELECT TELLER_ID, TELLER_NAME, CTRL_UNIT_ID FROM AS400.TELLER WHERE TELLER_GROUP = ?";

	/** The tellers of a group, by teller id. */
	public Teller[] getTellerList(String conn, String group) throws Exception {
		List<Teller> tellers = queryTellers(TELLER_SQL + " ORDER BY TELLER_ID", group);
		return tellers.toArray(new Teller[tellers.size()]);
	}

	/** One teller of a group, or null when the group has no teller with that id. */
	public Teller getTellerByGroupAndId(String conn, String group, String tellerId) throws Exception {
		List<Teller> tellers = queryTellers(TELLER_SQL + " AND TELLER_ID = ?", group, tellerId);
		return tellers.isEmpty() ? null : tellers.get(0);
	}

	/**
	 * Binds params in order to the ? placeholders, all as strings. The DataSource is looked up
	 * anew on each call, and the connection is closed even when the query fails. No row gives an
	 * empty list.
	 */
	private List<Teller> queryTellers(String sql, String... params) throws Exception {
		List<Teller> tellers = new ArrayList<Teller>();
		DataSource ds = (DataSource) new InitialContext().lookup("jdbc/as400/btn_ds");
		Connection conn = ds.getConnection();
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				stmt.setString(i + 1, params[i]);
			}
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				tellers.add(new Teller(rs.getString(1), rs.getString(2), rs.getString(3)));
			}
		} finally {
			conn.close();
		}
		return tellers;
	}
}
