/*
 * Drives the error map and parameter map pages end to end as an admin browser, then checks both
 * the returned HTML and the database. Each test creates a group of entries, triggers the duplicate
 * and required-field messages, filters the list, opens a detail, loads the group for editing,
 * edits and deletes one entry, and ends by asking for an entry that does not exist. The steps
 * depend on one another: later pages rely on rows that earlier posts created, and count reads the
 * database through Web.db() to confirm what the pages show.
 */
package id.co.zenlabex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.test.Web;

import java.sql.ResultSet;

import org.junit.Test;

public class ErrorParamMapTest {

	/**
	 * Builds a new Browser logged in as admin; each test calls it once and sends every later
	 * request through that same browser.
	 */
	private Web.Browser admin() throws Exception {
		return new Web.Browser().login("admin", "admin");
	}

	/**
	 * Posts the create form for one error mapping and returns the page it ends on. The detail text
	 * embeds the original code, which is how the detail check finds "detail of E01".
	 */
	private String addError(Web.Browser b, String group, String original, String target) throws Exception {
		return b.post("errorMap.do", "action", "create_ok", "group", group, "original", original, "target", target,
				"detail", "detail of " + original);
	}

	@Test
	public void errorMapGroupIsCreatedListedEditedAndDeletedWhileStayingOnTheGroup() throws Exception {
		Web.Browser b = admin();
		addError(b, "EM-G", "E01", "T01");
		addError(b, "EM-G", "E02", "T02");
		// A second E01 in group EM-G is refused even though its target differs, so the group and
		// original code together form the key.
		String page = addError(b, "EM-G", "E01", "x");
		assertTrue(page, page.contains("This group already maps this original code."));
		page = addError(b, "", "E03", "x");
		assertTrue(page, page.contains("Group is required."));
		// clear=true drops earlier filters; the group filter EM- still matches EM-G, and the
		// target filter T02 leaves only E02.
		page = b.get("errorMap.do?action=list&clear=true&errorMap_group_filter=EM-&errorMap_target_filter=T02");
		assertTrue(page, page.contains("E02") && !page.contains("E01"));
		page = b.get("errorMap.do?action=detail&group=EM-G&original=E01");
		assertTrue(page, page.contains("detail of E01") && page.contains("admin"));
		page = b.get("errorMap.do?action=edit");
		assertTrue(page, page.contains("<option value=\"EM-G\""));
		page = b.post("errorMap.do", "action", "edit_search", "id_search", "EM-G");
		assertTrue(page, page.contains("E01") && page.contains("E02"));
		// group1 and original1 name the row to load; its stored target T01 fills the form.
		page = b.get("errorMap.do?action=edit_list&id_search=EM-G&group1=EM-G&original1=E01");
		assertTrue(page, page.contains("value=\"T01\""));
		// the key is read-only on the page; one sent changed still updates the map that was loaded
		page = b.post("errorMap.do", "action", "edit_ok", "id_search", "EM-G", "group1", "EM-G", "original1", "E01",
				"group", "EM-G", "original", "E09", "target", "T01-new", "detail", "changed");
		assertTrue(page, page.contains("T01-new") && page.contains("E02"));
		// The delete returns the group's list again, which still holds the edited row and no
		// longer holds T02.
		page = b.get("errorMap.do?action=delete_errorMap&id_search=EM-G&group1=EM-G&original1=E02");
		assertTrue(page, page.contains("T01-new") && !page.contains("T02"));
		// count reads the table directly, so it confirms the delete independently of the page.
		assertEquals(1, count("ERROR_MAP", "EM-G"));
		page = b.get("errorMap.do?action=edit_list&id_search=EM-G&group1=EM-G&original1=gone");
		// An entry that does not exist ends on the edit page, which b.url shows as the final
		// address.
		assertTrue(b.url, b.url.endsWith("action=edit"));
	}

	@Test
	public void paramMapGroupIsCreatedListedEditedAndDeletedAndAMissingRowEndsOnTheEditPage() throws Exception {
		Web.Browser b = admin();
		// A flat name/value array: index 5 is the name, 7 the value and 9 the seq, so the later
		// steps rewrite those slots and post the same array again.
		String[] form = { "action", "create_ok", "group", "PM-G", "name", "timeout", "paramMapValue", "30", "seq", "1",
				"description", "seconds" };
		b.post("paramMap.do", form);
		form[5] = "retries";
		form[7] = "3";
		form[9] = "2";
		b.post("paramMap.do", form);
		// Posting unchanged after the retries create is the duplicate name in group PM-G.
		String page = b.post("paramMap.do", form);
		assertTrue(page, page.contains("This group already has a parameter with this name."));
		// An empty value under a new name reaches the required-value message instead of the
		// duplicate one.
		form[7] = "";
		form[5] = "other";
		page = b.post("paramMap.do", form);
		assertTrue(page, page.contains("Value is required."));
		// The seq filter 2 keeps retries and drops timeout, whose seq is 1.
		page = b.get("paramMap.do?action=list&clear=true&paramMap_group_filter=PM-&paramMap_seq_filter=2");
		assertTrue(page, page.contains("retries") && !page.contains("timeout"));
		page = b.get("paramMap.do?action=detail&group=PM-G&name=timeout");
		assertTrue(page, page.contains("seconds"));
		page = b.post("paramMap.do", "action", "edit_search", "id_search", "PM-G");
		assertTrue(page, page.contains("timeout") && page.contains("retries"));
		page = b.get("paramMap.do?action=edit_list&id_search=PM-G&group1=PM-G&name1=timeout");
		assertTrue(page, page.contains("value=\"30\""));
		page = b.post("paramMap.do", "action", "edit_ok", "id_search", "PM-G", "group1", "PM-G", "name1", "timeout",
				"group", "PM-G", "name", "timeout2", "paramMapValue", "45", "seq", "1", "description", "seconds");
		assertTrue(page, page.contains("45") && page.contains("retries"));
		b.get("paramMap.do?action=delete_paramMap&id_search=PM-G&group1=PM-G&name1=retries");
		assertEquals(1, count("PARAM_MAP", "PM-G"));
		page = b.get("paramMap.do?action=edit_list&id_search=PM-G&group1=PM-G&name1=gone");
		// Asking for a missing name still ends in a normal 200 response.
		assertEquals(200, b.status);
		assertTrue(b.url, b.url.endsWith("action=edit"));
	}

	/**
	 * Number of rows of table whose GROUP column equals group; the column name is quoted because
	 * GROUP is an SQL keyword.
	 */
	private int count(String table, String group) throws Exception {
		ResultSet rs = Web.db().createStatement()
				.executeQuery("SELECT COUNT(*) FROM " + table + " WHERE \"GROUP\" = '" + group + "'");
		rs.next();
		return rs.getInt(1);
	}
}
