/*
 * Checks middleware roles tied to directory groups. A role is created for a group listed from the
 * LDAP test server, its privileges land in ROLE_PRIVILEGE, and a member of that group then sees
 * exactly those screens. A second test edits a role and deactivates it. admin() first upserts the
 * LDAP_LIVE connection row so the role screen reads its groups from LdapServer.
 */
package id.co.zenlabex.mwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.stubs.LdapServer;
import id.co.zenlabex.test.Web;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

public class RoleTest {

	/** Signs in as admin and points the LDAP_LIVE connection at the test directory. */
	private Web.Browser admin() throws Exception {
		Web.Browser b = new Web.Browser().login("admin", "admin");
		// MERGE with KEY (ID) inserts or replaces the row, so every test can call admin() again.
		// Here DRIVER holds the groups' base DN.
		PreparedStatement st = Web.db().prepareStatement(
				"MERGE INTO DBCONN (ID, DRIVER, URL, USERNAME, PASSWORD) KEY (ID) VALUES ('LDAP_LIVE', ?, ?, ?, ?)");
		st.setString(1, "ou=groups,dc=corp,dc=example");
		st.setString(2, LdapServer.url());
		st.setString(3, "cn=ldapbind,ou=middleware,dc=corp,dc=example");
		st.setString(4, "ldapbind");
		st.executeUpdate();
		return b;
	}

	@Test
	public void aRoleForADirectoryGroupGivesItsUsersExactlyItsScreens() throws Exception {
		Web.Browser b = admin();
		String page = b.get("role.do?action=create");
		// The create form lists directory groups as options, mdwauditor among them.
		assertTrue(page, page.contains("<option value=\"mdwauditor\"") && page.contains("MIDDLEWARE"));
		// Privileges are sent as checkboxes named by privilege id, each with the value "on".
		b.post("role.do", "action", "create_ok", "userNameList", "mdwauditor", "name", "Auditors", "type",
				"MIDDLEWARE", "MW_ACCESS", "on", "ROLE", "on", "ATTRIBUTE", "on");
		page = b.get("role.do?action=list&clear=true&role_id_filter=auditor");
		assertTrue(page, page.contains("Auditors"));
		// privileges() joins the stored ids in ascending order, which puts ATTRIBUTE before
		// MW_ACCESS before ROLE.
		assertEquals("ATTRIBUTE MW_ACCESS ROLE", privileges("mdwauditor"));
		page = b.get("role.do?action=detail&id=mdwauditor");
		assertTrue(page, page.contains("Auditors") && page.contains("MW_ACCESS"));
		// Reusing the id and name with an empty type reports all three errors on one page.
		page = b.post("role.do", "action", "create_ok", "userNameList", "mdwauditor", "name", "Auditors", "type", "");
		assertTrue(page, page.contains("This id is already used.") && page.contains("This name is already used.")
				&& page.contains("Type is required."));

		// The test relies on auditor being a member of the mdwauditor group, so signing in grants
		// the new role's screens.
		Web.Browser auditor = new Web.Browser().login("auditor", "auditor");
		String menu = auditor.get("login.do");
		assertTrue(menu, menu.contains("role.do") && menu.contains("attribute.do"));
		assertFalse(menu, menu.contains("privilege.do") || menu.contains("host.do"));
		assertTrue(auditor.get("privilege.do?action=list").contains("have access"));
		// A ;jsessionid path parameter must not get round the check: the privilege screen stays
		// refused while the granted attribute screen still opens.
		assertTrue(auditor.get("privilege.do;jsessionid=1?action=list").contains("have access"));
		assertTrue(auditor.get("attribute.do;jsessionid=1?action=list").contains("<h2>Attribute</h2>"));
	}

	@Test
	public void editChangesNameAndPrivilegesAndStatusHidesItFromTheActiveList() throws Exception {
		Web.Browser b = admin();
		b.post("role.do", "action", "create_ok", "userNameList", "mdwviewer", "name", "Viewers", "type", "MIDDLEWARE",
				"MW_ACCESS", "on", "ROLE", "on");
		String page = b.get("role.do?action=edit_search&idSearch=mdwviewer");
		assertTrue(page, page.contains("value=\"Viewers\""));
		// The edit drops ROLE and changes the type, leaving MW_ACCESS as the only privilege.
		b.post("role.do", "action", "edit_ok", "id", "mdwviewer", "name", "Viewers 2", "type", "EPAYMENT",
				"MW_ACCESS", "on");
		assertEquals("MW_ACCESS", privileges("mdwviewer"));
		page = b.get("role.do?action=detail&id=mdwviewer");
		assertTrue(page, page.contains("Viewers 2") && page.contains("EPAYMENT"));
		b.get("role.do?action=update_status&id=mdwviewer&status=INACTIVE");
		assertFalse(b.get("role.do?action=list&clear=true").contains("mdwviewer"));
		// The inactive role shows only when the list is filtered on INACTIVE.
		assertTrue(b.get("role.do?action=list&role_status=INACTIVE").contains("mdwviewer"));
	}

	/**
	 * Returns the role's privilege ids, space-separated in ascending order, or an empty string
	 * when the role has none.
	 */
	private String privileges(String roleId) throws Exception {
		ResultSet rs = Web.db().createStatement().executeQuery(
				"SELECT PRIVILEGE_ID FROM ROLE_PRIVILEGE WHERE ROLE_ID = '" + roleId + "' ORDER BY PRIVILEGE_ID");
		StringBuilder ids = new StringBuilder();
		while (rs.next()) {
			ids.append(ids.length() == 0 ? "" : " ").append(rs.getString(1));
		}
		return ids.toString();
	}
}
