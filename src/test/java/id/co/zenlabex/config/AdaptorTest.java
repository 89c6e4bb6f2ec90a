/*
 * Drives the adaptor screens through a logged-in browser session and checks each outcome both in
 * the returned HTML and directly in the database. A client or server port is built over several
 * requests: every step posts the whole form again together with the working-set key read from the
 * previous page, so the server keeps adding targets and codexes to the same unsaved adaptor. The
 * final "_ok" action stores it. ts, post and count are the shared helpers for reading that key,
 * replaying the form and counting rows.
 */
package id.co.zenlabex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.test.Web;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class AdaptorTest {

	/** The working-set key (ts) that the page hands on (form field or link), as a browser would send it back. */
	static String ts(String page) {
		// The pattern takes the key from either a hidden input (name="ts" value="42") or a link
		// parameter (?ts=42 or &ts=42), and group 1 holds only the digits. The page is the
		// assertion message, so a page with no key is shown in full when the test fails.
		Matcher m = Pattern.compile("(?:name=\"ts\" value=\"|[?&]ts=)(\\d+)").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	/** Posts the page's form: its fields, then the step's own values. */
	static String post(Web.Browser b, String path, String page, String[] form, String... pairs) throws Exception {
		// The list is a flat run of name, value pairs. The key comes first, then the form's
		// fields, then the step's own pairs, so each post continues the working set the previous
		// page belongs to.
		List<String> all = new ArrayList<String>(Arrays.asList("ts", ts(page)));
		all.addAll(Arrays.asList(form));
		all.addAll(Arrays.asList(pairs));
		return b.post(path, all.toArray(new String[all.size()]));
	}

	/**
	 * Reads column 1 of the first row, so the query must return at least one row, as a COUNT(*)
	 * query does.
	 */
	static int count(String sql) throws Exception {
		ResultSet rs = Web.db().createStatement().executeQuery(sql);
		rs.next();
		return rs.getInt(1);
	}

	/**
	 * Name and value alternate, so even indexes hold names and odd indexes hold values. The tests
	 * copy this array and overwrite index 1 (redirect), 5 (description) and 7 (asynchronous).
	 */
	private static final String[] CLIENT = { "redirect", "client_create", "adaptorId", "cl-1", "description", "first client",
			"asynchronous", "", "idleWait", "5", "timeout", "30", "closeQueue", "", "controlQueue", "", "keepConn", "1",
			"reuseDelay", "", "node", "n1" };

	@Test
	public void createClientWithTargetsAndCodexesThenDetail() throws Exception {
		Web.Browser b = new Web.Browser().login("admin", "admin");
		String page = b.get("adaptor.do?action=client_create&clear=true");
		page = post(b, "adaptor.do", page, CLIENT, "action", "add_clientTarget", "idClientTarget", "t1", "host", "host-one", "weight", "1");
		page = post(b, "adaptor.do", page, CLIENT, "action", "add_clientTarget", "idClientTarget", "t2", "host", "host-two", "weight", "2");
		page = post(b, "adaptor.do", page, CLIENT, "action", "add_adaptorCodexClient", "idAdaptorCodexes", "c1", "codex", "ISO8583");
		// An empty codex is refused with a message, and the item is not kept: the retry with "XML"
		// reuses id c2, and only two codex rows are saved in the end.
		page = post(b, "adaptor.do", page, CLIENT, "action", "add_adaptorCodexClient", "idAdaptorCodexes", "c2", "codex", "");
		assertTrue(page, page.contains("Choose the codex."));
		page = post(b, "adaptor.do", page, CLIENT, "action", "add_adaptorCodexClient", "idAdaptorCodexes", "c2", "codex", "XML");
		assertTrue(page, page.contains("host-one") && page.contains("host-two") && page.contains("XML"));
		// Sequence 0 is the first target added (host-one). The delete is a plain link, so it
		// carries the key as a query parameter instead of a form field.
		page = b.get("adaptor.do?action=delete_clientTarget&redirect=client_create&sequence=0&ts=" + ts(page));
		assertFalse(page, page.contains("host-one"));
		// the adaptor's fields as typed last
		String[] last = CLIENT.clone();
		// Description and asynchronous change only on the saving post, which shows the stored
		// adaptor takes its fields from that post and not from the earlier add steps. "2" is what
		// the ASYNCHRONOUS = 2 query below checks.
		last[5] = "client one";
		last[7] = "2";
		post(b, "adaptor.do", page, last, "action", "create_client_ok");
		assertEquals(1, count("SELECT COUNT(*) FROM ADAPTOR WHERE ID = 'cl-1' AND DESCRIPTION = 'client one' AND ASYNCHRONOUS = 2"));
		page = b.get("adaptor.do?action=client_list&clear=true");
		assertTrue(page, page.contains("cl-1"));
		// One target is left after the delete, and two codexes are stored because the empty one
		// was refused.
		assertEquals(1, count("SELECT COUNT(*) FROM CLIENT_TARGET WHERE CLIENT_ID = 'cl-1'"));
		assertEquals(2, count("SELECT COUNT(*) FROM ADAPTOR_CODEX WHERE ADAPTOR_ID = 'cl-1'"));
		page = b.get("adaptor.do?action=newDetailClient&adaptorId=cl-1");
		assertTrue(page, page.contains("host-two") && page.contains("ISO8583") && page.contains("client one"));
		assertFalse(page, page.contains("host-one"));

		page = b.get("adaptor.do?action=client_edit_search&idSearch=cl-1");
		String[] edit = CLIENT.clone();
		edit[1] = "client_edit";
		// The edit starts from the stored adaptor, which has target t2, and adds t3. The count of
		// 2 after saving shows the edit keeps t2 and the deleted target does not come back.
		page = post(b, "adaptor.do", page, edit, "action", "add_clientTarget", "idClientTarget", "t3", "host", "host-three", "weight", "3");
		post(b, "adaptor.do", page, edit, "action", "client_edit_ok");
		assertEquals(2, count("SELECT COUNT(*) FROM CLIENT_TARGET WHERE CLIENT_ID = 'cl-1'"));
	}

	@Test
	public void createServerPortWithACodexDetailAndEdit() throws Exception {
		Web.Browser b = new Web.Browser().login("admin", "admin");
		// Same layout as CLIENT: index 1 is redirect, 5 description, 9 port.
		String[] port = { "redirect", "serverPort_create", "adaptorId", "sp-1", "description", "", "asynchronous", "",
				"port", "5401", "server", "srv", "group", "g1" };
		String page = b.get("adaptor.do?action=serverPort_create&clear=true");
		page = post(b, "adaptor.do", page, port, "action", "add_adaptorCodexServerPort", "idAdaptorCodexes", "s1", "codex", "XML");
		port[5] = "port one";
		post(b, "adaptor.do", page, port, "action", "create_serverPort_ok");
		assertEquals(1, count("SELECT COUNT(*) FROM ADAPTOR WHERE ID = 'sp-1' AND DESCRIPTION = 'port one'"));
		page = b.get("adaptor.do?action=serverPort_list&clear=true");
		assertTrue(page, page.contains("sp-1") && page.contains("5401"));
		// Both filters apply together and each matches part of the value: port 540 matches 5401,
		// but server "nothing" excludes the row, and "sr" matches "srv".
		page = b.get("adaptor.do?action=serverPort_list&serverPort_port_filter=540&serverPort_server_filter=nothing");
		assertFalse(page, page.contains("sp-1"));
		page = b.get("adaptor.do?action=serverPort_list&serverPort_port_filter=540&serverPort_server_filter=sr");
		assertTrue(page, page.contains("sp-1"));
		page = b.get("adaptor.do?action=newDetail_ServerPort&adaptorId=sp-1");
		assertTrue(page, page.contains("srv") && page.contains("XML"));

		page = b.get("adaptor.do?action=serverPort_edit_search&idSearch=sp-1");
		// Only the redirect and the port change. The one codex added at creation must still be
		// there after the edit, which is what the last count checks.
		port[1] = "serverPort_edit";
		port[9] = "5402";
		post(b, "adaptor.do", page, port, "action", "serverPort_edit_ok");
		assertEquals(1, count("SELECT COUNT(*) FROM SERVER_PORT WHERE ADAPTOR_ID = 'sp-1' AND PORT = 5402"));
		assertEquals(1, count("SELECT COUNT(*) FROM ADAPTOR_CODEX WHERE ADAPTOR_ID = 'sp-1'"));
	}
}
