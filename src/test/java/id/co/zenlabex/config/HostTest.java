/*
 * Exercises host.do: create and its checks for missing fields, duplicate ids and values too long
 * for a column, list filters and paging by ten, and edit. The stored password is read from the
 * HOST table so the test can show that the mask "*****" keeps it and a real value replaces it. The
 * detail page also shows who changed the row and when.
 */
package id.co.zenlabex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.test.Web;

import java.sql.ResultSet;

import org.junit.Test;

public class HostTest {

	private Web.Browser admin() throws Exception {
		return new Web.Browser().login("admin", "admin");
	}

	@Test
	public void createListsTheHostAndRefusesADuplicateId() throws Exception {
		Web.Browser b = admin();
		b.post("host.do", "action", "create_ok", "id", "h-create", "host", "10.0.0.1", "username", "u1",
				"password", "secret", "context", "ctx");
		String page = b.get("host.do?action=list&clear=true");
		assertTrue(page, page.contains("h-create"));
		page = b.post("host.do", "action", "create_ok", "id", "h-create", "host", "other", "username", "",
				"password", "", "context", "");
		assertTrue(page, page.contains("This id is already used."));
		// a value longer than its column is reported, not dropped
		page = b.post("host.do", "action", "create_ok", "id", "h-long", "host", "10.0.0.2", "username", "",
				"password", "", "context", new String(new char[300]).replace('\0', 'c'));
		assertTrue(page, page.contains("could not execute statement"));
	}

	@Test
	public void createWithoutIdOrHostShowsBothMessages() throws Exception {
		// An id made only of a space counts as missing. Both messages appear in the same response.
		String page = admin().post("host.do", "action", "create_ok", "id", " ", "host", "", "username", "",
				"password", "", "context", "");
		assertTrue(page, page.contains("Id is required."));
		assertTrue(page, page.contains("Host is required."));
	}

	@Test
	public void listFiltersAndPagesByTen() throws Exception {
		Web.Browser b = admin();
		// Creates page00 to page11. Even indexes get username "even", so the first filter matches
		// page00, page02 up to page10.
		for (int i = 0; i < 12; i++) {
			b.post("host.do", "action", "create_ok", "id", String.format("page%02d", i), "host", "h" + i,
					"username", i % 2 == 0 ? "even" : "odd", "password", "p", "context", "");
		}
		// The six even rows all fit on the first page of ten, and page01 is excluded by the
		// username filter.
		String page = b.get("host.do?action=list&clear=true&host_id_filter=page&host_username_filter=even"
				+ "&host_fieldOrder=host.id&host_orderType=asc");
		assertTrue(page.contains("page00") && page.contains("page10"));
		assertFalse(page.contains("page01"));
		// The username filter is emptied, so all 12 "page" ids match. With ten per page, offset 10
		// leaves only page10 and page11.
		page = b.get("host.do?action=list&host_id_filter=page&host_username_filter=&start=10");
		assertTrue(page, page.contains("page10") && page.contains("page11"));
		assertFalse(page, page.contains("page09"));
	}

	@Test
	public void editKeepsTheStoredPasswordForTheMaskAndDetailShowsTheChange() throws Exception {
		Web.Browser b = admin();
		b.post("host.do", "action", "create_ok", "id", "h-edit", "host", "old", "username", "u", "password",
				"secret", "context", "");
		String before = password("h-edit");
		String page = b.get("host.do?action=edit_search&idSearch=h-edit");
		assertTrue(page, page.contains("value=\"old\""));
		b.post("host.do", "action", "edit_ok", "id", "h-edit", "host", "new", "username", "u", "password",
				"*****", "context", "c2");
		assertEquals(before, password("h-edit"));
		page = b.get("host.do?action=detail&id=h-edit");
		assertTrue(page, page.contains("new") && page.contains("c2") && page.contains("admin"));
		// The detail page carries a timestamp of the form dd/dd/dddd dd:dd:dd.
		assertTrue(page, page.matches("(?s).*\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d.*"));
		b.post("host.do", "action", "edit_ok", "id", "h-edit", "host", "new", "username", "u", "password",
				"changed", "context", "c2");
		assertFalse(before.equals(password("h-edit")));
	}

	private String password(String id) throws Exception {
		// Returns the raw stored column from the first row.
		ResultSet rs = Web.db().createStatement().executeQuery("SELECT PASSWORD FROM HOST WHERE ID = '" + id + "'");
		rs.next();
		return rs.getString(1);
	}
}
