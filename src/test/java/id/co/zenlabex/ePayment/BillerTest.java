/*
 * Drives the biller administration screens through a Web.Browser signed in as admin and checks
 * pages, JSON, XML and database rows. Each test sets up the rows it needs with exec, mostly as
 * MERGE statements keyed on a code so that reruns do not duplicate them. Results are read back
 * with one. Forms that keep state between requests carry a ts value read from the previous page,
 * and the group tree test passes it along at every step. The biller test sets the end-of-day
 * status and resets it in a finally block, so the other tests are not left facing closed screens.
 */
package id.co.zenlabex.ePayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.test.Web;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

/** The biller screens: categories, billers, groups, biller and server configuration, activity log. */
public class BillerTest {

	private Web.Browser admin() throws Exception {
		return new Web.Browser().login("admin", "admin");
	}

	/**
	 * Runs a query on a new connection and returns the first column of the first row as a string,
	 * or null when there is no row. The connection is closed in every case.
	 */
	private static String one(String sql) throws Exception {
		Connection c = Web.db();
		try {
			ResultSet rs = c.createStatement().executeQuery(sql);
			return rs.next() ? rs.getString(1) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * Runs one statement on its own connection and closes the connection even when the statement
	 * fails.
	 */
	private static void exec(String sql) throws Exception {
		Connection c = Web.db();
		try {
			c.createStatement().execute(sql);
		} finally {
			c.close();
		}
	}

	@Test
	public void categoryCreateListDetailEditAndStatus() throws Exception {
		Web.Browser b = admin();
		// Either form of the link passes, with the ampersand escaped or not; the page is loaded
		// once for each check.
		assertTrue(b.get("login.do").contains("billerCategory.do?action=list&amp;clear=true")
				|| b.get("login.do").contains("billerCategory.do?action=list&clear=true"));
		// The code is sent in lower case and must appear in the list in upper case.
		b.post("billerCategory.do", "action", "create_ok", "code", "cat1", "name", "Utilities");
		String page = b.get("billerCategory.do?action=list&clear=true");
		assertTrue(page, page.contains("CAT1") && page.contains("Utilities"));
		// The same code in upper case counts as a duplicate of the one created from cat1.
		page = b.post("billerCategory.do", "action", "create_ok", "code", "CAT1", "name", "Again");
		assertTrue(page, page.contains("This category code is already used."));
		page = b.get("billerCategory.do?action=edit_search&billerCode=CAT1");
		assertTrue(page, page.contains("value=\"Utilities\""));
		b.post("billerCategory.do", "action", "edit_ok", "code", "CAT1", "name", "Power");
		page = b.get("billerCategory.do?action=detail&code=CAT1");
		assertTrue(page, page.contains("Power") && page.contains("admin"));
		// Inactive categories leave the default list and show up only with the INACTIVE status
		// filter.
		b.get("billerCategory.do?action=update_status&code=CAT1&status=INACTIVE");
		page = b.get("billerCategory.do?action=list&clear=true");
		assertFalse(page, page.contains("CAT1"));
		page = b.get("billerCategory.do?action=list&billerCategory_status=INACTIVE");
		assertTrue(page, page.contains("CAT1"));
	}

	@Test
	public void billerWithReportsAndTheEndOfDay() throws Exception {
		Web.Browser b = admin();
		b.post("billerCategory.do", "action", "create_ok", "code", "BDCAT", "name", "Water");
		// The reports point at the new category through BILLER_CATEGORY and use filter BDF, which
		// must exist first.
		exec("MERGE INTO NH_FILTER (CODE, NAME) KEY (CODE) VALUES ('BDF', 'filter')");
		for (String r : new String[] { "BDR1", "BDR2" }) {
			exec("MERGE INTO NH_REPORT (CODE, REPORT, FILTER, BILLER_CATEGORY, STATUS) KEY (CODE) VALUES ('" + r
					+ "', 'Report " + r + "', 'BDF', 'BDCAT', 'ACTIVE')");
		}
		// the biller look-up reads the AS400 side
		String json = b.get("billerData.do?action=loadCodeBillerName&q=pdam");
		assertTrue(json, json.contains("PDAM01") && json.contains("PDAM KOTA"));
		assertTrue(b.get("billerData.do?action=create").contains("name=\"nhBillerCode\""));
		// A checkbox field named report_ plus a report code, sent as on, links that report; only
		// BDR1 is chosen here.
		b.post("billerData.do", "action", "create_ok", "nhBillerCode", "PDAM01", "biller", "PDAM KOTA", "billerCode",
				"BDCAT", "report_BDR1", "on");
		String page = b.get("billerData.do?action=list&clear=true&biller_code_filter=pdam");
		assertTrue(page, page.contains("PDAM01") && page.contains("Water"));
		// Creating the same biller code again is refused.
		page = b.post("billerData.do", "action", "create_ok", "nhBillerCode", "PDAM01", "biller", "PDAM KOTA",
				"billerCode", "BDCAT");
		assertTrue(page, page.contains("This biller is already registered."));
		// Only the linked report appears on the detail page.
		page = b.get("billerData.do?action=detail&code=PDAM01");
		assertTrue(page, page.contains("Report BDR1") && !page.contains("Report BDR2"));
		// The JSON lists every report of the category, marked checked only where the report is
		// linked to this biller.
		json = b.get("billerData.do?action=getBillerReport&code=BDCAT&billerDataCode=PDAM01");
		assertTrue(json, json.contains("{\"code\":\"BDR1\",\"name\":\"Report BDR1\",\"checked\":true}")
				&& json.contains("{\"code\":\"BDR2\",\"name\":\"Report BDR2\",\"checked\":false}"));
		// a biller not saved yet gets the category's reports unchecked
		json = b.get("billerData.do?action=getBillerReport&code=BDCAT&billerDataCode=NEW01");
		assertTrue(json, json.contains("{\"code\":\"BDR1\",\"name\":\"Report BDR1\",\"checked\":false}"));
		assertTrue(b.get("billerData.do?action=edit_search&codeNhBilCon=PDAM01").contains("value=\"PDAM01\""));
		// An edit sends the full set of checked reports, so choosing only BDR2 drops BDR1.
		b.post("billerData.do", "action", "edit_ok", "code", "PDAM01", "billerCode", "BDCAT", "report_BDR2", "on");
		page = b.get("billerData.do?action=detail&code=PDAM01");
		assertTrue(page, page.contains("Report BDR2") && !page.contains("Report BDR1"));
		// b.url is checked to see where the refresh ended.
		b.get("billerData.do?action=refresh_biller");
		assertTrue(b.url, b.url.contains("action=create"));
		// A status of 1 closes the screens. The finally block puts 0 back so later tests are not
		// blocked even if an assertion here fails.
		exec("UPDATE EOD_CONFIG SET EOD_STATUS = 1");
		try {
			assertTrue(b.get("billerData.do?action=create").contains("closed for the end of day"));
			assertTrue(b.get("billerData.do?action=edit_search&codeNhBilCon=PDAM01").contains("closed for the end of day"));
			// The JSON look-up answers with its own closed message instead of the page text.
			assertTrue(b.get("billerData.do?action=loadCodeBillerName&q=pln").contains("System has been closed"));
		} finally {
			exec("UPDATE EOD_CONFIG SET EOD_STATUS = 0");
		}
	}

	/** Adds a group under the given parent id ("" for none) and returns its id. */
	private String addGroup(Web.Browser b, String ts, String code, String parentId) throws Exception {
		// parentCode carries the parent's id, not its code. The reply must show the new group,
		// whose id is then read back by code.
		String page = b.post("billerGroup.do", "action", "add_billerGroup", "ts", ts, "redirect", "edit", "billerCode",
				"UNIV01", "billerName", "UNIVERSITAS NEGERI", "code", code, "name", "Group " + code, "parentCode",
				parentId);
		assertTrue(page, page.contains("Group " + code));
		return one("SELECT ID FROM NH_BILLER_GROUP WHERE CODE = '" + code + "'");
	}

	/**
	 * Reads the value of the hidden ts field. The string name="ts" value=" is 17 characters long,
	 * so i lands on the value's first character, and the value ends at the next quote. The page
	 * must contain that field.
	 */
	private static String ts(String page) {
		int i = page.indexOf("name=\"ts\" value=\"") + 17;
		return page.substring(i, page.indexOf('"', i));
	}

	@Test
	public void groupTreeRefusesAParentThatIsItsOwnDescendant() throws Exception {
		Web.Browser b = admin();
		exec("MERGE INTO NH_BILLER (CODE, NAME) KEY (CODE) VALUES ('UNIV01', 'UNIVERSITAS NEGERI')");
		String page = b.get("billerGroup.do?action=edit&clear=true");
		// The ts from the empty edit screen must go along with the search.
		page = b.get("billerGroup.do?action=edit_search&codeNhBilCon=UNIV01&ts=" + ts(page));
		assertTrue(page, page.contains("UNIV01 - UNIVERSITAS NEGERI"));
		String top = addGroup(b, ts(page), "TOP", "");
		// Each later step reloads b.url to get a fresh ts, because addGroup returns only an id.
		String mid = addGroup(b, ts(b.get(b.url)), "MID", top);
		String leaf = addGroup(b, ts(b.get(b.url)), "LEAF", mid);
		// The tree comes back as nested billerGroup elements, with TOP holding MID and MID holding
		// LEAF.
		String xml = b.get("billerGroup.do?action=generateBillerGroupTree&biller=UNIV01");
		assertTrue(xml, xml.contains("<billerGroup id=\"" + top + "\" code=\"TOP\" name=\"Group TOP\"><billerGroup id=\""
				+ mid + "\" code=\"MID\" name=\"Group MID\"><billerGroup id=\"" + leaf + "\" code=\"LEAF\""));
		// the top group made a child of its grandchild, then of itself: both refused
		page = b.get("billerGroup.do?action=edit_billerGroup&billerCode=UNIV01&indexCode=TOP&ts=" + ts(b.get(b.url)));
		assertTrue(page, page.contains("Edit group TOP"));
		// LEAF sits below TOP, so making LEAF the parent of TOP would form a loop.
		page = b.post("billerGroup.do", "action", "add_billerGroup", "ts", ts(page), "redirect", "edit", "billerCode",
				"UNIV01", "billerName", "UNIVERSITAS NEGERI", "code", "TOP", "name", "Group TOP", "parentCode", leaf);
		assertTrue(page, page.contains("can't be one of its descendants"));
		page = b.post("billerGroup.do", "action", "add_billerGroup", "ts", ts(page), "redirect", "edit", "billerCode",
				"UNIV01", "billerName", "UNIVERSITAS NEGERI", "code", "TOP", "name", "Group TOP", "parentCode", top);
		assertTrue(page, page.contains("can't be its own parent"));
		// Both refusals leave TOP without a parent.
		assertEquals(null, one("SELECT PARENT_ID FROM NH_BILLER_GROUP WHERE ID = " + top));
		// a parent is cleared by choosing none
		page = b.get("billerGroup.do?action=edit_billerGroup&billerCode=UNIV01&indexCode=MID&ts=" + ts(page));
		// An empty parentCode takes MID out from under TOP.
		page = b.post("billerGroup.do", "action", "add_billerGroup", "ts", ts(page), "redirect", "edit", "billerCode",
				"UNIV01", "billerName", "UNIVERSITAS NEGERI", "code", "MID", "name", "Group MID", "parentCode", "");
		assertEquals(null, one("SELECT PARENT_ID FROM NH_BILLER_GROUP WHERE ID = " + mid));
		// removing is refused while active children exist; a leaf goes and comes back
		page = b.get("billerGroup.do?action=remove_billerGroup&billerCode=UNIV01&indexCode=MID&redirect=edit&ts=" + ts(page));
		assertTrue(page, page.contains("still has active children"));
		b.get("billerGroup.do?action=remove_billerGroup&billerCode=UNIV01&indexCode=LEAF&redirect=edit&ts=" + ts(page));
		// Removing a group marks it INACTIVE instead of deleting the row, which is why it can be
		// activated again.
		assertEquals("INACTIVE", one("SELECT STATUS FROM NH_BILLER_GROUP WHERE ID = " + leaf));
		b.get("billerGroup.do?action=activate_billerGroup&billerCode=UNIV01&indexCode=LEAF&redirect=edit&ts=" + ts(b.get(b.url)));
		assertEquals("ACTIVE", one("SELECT STATUS FROM NH_BILLER_GROUP WHERE ID = " + leaf));
		// The look-up matches univ against UNIV01 regardless of case.
		assertTrue(b.get("billerGroup.do?action=loadCodeBillerName&q=univ").contains("UNIV01"));
	}

	@Test
	public void billerConfigurationAndSynchronisation() throws Exception {
		Web.Browser b = admin();
		exec("MERGE INTO NH_BILLER (CODE, NAME) KEY (CODE) VALUES ('TELKOM01', 'TELKOM HALO')");
		assertTrue(b.get("nhBillerConfig.do?action=loadBillerCodeAndName&q=halo").contains("TELKOM01"));
		assertTrue(b.get("nhBillerConfig.do?action=create").contains("name=\"AS400FILE\""));
		// Field pairs shared by create and edit. By index, 9 is the password value, 15 the schema
		// and 19 the synchronize type.
		String[] fields = { "datasourceProvider", "jdbc", "databaseHost", "db.telkom", "databaseName", "bills",
				"databaseUser", "sync", "databasePassword", "secret", "databasePort", "50000", "dbms", "DB2",
				"defaultSchema", "BILLS", "AS400FILE", "NHTAG", "synchronizeType", "1", "maxTagihan", "3" };
		// The create form is the four leading entries plus the 22 field entries, 26 in all.
		String[] create = new String[fields.length + 4];
		System.arraycopy(new String[] { "action", "create_ok", "nameBillerConfig", "TELKOM HALO" }, 0, create, 0, 4);
		System.arraycopy(fields, 0, create, 4, fields.length);
		b.post("nhBillerConfig.do", create);
		String page = b.get("nhBillerConfig.do?action=list&clear=true&nhBillerConfig_dbms_filter=DB2");
		assertTrue(page, page.contains("TELKOM01") && page.contains("TELKOM HALO"));
		String password = one("SELECT DATABASE_PASSWORD FROM NH_BILLER_CONFIG WHERE ID = 'TELKOM01'");
		// The stored password must differ from what was typed.
		assertFalse("secret".equals(password));
		page = b.get("nhBillerConfig.do?action=edit_search&idNhBillerConfig=TELKOM01+-+TELKOM+HALO");
		assertTrue(page, page.contains("value=\"NHTAG\""));
		// For the edit: the masked password, a new schema and an empty synchronize type.
		fields[9] = "*****";
		fields[15] = "BILLS2";
		fields[19] = "";
		// The edit form is the six leading entries plus the 22 field entries, 28 in all.
		String[] edit = new String[fields.length + 6];
		System.arraycopy(new String[] { "action", "edit_ok", "id", "TELKOM01", "nameBillerConfig", "TELKOM HALO" }, 0,
				edit, 0, 6);
		System.arraycopy(fields, 0, edit, 6, fields.length);
		b.post("nhBillerConfig.do", edit);
		// Sending the mask keeps the stored password unchanged, and the empty synchronize type is
		// saved as 0.
		assertEquals(password, one("SELECT DATABASE_PASSWORD FROM NH_BILLER_CONFIG WHERE ID = 'TELKOM01'"));
		assertEquals("0", one("SELECT SYNCHRONIZE_TYPE FROM NH_BILLER_CONFIG WHERE ID = 'TELKOM01'"));
		b.get("nhBillerConfig.do?action=update_status&id=TELKOM01&status=ACTIVE");
		page = b.get("nhBillerConfig.do?action=detail&id=TELKOM01");
		assertTrue(page, page.contains("BILLS2") && page.contains("ACTIVE"));
		page = b.get("nhBillerConfig.do?action=list_monitoring&clear=true");
		// The monitoring list shows the new configuration as stopped.
		assertTrue(page, page.contains("TELKOM01") && page.contains("stopped"));
		b.get("nhBillerConfig.do?action=detail_logAc&name=TELKOM01");
		// The log link ends on the activity list filtered by this biller.
		assertTrue(b.url, b.url.contains("nhLogActivity.do?action=list&nhLogActivity_biller_filter=TELKOM01"));
		// the server's daily window and status
		page = b.get("nhServerConfig.do?action=lastSynch");
		assertTrue(page, page.contains("name=\"hhStart\"") && page.contains("ACTIVE"));
		// Hours and minutes are separate fields: 07 and 30 give a start of 07:30, and 21 and 15
		// give a stop of 21:15.
		b.post("nhServerConfig.do", "action", "edit_ok", "id", "1", "hhStart", "07", "mmStart", "30", "hhStop", "21",
				"mmStop", "15");
		b.get("nhServerConfig.do?action=update_status&id=1&status=INACTIVE");
		// Checks both times as HH:mm, joined by a dash.
		assertEquals("07:30-21:15", one("SELECT FORMATDATETIME(SYNCH_START_TIME, 'HH:mm') || '-' || "
				+ "FORMATDATETIME(SYNCH_STOP_TIME, 'HH:mm') FROM NH_SERVER_CONFIG WHERE ID = 1"));
		assertTrue(b.get("nhServerConfig.do").contains("<td>INACTIVE</td>"));
		// Sets the server back to ACTIVE for later tests.
		b.get("nhServerConfig.do?action=update_status&id=1&status=ACTIVE");
	}

	@Test
	public void activityLogListsTheChangesWithBeforeAndAfter() throws Exception {
		Web.Browser b = admin();
		b.post("billerCategory.do", "action", "create_ok", "code", "LOGCAT", "name", "Before name");
		b.post("billerCategory.do", "action", "edit_ok", "code", "LOGCAT", "name", "After name");
		// The date filter takes dd/MM/yyyy, so today's date in that form matches the entries just
		// made.
		String today = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
		// The user filter adm matches admin as part of the name, while the name filter keeps the
		// create entry out.
		String page = b.get("nhLogActivity.do?action=list&clear=true&nhLogActivity_name_filter=Biller_Category_Edit"
				+ "&nhLogActivity_user_filter=adm&nhLogActivity_activityDate_filter=" + today);
		assertTrue(page, page.contains("<td>Biller_Category_Edit</td>") && page.contains("<td>admin</td>"));
		assertFalse(page, page.contains("<td>Biller_Category_Create</td>"));
		// The newest edit entry is the one this test has just made.
		String id = one("SELECT MAX(ID) FROM LOG_ACTIVITY WHERE NAME = 'Biller_Category_Edit'");
		page = b.get("nhLogActivity.do?action=detail&id=" + id);
		// The detail shows the field before and after the edit, each as name=value.
		assertTrue(page, page.contains("name=Before name") && page.contains("name=After name"));
		page = b.get("nhLogActivity.do?action=list&nhLogActivity_activityDate_filter=01/01/2001");
		assertFalse(page, page.contains("<td>Biller_Category_Edit</td>"));
		// a date in another format is reported on the list
		page = b.get("nhLogActivity.do?action=list&nhLogActivity_activityDate_filter=2001-01-01");
		assertTrue(page, page.contains("Error: Unparseable date"));
	}
}
