/*
 * Checks the mwapp privilege pages as admin, keyed by id in table PRIVILEGE: creating under a
 * parent, list, detail, an edit that changes the parent, duplicate and required checks, and the
 * status rules between parents and children. row reads any SQL expression of one privilege row, so
 * a single query can confirm several columns joined as text.
 */
package id.co.zenlabex.mwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.test.Web;

import java.sql.ResultSet;

import org.junit.Test;

public class PrivilegeTest {

	private Web.Browser admin() throws Exception {
		return new Web.Browser().login("admin", "admin");
	}

	private void create(Web.Browser b, String id, String path, String parent) throws Exception {
		// Every created privilege has priority 5, which the status test's edit repeats so only the
		// name changes.
		b.post("privilege.do", "action", "create_ok", "id", id, "name", "Name of " + id, "type", "MENU", "path", path,
				"parent", parent, "priority", "5");
	}

	@Test
	public void createUnderAParentListDetailAndEdit() throws Exception {
		Web.Browser b = admin();
		create(b, "pv_top", "./", "");
		create(b, "pv_child", "child.do", "PV_TOP");
		// A second privilege without a parent, offered later as the child's new parent.
		create(b, "pv_other", "./", "");
		String page = b.get("privilege.do?action=list&clear=true&privilege_id_filter=pv_");
		assertTrue(page, page.contains("PV_TOP") && page.contains("PV_CHILD"));
		page = b.get("privilege.do?action=detail&id=PV_CHILD");
		assertTrue(page, page.contains("child.do") && page.contains("PV_TOP"));
		page = b.get("privilege.do?action=edit_search&idSearch=PV_CHILD");
		assertTrue(page, page.contains("value=\"Name of pv_child\"") && page.contains("<option value=\"PV_OTHER\">"));
		b.post("privilege.do", "action", "edit_ok", "id", "PV_CHILD", "name", "Renamed", "type", "MENU", "path",
				"child.do", "parent", "PV_OTHER", "priority", "7");
		// NAME, PARENT and PRIORITY joined with || confirm the whole edit in one query.
		assertEquals("Renamed PV_OTHER 7", row("PV_CHILD", "NAME || ' ' || PARENT || ' ' || PRIORITY"));
		// PV_TOP's id, the name just given to PV_CHILD and an empty type together raise three
		// messages, so names must be unique across privileges too.
		page = b.post("privilege.do", "action", "create_ok", "id", "PV_TOP", "name", "Renamed", "type", "",
				"path", "./", "parent", "", "priority", "");
		assertTrue(page, page.contains("This id is already used.") && page.contains("This name is already used.")
				&& page.contains("Type is required."));
	}

	@Test
	public void statusRulesOfParentsAndChildren() throws Exception {
		Web.Browser b = admin();
		create(b, "st_top", "./", "");
		create(b, "st_child", "child.do", "ST_TOP");
		String page = b.get("privilege.do?action=update_status&id=ST_TOP&status=INACTIVE");
		assertTrue(page, page.contains("still has active privileges"));
		assertEquals("ACTIVE", row("ST_TOP", "STATUS"));
		b.get("privilege.do?action=update_status&id=ST_CHILD&status=INACTIVE");
		b.get("privilege.do?action=update_status&id=ST_TOP&status=INACTIVE");
		assertEquals("INACTIVE", row("ST_TOP", "STATUS"));
		page = b.get("privilege.do?action=update_status&id=ST_CHILD&status=ACTIVE");
		assertTrue(page, page.contains("parent of this privilege is inactive"));
		assertEquals("INACTIVE", row("ST_CHILD", "STATUS"));
		b.post("privilege.do", "action", "edit_ok", "id", "ST_CHILD", "name", "Renamed child", "type", "MENU",
				"path", "child.do", "parent", "ST_TOP", "priority", "5");
		// Only the name changed; the edit kept the status INACTIVE.
		assertEquals("Renamed child INACTIVE", row("ST_CHILD", "NAME || ' ' || STATUS"));
		page = b.get("privilege.do?action=list&clear=true&privilege_status=INACTIVE&privilege_id_filter=st_");
		assertTrue(page, page.contains("ST_TOP") && page.contains("ST_CHILD"));
	}

	/**
	 * The first column of expression for the row with that id, as text.
	 */
	private String row(String id, String expression) throws Exception {
		ResultSet rs = Web.db().createStatement()
				.executeQuery("SELECT " + expression + " FROM PRIVILEGE WHERE ID = '" + id + "'");
		rs.next();
		return rs.getString(1);
	}
}
