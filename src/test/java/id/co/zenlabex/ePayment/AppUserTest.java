/*
 * Tests the user screens: creating users with roles, a biller group and accounts, password reset,
 * status changes, editing, list filters and the JSON look-ups. setUp creates the shared role and
 * billers only when the role is missing, so later tests reuse what earlier ones made. Users are
 * created through create and read back with user, which queries NH_APP_USER directly. Login names
 * are typed in lower case, but they are stored and looked up in upper case.
 */
package id.co.zenlabex.ePayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.test.Web;

import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;

public class AppUserTest {

	/** Signs in, makes role RU (two privileges) and the billers PLN (groups Main, Main - Sub) and PDAM. */
	private Web.Browser setUp() throws Exception {
		Web.Browser b = new Web.Browser().login("admin", "admin");
		// The role count guards the whole block, so the billers and groups are made together with
		// the role and skipped on later calls.
		if (EpayRoleTest.count("SELECT COUNT(*) FROM NH_ROLE WHERE CODE = 'RU'") == 0) {
			EpayRoleTest.createRole(b, "ru");
			Statement st = Web.db().createStatement();
			st.execute("MERGE INTO NH_BILLER (CODE, NAME) KEY (CODE) VALUES ('PLN', 'Electricity')");
			st.execute("MERGE INTO NH_BILLER (CODE, NAME) KEY (CODE) VALUES ('PDAM', 'Water')");
			st.execute("MERGE INTO NH_BILLER_GROUP (ID, CODE, NAME, BILLER_CODE, STATUS) KEY (ID) VALUES (901, 'M', 'Main', 'PLN', 'ACTIVE')");
			// Group 902 is a child of 901 under the same biller, and 903 belongs to the other
			// biller. This lets the tests pick either a nested group or a foreign one.
			st.execute("MERGE INTO NH_BILLER_GROUP (ID, CODE, NAME, BILLER_CODE, PARENT_ID, STATUS) KEY (ID) VALUES (902, 'S', 'Sub', 'PLN', 901, 'ACTIVE')");
			st.execute("MERGE INTO NH_BILLER_GROUP (ID, CODE, NAME, BILLER_CODE, STATUS) KEY (ID) VALUES (903, 'W', 'Water', 'PDAM', 'ACTIVE')");
		}
		return b;
	}

	/**
	 * Builds the create form from a login, a group id and any number of roles. Each role appends a
	 * roleList pair, so one role gives 20 entries and no role gives 18.
	 */
	private String create(Web.Browser b, String login, String group, String... roles) throws Exception {
		String[] form = { "action", "create_ok", "loginName", login, "firstName", "Ana", "lastName", "Sari", "biller",
				"PLN", "biller_name", "PLN - Electricity", "billerGroups", group, "accountsRight", "1001000011" };
		for (String role : roles) {
			// Arrays.copyOf fills the two new slots with null until they are set below.
			form = java.util.Arrays.copyOf(form, form.length + 2);
			form[form.length - 2] = "roleList";
			form[form.length - 1] = role;
		}
		return b.post("appUser.do", form);
	}

	/**
	 * Reads one column of a user by login name, or returns null when no such user exists.
	 */
	private String user(String login, String column) throws Exception {
		ResultSet rs = Web.db().createStatement()
				.executeQuery("SELECT " + column + " FROM NH_APP_USER WHERE LOGIN_NAME = '" + login + "'");
		return rs.next() ? rs.getString(1) : null;
	}

	@Test
	public void createResetDeactivateAndReactivate() throws Exception {
		Web.Browser b = setUp();
		String page = create(b, "ana", "902", "RU");
		assertTrue(page, page.contains(">ANA</a>") && page.contains("Electricity"));
		// The expected hash is the MD5 hex of the upper-cased login, a bar, and the default
		// password.
		String hash = DigestUtils.md5Hex("ANA|Welcome1");
		assertEquals(hash, user("ANA", "PASSWORD"));
		assertEquals(1, EpayRoleTest.count("SELECT COUNT(*) FROM NH_APP_USER_ROLE WHERE LOGIN_NAME = 'ANA' AND ROLE_CODE = 'RU'"));
		page = b.get("appUser.do?action=detail&loginName=ANA");
		// The detail page names the chosen group by its own name, Sub, not by the path Main - Sub
		// used in the group look-up.
		assertTrue(page, page.contains("ru role") && page.contains("1001000011") && page.contains("Main - Sub") == false
				&& page.contains("Sub"));
		// Changes the password and sets the first-login flag, so the reset has something to undo.
		Web.db().createStatement().execute("UPDATE NH_APP_USER SET PASSWORD = 'changed', FIRST_LOGIN = 1 WHERE LOGIN_NAME = 'ANA'");
		b.get("appUser.do?action=reset_password&loginName=ANA");
		assertEquals(hash, user("ANA", "PASSWORD"));
		// Reset restores the default hash and clears the first-login flag.
		assertEquals("0", user("ANA", "FIRST_LOGIN"));
		b.get("appUser.do?action=update_status&loginName=ANA&status=INACTIVE");
		assertEquals("INACTIVE", user("ANA", "STATUS"));
		page = b.get("appUser.do?action=list&clear=true");
		assertFalse(page, page.contains(">ANA</a>"));
		// The password is changed again so that the reactivation below can be seen restoring the
		// default hash too.
		Web.db().createStatement().execute("UPDATE NH_APP_USER SET PASSWORD = 'changed' WHERE LOGIN_NAME = 'ANA'");
		b.get("appUser.do?action=update_status&loginName=ANA&status=ACTIVE");
		assertEquals("ACTIVE", user("ANA", "STATUS"));
		assertEquals(hash, user("ANA", "PASSWORD"));
		// Group 0 stands for All in the group look-up. No role is given, so the user is refused
		// and never stored, hence the null status.
		page = create(b, "budi", "0");
		assertTrue(page, page.contains("Choose at least one role."));
		assertEquals(null, user("BUDI", "STATUS"));
	}

	@Test
	public void editKeepsThePasswordAndValidationRefusesAForeignGroupOrADuplicate() throws Exception {
		Web.Browser b = setUp();
		create(b, "cici", "0", "RU");
		String before = user("CICI", "PASSWORD");
		String page = b.get("appUser.do?action=edit_search&idSearch=cici");
		assertTrue(page, page.contains("PLN - Electricity") && page.contains("1001000022")
				&& page.contains("value=\"RU\" checked=\"checked\""));
		// The edit sends no password field, and the stored hash must stay as it was.
		b.post("appUser.do", "action", "edit_ok", "loginName", "CICI", "firstName", "Cici", "lastName", "Dewi",
				"biller", "PLN", "billerGroups", "901", "roleList", "RU", "accountsRight", "1001000022");
		assertEquals(before, user("CICI", "PASSWORD"));
		assertEquals("901", user("CICI", "BILLER_GROUP"));
		// The two counts must add up to 1, so exactly one of the two accounts is linked after the
		// edit.
		assertEquals(1, EpayRoleTest.count("SELECT COUNT(*) FROM NH_APP_USER_ACCOUNT WHERE LOGIN_NAME = 'CICI' AND ACCTNO = '1001000022'")
				+ EpayRoleTest.count("SELECT COUNT(*) FROM NH_APP_USER_ACCOUNT WHERE LOGIN_NAME = 'CICI' AND ACCTNO = '1001000011'"));
		// Group 903 belongs to the other biller, so it is refused for the biller this form sends.
		page = create(b, "dedi", "903", "RU");
		assertTrue(page, page.contains("Choose an active group of this biller."));
		// A second create with the same login is refused.
		page = create(b, "cici", "0", "RU");
		assertTrue(page, page.contains("This user name is already used."));
	}

	@Test
	public void listFiltersAndClearDropsThem() throws Exception {
		Web.Browser b = setUp();
		create(b, "eko", "0", "RU");
		Statement st = Web.db().createStatement();
		st.execute("MERGE INTO NH_COMPANY (CODE, NAME) KEY (CODE) VALUES ('ACME', 'Acme Ltd')");
		st.execute("MERGE INTO NH_DEPARTMENT (CODE, NAME) KEY (CODE) VALUES ('FIN', 'Finance')");
		st.execute("UPDATE NH_APP_USER SET COMPANY_CODE = 'ACME', DEPARTMENT_CODE = 'FIN' WHERE LOGIN_NAME = 'EKO'");
		// Each filter matches part of a value; ACM, FI and Elec match the company, the department
		// and the biller set on this user.
		String page = b.get("appUser.do?action=list&appUser_company_filter=ACM&appUser_department_filter=FI&appUser_billerName_filter=Elec");
		assertTrue(page, page.contains(">EKO</a>") && page.contains("Acme Ltd") && !page.contains(">ANA</a>"));
		page = b.get("appUser.do?action=list&appUser_billerName_filter=Water");
		assertFalse(page, page.contains(">EKO</a>"));
		// clear=true drops the earlier biller-name filter, so the page no longer carries Water as
		// a filter value.
		page = b.get("appUser.do?action=list&clear=true&appUser_username_filter=e");
		assertTrue(page, page.contains(">EKO</a>") && !page.contains("value=\"Water\""));
	}

	@Test
	public void ajaxStepsAnswerJson() throws Exception {
		Web.Browser b = setUp();
		create(b, "fajar", "0", "RU");
		String json = b.get("appUser.do?action=getBillers&q=lectr");
		// Only the biller whose name contains lectr comes back; its value may be padded with
		// trailing spaces.
		assertTrue(json, json.matches("\\[\\{\"name\":\"PLN\",\"value\":\"Electricity *\"\\}\\]\\s*"));
		json = b.get("appUser.do?action=getBillerGroups&biller=PLN");
		// Groups come with All first, and a child group is labelled with its parent's name
		// followed by its own.
		assertEquals("[{\"name\":\"0\",\"value\":\"All\"},{\"name\":\"901\",\"value\":\"Main\"},"
				+ "{\"name\":\"902\",\"value\":\"Main - Sub\"}]", json.trim());
		json = b.get("appUser.do?action=getAccounts&billerAccount=PLN");
		assertEquals("[{\"name\":\"1001000011\",\"value\":\"PLN BILLING 1\"},"
				+ "{\"name\":\"1001000022\",\"value\":\"PLN BILLING 2\"}]", json.trim());
		json = b.get("appUser.do?action=getUser&q=faj");
		assertTrue(json, json.trim().startsWith("[{\"loginName\":\"FAJAR\"") && json.contains("\"code\":\"RU\""));
	}
}
