/*
 * Exercises the routing table and password encryption screens through a Web.Browser signed in as
 * admin. The routing test creates routes with add and checks the validation messages. It filters
 * the list by date, channel and status, reads one route's generated id straight from
 * ROUTING_TABLE, then edits and deactivates that route by id. The encryption test compares the
 * page with Util.encryptPassword run inside the test itself.
 */
package id.co.zenlabex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.test.Web;

import java.sql.ResultSet;

import org.junit.Test;

public class RoutingTableTest {

	private Web.Browser admin() throws Exception {
		return new Web.Browser().login("admin", "admin");
	}

	/**
	 * Posts the create form for one route and returns the reply page. The end code is the start
	 * code plus "9", so RT100 gives RT1009, and every route ends on 31/12/2030 with an empty
	 * subcodex.
	 */
	private String add(Web.Browser b, String codeStart, String channel, String startDate) throws Exception {
		return b.post("routingTable.do", "action", "create_ok", "codeStart", codeStart, "codeEnd", codeStart + "9",
				"channel", channel, "queue", "Q." + channel, "startDate", startDate, "endDate", "31/12/2030",
				"subcodex", "");
	}

	@Test
	public void routeIsCreatedListedByDateEditedAndDeactivated() throws Exception {
		Web.Browser b = admin();
		add(b, "RT100", "RT-ATM", "05/01/2024");
		add(b, "RT200", "RT-ATM", "06/01/2024");
		// An empty channel is refused; the next call, with 7 Jan, shows that dates must be in
		// dd/MM/yyyy form.
		String page = add(b, "RT300", "", "07/01/2024");
		assertTrue(page, page.contains("Channel is required."));
		page = add(b, "RT300", "RT-ATM", "7 Jan");
		assertTrue(page, page.contains("Start date must be dd/MM/yyyy."));
		// clear=true drops filters left over from earlier lists, so only the start-date filter
		// applies here.
		page = b.get("routingTable.do?action=list&clear=true&routingTable_startDate_filter=05/01/2024");
		assertTrue(page, page.contains("RT100") && !page.contains("RT200"));
		long id = id("RT100");
		page = b.get("routingTable.do?action=detail&id=" + id);
		assertTrue(page, page.contains("Q.RT-ATM") && page.contains("2030"));
		page = b.get("routingTable.do?action=edit_search&channelSearch=RT-ATM");
		assertTrue(page, page.contains("RT100") && page.contains("RT200"));
		page = b.get("routingTable.do?action=edit_list&id=" + id);
		assertTrue(page, page.contains("value=\"RT100\""));
		// The edit sends an empty end date and changes the end code and the queue.
		b.post("routingTable.do", "action", "edit_ok", "id", "" + id, "codeStart", "RT100", "codeEnd", "RT199",
				"channel", "RT-ATM", "queue", "Q.NEW", "startDate", "05/01/2024", "endDate", "", "subcodex", "");
		page = b.get("routingTable.do?action=detail&id=" + id);
		assertTrue(page, page.contains("Q.NEW") && page.contains("RT199") && page.contains("admin"));
		// From here on the route drops out of the list filtered by channel and appears only when
		// listing INACTIVE status.
		b.get("routingTable.do?action=update_status&id=" + id + "&status=INACTIVE");
		page = b.get("routingTable.do?action=list&clear=true&routingTable_channel_filter=RT-ATM");
		assertTrue(page, page.contains("RT200") && !page.contains("RT100"));
		page = b.get("routingTable.do?action=list&routingTable_status=INACTIVE");
		assertTrue(page, page.contains("RT100") && !page.contains("RT200"));
	}

	@Test
	public void encryptPasswordShowsTheEncryptedPasswordOrTheError() throws Exception {
		Web.Browser b = admin();
		String page = b.get("encryptPassword.do");
		assertTrue(page, page.contains("name=\"password\""));
		page = b.post("encryptPassword.do", "action", "encrypt_ok", "username", "dbuser", "password", "s3cret");
		// The same Util method runs in the test, so the page must show exactly its output for
		// these inputs.
		assertTrue(page, page.contains(Util.encryptPassword("dbuser", "s3cret")));
		// Without a password the page reports an error and shows no result.
		page = b.post("encryptPassword.do", "action", "encrypt_ok", "username", "dbuser");
		assertTrue(page, page.contains("Error:"));
		assertFalse(page, page.contains("Encrypted password:"));
	}

	/**
	 * Looks up a route's generated id by its start code; it reads the first row and expects one to
	 * exist.
	 */
	private long id(String codeStart) throws Exception {
		ResultSet rs = Web.db().createStatement()
				.executeQuery("SELECT ID FROM ROUTING_TABLE WHERE CODE_START = '" + codeStart + "'");
		rs.next();
		return rs.getLong(1);
	}
}
