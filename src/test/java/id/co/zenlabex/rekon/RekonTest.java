/*
 * Checks the reconciliation setup pages as admin: database connections and data queries, then
 * channels with their processes and each process's actions. Process and action editing runs on a
 * working set named by a ts number that every page carries in a form field or link; each request
 * sends back the ts of the page before it, so ts(page) is read again after every step. field, ts
 * and one read keys the test does not choose, such as generated primary keys, from pages and from
 * the database.
 */
package id.co.zenlabex.rekon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.test.Web;

import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class RekonTest {

	private Web.Browser admin() throws Exception {
		return new Web.Browser().login("admin", "admin");
	}

	/** The first value of the named input of the page. */
	private static String field(String page, String name) {
		// Takes the first match and expects value right after name, as the pages write inputs; a
		// missing input stops the test with the page as its message.
		Matcher m = Pattern.compile("name=\"" + name + "\" value=\"([^\"]*)\"").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	/** The ts of the page's working set, from a form field or a link. */
	private static String ts(String page) {
		// Matches either ts" value="123 in a hidden field or ts=123 in a link, taking the first on
		// the page.
		Matcher m = Pattern.compile("ts(?:\" value=\"|=)(\\d+)").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	/**
	 * First column of the first row as text, or null when there is no row; parameters bind in
	 * order from index 1.
	 */
	private static String one(String sql, Object... params) throws Exception {
		java.sql.PreparedStatement st = Web.db().prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			st.setObject(i + 1, params[i]);
		}
		ResultSet rs = st.executeQuery();
		return rs.next() ? rs.getString(1) : null;
	}

	/**
	 * The id of an attribute row by name and type, such as EXTRACT of type recon_type.
	 */
	private static String attribute(String name, String type) throws Exception {
		return one("SELECT ID FROM ATTRIBUTE WHERE NAME = ? AND TYPE = ?", name, type);
	}

	@Test
	public void connectionAndDataQueryAreCreatedListedAndEdited() throws Exception {
		Web.Browser b = admin();
		b.post("databaseConnection.do", "action", "create_ok", "dsn", "dsn-bank", "jdbcDriver", "org.h2.Driver",
				"jdbcUrl", "jdbc:h2:mem:bank", "loginName", "sa", "password", "pw");
		// A second connection whose driver the h2 filter below leaves out.
		b.post("databaseConnection.do", "action", "create_ok", "dsn", "dsn-other", "jdbcDriver", "x.Driver",
				"jdbcUrl", "jdbc:x", "loginName", "", "password", "");
		String page = b.get("databaseConnection.do?action=list&clear=true&databaseConnection_jdbcDriver_filter=h2");
		assertTrue(page, page.contains("dsn-bank") && !page.contains("dsn-other"));
		// The generated key is read from the table so the edit and detail requests can name it.
		String pk = one("SELECT DBCONNECTION_PK FROM DB_CONNECTION WHERE DSN = 'dsn-bank'");
		page = b.get("databaseConnection.do?action=edit_search&dsnSearch=dsn-bank");
		assertEquals(pk, field(page, "dbconnectionPk"));
		b.post("databaseConnection.do", "action", "edit_ok", "dbconnectionPk", pk, "dsn", "dsn-bank",
				"jdbcDriver", "org.h2.Driver", "jdbcUrl", "jdbc:h2:mem:bank2", "loginName", "sa", "password", "pw");
		page = b.get("databaseConnection.do?action=detail&dbconnectionPk=" + pk);
		assertTrue(page, page.contains("jdbc:h2:mem:bank2") && page.contains("admin"));

		// The create page lists the existing connections to choose from.
		page = b.get("dataQuery.do?action=create");
		assertTrue(page, page.contains("dsn-bank"));
		b.post("dataQuery.do", "action", "create_ok", "queryCode", "Q-BANK", "queryLine", "SELECT 1",
				"dbconnectionFk", pk);
		page = b.get("dataQuery.do?action=list&clear=true&dataQuery_dbconnectionFk_filter=" + pk);
		assertTrue(page, page.contains("Q-BANK") && page.contains("dsn-bank"));
		// The data query's key is its code, so Q-BANK opens its detail.
		page = b.get("dataQuery.do?action=detail&dataqueryPk=Q-BANK");
		assertTrue(page, page.contains("SELECT 1"));
		b.get("dataQuery.do?action=edit_search&queryCodeSearch=Q-BANK");
		b.post("dataQuery.do", "action", "edit_ok", "dataqueryPk", "Q-BANK", "queryCode", "Q-BANK",
				"queryLine", "SELECT 2", "dbconnectionFk", pk);
		assertEquals("SELECT 2", one("SELECT QUERY_LINE FROM DATA_QUERY WHERE DATAQUERY_PK = 'Q-BANK'"));
		// the code is the key: an edit that sends another code still updates the record it loaded
		b.post("dataQuery.do", "action", "edit_ok", "dataqueryPk", "Q-BANK", "queryCode", "Q-OTHER",
				"queryLine", "SELECT 2", "dbconnectionFk", pk);
		// Exactly one Q- row remains, so the edit with another code made no second record.
		assertEquals("1", one("SELECT COUNT(*) FROM DATA_QUERY WHERE QUERY_CODE LIKE 'Q-%'"));

		// the data query edit of rekonConfig loads it and saves the submitted query under the recon config
		page = b.get("rekonConfig.do?action=edit_search&queryCodeSearch=Q-BANK");
		assertEquals("Q-BANK", field(page, "dataqueryPk"));
		page = b.post("rekonConfig.do", "action", "edit_ok", "dataqueryPk", "Q-BANK", "queryCode", "Q-BANK",
				"queryLine", "SELECT 3", "dbconnectionFk", field(page, "dbconnectionFk"));
		// After the save the browser ends on dataQuery.do.
		assertTrue(b.url, b.url.contains("dataQuery.do") && page.contains("Q-BANK"));
		assertEquals("SELECT 3", one("SELECT QUERY_LINE FROM DATA_QUERY WHERE DATAQUERY_PK = 'Q-BANK'"));
		// A code of one space counts as missing, like the empty query, and the failed form still
		// lists the connections.
		page = b.post("dataQuery.do", "action", "create_ok", "queryCode", " ", "queryLine", "", "dbconnectionFk", pk);
		assertTrue(page, page.contains("Query code is required.") && page.contains("Query is required."));
		assertTrue(page, page.contains("dsn-bank"));
		page = b.post("dataQuery.do", "action", "edit_ok", "dataqueryPk", "Q-BANK", "queryCode", "Q-BANK",
				"queryLine", "", "dbconnectionFk", pk);
		assertTrue(page, page.contains("Query is required.") && page.contains("dsn-bank"));
	}

	@Test
	public void channelGetsProcessesAndAProcessGetsActions() throws Exception {
		Web.Browser b = admin();
		// nine channels with two processes each first, so that the checked channel's key is 10 or more
		for (int i = 0; i < 9; i++) {
			b.post("rekonConfig.do", "action", "create_ok", "channelName", "other " + i);
			String other = one("SELECT CHANNEL_PK FROM CHANNEL WHERE CHANNEL_NAME = ?", "other " + i);
			// clear=true starts a new working set whose ts the first add sends back.
			String page = b.get("rekonConfig.do?action=create_reconProcess&clear=true");
			for (int p = 0; p < 2; p++) {
				page = b.post("rekonConfig.do", "action", "add_reconProcess", "redirect", "create_reconProcess",
						"ts", ts(page), "channelFk", other, "reconProcessData", "p" + p, "startRecon", "",
						"formType", "");
			}
			// create_reconProcess_ok saves the working set named by the last page's ts.
			b.post("rekonConfig.do", "action", "create_reconProcess_ok", "ts", ts(page));
		}
		b.post("rekonConfig.do", "action", "create_ok", "channelName", "ATM");
		String channel = one("SELECT CHANNEL_PK FROM CHANNEL WHERE CHANNEL_NAME = 'ATM'");
		String page = b.get("rekonConfig.do?action=create_reconProcess&clear=true");
		assertTrue(page, page.contains("ATM"));
		// Three rows are added, each post carrying the ts of the page the previous post returned.
		page = b.post("rekonConfig.do", "action", "add_reconProcess", "redirect", "create_reconProcess", "ts",
				ts(page), "channelFk", channel, "reconProcessData", "morning", "startRecon", "06:00",
				"formType", "F1");
		page = b.post("rekonConfig.do", "action", "add_reconProcess", "redirect", "create_reconProcess", "ts",
				ts(page), "channelFk", channel, "reconProcessData", "evening", "startRecon", "18:00",
				"formType", "F1");
		page = b.post("rekonConfig.do", "action", "add_reconProcess", "redirect", "create_reconProcess", "ts",
				ts(page), "channelFk", channel, "reconProcessData", "spare", "startRecon", "", "formType", "");
		assertTrue(page, page.contains("morning") && page.contains("evening") && page.contains("spare"));
		// edit the second row, delete the third, save
		page = b.get("rekonConfig.do?action=edit_reconProcess&redirect=create_reconProcess&sequence=1&ts="
				+ ts(page));
		// sequence counts from 0, so sequence 1 is evening, the second row, and the form echoes it
		// as idx.
		assertEquals("1", field(page, "idx"));
		// Posting with idx 1 replaces that row rather than adding a fourth.
		page = b.post("rekonConfig.do", "action", "add_reconProcess", "redirect", "create_reconProcess", "ts",
				ts(page), "idx", "1", "channelFk", channel, "reconProcessData", "night", "startRecon",
				"23:00", "formType", "F2");
		// sequence 2 is spare, the third row.
		page = b.get("rekonConfig.do?action=delete_reconProcess&redirect=create_reconProcess&sequence=2&ts="
				+ ts(page));
		assertFalse(page, page.contains("spare"));
		b.post("rekonConfig.do", "action", "create_reconProcess_ok", "ts", ts(page));
		page = b.get("rekonConfig.do?action=detail&channelPk=" + channel);
		// The saved channel holds night in place of evening, and no spare.
		assertTrue(page, page.contains("morning") && page.contains("night") && !page.contains("evening"));

		// actions: pick the channel, then its first process, add two actions, save
		page = b.get("rekonConfig.do?action=create_reconAction&clear=true");
		page = b.post("rekonConfig.do", "action", "search_channelProcess", "ts", ts(page), "channelFk",
				channel);
		assertTrue(page, page.contains("morning") && page.contains("night"));
		// The list order of the two processes is not fixed here, so morning's sequence is taken
		// from the text positions: 0 when it comes first, else 1.
		int morning = page.indexOf("morning") < page.indexOf("night") ? 0 : 1;
		page = b.get("rekonConfig.do?action=edit_reconProcessAddReconAction&redirect=create_reconAction&sequence="
				+ morning + "&ts=" + ts(page));
		assertTrue(page, page.contains("Actions of morning") && page.contains("MONTHLY"));
		// The process key is read from the form because processes get generated keys.
		String process = field(page, "reconProcessFk");
		page = b.post("rekonConfig.do", "action", "add_reconAction", "redirect", "create_reconAction", "ts",
				ts(page), "channelFk", channel, "reconProcessFk", process, "reconStep", "1", "recontypeFk",
				attribute("EXTRACT", "recon_type"), "scheduletypeFk", attribute("DAILY", "schedule_type"),
				"reconDesc", "read both");
		page = b.post("rekonConfig.do", "action", "add_reconAction", "redirect", "create_reconAction", "ts",
				ts(page), "channelFk", channel, "reconProcessFk", process, "reconStep", "2", "recontypeFk",
				attribute("MATCH", "recon_type"), "scheduletypeFk", attribute("DAILY", "schedule_type"),
				"reconDesc", "match them");
		assertTrue(page, page.contains("read both") && page.contains("match them"));
		// the process tree shows the steps added so far under their process alone
		String steps = b.get("rekonConfig.do?action=generateChannelReconProcessTree&channelFk=" + channel + "&ts="
				+ ts(page));
		// 12 is steps 1 and 2 written one after the other in the morning row; the other process
		// row ends with an empty cell.
		assertTrue(steps, steps.contains("<td colspan=\"6\"></td>12</tr>") && steps.contains("<td colspan=\"6\"></td></tr>"));
		b.post("rekonConfig.do", "action", "create_reconProcess_ok", "ts", ts(page));
		// Both actions were saved under the morning process.
		assertEquals("2", one("SELECT COUNT(*) FROM RECON_ACTION WHERE RECONPROCESS_FK = ?", process));

		String tree = b.get("rekonConfig.do?action=generateReconProcessTree&channelFk=" + channel);
		assertTrue(tree, tree.contains("morning") && tree.contains("night") && tree.contains("EXTRACT")
				&& tree.contains("match them"));
		tree = b.get("rekonConfig.do?action=generateChannelReconProcessTree&channelFk=" + channel);
		// The channel tree carries the process key in its reconProcessFk input next to REPORT and
		// MONTHLY entries.
		assertTrue(tree, tree.contains("name=\"reconProcessFk\"/ value=\"" + process) && tree.contains("REPORT")
				&& tree.contains("MONTHLY"));
	}
}
