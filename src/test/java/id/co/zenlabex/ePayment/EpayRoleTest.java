/*
 * Checks the e-payment role screens end to end through a signed-in browser session. A role is
 * created with two privileges that are made first, and then its detail and edit pages, the
 * privilege rows left after an edit, the duplicate checks and deactivation are verified. The count
 * helper reads one number straight from the database to confirm what the screens stored.
 */
package id.co.zenlabex.ePayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.test.Web;

import java.sql.ResultSet;

import org.junit.Test;

public class EpayRoleTest {

	/** A role granted two new privileges, made through the screens. */
	static void createRole(Web.Browser b, String code) throws Exception {
		EpayPrivilegeTest.create(b, code + "_p1", "./", "", "1");
		// The second privilege passes the first one's upper-cased code as a further argument, so
		// the first must already exist. The role form then ticks both privileges by their
		// upper-cased codes, each set to "Y".
		EpayPrivilegeTest.create(b, code + "_p2", "p2.do", (code + "_p1").toUpperCase(), "2");
		b.post("epayRole.do", "action", "create_ok", "code", code, "name", code + " role", (code + "_P1").toUpperCase(),
				"Y", (code + "_P2").toUpperCase(), "Y");
	}

	/**
	 * Returns the first column of the first row, so the query must yield at least one row, as a
	 * COUNT(*) always does.
	 */
	static int count(String sql) throws Exception {
		ResultSet rs = Web.db().createStatement().executeQuery(sql);
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void createWithTwoPrivilegesEditAndDeactivate() throws Exception {
		Web.Browser b = new Web.Browser().login("admin", "admin");
		createRole(b, "rl");
		String page = b.get("epayRole.do?action=detail&code=RL");
		assertTrue(page, page.contains("RL_P1") && page.contains("RL_P2"));
		page = b.get("epayRole.do?action=edit_search&codeSearch=RL");
		assertTrue(page, page.contains("name=\"RL_P2\" value=\"Y\" checked=\"checked\""));
		// Only RL_P1 is sent, so after the edit a single privilege row should remain for the role.
		b.post("epayRole.do", "action", "edit_ok", "code", "RL", "name", "Renamed", "RL_P1", "Y");
		assertEquals(1, count("SELECT COUNT(*) FROM NH_ROLE_PRIVILEGE WHERE ROLE_CODE = 'RL'"));
		// The role was created as "rl" and is then found as RL, so this lower-case code collides
		// with it, as does the name "Renamed".
		page = b.post("epayRole.do", "action", "create_ok", "code", "rl", "name", "Renamed");
		assertTrue(page, page.contains("This id is already used.") && page.contains("This name is already used."));
		b.get("epayRole.do?action=update_status&code=RL&status=INACTIVE");
		page = b.get("epayRole.do?action=list&clear=true&nhrole_status=INACTIVE");
		assertTrue(page, page.contains(">RL</a>") && page.contains("Renamed"));
	}
}
