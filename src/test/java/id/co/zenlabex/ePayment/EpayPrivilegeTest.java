/*
 * Checks the ePayment privilege pages as admin: creating a root and a child privilege, listing,
 * detail, editing, form validation, and the status rules between a parent and its children. Codes
 * are posted in lower case but found in upper case in the pages and in NH_PRIVILEGE. status reads
 * a row's STATUS straight from the database to confirm what the status pages did, apart from the
 * page text.
 */
package id.co.zenlabex.ePayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.test.Web;

import java.sql.ResultSet;

import org.junit.Test;

public class EpayPrivilegeTest {

	/**
	 * Posts the create form with type MENU and a name made from the code; parent is the upper-case
	 * code of another privilege, or empty.
	 */
	static void create(Web.Browser b, String code, String path, String parent, String priority) throws Exception {
		b.post("epayPrivilege.do", "action", "create_ok", "code", code, "name", code + " name", "type", "MENU",
				"path", path, "parent", parent, "priority", priority);
	}

	/**
	 * STATUS of the row with the given code; with no such row, getString fails because rs.next()
	 * found nothing.
	 */
	static String status(String code) throws Exception {
		ResultSet rs = Web.db().createStatement()
				.executeQuery("SELECT STATUS FROM NH_PRIVILEGE WHERE CODE = '" + code + "'");
		rs.next();
		return rs.getString(1);
	}

	@Test
	public void createListDetailAndEditKeepTheParent() throws Exception {
		Web.Browser b = new Web.Browser().login("admin", "admin");
		create(b, "pv_root", "./", "", "1");
		create(b, "pv_child", "payment.do", "PV_ROOT", "2");
		// The code filter pv_ matches both new codes.
		String page = b.get("epayPrivilege.do?action=list&clear=true&nhprivilege_code_filter=pv_");
		assertTrue(page, page.contains("PV_ROOT") && page.contains("PV_CHILD"));
		page = b.get("epayPrivilege.do?action=detail&code=PV_CHILD");
		assertTrue(page, page.contains("payment.do") && page.contains("PV_ROOT"));
		// The edit form preselects the current parent in its list.
		page = b.get("epayPrivilege.do?action=edit_search&codeSearch=PV_CHILD");
		assertTrue(page, page.contains("value=\"PV_ROOT\" selected=\"selected\""));
		b.post("epayPrivilege.do", "action", "edit_ok", "code", "PV_CHILD", "name", "Pay", "type", "MENU", "path",
				"pay.do", "parent", "PV_ROOT", "priority", "3");
		page = b.get("epayPrivilege.do?action=detail&code=PV_CHILD");
		assertTrue(page, page.contains("pay.do") && page.contains("PV_ROOT") && page.contains(">3<"));
		// an empty priority is stored as 0
		b.post("epayPrivilege.do", "action", "edit_ok", "code", "PV_CHILD", "name", "Pay", "type", "MENU", "path",
				"pay.do", "parent", "PV_ROOT", "priority", "");
		// PRIORITY is read from the table because the page would not show how an empty value was
		// stored.
		ResultSet rs = Web.db().createStatement().executeQuery("SELECT PRIORITY FROM NH_PRIVILEGE WHERE CODE = 'PV_CHILD'");
		rs.next();
		assertEquals(0, rs.getInt(1));
		// All fields empty and a non-numeric priority: the three messages appear on one page, so
		// every error is reported together.
		page = b.post("epayPrivilege.do", "action", "create_ok", "code", "", "name", "", "type", "", "path", "",
				"parent", "", "priority", "x");
		assertTrue(page, page.contains("Code is required.") && page.contains("Path is required.")
				&& page.contains("Priority must be a number."));
		// clear=true drops the code filter
		page = b.get("epayPrivilege.do?action=list&clear=true");
		assertFalse(page, page.contains("value=\"pv_\""));
	}

	@Test
	public void statusFollowsTheParentChildRule() throws Exception {
		Web.Browser b = new Web.Browser().login("admin", "admin");
		create(b, "st_root", "./", "", "1");
		create(b, "st_child", "child.do", "ST_ROOT", "2");
		// A parent with an active child is refused deactivation and keeps ACTIVE.
		String page = b.get("epayPrivilege.do?action=update_status&code=ST_ROOT&status=INACTIVE");
		assertTrue(page, page.contains("This privilege still has active privileges under it."));
		assertEquals("ACTIVE", status("ST_ROOT"));
		// Deactivating the child first lets the parent go inactive.
		b.get("epayPrivilege.do?action=update_status&code=ST_CHILD&status=INACTIVE");
		b.get("epayPrivilege.do?action=update_status&code=ST_ROOT&status=INACTIVE");
		assertEquals("INACTIVE", status("ST_ROOT"));
		// A child cannot be activated while its parent is inactive.
		page = b.get("epayPrivilege.do?action=update_status&code=ST_CHILD&status=ACTIVE");
		assertTrue(page, page.contains("The parent of this privilege is inactive."));
		assertEquals("INACTIVE", status("ST_CHILD"));
		// An ordinary edit leaves the status alone: the child stays INACTIVE.
		b.post("epayPrivilege.do", "action", "edit_ok", "code", "ST_CHILD", "name", "Child", "type", "MENU", "path",
				"child.do", "parent", "ST_ROOT", "priority", "2");
		assertEquals("INACTIVE", status("ST_CHILD"));
		// The parent is activated first, which the child's activation then requires.
		b.get("epayPrivilege.do?action=update_status&code=ST_ROOT&status=ACTIVE");
		b.get("epayPrivilege.do?action=update_status&code=ST_CHILD&status=ACTIVE");
		assertEquals("ACTIVE", status("ST_CHILD"));
		// ST_ROOT can still appear as text, as in the parent filter, so only its link cell is
		// checked as absent.
		page = b.get("epayPrivilege.do?action=list&clear=true&nhprivilege_status=ACTIVE&nhprivilege_parent_filter=ST_ROOT");
		assertTrue(page, page.contains("ST_CHILD") && !page.contains(">ST_ROOT</a>"));
	}
}
